/*
 * Hashes UTF-8 text with MD5 into 32 lower-case hex digits, two per digest byte; if the digest
 * cannot be made, an empty string is returned instead of an exception.
 */
package com.callerix.cloudclassroom_gxy.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Lower-case hex MD5, used for the request signature.
 */
public class MD5 {

    public static String toMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
