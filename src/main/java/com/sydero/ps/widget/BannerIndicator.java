/*
 * Draws page dots as an Indicator for the banner library. initIndicatorCount sets the number of
 * dots and asks for a new layout, and onPageSelected marks one dot and redraws. The size is worked
 * out from the count alone, without reading the measure specs.
 */
package com.sydero.ps.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.sydero.ps.util.ScreenUtils;
import com.to.aboomy.banner.Indicator;

/**
 * Page dots for the picture banners: one dot per page, the shown page in white and the others
 * grey.
 */
public class BannerIndicator extends View implements Indicator {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int radius;
	private final int spacing;
	private int count;
	private int selected;

	public BannerIndicator(Context context) {
		super(context);
		radius = ScreenUtils.dpToPx(context, 3);
		spacing = ScreenUtils.dpToPx(context, 6);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void initIndicatorCount(int pagerCount) {
		count = pagerCount;
		requestLayout();
	}

	@Override
	public void onPageSelected(int position) {
		selected = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width covers the dots plus the gaps between them. Four pages at a 3 dp radius and 6
		// dp spacing make 4*6 + 3*6 = 42 dp; with no pages the width is 0. The height is one dot
		// plus one spacing.
		int width = count * radius * 2 + Math.max(count - 1, 0) * spacing;
		setMeasuredDimension(width, radius * 2 + spacing);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < count; i++) {
			paint.setColor(i == selected ? Color.WHITE : Color.GRAY);
			// Each dot's centre steps by one diameter plus the spacing, starting one radius in
			// from the left.
			canvas.drawCircle(radius + i * (radius * 2 + spacing), getHeight() / 2f, radius, paint);
		}
	}
}
