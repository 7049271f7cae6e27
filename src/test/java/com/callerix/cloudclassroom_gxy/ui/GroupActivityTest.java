/*
 * Tests the group list screen for a logged-in user. It checks the joined and all tabs, joining and
 * quitting a group with the member counts updating, and the hub that a joined group opens. The hub
 * test first fetches the user's notices from the stub server and parses them into the database, so
 * the hub has an unread badge to show.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.tools.Parse;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

    private final ScreenDriver driver = new ScreenDriver();

    @Before
    public void setUp() throws Exception {
        ClassDetailActivityTest.login(driver);
        driver.launch(GroupActivity.class);
    }

    @Test
    public void joinedListAtStartAndAllOnTheOtherTab() {
        // driver.screen() joins the visible texts with newlines. This string means the joined tab
        // starts with one group, and that group has two members.
        assertTrue(driver.screen(), driver.screen().contains("全部群组\n内科学习小组\n2人\n内科病例讨论\n"));
        assertEquals(1, ((ListView) driver.view("mList")).getAdapter().getCount());
        driver.click("allgroup");
        assertTrue(driver.screen(), driver.screen().contains("内科学习小组\n2人\n内科病例讨论\n护理交流群\n1人\n护理经验交流"));
        driver.click("onjoin");
        assertEquals(1, ((ListView) driver.view("mList")).getAdapter().getCount());
    }

    @Test
    public void joinAndQuitACircleRefreshTheList() {
        driver.click("allgroup");
        // Row 1 on the all tab is 护理交流群. Joining it raises its count from 1 to 2 and adds it to
        // the joined tab, where the adapter then holds 2 rows.
        button(1).performClick(); // join 护理交流群
        driver.settle();
        assertTrue(driver.screen(), driver.screen().contains("护理交流群\n2人"));
        driver.click("onjoin");
        assertEquals(2, ((ListView) driver.view("mList")).getAdapter().getCount());
        button(1).performClick(); // and quit it again
        driver.settle();
        // Quitting through the same button brings the joined list back to 1 row and the count on
        // the all tab back to 1.
        assertEquals(1, ((ListView) driver.view("mList")).getAdapter().getCount());
        driver.click("allgroup");
        assertTrue(driver.screen(), driver.screen().contains("护理交流群\n1人"));
    }

    @Test
    public void aJoinedCircleOpensItsHubWithTheNoticeBadge() throws Exception {
        // the notices of the user's circles, as the app stores them from notice.do
        RequestParams params = new RequestParams();
        // The notices are fetched synchronously for user 1001 into the user's JSON directory. They
        // are then parsed into the database, which is where the hub reads its badge count from.
        params.addBodyParameter("user_id", "1001");
        String path = MyApplication.getUserJsonDir() + "/notice.json";
        new HttpUtils().sendSync(HttpRequest.HttpMethod.POST, com.callerix.cloudclassroom_gxy.HttpUrls.NOTICE_URL, params).readFile(path);
        new Parse(driver.current()).parseNotice(path, MyDbHelper.getInstance(driver.current()));
        driver.item("mList", 0);
        assertEquals(GoGroupActivity.class, driver.current().getClass());
        assertTrue(driver.screen(), driver.screen().contains("内科学习小组\n群成员"));
        assertEquals(View.VISIBLE, driver.view("badgeView").getVisibility());
        // The badge must show exactly 1 notice for this group.
        assertEquals("1", ((android.widget.TextView) driver.view("badgeView")).getText().toString());
        // Each entry pairs a hub view id with the screen it must start, separated by one space.
        String[] hub = {"liner1 GroupListActivity", "liner2 PhotoActivity", "liner3 ChatActivity", "liner4 TeachResActivity", "liner5 NotificationActivity"};
        for (String entry : hub) {
            driver.view(entry.split(" ")[0]).performClick();
            Intent next = shadowOf(driver.current()).getNextStartedActivity();
            Bundle bun = next.getBundleExtra("bun");
            // The target screens receive the group id in different ways. It is read from the "bun"
            // bundle, then from the "uuid" extra, then from "relation_id".
            String uuid = bun != null ? bun.getString("uuid") : next.hasExtra("uuid") ? next.getStringExtra("uuid") : next.getStringExtra("relation_id");
            // getShortClassName gives ".ui.GroupListActivity" for classes in the app's ui package,
            // and removing ".ui." leaves the bare name. Comparing one joined string puts the entry
            // name into any failure message.
            assertEquals(entry + " grp-3", entry.split(" ")[0] + " " + next.getComponent().getShortClassName().replace(".ui.", "") + " " + uuid);
        }
    }

    /**
     * row counts laid-out children of the list, not adapter positions, so it works only for rows
     * currently on screen.
     */
    private View button(int row) {
        return ((ListView) driver.view("mList")).getChildAt(row).findViewById(R.id.quit_image);
    }
}
