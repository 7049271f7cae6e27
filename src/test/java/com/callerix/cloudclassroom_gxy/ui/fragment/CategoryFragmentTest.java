/*
 * Robolectric tests cover the catalogue fragment after logging in as student1. showTab hosts it in
 * a plain FragmentActivity and stores that activity in host; view and click look up views in host,
 * so showTab must run first. The tests switch between the two tabs, the categories, and the year
 * and micro filters, open a subject's course list, and show the fragment again with the network
 * off to read the stored copy.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.callerix.cloudclassroom_gxy.ui.CategoryActivityTest;
import com.callerix.cloudclassroom_gxy.ui.CourseListActivity;
import com.callerix.cloudclassroom_gxy.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** MainActivity's catalogue tab, hosted as MainActivity's tab host would show it, after logging in. */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    private final ScreenDriver driver = new ScreenDriver();
    /**
     * host is set only by showTab, and each call replaces it with a new activity.
     */
    private FragmentActivity host;

    @Before
    public void logIn() throws Exception {
        ScreenDriver.server();
        driver.launch(LoginActivity.class);
        driver.type("et_name", "student1");
        driver.type("et_password", "123456");
        driver.click("enter");
    }

    private void showTab() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views can be found before the settle waits
        // for its loads.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CategoryFragment()).commitNow();
        driver.settle();
    }

    private View view(int id) {
        return host.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        driver.settle();
    }

    private List<String> categories() {
        // The name lists are read with CategoryActivityTest's helper, the same way as for the
        // activity version of the catalogue.
        return CategoryActivityTest.names((AdapterView<?>) view(R.id.gv_category));
    }

    private List<String> subjects() {
        return CategoryActivityTest.names((AdapterView<?>) view(R.id.listView));
    }

    @Test
    public void tabsAndCategoriesChooseTheSubjects() {
        showTab();
        assertEquals(Arrays.asList("临床医学", "护理"), categories());
        // The first tab starts with its first category chosen, so the subjects are those of 临床医学.
        assertEquals(Arrays.asList("内科", "急救微课"), subjects());
        click(R.id.rl_2);
        // The second tab has one category, whose single subject is 医学人文.
        assertEquals(Arrays.asList("名家讲坛"), categories());
        assertEquals(Arrays.asList("医学人文"), subjects());
        click(R.id.rl_1);
        ((AdapterView<?>) view(R.id.gv_category)).performItemClick(null, 1, 0);
        driver.settle();
        // Back on the first tab, choosing category 1 (护理) shows its subjects.
        assertEquals(Arrays.asList("护理规范"), subjects());
    }

    @Test
    public void yearAndMicroFiltersNarrowTheList() {
        showTab();
        click(R.id.tv_mic_class);
        // The micro filter keeps only micro-course subjects.
        assertEquals(Arrays.asList("急救微课"), subjects());
        click(R.id.tv_all);
        ((LinearLayout) view(R.id.hsv_content)).getChildAt(1).performClick();
        assertEquals(new ArrayList<String>(), subjects());
    }

    @Test
    public void aSubjectOpensItsCourseList() {
        showTab();
        click(R.id.rl_2);
        ((ListView) view(R.id.listView)).performItemClick(null, 1, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CourseListActivity.class.getName(), intent.getComponent().getClassName());
        // A subject from the second tab opens the course list with type 12, subject 8 and its
        // name.
        assertEquals(12, intent.getIntExtra("type", -1));
        assertEquals(8, intent.getIntExtra("subject_id", -1));
        assertEquals("医学人文", intent.getStringExtra("name"));
    }

    @Test
    public void offlineShowsTheStoredCopy() {
        showTab();
        // The first showTab fetched and stored the catalogue; its host is finished before the
        // network goes off.
        host.finish();
        // The network is switched off through the driver's current activity, which is the one left
        // after the login.
        CategoryActivityTest.networkOff(driver.current());
        // Showing the tab again without network must reproduce the same lists from the stored
        // copy.
        showTab();
        assertEquals(Arrays.asList("临床医学", "护理"), categories());
        assertEquals(Arrays.asList("内科", "急救微课"), subjects());
    }
}
