package org.wysaid.nativePort;

import android.graphics.Bitmap;

/**
 * Stand-in for the GL renderer's image handler (CGEImageHandler): holds the image and hands back
 * a copy of it; filters set on it change no pixels.
 */
public class CGEImageHandler {

    private Bitmap bitmap;

    public void initWithBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getResultBitmap() {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void setFilterWithAddress(long address) {
    }

    public void processFilters() {
    }
}
