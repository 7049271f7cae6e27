/*
 * Robolectric tests for chapters that open their own screens. They use DirectoryFragmentTest
 * helpers to log in, open a course's directory, read download status and confirm dialogs. The PDF
 * and web tests elect the course first and drop it again in finally through leaveAndDrop. They
 * then check that one visit lasting at least the real elapsed time was recorded in the local scorm
 * row. The data.zip test opens the directory without electing.
 */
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

import java.util.function.Supplier;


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
        ExpandableListView elv = elect(103);
        try {
            // The first tap leaves the chapter's download status at 5; only the second tap opens
            // PDFActivity.
            tapFirstChapter(elv);
            assertEquals(5, status("103_RES11"));
            tapFirstChapter(elv);
            assertEquals(PDFActivity.class, driver.current().getClass());
            ListView pages = (ListView) driver.view("lv_pdf");
            // The PDF has two pages, so the page label reads 1/2.
            assertEquals(2, pages.getAdapter().getCount());
            assertEquals("1/2", ((TextView) driver.view("tv_pdf_page")).getText().toString());
            // PDF study time is kept in the row getScormD returns for 103_RES11.
            assertOneVisitCounted(() -> MyDbHelper.getInstance(driver.current()).getScormD("103_RES11"));
        } finally {
            leaveAndDrop();
        }
    }

    @Test
    public void dataZipCoursewareIsUnzippedAndShown() {
        tapFirstChapter(openDirectory(driver, 104));
        // Unzipping puts data.xml under the course's sco11 directory before the screen opens.
        assertTrue(file("C104", "sco11", "data.xml").exists());
        assertEquals(StudyCourseActivity.class, driver.current().getClass());
        String screen = driver.screen();
        // The page counter appears in the screen text as 1, / and 2 on separate lines.
        assertTrue(screen, screen.contains("Lecture") && screen.contains("Part 1") && screen.contains("1\n/\n2"));
    }

    @Test
    public void aWebChapterShowsItsPageAndCountsStudyTime() throws Exception {
        ExpandableListView elv = elect(106);
        try {
            tapFirstChapter(elv);
            assertEquals(WebVideoActivity.class, driver.current().getClass());
            assertTrue(driver.screen(), driver.screen().contains("告知坏消息"));
            String page = CourseScreens.loadedPage(driver);
            // The web chapter loads from the server's mobilecourse path, not from a local file.
            assertEquals(ScreenDriver.server().baseUrl() + "/mobilecourse/C106/sco11/index.html", page);
            assertTrue(ScreenDriver.page(page).contains("网页课件"));
            // Web study time is kept on the first child scorm of 106_RES1.
            assertOneVisitCounted(() -> MyDbHelper.getInstance(driver.current()).getChildScorm("106_RES1").get(0));
        } finally {
            leaveAndDrop();
        }
    }

    /** Opens the course's directory and elects the course there. */
    private ExpandableListView elect(int courseId) {
        ExpandableListView elv = openDirectory(driver, courseId);
        // "tv" elects the course; idle lets the server's reply arrive before the test goes on.
        driver.click("tv");
        DirectoryFragmentTest.idle(driver);
        return elv;
    }

    private void tapFirstChapter(ExpandableListView elv) {
        // Child 1 of the flattened list is the first chapter row under the first group.
        elv.getChildAt(1).findViewById(R.id.ll_View).performClick();
        driver.settle();
    }

    /** Lets the chapter's study timer run, then checks that one visit of at least 2 s was counted. */
    private static void assertOneVisitCounted(Supplier<Scorm> scorm) throws InterruptedException {
        Thread.sleep(2500); // the study timer runs in real time
        Scorm counted = scorm.get();
        // At least 2 s must be counted after a 2.5 s wait, with exactly one visit.
        assertTrue(counted.getSession_time() + "", counted.getSession_time() >= 2);
        assertEquals(1, counted.getLearn_times());
    }

    /** Back from the chapter's screen to the course, and drops the course again after confirming. */
    private void leaveAndDrop() {
        // Back returns to the course screen, where "tv" now drops the course and confirm accepts
        // the dialog.
        driver.back();
        driver.click("tv");
        confirm(driver);
    }
}
