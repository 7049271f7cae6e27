/*
 * Robolectric tests log in through the login screen against the stub server. Each test then
 * launches a screen that the recommendations tab opens, taps an entry and checks which screen it
 * started and with which int extras.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.callerix.cloudclassroom_gxy.ScreenDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens that only the recommendations tab opens: micro-courses, a category's subjects, all teachers. */
@RunWith(RobolectricTestRunner.class)
public class RecommendScreensTest {

    private final ScreenDriver driver = new ScreenDriver();

    @Before
    public void setUp() throws Exception {
        // The call is made only for its effect of having the stub server ready before the login
        // request.
        ScreenDriver.server();
        driver.launch(LoginActivity.class);
        driver.type("et_name", "student1");
        driver.type("et_password", "123456");
        driver.click("enter");
    }

    private void assertOpened(Class<?> screen, String extra, int value) {
        assertEquals(screen, driver.current().getClass());
        // A default of -1 makes a missing extra fail the comparison instead of reading as 0.
        assertEquals(value, driver.current().getIntent().getIntExtra(extra, -1));
    }

    @Test
    public void microCourseSubjectsOpenTheirCourses() {
        // The user id is passed as a String extra here.
        driver.launch(new Intent(RuntimeEnvironment.getApplication(), MicroActivity.class).putExtra("user_id", "1001"));
        assertTrue(driver.screen(), driver.screen().contains("急救微课"));
        driver.item("listView", 0);
        // The first micro-course subject opens the course list for subject 6, and the next
        // assertion checks its list type of 8.
        assertOpened(CourseListActivity.class, "subject_id", 6);
        assertEquals(8, driver.current().getIntent().getIntExtra("type", -1));
    }

    @Test
    public void aCategorysSubjectsOpenTheirCourses() {
        driver.launch(new Intent(RuntimeEnvironment.getApplication(), RecommendSubjectActivity.class)
                .putExtra("name", "临床医学").putExtra("category_id", "1"));
        assertTrue(driver.screen(), driver.screen().contains("内科"));
        // The second row of the category's subjects is expected to lead to the same subject 6 and
        // type 8 as the micro-course test.
        driver.item("listView", 1);
        assertOpened(CourseListActivity.class, "subject_id", 6);
        assertEquals(8, driver.current().getIntent().getIntExtra("type", -1));
    }

    @Test
    public void allTeachersAreGroupedByTypeAndOpenTheirCourses() {
        driver.launch(TeacherMoreActivity.class);
        RecyclerView teachers = (RecyclerView) driver.view("recyclerView");
        assertEquals(6, teachers.getAdapter().getItemCount());
        // The first of the six rows does not navigate, which is consistent with a group header, so
        // the screen stays TeacherMoreActivity.
        teachers.findViewHolderForAdapterPosition(0).itemView.performClick();
        driver.settle();
        assertEquals(TeacherMoreActivity.class, driver.current().getClass());
        teachers.findViewHolderForAdapterPosition(1).itemView.performClick();
        driver.settle();
        // The second row opens teacher 1's courses with list type 11.
        assertOpened(CourseListActivity.class, "teacher_id", 1);
        assertEquals(11, driver.current().getIntent().getIntExtra("type", -1));
    }
}
