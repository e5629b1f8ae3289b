package com.sydero.ps.jigsaws;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sydero.ps.R;
import com.sydero.ps.host.Host;
import com.sydero.ps.jigsaws.paint.CustomPaintView;
import com.sydero.ps.jigsaws.paint.PaintFragment;
import com.sydero.ps.jigsaws.sticker.ComponentInfo;
import com.sydero.ps.jigsaws.sticker.EditableItem;
import com.sydero.ps.jigsaws.sticker.StickerView;
import com.sydero.ps.jigsaws.text.TextFragment;
import com.sydero.ps.jigsaws.text.TextStickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CanvasLayersTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    @Test
    public void dragMovesAndPinchScalesThePhoto() {
        EditableItem item = photo();
        assertEquals(Color.RED, pixel(item, 100, 100));
        assertEquals(0, pixel(item, 140, 100));

        Host.touch(item, MotionEvent.ACTION_DOWN, 100, 100);
        Host.touch(item, MotionEvent.ACTION_MOVE, 140, 100);
        Host.touch(item, MotionEvent.ACTION_UP, 140, 100);
        assertEquals("select", events.get(0));
        assertEquals(Color.RED, pixel(item, 150, 100));
        assertEquals(0, pixel(item, 105, 100));

        // fingers 20 px apart around the centre (140) spread to 40 px: twice the size
        Host.touch(item, MotionEvent.ACTION_DOWN, 130, 100);
        Host.touch(item, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 100, 150, 100);
        Host.touch(item, MotionEvent.ACTION_MOVE, 120, 100, 160, 100);
        assertEquals(Color.RED, pixel(item, 185, 100));
        assertEquals(Color.RED, pixel(item, 95, 100));
        assertEquals(Color.RED, pixel(item, 140, 55));
    }

    @Test
    public void frameAndHandlesOnlyInEdit() {
        EditableItem item = photo();
        assertEquals(Color.RED, pixel(item, 100, 75));
        Host.touch(item, MotionEvent.ACTION_DOWN, 75, 75);
        assertEquals("[select]", events.toString());

        item.setInEdit(true);
        assertEquals(Color.WHITE, pixel(item, 100, 75));
        Host.touch(item, MotionEvent.ACTION_DOWN, 75, 75);
        Host.touch(item, MotionEvent.ACTION_DOWN, 125, 75);
        assertEquals("[select, delete, top]", events.toString());

        item.setInEdit(false);
        assertEquals(Color.RED, pixel(item, 100, 75));
    }

    @Test
    public void stickerWithOnlyAPathLoadsThePictureAndDeletes() throws Exception {
        File file = new File(activity.getCacheDir(), "sticker.png");
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ComponentInfo info = new ComponentInfo();
        info.setX(10);
        info.setY(10);
        info.setWidth(80);
        info.setHeight(80);
        info.setPath(file.getPath());
        StickerView sticker = new StickerView(activity);
        sticker.setComponentInfo(info);
        sticker.setStickerListener(new StickerView.StickerListener() {
            public void onTouchDown(View view) { events.add("down"); }
            public void onTouchUp(View view) { events.add("up"); }
            public void onViewStateChanged(View view, String state) { events.add(state); }
            public void onStickerCleared() { events.add("cleared"); }
        });
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(sticker);
        for (int i = 0; i < 300 && pixel(parent, 50, 50) != Color.BLUE; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // 40x20 fitted into the 80x80 box: 80x40 in its middle
        assertEquals(Color.BLUE, pixel(parent, 50, 50));
        assertEquals(0, pixel(parent, 50, 25));

        Host.touch(sticker, MotionEvent.ACTION_DOWN, 50, 50);
        Host.touch(sticker, MotionEvent.ACTION_UP, 50, 50);
        sticker.setBorderVisibility(true);
        Host.touch(sticker, MotionEvent.ACTION_DOWN, 10, 30);
        assertEquals("[down, up, gone, cleared]", events.toString());
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void paintDrawsErasesAndClears() {
        CustomPaintView paint = new CustomPaintView(activity, null);
        paint.setColor(Color.BLUE);
        paint.setWidth(10);
        stroke(paint, 10, 50, 90, 50);
        assertEquals(Color.BLUE, pixel(paint, 50, 50));
        paint.setEraser(true);
        stroke(paint, 50, 10, 50, 90);
        assertEquals(0, pixel(paint, 50, 50));
        assertEquals(Color.BLUE, pixel(paint, 20, 50));
        paint.clear();
        assertEquals(0, pixel(paint, 20, 50));
    }

    @Test
    public void paintToolAppliesPresetAndCustomColoursAndEraser() {
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.paint_view_container);
        CustomPaintView paintView = new CustomPaintView(activity, null);
        paintView.setId(R.id.paint_view);
        container.addView(paintView);
        host(container, new PaintFragment());
        RecyclerView palette = activity.findViewById(R.id.rvPalette);

        // position 2 is the second preset colour
        palette.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgLayerItem).performClick();
        stroke(paintView, 10, 50, 90, 50);
        assertEquals(0xff959595, pixel(paintView, 50, 50));

        palette.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnAdd).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((SeekBar) pop.findViewById(R.id.paint_seekbar_red)).setProgress(10);
        ((SeekBar) pop.findViewById(R.id.paint_seekbar_green)).setProgress(128);
        ((SeekBar) pop.findViewById(R.id.paint_seekbar_blue)).setProgress(200);
        stroke(paintView, 10, 70, 90, 70);
        assertEquals(Color.rgb(10, 128, 200), pixel(paintView, 50, 70));

        activity.findViewById(R.id.btnEraser).performClick();
        stroke(paintView, 50, 40, 50, 80);
        assertEquals(0, pixel(paintView, 50, 50));
        assertEquals(0, pixel(paintView, 50, 70));
        assertEquals(Color.rgb(10, 128, 200), pixel(paintView, 20, 70));
    }

    @Test
    public void typedTextShowsOnTheTextLayer() {
        TextStickerView textView = new TextStickerView(activity, null);
        textView.setId(R.id.text_sticker_view);
        host(textView, new TextFragment());
        assertEquals(0, coloured(textView));
        ((EditText) activity.findViewById(R.id.et_text)).setText("Hello");
        assertTrue(coloured(textView) > 50);
    }

    private EditableItem photo() {
        EditableItem item = new EditableItem(activity, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        item.setBitmap(bitmap);
        item.setOperationListener(new EditableItem.OperationListener() {
            public void onBringToTop(EditableItem i) { events.add("top"); }
            public void onDelete() { events.add("delete"); }
            public void onSelect(EditableItem i) { events.add("select"); }
        });
        item.layout(0, 0, 200, 200);
        return item;
    }

    /** The activity's content: the canvas view over the fragment's container. */
    private void host(View canvasView, Fragment fragment) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(canvasView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout tools = new FrameLayout(activity);
        tools.setId(View.generateViewId());
        root.addView(tools);
        activity.setContentView(root);
        activity.getSupportFragmentManager().beginTransaction().add(tools.getId(), fragment).commitNow();
        shadowOf(getMainLooper()).idle();
    }

    private static void stroke(View view, float x1, float y1, float x2, float y2) {
        if (view.getWidth() == 0) {
            view.layout(0, 0, 100, 100);
        }
        Host.touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        Host.touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        Host.touch(view, MotionEvent.ACTION_UP, x2, y2);
    }


    private static Bitmap render(View view) {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 100, 100);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int pixel(View view, int x, int y) {
        return render(view).getPixel(x, y);
    }

    private static int coloured(View view) {
        Bitmap bitmap = render(view);
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    count++;
                }
            }
        }
        return count;
    }
}
