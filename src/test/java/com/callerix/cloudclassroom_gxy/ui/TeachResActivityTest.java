/*
 * Robolectric tests cover the reference-materials screen after a login, with the storage stats
 * registered in setUp. rows() reads each row's title and size through fresh adapter views. tap()
 * clicks a row's title area and settles, which first downloads a resource and later opens it. The
 * tests check the download's database row and file, the online and offline tabs, which viewer
 * opens for a PDF or an image, and the storage bar.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TeachResActivityTest {

    private final ScreenDriver driver = new ScreenDriver();

    @Before
    public void setUp() throws Exception {
        ClassDetailActivityTest.login(driver);
        // as StudyResourcesActivity starts it
        driver.launch(ClassDetailActivityTest.intent(TeachResActivity.class).putExtra("name", "参考资料"));
        // Robolectric's file system reports no space unless told
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
    }

    @Test
    public void onlineAndDownloadedTabs() {
        // Sizes are shown formatted: r1 as 1.0KB and r2 as 79B.
        assertEquals("[内科诊疗指南 1.0KB, 心电图图谱 79B]", rows());
        driver.click("offline");
        assertEquals("[]", rows());
        // The bottom download bar is shown only on the offline tab.
        assertEquals(View.VISIBLE, driver.view("download_bottom").getVisibility());
        driver.click("online");
        assertEquals(View.GONE, driver.view("download_bottom").getVisibility());
        assertEquals("[内科诊疗指南 1.0KB, 心电图图谱 79B]", rows());
    }

    @Test
    public void aResourceDownloadsWithItsProgress() {
        tap(1);
        Cursor c = MyDbHelper.getInstance(driver.current()).getDbUtils().getDatabase()
                .rawQuery("select status, progress from download_resource where resource_id = 'r2'", null);
        assertTrue(c.moveToNext());
        assertEquals("3 100", c.getInt(0) + " " + c.getInt(1));
        c.close();
        // The file is stored by resource id with its extension in the resource directory, at the
        // 79 bytes listed.
        assertEquals(79, new File(MyApplication.getResourceDir(), "r2.png").length());
        ImageView icon = (ImageView) row(1).findViewById(R.id.iv_down);
        // A downloaded row switches its icon to the delete drawable.
        assertEquals(R.drawable.download_del, shadowOf(icon.getDrawable()).getCreatedFromResId());
        driver.click("offline");
        assertEquals("[心电图图谱 79B]", rows());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the image is decoded for real
    public void aDownloadedPdfOpensInPdfActivityAndAnImageInImageActivity() {
        tap(0);
        // The first tap downloads r1 and the second opens it; the PDF viewer receives the file
        // name r1.pdf.
        tap(0);
        assertEquals(PDFActivity.class, driver.current().getClass());
        assertEquals("r1.pdf", driver.current().getIntent().getStringExtra("name"));
        driver.back();
        tap(1);
        // Likewise for r2, which opens in ImageActivity as a decoded bitmap 16 pixels wide.
        tap(1);
        assertEquals(ImageActivity.class, driver.current().getClass());
        assertEquals(16, ((BitmapDrawable) ((ImageView) driver.view("iv")).getDrawable()).getBitmap().getWidth()); // r2.png
    }

    @Test
    public void theStorageBarShowsWhatIsDownloadedAndFree() {
        tap(1);
        driver.click("offline");
        String bar = ((TextView) driver.view("pb_tv")).getText().toString();
        // The free space is 400 blocks of Robolectric's default 4096-byte block, that is 1,638,400
        // bytes, formatted as 1.64 MB.
        assertTrue(bar, bar.matches("已下载:[0-9.]+ kB/可用:1.64 MB")); // the user's folder, downloads included; 400 of 1000 blocks free
        // 600 of the 1000 blocks are not free, so the bar reads 60.
        assertEquals(60, ((ProgressBar) driver.view("pb_size")).getProgress());
    }

    private View row(int i) {
        // getChildAt counts visible children, which matches adapter positions only while the list
        // is not scrolled; both rows fit here.
        return ((ListView) driver.view("mList")).getChildAt(i);
    }

    /** A tap on the row's title area: downloads it, or opens it once downloaded. */
    private void tap(int i) {
        row(i).findViewById(R.id.ll_views).performClick();
        driver.settle();
    }

    private String rows() {
        ListView list = (ListView) driver.view("mList");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_title)).getText() + " " + ((TextView) row.findViewById(R.id.tv_size)).getText());
        }
        return rows.toString();
    }
}
