/*
 * Binds each ImgEntity category to a row with its name, a VIP badge and a swipeable banner of
 * image pages. The entity's tuji string is split on "||" and cut into pages of eight, and each
 * page becomes a four-column grid of ImageGridAdapter cells. Tapping a cell posts a BgStickerEvent
 * carrying stickerType, the tapped path and the entity's vip flag, which BgStickerPop receives.
 */
package com.sydero.ps.jigsaws.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydero.ps.R;
import com.sydero.ps.jigsaws.entity.BgStickerEvent;
import com.sydero.ps.jigsaws.entity.ImgEntity;
import com.sydero.ps.widget.BannerIndicator;
import com.to.aboomy.banner.Banner;
import com.to.aboomy.banner.HolderCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImgCategoryAdapter extends BaseQuickAdapter<ImgEntity, BaseViewHolder> {

	private Context context;
	private int stickerType;

	public ImgCategoryAdapter(Context context, int layoutResId, List<ImgEntity> data, int stickerType) {
		super(layoutResId, data);
		this.context = context;
		this.stickerType = stickerType;
	}

	@Override
	protected void convert(BaseViewHolder helper, ImgEntity item) {
		helper.setText(R.id.tvTitle, item.getName());
		// The badge shows only when vip is exactly "1"; BaseViewHolder.setGone(id, false) makes
		// the view visible.
		if (item.getVip().equals("1")) {
			helper.setGone(R.id.imgVip, false);
		} else {
			helper.setGone(R.id.imgVip, true);
		}
		// split the picture list into banner pages of eight
		int pageSize = 8;
		List<List<String>> pages = new ArrayList<>();
		List<String> pics = Arrays.asList(item.getTuji().split("\\|\\|"));
		int subStart = 0;
		int size = pics.size();

		// Full pages come first, and any remainder becomes a last, shorter page: 19 paths give
		// pages of 8, 8 and 3.
		while ((subStart + pageSize) <= size) {
			// Each subList is a view on the list from Arrays.asList, so the paths are not copied.
			List<String> subList = pics.subList(subStart, subStart + pageSize);
			pages.add(subList);
			subStart = subStart + pageSize;
		}
		if (subStart < size) {
			List<String> subList = pics.subList(subStart, size);
			pages.add(subList);
		}
		Banner banner = helper.getView(R.id.banner);
		banner.setIndicator(new BannerIndicator(
					context
					));
		banner.setAutoPlay(false);
		banner.setHolderCreator(
				new HolderCreator() {
					@Override
					public View createView(Context context, int position, Object data) {
						RecyclerView recyclerView = new RecyclerView(context);
						recyclerView.setLayoutParams(
								new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.MATCH_PARENT
										));
						// data is one entry of pages, so the cast to List<String> holds; with four
						// columns a full page of eight fills two rows.
						final List<String> list = (List<String>) data;
						recyclerView.setLayoutManager(
								new GridLayoutManager(
										context,
										4
										)
								);
						ImageGridAdapter adapter = new ImageGridAdapter(R.layout.bg_img_item, list);
						recyclerView.setAdapter(
								adapter
								);
						adapter.setOnItemClickListener(
								new OnItemClickListener() {
									@Override
									public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
										// position indexes this page only, not the whole tuji
										// list, so list.get(position) picks the tapped path.
										EventBus.getDefault().post(new BgStickerEvent(stickerType, list.get(position), item.getVip()));
									}
								}
								);
						return recyclerView;
					}
				}
				);
		banner.setPages(pages);
	}
}
