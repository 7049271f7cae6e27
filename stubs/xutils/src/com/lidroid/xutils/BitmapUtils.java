// Stand-in for xUtils 2's BitmapUtils: hands image loading and caching on to Glide 3.
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.BitmapSize;

public class BitmapUtils {
    private final Context context;
    private int loadingImage;
    private int loadFailedImage;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public BitmapUtils(Context context, String diskCachePath) {
        this(context);
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    /** Glide keeps its own pool; the size is not used. */
    public BitmapUtils configThreadPoolSize(int size) {
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    /** The URI goes through the cloudclassroom.server setting like every other request. */
    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
        DrawableRequestBuilder<String> request = Glide.with(container.getContext()).load(HttpUtils.resolve(uri));
        if (loadingImage != 0) {
            request = request.placeholder(loadingImage);
        }
        if (loadFailedImage != 0) {
            request = request.error(loadFailedImage);
        }
        BitmapSize max = config == null ? null : config.getBitmapMaxSize();
        if (max != null) {
            request = request.override(max.width, max.height);
        }
        request.into((ImageView) container);
    }

    public void clearCache() {
        clearMemoryCache();
        clearDiskCache();
    }

    public void clearMemoryCache() {
        Glide.get(context).clearMemory();
    }

    /** Glide clears its disk cache only off the main thread. */
    public void clearDiskCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }
}
