// Stand-in for Tencent XG push's XGPushManager (push service, not rebuilt): only records the tags set.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class XGPushManager {
    private static final Set<String> TAGS = new LinkedHashSet<String>();

    public static synchronized void setTag(Context context, String tag) {
        TAGS.add(tag);
    }

    public static synchronized void deleteTag(Context context, String tag) {
        TAGS.remove(tag);
    }

    public static synchronized Set<String> getTags() {
        return new LinkedHashSet<String>(TAGS);
    }
}
