/*
 * Holds app-wide static state: a number set to 10 and a shared activity list.
 */
package com.callerix.cloudclassroom_gxy.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
    public static int num = 10;
    public static List<Activity> activityList = new ArrayList<Activity>();
}
