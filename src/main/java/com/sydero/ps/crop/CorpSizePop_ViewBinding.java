package com.sydero.ps.crop;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CorpSizePop_ViewBinding implements Unbinder {
  public CorpSizePop_ViewBinding(final CorpSizePop target, View source) {
    target.etWidth = Utils.findRequiredViewAsType(source, 2131230940, "field 'etWidth'", EditText.class);
    target.etHeight = Utils.findRequiredViewAsType(source, 2131230939, "field 'etHeight'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, 2131231012, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131231657, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131231663, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
