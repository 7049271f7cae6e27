package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

/**
 * Status plus the user's courses, read as Course.
 */
public class UserCourseBean {

	private int status;
	private List<Course> user_course;

	public int getStatus() {
		return status;
	}

	public List<Course> getUser_course() {
		return user_course;
	}
}
