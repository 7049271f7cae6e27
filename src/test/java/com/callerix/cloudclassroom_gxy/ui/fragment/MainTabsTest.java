/*
 * Tests the tabs of the main screen. Each test logs a user in through the login form, builds
 * MainActivity directly with Robolectric, switches its tab host to one tab, and waits for the
 * background loads. Clicks on banners, grids and entries are checked through the next activity
 * MainActivity asked to start and that intent's extras, not by opening it. A few tests relaunch
 * the captured intent through the driver to look at the target screen. Tests that change the stub
 * server's store put the old values back in a finally block.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.callerix.cloudclassroom_gxy.ui.ClassDetailActivity;
import com.callerix.cloudclassroom_gxy.ui.CourseListActivity;
import com.callerix.cloudclassroom_gxy.ui.DownloadManagerActivity;
import com.callerix.cloudclassroom_gxy.ui.LocalWebActivity;
import com.callerix.cloudclassroom_gxy.ui.LoginActivity;
import com.callerix.cloudclassroom_gxy.ui.MainActivity;
import com.callerix.cloudclassroom_gxy.ui.MicroActivity;
import com.callerix.cloudclassroom_gxy.ui.NotificationActivity;
import com.callerix.cloudclassroom_gxy.ui.NotificationDetailActivity;
import com.callerix.cloudclassroom_gxy.ui.RecommendSubjectActivity;
import com.callerix.cloudclassroom_gxy.ui.SetActivity;
import com.callerix.cloudclassroom_gxy.ui.StudyFilesActivity;
import com.callerix.cloudclassroom_gxy.ui.TeacherMoreActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** MainActivity's tab fragments, each shown by MainActivity's own tab host. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private final ScreenDriver driver = new ScreenDriver();
    /**
     * Built in showTab; started() reads the intents this activity recorded.
     */
    private MainActivity main;

    /**
     * Unlike the Wi-Fi login in DirectoryFragmentTest, this sets no network state.
     */
    private void login(String user) throws Exception {
        ScreenDriver.server();
        driver.launch(LoginActivity.class);
        driver.type("et_name", user);
        driver.type("et_password", "123456");
        driver.click("enter");
    }

    private void showTab(String user, int index) throws Exception {
        login(user);
        // setup() takes the activity through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the intent the activity started during setup, so started() later sees only the
        // ones the test caused.
        shadowOf(main).getNextStartedActivity();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(index);
        idle();
    }

    /** Runs the main looper (and its clock) while the workers finish, leaving the started activities for started(). */
    private void idle() throws InterruptedException {
        // Twenty rounds of 50 ms on the looper clock plus 50 ms of real sleep, about one second of
        // each, so work on other threads can finish and post back to the main thread.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private void click(View view) throws InterruptedException {
        view.performClick();
        idle();
    }

    private void item(View list, int position) throws InterruptedException {
        AdapterView<?> view = (AdapterView<?>) list;
        // Clicks a fresh row view built by the adapter rather than the one on screen, and passes
        // the position as the id too.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        idle();
    }

    /**
     * Takes the next recorded intent in order, so a test expecting several starts must read them
     * in the order they happened; with none recorded this throws NullPointerException.
     */
    private Intent started(Class<?> screen) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private View row(int list, int index) {
        // Child view by index within a container, e.g. row(R.id.ll_view, 1) is the second section.
        return ((ViewGroup) main.findViewById(list)).getChildAt(index);
    }

    @Test
    public void pullingTheRecommendationsReloadsThem() throws Exception {
        showTab("student1", 0);
        // Changes the store's course object in place, so the next request returns the new name;
        // finally restores it.
        JsonObject course = ScreenDriver.server().store().course(105);
        String name = course.get("course_name").getAsString();
        try {
            course.addProperty("course_name", "刷新后的课程");
            View scroll = main.findViewById(R.id.pull_refresh_scrollview);
            // A touch sequence from y 0 to 400 in steps of 40 (down at 0, moves from 40 to 360, up
            // at 400) drags the scroll view down to start a refresh.
            for (int y = 0; y <= 400; y += 40) {
                int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 400 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
            }
            idle();
            AdapterView<?> grid = row(R.id.ll_view, 0).findViewById(R.id.gv_course);
            // getView builds a new row from the adapter's current data, so it shows what the
            // refresh loaded.
            View first = grid.getAdapter().getView(0, null, grid);
            assertEquals("刷新后的课程", ((TextView) first.findViewById(R.id.tv_coursename)).getText().toString());
        } finally {
            course.addProperty("course_name", name);
        }
    }

    @Test
    public void eachBannerTypeOpensItsTarget() throws Exception {
        showTab("student1", 0);
        ViewPager pager = main.findViewById(R.id.vp);
        PagerAdapter adapter = pager.getAdapter();
        // Banners 0 to 2 each open a different target: a list of type 8, then a course of type 10
        // for course 101, then a web page.
        click(((View) adapter.instantiateItem(pager, 0)).findViewById(R.id.iv_hotinfo));
        assertEquals(8, started(CourseListActivity.class).getIntExtra("type", -1));
        click(((View) adapter.instantiateItem(pager, 1)).findViewById(R.id.iv_hotinfo));
        Intent course = started(CourseListActivity.class);
        assertEquals(10, course.getIntExtra("type", -1));
        assertEquals(101, course.getIntExtra("courseid", -1));
        click(((View) adapter.instantiateItem(pager, 2)).findViewById(R.id.iv_hotinfo));
        assertTrue(started(LocalWebActivity.class).getStringExtra("url").endsWith("/device/information!mobileDetail.do"));
    }

    @Test
    public void channelGridsOpenTheirCourseAndMoreOpensTheChannelList() throws Exception {
        showTab("student1", 0);
        // A channel grid item opens a course as type 10 with an id above 100.
        item(row(R.id.ll_view, 1).findViewById(R.id.gv_course), 0);
        Intent course = started(CourseListActivity.class);
        assertEquals(10, course.getIntExtra("type", -1));
        assertTrue(course.getIntExtra("courseid", 0) > 100);
        // The more buttons of the first three sections open list types 5, 6 and 7, in that order.
        int[] types = {5, 6, 7};
        for (int i = 0; i < types.length; i++) {
            click(row(R.id.ll_view, i).findViewById(R.id.iv_more));
            assertEquals(types[i], started(CourseListActivity.class).getIntExtra("type", -1));
        }
    }

    @Test
    public void categoryGridOpensASubjectAndMoreOpensTheCategorySubjects() throws Exception {
        showTab("student1", 0);
        // The first subject in the second category opens list type 8 for subject 7; that
        // category's more button passes category id 2 as a string.
        item(row(R.id.ll_cate_view, 1).findViewById(R.id.gv_cate_subject), 0);
        Intent subject = started(CourseListActivity.class);
        assertEquals(8, subject.getIntExtra("type", -1));
        assertEquals(7, subject.getIntExtra("subject_id", -1));
        click(row(R.id.ll_cate_view, 1).findViewById(R.id.iv_cate_more));
        assertEquals("2", started(RecommendSubjectActivity.class).getStringExtra("category_id"));
    }

    @Test
    public void teacherGridOpensTheTeachersCoursesAndMoreOpensAllTeachers() throws Exception {
        showTab("student1", 0);
        // Position 3 of the teacher grid opens list type 11 with that teacher's name as an extra.
        item(main.findViewById(R.id.gview), 3);
        Intent teacher = started(CourseListActivity.class);
        assertEquals(11, teacher.getIntExtra("type", -1));
        assertEquals("王芳", teacher.getStringExtra("teacher_name"));
        click(main.findViewById(R.id.iv_more1));
        started(TeacherMoreActivity.class);
    }

    @Test
    public void microCoursesAndSettingsOpenTheirScreens() throws Exception {
        showTab("student1", 0);
        click(main.findViewById(R.id.iv_micro));
        // user_id is passed as the string 1001, the id student1 has here.
        assertEquals("1001", started(MicroActivity.class).getStringExtra("user_id"));
        click(main.findViewById(R.id.iv_set));
        started(SetActivity.class);
    }

    @Test
    public void unreadNoticesShowTheBadgeUntilRead() throws Exception {
        showTab("student1", 0);
        // One unread notice gives a badge of 1 before anything is opened.
        assertEquals("1", ((TextView) main.findViewById(R.id.badgeView)).getText().toString());
        click(main.findViewById(R.id.fl_notice));
        // Robolectric only records MainActivity's start requests, so the driver launches the
        // captured intent to reach the notice list.
        driver.launch(started(NotificationActivity.class));
        driver.item("mListView", 0);
        assertEquals(NotificationDetailActivity.class, driver.current().getClass());
        assertTrue(driver.screen(), driver.screen().contains("欢迎使用云课堂"));
        FragmentTabHost tabs = main.findViewById(R.id.tabhost);
        // Switching away and back reloads the home tab, which must now hide the badge.
        tabs.setCurrentTab(1);
        tabs.setCurrentTab(0);
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.badgeView).getVisibility());
    }

    @Test
    public void learnCentreEntriesOpenTheirScreens() throws Exception {
        showTab("student1", 2);
        // These entries open list types 1, 2 and 3, in this order.
        int[] lists = {R.id.rl_bixiu, R.id.rl_xuanxiu, R.id.rl_yiwancheng};
        for (int i = 0; i < lists.length; i++) {
            click(main.findViewById(lists[i]));
            assertEquals(i + 1, started(CourseListActivity.class).getIntExtra("type", -1));
        }
        click(main.findViewById(R.id.rl_studyfiles));
        started(StudyFilesActivity.class);
        click(main.findViewById(R.id.rl_xiazai));
        started(DownloadManagerActivity.class);
    }

    @Test
    public void classTabsListManagedJoinedAndAllClasses() throws Exception {
        // For teacher1, the three class views list 2, then 0, then 2 classes.
        showTab("teacher1", 3);
        AdapterView<?> list = main.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        click(main.findViewById(R.id.relativeLayout02));
        assertEquals(0, list.getCount());
        click(main.findViewById(R.id.relativeLayout03));
        assertEquals(2, list.getCount());
    }

    @Test
    public void enrollingInAClassLeavesItPending() throws Exception {
        showTab("student1", 3);
        click(main.findViewById(R.id.relativeLayout03));
        AdapterView<?> list = main.findViewById(R.id.list);
        // The live member array; applying must append one entry, and finally trims it back to the
        // saved size.
        JsonArray members = ScreenDriver.server().store().entries("classes", "class_members");
        int size = members.size();
        try {
            click(list.getAdapter().getView(1, null, list).findViewById(R.id.btn_apply));
            assertEquals(size + 1, members.size());
            View row = list.getAdapter().getView(1, null, list);
            // A freshly built row's button must use the pending drawable, checked by the resource
            // it was created from.
            assertEquals(R.drawable.btn_pending, shadowOf(row.findViewById(R.id.btn_apply).getBackground()).getCreatedFromResId());
        } finally {
            // Removes at index size until the array has its old length again, dropping every entry
            // added after it.
            while (members.size() > size) {
                members.remove(size);
            }
        }
    }

    @Test
    public void aJoinedClassOpensItsExamCentreAndItsDetail() throws Exception {
        showTab("student1", 3);
        AdapterView<?> list = main.findViewById(R.id.list);
        // The first class is one the student has joined, so its button opens the exam page in a
        // web activity instead of applying.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.btn_apply));
        driver.launch(started(LocalWebActivity.class));
        String url = shadowOf((WebView) driver.view("webView")).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/device/exam_user!classExam.do?user_id=1001&class_id=7"));
        // The page behind that URL must list the class exam.
        assertTrue(ScreenDriver.page(url).contains("规培理论考核"));
        assertTrue(driver.screen(), driver.screen().contains("考试中心"));
        // Clicking the row itself, not its button, opens the detail of class 7.
        item(list, 0);
        assertEquals("7", started(ClassDetailActivity.class).getStringExtra("class_id"));
    }

    @Test
    public void testsTabShowsTheUsersExamList() throws Exception {
        showTab("student1", 4);
        String url = shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/device/exam_user!getExamList.do?user_id=1001"));
        assertTrue(ScreenDriver.page(url).contains("成绩：86 合格"));
    }

    @Test
    public void homePageFragmentShowsTheHomeTiles() throws Exception {
        login("student1");
        // A plain FragmentActivity hosts HomePageFragment outside the tab host; the test only
        // checks that its grid view was created.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomePageFragment()).commitNow();
        assertTrue(host.findViewById(R.id.mainGridView) != null);
    }
}
