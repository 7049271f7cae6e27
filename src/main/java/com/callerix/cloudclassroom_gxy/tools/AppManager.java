/*
 * Keeps one shared stack of activities. Each activity registered with addActivity can be finished
 * on its own through finishActivity, or with all the others through AppExit. AppExit finishes
 * every registered activity, empties the stack and then finishes the caller.
 */
package com.callerix.cloudclassroom_gxy.tools;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open activities, so that the app can close them all when it exits.
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activities = new Stack<Activity>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    public void AppExit(Activity context) {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
        // The caller is finished even when it was never added to the stack.
        context.finish();
    }
}
