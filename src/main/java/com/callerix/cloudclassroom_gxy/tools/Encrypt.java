/*
 * Stores the login JSON in the private "userinfo" preferences as AES-encrypted Base64 text.
 * getUserInfo hands back that stored cipher text unchanged, so a caller passes it through decrypt
 * with the same key to read it. deleteUserInfo wipes the whole preference file, not just the one
 * entry.
 */
package com.callerix.cloudclassroom_gxy.tools;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the login JSON in the preferences, AES-encrypted under the key "CloudStudy".
 */
public class Encrypt {

    private static final String PREFS = "userinfo";
    private static final String KEY_INFO = "info";
    private static final String KEY = "CloudStudy";

    public static void saveUserInfo(Context context, String info) throws Exception {
        // Null or empty input stores an empty string rather than encrypting it, so getUserInfo
        // then returns "" just as it does when nothing was ever saved.
        String value = info == null || info.length() == 0 ? "" : encrypt(KEY, info);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_INFO, value).commit();
    }

    public static String getUserInfo(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_INFO, "");
    }

    public static void deleteUserInfo(Activity activity) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static String encrypt(String key, String text) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String text) throws Exception {
        byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // The AES key is the first 16 bytes of the SHA-256 digest of the key text, which gives
        // AES-128 whatever the key's length.
        byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"));
        return cipher;
    }
}
