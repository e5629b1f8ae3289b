/*
 * A touch handler that asks the sticker view to reset its handle mode on press. Move and release
 * are ignored.
 */
package com.sydero.ps.sticker.touch;

import android.view.MotionEvent;

import com.sydero.ps.widget.sticker.StickerView;

public class ResetTouchHandler implements TouchHandler {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        stickerView.resetHandleMode();
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
    }
}
