/*
 * Robolectric tests for the course list screen, opened through open() with a list type in the
 * "type" extra and an optional named id extra. setUp logs in. rows() renders each adapter row into
 * a name plus progress where shown, so each expectation is compared as one string. elect() changes
 * the server's electives over HTTP without the UI, and tests that elect a course or mark one
 * deleted undo it in finally. The tests cover the offline copy, the deleted-course toast,
 * swipe-to-drop, bulk deletion of downloads, date pickers, several list types and the quality
 * column's year filter.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.callerix.cloudclassroom_gxy.bean.DownCourse;
import com.callerix.cloudclassroom_gxy.bean.Download_Course;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseListActivityTest {

    private final ScreenDriver driver = new ScreenDriver();

    @Before
    public void setUp() throws Exception {
        ScreenDriver.server();
        driver.launch(LoginActivity.class);
        driver.type("et_name", "student1");
        driver.type("et_password", "123456");
        driver.click("enter");
    }

    @Test
    public void offlineListShowsTheStoredCopy() throws Exception {
        // The list is opened once before course 103 is elected, so the stored copy lacks it;
        // offline, the screen must show that copy rather than the server's current list.
        open(0, null, 0);
        elect(true, 103);
        try {
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network and a disconnected wifi entry make the screen fall back to the
            // stored copy.
            shadowOf(cm).setActiveNetworkInfo(null);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
            open(0, null, 0);
            assertEquals("[心电图微阅读 0.0%, 内科学基础 33.3%]", rows(driver));
        } finally {
            elect(false, 103);
        }
    }

    @Test
    public void deletedCourseShowsItsToastInsteadOfOpening() throws Exception {
        ScreenDriver.server().store().setCourseDeleted(101, true);
        try {
            open(1, null, 0);
            AdapterView<?> list = (AdapterView<?>) driver.view("delListView");
            // Clicking the deleted course shows hint_delete_course and starts no activity.
            list.performItemClick(list.getChildAt(0), 0, 0);
            assertEquals(driver.current().getString(R.string.hint_delete_course), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(driver.current()).getNextStartedActivity());
        } finally {
            ScreenDriver.server().store().setCourseDeleted(101, false);
        }
    }

    @Test
    public void swipedRequiredCourseIsDropped() throws Exception {
        elect(true, 103);
        try {
            open(1, null, 0);
            // With 103 elected, type 1 lists it first, ahead of 101.
            assertEquals("[护理规范手册 0.0%, 内科学基础 33.3%]", rows(driver));
            AdapterView<?> list = (AdapterView<?>) driver.view("delListView");
            // Swipes left across the first row's middle, from x 300 to 60, in four events 15 ms
            // apart: one down, two moves and one up. This reveals the row's delete action.
            long t = SystemClock.uptimeMillis();
            float y = list.getChildAt(0).getHeight() / 2f;
            float[] xs = {300, 220, 140, 60};
            for (int k = 0; k < xs.length; k++) {
                int action = k == 0 ? MotionEvent.ACTION_DOWN : k == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 15, action, xs[k], y, 0));
            }
            View drop = list.findViewById(R.id.delete_action);
            assertEquals(View.VISIBLE, drop.getVisibility());
            drop.performClick();
            // tv_delete confirms the drop.
            driver.click("tv_delete");
            assertEquals("退选成功", ShadowToast.getTextOfLatestToast());
            assertEquals("[内科学基础 33.3%]", rows(driver));
        } finally {
            elect(false, 103);
        }
    }

    @Test
    public void downloadedCoursesAreSelectedAllAndDeleted() throws Exception {
        // Seeds a local scorm row and a download row for course 101 so that type 4 has something
        // to list.
        DbUtils db = MyDbHelper.getInstance(RuntimeEnvironment.getApplication()).getDbUtils();
        Scorm scorm = new Scorm();
        scorm.setCourse_id(101);
        scorm.setCourse_sco_id("101_RES11");
        db.save(scorm);
        Download_Course download = new Download_Course();
        download.setCourse_sco_id("101_RES11");
        db.save(download);
        // Gives StatFs queries on external storage fixed block counts: 100 total, 50 free and 50
        // available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 50);
        open(4, null, 0);
        assertTrue(rows(driver).contains("内科学基础"));
        // tv_edit enters edit mode, and tv_qx selects all rows, its label turning to 取消; tv_sc
        // then deletes the selection.
        driver.click("tv_edit");
        driver.click("tv_qx");
        assertEquals("取消", ((TextView) driver.view("tv_qx")).getText().toString());
        driver.click("tv_sc");
        assertEquals("[]", rows(driver));
        // Deleting also removes the download rows from the database.
        assertEquals(0, db.findAll(Download_Course.class).size());
    }

    @Test
    public void newCoursesFollowTheDatePickers() {
        // Type 5 under the default date choice shows a single course.
        open(5, null, 0);
        assertEquals("[医学伦理]", rows(driver));
        // Item 4 of times_riqi lists more courses, starting with the same one.
        driver.item("times_riqi", 4);
        assertTrue(rows(driver), rows(driver).startsWith("[医学伦理, 护理规范手册, 心电图微阅读, 内科学基础"));
        // btn_select applies the pickers again, and the course is still listed.
        driver.click("btn_select");
        assertTrue(rows(driver), rows(driver).contains("医学伦理"));
        // Year item 1 with month item 3 narrows the list to one course.
        driver.item("times_year", 1);
        driver.item("times_month", 3);
        assertEquals("[急救技能]", rows(driver));
    }

    @Test
    public void channelTeacherAndVideoListsShowTheirCourses() {
        // Each call relaunches the screen on the same driver; types 10, 11 and 12 also need a
        // subject or teacher id extra.
        assertEquals("[内科学基础, 心电图微阅读, 急救技能, 护理规范手册, 医学伦理, 医患沟通]", rows(open(6, null, 0)));
        assertEquals("[内科学基础, 心电图微阅读, 医学伦理]", rows(open(7, null, 0)));
        assertEquals("[内科学基础, 心电图微阅读]", rows(open(10, "subject_id", 5)));
        assertEquals("[内科学基础, 护理规范手册]", rows(open(11, "teacher_id", 1)));
        assertEquals("[内科学基础, 心电图微阅读]", rows(open(13, null, 0)));
    }

    @Test
    public void qualityColumnListsEachYearOnceAndFiltersByIt() {
        open(12, "subject_id", 8);
        // hsv_content holds one child per year label.
        LinearLayout years = (LinearLayout) driver.view("hsv_content");
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < years.getChildCount(); i++) {
            labels.add(((TextView) years.getChildAt(i).findViewById(R.id.tv)).getText().toString());
        }
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // 全部 first, then the current year and the four before it, each listed once.
        assertEquals(Arrays.asList("全部", year + "年", (year - 1) + "年", (year - 2) + "年", (year - 3) + "年", (year - 4) + "年"), labels);
        assertEquals("[医学伦理, 医患沟通]", rows(driver));
        // Child 2 is the previous year; filtering by it leaves one course.
        years.getChildAt(2).performClick();
        assertEquals("[医患沟通]", rows(driver));
    }

    private ScreenDriver open(int type, String extra, int value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class).putExtra("type", type);
        // The id extra is added only when a name is given.
        driver.launch(extra == null ? intent : intent.putExtra(extra, value));
        return driver;
    }

    /** Elects or drops a course of student1 on the server. */
    private static void elect(boolean elect, int courseId) throws Exception {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", "1001");
        params.addBodyParameter("course_id", String.valueOf(courseId));
        // Posts synchronously to the elective action, or to the unelective one when elect is
        // false, for user 1001; reading the response string waits for the server to finish.
        new HttpUtils().sendSync(HttpRequest.HttpMethod.POST, "http://server/device/course!" + (elect ? "" : "un") + "elective.do", params).readString();
    }

    /** The rows of the course list: name, and progress where shown. */
    static String rows(ScreenDriver driver) {
        AdapterView<?> list = (AdapterView<?>) driver.view("delListView");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Progress is appended only when ll_bottom is visible, so lists without it yield bare
            // names.
            String progress = row.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE
                    ? " " + ((TextView) row.findViewById(R.id.tv_progress)).getText() : "";
            // The name comes from the adapter's DownCourse item, not from the row view.
            out.add(((DownCourse) list.getAdapter().getItem(i)).getCourse_name() + progress);
        }
        return out.toString();
    }
}
