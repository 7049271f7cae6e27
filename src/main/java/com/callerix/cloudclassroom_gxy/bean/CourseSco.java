/*
 * Groups a course id with its list of Scorm_data entries.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

public class CourseSco {

	private int course_id;
	/**
	 * Null until setScorm_data is called; the getter returns the stored list itself.
	 */
	private List<Scorm_data> scorm_data;

	public int getCourse_id() {
		return course_id;
	}

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}

	public List<Scorm_data> getScorm_data() {
		return scorm_data;
	}

	public void setScorm_data(List<Scorm_data> scorm_data) {
		this.scorm_data = scorm_data;
	}

}
