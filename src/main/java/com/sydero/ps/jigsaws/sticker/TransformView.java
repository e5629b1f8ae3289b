/*
 * Subclasses supply the content's size and drawing, and this class owns the matrix, turning
 * touches into post-operations on it, so each move applies in screen space after the earlier ones.
 * A gesture is one of NONE, DRAG, PINCH or HANDLE: it is chosen on the first finger down, and a
 * second finger can turn DRAG into PINCH. Hit tests map the touch back through the inverted
 * matrix, and handle positions come from the mapped corners, so both follow any rotation. Hooks
 * tell subclasses when a touch starts, when it ends and when delete is tapped.
 */
package com.sydero.ps.jigsaws.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sydero.ps.R;
import com.sydero.ps.util.ScreenUtils;

/**
 * Base of the canvas layers that are moved, scaled and rotated by touch: the content is drawn
 * through a matrix; one finger drags it, two fingers pinch and turn it. While the frame is shown,
 * the top-left handle deletes it and the bottom-right handle scales and turns it around its centre.
 * Touches that miss the content are left to the views below.
 */
public abstract class TransformView extends View {
    /**
     * The gesture modes held in mode; under NONE moves change nothing until the next finger down.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int PINCH = 2;
    private static final int HANDLE = 3;

    /**
     * Maps content coordinates, from (0, 0) to the content's width and height, onto the view;
     * subclasses set its starting value.
     */
    protected final Matrix matrix = new Matrix();
    protected boolean frameShown;
    private final Paint framePaint = new Paint();
    private final Bitmap deleteIcon;
    private final Bitmap rotateIcon;
    private int mode = NONE;
    /**
     * True from a down this view took until the matching up or cancel, so onTouchFinished fires
     * once, and only for those touches.
     */
    private boolean tracking;
    /**
     * lastX and lastY are the previous drag point, lastDistance and lastAngle the previous span
     * and angle for transform, and pivot is the turn handle's fixed centre.
     */
    private float lastX, lastY, lastDistance, lastAngle, pivotX, pivotY;

    /**
     * @param deletable whether the frame carries the delete handle
     */
    public TransformView(Context context, AttributeSet attrs, boolean deletable) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(ScreenUtils.dpToPx(context, 2));
        framePaint.setColor(Color.WHITE);
        // Null when the view is not deletable; isOnIcon then never matches, and onDraw skips the
        // handle.
        deleteIcon = deletable ? BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete) : null;
        rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_rotate);
    }

    /** Width of the content before the matrix; 0 while there is nothing to show. */
    protected abstract float getContentWidth();

    protected abstract float getContentHeight();

    /** Draws the content at its own size; the canvas already holds the matrix. */
    protected abstract void drawContent(Canvas canvas);

    /** A finger went down on the content or on the turn handle. */
    protected void onContentTouched() {
    }

    /** The touch that started on the content ended. */
    protected void onTouchFinished() {
    }

    protected void onDeleteTapped() {
    }

    /** The content's corners on the view: top left, top right, bottom right, bottom left. */
    protected float[] getCorners() {
        float w = getContentWidth();
        float h = getContentHeight();
        // x, y pairs in corner order; an identity matrix and 100x50 content give (0,0), (100,0),
        // (100,50), (0,50).
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    protected void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
        // Centres the icon on the given point.
        canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
    }

    protected boolean isOnIcon(Bitmap icon, float x, float y, float iconX, float iconY) {
        // A round hit area with a radius of half the icon's width around the corner; a null icon
        // never hits.
        return icon != null && Math.hypot(x - iconX, y - iconY) <= icon.getWidth() / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no content there is nothing to draw, so drawContent never runs without it.
        if (getContentWidth() <= 0) {
            return;
        }
        // save and restore keep the matrix off the frame and icons, which are drawn in view
        // coordinates, so line width and icon size don't scale with the content.
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
        if (frameShown) {
            float[] corners = getCorners();
            for (int i = 0; i < 8; i += 2) {
                // Joins each corner to the next and, through % 8, the last back to the first: i =
                // 6 draws from (corners[6], corners[7]) to (corners[0], corners[1]).
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], framePaint);
            }
            if (deleteIcon != null) {
                drawIcon(canvas, deleteIcon, corners[0], corners[1]);
            }
            drawIcon(canvas, rotateIcon, corners[4], corners[5]);
        }
    }

    private boolean isOnContent(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // The test is done in content space with inclusive edges, so it holds for scaled and
        // rotated content alike.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getContentWidth() && point[1] <= getContentHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getContentWidth() <= 0) {
                    // Returning false gives the down, and with it the whole gesture, to the views
                    // below while there is no content.
                    return false;
                }
                float[] corners = getCorners();
                // Delete is tested before the turn handle and the content, so it wins where they
                // overlap; it returns without setting tracking, so no onTouchFinished follows.
                if (frameShown && isOnIcon(deleteIcon, x, y, corners[0], corners[1])) {
                    onDeleteTapped();
                    return true;
                }
                if (frameShown && isOnIcon(rotateIcon, x, y, corners[4], corners[5])) {
                    // turns around the content's centre, which stays put during the gesture
                    mode = HANDLE;
                    // The midpoint of the top-left and bottom-right corners lies on the diagonal,
                    // so it is the content's centre even when rotated.
                    pivotX = (corners[0] + corners[4]) / 2;
                    pivotY = (corners[1] + corners[5]) / 2;
                    // The starting span and angle from the centre to the finger, so the first move
                    // changes only by what the finger did.
                    lastDistance = distance(pivotX, pivotY, x, y);
                    lastAngle = angle(pivotX, pivotY, x, y);
                } else if (isOnContent(x, y)) {
                    mode = DRAG;
                } else {
                    // A miss returns false, so a view that covers its whole parent still takes
                    // only the touches that land on its content.
                    return false;
                }
                lastX = x;
                lastY = y;
                tracking = true;
                onContentTouched();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger only upgrades a drag; a handle gesture ignores it, and a third
                // finger changes nothing.
                if (mode == DRAG && event.getPointerCount() == 2) {
                    mode = PINCH;
                    // Baseline taken from pointers 0 and 1, so the first pinch move starts with no
                    // change.
                    lastDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    lastAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // postTranslate shifts the content in view space, after scale and rotation, so
                    // it follows the finger exactly.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == PINCH) {
                    // The pivot is the midpoint of the two fingers; fingers going from 100 px
                    // apart at 0° to 150 px at 30° scale the content by 1.5 and turn it 30° around
                    // that point.
                    transform((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2,
                            distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)),
                            angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
                } else if (mode == HANDLE) {
                    // The pivot stays at the centre found on the down; moving the handle from 100
                    // px to 50 px away from it halves the size.
                    transform(pivotX, pivotY, distance(pivotX, pivotY, x, y), angle(pivotX, pivotY, x, y));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the fingers left stop the gesture until the next touch
                if (mode == PINCH) {
                    mode = NONE;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                if (tracking) {
                    tracking = false;
                    onTouchFinished();
                }
                break;
        }
        // Every event after an accepted down returns true, which keeps the gesture in this view.
        return true;
    }

    /** Scales by the change of distance and turns by the change of angle, around (px, py). */
    private void transform(float px, float py, float distance, float angle) {
        // With an old span of 0 the division is skipped and the rotation still applies.
        if (lastDistance > 0) {
            float scale = distance / lastDistance;
            matrix.postScale(scale, scale, px, py);
        }
        // A raw difference of atan2 angles: going from 179° to -179° gives -358°, which as a
        // rotation is the same as +2°.
        matrix.postRotate(angle - lastAngle, px, py);
        // Stored so the next call applies only the change since this one.
        lastDistance = distance;
        lastAngle = angle;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        // Degrees from -180 to 180, growing clockwise on screen because y grows downward.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
