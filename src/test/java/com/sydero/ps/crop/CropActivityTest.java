/*
 * Runs CropActivity under Robolectric on a 400x300 picture with one colour per quadrant, picks an
 * aspect preset from the ratio list, and taps confirm. Results come back as the activity's result
 * code and a filepath extra: 1 with the saved PNG on success, 2 from the back button, and never 1
 * when the frame lies outside the picture or the file cannot be written. quadrants and chooseRatio
 * are package-visible so that BgCropActivityTest builds its pictures and picks presets the same
 * way.
 */
package com.sydero.ps.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sydero.ps.host.Host;
import com.sydero.ps.util.ImageStorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /** A 400x300 picture in four colours: red, green / blue, yellow. */
    static File quadrants(File file, Bitmap.CompressFormat format) throws Exception {
        // Each pixel takes its colour index from two parts: +1 in the right half (x >= 200) and +2
        // in the bottom half (y >= 150). For example, (250, 200) gives 1 + 2 = 3, which is yellow.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                bitmap.setPixel(x, y, colors[(x >= 200 ? 1 : 0) + (y >= 150 ? 2 : 0)]);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value; JPEG at 100 is still lossy, so the
            // tests that check exact pixels use PNG.
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    private Activity startWithFrame() throws Exception {
        // Written to the cache folder rather than the image temp folder, so the screen opens it as
        // a plain local path.
        File picture = quadrants(new File(RuntimeEnvironment.getApplication().getCacheDir(), "quad.png"), Bitmap.CompressFormat.PNG);
        Activity activity = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("image_path", picture.getPath())).setup().get();
        // Waits up to five seconds for the crop view to appear, so the picture is loaded before a
        // preset is chosen.
        assertTrue(Host.idleUntil(() -> Host.find("img_crop") != null, 5000));
        return activity;
    }

    static void chooseRatio(int position) {
        RecyclerView list = Host.find("recyclerView");
        // Scrolling first gives the row at position a view holder; a row that is not laid out has
        // none, and the lookup below would return null.
        list.scrollToPosition(position);
        Host.idle(200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void oneToOneSavesTheSquareInTheFrame() throws Exception {
        Activity activity = startWithFrame();
        chooseRatio(5);
        Host.click("right_layout");
        assertTrue(Host.idleUntil(activity::isFinishing, 5000));

        // Result code 1 means a crop was saved, and its path comes in the filepath extra.
        assertEquals(1, shadowOf(activity).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("filepath"));
        // The 1:1 frame is about 150 px square and centred at (200, 150), so it spans x 125..275
        // and y 75..225. It crosses both midlines, which puts one colour in each of its corners.
        assertEquals(saved.getWidth(), saved.getHeight(), 1);
        assertEquals(150, saved.getHeight(), 2);
        // the frame is centred on the picture, so its corners lie in the four colours
        int last = saved.getWidth() - 2;
        assertEquals(Color.RED, saved.getPixel(1, 1));
        assertEquals(Color.GREEN, saved.getPixel(last, 1));
        assertEquals(Color.BLUE, saved.getPixel(1, last));
        assertEquals(Color.YELLOW, saved.getPixel(last, last));
    }

    @Test
    public void aFrameOutsideThePictureToastsAndStaysAndBackGivesTwo() throws Exception {
        Activity activity = startWithFrame();
        chooseRatio(2); // 3:1 on a 4:3 picture is wider than the picture
        Host.click("right_layout");
        Host.idle(1000);
        // The 3:1 frame is refused: confirm only shows the toast, and the activity keeps running.
        assertEquals("裁剪范围不可超出图片区域", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        Host.click("back_layout");
        // Back finishes the screen at once, with no idling, and sets result code 2.
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
    }

    @Test
    public void aCutThatCannotBeWrittenIsNotHandedBack() throws Exception {
        Activity activity = startWithFrame();
        // a file where the temp folder should be: the PNG cannot be written
        File folder = new File(ImageStorageUtil.getImageTempDir(activity));
        // delete succeeds only on an empty folder, and both steps must succeed. A plain file then
        // takes the folder's name, so writing the crop fails.
        assertTrue(folder.delete() && folder.createNewFile());
        chooseRatio(5);
        Host.click("right_layout");
        Host.idle(1000);
        // The activity neither finishes nor reports 1, so a failed write is never handed back as a
        // saved crop.
        assertFalse(activity.isFinishing());
        assertNotEquals(1, shadowOf(activity).getResultCode());
    }
}
