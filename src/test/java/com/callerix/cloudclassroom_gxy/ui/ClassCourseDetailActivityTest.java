package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.callerix.cloudclassroom_gxy.bean.JCourseDetailBean;
import com.callerix.cloudclassroom_gxy.view.MkPlayerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class ClassCourseDetailActivityTest {

    private final ScreenDriver driver = new ScreenDriver();
    private ClassCourseDetailActivity detail;
    private JsonArray study, saved;

    @Before
    public void setUp() throws Exception {
        String base = ScreenDriver.server().baseUrl();
        // The player knows the media the server holds (one minute each).
        Path files = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"), "files");
        try (Stream<Path> media = Files.walk(files.resolve("mobilecourse"))) {
            media.filter(p -> p.toString().endsWith(".mp4")).forEach(p -> ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource(base + "/" + files.relativize(p).toString().replace('\\', '/')),
                    new ShadowMediaPlayer.MediaInfo(60000, 0)));
        }
        study = ScreenDriver.server().store().entries("classes", "class_study");
        saved = study.deepCopy();
        driver.launch(LoginActivity.class);
        driver.type("et_name", "student1");
        driver.type("et_password", "123456");
        driver.click("enter");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void restoreServerRecords() {
        while (study.size() > 0) {
            study.remove(0);
        }
        study.addAll(saved);
    }

    /** Opens a course of class 21 as its course list does. */
    private void open(String courseNumber) {
        JCourseDetailBean course = new JCourseDetailBean();
        course.courseNumber = courseNumber;
        driver.launch(new Intent(RuntimeEnvironment.getApplication(), ClassCourseDetailActivity.class)
                .putExtra("course", course).putExtra("classId", "21"));
        driver.pass(1000);
        detail = (ClassCourseDetailActivity) driver.current();
    }

    private MkPlayerView player() {
        return detail.findViewById(R.id.playerss);
    }

    private String playing() {
        return detail.ongoingScorm.getSco_name() + (player().isPlayer() ? " playing" : " paused");
    }

    private int sessionSeconds(String courseNumber, String lesson) {
        for (int i = 0; i < study.size(); i++) {
            JsonObject s = study.get(i).getAsJsonObject();
            if (s.get("courseNumber").getAsString().equals(courseNumber) && s.get("sco_id").getAsString().equals(lesson)) {
                return s.get("session_time").getAsInt();
            }
        }
        return 0;
    }

    @Test
    public void introAndDirectoryTabs() {
        open("CN1");
        assertEquals(1, detail.mPageVp.getCurrentItem());
        String screen = driver.screen();
        assertTrue(screen, screen.contains("第一章 病史采集\n11\n1.1 问诊技巧\n12\n1.2 体格检查\n二\n第二章 辅助检查"));
        driver.click("id_intro_tv");
        assertEquals(0, detail.mPageVp.getCurrentItem());
        assertTrue(driver.screen().contains("以病例为线索的临床思维课程"));
    }

    @Test
    public void playsAndResumesTheLastChapter() {
        open("CN1");
        driver.click("bg_play");
        assertEquals("1.1 问诊技巧 playing", playing());
        driver.click("iv_play");
        ExpandableListView directory = detail.findViewById(R.id.elv_list);
        directory.getExpandableListAdapter().getChildView(0, 1, false, null, directory).findViewById(R.id.ll_View).performClick();
        driver.pass(5000);
        assertEquals("1.2 体格检查 playing", playing());
        driver.click("iv_play");
        driver.back();

        open("CN1");
        driver.click("bg_play");
        assertEquals("1.2 体格检查 playing", playing());
        assertTrue(String.valueOf(player().getPlayerProgress()), player().getPlayerProgress() >= 4000);
    }

    @Test
    public void pauseFullScreenPreviousNextAndTheChapterPopup() {
        open("CN1");
        // Before any chapter has loaded the small play button does nothing.
        driver.click("iv_play");
        driver.click("bg_play");
        driver.click("iv_play");
        assertEquals("1.1 问诊技巧 paused", playing());
        driver.click("iv_play");
        assertEquals("1.1 问诊技巧 playing", playing());

        driver.click("iv_zoom");
        assertEquals(View.VISIBLE, detail.rl_full_title.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        driver.click("iv_play");
        driver.click("tv_full_speech");
        assertEquals("1.2 体格检查 playing", playing());
        driver.click("iv_play");
        driver.click("tv_full_before_speech");
        assertEquals("1.1 问诊技巧 playing", playing());

        driver.click("iv_play");
        driver.click("iv_allcourse");
        assertTrue(detail.popupWindow.isShowing());
        ExpandableListView chapters = detail.popupWindow.getContentView().findViewById(R.id.pop_list);
        assertEquals(5, chapters.getCount()); // two chapters, all expanded, with three sections
        chapters.getExpandableListAdapter().getChildView(1, 0, true, null, chapters).findViewById(R.id.ll_view).performClick();
        driver.settle();
        assertFalse(detail.popupWindow.isShowing());
        assertEquals("2.1 化验解读 playing", playing());

        driver.click("iv_full_back");
        assertEquals(View.GONE, detail.rl_full_title.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
    }

    @Test
    public void aPlayerErrorEndsTheLoadingWithoutLoadingTheChapterAgain() {
        open("CN1");
        driver.click("bg_play");
        MediaPlayer media = ReflectionHelpers.getField(player(), "mMediaPlayer");
        shadowOf(media).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        driver.pass(1000);
        assertEquals("1.1 问诊技巧 paused", playing());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_video_cache).getVisibility());
    }

    @Test
    public void verticalDragOnThePlayerRaisesTheVolume() {
        open("CN1");
        AudioManager audio = (AudioManager) detail.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        View touch = detail.findViewById(R.id.touchViewss);
        float x = touch.getWidth() / 2f, y = touch.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 60, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 60, 0));
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 5);
    }

    @Test
    public void leavingSyncsTheClassRecords() {
        int before = sessionSeconds("CN1", "RES11");
        open("CN1");
        driver.click("bg_play");
        driver.pass(3000);
        driver.back();
        driver.pass(1000);
        assertTrue(sessionSeconds("CN1", "RES11") > before);
    }

    @Test
    public void examOpensOnceTheSyncedScoreReachesNinety() {
        open("CN2"); // one lesson, not studied yet
        assertEquals(0, detail.mCourse.browseScore, 0);
        driver.click("bg_play");
        driver.pass(2000);
        driver.click("iv_exam");
        assertEquals(100, detail.mCourse.browseScore, 0);
        assertEquals(LocalWebActivity.class, driver.current().getClass());
        assertEquals("课程考试", driver.current().getIntent().getStringExtra("name"));
        assertTrue(driver.current().getIntent().getStringExtra("url").endsWith("course=CN2"));
    }

    @Test
    public void examRefusedBelowNinety() {
        open("CN1"); // one lesson of three studied
        driver.click("bg_play");
        driver.pass(2000);
        driver.click("tv_exam");
        assertEquals(33.3, detail.mCourse.browseScore, 0.01);
        assertEquals("课程未学完，不能考试。", ShadowToast.getTextOfLatestToast());
        assertNotEquals(LocalWebActivity.class, driver.current().getClass());
    }
}
