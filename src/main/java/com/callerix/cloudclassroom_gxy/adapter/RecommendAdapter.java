/*
 * Binds recommended courses into grid cells and shows only the first six entries. getView reuses a
 * recycled cell through MyHolder, whose views xUtils injects from their @ViewInject ids. It sizes
 * the cover from the screen width, loads the cover asynchronously from the course's logo2 path,
 * and fills in the name and lecturer. The type given to the constructor decides the last text
 * line: the creation time for 1, or a learner count with a blue number for 2.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.RecommendCourse;
import com.callerix.cloudclassroom_gxy.tools.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 推荐课程
 */
public class RecommendAdapter extends BaseAdapter {

	private Context ctx;
	private List<RecommendCourse> mList;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	/**
	 * Picks what tv_create_time shows: 1 sets the creation time, 2 sets the highlighted elective
	 * count, and any other value sets no text on that view.
	 */
	private int type; 

	public RecommendAdapter(Context ctx, List<RecommendCourse> mList, int type) {
		this.ctx = ctx;
		this.mList = mList;
		this.type = type;
		mInflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = BitmapHelp.getBitmapUtils(ctx);//获取Bitmaputils
	}

	@Override
	public int getCount() {
		
		// Caps the grid at six cells, so entries past index 5 are never asked for by getView.
		if (mList.size() > 6) {
			return 6;
		} else {
			return mList.size();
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
		MyHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.grid_course_item, null);
			holder = new MyHolder();
			// Fills the holder's annotated fields from the inflated view by id; storing the holder
			// as the tag lets recycled cells skip these lookups.
			ViewUtils.inject(holder, view);
			view.setTag(holder);
		} else {
			holder = (MyHolder) view.getTag();
		}
		
		RecommendCourse course = mList.get(position);
		
		// Two columns, each half the screen width less 20; the height keeps a 252:326 ratio, e.g.
		// a width of 1080 gives 520 wide and 520*252/326 = 401 high after integer division.
		int width = MyApplication.getWidth() / 2 - 20;
		int height = width * 252 / 326;
		holder.iv_course.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		
		// The cover URL is a fixed server base with the course's logo2 path appended as-is.
		String logo = "http://203.0.113.1:7007" + course.getLogo2();
		
		//使用异步加载图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_course_image);//加载失败显示图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.bg_course_image);//当bitmap未加载成功的时候显示图片
		bitmapUtils.display(holder.iv_course, logo);
		holder.tv_coursename.setText(course.getCourse_name());
		holder.tv_courselecturer.setText(course.getLecturer());
		
		if (type == 1) {
			
			holder.tv_create_time.setText(course.getCreate_time());
			
		} else if (type == 2) {
			
			// For a count of 35 the text is "35人在学"; indexOf finds "35" at 0 and the end is 2, so
			// only the digits turn blue.
			String formatStr = course.getElective_count() + "人在学";
			int indexOf = formatStr.indexOf(String.valueOf(course.getElective_count()));
			int length = indexOf + String.valueOf(course.getElective_count()).length();
			SpannableStringBuilder builder = new SpannableStringBuilder(formatStr);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(ctx.getResources().getColor(R.color.blue));
			builder.setSpan(colorSpan, indexOf, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_create_time.setText(builder);//在学人数
			
		}
		return view;
	}
	

	/**
	 * Static holder; ViewUtils.inject sets these private fields from the ids in grid_course_item.
	 */
	static class MyHolder {
		@ViewInject(R.id.iv_course)
		private ImageView iv_course;
		
		@ViewInject(R.id.tv_coursename)
		private TextView tv_coursename;
		
		@ViewInject(R.id.tv_courselecturer)
		private TextView tv_courselecturer;
		
		@ViewInject(R.id.tv_create_time)
		private TextView tv_create_time;
	}
	
}
