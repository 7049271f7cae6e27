/*
 * Read-only view of one recommended course: only getters exist, so values come from how the object
 * is built, not from later calls.
 */
package com.callerix.cloudclassroom_gxy.bean;

/**
 * A recommended course; category is a comma-separated list of subject ids.
 */
public class RecommendCourse {

	private int course_id;
	private String course_name;
	private String lecturer;
	private String logo2;
	private String create_time;
	private int elective_count;
	/**
	 * category is a single String such as "3,7" for subjects 3 and 7; callers must split it on
	 * commas themselves.
	 */
	private String category;
	private String category_name;

	public int getCourse_id() {
		return course_id;
	}

	public String getCourse_name() {
		return course_name;
	}

	public String getLecturer() {
		return lecturer;
	}

	public String getLogo2() {
		return logo2;
	}

	public String getCreate_time() {
		return create_time;
	}

	public int getElective_count() {
		return elective_count;
	}

	public String getCategory() {
		return category;
	}

	public String getCategory_name() {
		return category_name;
	}
}
