/*
 * One method, so a lambda can serve as the callback.
 */
package com.sydero.ps.view;

import android.graphics.Bitmap;

/**
 * Receives the bitmap PhotoEditorView.captureBitmap reads from the renderer.
 */
public interface BitmapCallback {
    void onBitmap(Bitmap bitmap);
}
