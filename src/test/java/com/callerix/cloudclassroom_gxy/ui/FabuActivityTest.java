/*
 * Checks that a class teacher can publish a notice from the notification screen, and that empty
 * content is refused with the content_not_null message. The test reads the stub store's live
 * "notices" array before and after publishing. It then removes whatever was appended, so other
 * tests see the store unchanged.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FabuActivityTest {

    private final ScreenDriver driver = new ScreenDriver();

    @Test
    public void aClassTeacherPublishesANoticeButNotAnEmptyOne() throws Exception {
        // This is the store's own array, not a snapshot. A publish shows up in it directly, and
        // removing entries restores the shared state.
        JsonArray notices = ScreenDriver.server().store().entries("social", "notices");
        int size = notices.size();
        driver.launch(LoginActivity.class);
        driver.type("et_name", "teacher1");
        driver.type("et_password", "123456");
        driver.click("enter");
        // The extras open the screen for class 8 with publishing enabled. relation_id is the value
        // the published notice must carry.
        driver.launch(new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("relation_id", "cls-8").putExtra("class_id", "8").putExtra("fabu", true));
        driver.click("iv_fabu");
        driver.click("tv_fabu");
        String empty = driver.current().getString(R.string.content_not_null);
        assertTrue(driver.screen(), driver.screen().contains(empty));
        try {
            driver.type("et_advise", "下周一集中考核");
            driver.click("tv_fabu");
            assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
            assertEquals(NotificationActivity.class, driver.current().getClass());
            assertEquals(size + 1, notices.size());
            // The new notice is appended at index size, and its uuid must equal the relation_id
            // passed in the intent.
            assertEquals("cls-8", notices.get(size).getAsJsonObject().get("uuid").getAsString());
        } finally {
            // Removing at index size until the array is back to its old length deletes every entry
            // the test added, even if a publish happened more than once.
            while (notices.size() > size) {
                notices.remove(size);
            }
        }
    }
}
