package com.to.aboomy.banner;

import android.view.View;

/**
 * Stand-in for the banner library's page indicator type (com.to.aboomy.banner, not served): the
 * banner shows its view over the bottom of the pages and tells it the page count and the page
 * shown.
 */
public interface Indicator {
    View getView();

    void initIndicatorCount(int pagerCount);

    void onPageSelected(int position);
}
