/*
 * Connects JigsawsActivity's fields and clicks to an inflated view tree using Butterknife's Utils
 * helpers. Each view is found by id under source, cast to its field type and stored on target. The
 * twelve clickable ids all forward to the single target.onViewClicked, which must branch on the
 * clicked view's id. The constructor requires every listed id to exist in source, since a missing
 * one makes the lookup fail. unbind is empty, so nothing is released afterwards.
 */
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
 * The target's fields are written directly, so they cannot be private.
 */
public class JigsawsActivity_ViewBinding implements Unbinder
{
    /**
     * All wiring happens here, so the target's fields are only filled once this returns.
     */
    public JigsawsActivity_ViewBinding(final JigsawsActivity target, View source)
    {
        super();
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
        // Clickable fields are fetched once as a plain View so the same instance gets both the
        // cast field and the listener.
        View view = Utils.findRequiredView(source, R.id.tv_crop, "field 'tvCrop' and method 'onViewClicked'");
        target.tvCrop = Utils.castView(view, R.id.tv_crop, "field 'tvCrop'", TextView.class);
        // DebouncingOnClickListener drops rapid repeat clicks before they reach doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        // The confirm id is stored in the field imgSave. Code that uses the field and layouts that
        // use the id refer to the same view under different names.
        view = Utils.findRequiredView(source, R.id.confirm, "field 'imgSave' and method 'onViewClicked'");
        target.imgSave = Utils.castView(view, R.id.confirm, "field 'imgSave'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        view = Utils.findRequiredView(source, R.id.imgBg, "field 'imgBg' and method 'onViewClicked'");
        // imgBg is cast to PhotoView here, so the layout view with this id must be a PhotoView or
        // the cast fails.
        target.imgBg = Utils.castView(view, R.id.imgBg, "field 'imgBg'", PhotoView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        // The two RelativeLayouts are only stored, not clickable, so the combined find-and-cast
        // call is enough.
        target.rlSticker = Utils.findRequiredViewAsType(source, R.id.rl_sticker, "field 'rlSticker'", RelativeLayout.class);
        target.rlBg = Utils.findRequiredViewAsType(source, R.id.rl_Bg, "field 'rlBg'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tvColor, "field 'tvColor' and method 'onViewClicked'");
        target.tvColor = Utils.castView(view, R.id.tvColor, "field 'tvColor'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        // The tv_import id is stored in the field tvImg, another place where the id and the field
        // name differ.
        view = Utils.findRequiredView(source, R.id.tv_import, "field 'tvImg' and method 'onViewClicked'");
        target.tvImg = Utils.castView(view, R.id.tv_import, "field 'tvImg'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        view = Utils.findRequiredView(source, R.id.tv_sticker, "field 'tvSticker' and method 'onViewClicked'");
        target.tvSticker = Utils.castView(view, R.id.tv_sticker, "field 'tvSticker'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        // The RecyclerView is only stored. Its adapter and items are set up by the activity, not
        // here.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tvPaint, "field 'tvPaint' and method 'onViewClicked'");
        target.tvPaint = Utils.castView(view, R.id.tvPaint, "field 'tvPaint'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        view = Utils.findRequiredView(source, R.id.tvText, "field 'tvText' and method 'onViewClicked'");
        target.tvText = Utils.castView(view, R.id.tvText, "field 'tvText'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        // flBottom, the paint view and the text sticker view are stored without listeners. The
        // last two must be exactly CustomPaintView and TextStickerView in the layout for the casts
        // to succeed.
        target.flBottom = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'flBottom'", FrameLayout.class);
        target.mPaintView = Utils.findRequiredViewAsType(source, R.id.paint_view, "field 'mPaintView'", CustomPaintView.class);
        target.mTextStickerView = Utils.findRequiredViewAsType(source, R.id.text_sticker_view, "field 'mTextStickerView'", TextStickerView.class);
        // accept, tv_overlay, tv_bgFrame and tv_bg have no field on the target. Their views are
        // looked up only to attach a listener, so their type is never checked.
        view = Utils.findRequiredView(source, R.id.accept, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        view = Utils.findRequiredView(source, R.id.tv_overlay, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        view = Utils.findRequiredView(source, R.id.tv_bgFrame, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
        view = Utils.findRequiredView(source, R.id.tv_bg, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onViewClicked(v);
                }
            });
    }

    /**
     * unbind is empty, so the target keeps its view references and the listeners stay attached
     * after it is called.
     */
    @Override
    public void unbind()
    {
    }
}
