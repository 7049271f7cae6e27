/*
 * Logs in as student1, opens the class list from home tile 4, and checks which classes are listed
 * and that a row's image has loaded. It then taps the first row to open the detail of class 21.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.callerix.cloudclassroom_gxy.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassNewActivityTest {

    private final ScreenDriver driver = new ScreenDriver();

    @Test
    public void myClassesShowWithTheirImagesAndOpenTheirDetail() throws Exception {
        ScreenDriver.server();
        driver.launch(LoginActivity.class);
        driver.type("et_name", "student1");
        driver.type("et_password", "123456");
        driver.click("enter");
        // Home grid position 4 opens the class list screen.
        driver.item("mainGridView", 4);
        assertEquals(ClassNewActivity.class, driver.current().getClass());
        String screen = driver.screen();
        // class 21 has student1 as a member, class 22 does not
        assertTrue(screen, screen.contains("年度集中学习") && screen.contains("-01-01") && !screen.contains("骨干教师研修"));
        ListView list = (ListView) driver.view("list");
        ImageView image = list.getChildAt(0).findViewById(com.callerix.cloudclassroom_gxy.R.id.iv_class);
        // A GlideBitmapDrawable shows the image load finished; the drawable is printed as the
        // failure message.
        assertTrue(String.valueOf(image.getDrawable()), image.getDrawable() instanceof GlideBitmapDrawable);

        // Row 0 is class 21, the only listed class, and its id reaches the detail screen's
        // classBean.
        driver.item("list", 0);
        assertEquals(ClassNewDetailActivity.class, driver.current().getClass());
        assertEquals("21", ((ClassNewDetailActivity) driver.current()).classBean.classId);
    }
}
