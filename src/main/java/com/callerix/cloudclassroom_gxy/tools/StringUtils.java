package com.callerix.cloudclassroom_gxy.tools;

import android.text.Html;

import com.callerix.cloudclassroom_gxy.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtils {

    /** True when the text is a JSON object or array. */
    public static boolean isJson(String text) {
        if (text == null) {
            return false;
        }
        String s = text.trim();
        try {
            if (s.startsWith("{")) {
                new JSONObject(s);
                return true;
            }
            if (s.startsWith("[")) {
                new JSONArray(s);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /** The string resource formatted with the value, the value coloured. */
    public static CharSequence setTextColor(int resId, String value) {
        String colored = "<font color=\"#ff6600\">" + value + "</font>";
        return Html.fromHtml(MyApplication.getContext().getString(resId, colored));
    }
}
