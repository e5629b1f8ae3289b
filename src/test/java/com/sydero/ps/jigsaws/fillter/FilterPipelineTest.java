package com.sydero.ps.jigsaws.fillter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterPipelineTest {

    private static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void multiplyReachesTheImageReader() {
        ImageReader reader = ImageReader.newInstance(8, 6, PixelFormat.RGBA_8888, 1);
        FilterSurface surface = new FilterSurface();
        surface.setOutputSurface(reader.getSurface());
        FilterPipeline pipeline = new FilterPipeline(RuntimeEnvironment.getApplication());
        // the picture is drawn at the frame size whatever its own size
        pipeline.setBitmaps(new Bitmap[]{solid(4, 3, Color.rgb(200, 100, 50)), solid(8, 6, Color.rgb(128, 255, 0))});
        pipeline.draw(8, 6, 0);
        surface.swapBuffers();

        // read back as the editor does: the plane copied into an ARGB_8888 bitmap
        Image image = reader.acquireNextImage();
        Image.Plane plane = image.getPlanes()[0];
        Bitmap frame = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), 6, Bitmap.Config.ARGB_8888);
        frame.copyPixelsFromBuffer(plane.getBuffer());
        image.close();
        int pixel = frame.getPixel(7, 5);
        // 200*128/255, 100*255/255, 50*0/255
        assertEquals(100, Color.red(pixel), 1);
        assertEquals(100, Color.green(pixel));
        assertEquals(0, Color.blue(pixel));
        assertEquals(255, Color.alpha(pixel));
    }
}
