package com.callerix.cloudclassroom_gxy.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ScreenDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    private final ScreenDriver driver = new ScreenDriver();
    private Store store;

    @Before
    public void openSettings() throws Exception {
        store = ScreenDriver.server().store();
        driver.launch(LoginActivity.class);
        driver.type("et_name", "student1");
        driver.type("et_password", "123456");
        driver.click("enter");
        driver.item("mainGridView", 6);
    }

    @Test
    public void showsTheUserAndClearsOtherUsersData() throws Exception {
        assertTrue(driver.screen(), driver.screen().contains("张三\n示范医院"));
        File otherUser = new File(MyApplication.rootFile, "9999");
        File otherDb = driver.current().getDatabasePath("9999_CloudClassRoom_JS.db");
        assertTrue(otherUser.mkdirs() && otherDb.createNewFile());
        driver.item("item_list", 0);
        assertEquals("缓存清除完毕!", ShadowToast.getTextOfLatestToast());
        assertFalse(otherUser.exists() || otherDb.exists());
        assertTrue(new File(MyApplication.getUserDir()).exists());
    }

    @Test
    public void videoClarityIsKeptForThePlayers() {
        driver.item("item_list", 1);
        assertEquals(VideoClarityActivity.class, driver.current().getClass());
        driver.click("rb03");
        assertEquals(SetActivity.class, driver.current().getClass());
        assertEquals(3, driver.current().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("key", 0));
    }

    @Test
    public void anUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        Activity set = driver.current();
        File served = new File("stubs/server/data/files/app/CloudClassRoom.apk");
        File apk = new File(MyApplication.rootFile, "new.apk");
        // The installed app and the update carry the same key. Robolectric's package manager can't read an
        // archive's signatures, so they are read from the served file's v1 signature.
        Signature release = new Signature(signer(served));
        PackageManager pm = set.getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(set.getPackageName()).signatures = new Signature[] {release};
        PackageInfo archive = pm.getPackageArchiveInfo(served.getPath(), 0);
        archive.signatures = new Signature[] {release};
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        store.setLatestVersion("1.1", "修复已知问题");
        try {
            driver.item("item_list", 2);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            driver.settle();
            Intent install = driver.outside.get(driver.outside.size() - 1);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertTrue(install.getData().toString(), install.getData().toString().endsWith("/new.apk"));
            assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(apk.toPath()));
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        } finally {
            store.setLatestVersion("1.0", "");
        }
    }

    @Test
    public void helpOpensTheHelpPage() {
        driver.item("item_list", 3);
        assertEquals(LocalWebActivity.class, driver.current().getClass());
        assertTrue(driver.screen().contains("使用帮助"));
        assertTrue(shadowOf((android.webkit.WebView) driver.view("webView")).getLastLoadedUrl()
                .endsWith("/device/information!mobileDetail.do"));
    }

    @Test
    public void aboutShowsTheVersion() {
        driver.item("item_list", 4);
        assertEquals(AboutActivity.class, driver.current().getClass());
        assertTrue(driver.screen(), driver.screen().contains("版本 1.0"));
    }

    @Test
    public void logOutReturnsToLoginWithTheUserName() throws Exception {
        driver.click("tv_exit");
        assertEquals(LoginActivity.class, driver.current().getClass());
        assertEquals("student1", ((TextView) driver.view("et_name")).getText().toString());
        assertFalse(driver.current().getSharedPreferences("config", 0).contains("user_id"));
        assertTrue(ScreenDriver.page(ScreenDriver.server().baseUrl() + "/device/user_status.do?user_id=1001").contains("您已退出登录"));
    }

    @Test
    public void aPickedPictureBecomesTheAvatar() throws Exception {
        String before = store.user("student1").get("avatar").getAsString();
        try {
            driver.click("roundImage_two_border");
            PopupWindow menu = shadowOf(driver.current().getApplication()).getLatestPopupWindow();
            menu.getContentView().findViewById(R.id.btn_pick_photo).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(driver.current()).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // The picker crops into the file the app named.
            try (FileOutputStream out = new FileOutputStream(new File(MyApplication.getImgDir(), "tmp_pic_icon.jpg"))) {
                Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(driver.current()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
            driver.settle();
            assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
            String after = store.user("student1").get("avatar").getAsString();
            assertTrue(after, after.startsWith("/upload/avatar/1001_"));
            assertEquals(after, MyApplication.MUserLogin.getUser().getAvatar());

            // A picker that writes no file uploads nothing, not the last picture.
            driver.click("roundImage_two_border");
            shadowOf(driver.current().getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
            shadowOf(driver.current()).receiveResult(shadowOf(driver.current()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
            driver.settle();
            assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
            assertEquals(after, store.user("student1").get("avatar").getAsString());
        } finally {
            store.user("student1").addProperty("avatar", before);
        }
    }

    /** The certificate that signed the APK, checked against its v1 signature. */
    private static byte[] signer(File apk) throws Exception {
        try (JarFile jar = new JarFile(apk, true)) {
            JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
            jar.getInputStream(manifest).readAllBytes();
            return manifest.getCertificates()[0].getEncoded();
        }
    }
}
