/*
 * Binds the activity's four view fields by looking up their ids in the given root view; each
 * lookup throws an exception naming the field when the view is missing or has another type.
 */
package com.sydero.ps.crop;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydero.ps.R;
import com.sydero.ps.crop.weight.CropImageView;
import com.sydero.ps.crop.weight.ImageViewTouch;
import com.sydero.ps.widget.TitleBar;

public class CropActivity_ViewBinding implements Unbinder {
    public CropActivity_ViewBinding(CropActivity cropActivity, View view) {
        cropActivity.titleBar = Utils.findRequiredViewAsType(view, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        cropActivity.mainImage = Utils.findRequiredViewAsType(view, R.id.image, "field 'mainImage'", ImageViewTouch.class);
        cropActivity.imgCrop = Utils.findRequiredViewAsType(view, R.id.img_crop, "field 'imgCrop'", CropImageView.class);
        cropActivity.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    /**
     * Unbinding does nothing, so the activity's fields keep their views.
     */
    @Override
    public void unbind() {
    }
}
