/*
 * Pairs one Course with a list of Scorm entries through plain getters and setters; it holds data
 * only and performs no work.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

public class DownloadManager {

	private Course mCourse;
	private List<Scorm> mScorms;

	public Course getmCourse() {
		return mCourse;
	}

	public void setmCourse(Course mCourse) {
		this.mCourse = mCourse;
	}

	public List<Scorm> getmScorms() {
		return mScorms;
	}

	public void setmScorms(List<Scorm> mScorms) {
		this.mScorms = mScorms;
	}

}
