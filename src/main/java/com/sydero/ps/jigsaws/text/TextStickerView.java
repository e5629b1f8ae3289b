/*
 * Draws typed text as a transformable layer. setText stores the string and redraws it. The content
 * size comes from the paint's measured width and its font height, and drawContent puts the top of
 * the text at y 0 of that box. On the first draw with a non-empty width, the inherited matrix is
 * set to centre the box before drawing goes on in TransformView's onDraw. Because placed then
 * stays true, later text keeps the user's placement.
 */
package com.sydero.ps.jigsaws.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.sydero.ps.jigsaws.sticker.TransformView;
import com.sydero.ps.util.ScreenUtils;

/**
 * The text layer of the canvas: one line of text, first in the middle of the view, then moved,
 * scaled and rotated by touch. The help box frames it with the turn handle; touching the text
 * shows the box.
 */
public class TextStickerView extends TransformView {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private boolean placed;

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs, false);
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(ScreenUtils.dpToPx(context, 24));
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setShowHelpBox(boolean show) {
        frameShown = show;
        invalidate();
    }

    @Override
    protected float getContentWidth() {
        return textPaint.measureText(text);
    }

    @Override
    protected float getContentHeight() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height: ascent -22 and
        // descent 6 give 28.
        return metrics.descent - metrics.ascent;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // A baseline at -ascent puts the top of the text at y 0, so the drawing fills the box that
        // getContentHeight reports.
        canvas.drawText(text, 0, -textPaint.getFontMetrics().ascent, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // the first text shown is centred; later texts keep the place the user gave it
        if (!placed && getContentWidth() > 0) {
            matrix.setTranslate((getWidth() - getContentWidth()) / 2, (getHeight() - getContentHeight()) / 2);
            placed = true;
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onContentTouched() {
        setShowHelpBox(true);
    }
}
