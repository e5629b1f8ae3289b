/*
 * Connects IdPhotoActivity's fields and clicks to an inflated view tree using Butterknife's Utils
 * helpers. Each required view is looked up by id under source, cast to the field's type and stored
 * on target. Nine views (imgBg, img_close, accept, confirm, img_clothes, img_add_bg,
 * img_add_bottom, img_add_top, img_hide) all send clicks to the single target.onViewClicked, which
 * must tell them apart by the clicked view's id. The constructor needs source to already contain
 * every listed id, because a missing one makes the lookup fail instead of yielding null.
 */
package com.sydero.ps.id_photo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydero.ps.R;

/**
 * The target's fields are assigned directly, so they must be visible from this package rather than
 * private.
 */
public class IdPhotoActivity_ViewBinding implements Unbinder
{
    /**
     * Everything happens in this constructor, so the fields are only usable once it has returned.
     * The lookup order has no effect beyond which missing id is reported first.
     */
    public IdPhotoActivity_ViewBinding(final IdPhotoActivity target, View source)
    {
        super();
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
        // imgBg is both a field and a click source, so it is fetched once as a plain View for the
        // listener and then cast for the field. The description string only appears in the error
        // raised when the id is missing.
        View view = Utils.findRequiredView(source, R.id.imgBg, "field 'imgBg' and method 'onViewClicked'");
        target.imgBg = Utils.castView(view, R.id.imgBg, "field 'imgBg'", ImageView.class);
        // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to doClick,
        // so a double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        // Views that are only stored and never clicked use the combined find-and-cast call.
        target.rlSticker = Utils.findRequiredViewAsType(source, R.id.rl_sticker, "field 'rlSticker'", RelativeLayout.class);
        target.rlBg = Utils.findRequiredViewAsType(source, R.id.rl_Bg, "field 'rlBg'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.recyclerViewSize = Utils.findRequiredViewAsType(source, R.id.recyclerViewSize, "field 'recyclerViewSize'", RecyclerView.class);
        target.recyclerViewColor = Utils.findRequiredViewAsType(source, R.id.recyclerViewColor, "field 'recyclerViewColor'", RecyclerView.class);
        target.llInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'llInfo'", LinearLayout.class);
        // The local view is reused for each clickable lookup, so each listener is attached
        // immediately after its own lookup.
        view = Utils.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onViewClicked'");
        target.imgClose = Utils.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        // accept, confirm and the following ids have no field on the target. They are looked up
        // only to attach a listener, so their type is never checked.
        view = Utils.findRequiredView(source, R.id.accept, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_clothes, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_add_bg, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_add_bottom, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_add_top, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_hide, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * unbind does nothing, so the target keeps its view references and the listeners stay attached
     * after it is called.
     */
    @Override
    public void unbind()
    {
    }
}
