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
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.mainImage = Utils.findRequiredViewAsType(source, 2131230998, "field 'mainImage'", ImageViewTouch.class);
    target.imgCrop = Utils.findRequiredViewAsType(source, 2131231014, "field 'imgCrop'", CropImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, 2131231210, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, 2131231642, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131231666, "method 'onViewClicked'");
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
