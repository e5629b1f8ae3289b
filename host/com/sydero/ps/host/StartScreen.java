/*
 * Runs one of the app's screens from start to finish in a Robolectric JUnit run, driven entirely
 * by system properties. start builds the intent and launches the activity. For each step it calls
 * a Host input method, settles, prints toasts and saves a screenshot. settle keeps a stack of live
 * activities in line with the requests and controllers deques: it starts what the top screen asks
 * for and hands the result down once that screen finishes. At the end the first screen's result
 * code and filepath extra are reported.
 */
package com.sydero.ps.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.sydero.ps.crop.CropBgEvent;

import contentserver.ContentServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The start: launches one screen as the host app would, with the image_path the user gives, then
 * does the steps the user gives and reports what the screen hands back. Not a test; run it as the
 * README says:
 * <pre>
 * mvn -q test -Dtest=StartScreen -Dscreen=crop.CropActivity -Dimage_path=/path/to/picture.png \
 *     -Dsteps="right_layout"
 * </pre>
 * screen: the activity's class under com.sydero.ps; image_path: the extra the host passes, where
 * {base} stands for the content server's base URL (its stand-in is started unless content.base.url
 * or CONTENT_BASE_URL is set); id_photo (optional): true adds that extra; steps
 * (optional, ';'-separated): an id name taps that view, name=text types into it, name@x,y touches
 * it at that point (name@x1,y1>x2,y2 drags, name@x1,y1,x2,y2>x3,y3,x4,y4 with two fingers), back
 * presses the back key. The toasts shown after the start and after each step are printed.
 * Activities the screen starts are started the same way and their result handed back; a gallery
 * pick gets the picture given as pick (else image_path).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartScreen {

    /**
     * Real-time budget for each idle in settle; one step that starts another screen idles several
     * times over.
     */
    private static final long SETTLE_MILLIS = 3000;

    /** The intents of the screens started for a result, the newest first. */
    private final Deque<Intent> requests = new ArrayDeque<>();

    /** The screens started on the first, the newest first. */
    private final Deque<ActivityController<? extends Activity>> controllers = new ArrayDeque<>();

    /** How many of the toasts shown are printed. */
    private int toastsPrinted;

    @Test
    public void start() throws Exception {
        // The screen used when -Dscreen is not given.
        String screen = System.getProperty("screen", "crop.CropActivity");
        // the host app's content server: the stand-in, unless a base URL is set
        if (System.getProperty("content.base.url") == null && System.getenv("CONTENT_BASE_URL") == null) {
            // start returns the base URL; storing it as the property lets the next line read it
            // the same way as a given one.
            System.setProperty("content.base.url", ContentServer.start());
        }
        // The property wins over the environment variable when both are set.
        String base = System.getProperty("content.base.url", System.getenv("CONTENT_BASE_URL"));
        String imagePath = System.getProperty("image_path");
        // Every "{base}" in image_path is replaced by the base URL; with no image_path the extra
        // is still put, as null.
        Intent intent = new Intent().putExtra("image_path", imagePath == null ? null : imagePath.replace("{base}", base));
        // the host opens the refinement for an ID photo with the extra id_photo
        if (Boolean.getBoolean("id_photo")) {
            intent.putExtra("id_photo", true);
        }
        // The name is taken relative to the app's root package; a class that is not an Activity
        // fails here with ClassCastException.
        Class<? extends Activity> type = Class.forName("com.sydero.ps." + screen).asSubclass(Activity.class);
        // Registered before the screen starts, so an event posted while it is being created
        // already reaches onCropBg.
        EventBus.getDefault().register(this);
        Deque<Activity> stack = new ArrayDeque<>();
        // setup runs create, start, postCreate, resume and visible, so the screen is shown before
        // the first settle.
        Activity first = Robolectric.buildActivity(type, intent).setup().get();
        // The first screen stays at the bottom; settle pushes and pops the screens above it.
        stack.push(first);
        settle(stack);
        // Relative to the working directory; Host.screenshot creates it.
        File dir = new File("target/screens");
        System.out.println("screen: " + Host.screenshot(new File(dir, "0-start.png")).getAbsolutePath());
        printToasts();

        // With no steps the split gives one empty string, which the loop skips.
        String[] steps = System.getProperty("steps", "").split(";");
        int n = 0;
        for (String step : steps) {
            step = step.trim();
            // Once the first screen is finishing, the remaining steps are skipped and not
            // numbered.
            if (step.isEmpty() || first.isFinishing()) {
                continue;
            }
            n++;
            boolean done;
            // The order of checks decides the kind: "title=a@b" contains "=" before "@" is looked
            // at, so it types "a@b".
            if (step.equals("back")) {
                Host.back();
                done = true;
            } else if (step.contains("=")) {
                // Splits at the first "=", so the typed text may itself contain "=".
                done = Host.type(step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
            } else if (step.contains("@")) {
                done = Host.gesture(step.substring(0, step.indexOf('@')), step.substring(step.indexOf('@') + 1));
            } else {
                done = Host.click(step);
            }
            // A step whose view is not shown is reported, and the run goes on.
            System.out.println("step " + n + " " + step + (done ? "" : ": no such view shown"));
            settle(stack);
            printToasts();
            if (!first.isFinishing()) {
                // Non-word characters become underscores: a third step "right_layout@10,20" is
                // saved as 3-right_layout_10_20.png.
                System.out.println("screen: " + Host.screenshot(new File(dir, n + "-" + step.replaceAll("\\W", "_") + ".png")).getAbsolutePath());
            }
        }
        ShadowActivity shadow = shadowOf(first);
        if (first.isFinishing()) {
            // The intent and code the screen passed to setResult.
            Intent result = shadow.getResultIntent();
            System.out.println("result code: " + shadow.getResultCode());
            String path = result == null ? null : result.getStringExtra("filepath");
            System.out.println("filepath: " + path);
            if (path != null) {
                File copy = new File(dir, "result.png");
                // Overwrites the result.png of an earlier run.
                java.nio.file.Files.copy(new File(path).toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                System.out.println("copied to: " + copy.getAbsolutePath());
            }
        } else {
            System.out.println("the screen is still open");
        }
    }

    /** The toasts shown since the last printed, each with its text. */
    private void printToasts() {
        // getShownToasts lists every toast since the start; toastsPrinted marks how many are
        // already printed, so each toast is printed once.
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsPrinted < shown.size(); toastsPrinted++) {
            // The text is read by reflection from the shadow's field named text.
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toastsPrinted)), "text"));
        }
    }

    /** What the background crop hands to the editor. */
    @Subscribe
    public void onCropBg(CropBgEvent event) {
        System.out.println("posted " + event);
    }

    /** Lets the work run; starts what the top screen starts and hands results back down. */
    private void settle(Deque<Activity> stack) {
        // First lets the step's work run, then loops until the top screen neither starts nor
        // finishes anything more.
        Host.idle(SETTLE_MILLIS);
        while (true) {
            Activity top = stack.peek();
            // Each call removes one pending start from the top screen only; starts from screens
            // below it are not looked at.
            ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
            // An intent that names a class is run as one of the app's own screens; one without a
            // component falls through to the pick case.
            if (started != null && started.intent.getComponent() != null) {
                Class<? extends Activity> type;
                try {
                    type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                // receiveResult needs the started intent to match its request, so the intent is
                // pushed in step with its controller.
                requests.push(started.intent);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, started.intent).setup();
                controllers.push(controller);
                stack.push(controller.get());
                System.out.println("started " + type.getSimpleName());
                Host.idle(SETTLE_MILLIS);
            } else if (started != null && Intent.ACTION_PICK.equals(started.intent.getAction())) {
                // the gallery: hands back the picture the user gave (pick, else image_path)
                String picture = System.getProperty("pick", System.getProperty("image_path"));
                // The pick is answered at once with RESULT_OK and a content Uri that Host.Gallery
                // resolves to the picture's path.
                shadowOf(top).receiveResult(started.intent, Activity.RESULT_OK, Host.pickResult(picture));
                System.out.println("picked " + picture);
                Host.idle(SETTLE_MILLIS);
            } else if (top.isFinishing() && !requests.isEmpty()) {
                stack.pop();
                // Android closes the finished screen, and its window with it
                controllers.pop().pause().stop().destroy();
                ShadowActivity shadow = shadowOf(top);
                // The stack and both deques pop together, so the result goes to the screen below
                // along with the intent that started the screen just closed.
                shadowOf(stack.peek()).receiveResult(requests.pop(), shadow.getResultCode(), shadow.getResultIntent());
                Host.idle(SETTLE_MILLIS);
            } else {
                // Also reached by a start that is neither an app screen nor a pick; that start has
                // already been taken off the queue and is dropped.
                return;
            }
        }
    }
}
