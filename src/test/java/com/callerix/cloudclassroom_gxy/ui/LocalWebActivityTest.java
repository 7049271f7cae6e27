/*
 * Checks that the first three home tiles each open the local web screen with their own title. It
 * also checks that they load the information list of type 1, 2 or 3 from the server. The test logs
 * in, then walks the tiles in order and returns home with the back icon after each one.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class LocalWebActivityTest {

    private final ScreenDriver driver = new ScreenDriver();

    @Test
    public void homeTilesOpenTheirInformationPages() throws Exception {
        ScreenDriver.server();
        driver.launch(LoginActivity.class);
        driver.type("et_name", "student1");
        driver.type("et_password", "123456");
        driver.click("enter");
        int[] names = {R.string.home_01, R.string.home_02, R.string.home_03};
        // shown is indexed in step with names, so tile i must show names[i] and its page must
        // contain shown[i].
        String[] shown = {"欢迎使用云课堂", "内科学基础 课程考试", "护理进修班 网络培训"};
        for (int tile = 0; tile < 3; tile++) {
            driver.item("mainGridView", tile);
            assertEquals(LocalWebActivity.class, driver.current().getClass());
            assertTrue(driver.screen().contains(driver.current().getString(names[tile])));
            String url = shadowOf((WebView) driver.view("webView")).getLastLoadedUrl();
            // The type is the tile index plus one, so tile 0 loads type=1 and tile 2 loads type=3.
            assertTrue(url, url.endsWith("/portal/info!mobileInfoList.do?type=" + (tile + 1)));
            assertTrue(ScreenDriver.page(url).contains(shown[tile]));
            // Going back returns to the home grid, which the next pass needs in order to tap the
            // next tile.
            driver.click("iv_back");
        }
    }
}
