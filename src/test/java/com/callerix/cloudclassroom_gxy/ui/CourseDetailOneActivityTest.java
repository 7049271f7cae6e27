/*
 * Robolectric tests for the course detail screen. They cover the intro and chapter tree, electing
 * and dropping a course, and video playback from the chapter list and player controls. They also
 * cover the kept resolution choice, the mobile-data prompt, position and study-time sync with the
 * mock server, background audio with notification buttons, the exam page and the error-log upload.
 * setUp logs in; most tests then open a course by id through open(), often after wifi() so that
 * playback starts without the mobile-data dialog. Tests that change the server's store or local
 * files undo this in finally blocks or by deleting what they created.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.callerix.cloudclassroom_gxy.bean.DownCourse;
import com.callerix.cloudclassroom_gxy.bean.Download_Course;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailOneActivityTest {

    /**
     * Base of the expected media addresses: course directory, sco directory and file name are
     * appended, then passed through HttpUtils.resolve before comparing.
     */
    private static final String CDN = "http://course-cdn.example/mobilecourse/";
    private final ScreenDriver driver = new ScreenDriver();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ScreenDriver.server();
        driver.launch(LoginActivity.class);
        driver.type("et_name", "student1");
        driver.type("et_password", "123456");
        driver.click("enter");
    }

    @Test
    public void aCourseFromTheCourseListShowsItsIntroAndChapterTree() {
        driver.item("mainGridView", 5);
        driver.item("item_list", 0);
        ListView list = (ListView) driver.view("delListView");
        int position = 0;
        // Scans for the row whose DownCourse id is 101, because its position depends on the list's
        // order.
        while (((DownCourse) list.getAdapter().getItem(position)).getId() != 101) {
            position++;
        }
        driver.item("delListView", position);
        // The screen text serves both as the text searched and as the failure message.
        String screen = driver.screen();
        assertEquals(screen, CourseDetailOneActivity.class, driver.current().getClass());
        for (String text : new String[]{"内科学基础课程简介", "李明，从事临床工作二十年",
                "第一章 病史采集", "1.1 问诊技巧", "1.2 体格检查", "第二章 辅助检查", "2.1 化验解读"}) {
            assertTrue(text + " in " + screen, screen.contains(text));
        }
        // tabs() joins the five tab labels with single spaces.
        assertEquals("简介 目录 评价 笔记 拓展", tabs());
        // The manifest's two chapters and three lessons are rows of the scorm table.
        assertEquals(5, MyDbHelper.getInstance(app).getScorm(101).size());
    }

    @Test
    public void electingAndDroppingAfterConfirmingRemovesTheLocalData() throws Exception {
        wifi();
        open(105);
        // Before the course is elected, the big play button only shows the join-course toast and
        // loads no video.
        driver.click("bg_play");
        assertTrue(ShadowToast.showedToast(app.getString(R.string.tv_jion_course)));
        assertNull(video().getVideoURIString());

        // The "tv" button toggles between electing and dropping; once the course is elected its
        // label becomes course_delete.
        driver.click("tv");
        assertTrue(ShadowToast.showedToast("选课成功"));
        assertEquals(app.getString(R.string.course_delete), ((TextView) driver.view("tv")).getText().toString());
        MyDbHelper db = MyDbHelper.getInstance(app);
        assertTrue(db.isUserCourseHave(105));

        // A downloaded lesson of the course.
        File media = new File(MyApplication.getCourseDir("C105") + "/sco11/1.mp4");
        // Creates a file under the course's directory and a Download_Course row pointing to it, so
        // dropping has local data to remove.
        media.getParentFile().mkdirs();
        assertTrue(media.createNewFile());
        Download_Course download = new Download_Course();
        download.setCourse_sco_id("105_RES11");
        download.setPath(media.getPath());
        download.setStatus(5);
        db.getDbUtils().save(download);

        driver.click("tv");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.delete_course), shadowOf(confirm).getMessage().toString());
        // Dropping happens only after the dialog's positive button; settle runs the work it posts.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
        assertTrue(ShadowToast.showedToast("退选成功"));
        assertEquals(app.getString(R.string.course_select), ((TextView) driver.view("tv")).getText().toString());
        assertFalse(db.isUserCourseHave(105));
        assertNull(db.GetDownloadPath("105_RES11"));
        // Dropping removes both the download row and the file on disk.
        assertFalse(media.exists());
    }

    @Test
    public void aChapterStreamsFromTheBigButtonAndADownloadedOnePlaysItsFile() throws Exception {
        wifi();
        open(101);
        // On wifi, bg_play starts the first lesson at once.
        driver.click("bg_play");
        // The first lesson at the position the server synced (95 s), in the default rendition.
        assertEquals(HttpUtils.resolve(CDN + "C101/sco11/1.mp4"), video().getVideoURIString());
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        // The synced 95 s position becomes 95000 ms in the VideoView.
        assertEquals(95000, ((VideoView) driver.view("mvideo")).getCurrentPosition());

        File media = new File(MyApplication.getCourseDir("C101") + "/sco12/1.mp4");
        media.getParentFile().mkdirs();
        media.createNewFile();
        Download_Course download = new Download_Course();
        download.setCourse_sco_id("101_RES12");
        download.setPath(media.getPath());
        download.setStatus(5);
        MyDbHelper.getInstance(app).getDbUtils().save(download);
        // Row 2 of the flattened chapter tree is the lesson with a download row, so its file path
        // is played instead of the stream.
        driver.item("elv_list", 2);
        assertEquals(media.getPath(), video().getVideoURIString());
        // Removes the download row so that other tests stream this lesson again.
        MyDbHelper.getInstance(app).deleteCourseSco("101_RES12");
    }

    @Test
    public void thePlayerControlsPauseGoFullScreenStepAndListTheChapters() {
        wifi();
        open(101);
        // Before any chapter has played the small play button does nothing.
        driver.click("iv_play");
        assertNull(video().getVideoURIString());
        driver.click("bg_play");
        driver.click("iv_play");
        assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
        driver.click("iv_play");
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());

        // iv_zoom switches to full screen, hiding the title bar and the lower layout.
        driver.click("iv_zoom");
        assertEquals(View.GONE, driver.view("rl_title").getVisibility());
        assertEquals(View.GONE, driver.view("llView").getVisibility());
        // tv_full_speech steps to the next lesson, from sco11 to sco12 and then to sco21 across
        // the chapter boundary; tv_full_before_speech steps back one.
        driver.click("tv_full_speech");
        assertEquals(HttpUtils.resolve(CDN + "C101/sco12/1.mp4"), video().getVideoURIString());
        driver.click("tv_full_speech");
        assertEquals(HttpUtils.resolve(CDN + "C101/sco21/1.mp4"), video().getVideoURIString());
        driver.click("tv_full_before_speech");
        assertEquals(HttpUtils.resolve(CDN + "C101/sco12/1.mp4"), video().getVideoURIString());

        driver.click("iv_allcourse");
        CourseDetailOneActivity activity = (CourseDetailOneActivity) driver.current();
        assertTrue(activity.popupWindow.isShowing());
        ExpandableListView chapters = (ExpandableListView) activity.popupWindow.getContentView().findViewById(R.id.pop_list);
        // 5 rows: two chapters plus three lessons, flattened into one list.
        assertEquals(5, chapters.getCount());
        // Child 1 is the first lesson under chapter one; clicking it closes the popup and plays
        // sco11 again.
        chapters.getChildAt(1).findViewById(R.id.ll_view).performClick();
        driver.settle();
        assertFalse(activity.popupWindow.isShowing());
        assertEquals(HttpUtils.resolve(CDN + "C101/sco11/1.mp4"), video().getVideoURIString());

        driver.click("iv_full_back");
        // iv_full_back leaves full screen by requesting portrait orientation and showing both
        // layouts again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, driver.current().getRequestedOrientation());
        assertEquals(View.VISIBLE, driver.view("rl_title").getVisibility());
        assertEquals(View.VISIBLE, driver.view("llView").getVisibility());
    }

    @Test
    public void theResolutionChoiceIsKeptAndChoosesTheRendition() {
        wifi();
        open(101);
        driver.click("bg_play");
        driver.click("iv_zoom");
        driver.click("tv_resolution");
        // rb01 stores 1 under "key" in the "config" preferences and switches to the _L rendition;
        // rb03 stores 3 and switches to _H; the default has no suffix.
        driver.click("rb01");
        assertEquals(1, app.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("key", 0));
        assertEquals(HttpUtils.resolve(CDN + "C101/sco11/1_L.mp4"), video().getVideoURIString());
        // Stepping to the next lesson keeps the chosen rendition.
        driver.click("tv_full_speech");
        assertEquals(HttpUtils.resolve(CDN + "C101/sco12/1_L.mp4"), video().getVideoURIString());
        driver.click("tv_resolution");
        driver.click("rb03");
        assertEquals(3, app.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("key", 0));
        assertEquals(HttpUtils.resolve(CDN + "C101/sco12/1_H.mp4"), video().getVideoURIString());
    }

    @Test
    public void playingOnMobileDataAsksFirst() {
        // No wifi() call here, so Robolectric's default mobile network applies and the dialog
        // appears before anything loads.
        open(101);
        driver.click("bg_play");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.Customdialog_play), shadowOf(ask).getMessage().toString());
        assertNull(video().getVideoURIString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
        // The positive button then starts the same stream that wifi starts directly.
        assertEquals(HttpUtils.resolve(CDN + "C101/sco11/1.mp4"), video().getVideoURIString());
    }

    @Test
    public void aLocalPositionNewerThanTheServersStays() throws Exception {
        wifi();
        open(101);
        // Played here after the server's record (95 s, in January) was made.
        MyDbHelper.getInstance(app).getDbUtils().execNonQuery(new com.lidroid.xutils.db.sqlite.SqlInfo(
                "update scorm set lesson_location = ?, last_learn_time = ? where sco_id = ?",
                200, (java.time.Year.now().getValue() + 1) + "-01-01 00:00:00", "101_RES11"));
        // Reopening runs the sync again; the newer local position must survive it.
        open(101);
        // Index 1 of getScormList(101) is lesson 101_RES11, as the progress test also asserts.
        assertEquals(200, MyDbHelper.getInstance(app).getScormList(101).get(1).getLesson_location());
    }

    @Test
    public void playingSavesProgressAndLeavingSyncsIt() throws Exception {
        // The server's study record for user 1001, course 101, lesson RES11; its fields are copied
        // so they can be restored afterwards.
        JsonObject record = ScreenDriver.server().store().study(1001, 101, "RES11");
        JsonObject saved = record.deepCopy();
        try {
            wifi();
            open(101);
            driver.click("bg_play");
            // The listener is called by hand so the player acts as prepared and study time starts
            // counting.
            video().getOnPreparedListener().onPrepared(null);
            // Sleeps in real time so that at least a second of study time accumulates.
            Thread.sleep(1500);
            driver.settle();
            Scorm scorm = MyDbHelper.getInstance(app).getScormList(101).get(1);
            assertEquals("101_RES11", scorm.getCourse_sco_id());
            assertTrue(scorm.getSession_time() > 0);
            // Playing adds session time but leaves the position at the server's 95 s.
            assertEquals(95, scorm.getLesson_location());
            int played = scorm.getSession_time();

            driver.back();
            Thread.sleep(500);
            driver.settle();
            // The server record started at 120 s and one learn; leaving adds the played time and a
            // second learn.
            assertTrue(record.toString(), record.get("session_time").getAsInt() >= 120 + played);
            assertEquals(2, record.get("learn_times").getAsInt());
        } finally {
            // Writes each saved field back into the same record object that the store holds.
            for (String key : saved.keySet()) {
                record.add(key, saved.get(key));
            }
        }
    }

    @Test
    public void anAudioCourseKeepsPlayingInTheServiceAndItsNotificationButtonsWork() {
        wifi();
        open(102);
        // Course 102 relabels the tabs for its media kinds.
        assertEquals("简介 视频 音频 网页 拓展", tabs());
        driver.click("id_evaluate_tv");
        List<View> lists = new ArrayList<>();
        // find() collects every elv_list under the decor view in tree order; the second one is the
        // audio tab's list.
        find(driver.current().getWindow().getDecorView(), R.id.elv_list, lists);
        ((ExpandableListView) lists.get(1)).getChildAt(1).findViewById(R.id.ll_View).performClick();
        driver.settle();
        assertEquals(HttpUtils.resolve(CDN + "C102/sco11/1.mp3"), video().getVideoURIString());

        // Going home starts AudioService; the loop skips any other started services until it finds
        // that one.
        driver.home();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(AudioService.class.getName()));
        // Gives every media source a 600000 ms duration and no preparation delay, so Robolectric's
        // MediaPlayer can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Robolectric does not run started services itself, so the service is built with the
        // captured intent and onStartCommand is called.
        Robolectric.buildService(AudioService.class, started).create().startCommand(0, 1);
        try {
            // player, mIndexScoID and mType are static, which is why the finally block resets them
            // for later tests.
            assertTrue(AudioService.player.isPlaying());
            assertEquals("102_RES11_mp3", AudioService.mIndexScoID);
            Notification shown = notification();
            // Inflates the notification's RemoteViews so its title can be read and its buttons
            // clicked.
            View buttons = shown.contentView.apply(app, null);
            assertEquals("1.1 正常心电图", ((TextView) buttons.findViewById(R.id.tv_custom_song_name)).getText().toString());
            // Next moves from RES11 to RES12 and keeps playing.
            buttons.findViewById(R.id.btn_custom_next).performClick();
            driver.settle();
            assertEquals("102_RES12_mp3", AudioService.mIndexScoID);
            assertTrue(AudioService.player.isPlaying());
            // Robolectric keeps the one Intent the three buttons share, so their other ids go as the system sends them.
            button(AudioService.BUTTON_PLAY_ID);
            // Play acts as a toggle and pauses the player; Prev then goes back to RES11 and
            // resumes playback.
            assertFalse(AudioService.player.isPlaying());
            button(AudioService.BUTTON_PREV_ID);
            assertEquals("102_RES11_mp3", AudioService.mIndexScoID);
            assertTrue(AudioService.player.isPlaying());
        } finally {
            app.stopService(started);
            AudioService.player = null;
            AudioService.mType = -1;
        }
    }

    @Test
    public void theExamButtonOpensTheCoursesExam() throws Exception {
        open(101);
        assertEquals(View.VISIBLE, driver.view("iv_exam").getVisibility());
        driver.click("iv_exam");
        assertEquals(LocalWebActivity.class, driver.current().getClass());
        String url = shadowOf((WebView) driver.view("webView")).getLastLoadedUrl();
        // The exam page is loaded with the user id and course id as query parameters.
        assertTrue(url, url.endsWith("/device/course_exam!start.do?user_id=1001&course_id=101"));
        String page = ScreenDriver.page(url);
        // The page is fetched from the mock server to check what it contains.
        assertTrue(page, page.contains("内科学基础") && page.contains("张三"));
    }

    @Test
    public void openingACourseFirstSendsTheErrorLogWhenTheServerAsks() throws Exception {
        // Sets the server flag that asks this user's app to submit its logs.
        ScreenDriver.server().store().setCheckSubmit("student1", true);
        int before = ScreenDriver.server().store().logs().size();
        open(101);
        List<String> logs = ScreenDriver.server().store().logs();
        // Exactly one log arrives while the course opens, and the detail screen still loads.
        assertEquals(before + 1, logs.size());
        assertTrue(logs.get(before), logs.get(before).startsWith("error log"));
        assertTrue(driver.screen().contains("第一章 病史采集"));
    }

    private String tabs() {
        // The ids keep their names whatever the labels say; course 102 shows different labels
        // under the same ids.
        String out = "";
        for (String id : new String[]{"id_intro_tv", "id_directory_tv", "id_evaluate_tv", "id_notes_tv", "id_extensive_tv"}) {
            out += (out.isEmpty() ? "" : " ") + ((TextView) driver.view(id)).getText();
        }
        return out;
    }

    private void open(int courseId) {
        Intent intent = new Intent(app, CourseDetailOneActivity.class);
        intent.putExtra("course_id", courseId);
        // Launching by intent skips the list screens; the course_id extra chooses the course.
        driver.launch(intent);
    }

    /** The phone is on wifi (Robolectric's default network is mobile data). */
    private void wifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi NetworkInfo, set both as the wifi entry and as the active network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    private ShadowVideoView video() {
        // Shadow of the screen's mvideo VideoView, which exposes the last URI and the playback
        // state.
        return shadowOf((VideoView) driver.view("mvideo"));
    }

    private void button(int id) {
        // Sends the ACTION_BUTTON broadcast with the button id extra.
        app.sendBroadcast(new Intent(AudioService.ACTION_BUTTON).putExtra(AudioService.INTENT_BUTTONID_TAG, id));
        driver.settle();
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(200);
    }

    /**
     * A depth-first walk that adds every view with the id in layout order, so list indexes follow
     * the tree.
     */
    private static void find(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
