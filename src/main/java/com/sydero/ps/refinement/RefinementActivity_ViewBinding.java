/*
 * Connects the refinement screen's layout to its activity. The constructor looks up each view by
 * id inside source and stores it in the matching field of target. For the tool buttons it also
 * installs a click listener, and every listener forwards the clicked view to target.onViewClicked,
 * so that one method must tell the buttons apart. All lookups run once, in order, when the binding
 * is created, and the fields can be used only after that.
 */
package com.sydero.ps.refinement;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydero.ps.R;

public class RefinementActivity_ViewBinding implements Unbinder {
  /**
   * Source must already contain the inflated layout. A missing id makes the lookup fail with the
   * given description string, which names the field or method that needed the view.
   */
  public RefinementActivity_ViewBinding(final RefinementActivity target, View source) {
    // Reused for each button, so the same reference is both cast into the field and given the
    // listener.
    View view;
    view = Utils.findRequiredView(source, R.id.img_reset, "field 'imgReset' and method 'onViewClicked'");
    target.imgReset = Utils.castView(view, R.id.img_reset, "field 'imgReset'", ImageView.class);
    // A debouncing listener drops further clicks on any of these listeners until the current click
    // has been handled on the main thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_undo, "field 'imgUndo' and method 'onViewClicked'");
    target.imgUndo = Utils.castView(view, R.id.img_undo, "field 'imgUndo'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_redo, "field 'imgRedo' and method 'onViewClicked'");
    target.imgRedo = Utils.castView(view, R.id.img_redo, "field 'imgRedo'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_fit, "field 'imgFit' and method 'onViewClicked'");
    target.imgFit = Utils.castView(view, R.id.img_fit, "field 'imgFit'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views get no listener; they are only stored for the activity to read or update.
    target.llTopBar = Utils.findRequiredViewAsType(source, R.id.ll_top_bar, "field 'llTopBar'", LinearLayout.class);
    // The drawing view and the brush overlay are cast to their custom classes, so the layout must
    // declare these ids with those exact classes or the cast check fails.
    target.drawingImageView = Utils.findRequiredViewAsType(source, R.id.matting_rl_drawing_board, "field 'drawingImageView'", TouchImageView.class);
    target.brush = Utils.findRequiredViewAsType(source, R.id.brush, "field 'brush'", BrushView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.matting_pb_loading, "field 'progressBar'", ProgressBar.class);
    // The width, offset and threshold sliders are bound as fields only; no change listener is
    // attached here.
    target.sbWidth = Utils.findRequiredViewAsType(source, R.id.bar_SeekBar_width, "field 'sbWidth'", SeekBarCompat.class);
    target.sbOffset = Utils.findRequiredViewAsType(source, R.id.bar_SeekBar_offset, "field 'sbOffset'", SeekBarCompat.class);
    target.llWidthContainer = Utils.findRequiredViewAsType(source, R.id.ll_width_hint, "field 'llWidthContainer'", LinearLayout.class);
    target.sbThreshold = Utils.findRequiredViewAsType(source, R.id.bar_SeekBar_threshold, "field 'sbThreshold'", SeekBarCompat.class);
    target.llThresholdContainer = Utils.findRequiredViewAsType(source, R.id.ll_threshold_hint, "field 'llThresholdContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_erase, "field 'imgErase' and method 'onViewClicked'");
    target.imgErase = Utils.castView(view, R.id.img_erase, "field 'imgErase'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_cutout, "field 'imgCutout' and method 'onViewClicked'");
    target.imgCutout = Utils.castView(view, R.id.img_cutout, "field 'imgCutout'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_restore, "field 'imgRestore' and method 'onViewClicked'");
    target.imgRestore = Utils.castView(view, R.id.img_restore, "field 'imgRestore'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_zoom, "field 'imgZoom' and method 'onViewClicked'");
    target.imgZoom = Utils.castView(view, R.id.img_zoom, "field 'imgZoom'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_soft_edge, "field 'imgSoftEdge' and method 'onViewClicked'");
    target.imgSoftEdge = Utils.castView(view, R.id.img_soft_edge, "field 'imgSoftEdge'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_beauty, "field 'imgBeauty' and method 'onViewClicked'");
    target.imgBeauty = Utils.castView(view, R.id.img_beauty, "field 'imgBeauty'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Accept and next have no field; they are looked up only to attach the click forwarder, as
    // their description strings state.
    view = Utils.findRequiredView(source, R.id.accept, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_next, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Leaves the target's fields and the installed listeners in place; nothing is released.
   */
  @Override
  public void unbind() {
  }
}
