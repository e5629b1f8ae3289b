package com.to.aboomy.banner;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the banner library's holder creator (com.to.aboomy.banner, not served): builds the
 * view of one page from the object given to Banner.setPages.
 */
public interface HolderCreator {
    View createView(Context context, int position, Object data);
}
