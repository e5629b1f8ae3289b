/*
 * Builds a horizontal strip in which position 0 is an action button and positions 1..n are color
 * swatches, with the swatch at adapter position p taken from index p-1 of two parallel arrays.
 * getItemViewType marks position 0 as type 2 and every other position as type 1.
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder casts to the matching
 * holder and binds it. Clicks go to an ItemListener: a swatch reports its adapter position and its
 * color, and the action item reports its position.
 */
package com.sydero.ps.jigsaws.paint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydero.ps.R;

/**
 * 颜色列表适配器
 */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Parallel to colorValues: index i is the icon for color i, so it needs at least
     * colorValues.length entries or binding throws.
     */
    private int[] imageResIds;
    private int[] colorValues;
    private Context context;
    private ItemListener listener;

    public ColorAdapter(Context context, int[] imageResIds, int[] colorValues, ItemListener listener) {
        this.context = context;
        this.imageResIds = imageResIds;
        this.colorValues = colorValues;
        this.listener = listener;
    }

    private void bindColorViewHolder(final ColorViewHolder holder, int position) {
        // Subtract one because adapter position 0 is the action item; for example, position 3
        // shows imageResIds[2] and reports colorValues[2].
        final int actualPosition = position - 1;
        holder.imageView.setImageResource(imageResIds[actualPosition]);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The listener gets the adapter position, not the array index, together with
                    // the color value.
                    listener.onColorSelected(position, colorValues[actualPosition]);
                }
            }
        });
    }

    private void bindActionViewHolder(ActionViewHolder holder, int position) {
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onActionSelected(position);
                }
            }
        });
    }

    /**
     * 获取子项数量
     */
    @Override
    public int getItemCount() {
        // One extra slot holds the action item ahead of the colors; with 9 colors this returns 10.
        return colorValues.length + 1;
    }

    /**
     * 获取某个子项类型
     */
    @Override
    public int getItemViewType(int position) {
        // Type 1 is a color swatch and type 2 is the action item; onCreateViewHolder and
        // onBindViewHolder switch on these same two codes.
        int viewType = 1;
        if (position == 0) {
            viewType = 2;
        }
        return viewType;
    }

    /**
     * 绑定viewHolder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Derives the type again from the position, so the cast below matches the holder that
        // onCreateViewHolder built for that type.
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            ColorViewHolder holder = (ColorViewHolder) viewHolder;
            bindColorViewHolder(holder, position);
        } else if (viewType == 2) {
            ActionViewHolder holder = (ActionViewHolder) viewHolder;
            bindActionViewHolder(holder, position);
        }
    }

    /**
     * 创建某个类型的viewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null for any viewType other than 1 or 2, but getItemViewType returns only those
        // two.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.paint_colorholder, viewGroup, false);
            viewHolder = new ColorViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.paint_actionholder, viewGroup, false);
            viewHolder = new ActionViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * 颜色viewHolder
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public ColorViewHolder(View itemView) {
            super(itemView);
            // The click listener is attached to this image in bindColorViewHolder each time the
            // holder is bound, not here.
            imageView = itemView.findViewById(R.id.imgLayerItem);
        }
    }

    /**
     * 操作（拾取颜色）viewHolder
     */
    public class ActionViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public ActionViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.btnAdd);
        }
    }

    /**
     * 点击颜色监听器
     */
    public interface ItemListener {
        void onColorSelected(int position, int color);
        void onActionSelected(int position);
    }
}
