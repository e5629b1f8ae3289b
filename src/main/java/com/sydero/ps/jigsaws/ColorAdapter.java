package com.sydero.ps.jigsaws;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydero.ps.R;
import com.sydero.ps.jigsaws.entity.ColorEntity;

import java.util.List;

public class ColorAdapter extends BaseQuickAdapter<ColorEntity, BaseViewHolder>
{
    public ColorAdapter(int layoutResId, List<ColorEntity> data)
    {
        super(layoutResId, data);
    }

    /**
     * A non-zero image resource takes priority over the colour. An img of 0 means "no image", and
     * the colour is then painted as the background. Each clears the other, since rows are reused.
     */
    @Override
    protected void convert(BaseViewHolder holder, ColorEntity item)
    {
        ImageView imageView= holder.getView(R.id.image);
        if (item.getImg() != 0) {
            imageView.setImageResource(item.getImg());
            imageView.setBackground(null);
        }else {
            imageView.setImageDrawable(null);
            imageView.setBackgroundColor(item.getColor());
        }
    }

}
