package com.callerix.cloudclassroom_gxy.ui;

import static com.callerix.cloudclassroom_gxy.ui.fragment.DirectoryFragmentTest.confirm;
import static com.callerix.cloudclassroom_gxy.ui.fragment.DirectoryFragmentTest.file;
import static com.callerix.cloudclassroom_gxy.ui.fragment.DirectoryFragmentTest.openDirectory;
import static com.callerix.cloudclassroom_gxy.ui.fragment.DirectoryFragmentTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.ui.fragment.DirectoryFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Chapters that open in their own screens: PDF (course 103), data.zip courseware (104) and web pages (106). */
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
        ExpandableListView elv = openDirectory(driver, 106);
        driver.click("tv");
        try {
            DirectoryFragmentTest.idle(driver);
            elv.getChildAt(1).findViewById(R.id.ll_View).performClick();
            driver.settle();
            assertEquals(WebVideoActivity.class, driver.current().getClass());
            assertTrue(driver.screen(), driver.screen().contains("告知坏消息"));
            String page = CourseScreens.loadedPage(driver);
            assertEquals(ScreenDriver.server().baseUrl() + "/mobilecourse/C106/sco11/index.html", page);
            try (java.io.InputStream in = new java.net.URL(page).openStream()) {
                assertTrue(new String(in.readAllBytes(), "UTF-8").contains("网页课件"));
            }
            Thread.sleep(2500); // the study timer runs in real time
            Scorm scorm = MyDbHelper.getInstance(driver.current()).getChildScrom("106_RES1").get(0);
            assertTrue(scorm.getSession_time() + "", scorm.getSession_time() >= 2);
            assertEquals(1, scorm.getLearn_times());
        } finally {
            driver.back();
            driver.click("tv");
            confirm(driver);
        }
    }
}
