/*
 * Checks a course's notes tab: loading the user's saved note, saving a new one and seeing it after
 * reopening, and the messages shown when the course is not elected or there is no network. Saving
 * types into the note field and presses the save button; results are checked through toasts and
 * the field's text.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.callerix.cloudclassroom_gxy.ui.CourseScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotesFragmentTest {

    private final ScreenDriver driver = new ScreenDriver();

    @Test
    public void myNoteLoadsAndTheSavedNoteIsThereOnReopening() throws Exception {
        CourseScreens.open(driver, 101);
        CourseScreens.tab(driver, "id_notes_tv");
        // Kept so the last step can write it back.
        String original = note();
        assertEquals("第一章重点：病史采集与体格检查", original);
        save("第二章：心电图判读");
        assertTrue(ShadowToast.showedToast(driver.current().getString(R.string.note_save_ok)));

        // Reopening reloads the note from the server, so the field shows what was saved.
        CourseScreens.open(driver, 101);
        CourseScreens.tab(driver, "id_notes_tv");
        assertEquals("第二章：心电图判读", note());
        // Writes the first note back, leaving the stub server's note as it was found.
        save(original);
    }

    @Test
    public void savingWithoutElectingTheCourseShowsItsMessage() throws Exception {
        CourseScreens.open(driver, 105);
        CourseScreens.tab(driver, "id_notes_tv");
        save("笔记");
        assertTrue(ShadowToast.showedToast(driver.current().getString(R.string.tv_jion_course)));
    }

    @Test
    public void savingWithoutANetworkShowsItsMessage() throws Exception {
        CourseScreens.open(driver, 101);
        CourseScreens.tab(driver, "id_notes_tv");
        ConnectivityManager cm = (ConnectivityManager) driver.current().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the save must stop before sending: the network toast appears and
        // the success toast does not.
        shadowOf(cm).setActiveNetworkInfo(null);
        save("笔记");
        assertTrue(ShadowToast.showedToast(driver.current().getString(R.string.network_not_available)));
        assertFalse(ShadowToast.showedToast(driver.current().getString(R.string.note_save_ok)));
    }

    private String note() {
        return ((TextView) driver.view("et_advise")).getText().toString();
    }

    private void save(String note) {
        driver.type("et_advise", note);
        driver.click("tv_save");
    }
}
