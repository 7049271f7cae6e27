package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

/**
 * Status plus a list of courses, read for display.
 */
public class DownCourseBean {

	private int status;
	private List<DownCourse> course;

	public int getStatus() {
		return status;
	}

	public List<DownCourse> getCourse() {
		return course;
	}
}
