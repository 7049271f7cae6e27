/*
 * Feeds a ViewPager with banner pages that repeat without end: getCount reports Integer.MAX_VALUE
 * and instantiateItem maps each position back onto the RecommendBig list by modulus. Each page
 * gets a full-width, half-height image loaded through a shared BitmapUtils, and a click that opens
 * CourseListActivity or LocalWebActivity depending on the item's type. The page view itself is the
 * key object, so isViewFromObject compares identity and destroyItem removes that view.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.RecommendBig;
import com.callerix.cloudclassroom_gxy.tools.BitmapHelp;
import com.callerix.cloudclassroom_gxy.ui.CourseListActivity;
import com.callerix.cloudclassroom_gxy.ui.LocalWebActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 无限轮播ViewPager
 */
public class ViewPagerAdapter extends PagerAdapter {
	private Activity ctx;
	private int size;
	private List<RecommendBig> list;
	private BitmapUtils bitmapUtils;

	public ViewPagerAdapter(Activity activity, List<RecommendBig> list) {
		this.ctx = activity;
		this.list = list;
		// Read once, so later changes to the list are not seen here; the list must be non-empty,
		// as size is the divisor in instantiateItem.
		size = list.size();
		bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public float getPageWidth(int position) {
		return 1f;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View view = LayoutInflater.from(ctx).inflate(
				R.layout.recommend_hotinfo_item, null);
		ImageView iv_hotinfo = (ImageView) view.findViewById(R.id.iv_hotinfo);

		int wh = MyApplication.getWidth();
		// Inflated without a parent, so the size is set here: a width of 720 gives an image of 720
		// by 360.
		iv_hotinfo
				.setLayoutParams(new LinearLayout.LayoutParams(wh, wh / 2));

		// With 3 items, position 7 gives 7 % 3 = 1, the second item.
		final RecommendBig info = list.get(position % size);

		String img = "http://203.0.113.1:7007" + info.getLogo2_phone();

		// One drawable serves as both the loading and the failure placeholder.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.hotcourse_iphone);
		bitmapUtils.configDefaultLoadingImage(R.drawable.hotcourse_iphone);

		bitmapUtils.display(iv_hotinfo, img);

		iv_hotinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Types 1 and 2 parse getParam as an int, which throws if it is not numeric; types
				// other than 1 to 3 do nothing on click.
				if (info.getType() == 1) {
					int category = info.getCategory();
					Intent intent = new Intent(ctx, CourseListActivity.class);
					intent.putExtra("type", 10);
					intent.putExtra("subject_id", category);
					intent.putExtra("courseid", Integer.parseInt(info.getParam()));
					intent.putExtra("name", info.getCategory_name());
					ctx.startActivity(intent);
				} else if (info.getType() == 2) {

					Intent intent = new Intent(ctx, CourseListActivity.class);
					intent.putExtra("type", 8);
					intent.putExtra("subject_id", Integer.parseInt(info.getParam()));
					intent.putExtra("name", info.getCategory_name());
					ctx.startActivity(intent);

				} else if (info.getType() == 3) {
					Intent intent = new Intent(ctx, LocalWebActivity.class);
					intent.putExtra("name", "推荐");
					intent.putExtra("url", info.getUrl());
					ctx.startActivity(intent);
				}

			}
		});

		container.addView(view, 0);
		return view;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(ViewGroup container) {
	}
}
