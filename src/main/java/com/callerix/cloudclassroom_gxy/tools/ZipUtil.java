/*
 * Unpacks a zip into the folder that holds it, and packs the user's settings file, database and
 * saved replies into info.zip. Both stream through the shared copy helper with an 8 KB buffer.
 * Each closes its streams in finally blocks, so a failing entry still releases the files.
 */
package com.callerix.cloudclassroom_gxy.tools;

import android.content.Context;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Unpacks downloaded course data and packs the local records that are sent for checking.
 */
public class ZipUtil {

    /** Extracts the zip into the folder that holds it, keeping the zip's folders. */
    public static void unZip(String zipPath) throws IOException {
        File dir = new File(zipPath).getParentFile();
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // Every entry's canonical path must lie inside the zip's folder, so an entry such
                // as "../x" ends the extraction with an IOException. The trailing separator stops
                // a sibling folder such as "course2" from passing as inside "course".
                if (!(file.getCanonicalPath() + File.separator).startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Zip entry is outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A zip may list a file without its folder entries, so the parent folders are made
                // before the file is written.
                file.getParentFile().mkdirs();
                OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    // copy reads only to the end of the current entry; the zip stream stays open
                    // here so the loop can move on to the next entry.
                    copy(in, out);
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Packs the user's local records (the settings file, the user's database and the saved server
     * replies) into info.zip in the user's folder and returns its path.
     */
    public static String ZipLocationInfoFile(Context context) throws IOException {
        // Without a stored user id, "no" is used, so the database looked up becomes "no_" followed
        // by DBNAME.
        String user_id = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("user_id", "no");
        List<File> files = new ArrayList<File>();
        files.add(new File(new File(context.getApplicationInfo().dataDir, "shared_prefs"), "config.xml"));
        files.add(context.getDatabasePath(user_id + "_" + MyDbHelper.DBNAME));
        File[] replies = new File(MyApplication.getUserJsonDir()).listFiles();
        if (replies != null) {
            for (File reply : replies) {
                files.add(reply);
            }
        }
        File zip = new File(MyApplication.getUserDir(), "info.zip");
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zip)));
        try {
            for (File file : files) {
                // Missing files and subfolders are skipped, so absent records leave the zip
                // smaller instead of causing a failure.
                if (!file.isFile()) {
                    continue;
                }
                // Entries are named by file name only, with no folders; ZipOutputStream throws on
                // a second entry with the same name.
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            out.close();
        }
        return zip.getAbsolutePath();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
