/*
 * Checks the course evaluation tab in three ways: paging of comments from the stub server, writing
 * and then editing the user's own comment through the rating popup, and the refusal when the
 * course is not elected. Tests that add comments change the stub server's shared store in place,
 * so each removes its additions in a finally block to keep other tests' counts right. Screens are
 * opened through CourseScreens. Results are read back from the rendered screen text, the list
 * adapter, and Robolectric's toast and popup records.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.callerix.cloudclassroom_gxy.ui.CourseScreens;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EvaluateFragmentTest {

    private final ScreenDriver driver = new ScreenDriver();

    /** The first page holds the ten newest comments; pulling up loads those below the last one's id. */
    @Test
    public void commentsLoadAndPullingUpLoadsTheNextPage() throws Exception {
        // The live comments array of the store, not a copy, so entries added here reach the server
        // at once and must be removed afterwards.
        JsonArray comments = ScreenDriver.server().store().entries("courses", "comments");
        List<JsonObject> added = new ArrayList<>();
        // Eleven comments, one more than a page, with ids 901 to 911; the first page is full and
        // pulling up must add exactly one more.
        for (int n = 1; n <= 11; n++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", 900 + n);
            c.addProperty("course_id", 105);
            c.addProperty("user_id", 1002);
            c.addProperty("comment", "评论" + n);
            c.addProperty("score", 3);
            // n % 9 + 1 keeps the day a single digit from 1 to 9, so the time text stays well
            // formed; for example n = 9 gives 1 and n = 10 gives 2.
            c.addProperty("create_time", "2024-03-0" + (n % 9 + 1) + " 10:00:00");
            comments.add(c);
            added.add(c);
        }
        try {
            CourseScreens.open(driver, 105);
            CourseScreens.tab(driver, "id_evaluate_tv");
            PullToRefreshListView pull = (PullToRefreshListView) driver.view("pull_refresh_list");
            assertTrue(driver.screen(), driver.screen().contains("李明\n"));
            assertTrue(driver.screen().contains("评论11"));
            // The adapter count minus 3 is taken as the number of comments, the 3 being list
            // entries that are not comments; a count of 13 means ten comments.
            assertEquals(10, pull.getRefreshableView().getAdapter().getCount() - 3);
            pullUp(pull);
            assertEquals(11, pull.getRefreshableView().getAdapter().getCount() - 3);
            // The refresh must have finished once the next page arrived, not be left spinning.
            assertFalse(pull.isRefreshing());
        } finally {
            // Removes exactly the objects added, leaving the store's comments as before.
            for (JsonObject c : added) {
                comments.remove(c);
            }
        }
    }

    /** Stars open the comment popup; the sent comment is then listed as mine, and editing replaces it. */
    @Test
    public void ratingWritesMyCommentAndEditingReplacesIt() throws Exception {
        try {
            CourseScreens.open(driver, 101);
            CourseScreens.tab(driver, "id_evaluate_tv");
            ((RatingBar) driver.view("rb_t")).setRating(4);
            send(null, "讲解清楚，例子多");
            assertTrue(ShadowToast.showedToast("提交评论成功！"));

            // Reopening reloads the tab from the server, so the checks see the stored comment
            // rather than local state.
            CourseScreens.open(driver, 101);
            CourseScreens.tab(driver, "id_evaluate_tv");
            assertTrue(driver.screen(), driver.screen().contains("张三\n"));
            assertTrue(driver.screen().contains("讲解清楚，例子多"));
            assertEquals(4, (int) ((RatingBar) driver.view("rb")).getRating());

            driver.click("tv_edit");
            send(5f, "讲解清楚，例子多，值得一学");
            CourseScreens.open(driver, 101);
            CourseScreens.tab(driver, "id_evaluate_tv");
            assertTrue(driver.screen().contains("讲解清楚，例子多，值得一学"));
            // The new text starts with the old one, so the check looks for the old text followed
            // by a newline, which appears only while the old comment is still listed.
            assertFalse(driver.screen().contains("讲解清楚，例子多\n"));
            assertEquals(5, (int) ((RatingBar) driver.view("rb")).getRating());
        } finally {
            // Iterates over a deep copy because matching entries are removed from the live array
            // inside the loop; this deletes every comment by user 1001 on course 101, the edited
            // one included, whatever its id.
            for (JsonElement c : ScreenDriver.server().store().entries("courses", "comments").deepCopy()) {
                JsonObject o = c.getAsJsonObject();
                if (o.get("course_id").getAsInt() == 101 && o.get("user_id").getAsInt() == 1001) {
                    ScreenDriver.server().store().entries("courses", "comments").remove(o);
                }
            }
        }
    }

    @Test
    public void ratingACourseNotElectedShowsItsToast() throws Exception {
        CourseScreens.open(driver, 105);
        CourseScreens.tab(driver, "id_evaluate_tv");
        RatingBar stars = (RatingBar) driver.view("rb_t");
        // Rating a course that is not elected must show the join toast, reset the stars to 0 and
        // record no popup.
        stars.setRating(3);
        driver.settle();
        assertTrue(ShadowToast.showedToast(driver.current().getString(R.string.tv_jion_course)));
        assertEquals(0, (int) stars.getRating());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** Scrolls to the end of the list and drags it up past its footer, as a finger would. */
    private void pullUp(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        // Scrolls by half the list height once per item, so the last row is reached before the
        // drag starts.
        for (int i = 0; i < list.getCount(); i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        CourseScreens.pause(driver);
        long t = SystemClock.uptimeMillis();
        // Finger y positions: down at 140, then moves to -60, a 200-pixel upward drag with events
        // 20 ms apart.
        int[] ys = {140, 120, 60, 0, -60};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
        // The gesture ends 200 ms after the down, with the finger at y 0.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 0, 0));
        // Pauses again so the page requested by the pull can load.
        CourseScreens.pause(driver);
    }

    /** Fills the comment popup (stars, when given, and text) and submits it. */
    private void send(Float stars, String text) {
        // Settles first, so the popup opened by the stars is shown before it is looked up.
        driver.settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The latest popup must be showing; otherwise an older, closed one would be filled in.
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        // With null the popup's stars are left as they are and only the text is set.
        if (stars != null) {
            ((RatingBar) content.findViewById(R.id.rb_pop)).setRating(stars);
        }
        ((EditText) content.findViewById(R.id.et_comment)).setText(text);
        content.findViewById(R.id.iv_sub).performClick();
        driver.settle();
    }
}
