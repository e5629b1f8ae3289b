/*
 * Wires a ClothesPop to its inflated view. It looks up the required RecyclerView into the
 * recyclerView field and routes clicks on the close image through a debouncing listener to
 * onViewClicked; unbind releases nothing.
 */
package com.sydero.ps.id_photo;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydero.ps.R;

public class ClothesPop_ViewBinding implements Unbinder {

    public ClothesPop_ViewBinding(ClothesPop target, View view) {
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // findRequiredView fails when the id is absent, so the layout must contain img_close.
        Utils.findRequiredView(view, R.id.img_close, "method 'onViewClicked'").setOnClickListener(new DebouncingOnClickListener() {


            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
