/*
 * Binds the popup's two EditText fields and gives img_change, tv_cancel and tv_sure each a
 * debounced listener that forwards to onViewClicked, where the view id picks the action.
 */
package com.sydero.ps.crop;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydero.ps.R;

public class CorpSizePop_ViewBinding implements Unbinder {
  public CorpSizePop_ViewBinding(final CorpSizePop target, View source) {
    // Required lookups throw if the content view lacks these ids, which is why CorpSizePop sets
    // its content view before binding.
    target.etWidth = Utils.findRequiredViewAsType(source, R.id.et_width, "field 'etWidth'", EditText.class);
    target.etHeight = Utils.findRequiredViewAsType(source, R.id.et_height, "field 'etHeight'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_change, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Leaves the bound fields and listeners in place.
   */
  @Override
  public void unbind() {
  }
}
