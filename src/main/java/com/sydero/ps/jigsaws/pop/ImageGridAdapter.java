/*
 * Binds a list of image path strings to grid cells. Each string is loaded into the R.id.img view
 * with Glide through the application context, and img_placeholder shows until the load finishes.
 * ImgCategoryAdapter creates one of these for each banner page.
 */
package com.sydero.ps.jigsaws.pop;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydero.ps.MyApplication;
import com.sydero.ps.R;

import java.util.List;

public class ImageGridAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImageGridAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.img);
        Glide.with(MyApplication.getAppContext()).load(item).placeholder(R.drawable.img_placeholder).into(imageView);
    }
}
