package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

/**
 * Status plus a list of courses.
 */
public class CourseBean {

	private int status;
	private List<Course> course;

	public int getStatus() {
		return status;
	}

	public List<Course> getCourse() {
		return course;
	}
}
