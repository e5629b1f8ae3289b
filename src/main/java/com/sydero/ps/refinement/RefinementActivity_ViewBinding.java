package com.sydero.ps.refinement;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires the refinement screen's views into the target's fields and routes their clicks to
 * target.onViewClicked.
 */
public class RefinementActivity_ViewBinding implements Unbinder {
  public RefinementActivity_ViewBinding(final RefinementActivity target, View source) {
    // Reused for each view that gets both a field and a click listener.
    View view;
    // A required lookup throws if the id is absent from source. The quoted text names the field
    // and method in that error.
    view = Utils.findRequiredView(source, 2131231024, "field 'imgReset' and method 'onViewClicked'");
    // Throws if the found view is not an ImageView, so the layout must use that type for this id.
    target.imgReset = Utils.castView(view, 2131231024, "field 'imgReset'", ImageView.class);
    // The debouncing listener ignores a click that arrives before the previous click's posted
    // reset. A fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every button shares one handler, so onViewClicked has to tell buttons apart by p0's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131231029, "field 'imgUndo' and method 'onViewClicked'");
    target.imgUndo = Utils.castView(view, 2131231029, "field 'imgUndo'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131231023, "field 'imgRedo' and method 'onViewClicked'");
    target.imgRedo = Utils.castView(view, 2131231023, "field 'imgRedo'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131231018, "field 'imgFit' and method 'onViewClicked'");
    target.imgFit = Utils.castView(view, 2131231018, "field 'imgFit'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llTopBar = Utils.findRequiredViewAsType(source, 2131231077, "field 'llTopBar'", LinearLayout.class);
    // The layout must declare these as TouchImageView and BrushView, or binding fails.
    target.drawingImageView = Utils.findRequiredViewAsType(source, 2131230927, "field 'drawingImageView'", TouchImageView.class);
    target.brush = Utils.findRequiredViewAsType(source, 2131230824, "field 'brush'", BrushView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, 2131231199, "field 'progressBar'", ProgressBar.class);
    target.sbWidth = Utils.findRequiredViewAsType(source, 2131231247, "field 'sbWidth'", SeekBarCompat.class);
    target.sbOffset = Utils.findRequiredViewAsType(source, 2131231245, "field 'sbOffset'", SeekBarCompat.class);
    target.llWidthContainer = Utils.findRequiredViewAsType(source, 2131231078, "field 'llWidthContainer'", LinearLayout.class);
    target.sbThreshold = Utils.findRequiredViewAsType(source, 2131231246, "field 'sbThreshold'", SeekBarCompat.class);
    target.llThresholdContainer = Utils.findRequiredViewAsType(source, 2131231076, "field 'llThresholdContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, 2131231017, "field 'imgErase' and method 'onViewClicked'");
    target.imgErase = Utils.castView(view, 2131231017, "field 'imgErase'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131231015, "field 'imgCutout' and method 'onViewClicked'");
    target.imgCutout = Utils.castView(view, 2131231015, "field 'imgCutout'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131231025, "field 'imgRestore' and method 'onViewClicked'");
    target.imgRestore = Utils.castView(view, 2131231025, "field 'imgRestore'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131231031, "field 'imgZoom' and method 'onViewClicked'");
    target.imgZoom = Utils.castView(view, 2131231031, "field 'imgZoom'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131231027, "field 'imgSoftEdge' and method 'onViewClicked'");
    target.imgSoftEdge = Utils.castView(view, 2131231027, "field 'imgSoftEdge'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131231010, "field 'imgBeauty' and method 'onViewClicked'");
    target.imgBeauty = Utils.castView(view, 2131231010, "field 'imgBeauty'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two views only get a click listener; no field is assigned for them.
    view = Utils.findRequiredView(source, 2131231005, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131231020, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Fields and listeners stay as set; unbind releases nothing.
   */
  @Override
  public void unbind() {
  }
}
