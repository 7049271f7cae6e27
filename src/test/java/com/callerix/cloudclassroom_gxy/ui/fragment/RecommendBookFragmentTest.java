/*
 * Checks the recommended-books fragment by adding it over course 102's screen and reading the book
 * details from the rendered text. It then taps the first book, which must open the reading screen
 * with a detail title, no share entry and the book's page from the stub server.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.callerix.cloudclassroom_gxy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_gxy.ui.CourseScreens;
import com.callerix.cloudclassroom_gxy.ui.MiniReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendBookFragmentTest {

    /** Nothing in the app places this fragment yet, so the test hosts it in the course screen it expects. */
    @Test
    public void booksFromBooksXmlOpenTheirPage() throws Exception {
        ScreenDriver driver = new ScreenDriver();
        CourseDetailOneActivity course = CourseScreens.open(driver, 102);
        // commitNow attaches the fragment immediately; the pause that follows lets its list load.
        course.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new RecommendBookFragment()).commitNow();
        CourseScreens.pause(driver);
        String screen = driver.screen();
        assertTrue(screen, screen.contains("临床心电图学\n作者：王芳\n出版社：人民卫生出版社\n出版时间：2020-05\n定价：58.00\n"));

        // The fragment's root view is the list itself, so it is cast directly.
        ListView books = (ListView) CourseScreens.fragment(driver, RecommendBookFragment.class).getView();
        CourseScreens.tap(driver, books, 0);
        assertEquals(MiniReadActivity.class, driver.current().getClass());
        assertTrue(driver.screen().contains("详情\n"));
        // Unlike the reading tab's pages, the book page must show no share entry.
        assertFalse(driver.screen().contains("分享"));
        assertEquals(ScreenDriver.server().baseUrl() + "/mobilecourse/C102/books/b1.html", CourseScreens.loadedPage(driver));
    }
}
