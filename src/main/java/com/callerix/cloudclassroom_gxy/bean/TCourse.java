/*
 * Groups courses under a date string: one Course1, a list of Course1 and an integer sort key that
 * MyCourseComparator uses to order TCourse objects ascending.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.util.ArrayList;

public class TCourse {
	private String course_date;
	private Course1 mCourse;
	private ArrayList<Course1> mCoursesList;
	/**
	 * Defaults to 0, so items whose sort is never set compare equal to each other.
	 */
	private int sort;

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getCourse_date() {
		return course_date;
	}
	public void setCourse_date(String course_date) {
		this.course_date = course_date;
	}
	public Course1 getmCourse() {
		return mCourse;
	}
	public void setmCourse(Course1 mCourse) {
		this.mCourse = mCourse;
	}
	public ArrayList<Course1> getmCoursesList() {
		return mCoursesList;
	}
	public void setmCoursesList(ArrayList<Course1> mCoursesList) {
		this.mCoursesList = mCoursesList;
	}

	
}
