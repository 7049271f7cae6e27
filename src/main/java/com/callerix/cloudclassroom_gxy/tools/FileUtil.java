/*
 * Reads text files as UTF-8, checks for files, measures sizes and deletes recursively. getFileSize
 * walks the user's folder through getFolderSize, and getFormatSize turns byte counts into text
 * with two decimals. delete and getFolderSize recurse into folders in the same way.
 */
package com.callerix.cloudclassroom_gxy.tools;

import com.callerix.cloudclassroom_gxy.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

/**
 * File helpers: reading saved answers, sizes and deletion.
 */
public class FileUtil {

    /** The file's text, or null when it can't be read. */
    public static String ReadTxtFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                // All bytes are gathered before decoding, so a multi-byte UTF-8 character split
                // across two reads is still decoded correctly.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isJson(String text) {
        return StringUtils.isJson(text);
    }

    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file, so only folders recurse; children are deleted
        // first because File.delete removes a folder only once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static long getFileLocalSize(File file) {
        return file != null && file.isFile() ? file.length() : 0;
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Size of everything the user has downloaded (courses and resources). */
    public static long getFileSize() {
        return getFolderSize(new File(MyApplication.getUserDir()));
    }

    /**
     * Each step divides by 1024 and keeps two decimals: 1023 gives "1023B", 1536 gives "1.50KB"
     * and 5242880 gives "5.00MB". The decimal mark follows the default locale.
     */
    public static String getFormatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / 1024.0 / 1024.0) + "MB";
        }
        return format.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
    }

    /** The last path segment of a path or URL, with its extension. */
    public static String getFileName(String path) {
        // With no slash, lastIndexOf gives -1 and the whole string comes back; "a/b/c.mp4" gives
        // "c.mp4", and a path ending in a slash gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
