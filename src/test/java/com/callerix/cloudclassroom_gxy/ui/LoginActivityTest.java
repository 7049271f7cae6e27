/*
 * Tests the login screen against the stub server. It covers an empty password, a correct login
 * that reaches the home screen, a wrong password, and a disabled account. After a failure the app
 * must stay on the login screen and show the matching message or toast.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callerix.cloudclassroom_gxy.ScreenDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final ScreenDriver driver = new ScreenDriver();

    @Before
    public void setUp() throws Exception {
        ScreenDriver.server();
        driver.launch(LoginActivity.class);
    }

    @Test
    public void emptyPasswordShowsTheNameNotNullMessage() {
        driver.type("et_name", "student1");
        // With an empty password, the screen shows the name_not_null string and no login takes
        // place.
        driver.type("et_password", "");
        driver.click("enter");
        String message = driver.current().getString(com.callerix.cloudclassroom_gxy.R.string.name_not_null);
        assertTrue(driver.screen(), driver.screen().contains(message));
        assertEquals(LoginActivity.class, driver.current().getClass());
    }

    @Test
    public void loginReachesTheHomeScreen() {
        login("student1", "123456");
        assertEquals(HomePageActivity.class, driver.current().getClass());
    }

    @Test
    public void wrongPasswordShowsItsToast() {
        login("student1", "wrong");
        assertEquals("用户名密码错误!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, driver.current().getClass());
    }

    @Test
    public void disabledAccountShowsItsToast() {
        login("disabled1", "123456");
        // This test checks only the toast, not which screen is current afterwards.
        assertEquals("该帐号已停用!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fields are filled before the click, so "enter" always submits both values.
     */
    private void login(String name, String password) {
        driver.type("et_name", name);
        driver.type("et_password", password);
        driver.click("enter");
    }
}
