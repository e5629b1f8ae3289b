/*
 * Connects BgCropActivity's four view fields to views in its inflated layout and routes clicks on
 * tv_custom and tv_size to onViewClicked.
 */
package com.sydero.ps.crop;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydero.ps.R;
import com.sydero.ps.crop.weight.CropImageView;
import com.sydero.ps.crop.weight.ImageViewTouch;
import com.sydero.ps.widget.TitleBar;

public class BgCropActivity_ViewBinding implements Unbinder {
  public BgCropActivity_ViewBinding(final BgCropActivity target, View source) {
    // Each required lookup throws if the id is missing or the view has another type, so the layout
    // and the fields must match.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.mainImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mainImage'", ImageViewTouch.class);
    target.imgCrop = Utils.findRequiredViewAsType(source, R.id.img_crop, "field 'imgCrop'", CropImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_custom, "method 'onViewClicked'");
    // The debouncing listener suppresses rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_size, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Leaves fields and listeners in place.
   */
  @Override
  public void unbind() {
  }
}
