/*
 * Tests the learning centre's lists as seen by student1. It checks the current courses and the one
 * a tap opens, completed courses split by year tab, and the learning record for the chosen year.
 * setUp logs in and opens grid item 5, and each test then picks one entry of item_list.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.ScreenDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LearnCenterActivityTest {

    private final ScreenDriver driver = new ScreenDriver();

    @Before
    public void setUp() throws Exception {
        ScreenDriver.server();
        driver.launch(LoginActivity.class);
        driver.type("et_name", "student1");
        driver.type("et_password", "123456");
        driver.click("enter");
        driver.item("mainGridView", 5);
    }

    @Test
    public void myCoursesListTheCurrentCoursesAndOpenTheTappedOne() {
        driver.item("item_list", 0);
        // Rows come from CourseListActivityTest.rows as name plus progress percent. 内科学基础 at 33.3%
        // is course 101.
        assertEquals("[心电图微阅读 0.0%, 内科学基础 33.3%]", CourseListActivityTest.rows(driver));
        AdapterView<?> list = (AdapterView<?>) driver.view("delListView");
        // Row 1 is tapped with position 1 and id 1, and the intent it starts must carry course_id
        // 101.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(driver.current()).getNextStartedActivity();
        assertEquals(CourseDetailOneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("course_id", 0));
    }

    @Test
    public void completedCoursesAreListedByYearTab() {
        driver.item("item_list", 1);
        // The first tab is labelled for the current year and the second for the year before,
        // computed from the device clock.
        assertTrue(driver.screen(), driver.screen().contains("本年度\n" + (Calendar.getInstance().get(Calendar.YEAR) - 1) + "年"));
        ViewGroup tabs = (ViewGroup) driver.view("hsv_content");
        // The current year has no completed course. The second tab lists 急救技能 at 100%.
        assertEquals("[]", CourseListActivityTest.rows(driver));
        tabs.getChildAt(1).performClick();
        assertEquals("[急救技能 100.0%]", CourseListActivityTest.rows(driver));
    }

    @Test
    public void learningRecordShowsTheHoursOfTheChosenYear() {
        driver.item("item_list", 2);
        // The fields are read in this order: yd_bx, yd_xx, yd_tol, pc_bx, pc_xx, pc_tol, noti.
        // Each total is the sum of the two before it, for example 4 + 2 = 6, and the result is
        // 不合格.
        assertEquals("0 0 0 4 2 6 不合格", record());
        ((ViewGroup) driver.view("hsv_content")).getChildAt(1).performClick();
        driver.settle();
        // For the previous year the sums are 0 + 2 = 2 and 6 + 3 = 9, and the result changes to
        // 合格.
        assertEquals("0 2 2 6 3 9 合格", record());
    }

    private String record() {
        StringBuilder sb = new StringBuilder();
        for (String id : new String[]{"yd_bx", "yd_xx", "yd_tol", "pc_bx", "pc_xx", "pc_tol", "noti"}) {
            // A space goes before each field except the first, so seven fields give six
            // separators.
            sb.append(sb.length() == 0 ? "" : " ").append(((TextView) driver.view(id)).getText());
        }
        return sb.toString();
    }
}
