/*
 * Tests the member list of group 3, started with the same "bun" bundle that GoGroupActivity
 * passes. It checks that the search view filters members by name and restores the full list when
 * the query is cleared. It also checks that a member's page sends call and SMS intents, and writes
 * a new contact through the content resolver. It finally checks that the app declares the contacts
 * permission that this write needs.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupListActivityTest {

    private final ScreenDriver driver = new ScreenDriver();

    @Before
    public void setUp() throws Exception {
        ClassDetailActivityTest.login(driver);
        // as GoGroupActivity starts it for its members
        Bundle bun = new Bundle();
        bun.putInt("group_id", 3);
        bun.putString("uuid", "grp-3");
        bun.putString("name", "群成员");
        driver.launch(ClassDetailActivityTest.intent(GroupListActivity.class).putExtra("bun", bun));
    }

    @Test
    public void membersAreFilteredByTheSearchView() {
        // names() reads every adapter row, so the list holds exactly these two members in this
        // order.
        assertEquals("[张三, 李明]", names());
        SearchView search = (SearchView) driver.view("search");
        // false sets the query without submitting it. Filtering follows the text change, and
        // settle lets it finish before the rows are read.
        search.setQuery("李", false);
        driver.settle();
        assertEquals("[李明]", names());
        search.setQuery("", false);
        driver.settle();
        assertEquals("[张三, 李明]", names());
    }

    @Test
    public void aMembersPageHandsCallSmsAndContactToTheHost() throws Exception {
        ((ListView) driver.view("mList")).getChildAt(1).performClick();
        driver.settle();
        assertEquals("李明", ((TextView) driver.view("tv_name")).getText().toString());
        assertEquals("13800000002", ((TextView) driver.view("tv_tel")).getText().toString());
        PersonDetailActivity page = (PersonDetailActivity) driver.current();
        page.findViewById(R.id.btn_phone).performClick();
        Intent call = shadowOf(page).getNextStartedActivity();
        // Action and data are joined in one string, so a mismatch in either shows up in a single
        // message.
        assertEquals(Intent.ACTION_DIAL + " tel://13800000002", call.getAction() + " " + call.getData());
        page.findViewById(R.id.btn_message).performClick();
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " smsto:13800000002", sms.getAction() + " " + sms.getData());
        page.findViewById(R.id.btn_addContact).performClick();
        List<String> rows = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : shadowOf(page.getContentResolver()).getInsertStatements()) {
            ContentValues values = insert.getContentValues();
            rows.add(insert.getUri().getPath() + " " + values.getAsString("mimetype") + " " + values.getAsString("data1"));
        }
        // The resolver receives three inserts in order. The first creates a raw contact, which has
        // no mimetype or data1. The second adds a name row and the third a phone row for the
        // member.
        assertEquals("[/raw_contacts null null, /data vnd.android.cursor.item/name 李明, /data vnd.android.cursor.item/phone_v2 13800000002]", rows.toString());
        // A device refuses the write unless the app asks for it.
        assertTrue(Arrays.asList(page.getPackageManager().getPackageInfo(page.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.WRITE_CONTACTS));
    }

    /**
     * Each row is built with getView and a null convertView, so rows that are not on screen are
     * counted as well.
     */
    private String names() {
        ListView list = (ListView) driver.view("mList");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return names.toString();
    }
}
