/*
 * Runs every sticker gesture through one mode field. onActionDown picks the mode: icon mode on a
 * hit on one of the handled sticker's icons, otherwise drag on the topmost sticker under the
 * finger, otherwise none. A second finger turns a drag into a two-finger zoom. Each move rebuilds
 * the handled sticker's matrix from downMatrix, the copy taken when the gesture started, so
 * changes never pile up from event to event. Up or cancel ends the gesture through handleActionUp
 * or the icon's handler.
 */
package com.sydero.ps.widget.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws stickers over its children. A touch that starts on a sticker drags it,
 * a second finger scales and rotates it, and a touch that starts on one of the handled sticker's
 * icons goes to the icon's TouchHandler while the drag scales and rotates the sticker around its
 * centre. Zoom and rotate can each be turned off. Touches that start on no sticker are reported
 * to the listener as onTouchDown, onTouchMove and onTouchUp.
 */
public class StickerView extends FrameLayout {

    // handle modes
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM_WITH_TWO_FINGER = 2;
    private static final int MODE_ICON = 3;

    /**
     * Sets draw order and hit order: later entries are drawn on top and are found first by
     * findSticker.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * setIcons replaces the whole list, and the view keeps the caller's list itself.
     */
    private List<StickerIcon> icons = new ArrayList<>();
    /**
     * Can still point at a sticker that was removed from the list; drawing and icon hits check the
     * list before they use it.
     */
    private Sticker handlingSticker;
    private StickerIcon currentIcon;
    private Listener listener;
    private boolean zoomEnabled = true;
    private boolean rotateEnabled = true;
    private int handleMode = MODE_NONE;

    /**
     * The system distance in pixels below which a finger counts as not having moved; it decides
     * click versus drag.
     */
    private final int touchSlop;
    private float downX, downY;
    /**
     * The handled sticker's matrix at the start of the gesture; every move starts again from it.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * The fixed point for scaling and rotation: the sticker's centre in icon mode, or the fingers'
     * midpoint when a zoom starts.
     */
    private PointF midPoint = new PointF();
    private float oldDistance, oldRotation;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Adds the sticker at its start centre and makes it the handled one. */
    public void addSticker(final Sticker sticker) {
        // Before the first layout the width is 0, so the add is posted to run after layout, when
        // the start centre can be worked out.
        if (getWidth() == 0) {
            post(() -> addSticker(sticker));
            return;
        }
        PointF center = sticker.getStartCenter(getWidth(), getHeight());
        // setTranslate replaces any earlier transform and puts the sticker's middle on the centre:
        // a 100x60 sticker centred at (300, 400) gets its top left at (250, 370).
        sticker.getMatrix().setTranslate(center.x - sticker.getWidth() / 2f, center.y - sticker.getHeight() / 2f);
        stickers.add(sticker);
        handlingSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /** The view's own list: changes to it change what is drawn on the next redraw. */
    public List<Sticker> getStickers() {
        return stickers;
    }

    /**
     * Does not check the list; icons appear only while the sticker is in it.
     */
    public void setHandlingSticker(Sticker sticker) {
        handlingSticker = sticker;
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    /**
     * Read on every move, so a change applies from the next transform.
     */
    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    public void setStickerListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getOnStickerOperationListener() {
        return listener;
    }

    /**
     * Stores any value as it is; the next touch down chooses the mode again.
     */
    public void setHandleMode(int handleMode) {
        this.handleMode = handleMode;
    }

    public void resetHandleMode() {
        handleMode = MODE_NONE;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // Icons follow the handled sticker only while it is still in the list, so removing it
        // through getStickers hides them too.
        if (handlingSticker != null && stickers.contains(handlingSticker)) {
            for (StickerIcon icon : icons) {
                icon.draw(canvas, handlingSticker);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event, x, y);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a drag turns into a zoom; a second finger in icon mode or on empty space is
                // ignored.
                if (handlingSticker != null && handleMode == MODE_DRAG) {
                    handleMode = MODE_ZOOM_WITH_TWO_FINGER;
                    // x and y belong to pointer 0, and index 1 is taken as the second finger.
                    midPoint = new PointF((x + event.getX(1)) / 2, (y + event.getY(1)) / 2);
                    startTransform(x, y, event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event, x, y);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the zoom and sets the mode to none. The finger
                // still down then reaches the listener as onTouchMove and onTouchUp.
                if (handleMode == MODE_ZOOM_WITH_TWO_FINGER) {
                    handleActionUp(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a handler, the icon gets the up event, and this branch leaves the mode
                // unchanged until the next touch down or a call to resetHandleMode. An icon
                // without a handler falls through to handleActionUp, which reports a finished
                // zoom.
                if (handleMode == MODE_ICON && currentIcon != null && currentIcon.getTouchHandler() != null) {
                    currentIcon.getTouchHandler().onActionUp(this, event);
                } else if (handleMode == MODE_NONE) {
                    if (listener != null) {
                        listener.onTouchUp(x, y);
                    }
                } else {
                    handleActionUp(event);
                }
                // Cleared after every gesture; the next touch down looks for an icon again.
                currentIcon = null;
                break;
        }
        return true;
    }

    private void onActionDown(MotionEvent event, float x, float y) {
        downX = x;
        downY = y;
        currentIcon = findIcon(x, y);
        if (currentIcon != null) {
            handleMode = MODE_ICON;
            // findIcon returns an icon only when the handled sticker is set and in the list, so
            // handlingSticker is non-null here.
            midPoint = handlingSticker.getMappedCenterPoint();
            // The line from the centre to the finger is the baseline: moving the finger farther
            // out scales up, and moving it around rotates.
            startTransform(midPoint.x, midPoint.y, x, y);
            if (currentIcon.getTouchHandler() != null) {
                currentIcon.getTouchHandler().onActionDown(this, event);
            }
        } else {
            // A touch on empty space clears the handled sticker, which hides its icons on the
            // redraw below.
            handlingSticker = findSticker(x, y);
            if (handlingSticker != null) {
                handleMode = MODE_DRAG;
                // Saves the start matrix once; every later move of the drag is measured against
                // this down point.
                downMatrix.set(handlingSticker.getMatrix());
                if (listener != null) {
                    listener.onStickerTouchedDown(handlingSticker);
                }
            } else {
                handleMode = MODE_NONE;
                if (listener != null) {
                    listener.onTouchDown(x, y);
                }
            }
        }
        invalidate();
    }

    private void onActionMove(MotionEvent event, float x, float y) {
        switch (handleMode) {
            case MODE_NONE:
                if (listener != null) {
                    listener.onTouchMove(x, y);
                }
                break;
            case MODE_DRAG:
                // Resets to the start and adds the whole offset since the down: a finger now 30 px
                // right of where it landed puts the sticker 30 px right of its start.
                handlingSticker.getMatrix().set(downMatrix);
                handlingSticker.getMatrix().postTranslate(x - downX, y - downY);
                break;
            case MODE_ZOOM_WITH_TWO_FINGER:
                // Index 1 is read only while a second pointer is present.
                if (event.getPointerCount() > 1) {
                    transform(x, y, event.getX(1), event.getY(1));
                }
                break;
            case MODE_ICON:
                // midPoint stays the centre taken at the touch down, so the sticker turns and
                // scales about that fixed point.
                transform(midPoint.x, midPoint.y, x, y);
                if (currentIcon.getTouchHandler() != null) {
                    currentIcon.getTouchHandler().onActionMove(this, event);
                }
                break;
        }
        invalidate();
    }

    /**
     * Ends a sticker gesture: a drag that stayed within the touch slop is a click, a longer one a
     * finished drag; an icon or two-finger gesture is a finished zoom.
     */
    public void handleActionUp(MotionEvent event) {
        if (handlingSticker != null && listener != null) {
            if (handleMode == MODE_DRAG) {
                // Only the distance from the down point to the up point counts, so a drag that
                // goes out and comes back is reported as a click.
                if (Math.hypot(event.getX() - downX, event.getY() - downY) < touchSlop) {
                    listener.onStickerClicked(handlingSticker);
                } else {
                    listener.onStickerDragFinished(handlingSticker);
                }
            } else if (handleMode == MODE_ICON || handleMode == MODE_ZOOM_WITH_TWO_FINGER) {
                listener.onStickerZoomFinished(handlingSticker);
            }
        }
        // Always ends in none, also when there is no listener or no handled sticker.
        handleMode = MODE_NONE;
    }

    private void startTransform(float x1, float y1, float x2, float y2) {
        downMatrix.set(handlingSticker.getMatrix());
        // The start length and angle of the line between the two points; transform compares later
        // lines against these.
        oldDistance = (float) Math.hypot(x2 - x1, y2 - y1);
        oldRotation = (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /** Scales and rotates the handled sticker around midPoint by how the line (x1,y1)-(x2,y2) changed. */
    private void transform(float x1, float y1, float x2, float y2) {
        Matrix matrix = handlingSticker.getMatrix();
        matrix.set(downMatrix);
        float distance = (float) Math.hypot(x2 - x1, y2 - y1);
        // A start length of 0, with both points the same, would divide by 0, so scaling is skipped
        // then.
        if (zoomEnabled && oldDistance > 0) {
            // The scale is the ratio to the start: points going from 100 to 150 px apart scale
            // downMatrix by 1.5.
            matrix.postScale(distance / oldDistance, distance / oldDistance, midPoint.x, midPoint.y);
        }
        if (rotateEnabled) {
            float rotation = (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
            // Turns by the angle change since the start. A line going from 0 to 30 degrees rotates
            // the sticker 30 degrees clockwise on screen, since y grows downward.
            matrix.postRotate(rotation - oldRotation, midPoint.x, midPoint.y);
        }
    }

    private StickerIcon findIcon(float x, float y) {
        if (handlingSticker == null || !stickers.contains(handlingSticker)) {
            return null;
        }
        for (StickerIcon icon : icons) {
            // When icons overlap, the first one in list order wins.
            if (icon.contains(handlingSticker, x, y)) {
                return icon;
            }
        }
        return null;
    }

    /** The topmost sticker under the point. */
    private Sticker findSticker(float x, float y) {
        // Walks from the end of the list, which is drawn last, so the sticker seen on top takes
        // the touch.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     * What happens to the stickers and to touches on the view. The view reports adds, touches
     * down on a sticker, clicks, finished drags and zooms, and touches that start on no sticker;
     * nothing here deletes, flips or double-taps a sticker, so those three are never reported,
     * and neither is onStickersChanged.
     */
    public interface Listener {
        void onStickerDeleted(Sticker sticker);

        void onStickersChanged();

        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        /**
         * x and y are view coordinates of pointer 0, as read in onTouchEvent.
         */
        void onTouchDown(float x, float y);

        void onStickerZoomFinished(Sticker sticker);

        void onTouchMove(float x, float y);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onTouchUp(float x, float y);

        void onStickerDoubleTapped(Sticker sticker);
    }
}
