/*
 * Contract for touch behaviour, with one callback each for press, move and release. Each callback
 * gets the sticker view to act on and the raw event.
 */
package com.sydero.ps.sticker.touch;

import android.view.MotionEvent;

import com.sydero.ps.widget.sticker.StickerView;

public interface TouchHandler {
    public void onActionDown(StickerView stickerView, MotionEvent event);

    public void onActionMove(StickerView stickerView, MotionEvent event);

    public void onActionUp(StickerView stickerView, MotionEvent event);
}
