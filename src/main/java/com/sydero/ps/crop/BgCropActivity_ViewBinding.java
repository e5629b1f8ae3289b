package com.sydero.ps.crop;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.sydero.ps.crop.weight.CropImageView;
import com.sydero.ps.crop.weight.ImageViewTouch;
import com.sydero.ps.widget.TitleBar;

public class BgCropActivity_ViewBinding implements Unbinder {
  public BgCropActivity_ViewBinding(final BgCropActivity target, View source) {
    target.titleBar = butterknife.b.c_2.c(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.mainImage = butterknife.b.c_2.c(source, 2131230998, "field 'mainImage'", ImageViewTouch.class);
    target.imgCrop = butterknife.b.c_2.c(source, 2131231014, "field 'imgCrop'", CropImageView.class);
    target.recyclerView = butterknife.b.c_2.c(source, 2131231210, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = butterknife.b.c_2.b(source, 2131231642, "method 'onViewClicked'");
    view.setOnClickListener(new butterknife.b.b_2() {
      @Override
      public void a(
        View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = butterknife.b.c_2.b(source, 2131231666, "method 'onViewClicked'");
    view.setOnClickListener(new butterknife.b.b_2() {
      @Override
      public void a(
        View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }
}
