package com.callerix.cloudclassroom_gxy.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Persisted in table user_course: the user's election of course course_id. status 1 means
 * completed (in complete_year); progress is on a 0 to 1 scale.
 */
@Table(name = "user_course")
public class User_Course {

	private int id;
	private int course_id;
	private int status;
	private String complete_year;
	private String elective_time;
	private float progress;

	public int getCourse_id() {
		return course_id;
	}

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setComplete_year(String complete_year) {
		this.complete_year = complete_year;
	}

	public void setElective_time(String elective_time) {
		this.elective_time = elective_time;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}
}
