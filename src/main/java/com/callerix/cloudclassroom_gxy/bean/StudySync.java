/*
 * Groups a user id, a datatime string and a digest string with a list of CourseSco entries; values
 * pass through the setters and getters unchanged.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

public class StudySync {
	private String datatime;
	private String digest;
	private String user_id;
	/**
	 * Null until setCourse is called; the getter returns the same list reference it was given.
	 */
	private List<CourseSco> course;
	public String getDatatime() {
		return datatime;
	}
	public void setDatatime(String datatime) {
		this.datatime = datatime;
	}
	public String getDigest() {
		return digest;
	}
	public void setDigest(String digest) {
		this.digest = digest;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public List<CourseSco> getCourse() {
		return course;
	}
	public void setCourse(List<CourseSco> course) {
		this.course = course;
	}
	
	
}
