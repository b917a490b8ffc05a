/*
 * Runs an app under Robolectric much as a small activity manager would. launch() resolves the
 * launcher intent, and start() builds, records and sets up each activity on a stack, pausing the
 * previous top first. step() drains the main looper, turns the service and activity intents the
 * app queued on the shadow application into real starts, tears down activities that called finish
 * and routes their results back, and prints and saves the top screen when it changes. runFor()
 * repeats step() and moves the looper clock 20 ms for each 20 ms of real sleep. The static helpers
 * tap, dialog and describe read or act on views and use no runner state.
 */
package com.zenbefen.android.app.dongyang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app under Robolectric the way Android would: it launches the manifest's launcher activity and then
 * follows what the app starts (activities, results, services), idling the main looper and moving its clock along
 * with real time, so that requests, timers and delayed messages all run.
 */
public class AppRunner {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in start order, with the top activity last; finish(int) can also remove entries
     * from the middle.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Maps each activity started for a result to the activity that receives it; filled only when
     * start() gets a non-null requester.
     */
    private final Map<Activity, Activity> resultTo = new HashMap<>();
    /**
     * The intent each activity was started with, handed back as the request intent when its result
     * is delivered.
     */
    private final Map<Activity, Intent> startIntents = new HashMap<>();
    /**
     * One controller per service class, kept in first-start order and reused for later starts.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * The last description that step() printed, compared so an unchanged screen is neither printed
     * nor saved again.
     */
    private String lastScreen = "";
    /**
     * Null turns off both printing and screenshots.
     */
    private File screenshotDir;
    /**
     * Counter used as the startId for onStartCommand, so the starts get the ids 1, 2, 3 and so on.
     */
    private int serviceStarts;

    /** Prints each new screen and saves it as a PNG into dir (null: print only). */
    public AppRunner printScreens(File dir) {
        screenshotDir = dir;
        return this;
    }

    /** Starts the activity that the launcher starts. */
    public Activity launch() {
        // The package manager resolves the manifest's launcher activity into an intent with an
        // explicit component.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent, null);
    }

    /** Starts an activity from an intent, as the system would (the launcher, a notification, a URI). */
    public Activity start(Intent intent, Activity requester) {
        try {
            // Only the component's class name is used, so an implicit intent can't be started
            // here; step() filters those out before it calls. A class that isn't an Activity
            // throws ClassCastException.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity top = top();
            // Pauses the current activity before the new one starts, as the system does; a
            // finishing top is left for step() to tear down.
            if (top != null && !top.isFinishing()) {
                stack.get(stack.size() - 1).pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(controller);
            // Keyed by the activity instance, which the controller already holds before onCreate
            // runs.
            startIntents.put(controller.get(), intent);
            if (requester != null) {
                resultTo.put(controller.get(), requester);
            }
            // setup() runs create, start, postCreate, resume and visible, the same sequence as a
            // real launch.
            controller.setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            // A component whose class isn't on the classpath counts as a setup error rather than a
            // skipped start.
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        // May return an activity that called finish() but hasn't yet been removed by step().
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets the app run for up to millis of real time, or until done is true. */
    public void runFor(long millis, java.util.function.BooleanSupplier done) {
        // Wall-clock deadline: each round steps, checks done, sleeps 20 ms and then advances the
        // looper 20 ms. Timers therefore move at about real speed, and work on other threads, such
        // as network calls, gets real time to finish.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            // Checked right after a step so it sees the settled screen; a null done runs for the
            // whole time.
            if (done != null && done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it, then stops early.
                Thread.currentThread().interrupt();
                return;
            }
            // Advances the paused main looper's clock by the time just slept, running the delayed
            // messages that came due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** One round: run what is due, then follow started activities, finished ones and started services. */
    public void step() {
        // Runs posted work first, so anything it starts is queued before the drains below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Each getNext call removes the intent it returns, so every queued start is handled once.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            startService(next);
        }
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // An implicit intent, such as a view intent, a chooser or one aimed at the system
            // package, has no class to build here, so it is only logged.
            if (next.getComponent() == null || next.getComponent().getPackageName().equals("android")) {
                System.out.println("-- 外部页面: " + next);
                continue;
            }
            // Passes along the activity that asked for this intent with startActivityForResult, if
            // any, so the result can be routed back when the new activity finishes.
            start(next, requesterOf(next));
        }
        // Walks from the top down, so removing index i doesn't shift the entries still to be
        // visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                finish(i);
            }
        }
        // Runs what the new, resumed or destroyed activities posted during this round before the
        // screen is described.
        shadowOf(Looper.getMainLooper()).idle();
        if (screenshotDir != null && top() != null) {
            String screen = describe(top());
            // Compared as text, so a newly shown dialog or a changed text counts as a new screen.
            if (!screen.equals(lastScreen)) {
                lastScreen = screen;
                System.out.println(screen);
                saveScreenshot(top());
            }
        }
    }

    /**
     * Compares only the next pending for-result request of each activity, peeked and not consumed.
     * filterEquals ignores extras, and the first match in stack order wins; a plain startActivity
     * gives null.
     */
    private Activity requesterOf(Intent intent) {
        for (ActivityController<? extends Activity> controller : stack) {
            ShadowActivity.IntentForResult pending = shadowOf(controller.get()).peekNextStartedActivityForResult();
            if (pending != null && pending.intent.filterEquals(intent)) {
                return controller.get();
            }
        }
        return null;
    }

    private void finish(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        Activity activity = controller.get();
        // The activity is removed before its teardown, so top() already sees the activity below
        // it.
        controller.pause().stop().destroy();
        Activity requester = resultTo.remove(activity);
        // A requester that is itself finishing gets no result.
        if (requester != null && !requester.isFinishing()) {
            ShadowActivity shadow = shadowOf(activity);
            // The result code and data are whatever the finished activity passed to setResult;
            // receiveResult pairs them with the requester's pending request for the original
            // intent.
            shadowOf(requester).receiveResult(startIntents.get(activity), shadow.getResultCode(), shadow.getResultIntent());
        }
        // Resumes only when the removed activity was the top. With three entries, finish(2) leaves
        // size 2, which equals the index, so entry 1 resumes; finish(1) also leaves size 2, and
        // the top stays as it was.
        if (index == stack.size() && !stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).resume();
        }
    }

    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> controller = services.get(cls);
            // One instance per service class, as on a device: later starts only deliver
            // onStartCommand, but a service that stopped itself is rebuilt and created again.
            if (controller == null || shadowOf(controller.get()).isStoppedBySelf()) {
                controller = Robolectric.buildService(cls, intent).create();
                services.put(cls, controller);
            }
            // Sets each start's intent on the controller before the command, with flags 0.
            controller.withIntent(intent).startCommand(0, ++serviceStarts);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the first shown view whose text is exactly text; false when there is none. */
    public static boolean tap(Activity activity, String text) {
        // Only the activity's own window is searched; a dialog's views live in the dialog's
        // window. A matching view with no click listener makes performClick return false.
        View view = find(activity.getWindow().getDecorView(), text);
        return view != null && view.performClick();
    }

    private static View find(View view, String text) {
        // A view that isn't shown cuts off its whole subtree. The search is depth-first, with
        // children taken in index order, and an EditText holding the text matches too.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown dialog, or null. */
    public static Dialog dialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // The latest dialog stays recorded after it is dismissed, so isShowing filters out closed
        // ones.
        return latest != null && latest.isShowing() ? latest : null;
    }

    /** What a person sees: the activity, its shown texts, the URL of each web view, and a shown dialog. */
    public static String describe(Activity activity) {
        // A header line with the class's simple name, then one indented line per shown web view or
        // non-empty text in tree order; the tests compare prefixes of this string.
        StringBuilder sb = new StringBuilder("== 页面 " + activity.getClass().getSimpleName() + "\n");
        collect(activity.getWindow().getDecorView(), sb);
        Dialog dialog = dialog();
        // The dialog comes from the global latest-dialog record, not from this activity. Only an
        // AlertDialog's title and message are added.
        if (dialog instanceof AlertDialog) {
            sb.append("   对话框: ").append(shadowOf((AlertDialog) dialog).getTitle()).append(" / ")
                    .append(shadowOf((AlertDialog) dialog).getMessage()).append('\n');
        }
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        // WebView is a ViewGroup, so its children are still visited after its URL line.
        if (view instanceof WebView) {
            sb.append("   网页: ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append("   文字: ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    private void saveScreenshot(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // An activity that hasn't been laid out has no size and is skipped.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            screenshotDir.mkdirs();
            // Numbered from the entries already in the folder plus one, so with three files
            // present the next is 04-Name.png, and files left by earlier runs keep their numbers.
            File file = new File(screenshotDir, String.format("%02d-%s.png", screenshotDir.list().length + 1, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   截图: " + file);
        } catch (Exception e) {
            System.out.println("   截图失败: " + e);
        }
    }
}
