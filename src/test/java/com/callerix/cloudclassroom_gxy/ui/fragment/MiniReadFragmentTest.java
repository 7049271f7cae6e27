/*
 * Checks course 102's reading tab: the groups and children are read from the rendered screen, and
 * tapping an entry either opens the reading screen at the matching stub-server page or keeps the
 * course screen.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.callerix.cloudclassroom_gxy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_gxy.ui.CourseScreens;
import com.callerix.cloudclassroom_gxy.ui.MiniReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiniReadFragmentTest {

    private final ScreenDriver driver = new ScreenDriver();

    /** Groups and their children from microreading.xml; a child, or a group without children, opens its page. */
    @Test
    public void aChildOrAChildlessGroupOpensItsPage() throws Exception {
        CourseScreens.open(driver, 102);
        CourseScreens.tab(driver, "id_extensive_tv");
        String screen = driver.screen();
        assertTrue(screen, screen.contains("阅读材料\n"));
        assertTrue(screen.contains("正常心电图要点\n2\n常见心律失常\n学习指南\n"));

        // Position 1 is a child row; it opens the reading screen at its page under the course's
        // read folder.
        click(1);
        assertEquals(MiniReadActivity.class, driver.current().getClass());
        assertTrue(driver.screen().contains("微阅读\n分享\n"));
        assertEquals(ScreenDriver.server().baseUrl() + "/mobilecourse/C102/read/mr11.html", CourseScreens.loadedPage(driver));
        driver.click("iv_back");

        // Position 0 is a group with children, so tapping it keeps the course screen.
        click(0);
        assertEquals(CourseDetailOneActivity.class, driver.current().getClass());
        // Positions are flat list positions, so they depend on which groups are expanded when the
        // tap happens.
        click(3);
        assertTrue(driver.screen().contains("学习指南\n分享\n"));
        assertEquals(ScreenDriver.server().baseUrl() + "/mobilecourse/C102/read/guide.html", CourseScreens.loadedPage(driver));
    }

    private void click(int position) {
        // The list is looked up in the live MiniReadFragment at each call, so taps go to the list
        // of the current course screen.
        CourseScreens.tap(driver, (AbsListView) CourseScreens.fragment(driver, MiniReadFragment.class).getView()
                .findViewById(R.id.elv_list), position);
    }
}
