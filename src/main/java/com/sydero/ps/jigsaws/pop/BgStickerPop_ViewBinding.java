/*
 * Connects a BgStickerPop to its inflated layout. It fills the two RecyclerView fields and the
 * imgPic and imgNo image fields by ID, and routes clicks on imgPic, imgNo and imgClose to
 * onViewClicked() through debouncing listeners. ButterKnife.bind() in the popup's constructor
 * creates it, so the fields are set before the constructor uses them.
 */
package com.sydero.ps.jigsaws.pop;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydero.ps.R;

public class BgStickerPop_ViewBinding implements Unbinder {

	@Override
	@CallSuper
	public void unbind() {
	}

	public BgStickerPop_ViewBinding(BgStickerPop target, View rView) {
		target.recyclerViewType = Utils.findRequiredViewAsType(rView, R.id.recyclerViewType, "field 'recyclerViewType'", RecyclerView.class);
		target.recyclerView = Utils.findRequiredViewAsType(rView, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
		View backgroundView;
		// The lookup throws if the layout lacks the ID; the same view is then cast to ImageView
		// and given its click listener.
		backgroundView = Utils.findRequiredView(rView, R.id.imgPic, "field 'imgPic' and method 'onViewClicked'");
		target.imgPic = Utils.castView(backgroundView, R.id.imgPic, "field 'imgPic'", ImageView.class);
		backgroundView.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onViewClicked(p0);
				}
			});
		backgroundView = Utils.findRequiredView(rView, R.id.imgNo, "field 'imgNo' and method 'onViewClicked'");
		target.imgNo = Utils.castView(backgroundView, R.id.imgNo, "field 'imgNo'", ImageView.class);
		backgroundView.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onViewClicked(p0);
				}
			});
		backgroundView = Utils.findRequiredView(rView, R.id.imgClose, "method 'onViewClicked'");
		backgroundView.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onViewClicked(p0);
				}
			});
	}
}
