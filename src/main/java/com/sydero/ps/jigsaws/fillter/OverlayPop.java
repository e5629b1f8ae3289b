/*
 * The popup only posts on the default EventBus and never waits for a reply, so whatever subscribes
 * decides what each tap does. The constructor builds everything at once: the grid from the given
 * list, then the fixed row of blend choices, wired by child index. Which choice is selected is
 * kept only in the text colours of that row.
 */
package com.sydero.ps.jigsaws.fillter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydero.ps.R;
import com.sydero.ps.jigsaws.entity.BgStickerEvent;
import com.sydero.ps.jigsaws.entity.ImgEntity;
import com.sydero.ps.jigsaws.entity.OverlayFinishEvent;
import com.sydero.ps.jigsaws.entity.OverlayTypeEvent;
import com.sydero.ps.jigsaws.pop.ImageGridAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * Bottom popup of the editor's overlay session: a grid of the overlay pictures (each item's
 * titlepic), a local-pick button and a row of blend choices. A picture posts the OVERLAY
 * BgStickerEvent, the local pick OVERLAY_PIC, a blend choice an OverlayTypeEvent with its index,
 * and closing an OverlayFinishEvent of type 1.
 */
public class OverlayPop extends BasePopupWindow {

	public OverlayPop(Context context, List<ImgEntity> data) {
		super(context);
		// The content has to be set before the findViewById calls below, which search inside it.
		setContentView(onCreateContentView());
		setPopupGravity(Gravity.BOTTOM);
		setBackground(R.color.bg_popup);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// Titlepics are taken in list order, so a grid position indexes both pics and data.
		List<String> pics = new ArrayList<>();
		for (ImgEntity entity : data) {
			pics.add(entity.getTitlepic());
		}
		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		// Four pictures per row.
		recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
		ImageGridAdapter adapter = new ImageGridAdapter(R.layout.bg_img_item, pics);
		recyclerView.setAdapter(adapter);
		// pics and data share indexes because pics was built from data in order, so the tapped
		// picture is posted with its own entity's vip value.
		adapter.setOnItemClickListener((baseAdapter, view, position) ->
				EventBus.getDefault().post(new BgStickerEvent(BgStickerEvent.OVERLAY, pics.get(position), data.get(position).getVip())));

		// The local pick carries no path of its own and vip "0".
		findViewById(R.id.imgPic).setOnClickListener(view ->
				EventBus.getDefault().post(new BgStickerEvent(BgStickerEvent.OVERLAY_PIC, "", "0")));
		findViewById(R.id.imgClose).setOnClickListener(view -> dismiss());

		LinearLayout llBlend = findViewById(R.id.llBlend);
		// Each child of llBlend is one blend choice, and its index is the position that is posted;
		// the cast in the listener needs every child to be a TextView.
		for (int i = 0; i < llBlend.getChildCount(); i++) {
			// A copy of i, because the lambda needs an effectively final value.
			int position = i;
			llBlend.getChildAt(i).setOnClickListener(view -> {
				// Only the tapped choice is drawn as chosen.
				for (int j = 0; j < llBlend.getChildCount(); j++) {
					((TextView) llBlend.getChildAt(j)).setTextColor(context.getResources().getColor(
							j == position ? R.color.tab_selected : R.color.color_tab_normal));
				}
				// Posted after the recolouring, and posted again if the same choice is tapped
				// twice.
				EventBus.getDefault().post(new OverlayTypeEvent(position));
			});
		}
	}

	public View onCreateContentView() {
		return createPopupById(R.layout.pop_overlay);
	}

	@Override
	protected Animation onCreateShowAnimation() {
		// Slides in from the bottom, matching the BOTTOM gravity.
		return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow();
	}

	@Override
	protected Animation onCreateDismissAnimation() {
		return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss();
	}

	/**
	 * Every way of closing (the close button, back, a touch outside) comes through here and ends
	 * the editor's overlay session.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		// Posted after super.dismiss, once for each call to dismiss.
		EventBus.getDefault().post(new OverlayFinishEvent(1));
	}
}
