/*
 * Tests the class detail screen and provides the login and intent helpers that ChatActivityTest
 * reuses. The test logs in, opens class 7 with the extras its list screen passes, and checks the
 * listed courses. It then taps a course row and each grid entry, checking the intent each one
 * starts. Finally it launches the classmates intent to see the list loaded from the server.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.callerix.cloudclassroom_gxy.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClassDetailActivityTest {

    private final ScreenDriver driver = new ScreenDriver();

    /** Logs in as student1, the way LoginActivityTest does. */
    static void login(ScreenDriver driver) throws Exception {
        // Makes sure the stub server is running before the login request.
        ScreenDriver.server();
        driver.launch(LoginActivity.class);
        driver.type("et_name", "student1");
        driver.type("et_password", "123456");
        driver.click("enter");
    }

    /**
     * An explicit intent for the given screen, built on the application context, to which callers
     * add extras.
     */
    static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @Test
    public void listsTheClassCoursesAndOpensThemClassmatesAlbumAndChat() throws Exception {
        login(driver);
        // as MyClassFragment starts it
        driver.launch(intent(ClassDetailActivity.class).putExtra("class_id", "7").putExtra("name", "住院医师规范化培训班").putExtra("uuid", "cls-7"));
        String screen = driver.screen();
        assertTrue(screen, screen.contains("住院医师规范化培训班\n内科学基础") && screen.contains("护理规范手册"));
        ListView list = (ListView) driver.view("list");
        // Row 2 is the second course below the grid row, and its intent carries course id 103.
        list.performItemClick(null, 2, 2); // the grid is row 0
        assertEquals(103, next().getIntExtra("course_id", 0));
        GridView grid = (GridView) driver.view("gridview");
        // Grid entries 0, 1 and 2 open the classmates list, the album and the chat; each next()
        // call takes the next recorded start, so the order of clicks and reads must match.
        grid.performItemClick(null, 0, 0);
        Intent classmates = next();
        assertEquals(GroupListActivity.class.getName(), classmates.getComponent().getClassName());
        // The class id travels as the int group_id inside the "bun" bundle.
        assertEquals(7, classmates.getBundleExtra("bun").getInt("group_id"));
        grid.performItemClick(null, 1, 1);
        Intent album = next();
        assertEquals(PhotoActivity.class.getName() + " cls-7", album.getComponent().getClassName() + " " + album.getStringExtra("uuid"));
        grid.performItemClick(null, 2, 2);
        Intent chat = next();
        assertEquals(ChatActivity.class.getName() + " cls-7", chat.getComponent().getClassName() + " " + chat.getStringExtra("uuid"));
        // the classmates list of the class comes from clazz!user.do
        driver.launch(classmates);
        assertTrue(driver.screen(), driver.screen().contains("同学名单\n张三"));
    }

    private Intent next() {
        // Each call consumes one recorded start and gives null when none is left.
        return shadowOf(driver.current()).getNextStartedActivity();
    }
}
