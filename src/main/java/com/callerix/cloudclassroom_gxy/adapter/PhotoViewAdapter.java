/*
 * Gives a ViewPager one inflated page per Photo. instantiateItem sets the title, starts loading
 * HttpUrls.HTTP plus the photo's url into the image through the shared ImageLoader, adds the page
 * to the container and returns the page view itself as the key object. destroyItem removes that
 * view again. Of the constructor arguments, only the inflater, the list and the imageLoader are
 * kept.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.HttpUrls;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Photo;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.tools.ImageLoader;
import com.callerix.cloudclassroom_gxy.tools.NetWorkUtil;

import java.util.List;

/**
 * One page per photo, full size, with its title. Likes are handled by the activity, so the
 * page does not use the network, database or user it is given.
 */
public class PhotoViewAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private List<Photo> list;
    private ImageLoader imageLoader;

    public PhotoViewAdapter(Activity ctx, LayoutInflater inflater, List<Photo> list, int currentPage,
                            ImageLoader imageLoader, NetWorkUtil netWorkUtil, MyDbHelper dbHelper,
                            String user_id, String relation_id) {
        this.inflater = inflater;
        this.list = list;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.item_photo_view_adapter, container, false);
        Photo photo = list.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(photo.getTitle());
        imageLoader.displayImage((ImageView) view.findViewById(R.id.iv_photo), HttpUrls.HTTP + photo.getUrl());
        // The page has to be added to the container here; PagerAdapter does not add it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned, so removing it drops the page.
        container.removeView((View) object);
    }
}
