package com.callerix.cloudclassroom_gxy.ui;

import static com.callerix.cloudclassroom_gxy.ui.fragment.DirectoryFragmentTest.confirm;
import static com.callerix.cloudclassroom_gxy.ui.fragment.DirectoryFragmentTest.file;
import static com.callerix.cloudclassroom_gxy.ui.fragment.DirectoryFragmentTest.openDirectory;
import static com.callerix.cloudclassroom_gxy.ui.fragment.DirectoryFragmentTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.ui.fragment.DirectoryFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Chapters that open in their own screens: PDF (course 103), data.zip courseware (104) and web pages. */
@RunWith(RobolectricTestRunner.class)
public class CoursewareTest {

    private final ScreenDriver driver = new ScreenDriver();

    @Before
    public void setUp() throws Exception {
        DirectoryFragmentTest.login(driver);
    }

    @Test
    public void aDownloadedPdfShowsItsPagesAndCountsStudyTime() throws Exception {
        ExpandableListView elv = openDirectory(driver, 103);
        driver.click("tv");
        try {
            DirectoryFragmentTest.idle(driver);
            elv.getChildAt(1).findViewById(R.id.ll_View).performClick();
            driver.settle();
            assertEquals(5, status("103_RES11"));
            elv.getChildAt(1).findViewById(R.id.ll_View).performClick();
            driver.settle();
            assertEquals(PDFActivity.class, driver.current().getClass());
            ListView pages = (ListView) driver.view("lv_pdf");
            assertEquals(2, pages.getAdapter().getCount());
            assertEquals("1/2", ((TextView) driver.view("tv_pdf_page")).getText().toString());
            Thread.sleep(2500); // the study timer runs in real time
            Scorm scorm = MyDbHelper.getInstance(driver.current()).getScormD("103_RES11");
            assertTrue(scorm.getSession_time() + "", scorm.getSession_time() >= 2);
            assertEquals(1, scorm.getLearn_times());
        } finally {
            driver.back();
            driver.click("tv");
            confirm(driver);
        }
    }

    @Test
    public void dataZipCoursewareIsUnzippedAndShown() {
        ExpandableListView elv = openDirectory(driver, 104);
        elv.getChildAt(1).findViewById(R.id.ll_View).performClick();
        driver.settle();
        assertTrue(file("C104", "sco11", "data.xml").exists());
        assertEquals(StudyCourseActivity.class, driver.current().getClass());
        String screen = driver.screen();
        assertTrue(screen, screen.contains("Lecture") && screen.contains("Part 1") && screen.contains("1\n/\n2"));
    }

    @Test
    public void aWebChapterShowsItsPageAndCountsStudyTime() throws Exception {
        openDirectory(driver, 105);
        MyDbHelper db = MyDbHelper.getInstance(driver.current());
        Course course = db.findCourseById(105);
        Scorm scorm = db.getChildScrom("105_RES1").get(0);
        driver.launch(new Intent(RuntimeEnvironment.getApplication(), WebVideoActivity.class)
                .putExtra("scrom", scorm).putExtra("course", course).putExtra("type", 8));
        assertTrue(driver.screen(), driver.screen().contains(scorm.getSco_name()));
        String page = org.robolectric.Shadows.shadowOf((android.webkit.WebView) driver.view("webView")).getLastLoadedUrl();
        assertTrue(page, page.startsWith(ScreenDriver.server().baseUrl() + "/mobilecourse/C105/sco11"));
        Thread.sleep(2500);
        assertTrue(db.getChildScrom("105_RES1").get(0).getSession_time() >= scorm.getSession_time() + 2);
    }
}
