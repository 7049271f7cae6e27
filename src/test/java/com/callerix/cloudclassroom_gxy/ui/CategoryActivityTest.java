/*
 * Drives the course catalogue through ScreenDriver against the stub server. Before each test it
 * logs in as student1 and opens home tile 3. The names helper reads item names out of a grid or
 * list adapter with headers skipped. networkOff makes a context's ConnectivityManager report no
 * connection. The tests cover the two tabs, category picking, the micro and year filters with
 * their floating-header popup, the intents for opening a subject, and reopening the catalogue
 * offline.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.callerix.cloudclassroom_gxy.bean.Category;
import com.callerix.cloudclassroom_gxy.bean.Subject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The course catalogue (home tile 3) against the server's category groups and subjects. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    /**
     * JUnit builds a new instance for each test, so every test gets a fresh driver.
     */
    private final ScreenDriver driver = new ScreenDriver();

    @Before
    public void openCatalogue() throws Exception {
        // Called for its side effect of having the stub server ready before login; the returned
        // value is not used here.
        ScreenDriver.server();
        driver.launch(LoginActivity.class);
        driver.type("et_name", "student1");
        driver.type("et_password", "123456");
        driver.click("enter");
        driver.item("mainGridView", 3);
    }

    /** The names of an adapter's items (categories or subjects), headers left out. */
    public static List<String> names(AdapterView<?> view) {
        // A ListView with header views wraps its adapter in HeaderViewListAdapter; unwrapping
        // keeps headers out of both the count and the positions.
        Adapter adapter = view.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Anything that is not a Category is cast to Subject, so an adapter holding any other
            // type throws ClassCastException.
            out.add(item instanceof Category ? ((Category) item).getName() : ((Subject) item).getName());
        }
        return out;
    }

    /** As a phone without a connection: no active network; mobile and Wi-Fi known but disconnected. */
    public static void networkOff(Context context) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // A null active network alone is not enough for code that checks each type: the per-type
        // entries below are set to DISCONNECTED too, so both kinds of lookup see the device as
        // offline.
        cm.setActiveNetworkInfo(null);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            cm.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    NetworkInfo.State.DISCONNECTED));
        }
    }

    private List<String> categories() {
        return names((AdapterView<?>) driver.view("gv_category"));
    }

    private List<String> subjects() {
        return names((AdapterView<?>) driver.view("listView"));
    }

    @Test
    public void tabsSwitchTheCategoryGroups() {
        // The first tab is selected on opening and shows two categories.
        assertEquals(Arrays.asList("临床医学", "护理"), categories());
        driver.click("rl_2");
        assertEquals(Arrays.asList("名家讲坛"), categories());
        // On the second tab the category area is hidden, while its grid still holds that tab's
        // single category.
        assertEquals(View.GONE, driver.view("rl_cate").getVisibility());
        assertEquals(Arrays.asList("医学人文"), subjects());
        driver.click("rl_1");
        assertEquals(Arrays.asList("临床医学", "护理"), categories());
        assertEquals(Arrays.asList("内科", "急救微课"), subjects());
    }

    @Test
    public void pickingACategoryShowsItsSubjects() {
        // Position 1 is the second category, and its one subject replaces the list.
        driver.item("gv_category", 1);
        assertEquals(Arrays.asList("护理规范"), subjects());
    }

    @Test
    public void yearAndMicroFiltersNarrowTheList() {
        driver.click("tv_mic_class");
        assertEquals(Arrays.asList("急救微课"), subjects());
        driver.click("tv_all");
        assertEquals(Arrays.asList("内科", "急救微课"), subjects());
        // Both views are captured before the popup opens, because the filters are moved into the
        // popup and these references are used after that.
        LinearLayout years = (LinearLayout) driver.view("hsv_content");
        View gridInHeader = driver.view("gv_category");
        // The floating header's popup holds the same filters, taken out of the list header.
        driver.click("ll_suspension");
        // An empty add_ll shows that the filter views left the list header for the popup.
        assertEquals(0, ((LinearLayout) driver.view("add_ll")).getChildCount());
        // Child 1 of the year strip is last year, as the label checked below shows; settle lets
        // the reload finish, and no subject matches that year.
        years.getChildAt(1).performClick();
        driver.settle();
        assertEquals(new ArrayList<String>(), subjects());
        // The label joins the category, the year and the micro filter with " · ", so it follows
        // the current calendar year.
        assertEquals("临床医学 · " + (java.time.Year.now().getValue() - 1) + "年 · 全部",
                ((TextView) driver.view("tv_suspension")).getText().toString());
        // Picking a category there closes the popup and puts the filters back into the list header.
        ((AdapterView<?>) gridInHeader).performItemClick(null, 0, 0);
        driver.settle();
        assertEquals(1, ((LinearLayout) driver.view("add_ll")).getChildCount());
    }

    @Test
    public void aSubjectOpensItsCourseList() {
        ListView list = (ListView) driver.view("listView");
        // A tap on the header's free space opens nothing.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(driver.current()).getNextStartedActivity());
        // Position 1 is the first subject under the header.
        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(driver.current()).getNextStartedActivity();
        assertEquals(CourseListActivity.class.getName(), intent.getComponent().getClassName());
        // On the first tab the intent carries type 8 and a fixed title; on the second tab it
        // carries type 12 and the subject's own name as the title.
        assertEquals(8, intent.getIntExtra("type", -1));
        assertEquals(5, intent.getIntExtra("subject_id", -1));
        assertEquals("课程列表", intent.getStringExtra("name"));
        driver.click("rl_2");
        list.performItemClick(null, 1, 0);
        intent = shadowOf(driver.current()).getNextStartedActivity();
        assertEquals(12, intent.getIntExtra("type", -1));
        assertEquals(8, intent.getIntExtra("subject_id", -1));
        assertEquals("医学人文", intent.getStringExtra("name"));
    }

    @Test
    public void offlineShowsTheStoredCopy() {
        // Going back to home lets the catalogue be launched again under offline conditions; the
        // stored copy it must show is the one saved by the online visit in the setup.
        driver.click("iv_back");
        assertEquals(HomePageActivity.class, driver.current().getClass());
        networkOff(driver.current());
        driver.item("mainGridView", 3);
        assertEquals(CategoryActivity.class, driver.current().getClass());
        assertEquals(Arrays.asList("临床医学", "护理"), categories());
        assertEquals(Arrays.asList("内科", "急救微课"), subjects());
    }
}
