/*
 * Holds one lesson on a learning-map day: setters fill the day's date and sort order plus the
 * lesson's start and end time, name, lecturer, introduction and location. The class has no
 * getters, so it offers no way to read these values back.
 */
package com.callerix.cloudclassroom_gxy.bean;

/**
 * One lesson of a learning-map day, with that day's course_date and sort.
 */
public class Course1 {

	private String course_date;
	/**
	 * Stored as given; the class does not order lessons itself.
	 */
	private int sort;
	private String startTime;
	private String endTime;
	private String course_name;
	private String lecturer;
	private String introduction;
	private String location;

	public void setCourse_date(String course_date) {
		this.course_date = course_date;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public void setLecturer(String lecturer) {
		this.lecturer = lecturer;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
