/*
 * Shows photos in a three-column grid of square cells. Each cell loads a thumbnail from the server
 * through xUtils BitmapUtils, with a placeholder while loading and on failure. Each cell also
 * shows the photo's like count from the local database. setPhoto swaps the data and redraws.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Photo;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.tools.BitmapHelp;
import com.callerix.cloudclassroom_gxy.tools.ImageLoader;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {
    private Context ctx;
    private List<Photo> list;
    private BitmapDisplayConfig bigPicDisplayConfig;
    private ImageLoader mImageLoader;
    private BitmapUtils bitmapUtils;
    private MyDbHelper dbHelper;
    private LayoutInflater mInflater;

    public PhotoAdapter(Context ctx, List<Photo> list) {
        super();
        this.ctx = ctx;
        this.list = list;
        // Shared database helper used to read like counts per photo.
        dbHelper = MyDbHelper.getInstance(this.ctx);
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = new ImageLoader(ctx);
        bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
        // The same placeholder image is used for a failed load and while loading.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_subject_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.bg_subject_image);

        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, and decoding is capped at the
        // screen size.
        bigPicDisplayConfig = new BitmapDisplayConfig();
        bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
        bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(ctx));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the position, not the Photo; callers needing the Photo must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh cell on every call instead of reusing convertView.
        View v = mInflater.inflate(R.layout.photo_item, null);
        ImageView iv_photo = (ImageView) v.findViewById(R.id.iv_photo);
        TextView tv_zan = (TextView) v.findViewById(R.id.tv_zan);
        // Square cells one third of the parent width after reserving 3 px; a 1083 px wide grid
        // gives (1083 - 3) / 3 = 360 px cells.
        v.setLayoutParams(new AbsListView.LayoutParams((parent.getWidth() - 3) / 3, (parent.getWidth() - 3) / 3));
        // The URL path is split on "/" and needs at least four parts, the first of which is
        // ignored. For example, "/a/b/c.jpg" splits into "", "a", "b", "c.jpg" and becomes the
        // path a/b/s_c.jpg.
        Photo p = list.get(position);
        // thumbnail path: insert "s_" before the file name
        String url = "http://203.0.113.10:7007/" + p.getUrl().split("/")[1] + "/" + p.getUrl().split("/")[2] + "/s_" + p.getUrl().split("/")[3];
        bitmapUtils.display(iv_photo, url, bigPicDisplayConfig);
        // Queries the like count by photo id on every bind.
        tv_zan.setText(String.valueOf(dbHelper.getZanCount(p.getId())));
        return v;
    }

    /**
     * Replaces the photos and redraws the grid.
     */
    public void setPhoto(List<Photo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

}
