/*
 * Bundles a Course, a list of Directory entries and the current Scorm into one Serializable
 * object.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaPlaySerializable implements Serializable {

	private static final long serialVersionUID = 1L;

	public Course mCourser;

	public ArrayList<Directory> mElist;

	public Scorm mCurrentScorm;

	/**
	 * Keeps the passed references without copying them.
	 */
	public MediaPlaySerializable(Course mCourser, ArrayList<Directory> mElist, Scorm mCurrentScorm) {
		this.mCourser = mCourser;
		this.mElist = mElist;
		this.mCurrentScorm = mCurrentScorm;
	}

}
