/*
 * Encrypts UTF-8 text with DES in ECB mode and PKCS5 padding under a fixed key, writing each
 * cipher byte as two upper-case hex digits. decrypt reverses this by parsing the hex pairs back to
 * bytes before deciphering. Both build a fresh Cipher on each call through cipher().
 */
package com.callerix.cloudclassroom_gxy.tools;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encoding of the data that is sent to the platform (study sync, class sync, passwords).
 * The cipher text travels as upper-case hex.
 */
public class DesUtil {

    /**
     * DESKeySpec uses the first 8 bytes of the key, and this ASCII key is exactly 8 bytes long.
     */
    private static final String KEY = "CloudCls";

    public static String encrypt(String data) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : out) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public static String decrypt(String data) throws IOException, Exception {
        // An odd length cannot be split into hex pairs, so it is rejected before parsing; "0A1"
        // fails here, while "0A1B" yields the bytes 0x0A and 0x1B.
        if (data == null || data.length() % 2 != 0) {
            throw new IOException("not DES hex data");
        }
        byte[] in = new byte[data.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }
}
