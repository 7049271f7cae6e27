package com.callerix.cloudclassroom_gxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.tools.UserStatusTask;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Drives the app as a person would under Robolectric: starts activities the way the app asks
 * for them, types, clicks, and reads the screen. Used by the tests and by StartRunner.
 */
public class ScreenDriver {

    private static StubServer server;
    private static UserStatusTask statusTimer;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app started for other apps (installer, camera, ...), newest last. */
    public final List<Intent> outside = new ArrayList<>();

    public ScreenDriver() {
        // Robolectric's storage reports no blocks; a device has some (4 GB, half of it free).
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(),
                1 << 20, 1 << 19, 1 << 19);
    }

    /**
     * Starts the platform server's stand-in once and points every request at it. Each Robolectric
     * sandbox (one per graphics mode) has its own, so the setting is made again on every call.
     */
    public static StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("cloudclassroom.server", server.baseUrl());
        return server;
    }

    /** The page a WebView would show for url, as the server sends it. */
    public static String page(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(com.lidroid.xutils.HttpUtils.resolve(url)).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    public Activity launch(Class<? extends Activity> type) {
        return launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type));
    }

    @SuppressWarnings("unchecked")
    public Activity launch(Intent intent) {
        // Each test has its own app, but the user-status timer of the test before would keep running.
        if (statusTimer != MyApplication.userStatusTask) {
            if (statusTimer != null) {
                statusTimer.cancel();
            }
            statusTimer = MyApplication.userStatusTask;
        }
        try {
            // An activity-alias starts its target activity.
            String name = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0).targetActivity;
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                    name != null ? name : intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            // As on Android, an activity that finishes in onCreate is destroyed without being started or shown.
            if (controller.create().get().isFinishing()) {
                stack.remove(controller);
                controller.destroy();
            } else {
                controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            }
        } catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle();
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper while the workers finish, following the activities the app starts. */
    public void settle() {
        for (int round = 0; round < 30; round++) {
            // The clock moves with the real wait, so posts delayed by the app run too.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            follow();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms of the app's clock pass (delayed posts run), then settles. */
    public void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        settle();
    }

    private void follow() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Intent next = shadowOf(stack.get(i).get()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                stack.get(stack.size() - 1).pause();
                launch(next);
                return;
            } else if (next != null) {
                outside.add(next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> gone = stack.remove(i);
                gone.pause().stop().destroy();
                if (i == stack.size()) {
                    stack.get(stack.size() - 1).resume();
                }
            }
        }
    }

    public View view(String idName) {
        Activity activity = current();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (found == null) {
            found = activity.findViewById(id);
        }
        if (found == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
        }
        return found;
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        settle();
    }

    public void click(String idName) {
        view(idName).performClick();
        settle();
    }

    public void item(String idName, int position) {
        View list = view(idName);
        if (list instanceof ExpandableListView) {
            ExpandableListView elv = (ExpandableListView) list;
            View row = elv.getChildAt(position - elv.getFirstVisiblePosition());
            View part = row == null ? null : clickablePart(row);
            if (part != null) {
                part.performClick();
            } else {
                elv.performItemClick(null, position, elv.getItemIdAtPosition(position));
            }
        } else {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            View row = adapterView.getAdapter().getView(position, null, adapterView);
            if (adapterView.getOnItemClickListener() == null && row.hasOnClickListeners()) {
                row.performClick(); // rows that carry their own click listener
            } else {
                adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
            }
        }
        settle();
    }

    /** Drags the view down by a finger from near its top and lets go, as in pull-to-refresh. */
    public void pull(String idName) {
        View view = view(idName);
        long t = android.os.SystemClock.uptimeMillis();
        for (int y = 10; y <= 610; y += 50) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, y == 10 ? 0 : 2, 50, y, 0)); // down, then moves
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 1, 50, 610, 0)); // up
        settle();
    }

    /** The home key: the top screen is paused and stopped while the app leaves the foreground. */
    public void home() {
        stack.get(stack.size() - 1).pause().stop();
        settle();
    }

    /** Where a tap on a row lands when the row's own views handle clicks: the first such view. */
    private static View clickablePart(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View part = clickablePart(((ViewGroup) view).getChildAt(i));
                if (part != null) {
                    return part;
                }
            }
        }
        return null;
    }

    public void back() {
        current().onBackPressed();
        settle();
    }

    /** Runs one step of the form "type id text", "click id", "item id position", "wait ms" or "back". */
    public void step(String step) {
        String[] w = step.trim().split("\\s+", 3);
        switch (w[0]) {
            case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
            case "click": click(w[1]); break;
            case "item": item(w[1], Integer.parseInt(w[2])); break;
            case "back": back(); break;
            case "wait": pass(Long.parseLong(w[1])); break;
            default: throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /** The foreground activity, the texts of its visible views, and the latest dialog and toast. */
    public String screen() {
        StringBuilder sb = new StringBuilder("== ").append(current().getClass().getName()).append('\n');
        texts(current().getWindow().getDecorView(), sb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("-- dialog\n");
            if (dialog instanceof AlertDialog) {
                CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
                if (message != null) {
                    sb.append(message).append('\n');
                }
            }
            if (dialog.getWindow() != null) {
                texts(dialog.getWindow().getDecorView(), sb);
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            sb.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                sb.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), sb);
            }
        }
    }

    /** Draws the foreground activity into a PNG file. */
    public void screenshot(File file) throws Exception {
        View root = current().getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
