/*
 * Each call builds a new Paint, so a caller can change the one it gets without affecting others;
 * the context is used only for the screen density.
 */
package com.sydero.ps.crop.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Paints of the crop frame: the shade outside it and its border.
 */
public class PaintFactory {

    public static Paint createShadePaint(Context context) {
        Paint paint = new Paint();
        // Translucent black fill for the area outside the frame.
        paint.setColor(Color.parseColor("#B0000000"));
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    public static Paint createBorderPaint(Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // One density-independent pixel wide: at density 3 the stroke is 3 px.
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        return paint;
    }
}
