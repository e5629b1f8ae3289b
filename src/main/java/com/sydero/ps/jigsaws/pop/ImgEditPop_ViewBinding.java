/*
 * Connects an ImgEditPop to its inflated layout by filling sb1 to sb4 by ID and routing clicks on
 * imgClose to onViewClicked() through a debouncing listener. ButterKnife.bind() creates it in the
 * popup's constructor, before the seek bars are configured; a missing ID makes the required
 * lookups throw.
 */
package com.sydero.ps.jigsaws.pop;

import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydero.ps.R;

public class ImgEditPop_ViewBinding implements Unbinder {

    @Override
    @CallSuper
    public void unbind() {
    }

    public ImgEditPop_ViewBinding(ImgEditPop target, View rView) {
        target.sb1 = Utils.findRequiredViewAsType(rView, R.id.sb1, "field 'sb1'", SeekBar.class);
        target.sb2 = Utils.findRequiredViewAsType(rView, R.id.sb2, "field 'sb2'", SeekBar.class);
        target.sb3 = Utils.findRequiredViewAsType(rView, R.id.sb3, "field 'sb3'", SeekBar.class);
        target.sb4 = Utils.findRequiredViewAsType(rView, R.id.sb4, "field 'sb4'", SeekBar.class);
        View backgroundView;
        backgroundView = Utils.findRequiredView(rView, R.id.imgClose, "method 'onViewClicked'");
        backgroundView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
    }
}
