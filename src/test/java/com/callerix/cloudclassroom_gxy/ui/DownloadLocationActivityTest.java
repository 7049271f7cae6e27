/*
 * Checks that the download-location screen offers a removable card and saves the user's storage
 * choice in the "config" preferences. The WithCard shadow adds a mounted second storage, which
 * lets the card row appear. The test logs in as student1 and opens the screen. It then taps the
 * two checkboxes in turn and reads "isStorage" after each tap.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.callerix.cloudclassroom_gxy.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadLocationActivityTest.WithCard.class)
public class DownloadLocationActivityTest {

    /** A device with a mounted removable card (Robolectric's context names one storage only). */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class WithCard extends ShadowContextImpl {
        /**
         * Returns the usual external files directory followed by a second directory that is
         * registered as external and marked mounted. Any code that counts the entries of
         * getExternalFilesDirs therefore sees two storages.
         */
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            File card = ShadowEnvironment.addExternalDir("card");
            ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
            return new File[] {getExternalFilesDir(type), card};
        }
    }

    private final ScreenDriver driver = new ScreenDriver();

    @Test
    public void theChosenStorageIsKept() throws Exception {
        // The returned server is not used here. The call is made before any screen is launched,
        // and the tests that rely on the server's data call it first in the same way.
        ScreenDriver.server();
        driver.launch(LoginActivity.class);
        driver.type("et_name", "student1");
        driver.type("et_password", "123456");
        driver.click("enter");
        driver.launch(DownloadLocationActivity.class);
        // isShown is true only if the row and every one of its ancestors are visible. This shows
        // that the screen picked up the card from the shadow.
        assertTrue(driver.view("rl_sd_storage").isShown());
        SharedPreferences sp = driver.current().getSharedPreferences("config", Context.MODE_PRIVATE);
        driver.click("cb2");
        // Each getBoolean default is the opposite of the expected value. The assertion therefore
        // fails if the click wrote nothing, and not only if it wrote the wrong value.
        assertFalse(sp.getBoolean("isStorage", true));
        driver.click("cb");
        assertTrue(sp.getBoolean("isStorage", false));
    }
}
