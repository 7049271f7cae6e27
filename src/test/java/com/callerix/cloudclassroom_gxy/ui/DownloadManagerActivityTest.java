/*
 * Drives the download manager from the learning centre. setUp uses the course directory to
 * download one chapter, then starts and pauses another. The tests then check the two tabs, the
 * start-all and pause-all buttons, deletion after a confirm dialog, and the link from a course
 * header. They also check that courses the server marks deleted are purged, and that a completed
 * video plays from its local file with its controls. The shared helpers status, file and confirm
 * come from DirectoryFragmentTest.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static com.callerix.cloudclassroom_gxy.ui.fragment.DirectoryFragmentTest.confirm;
import static com.callerix.cloudclassroom_gxy.ui.fragment.DirectoryFragmentTest.file;
import static com.callerix.cloudclassroom_gxy.ui.fragment.DirectoryFragmentTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.callerix.cloudclassroom_gxy.ui.fragment.DirectoryFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Learning centre → downloads, with chapter 11 of course 101 downloaded and chapter 12 paused. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {

    private final ScreenDriver driver = new ScreenDriver();

    @Before
    public void setUp() throws Exception {
        DirectoryFragmentTest.login(driver);
        ExpandableListView elv = DirectoryFragmentTest.openDirectory(driver, 101);
        // Tapping the progress area of row 1 starts its download. settle lets it run until it
        // finishes before the next row is touched.
        elv.getChildAt(1).findViewById(R.id.rl_pb).performClick();
        driver.settle();
        // Row 2 is tapped twice with no settle between the taps. Its download is started and then
        // paused at once, so it stays on the downloading tab.
        elv.getChildAt(2).findViewById(R.id.rl_pb).performClick();
        elv.getChildAt(2).findViewById(R.id.rl_pb).performClick();
        driver.back();
        // Grid item 5 and then list item 3 lead from the home screen to the download manager. The
        // assertion below stops the test here if that path changes.
        driver.item("mainGridView", 5);
        driver.item("item_list", 3);
        assertEquals(DownloadManagerActivity.class, driver.current().getClass());
    }

    @Test
    public void tabsListTheDownloadingAndTheCompleted() {
        String downloading = driver.screen();
        // The screen text is also passed as the message, so a failure shows what was actually on
        // screen.
        assertTrue(downloading, downloading.contains("1.2 体格检查") && downloading.contains("暂停下载"));
        assertFalse(downloading, downloading.contains("1.1 问诊技巧"));
        driver.click("rbCompleted");
        String completed = driver.screen();
        assertTrue(completed, completed.contains("1.1 问诊技巧") && completed.contains("58B") && completed.contains("总空间"));
        assertFalse(completed, completed.contains("1.2 体格检查"));
    }

    @Test
    public void startAllThenPauseAll() {
        driver.view("btn_start_download").performClick();
        // Start, pause and start again must move the status of 101_RES12 through 3, 4 and 5 in
        // that order. 101_RES11 is already complete, so only the paused chapter is affected.
        assertEquals(3, status("101_RES12"));
        driver.click("btn_pause_download");
        assertEquals(4, status("101_RES12"));
        driver.click("btn_start_download");
        assertEquals(5, status("101_RES12"));
    }

    @Test
    public void editSelectAllAndDeleteAfterConfirmation() {
        driver.click("rbCompleted");
        driver.click("tv_edit");
        driver.click("btn_selete_all");
        driver.click("btn_detele");
        assertTrue(driver.screen(), driver.screen().contains("确定删除已选下载！"));
        confirm(driver);
        // After deletion, status returns -1 for the completed chapter and its video file is gone.
        // The paused chapter on the other tab keeps status 4, so select-all covers only the tab
        // being edited.
        assertEquals(-1, status("101_RES11"));
        assertFalse(file("C101", "sco11", "1.mp4").exists());
        assertFalse(driver.screen(), driver.screen().contains("1.1 问诊技巧"));
        assertEquals(4, status("101_RES12"));
    }

    @Test
    public void aCourseHeaderOpensTheCourse() {
        ExpandableListView elv = (ExpandableListView) driver.view("elv_list");
        elv.getChildAt(0).findViewById(R.id.rl_item).performClick();
        driver.settle();
        assertEquals(CourseDetailOneActivity.class, driver.current().getClass());
        assertEquals(101, driver.current().getIntent().getIntExtra("course_id", 0));
    }

    @Test
    public void coursesTheServerDeletedArePurged() throws Exception {
        // The deleted flag is cleared in finally because the store is shared by later tests, which
        // expect course 101 to exist. Logging in again lets the app see the flag.
        ScreenDriver.server().store().setCourseDeleted(101, true);
        try {
            DirectoryFragmentTest.login(driver);
            driver.item("mainGridView", 5);
            driver.item("item_list", 3);
            assertEquals(-1, status("101_RES11"));
            assertEquals(-1, status("101_RES12"));
            assertFalse(driver.screen(), driver.screen().contains("内科学基础"));
        } finally {
            ScreenDriver.server().store().setCourseDeleted(101, false);
        }
    }

    @Test
    public void aCompletedVideoPlaysItsLocalFileWithItsControls() {
        driver.click("rbCompleted");
        driver.item("elv_list", 1);
        assertEquals(SingleVideoActivity.class, driver.current().getClass());
        android.widget.VideoView video = (android.widget.VideoView) driver.view("mvideo");
        org.robolectric.shadows.ShadowVideoView shadow = Shadows.shadowOf(video);
        // The shadow may hold the video as a path or as a URI. Whichever one is set is compared
        // with the local file of chapter 11.
        assertEquals(file("C101", "sco11", "1.mp4").getPath(), shadow.getVideoPath() != null ? shadow.getVideoPath() : String.valueOf(shadow.getVideoURIString()));
        assertTrue(video.isPlaying());
        driver.click("iv_play");
        assertFalse(video.isPlaying());
        driver.click("iv_play");
        assertTrue(video.isPlaying());
        driver.click("iv_allcourse");
        SingleVideoActivity player = (SingleVideoActivity) driver.current();
        assertTrue(player.popupWindow.isShowing());
        ExpandableListView chapters = (ExpandableListView) player.popupWindow.getContentView().findViewById(R.id.pop_list);
        // The row for group 0, child 1 is built straight from the adapter, so it does not depend
        // on whether the popup's list has been laid out.
        View second = chapters.getExpandableListAdapter().getChildView(0, 1, false, null, chapters);
        second.findViewById(R.id.ll_view).performClick();
        driver.settle();
        assertFalse(player.popupWindow.isShowing());
        assertTrue(String.valueOf(shadow.getVideoURIString()), String.valueOf(shadow.getVideoURIString()).endsWith("/C101/sco12/1.mp4"));
        driver.click("tv_resolution");
        driver.click("rb01");
        // Choosing rb01 switches to the file with the "_L" suffix. It also stores 1 under "key",
        // and the default of 2 makes an unwritten key fail the check.
        assertTrue(String.valueOf(shadow.getVideoURIString()), String.valueOf(shadow.getVideoURIString()).endsWith("/C101/sco12/1_L.mp4"));
        assertEquals(1, player.getSharedPreferences("config", 0).getInt("key", 2));
    }
}
