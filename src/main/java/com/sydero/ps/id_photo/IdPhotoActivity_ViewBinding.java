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
 * Binds the activity's view fields and sends every clickable view to the one onViewClicked
 * handler. The handler can only tell the views apart through the View argument it receives.
 */
public class IdPhotoActivity_ViewBinding implements Unbinder
{
    /**
     * Every lookup is a required one: a missing id or a view of the wrong type throws here. The
     * layout must therefore contain all of these views.
     */
    public IdPhotoActivity_ViewBinding(final IdPhotoActivity target, View source)
    {
        super();
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
        // This view is both stored in a field and given a click listener. It is looked up once and
        // then cast, rather than looked up twice.
        View view = Utils.findRequiredView(source, 2131231011, "field 'imgBg' and method 'onViewClicked'");
        target.imgBg = Utils.castView(view, 2131231011, "field 'imgBg'", ImageView.class);
        // The debouncing listener ignores a click that comes right after another one, so rapid
        // repeated taps reach onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        target.rlSticker = Utils.findRequiredViewAsType(source, 2131231230, "field 'rlSticker'", RelativeLayout.class);
        target.rlBg = Utils.findRequiredViewAsType(source, 2131231228, "field 'rlBg'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, 2131231210, "field 'recyclerView'", RecyclerView.class);
        target.recyclerViewSize = Utils.findRequiredViewAsType(source, 2131231213, "field 'recyclerViewSize'", RecyclerView.class);
        target.recyclerViewColor = Utils.findRequiredViewAsType(source, 2131231211, "field 'recyclerViewColor'", RecyclerView.class);
        target.llInfo = Utils.findRequiredViewAsType(source, 2131231073, "field 'llInfo'", LinearLayout.class);
        view = Utils.findRequiredView(source, 2131231013, "field 'imgClose' and method 'onViewClicked'");
        target.imgClose = Utils.castView(view, 2131231013, "field 'imgClose'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        // The views from here on get a listener but are not kept in fields. The handler sees them
        // only through its argument.
        view = Utils.findRequiredView(source, 2131231005, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, 2131231026, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, 2131231021, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, 2131231001, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, 2131231002, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, 2131231003, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, 2131231652, "method 'onViewClicked'");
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
     * Nothing is released here, so the target keeps its view references after unbind.
     */
    @Override
    public void unbind()
    {
    }
}
