/*
 * Shows up to six course categories in a grid, each cell an image over a name. getView recycles
 * cells through a holder filled by findViewById and sizes the image from a third of the screen
 * width. It then loads the category's logo2 image asynchronously with a placeholder. setList swaps
 * the backing list and refreshes, and a null list gives an empty grid.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Subject;
import com.callerix.cloudclassroom_gxy.tools.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 推荐课程-->课程类别
 * 
 */
public class RecommendCategoryAdapter extends BaseAdapter {

	private Context ctx;
	private List<Subject> mList;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;

	public RecommendCategoryAdapter(Context ctx, List<Subject> mList) {
		this.ctx = ctx;
		this.mList = mList;
		mInflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = BitmapHelp.getBitmapUtils(ctx);//获取Bitmaputils
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells; more than six entries are capped at six.
		if (mList != null) {
			if (mList.size() > 6) {
				return 6;
			} else {
				return mList.size();
			}
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (view == null) {
			view = mInflater.inflate(R.layout.item_main_subject, null);
			holder = new ViewHolder();
			holder.iv_subject = (ImageView) view.findViewById(R.id.iv_subject);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		Subject cat = mList.get(position);
		
		// Three columns: with a width of 1080, w = 350 and h = (350-24)*123/90 = 445 after integer
		// division.
		int w = MyApplication.getWidth() / 3 - 10;//适配
		int h = (w - 24) * 123 / 90;
		holder.iv_subject.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		holder.tv_name.setText(cat.getName());
		
		//使用异步加载图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_subject_image);//加载失败显示图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.bg_subject_image);//当bitmap未加载成功的时候显示图片
		// The logo2 path is appended as-is to the fixed server base.
		String url = "http://203.0.113.1:7007" + cat.getLogo2();
		bitmapUtils.display(holder.iv_subject, url);

		return view;
	}

	/**
	 * Replacing the list and notifying makes the grid query getCount and getView again; null is
	 * allowed because getCount checks for it.
	 */
	public void setList(List<Subject> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView iv_subject;
		TextView tv_name;
	}
}
