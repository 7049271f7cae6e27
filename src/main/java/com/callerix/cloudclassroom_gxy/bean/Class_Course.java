package com.callerix.cloudclassroom_gxy.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Persisted in table class_course: links course course_id to class class_id.
 */
@Table(name = "class_course")
public class Class_Course {

	private int id;
	private int class_id;
	private int course_id;

	public int getClass_id() {
		return class_id;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}
}
