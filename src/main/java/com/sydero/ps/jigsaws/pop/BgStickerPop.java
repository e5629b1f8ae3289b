/*
 * Shows a bottom popup for picking a background, frame or sticker image: a horizontal tab list of
 * TypeEntity categories sits above a vertical list of ImgCategoryAdapter rows. Picking an image in
 * a row posts a BgStickerEvent, which this popup also receives through EventBus to remember the
 * latest path. stickerType is passed down to each ImgCategoryAdapter, and it decides whether the
 * picture button shows and whether cropping is offered. A back press, an outside touch that
 * dismisses, or the close button runs showCropDialog(), which can open BgCropActivity for a
 * background path. Registration happens in the constructor and ends in dismiss().
 */
package com.sydero.ps.jigsaws.pop;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sydero.ps.R;
import com.sydero.ps.crop.BgCropActivity;
import com.sydero.ps.util.ScreenUtils;
import com.sydero.ps.util.StringUtil;
import com.sydero.ps.jigsaws.entity.BgStickerEvent;
import com.sydero.ps.jigsaws.entity.TypeEntity;
import com.sydero.ps.widget.MessageDialogBuilder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class BgStickerPop extends BasePopupWindow {

	@BindView(R.id.recyclerViewType)
	RecyclerView recyclerViewType;
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	@BindView(R.id.imgPic)
	ImageView imgPic;
	@BindView(R.id.imgNo)
	ImageView imgNo;

	/**
	 * One of the BgStickerEvent type constants; it is compared with BG and FRAME here and copied
	 * into each ImgCategoryAdapter built in this class.
	 */
	private int stickerType;

	/**
	 * Last image path delivered by onMessageEvent; it starts empty, so showCropDialog() shows
	 * nothing until an image has been picked.
	 */
	private String path = "";
	private Context context;

	public BgStickerPop(Context context, List<TypeEntity> data, int stickerType) {
		super(context);
		setContentView(onCreateContentView());
		// Must run after setContentView() so the bound views exist; every later use of
		// recyclerViewType, recyclerView and imgPic depends on it.
		ButterKnife.bind(this, this.getContentView());
		// The matching unregister is in dismiss(), so each instance must pass through dismiss() to
		// stop receiving events.
		EventBus.getDefault().register(this);
		this.context = context;
		this.stickerType = stickerType;
		int scrW = ScreenUtils.getScreenWidth(context);
		this.setPopupGravity(Gravity.BOTTOM);
		this.setBackground(R.color.bg_popup);
		// The height is half the screen width, e.g. 540 px on a screen 1080 px wide.
		this.setHeight(scrW / 2);
		LinearLayoutManager manager = new LinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerViewType.setLayoutManager(
				manager
				);
		LinearLayoutManager manager2 = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(
				manager2
				);
		TypeTabAdapter typeTabAdapter = new TypeTabAdapter(context, R.layout.bg_type_item, data);
		recyclerViewType.setAdapter(
				typeTabAdapter
				);
		typeTabAdapter.setOnItemClickListener(
				(adapter, view, position) -> {

					TypeEntity entity = data.get(position);

					// Tapping the tab that is already chosen does nothing, so the image list is
					// not rebuilt for it.
					if (entity.isChose()) {
						return;
					}
					// Clears every flag so that only the tapped entry stays chosen, then redraws
					// the tabs so TypeTabAdapter recolors them.
					for (TypeEntity typeEntity : data) {
						typeEntity.setChose(false);
					}
					entity.setChose(true);
					typeTabAdapter.notifyDataSetChanged();

					// A fresh adapter replaces the list contents with the tapped category's images
					// and keeps the same stickerType.
					ImgCategoryAdapter imgCategoryAdapter = new ImgCategoryAdapter(context, R.layout.item_sticker_category, data.get(position).getData(), stickerType);
					recyclerView.setAdapter(imgCategoryAdapter);

				}
				);

		// Starts on the first tab flagged as chosen, or index 0 if none is. data must hold at
		// least one entry, or get(chosenTab) throws.
		int chosenTab = 0;
		for (int i = 0; i < data.size(); i++) { //默认
			if (data.get(i).isChose()) {
				chosenTab = i;
				break;
			}
		}
		ImgCategoryAdapter imgCategoryAdapter = new ImgCategoryAdapter(context, R.layout.item_sticker_category, data.get(chosenTab).getData(), stickerType);
		recyclerView.setAdapter(
				imgCategoryAdapter
				);
		// The picture button is made visible only for background and frame popups; for other types
		// it keeps the visibility set in the layout.
		if (stickerType == BgStickerEvent.BG || stickerType == BgStickerEvent.FRAME) {
			imgPic.setVisibility(View.VISIBLE);
		}
	}

	public View onCreateContentView() {
		return createPopupById( R.layout.pop_bg_sticker);
	}

	@Override
	protected Animation onCreateShowAnimation() {
		return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM.duration(250)).toShow();
	}

	@Override
	protected Animation onCreateDismissAnimation() {
		return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM.duration(250)).toDismiss();
	}

	@Override
	public boolean onBackPressed() {
		// The crop offer is made before the base class handles the key.
		showCropDialog();
		return super.onBackPressed();
	}

	@Override
	public boolean onOutSideTouch(MotionEvent event, boolean touchInBackground, boolean isPressed) {
		// Same crop offer as in onBackPressed(), made on the outside touch that closes the popup
		// (this is called for every touch event outside it).
		boolean dismissed = super.onOutSideTouch(event, touchInBackground, isPressed);
		if (dismissed) {
			showCropDialog();
		}
		return dismissed;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * ThreadMode.MAIN delivers on the UI thread; any BgStickerEvent overwrites path, including the
	 * ones this popup posts from onViewClicked() while it is still registered.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(BgStickerEvent event) {
		path = event.getPath();
	}

	// offers to crop a chosen background image before it is used
	private void showCropDialog() {
		// Only the BG type is ever offered cropping, and only after a non-empty path has arrived.
		if (stickerType != BgStickerEvent.BG) {
			return;
		}
		if (StringUtil.isEmpty(path)) {
			return;
		}

		MessageDialogBuilder dialog = new MessageDialogBuilder(context);
		dialog.build();
		dialog.setContent( "是否对背景图尺寸进行裁剪？");
		dialog.setPositiveButton("去裁剪", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, BgCropActivity.class);
					// Passes the stored path under the key "image_path"; the dialog is closed
					// after the activity is started.
					intent.putExtra("image_path", path);
					context.startActivity(intent);
					dialog.dismiss();
				}
			});
		dialog.setNegativeButton("直接使用", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
		dialog.show();
	}

	@OnClick({R.id.imgPic, R.id.imgNo, R.id.imgClose})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.imgPic:
				// Posts a BG_PIC event with an empty path and "0", then calls dismiss(), which also
				// unregisters this popup.
				EventBus.getDefault().post(new BgStickerEvent(BgStickerEvent.BG_PIC, "", "0"));
				dismiss();
				break;
			case R.id.imgNo:
				// Posts a FRAME event with an empty path but leaves the popup open, so this popup
				// also receives the event in onMessageEvent.
				EventBus.getDefault().post(new BgStickerEvent(BgStickerEvent.FRAME, "", "0"));
				break;
			case R.id.imgClose:
				// The crop offer comes before dismiss(), while this popup is still registered.
				showCropDialog();
				dismiss();
				break;
		}
	}
}
