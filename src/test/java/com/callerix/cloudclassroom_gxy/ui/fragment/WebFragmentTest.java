/*
 * Robolectric test that opens course 102's screens through ScreenDriver and switches to the
 * id_notes_tv tab. It then checks that WebFragment's WebView last loaded the course's index page
 * from the test server, and that this page holds the expected text.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.callerix.cloudclassroom_gxy.ui.CourseScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    /** The courseware-7 web tab shows the course's index page from the course server. */
    @Test
    public void theWebTabShowsTheCoursePage() throws Exception {
        ScreenDriver driver = new ScreenDriver();
        CourseScreens.open(driver, 102);
        CourseScreens.tab(driver, "id_notes_tv");
        // The fragment's root view is cast straight to WebView, so any other view type fails the
        // test with a ClassCastException.
        WebView web = (WebView) CourseScreens.fragment(driver, WebFragment.class).getView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(ScreenDriver.server().baseUrl() + "/mobilecourse/C102/index.html", url);
        assertTrue(ScreenDriver.page(url).contains("心电图的导联"));
    }
}
