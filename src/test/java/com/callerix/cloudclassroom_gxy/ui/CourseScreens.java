/*
 * Shared helpers for screen tests. open() logs in once for a fresh driver, or leaves a course
 * detail screen that is already showing, then launches the detail screen for a course id and
 * waits. pause() advances the main looper 400 ms, past the screen's 300 ms delayed layout, and
 * settles the driver; tab() and tap() end with it. loadedPage() and fragment() read the current
 * screen.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.callerix.cloudclassroom_gxy.ScreenDriver;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Opens a course's detail screen as the app does, for student1, and reaches its tabs. */
public final class CourseScreens {

    public static CourseDetailOneActivity open(ScreenDriver driver, int courseId) throws Exception {
        ScreenDriver.server();
        // A driver with no current screen has not logged in yet; an already open detail screen is
        // left first with back.
        if (driver.current() == null) {
            driver.launch(LoginActivity.class);
            driver.type("et_name", "student1");
            driver.type("et_password", "123456");
            driver.click("enter");
        } else if (driver.current() instanceof CourseDetailOneActivity) {
            driver.back();
        }
        driver.launch(new Intent(RuntimeEnvironment.getApplication(), CourseDetailOneActivity.class)
                .putExtra("course_id", courseId));
        pause(driver);
        return (CourseDetailOneActivity) driver.current();
    }

    /** Clicks a tab and lets the screen's delayed layout (300 ms) run. */
    public static void tab(ScreenDriver driver, String idName) {
        driver.click(idName);
        pause(driver);
    }

    public static void pause(ScreenDriver driver) {
        // idleFor moves the looper's clock 400 ms, covering the 300 ms delay with a margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        driver.settle();
    }

    /** Taps the row at a position of a list, as a finger would. */
    public static void tap(ScreenDriver driver, AbsListView list, int position) {
        // getChildAt counts from the first visible row, so the adapter position is offset by it.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at x 50 on the row's centre, 50 ms apart, so the list's own touch
        // handling runs rather than performItemClick.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y, 0));
        pause(driver);
    }

    public static String loadedPage(ScreenDriver driver) {
        return shadowOf((WebView) driver.view("webView")).getLastLoadedUrl();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(ScreenDriver driver, Class<T> type) {
        for (Fragment f : ((FragmentActivity) driver.current()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        // Fails loudly when no fragment of that type is attached, instead of returning null.
        throw new IllegalStateException("no " + type.getSimpleName());
    }
}
