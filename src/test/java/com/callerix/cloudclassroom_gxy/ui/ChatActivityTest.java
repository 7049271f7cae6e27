/*
 * Tests the chat screen of a class or circle. post injects chat records straight into the stub
 * server's social/chats list and remembers them. The tearDown method leaves the screen and then
 * removes those records, so the shared store returns to how it was. The tests cover a message that
 * arrives through polling, sending a message, and loading older messages by pulling down the list.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private final ScreenDriver driver = new ScreenDriver();
    /**
     * Each record added by post; tearDown removes exactly these from the shared chats list.
     */
    private final List<JsonObject> added = new ArrayList<>();

    /** Opens the chat of a class or circle as ClassDetailActivity and GoGroupActivity do. */
    private void open(String uuid) throws Exception {
        ClassDetailActivityTest.login(driver);
        // The uuid selects the conversation, and the name is the screen title.
        driver.launch(ClassDetailActivityTest.intent(ChatActivity.class).putExtra("uuid", uuid).putExtra("name", "班级交流"));
    }

    /** A message that teacher1 posts from elsewhere. */
    private void post(int id, String uuid, String content) throws Exception {
        JsonObject chat = new JsonObject();
        chat.addProperty("id", id);
        chat.addProperty("relation_id", uuid);
        // Author id 1002 is the teacher account, so the message shows under that user's name.
        chat.addProperty("user_id", 1002);
        chat.addProperty("content", content);
        chat.addProperty("create_time", "2020-01-01 00:00:00");
        ScreenDriver.server().store().entries("social", "chats").add(chat);
        added.add(chat);
    }

    @After
    public void tearDown() throws Exception {
        driver.back(); // stops the polling
        for (JsonObject chat : added) {
            ScreenDriver.server().store().entries("social", "chats").remove(chat);
        }
    }

    @Test
    public void newMessagesArriveByPollingEveryFiveSeconds() throws Exception {
        open("grp-4");
        // grp-4 holds no messages before the test posts one.
        assertEquals(0, rows());
        post(800, "grp-4", "下午开会");
        // Waits in real time half a second past the five-second poll interval, and settle then
        // runs the UI work the poll posted.
        Thread.sleep(5500);
        driver.settle();
        // The screen text puts the sender's name and the message content on consecutive lines.
        assertTrue(driver.screen(), driver.screen().contains("李明\n下午开会"));
    }

    @Test
    public void aSentMessageShows() throws Exception {
        open("grp-3");
        assertTrue(driver.screen(), driver.screen().contains("李明\n本周讨论心电图"));
        driver.type("et_sendmessage", "收到");
        driver.click("iv_send");
        // The sent message appears under the logged-in student's name, and the input field is
        // cleared afterwards.
        assertTrue(driver.screen(), driver.screen().contains("张三\n收到\n"));
        assertEquals("", ((android.widget.TextView) driver.view("et_sendmessage")).getText().toString());
    }

    @Test
    public void pullingDownShowsOlderMessages() throws Exception {
        // Posts 25 messages (ids 700 to 724) to cls-8. The first page shows 20 of them, and one
        // pull loads the remaining 5.
        for (int i = 0; i < 25; i++) {
            post(700 + i, "cls-8", "第" + i + "条");
        }
        open("cls-8");
        assertEquals(20, rows());
        ((PullToRefreshListView) driver.view("pull_refresh_list")).getRefreshableView().setSelection(0); // scrolled to the top
        driver.settle();
        driver.pull("pull_refresh_list");
        assertEquals(25, rows());
    }

    private int rows() {
        ListView list = ((PullToRefreshListView) driver.view("pull_refresh_list")).getRefreshableView();
        // Header and footer views of the pull-to-refresh list are subtracted; for example, an
        // adapter count of 22 with one header and one footer gives 20 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
