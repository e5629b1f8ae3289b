package com.sydero.ps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;

/**
 * Test helper: a host activity for popups and lists, a recorder of every EventBus event, and view lookups.
 */
public class PopupTesting {

    public final List<Object> events = new ArrayList<>();

    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** count small PNG files on disk, the way the content server's pictures end up as paths. */
    public static String[] pictures(int count) throws IOException {
        File dir = Files.createTempDirectory("pics").toFile();
        String[] paths = new String[count];
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(i * 10 % 256, 100, 200));
            paths[i] = new File(dir, i + ".png").getPath();
            try (FileOutputStream out = new FileOutputStream(paths[i])) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return paths;
    }

    /** A list laid out on a fresh host activity. */
    public static RecyclerView list(RecyclerView.Adapter<?> adapter) {
        Activity activity = host();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        idle();
        return list;
    }

    public PopupTesting record() {
        EventBus.getDefault().register(this);
        return this;
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @SuppressWarnings("unchecked")
    public <T> T last(Class<T> type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) {
                return (T) events.get(i);
            }
        }
        return null;
    }

    /** The first view of the given type under root, depth first. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
