package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassNewDetailActivityTest {

    private final ScreenDriver driver = new ScreenDriver();
    private ClassNewDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        ScreenDriver.server();
        driver.launch(LoginActivity.class);
        driver.type("et_name", "student1");
        driver.type("et_password", "123456");
        driver.click("enter");
        driver.item("mainGridView", 4);
    }

    private void open() {
        driver.item("list", 0);
        detail = (ClassNewDetailActivity) driver.current();
    }

    @Test
    public void introShowsDatesCompletionAndCreditsNeededAgainstObtained() {
        open();
        detail.tlTopIndicator.getTabAt(0).select();
        driver.settle();
        assertEquals(0, detail.pageContent.getCurrentItem());
        assertEquals("否", text(R.id.tv_class_is_comp));
        assertTrue(text(R.id.tv_class_begin_time).endsWith("-01-01") && text(R.id.tv_class_end_time).endsWith("-12-31"));
        // needed: compulsory 2, optional 1, total 3, experience 1; nothing obtained yet
        assertEquals("2.0学时", text(R.id.tv_bixiu_period));
        assertEquals("3.0学时", text(R.id.tv_zong_period));
        assertEquals("0.0/", text(R.id.tv_obtain_bixiu_period));
        assertEquals("0.0/", text(R.id.tv_obtain_experience_period));
    }

    @Test
    public void courseListIsChosenAtStartAndSplitsCompulsoryFromOptional() throws Exception {
        JsonArray study = ScreenDriver.server().store().classStudy();
        JsonArray saved = study.deepCopy();
        // CN2's only lesson studied: it is complete
        JsonObject row = new JsonObject();
        row.addProperty("user_id", 1001);
        row.addProperty("courseNumber", "CN2");
        row.addProperty("sco_id", "RES11");
        row.addProperty("session_time", 120);
        study.add(row);
        try {
            open();
            assertEquals(1, detail.pageContent.getCurrentItem());
            assertEquals(1, detail.tlTopIndicator.getSelectedTabPosition());
            ListView list = (ListView) detail.pageAdapter.getItem(1).getView().findViewById(R.id.list);
            assertCourse(list, "临床思维训练", "33.3%", View.GONE);

            TabLayout kinds = (TabLayout) ((View) list.getParent()).findViewById(R.id.tl_top_indicator);
            kinds.getTabAt(1).select();
            driver.settle();
            assertCourse(list, "医患沟通", "100.0%", View.VISIBLE);
        } finally {
            while (study.size() > 0) {
                study.remove(0);
            }
            study.addAll(saved);
        }
    }

    private void assertCourse(ListView list, String name, String progress, int finished) {
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_course_name)).getText().toString());
        assertEquals(progress, ((TextView) row.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals(finished, row.findViewById(R.id.iv_finish).getVisibility());
    }

    private String text(int id) {
        return ((TextView) detail.pageAdapter.getItem(0).getView().findViewById(id)).getText().toString();
    }
}
