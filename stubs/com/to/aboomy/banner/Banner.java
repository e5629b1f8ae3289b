/*
 * Call setHolderCreator and setIndicator before setPages: setPages installs a new adapter that
 * asks the holder creator for each page, and it gives the page count and page 0 only to an
 * indicator that is already set, while later page swipes reach whichever indicator is current.
 */
package com.to.aboomy.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the banner widget (com.to.aboomy.banner, not served by the registry): swipeable
 * pages in a ViewPager, each built by the holder creator from one entry of setPages, with the
 * indicator's view over the bottom centre. Pages never turn by themselves.
 */
public class Banner extends RelativeLayout {

    private final ViewPager viewPager;
    private Indicator indicator;
    private HolderCreator holderCreator;
    private List<?> pages = new ArrayList<>();

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.onPageSelected(position);
                }
            }
        });
    }

    public Banner setIndicator(Indicator indicator) {
        if (this.indicator != null) {
            removeView(this.indicator.getView());
        }
        this.indicator = indicator;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(indicator.getView(), params);
        return this;
    }

    /**
     * The project only turns auto play off, which is what this stand-in always does.
     */
    public Banner setAutoPlay(boolean autoPlay) {
        return this;
    }

    public Banner setHolderCreator(HolderCreator holderCreator) {
        this.holderCreator = holderCreator;
        return this;
    }

    public void setPages(List<?> pages) {
        this.pages = pages;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return Banner.this.pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = holderCreator.createView(container.getContext(), position, Banner.this.pages.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        if (indicator != null) {
            indicator.initIndicatorCount(pages.size());
            indicator.onPageSelected(0);
        }
    }
}
