package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

/**
 * Reply to a study sync: status plus the progress of each course.
 */
public class CourseDataBean {

	private int status;
	private List<CourseData> course;

	public int getStatus() {
		return status;
	}

	public List<CourseData> getCourse() {
		return course;
	}
}
