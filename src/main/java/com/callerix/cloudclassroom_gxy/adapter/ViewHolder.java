/*
 * Plain holder of public view references for a course list row; callers assign and read the fields
 * directly, and it holds no logic.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder {
	public ImageView iv_coursebg;
	public TextView course_name;
	public TextView course_time;
	public TextView tv_progress;
	public ProgressBar progressBar1;
	public ImageView iv_type;
	public RelativeLayout ll_bottom;
	public TextView tv_lecturer;
	public TextView tv_lecturer_xueshi;
	public TextView tv_lecturer_period;
	public TextView tv_lecturer_introduction;
	public CheckBox checkBox;
	public TextView tv_delete;
	public TextView tv_elective_count;
	
	
}
