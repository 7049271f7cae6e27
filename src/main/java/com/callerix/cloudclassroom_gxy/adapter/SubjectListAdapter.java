/*
 * Lists every subject with alternating row backgrounds, and each row shows a logo, name, course
 * count and total period. The two numbers sit inside formatted resource strings, with only the
 * number colored blue. Rows are recycled through an injected holder, and the image view's tag
 * remembers the last URL requested, so a recycled row bound to the same URL does not start a new
 * load. refresh swaps the backing list and redraws.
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
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Subject;
import com.callerix.cloudclassroom_gxy.tools.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 所有学科列表的适配器
 */
public class SubjectListAdapter extends BaseAdapter {

	private Context ctx;
	private List<Subject> list;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	public SubjectListAdapter(Context ctx, List<Subject> list) {
		this.ctx = ctx;
		this.list = list;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
		// A single worker thread for this BitmapUtils, so subject logos download one at a time.
		bitmapUtils.configThreadPoolSize(1);

	}

	public void refresh(List<Subject> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	private int count = 10;

	/**
	 * Raises count by ten, e.g. from 10 to 20, and asks the list to redraw.
	 */
	public void refreshCount() {
		this.count += 10;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SubjectListHolder viewHolder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.item_subject, null);
			viewHolder = new SubjectListHolder();
			ViewUtils.inject(viewHolder, view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (SubjectListHolder) view.getTag();
		}
		// Even positions get gray1 and odd ones white; it is set on every bind because a recycled
		// row may move to a position of the other parity.
		view.setBackgroundResource(((position & 1) == 0) ? R.color.gray1 : R.color.white);
		String url = "http://203.0.113.1:7007" + list.get(position).getLogo1();

		//使用异步加载图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_subject_image);//加载失败显示图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.bg_subject_image);//当bitmap未加载成功的时候显示图片
		
		// The tag sits on the image view, not the row, so it does not clash with the holder tag.
		// It is null on first bind, which forces a load.
		if(!url.equals(viewHolder.iv_course.getTag())){
			bitmapUtils.display(viewHolder.iv_course, url);
			viewHolder.iv_course.setTag(url);
		}
		
		
		viewHolder.subject_name.setText(list.get(position).getName());
		
		int course_count = list.get(position).getCourse_count();
		
		// For a count of 12 the digits "12" are found in the formatted text and colored; if the
		// template text itself contains the same digits earlier, the highlight lands there
		// instead.
		String formatStr = String.format(ctx.getResources().getString(R.string.tv_course_count), course_count);
		int indexOf = formatStr.indexOf(String.valueOf(course_count));
		int length = indexOf + String.valueOf(course_count).length();
		SpannableStringBuilder builder = new SpannableStringBuilder(formatStr);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(ctx.getResources().getColor(R.color.blue));
		builder.setSpan(colorSpan, indexOf, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.course_count.setText(builder);
		
		
		
		String total_course_period = list.get(position).getTotal_course_period();
		String formatStr1 = String.format(ctx.getResources().getString(R.string.tv_total_period), total_course_period);
		// The period must be non-null and appear in the formatted text for indexOf to give a valid
		// span start.
		int indexOf1 = formatStr1.indexOf(total_course_period);
		int length1 = indexOf1 + total_course_period.length();
		SpannableStringBuilder builder1 = new SpannableStringBuilder(formatStr1);
		ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(ctx.getResources().getColor(R.color.blue));
		builder1.setSpan(colorSpan1, indexOf1, length1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.total_period.setText(builder1);
		
		return view;
	}

	/**
	 * Private holder whose fields ViewUtils.inject sets from the ids in item_subject.
	 */
	private class SubjectListHolder {

		@ViewInject(R.id.iv_course)
		ImageView iv_course;

		@ViewInject(R.id.tv_course_count)
		TextView course_count;

		@ViewInject(R.id.tv_subject_name)
		TextView subject_name;
		
		@ViewInject(R.id.tv_total_period)
		TextView total_period;
	}

}
