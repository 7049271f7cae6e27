/*
 * Robolectric tests drive the album screen through ScreenDriver against the stub server. They
 * cover the grid and its pull-down refresh, uploads picked in the gallery or taken with the
 * camera, the swipeable detail where a like is counted, and database access from another thread
 * once the screen has stored its like counts. Every test first goes through open(), which logs in
 * and registers the nested Media provider under the MediaStore authority before the screen starts,
 * so the album and camera read the files the test writes. choose() opens the camera button's menu
 * and returns the for-result request. The test answers that request with receiveResult and then
 * settles.
 */
package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own driver.
     */
    private final ScreenDriver driver = new ScreenDriver();

    /** Opens the album of a class or circle as ClassDetailActivity and GoGroupActivity do. */
    private void open(String uuid) throws Exception {
        // The login runs before the launch because the album screen is opened as a logged-in user.
        ClassDetailActivityTest.login(driver);
        // The provider is registered before the launch, so any MediaStore query the screen or
        // AlbumActivity makes is answered by Media and its static image list.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        driver.launch(ClassDetailActivityTest.intent(PhotoActivity.class).putExtra("uuid", uuid).putExtra("name", "班级相册"));
    }

    private GridView grid() {
        // The pull-to-refresh widget wraps the real GridView, and only the inner grid's adapter
        // holds the photos.
        return ((PullToRefreshGridView) driver.view("gv_photo")).getRefreshableView();
    }

    @Test
    public void theGridShowsTheAlbumAndPullingDownFetchesNewPhotos() throws Exception {
        open("cls-8");
        // The album cls-8 starts empty on the stub server, so a count of 1 after the pull can only
        // come from the added photo.
        assertEquals(0, grid().getAdapter().getCount());
        // The photo is added straight into the server store's array, so the next fetch returns it
        // without any upload through the app.
        JsonArray photos = ScreenDriver.server().store().entries("social", "photos");
        JsonObject added = new JsonObject();
        added.addProperty("id", 900);
        added.addProperty("relation_id", "cls-8");
        added.addProperty("user_id", 1002);
        added.addProperty("url", "/upload/photo/p9.png");
        added.add("zans", new JsonArray());
        photos.add(added);
        try {
            driver.pull("gv_photo");
            assertEquals(1, grid().getAdapter().getCount());
        } finally {
            // Removing the photo in finally leaves the store as it was for later tests, even when
            // the assertion fails.
            photos.remove(added);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // images are decoded for real
    public void photosChosenInTheGalleryAreUploaded() throws Exception {
        open("grp-4");
        Activity photos = driver.current();
        int before = grid().getAdapter().getCount();
        // The three PNGs are written into the screen's cache directory, and their paths become the
        // rows Media.query returns to the album picker.
        Media.images = new String[]{image(new File(photos.getCacheDir(), "g1.png")).getPath(),
                image(new File(photos.getCacheDir(), "g2.png")).getPath(), image(new File(photos.getCacheDir(), "g3.png")).getPath()};
        Intent request = choose(R.id.btn_pick_photo);
        // The picker's request is launched by hand, so the test runs AlbumActivity itself and can
        // read back its result.
        Activity album = driver.launch(request);
        assertEquals(AlbumActivity.class, album.getClass());
        // Tapping positions 0 and 2 and then confirming with tv_right should return exactly those
        // two paths, in the order tapped: g1 and then g3.
        driver.item("gv_photo", 0);
        driver.item("gv_photo", 2);
        driver.click("tv_right");
        assertEquals("[" + Media.images[0] + ", " + Media.images[2] + "]", shadowOf(album).getResultIntent().getStringArrayListExtra("image").toString());
        // The album's result code and intent are handed back to the album screen with the original
        // request, which matches them to the call that asked for them.
        shadowOf(photos).receiveResult(request, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        driver.settle();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // Two photos were selected, so two uploads add two cells, whatever the group held before.
        assertEquals(before + 2, grid().getAdapter().getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // images are decoded for real
    public void aPhotoTakenWithTheCameraIsUploaded() throws Exception {
        open("grp-4");
        int before = grid().getAdapter().getCount();
        Intent camera = choose(R.id.btn_take_photo);
        // The camera activity is never started; the test only checks that the request is a capture
        // with an output location.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())); // the camera writes it
        // The result carries a null intent, so the screen has to upload from the EXTRA_OUTPUT file
        // it named, not from the returned data.
        shadowOf(driver.current()).receiveResult(camera, Activity.RESULT_OK, null);
        driver.settle();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, grid().getAdapter().getCount());
    }

    @Test
    public void aPhotoOpensTheSwipeableDetailWhereALikeCounts() throws Exception {
        open("grp-3");
        // grp-3 holds two photos, and neither has a like yet.
        assertEquals("0 0", likes());
        // Tapping the first cell opens PhotoDetailActivity at that photo, whose uploader is 李明.
        grid().performItemClick(null, 0, 0);
        driver.settle();
        assertEquals(PhotoDetailActivity.class, driver.current().getClass());
        assertEquals("上传者：李明", ((TextView) driver.view("tv")).getText().toString());
        ((ViewPager) driver.view("vp_photo")).setCurrentItem(1);
        driver.settle();
        assertEquals("上传者：张三", ((TextView) driver.view("tv")).getText().toString());
        driver.click("iv_zan");
        assertEquals("点赞成功!", ShadowToast.getTextOfLatestToast());
        driver.back();
        // After going back the grid reads "0 1": the like went to the second photo, the one on
        // screen when iv_zan was tapped.
        assertEquals("0 1", likes());
    }

    @Test
    public void afterTheLikeCountsAreStoredOtherThreadsStillReachTheDatabase() throws Exception {
        open("cls-7"); // stores the like counts in one transaction
        final MyDbHelper db = MyDbHelper.getInstance(driver.current());
        Thread poller = new Thread(new Runnable() {
            @Override
            public void run() {
                // If the open left the database held by its transaction, this call would block and
                // the thread would still be alive after the join.
                db.getMacChatId("cls-7"); // as the chat's poller does
            }
        });
        // A daemon thread that stays blocked does not keep the test JVM running.
        poller.setDaemon(true);
        poller.start();
        // The join waits up to 5000 ms, and the assertion below fails if the thread has not
        // finished by then.
        poller.join(5000);
        assertFalse(poller.isAlive());
    }

    /** Opens the camera button's menu and taps one of its entries; returns the screen it asks for. */
    private Intent choose(int entry) {
        driver.click("iv_group");
        // The menu is found through the application's shadow because the popup belongs to no
        // single view that the driver looks up.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(entry).performClick();
        shadowOf(driver.current()).getNextStartedActivity(); // not followed: the test answers for that screen
        // The for-result record keeps the exact intent, and receiveResult needs that intent to
        // route the answer to the screen.
        return shadowOf(driver.current()).getNextStartedActivityForResult().intent;
    }

    /** The platform's media provider as the album and the camera use it: the images on the device; a scanned file keeps its file URI. */
    public static class Media extends ContentProvider {
        /**
         * This field is static because Robolectric creates the provider itself; a test assigns it
         * before the picker queries, and every query reads the current array.
         */
        static String[] images = {};

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // The arg is taken as a file path and returned as a file URI under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, while each row holds one
            // value, so it suits a one-column projection such as the image path.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String image : images) {
                cursor.addRow(new Object[]{image});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static File image(File file) throws Exception {
        // mkdirs creates the cache or camera directory if it is missing, so the stream can open.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40×30 ARGB bitmap is written as PNG at quality 100, which gives a real
            // decodable image for the native graphics mode.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private String likes() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid().getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each position, so a grid of
            // photos with 0 and 1 likes yields "0 1".
            sb.append(i == 0 ? "" : " ").append(((TextView) grid().getAdapter().getView(i, null, grid()).findViewById(R.id.tv_zan)).getText());
        }
        return sb.toString();
    }
}
