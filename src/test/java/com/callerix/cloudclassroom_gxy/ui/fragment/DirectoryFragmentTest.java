/*
 * Drives course 101's directory screen under Robolectric and checks downloads in three ways: the
 * status the app stores for each course and chapter id, the bytes written to the course folder,
 * and the texts on the rows. Each test starts from setUp, which logs in over a faked connected
 * Wi-Fi network and opens the directory. Rows are looked up by child index of the expandable list
 * as laid out after that. The served stub files are the reference for downloaded content, and
 * status codes are compared as the numbers the app stores.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_gxy.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** The download bar and buttons of a course's directory (course 101: chapters 11, 12 and 21). */
@RunWith(RobolectricTestRunner.class)
public class DirectoryFragmentTest {

    private final ScreenDriver driver = new ScreenDriver();
    /**
     * The directory list from setUp; the tests pair child index 1 with 101_RES11, 2 with 101_RES12
     * and 4 with 101_RES21.
     */
    private ExpandableListView elv;

    /** Logs student1 in on Wi-Fi. */
    public static void login(ScreenDriver driver) throws Exception {
        // The returned value is discarded; the call is made before any screen is launched.
        ScreenDriver.server();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The per-type entry and the active network both get the same connected Wi-Fi info, so a
        // check through either lookup sees Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Credentials are typed into the real login form and submitted, as a user would.
        driver.launch(LoginActivity.class);
        driver.type("et_name", "student1");
        driver.type("et_password", "123456");
        driver.click("enter");
    }

    /** Opens the course and lets its directory fill; returns the directory list. */
    public static ExpandableListView openDirectory(ScreenDriver driver, int courseId) {
        // An explicit intent carries the course id as an int extra named course_id.
        driver.launch(new Intent(RuntimeEnvironment.getApplication(), CourseDetailOneActivity.class)
                .putExtra("course_id", courseId));
        // Waits before reading the list so the directory has been filled.
        idle(driver);
        return (ExpandableListView) driver.view("elv_list");
    }

    public static void idle(ScreenDriver driver) {
        // Advances the main looper's clock by one second, running posted and delayed work due in
        // that time, then lets the driver settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        driver.settle();
    }

    public static void confirm(ScreenDriver driver) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
    }

    public static int status(String courseScoId) {
        // Keyed as course id, underscore and sco id, e.g. 101_RES11; the tests expect -1 once an
        // entry has been deleted.
        return MyDbHelper.getInstance(RuntimeEnvironment.getApplication()).check_Download_Status(courseScoId);
    }

    public static File file(String course, String sco, String name) {
        // Where the app keeps a chapter's file, e.g. file("C101", "sco11", "1.mp4").
        return new File(MyApplication.getCoursePathDir(course, sco), name);
    }

    public static byte[] served(String path) throws Exception {
        // Resolved against the working directory, so the tests must run from the folder that holds
        // stubs/.
        return Files.readAllBytes(Paths.get("stubs/server/data/files/mobilecourse", path));
    }

    @Before
    public void setUp() throws Exception {
        login(driver);
        elv = openDirectory(driver, 101);
    }

    private View row(int index) {
        // getChildAt counts visible child views, not adapter positions, so it only finds rows that
        // are on screen.
        return elv.getChildAt(index);
    }

    private String statusText(int index) {
        TextView tv = (TextView) row(index).findViewById(R.id.tv_status);
        // A hidden status label reads as the empty string, so stale text in an invisible view is
        // not taken for a shown state.
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
    }

    @Test
    public void downloadsOneChapterShowingProgressThenItsSize() throws Exception {
        row(1).findViewById(R.id.rl_pb).performClick();
        // Checked before settling to catch the in-progress state 3; after settling, the file is
        // complete and the state is 5.
        assertEquals(3, status("101_RES11"));
        driver.settle();
        assertEquals(100, ((com.callerix.cloudclassroom_gxy.view.RoundProgressBar) row(1).findViewById(R.id.rpb)).getProgress());
        assertEquals(5, status("101_RES11"));
        assertArrayEquals(served("C101/sco11/1.mp4"), Files.readAllBytes(file("C101", "sco11", "1.mp4").toPath()));
        // The size label is compared with fixed text, so changing the served stub file changes
        // this expectation.
        assertEquals("58B", ((TextView) row(1).findViewById(R.id.tv_size)).getText().toString());
        // The course summary must no longer report 0MB once a chapter is stored; the screen text
        // serves as the failure message.
        assertFalse(driver.screen(), driver.screen().contains("本课程已下载0MB"));
    }

    @Test
    public void pausesAndResumesFromWhereItStopped() throws Exception {
        // Two clicks without settling in between: the first starts the download and the second
        // pauses it before it finishes.
        row(2).findViewById(R.id.rl_pb).performClick();
        row(2).findViewById(R.id.rl_pb).performClick();
        driver.settle();
        assertEquals(4, status("101_RES12"));
        assertEquals("暂停下载", statusText(2));
        // The transfer stopped half way.
        File part = file("C101", "sco12", "1.mp4");
        byte[] whole = served("C101/sco12/1.mp4");
        // Leaves only the first half of the served bytes (integer division, so an odd length keeps
        // the shorter half); resuming must append the rest to give exactly the whole file.
        Files.write(part.toPath(), java.util.Arrays.copyOf(whole, whole.length / 2));
        row(2).findViewById(R.id.rl_pb).performClick();
        driver.settle();
        assertEquals(5, status("101_RES12"));
        assertArrayEquals(whole, Files.readAllBytes(part.toPath()));
    }

    @Test
    public void downloadAllQueuesTheChaptersAndPauseAllStopsThem() {
        // performClick without settling, so the queued states can be read before any download
        // runs: one chapter is active (3) and another waits (7).
        driver.view("tv_downAll").performClick();
        assertEquals(3, status("101_RES11"));
        assertEquals(7, status("101_RES21"));
        assertEquals("全部暂停", ((TextView) driver.view("tv_downAll")).getText().toString());
        // The second press pauses everything; each chapter must then be at 4 or 6, depending on
        // how far it had got.
        driver.click("tv_downAll");
        assertEquals("全部下载", ((TextView) driver.view("tv_downAll")).getText().toString());
        for (String sco : new String[]{"101_RES11", "101_RES12", "101_RES21"}) {
            assertTrue(sco + " " + status(sco), status(sco) == 4 || status(sco) == 6);
        }
        // A third press resumes all, and every chapter must end at 5.
        driver.click("tv_downAll");
        for (String sco : new String[]{"101_RES11", "101_RES12", "101_RES21"}) {
            assertEquals(sco, 5, status(sco));
        }
    }

    @Test
    public void deletesOneDownloadThenAllOfTheCourse() throws Exception {
        // Chapters 11 and 21 are both downloaded first, so it can be seen that deleting one leaves
        // the other alone.
        row(1).findViewById(R.id.rl_pb).performClick();
        driver.settle();
        row(4).findViewById(R.id.rl_pb).performClick();
        driver.settle();
        assertEquals(5, status("101_RES21"));
        // Clicking a finished row asks to delete rather than download again; the prompt is checked
        // before it is confirmed.
        row(1).findViewById(R.id.rl_pb).performClick();
        assertTrue(driver.screen(), driver.screen().contains("删除该下载内容"));
        confirm(driver);
        assertEquals(-1, status("101_RES11"));
        assertFalse(file("C101", "sco11", "1.mp4").exists());
        assertEquals(5, status("101_RES21"));
        // A download of another course whose sco ids also begin with "101".
        MyDbHelper.getInstance(RuntimeEnvironment.getApplication()).getDbUtils().execNonQuery(new com.lidroid.xutils.db.sqlite.SqlInfo(
                "insert into download_course (course_sco_id, status) values (?, ?)", "1011_RES11", 5));
        driver.click("tv_delete");
        confirm(driver);
        assertEquals(-1, status("101_RES21"));
        assertEquals(5, status("1011_RES11"));
        assertFalse(file("C101", "sco21", "1.mp4").exists());
        // Once everything is deleted, the summary goes back to 0MB.
        assertTrue(driver.screen(), driver.screen().contains("本课程已下载0MB"));
    }

    @Test
    public void aQueuedDownloadRunsWhenAScreenStarts() throws Exception {
        // Two clicks leave the chapter paused at 4; the database is then set to the waiting state
        // 7 directly.
        row(1).findViewById(R.id.rl_pb).performClick();
        row(1).findViewById(R.id.rl_pb).performClick();
        driver.settle();
        assertEquals(4, status("101_RES11"));
        // As a download left waiting in the queue when the app closed.
        MyDbHelper.getInstance(RuntimeEnvironment.getApplication()).getDbUtils().execNonQuery(
                new com.lidroid.xutils.db.sqlite.SqlInfo("update download_course set status = ? where course_sco_id = ?", 7, "101_RES11"));
        // Launching another screen is enough to start the waiting download: 7 becomes 5 without
        // touching the directory.
        driver.launch(com.callerix.cloudclassroom_gxy.ui.HomePageActivity.class);
        assertEquals(5, status("101_RES11"));
    }
}
