/*
 * Lists the recommended books for the course detail screen, one row per entry with no cap. Each
 * row recycles its view through Myholder and puts the author, press, publication time and price
 * into string-resource templates through fomatString. It loads the cover from a URL built from the
 * activity's course_no and the book's logo file name. The adapter holds the activity itself
 * because it supplies the inflation context, the resources and the course number.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.RecommendBook;
import com.callerix.cloudclassroom_gxy.tools.BitmapHelp;
import com.callerix.cloudclassroom_gxy.ui.CourseDetailOneActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 推荐书籍adapter
 */
public class RecommendBookAdapter extends BaseAdapter {

	private ArrayList<RecommendBook> mList;
	private BitmapUtils mBitmapUtils;
	/**
	 * Gives inflation context, resources for the templates and the public course_no used in image
	 * URLs.
	 */
	private CourseDetailOneActivity mActivity;
	
	public RecommendBookAdapter(CourseDetailOneActivity activity, ArrayList<RecommendBook> list) {
		this.mActivity = activity;
		this.mList = list;
		
		mBitmapUtils = BitmapHelp.getBitmapUtils(mActivity);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Myholder myholder;
		// The entry is read before the recycle check; position always lies below getCount, so the
		// lookup stays in range.
		RecommendBook recommendBook = mList.get(position);
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_recommendbook, null);
			myholder = new Myholder();
			ViewUtils.inject(myholder, convertView);
			convertView.setTag(myholder);
		} else {
			myholder = (Myholder) convertView.getTag();
		}
		myholder.tv_recbook_name.setText(recommendBook.getName());
		// Each value goes into its own resource template; if a template uses %s, a null value
		// prints as the text "null" rather than throwing.
		myholder.tv_recbook_author.setText(fomatString(R.string.tv_recbook_author, recommendBook.getAuthor()));
		myholder.tv_recbook_publishing.setText(fomatString(R.string.tv_recbook_publishing, recommendBook.getPress()));
		myholder.tv_recbook_isbn.setText(fomatString(R.string.tv_recbook_isbn, recommendBook.getPublication_time()));
		myholder.tv_recbook_money.setText(fomatString(R.string.tv_recbook_money, recommendBook.getPrice()));
		
		// The cover path joins the activity's course number with the book's logo name. No loading
		// or failure image is configured in this adapter.
		mBitmapUtils.display(myholder.iv_course, "http://books.example/mobilecourse/"+ mActivity.course_no + "/books//" + recommendBook.getLogo());
		
		return convertView;
	}
	
	/**
	 * Looks up the format string by resource id and passes the varargs to String.format; the
	 * number and types of args must match that template's placeholders.
	 */
	private String fomatString(int format, Object... args) {
		return String.format(mActivity.getResources().getString(format), args);
		
	}
	
	/**
	 * Inner holder whose public fields ViewUtils.inject sets from the ids in item_recommendbook.
	 */
	class Myholder {
		@ViewInject(R.id.iv_course)
		public ImageView iv_course;
		
		@ViewInject(R.id.tv_recbook_name)
		public TextView tv_recbook_name;
		
		@ViewInject(R.id.tv_recbook_author)
		public TextView tv_recbook_author;
		
		@ViewInject(R.id.tv_recbook_publishing)
		public TextView tv_recbook_publishing;
		
		@ViewInject(R.id.tv_recbook_isbn)
		public TextView tv_recbook_isbn;
		
		@ViewInject(R.id.tv_recbook_money)
		public TextView tv_recbook_money;
	}

}
