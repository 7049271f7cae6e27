/*
 * Binds a list of DownCourse records to course rows, filling each row from the course object and
 * from local database lookups: the elective count, the finished flag and the progress. getView
 * reuses inflated rows through a ViewHolder stored in the view tag, alternates row backgrounds,
 * and loads the cover image through the shared xUtils BitmapUtils. Each row gets a badge based on
 * how many days ago the course was created and whether it is finished. setList swaps the data and
 * setVisflag toggles the selection checkboxes, and both redraw the list. The courseType given at
 * construction decides whether the progress area is shown.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.DownCourse;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.tools.BitmapHelp;
import com.callerix.cloudclassroom_gxy.tools.DateUtil;
import com.callerix.cloudclassroom_gxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_gxy.widget.OnDeleteListioner;
import com.lidroid.xutils.BitmapUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class CourseListAdapter extends BaseAdapter {

	private Context ctx;
	/**
	 * Public and replaceable through setList, so every lookup reads whichever list is current at
	 * bind time.
	 */
	public List<DownCourse> list;
	private LayoutInflater mInflater;
	private int currentYear;
	private OnDeleteListioner mOnDeleteListioner;
	private NetWorkUtil netWorkUtil;
	private MyDbHelper dbHelper;
	private int courseType;
	public Boolean mClick = false;
	private BitmapUtils bitmapUtils;
	/**
	 * Controls checkbox visibility for every row at once, not per item.
	 */
	private boolean visflag = false;

	public CourseListAdapter(Context context, List<DownCourse> list, int type) {
		this.ctx = context;
		this.list = list;
		this.courseType = type;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
		dbHelper = MyDbHelper.getInstance(ctx);
		netWorkUtil = NetWorkUtil.getInstance(ctx);
	}

	public void setOnDeleteListioner(OnDeleteListioner l) {
		mOnDeleteListioner = l;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView and getItem are never called for it.
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// There is no bounds check, so this relies on position being below getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	public void setYear(int year) {
		this.currentYear = year;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child lookups run once per inflated row. A recycled row reads its holder back from the
		// tag instead of searching the view tree again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_course, null);
			holder = new ViewHolder();

			holder.course_name = (TextView) convertView
					.findViewById(R.id.course_name);
			holder.tv_lecturer = (TextView) convertView
					.findViewById(R.id.tv_lecturer);
			holder.tv_lecturer_introduction = (TextView) convertView
					.findViewById(R.id.tv_lecturer_introduction);
			holder.tv_lecturer_period = (TextView) convertView
					.findViewById(R.id.tv_lecturer_period);
			holder.tv_lecturer_xueshi = (TextView) convertView
					.findViewById(R.id.tv_lecturer_xueshi);
			holder.iv_coursebg = (ImageView) convertView
					.findViewById(R.id.iv_coursebg);
			holder.tv_elective_count = (TextView) convertView
					.findViewById(R.id.tv_elective_count);
			holder.ll_bottom = (RelativeLayout) convertView
					.findViewById(R.id.ll_bottom);
			holder.tv_delete = (TextView) convertView
					.findViewById(R.id.delete_action);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.tv_progress = (TextView) convertView
					.findViewById(R.id.tv_progress);
			holder.progressBar1 = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			holder.course_time = (TextView) convertView
					.findViewById(R.id.course_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Even positions are white and odd ones gray1, so position 0 is white and 1 is gray. The
		// color is set on every bind because a recycled view keeps the previous row's color.
		convertView.setBackgroundResource((position & 1) == 0 ?  R.color.white : R.color.gray1);
		
		// A new listener is built on each bind so it captures this bind's position. A recycled row
		// then reports its current index to onDelete.
		final View.OnClickListener ondeleteClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnDeleteListioner != null)
					mOnDeleteListioner.onDelete(position);

			}
		};
		// The checked state is restored from the item's flag each time, so a recycled row does not
		// carry the previous item's check.
		holder.checkBox.setChecked(list.get(position).getFlag());
		holder.checkBox.setVisibility(View.VISIBLE);

		// This final visibility decision overrides the VISIBLE set just above.
		if (visflag) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		holder.tv_delete.setOnClickListener(ondeleteClick);

		DownCourse course = list.get(position);
		holder.ll_bottom.setVisibility(View.GONE);

		// The image takes two fifths of the screen width, with integer division first, and a
		// 326:252 aspect ratio. For a 1080 px width, 1080/5*2 = 432, and 432*252/326 = 333.
		int w = MyApplication.getWidth() / 5 * 2;
		int h = w * 252 / 326;
		
		holder.course_time.setText("上传：" + course.getCreate_time());
		holder.iv_coursebg
				.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		// These calls change the configuration of the shared BitmapUtils, so the defaults must be
		// set before display is called.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_course_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.bg_course_image);
		String filename = list.get(position).getLogo2();
		// The course's logo path is appended to a fixed server base address.
		bitmapUtils.display(holder.iv_coursebg, "http://203.0.113.1:7007" + filename);

		// The count comes from the local database keyed by course id, not from the DownCourse
		// object.
		int elective_count = dbHelper.getElectiveCount(course.getId());

		holder.course_name.setText(course.getCourse_name());
		holder.tv_lecturer.setText(String.format(ctx.getResources().getString(
				R.string.tv_lecturer), course.getLecturer()));

		String text = String.format(ctx.getResources().getString(
				R.string.tv_elective_count), elective_count + "");
		// The blue span covers the first occurrence of the count's digits in the formatted string.
		int start = text.indexOf(String.valueOf(elective_count));
		int end = start + String.valueOf(elective_count).length();
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(
				R.color.blue)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		holder.tv_elective_count.setText(style);// 选课人数

		holder.tv_lecturer_introduction.setText(course
				.getLecturer_introduction());

		SpannableStringBuilder s = getTextStyle(ctx.getResources().getString(
				R.string.tv_lecturer_xueshi), course.getCredit());

		holder.tv_lecturer_xueshi.setText(s);
		holder.tv_lecturer_period.setText(getTextStyle(ctx.getResources()
				.getString(R.string.tv_lecturer_period), course.getPeriod()
				+ ""));

		// Courses at most 30 days old always show a badge: the finished icon if finished,
		// otherwise the new icon. Older courses show only the finished icon. A creation date that
		// fails to parse gives 0 and counts as recent.
		if (dateDiff(course.getCreate_time(), DateUtil.getdate()) <= 30) {
			holder.iv_type.setVisibility(View.VISIBLE);
			if (dbHelper.getCourseIsFinish(String.valueOf(course.getId()))) {
				holder.iv_type.setImageResource(R.drawable.ico_finish);
			} else {
				holder.iv_type.setImageResource(R.drawable.ico_new);
			}

		} else {
			if (dbHelper.getCourseIsFinish(String.valueOf(course.getId()))) {
				holder.iv_type.setVisibility(View.VISIBLE);
				holder.iv_type.setImageResource(R.drawable.ico_finish);
			} else {
				holder.iv_type.setVisibility(View.GONE);
			}

		}
		// progress is shown for course types below 5 and for type 9
		if (courseType < 5
				|| courseType == 9) {
			// ll_bottom was hidden earlier in this bind, so it must be shown again here for the
			// qualifying types.
			holder.ll_bottom.setVisibility(View.VISIBLE);
			double progress = dbHelper.getprogressBar(course.getId(), course);

			holder.progressBar1.setMax(100);
			// The bar gets the truncated value while the label keeps the double. For example, 45.7
			// draws a bar at 45 with the label "45.7%".
			int p = (int) progress;
			holder.progressBar1.setProgress(p);
			holder.tv_progress.setText(progress + "%");
		} else {
			holder.ll_bottom.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setList(List<DownCourse> courseList) {
		this.list = courseList;
		notifyDataSetChanged();

	}

	public void setVisflag(Boolean flag) {
		visflag = flag;
		notifyDataSetChanged();
	}

	/**
	 * 
	 * @param main
	 *            原来的字符串
	 * @param str
	 *            替换后的内容
	 */
	public SpannableStringBuilder getTextStyle(String main, String str) {
		// Formats main with str, then colors the first occurrence of str in the result blue. Used
		// for the credit and period labels.
		String text = String.format(main, str);
		int start = text.indexOf(str);
		int end = start + str.length();
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(
				R.color.blue)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	/**
	 * Parses both strings as yyyy-MM-dd and returns the absolute whole-day difference. Because
	 * parse reads only the leading date, a trailing time of day is ignored.
	 */
	public static int dateDiff(String startTime, String endTime) {
		// 按照传入的格式生成一个simpledateformate对象
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		// 一天的毫秒数
		long nd = 1000 * 24 * 60 * 60;
		long diff, day = 0;
		try {
			// A parse failure returns 0 rather than throwing.
			diff = sd.parse(endTime).getTime()
					- sd.parse(startTime).getTime();
			// Division truncates before abs, so a 36-hour gap gives 36/24 = 1 day.
			day = Math.abs(diff
					/ nd);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		return (int) day;
	}

}
