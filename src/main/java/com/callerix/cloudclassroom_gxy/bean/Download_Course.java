package com.callerix.cloudclassroom_gxy.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Persisted in table download_course: the download of one course item, keyed by
 * course_sco_id. status takes the DownloadStatus values; progress is written by SQL only.
 */
@Table(name = "download_course")
public class Download_Course {

	private int id;
	private String course_sco_id;
	private String path;
	private int status;
	private float progress;
	private String create_time;

	public String getCourse_sco_id() {
		return course_sco_id;
	}

	public void setCourse_sco_id(String course_sco_id) {
		this.course_sco_id = course_sco_id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public float getProgress() {
		return progress;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
