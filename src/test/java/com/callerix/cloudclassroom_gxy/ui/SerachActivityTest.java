/*
 * Robolectric tests drive course search through ScreenDriver against the stub server. Before each
 * test, openSearch logs in, opens the catalogue from the fourth main-grid entry and taps its
 * search icon. search() submits a keyword and settles, and results() reads course names back from
 * listView2's adapter. The navigation test also reads the screen's popupwindow field directly to
 * reach the year, type and channel lists.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;

import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.callerix.cloudclassroom_gxy.bean.Channel1;
import com.callerix.cloudclassroom_gxy.bean.DownCourse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Course search, opened from the catalogue's search icon, against search.do and the course navigation lists. */
@RunWith(RobolectricTestRunner.class)
public class SerachActivityTest {

    private final ScreenDriver driver = new ScreenDriver();

    @Before
    public void openSearch() throws Exception {
        ScreenDriver.server();
        driver.launch(LoginActivity.class);
        driver.type("et_name", "student1");
        driver.type("et_password", "123456");
        driver.click("enter");
        // Index 3 of the main grid opens CategoryActivity, whose search icon leads here; the
        // cancel test returns to that screen.
        driver.item("mainGridView", 3);
        driver.click("iv_search");
        assertEquals(SerachActivity.class, driver.current().getClass());
    }

    private void search(String keyword) {
        ((SearchView) driver.view("search")).setQuery(keyword, true);
        // The search goes to the server, so the driver waits for the reply before the list is
        // read.
        driver.settle();
    }

    private List<String> results() {
        ListView list = (ListView) driver.view("listView2");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a DownCourse, and only its course name is compared.
            out.add(((DownCourse) list.getAdapter().getItem(i)).getCourse_name());
        }
        return out;
    }

    @Test
    public void aKeywordListsTheMatchingCourses() {
        search("李明");
        // The keyword 李明 matches two courses on the stub server, listed in server order.
        assertEquals(Arrays.asList("内科学基础", "护理规范手册"), results());
    }

    @Test
    public void aResultOpensTheCourse() {
        search("心电图");
        ((ListView) driver.view("listView2")).performItemClick(null, 0, 0);
        Intent intent = shadowOf(driver.current()).getNextStartedActivity();
        assertEquals(CourseDetailOneActivity.class.getName(), intent.getComponent().getClassName());
        // The first result for 心电图 starts the course detail with course_id 102; the activity is
        // only recorded and not opened.
        assertEquals(102, intent.getIntExtra("course_id", -1));
    }

    @Test
    public void cancelClosesTheScreen() {
        driver.click("tv_cancel");
        assertEquals(CategoryActivity.class, driver.current().getClass());
    }

    @Test
    public void anEmptyResultShowsAnEmptyList() {
        search("李明");
        // A non-empty search comes first, so an empty answer must clear the earlier rows rather
        // than leave them.
        search("没有这门课");
        assertEquals(new ArrayList<String>(), results());
        // No toast is shown for an empty result, and the screen stays open.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(SerachActivity.class, driver.current().getClass());
    }

    /** The navigation is hidden at start; shown, it lists by year, by required/elective and by channel. */
    @Test
    public void theCourseNavigationListsByYearTypeAndChannel() {
        // The entry is made visible by hand because it starts hidden.
        driver.view("tv_coursenavigation").setVisibility(View.VISIBLE);
        driver.click("tv_coursenavigation");
        PopupWindow popup = ((SerachActivity) driver.current()).popupwindow;
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        AdapterView<?> channels = (AdapterView<?>) content.findViewById(R.id.subjectlist);
        assertEquals("精品课程", ((Channel1) channels.getAdapter().getItem(0)).getChannel_name());
        // The job list is filled from a separate channel list, whose first entry is 岗位培训.
        assertEquals("岗位培训", ((Channel1) ((AdapterView<?>) content.findViewById(R.id.joblist)).getAdapter().getItem(0))
                .getChannel_name());
        TextView lastYear = (TextView) content.findViewById(R.id.year02);
        // year02 holds the current year minus one, computed from the clock when the test runs.
        assertEquals(String.valueOf(Year.now().getValue() - 1), lastYear.getText().toString());
        lastYear.performClick();
        driver.settle();
        // Choosing a year closes the popup and reloads the results for that year.
        assertFalse(popup.isShowing());
        assertEquals(Arrays.asList("急救技能", "医患沟通"), results());
        // The popup's views remain usable after it closes, so required courses and a channel are
        // chosen through the same content view.
        content.findViewById(R.id.requiredCourse).performClick();
        driver.settle();
        assertEquals(Arrays.asList("内科学基础", "护理规范手册"), results());
        channels.performItemClick(null, 0, 0);
        driver.settle();
        // Tapping channel 0 (精品课程) narrows the list to three courses.
        assertEquals(Arrays.asList("内科学基础", "心电图微阅读", "医学伦理"), results());
    }
}
