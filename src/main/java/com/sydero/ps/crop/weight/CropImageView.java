/*
 * Draws a movable, resizable crop frame over an image area and keeps it within that area. A caller
 * sets the image bounds with setImageBoundsAndRatio or setCropRect, each of which centres a
 * starting frame. onTouchEvent then chooses resize mode when a corner handle is hit and move mode
 * when the touch lands inside the frame. Each step updates cropRect, keeps a copy in
 * previousCropRect so that a bad result can be undone, and invalidates. draw shades everything
 * outside the frame, paints the corner bitmaps and the border, and records the handle rectangles
 * that the next hit test reads.
 */
package com.sydero.ps.crop.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sydero.ps.R;

public class CropImageView
extends View {
    /**
     * Touch modes: IDLE ignores moves, MOVE drags the whole frame by finger deltas, and RESIZE
     * drags the touched corner.
     */
    private static int MODE_IDLE = 1;
    private static int MODE_MOVE = 2;
    private static int MODE_RESIZE = 3;
    private Bitmap cornerBottomLeft;
    private RectF bottomLeftRect;
    private Rect cornerBottomLeftBounds = new Rect();
    private Bitmap cornerBottomRight;
    private RectF bottomRightRect;
    private Rect cornerBottomRightBounds = new Rect();
    private Bitmap cornerTopLeft;
    /**
     * Screen rectangles of the corner handles, recomputed in every draw from cropRect and the
     * bitmap sizes; hitTestCorner reads them, so they describe the frame as it was last drawn.
     */
    private RectF topLeftRect;
    private Rect cornerTopLeftBounds = new Rect();
    private Bitmap cornerTopRight;
    private RectF topRightRect;
    private Rect cornerTopRightBounds = new Rect();
    private Paint borderPaint;
    /**
     * The frame, in the same coordinates as touch events; the move and resize paths push it back
     * inside imageRect.
     */
    private RectF cropRect;
    private Context context;
    /**
     * Bounds the frame may not leave, set from the rectangle passed to setImageBoundsAndRatio or
     * setCropRect.
     */
    private RectF imageRect;
    /**
     * Touch position of the previous event, used for drag deltas in move mode.
     */
    private float lastX;
    private float lastY;
    private int mode = MODE_IDLE;
    /**
     * Smallest width and height, in pixels, that a resize may leave.
     */
    private int minSize = 46;
    private Paint shadePaint;
    private RectF bottomShade;
    private RectF leftShade;
    private RectF rightShade;
    private RectF topShade = new RectF();
    /**
     * Corner code from hitTestCorner at ACTION_DOWN, 1 to 4, read by resizeCrop.
     */
    private int touchedCorner;
    /**
     * The frame as it was before the current move or resize step, restored when a resize breaks a
     * rule.
     */
    private RectF previousCropRect;
    /**
     * Width divided by height of the frame; a negative value, such as the starting -1, means free
     * resizing.
     */
    private float ratio;
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.imageRect = new RectF();
        this.cropRect = new RectF();
        this.leftShade = new RectF();
        this.rightShade = new RectF();
        this.bottomShade = new RectF();
        this.previousCropRect = new RectF();
        this.ratio = -1.0f;
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.shadePaint = PaintFactory.createShadePaint(context);
        this.borderPaint = PaintFactory.createBorderPaint(context);
        this.cornerTopLeft = BitmapFactory.decodeResource(context.getResources(), R.mipmap.crop_corner_top_left);
        this.cornerTopRight = BitmapFactory.decodeResource(context.getResources(), R.mipmap.crop_corner_top_right);
        this.cornerBottomLeft = BitmapFactory.decodeResource(context.getResources(), R.mipmap.crop_corner_bottom_left);
        this.cornerBottomRight = BitmapFactory.decodeResource(context.getResources(), R.mipmap.crop_corner_bottom_right);
        // Each source rectangle covers its whole corner bitmap and is passed to drawBitmap in
        // every draw.
        this.cornerTopLeftBounds.set(0, 0, this.cornerTopLeft.getWidth(), this.cornerTopLeft.getHeight());
        this.cornerTopRightBounds.set(0, 0, this.cornerTopRight.getWidth(), this.cornerTopRight.getHeight());
        this.cornerBottomLeftBounds.set(0, 0, this.cornerBottomLeft.getWidth(), this.cornerBottomLeft.getHeight());
        this.cornerBottomRightBounds.set(0, 0, this.cornerBottomRight.getWidth(), this.cornerBottomRight.getHeight());
        // These stay empty until the first draw, so no corner can be hit before then:
        // RectF.contains is false for an empty rectangle.
        this.topLeftRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.topRightRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.bottomLeftRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.bottomRightRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    }

    // 1: top-left, 2: top-right, 3: bottom-left, 4: bottom-right handle, -1: none
    private int hitTestCorner(float x, float y) {
        // Corners are tested in this order, so where handle rectangles overlap on a small frame
        // the earlier corner wins.
        int result = -1;
        if (this.topLeftRect.contains(x, y)) {
            result = 1;
        } else if (this.topRightRect.contains(x, y)) {
            result = 2;
        } else if (this.bottomLeftRect.contains(x, y)) {
            result = 3;
        } else if (this.bottomRightRect.contains(x, y)) {
            result = 4;
        }
        return result;
    }

    /**
     * Moves the two edges that meet at the touched corner to the finger position, then enforces
     * the rules for the current ratio.
     */
    private void resizeCrop(float x, float y) {
        this.previousCropRect.set(this.cropRect);
        switch (this.touchedCorner) {
            case 1: {
                this.cropRect.left = x;
                this.cropRect.top = y;
                break;
            }
            case 2: {
                this.cropRect.right = x;
                this.cropRect.top = y;
                break;
            }
            case 3: {
                this.cropRect.left = x;
                this.cropRect.bottom = y;
                break;
            }
            case 4: {
                this.cropRect.right = x;
                this.cropRect.bottom = y;
            }
        }

        // Free mode keeps whatever valid part it can through clampCropToImage, while a fixed ratio
        // undoes the whole step when any rule fails.
        if (this.ratio < 0.0f) {
            this.clampCropToImage();
        } else {
            switch (this.touchedCorner) {
                case 1:
                case 2: {
                    // Top corners keep the top edge under the finger and move the bottom to
                    // restore the ratio: with ratio 1.5, left 100 and right 400, the width of 300
                    // gives bottom = top + 200.
                    this.cropRect.bottom = this.cropRect.top + (this.cropRect.right - this.cropRect.left) / this.ratio;
                    break;
                }
                case 3:
                case 4: {
                    // Bottom corners keep the bottom edge and derive the top from the width in the
                    // same way.
                    this.cropRect.top = this.cropRect.bottom - (this.cropRect.right - this.cropRect.left) / this.ratio;
                }
            }

            // Leaving the image, or going below minSize in either direction, restores the frame
            // saved at the start of this step.
            if (this.cropRect.left < this.imageRect.left || this.cropRect.right > this.imageRect.right || this.cropRect.top < this.imageRect.top || this.cropRect.bottom > this.imageRect.bottom || this.cropRect.width() < (float)this.minSize || this.cropRect.height() < (float)this.minSize) {
                this.cropRect.set(this.previousCropRect);
            }
        }
        this.invalidate();
    }

    /**
     * Scales both dimensions about the centre by the same factor; 0.5 halves the width and the
     * height.
     */
    private static void inset(RectF rectF, float v) {
        CropImageView.insetBy(rectF, v, v);
    }

    /**
     * Scales about the centre by vw horizontally and vh vertically: width 200 with vw 0.5 gives dw
     * = (100 - 200) / 2 = -50, so each side moves in by 50 and the width becomes 100. Factors
     * above 1 grow it.
     */
    private static void insetBy(RectF rectF, float vw, float vh) {
        float width = rectF.width();
        float height = rectF.height();
        float dw = (width * vw - width) / 2.0f;
        float dh = (height * vh - height) / 2.0f;
        rectF.left -= dw;
        rectF.top -= dh;
        rectF.right += dw;
        rectF.bottom += dh;
    }

    /**
     * Shifts the frame by the finger delta, then pushes it back inside imageRect one side at a
     * time; if the left edge ends 12 px left of the image, the frame moves 12 px right. The size
     * never changes here.
     */
    private void moveCrop(float x, float y) {
        this.previousCropRect.set(this.cropRect);
        CropImageView.offsetRect(this.cropRect, x, y);
        float distance = this.imageRect.left - this.cropRect.left;
        if (distance > 0.0f) {
            CropImageView.offsetRect(this.cropRect, distance, 0.0f);
        }
        if ((distance = this.imageRect.right - this.cropRect.right) < 0.0f) {
            CropImageView.offsetRect(this.cropRect, distance, 0.0f);
        }
        if ((distance = this.imageRect.top - this.cropRect.top) > 0.0f) {
            CropImageView.offsetRect(this.cropRect, 0.0f, distance);
        }
        if ((distance = this.imageRect.bottom - this.cropRect.bottom) < 0.0f) {
            CropImageView.offsetRect(this.cropRect, 0.0f, distance);
        }
        this.invalidate();
    }

    private static final void offsetRect(RectF rectF, float x, float y) {
        rectF.left += x;
        rectF.right += x;
        rectF.top += y;
        rectF.bottom += y;
    }

    /**
     * Called only for free resizing. An edge pair is first restored from previousCropRect when its
     * size drops below minSize; this also catches edges dragged past each other, since their size
     * is then negative. Each edge is then clipped to imageRect.
     */
    private void clampCropToImage() {
        if (this.cropRect.width() < (float)this.minSize) {
            this.cropRect.left = this.previousCropRect.left;
            this.cropRect.right = this.previousCropRect.right;
        }
        if (this.cropRect.height() < (float)this.minSize) {
            this.cropRect.top = this.previousCropRect.top;
            this.cropRect.bottom = this.previousCropRect.bottom;
        }
        if (this.cropRect.left < this.imageRect.left) {
            this.cropRect.left = this.imageRect.left;
        }
        if (this.cropRect.right > this.imageRect.right) {
            this.cropRect.right = this.imageRect.right;
        }
        if (this.cropRect.top < this.imageRect.top) {
            this.cropRect.top = this.imageRect.top;
        }
        if (this.cropRect.bottom > this.imageRect.bottom) {
            this.cropRect.bottom = this.imageRect.bottom;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        if (width > 0 && height > 0) {
            // The four shade bands cover the whole view except the frame: top and bottom span the
            // full width, while left and right fill only the frame's height.
            this.topShade.set(0.0f, 0.0f, width, this.cropRect.top);
            this.leftShade.set(0.0f, this.cropRect.top, this.cropRect.left, this.cropRect.bottom);
            this.rightShade.set(this.cropRect.right, this.cropRect.top, width, this.cropRect.bottom);
            this.bottomShade.set(0.0f, this.cropRect.bottom, width, height);
            canvas.drawRect(this.topShade, this.shadePaint);
            canvas.drawRect(this.leftShade, this.shadePaint);
            canvas.drawRect(this.rightShade, this.shadePaint);
            canvas.drawRect(this.bottomShade, this.shadePaint);
            // Handle rectangles sit inside the frame's corners at the bitmaps' own sizes and are
            // stored for hitTestCorner.
            this.topLeftRect.set(this.cropRect.left, this.cropRect.top, this.cropRect.left + (float)this.cornerTopLeft.getWidth(), this.cropRect.top + (float)this.cornerTopLeft.getHeight());
            this.topRightRect.set(this.cropRect.right - (float)this.cornerTopRight.getWidth(), this.cropRect.top, this.cropRect.right, this.cropRect.top + (float)this.cornerTopRight.getHeight());
            this.bottomLeftRect.set(this.cropRect.left, this.cropRect.bottom - (float)this.cornerBottomLeft.getHeight(), this.cropRect.left + (float)this.cornerBottomLeft.getWidth(), this.cropRect.bottom);
            this.bottomRightRect.set(this.cropRect.right - (float)this.cornerBottomRight.getWidth(), this.cropRect.bottom - (float)this.cornerBottomRight.getHeight(), this.cropRect.right, this.cropRect.bottom);
            canvas.drawBitmap(this.cornerTopLeft, this.cornerTopLeftBounds, this.topLeftRect, null);
            canvas.drawBitmap(this.cornerTopRight, this.cornerTopRightBounds, this.topRightRect, null);
            canvas.drawBitmap(this.cornerBottomLeft, this.cornerBottomLeftBounds, this.bottomLeftRect, null);
            canvas.drawBitmap(this.cornerBottomRight, this.cornerBottomRightBounds, this.bottomRightRect, null);
            // The border is drawn last, so it lies over the handles.
            canvas.drawRect(this.cropRect.left, this.cropRect.top, this.cropRect.right, this.cropRect.bottom, this.borderPaint);
        }
    }

    public void setImageBoundsAndRatio(RectF rectF, float ratio) {
        this.ratio = ratio;
        // A negative ratio selects free mode, which uses setCropRect's centred half-size frame.
        if (ratio < 0.0f) {
            this.setCropRect(rectF);
        } else {
            this.imageRect.set(rectF);
            this.cropRect.set(rectF);
            float listHeightScale;
            float listWidthScale;
            // For a wide or square image, the starting height is half the image height and the
            // width follows from the ratio; for a tall image, the width is half and the height
            // follows. For 600x800 with ratio 0.5, that gives width 300 and height 600.
            if (this.cropRect.width() >= this.cropRect.height()) {
                listHeightScale = this.cropRect.height() / 2.0f;
                listWidthScale = ratio * listHeightScale;
            } else {
                listWidthScale = rectF.width() / 2.0f;
                listHeightScale = listWidthScale / ratio;
            }
            // Dividing by the image size turns the target size into scale factors for insetBy: for
            // 800x600 with ratio 2, the target 600x300 gives 0.75 and 0.5, centred on the image.
            listWidthScale /= this.cropRect.width();
            listHeightScale /= this.cropRect.height();
            CropImageView.insetBy(this.cropRect, listWidthScale, listHeightScale);
            this.invalidate();
        }
    }

    public RectF getCropRect() {
        // Returns a copy, so callers may change it without moving the frame.
        return new RectF(this.cropRect);
    }

    public float getRatio() {
        return this.ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Starts from the View's own handling, so a touch outside both the frame and the handles
        // returns whatever super returns.
        boolean result = super.onTouchEvent(event);
        int action = event.getAction();
        float currentX = event.getX();
        float currentY = event.getY();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // A hit on a handle wins over a hit inside the frame, since the handles lie within
                // it.
                int corner = this.hitTestCorner(currentX, currentY);
                if (corner > 0) {
                    this.touchedCorner = corner;
                    this.mode = MODE_RESIZE;
                    // Returning true for the DOWN keeps the following MOVE and UP events coming to
                    // this view.
                    result = true;
                    break;
                }
                if (this.cropRect.contains(currentX, currentY)) {
                    this.mode = MODE_MOVE;
                    result = true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (this.mode == MODE_RESIZE) {
                    // Resizing uses absolute finger positions, while moving uses the change since
                    // the last event.
                    this.resizeCrop(currentX, currentY);
                    break;
                }
                if (this.mode != MODE_MOVE) break;
                float dx = currentX - this.lastX;
                float dy = currentY - this.lastY;
                this.moveCrop(dx, dy);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                this.mode = MODE_IDLE;
            }
        }
        // Stored after every event, DOWN included, so the first move delta is measured from the
        // touch-down point.
        this.lastX = currentX;
        this.lastY = currentY;
        return result;
    }

    /**
     * Ignores null. Otherwise the bounds become imageRect, and the frame is that rectangle halved
     * in both directions around its centre, so 800x600 bounds give a 400x300 frame. The ratio is
     * left unchanged.
     */
    public void setCropRect(RectF rectF) {
        if (rectF == null) {
            return;
        }
        this.imageRect.set(rectF);
        this.cropRect.set(rectF);
        CropImageView.inset(this.cropRect, 0.5f);
        this.invalidate();
    }

    /**
     * Changes only the ratio used by later resizes; the current frame is not adjusted to it.
     */
    public void setRatio(float v) {
        this.ratio = v;
    }
}
