/*
 * A Robolectric test logs in, opens the study resources screen and taps its four rows in turn. It
 * records the activity each row started with its type and name extras, and checks the rows' titles
 * in the screen text.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.callerix.cloudclassroom_gxy.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudyResourcesActivityTest {

    private final ScreenDriver driver = new ScreenDriver();

    @Test
    public void itsFourEntriesOpenTheirScreens() throws Exception {
        ClassDetailActivityTest.login(driver);
        driver.launch(StudyResourcesActivity.class);
        StringBuilder opened = new StringBuilder();
        ListView list = (ListView) driver.view("item_list");
        for (int i = 0; i < 4; i++) {
            // Tapping without settling leaves each started activity recorded but unopened, so the
            // loop stays on the same screen.
            list.performItemClick(null, i, i);
            Intent next = shadowOf(driver.current()).getNextStartedActivity();
            // The short class name begins with ".ui." for these activities; stripping it leaves
            // names such as CategoryActivity.
            opened.append(next.getComponent().getShortClassName().replace(".ui.", "")).append(' ')
                    .append(next.getIntExtra("type", 0)).append(' ').append(next.getStringExtra("name")).append(';');
        }
        assertEquals("CategoryActivity 0 null;SerachActivity 0 null;CourseListActivity 13 视频资料;TeachResActivity 0 参考资料;", opened.toString());
        // The screen text from the title on must list exactly the title and the four rows, in
        // order.
        assertEquals("学习资源\n课程分类\n课程搜索\n视频资料\n参考资料\n", driver.screen().substring(driver.screen().indexOf("学习资源")));
    }
}
