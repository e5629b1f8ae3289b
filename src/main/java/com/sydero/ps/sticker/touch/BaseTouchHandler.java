/*
 * Gives touch handlers that act only on press: they switch the sticker view to the mode number a
 * subclass returns. Move and release do nothing.
 */
package com.sydero.ps.sticker.touch;

import android.view.MotionEvent;

import com.sydero.ps.widget.sticker.StickerView;

public abstract class BaseTouchHandler implements TouchHandler {

    protected abstract int getHandleMode();

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        stickerView.setHandleMode(getHandleMode());
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
    }
}
