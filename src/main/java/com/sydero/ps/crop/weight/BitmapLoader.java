/*
 * Loads a picture file at reduced size in two decodes. The first reads only the size to choose a
 * sample size, the second decodes the pixels at that size, and the EXIF orientation then rotates
 * the result.
 */
package com.sydero.ps.crop.weight;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Decodes a picture file scaled down to about the given bounds, turned upright by its EXIF
 * orientation.
 */
public class BitmapLoader {

    /**
     * The sample size is the largest power of two that keeps both sides at least the bounds, so
     * the result is never smaller than asked. Returns null when the file cannot be decoded.
     */
    public static Bitmap loadSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated; an unreadable file leaves them at -1, so the loop below never runs.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles while one more halving still meets both bounds. For a 4000x3000 file and
        // 1000x1000: 2000x1500 passes, so the sample becomes 2; then 3000/4 = 750 is under 1000,
        // so it stops, and the decode is 2000x1500.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            // Only the three plain rotations are handled; mirrored orientations fall to the
            // default and keep the decoded orientation.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // A file whose EXIF cannot be read keeps its decoded orientation.
            e.printStackTrace();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 90 or 270 degree turn swaps width and height; filter true smooths the rotated copy.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
