/*
 * Checks the home screen that a successful login as student1 reaches. It checks that the user's
 * courses are written to the database and that all seven tiles show. It also checks that the
 * update prompt appears only once the stub store reports a newer version. Finally, it checks that
 * setting the account status to 0 on the server sends the running app back to login with a toast.
 * Each test that changes the shared store resets it in finally.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    private final ScreenDriver driver = new ScreenDriver();
    private Store store;

    @Before
    public void logIn() throws Exception {
        store = ScreenDriver.server().store();
        driver.launch(LoginActivity.class);
        driver.type("et_name", "student1");
        driver.type("et_password", "123456");
        driver.click("enter");
    }

    @Test
    public void loginStoresTheUsersCoursesAndShowsTheTiles() {
        MyDbHelper db = MyDbHelper.getInstance(driver.current());
        // Courses 101, 102 and 104 must all be saved by the login, and course 104 must keep its
        // course number.
        assertTrue(db.isUserCourseHave(101) && db.isUserCourseHave(102) && db.isUserCourseHave(104));
        assertEquals("C104", db.findCourseById(104).getCourse_no());
        String screen = driver.screen();
        for (int tile : new int[] {R.string.home_01, R.string.home_02, R.string.home_03, R.string.home_04,
                R.string.home_05, R.string.home_06, R.string.home_07}) {
            assertTrue(screen, screen.contains(driver.current().getString(tile)));
        }
    }

    @Test
    public void theUpdateCheckAsksOnlyWhenTheServerHasANewerVersion() {
        assertEquals(HomePageActivity.class, driver.current().getClass());
        // With the store's baseline version, either no dialog exists or none is showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        store.setLatestVersion("1.1", "新版本");
        try {
            driver.item("mainGridView", 6); // each screen checks when it starts
            assertTrue(driver.screen(), driver.screen().contains("-- dialog\n新版本"));
        } finally {
            // Restoring "1.0" and an empty note keeps the prompt away in later tests.
            store.setLatestVersion("1.0", "");
        }
    }

    @Test
    public void anEndedSessionReturnsToLogin() throws Exception {
        store.setUserStatus("student1", 0);
        try {
            // The check runs every 5 s.
            for (int i = 0; i < 8 && !(driver.current() instanceof LoginActivity); i++) {
                driver.settle();
            }
            assertEquals(LoginActivity.class, driver.current().getClass());
            assertEquals("该帐号已停用!", ShadowToast.getTextOfLatestToast());
        } finally {
            store.setUserStatus("student1", 1);
        }
    }
}
