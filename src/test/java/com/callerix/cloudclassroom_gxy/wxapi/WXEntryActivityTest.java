/*
 * Robolectric test that launches WXEntryActivity with WeChat's base-response error code and string
 * extras, once per code, and checks that each launch shows the expected toast and leaves no
 * current activity.
 */
package com.callerix.cloudclassroom_gxy.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.callerix.cloudclassroom_gxy.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** WeChat answers through <package>.wxapi.WXEntryActivity: the result is shown and the screen closes. */
    @Test
    public void shareAnswerIsShownAndTheScreenCloses() {
        // Each row pairs an error code with the exact toast text; only the third row's text
        // carries both the code and the errstr "busy".
        String[][] answers = {{"-2", "分享已取消！"}, {"-4", "分享拒绝！"}, {"-5", "分享失败：-5；errMesg：busy"}};
        for (String[] answer : answers) {
            // The activity is named by a string, so the compiler does not catch a rename of the
            // class or package.
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                    "com.callerix.cloudclassroom_gxy.wxapi.WXEntryActivity")
                    .putExtra("_wxapi_baseresp_errcode", Integer.parseInt(answer[0]))
                    .putExtra("_wxapi_baseresp_errstr", "busy");
            ScreenDriver driver = new ScreenDriver();
            driver.launch(intent);
            assertEquals(answer[1], ShadowToast.getTextOfLatestToast());
            assertNull(driver.current()); // it finished at once
        }
    }
}
