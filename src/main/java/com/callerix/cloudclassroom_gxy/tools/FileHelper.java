/*
 * Appends push tags, one per line, to uuidList.txt in the user folder and reads them back. Both go
 * through listFile, so they follow whatever folder MyApplication.getUserDir returns at the time of
 * the call. Removing a folder is handed to FileUtil.delete.
 */
package com.callerix.cloudclassroom_gxy.tools;

import android.app.Activity;

import com.callerix.cloudclassroom_gxy.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the push tags of the user, one a line, in uuidList.txt of the user's folder.
 */
public class FileHelper {

    private static File listFile() {
        return new File(MyApplication.getUserDir(), "uuidList.txt");
    }

    public void SavedToText(Activity activity, String line) {
        try {
            // The file is opened in append mode, so each call adds a line after the earlier ones;
            // a missing file is created, and duplicate tags are kept.
            FileWriter writer = new FileWriter(listFile(), true);
            writer.write(line + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The saved tags, or null when there is no list yet. */
    public List<String> readFromFile(Activity activity) {
        File file = listFile();
        if (!file.exists()) {
            return null;
        }
        List<String> lines = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped, so a trailing newline adds no empty tag; on a read
                // error, the tags read so far are still returned.
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    public static void deleteDirectory(String path) {
        FileUtil.delete(new File(path));
    }
}
