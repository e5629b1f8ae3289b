/*
 * Drives BgCropActivity under Robolectric. The picture named in the image_path extra is either
 * fetched from a local HTTP server or already present in the app's image temp folder. The title
 * must then show the picture's pixel size, and a size typed in the CorpSizePop popup followed by
 * the confirm tap must finish the screen. Results are observed through EventBus: the test
 * registers itself before each test and keeps the last CropBgEvent and CropSizeEvent it receives
 * in fields, which the assertions read after the activity finishes.
 */
package com.sydero.ps.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sydero.ps.host.Host;
import com.sydero.ps.util.ImageStorageUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BgCropActivityTest {

    /**
     * Last crop result posted on the default bus. It stays null until a crop is confirmed and
     * starts fresh in each test, because JUnit creates a new test object for every test.
     */
    private CropBgEvent event;
    /**
     * Last size confirmed in the popup; it stays null for as long as the popup refuses every size.
     */
    private CropSizeEvent sizeEvent;

    @Subscribe
    public void onCropBg(CropBgEvent event) {
        this.event = event;
    }

    @Subscribe
    public void onCropSize(CropSizeEvent event) {
        this.sizeEvent = event;
    }

    @Before
    public void register() {
        // Registration happens before any activity starts, so events posted during the test reach
        // the two subscriber methods.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // Unregistering stops the default bus from holding this test object, and delivering to it,
        // in later tests.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts the activity on url and waits up to ten seconds until the title equals expectedTitle
     * and the crop view exists. This ensures the picture is loaded and measured before any size is
     * typed.
     */
    private static ActivityController<BgCropActivity> start(String url, String expectedTitle) {
        ActivityController<BgCropActivity> controller = Robolectric.buildActivity(BgCropActivity.class, new Intent().putExtra("image_path", url)).setup();
        assertTrue(Host.idleUntil(() -> ((TextView) Host.find("title_text")).getText().toString().equals(expectedTitle)
                && Host.find("img_crop") != null, 10000));
        return controller;
    }

    /**
     * Opens the size popup, fills in both fields and confirms, then idles half a second so the
     * popup's result is applied before the caller taps the screen's confirm.
     */
    private static void typeSize(String width, String height) {
        Host.click("tv_size");
        Host.type("et_width", width);
        Host.type("et_height", height);
        Host.click("tv_sure");
        Host.idle(500);
    }

    @Test
    public void aTypedSizeIsPostedWithTheCropOfTheFetchedPicture() throws Exception {
        // The 400x300 quadrant PNG is read into memory once, so the server returns the same bytes
        // on every request.
        byte[] picture = Files.readAllBytes(CropActivityTest.quadrants(File.createTempFile("fetched", ".png"), Bitmap.CompressFormat.PNG).toPath());
        // Port 0 lets the system choose a free port, which is read back from getAddress when the
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The declared length equals the body length, so the client reads exactly the picture.
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(picture);
            }
        });
        server.start();
        try {
            // The server answers every path with the same bytes; only the last segment of the path
            // matters, as the file name the screen uses.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pictures/fetched.png";
            ActivityController<BgCropActivity> controller = start(url, "背景图裁剪 (原图400*300)");
            Activity activity = controller.get();
            // the user leaves the app and comes back before typing the size
            controller.pause().resume();
            typeSize("200", "100");
            Host.click("right_layout");
            assertTrue(Host.idleUntil(activity::isFinishing, 5000));
        } finally {
            // Stopped with no delay inside finally, so the port is freed even when an assertion
            // fails.
            server.stop(0);
        }
        // The posted event carries the typed 200x100, not the picture's 400x300, together with the
        // path of a file that was actually written.
        assertEquals(200, event.getWidth());
        assertEquals(100, event.getHeight());
        assertTrue(new File(event.getPath()).isFile());
    }

    @Test
    public void aPresetPickedAfterATypedSizeIsPostedAtThePresetsAspect() throws Exception {
        // The picture is written straight into the image temp folder under the name the URL ends
        // with, so the screen uses this file instead of fetching it.
        CropActivityTest.quadrants(new File(ImageStorageUtil.getImageTempDir(RuntimeEnvironment.getApplication()) + "reused.png"), Bitmap.CompressFormat.PNG);
        Activity activity = start("http://127.0.0.1:9/pictures/reused.png", "背景图裁剪 (原图400*300)").get();
        typeSize("300", "100");
        // 1:1 is the sixth preset
        CropActivityTest.chooseRatio(5);
        Host.click("right_layout");
        assertTrue(Host.idleUntil(activity::isFinishing, 5000));
        // The preset picked last decides the aspect: 1:1 keeps the typed 300 as the height and
        // sets the width equal to it within 2 pixels.
        assertEquals(300, event.getHeight());
        assertEquals(event.getHeight(), event.getWidth(), 2);
    }

    @Test
    public void theTitleShowsTheSizeTurnedByExifAndAReusedFile() throws Exception {
        // The JPEG is stored as 400x300. The EXIF tag set next marks it as turned a quarter, so
        // the expected title swaps the size to 300*400.
        File local = CropActivityTest.quadrants(new File(ImageStorageUtil.getImageTempDir(RuntimeEnvironment.getApplication()) + "turned.jpg"), Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(local.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // the file already in the temp folder is used, so nothing is fetched from this address
        start("http://127.0.0.1:9/pictures/turned.jpg", "背景图裁剪 (原图300*400)");
    }

    @Test
    public void theSizePopupRefusesEmptyAndSmallSizesAndSwaps() {
        // Started without an image_path extra, the activity only serves as a window to host the
        // popup.
        Activity activity = Robolectric.buildActivity(BgCropActivity.class).setup().get();
        CorpSizePop pop = new CorpSizePop(activity);
        pop.showPopupWindow();
        Host.idle(300);
        // With both fields empty, confirm shows the same toast that too-small sizes get.
        Host.click("tv_sure");
        assertEquals("最小宽高不得小于16！", ShadowToast.getTextOfLatestToast());
        Host.type("et_width", "15");
        Host.type("et_height", "300");
        // The toast record is reset so the next assertion proves that a new toast was shown, not
        // the earlier one.
        ShadowToast.reset();
        Host.click("tv_sure");
        assertEquals("最小宽高不得小于16！", ShadowToast.getTextOfLatestToast());
        // Neither refusal posts a size event, and the popup stays open.
        assertNull(sizeEvent);
        assertTrue(pop.isShowing());

        // The swap button exchanges the two fields, so 15 and 300 become 300 and 15.
        Host.click("img_change");
        assertEquals("300", ((TextView) Host.find("et_width")).getText().toString());
        assertEquals("15", ((TextView) Host.find("et_height")).getText().toString());
        // A size of 16 is accepted, so the minimum is inclusive. The event is posted with width
        // 300 and the popup closes.
        Host.type("et_height", "16");
        Host.click("tv_sure");
        assertNotNull(sizeEvent);
        assertEquals(300, sizeEvent.getWidth());
        assertFalse(pop.isShowing());
    }

}
