package com.sydero.ps.crop;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

public class CorpSizePop_ViewBinding implements Unbinder {
  public CorpSizePop_ViewBinding(final CorpSizePop target, View source) {
    target.etWidth = butterknife.b.c_2.c(source, 2131230940, "field 'etWidth'", EditText.class);
    target.etHeight = butterknife.b.c_2.c(source, 2131230939, "field 'etHeight'", EditText.class);
    View view;
    view = butterknife.b.c_2.b(source, 2131231012, "method 'onViewClicked'");
    view.setOnClickListener(new butterknife.b.b_2() {
      @Override
      public void a(
        View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = butterknife.b.c_2.b(source, 2131231657, "method 'onViewClicked'");
    view.setOnClickListener(new butterknife.b.b_2() {
      @Override
      public void a(
        View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = butterknife.b.c_2.b(source, 2131231663, "method 'onViewClicked'");
    view.setOnClickListener(new butterknife.b.b_2() {
      @Override
      public void a(
        View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }
}
