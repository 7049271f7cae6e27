/*
 * Checks sharing from the micro-reading page of course 102. The test opens the course, switches to
 * the extensive tab, and taps row 2 of that fragment's list. It then presses share and expects the
 * success toast, the same screen still current, and the page URL for reading mr12 under the
 * server's base URL.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.callerix.cloudclassroom_gxy.ui.fragment.MiniReadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MiniReadActivityTest {

    private final ScreenDriver driver = new ScreenDriver();

    /** A shared page goes to WeChat, whose answer comes back through WXEntryActivity. */
    @Test
    public void sharingAPageGoesThroughWeChat() throws Exception {
        CourseScreens.open(driver, 102);
        CourseScreens.tab(driver, "id_extensive_tv");
        CourseScreens.tap(driver, (AbsListView) CourseScreens.fragment(driver, MiniReadFragment.class).getView()
                .findViewById(R.id.elv_list), 2);
        // The title bar text shows 微阅读 followed by the 分享 action.
        assertTrue(driver.screen(), driver.screen().contains("微阅读\n分享\n"));
        driver.click("tv_right");
        // showedToast matches any toast shown so far, not only the latest one.
        assertTrue(ShadowToast.showedToast("分享成功！"));
        assertEquals(MiniReadActivity.class, driver.current().getClass());
        // The loaded page is built from the server's base URL, course number C102 and the read
        // page mr12.
        assertEquals(ScreenDriver.server().baseUrl() + "/mobilecourse/C102/read/mr12.html",
                CourseScreens.loadedPage(driver));
    }
}
