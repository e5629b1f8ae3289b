/*
 * Handles touches on a sticker itself. On press it notifies the view's operation listener with the
 * current sticker, and on release it hands the event back to the view.
 */
package com.sydero.ps.sticker.touch;

import android.view.MotionEvent;

import com.sydero.ps.widget.sticker.StickerView;

public class StickerTouchHandler implements TouchHandler {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        // The listener is optional; without one the press has no effect here.
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerTouchedDown(stickerView.getCurrentSticker());
        }
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.handleActionUp(event);
    }
}
