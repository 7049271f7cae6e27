/*
 * Tests the password-change screen against the stub server's user store. Setup logs in as teacher1
 * and launches the screen directly. change fills the old, new and repeated fields and taps the
 * button. Each test then checks the toast or dialog text and the password held in the store.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    private final ScreenDriver driver = new ScreenDriver();
    private Store store;

    @Before
    public void openTheScreen() throws Exception {
        // The store is kept so the tests can read teacher1's stored password and put it back.
        store = ScreenDriver.server().store();
        driver.launch(LoginActivity.class);
        driver.type("et_name", "teacher1");
        driver.type("et_password", "123456");
        driver.click("enter");
        driver.launch(ChangePasswordActivity.class);
    }

    @Test
    public void theServerChangesThePassword() {
        // The finally block restores 123456 even when an assertion fails, so other tests that log
        // in with that password keep working.
        try {
            change("123456", "654321", "654321");
            assertEquals(driver.current().getString(R.string.change_password_ok), ShadowToast.getTextOfLatestToast());
            assertEquals("654321", store.user("teacher1").get("password").getAsString());
        } finally {
            store.user("teacher1").addProperty("password", "123456");
        }
    }

    @Test
    public void aWrongOldPasswordIsRefused() {
        // The old password is wrong, so the server refuses and the stored password is unchanged.
        change("000000", "654321", "654321");
        assertEquals(driver.current().getString(R.string.change_password_err), ShadowToast.getTextOfLatestToast());
        assertEquals("123456", store.user("teacher1").get("password").getAsString());
    }

    @Test
    public void anEmptyOrMismatchedFieldShowsItsDialog() {
        // An empty new password shows a dialog; the screen text is also passed as the assertion
        // message, so a failure shows what was on screen.
        change("123456", "", "654321");
        assertTrue(driver.screen(), driver.screen().contains(driver.current().getString(R.string.change_password)));
        // The two new entries differ only in the last digit, which is enough to show the mismatch
        // dialog and leave the store unchanged.
        change("123456", "654321", "654322");
        assertTrue(driver.screen(), driver.screen().contains(driver.current().getString(R.string.new_again_disaffinity)));
        assertEquals("123456", store.user("teacher1").get("password").getAsString());
    }

    private void change(String old, String now, String again) {
        driver.type("old_password", old);
        driver.type("new_password", now);
        driver.type("again_password", again);
        driver.click("Change_password");
    }
}
