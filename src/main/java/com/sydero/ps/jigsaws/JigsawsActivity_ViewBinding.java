package com.sydero.ps.jigsaws;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydero.ps.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.sydero.ps.jigsaws.paint.CustomPaintView;
import com.sydero.ps.jigsaws.text.TextStickerView;

/**
 * Same pattern as the id-photo binding, applied to JigsawsActivity. Every clickable view is routed
 * to the single onViewClicked handler.
 */
public class JigsawsActivity_ViewBinding implements Unbinder
{
    /**
     * All lookups are required: a missing id or a mismatched view class throws when the binding is
     * created, not later on first use.
     */
    public JigsawsActivity_ViewBinding(final JigsawsActivity target, View source)
    {
        super();
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
        View view = Utils.findRequiredView(source, 2131231639, "field 'tvCrop' and method 'onViewClicked'");
        target.tvCrop = Utils.castView(view, 2131231639, "field 'tvCrop'", TextView.class);
        // The debouncing listener drops a click that follows another immediately, so a double tap
        // triggers onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        view = Utils.findRequiredView(source, 2131231026, "field 'imgSave' and method 'onViewClicked'");
        target.imgSave = Utils.castView(view, 2131231026, "field 'imgSave'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        view = Utils.findRequiredView(source, 2131231011, "field 'imgBg' and method 'onViewClicked'");
        // Here imgBg is cast to PhotoView, not ImageView. The view at this id in this layout must
        // be a PhotoView, or the cast throws.
        target.imgBg = Utils.castView(view, 2131231011, "field 'imgBg'", PhotoView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        target.rlSticker = Utils.findRequiredViewAsType(source, 2131231230, "field 'rlSticker'", RelativeLayout.class);
        target.rlBg = Utils.findRequiredViewAsType(source, 2131231228, "field 'rlBg'", RelativeLayout.class);
        view = Utils.findRequiredView(source, 2131231636, "field 'tvColor' and method 'onViewClicked'");
        target.tvColor = Utils.castView(view, 2131231636, "field 'tvColor'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        view = Utils.findRequiredView(source, 2131231647, "field 'tvImg' and method 'onViewClicked'");
        target.tvImg = Utils.castView(view, 2131231647, "field 'tvImg'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        view = Utils.findRequiredView(source, 2131231668, "field 'tvSticker' and method 'onViewClicked'");
        target.tvSticker = Utils.castView(view, 2131231668, "field 'tvSticker'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        // recyclerView is only stored; it gets no click listener from this binding.
        target.recyclerView = Utils.findRequiredViewAsType(source, 2131231210, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, 2131231660, "field 'tvPaint' and method 'onViewClicked'");
        target.tvPaint = Utils.castView(view, 2131231660, "field 'tvPaint'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        view = Utils.findRequiredView(source, 2131231669, "field 'tvText' and method 'onViewClicked'");
        target.tvText = Utils.castView(view, 2131231669, "field 'tvText'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        // flBottom, mPaintView and mTextStickerView are stored without click handling. The last
        // two must be the custom view classes named, or the cast fails.
        target.flBottom = Utils.findRequiredViewAsType(source, 2131230954, "field 'flBottom'", FrameLayout.class);
        target.mPaintView = Utils.findRequiredViewAsType(source, 2131230900, "field 'mPaintView'", CustomPaintView.class);
        target.mTextStickerView = Utils.findRequiredViewAsType(source, 2131231345, "field 'mTextStickerView'", TextStickerView.class);
        // These views are listened to but not kept in fields. onViewClicked must tell them apart
        // by the clicked view.
        view = Utils.findRequiredView(source, 2131231005, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        view = Utils.findRequiredView(source, 2131231659, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        view = Utils.findRequiredView(source, 2131231648, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        view = Utils.findRequiredView(source, 2131231644, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
    }

    /**
     * Nothing is released here; the target's view fields stay set after unbind.
     */
    @Override
    public void unbind()
    {
    }
}
