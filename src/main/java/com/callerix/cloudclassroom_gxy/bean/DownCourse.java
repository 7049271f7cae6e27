package com.callerix.cloudclassroom_gxy.bean;

/**
 * A course as shown in course lists: the Course fields plus flag, the list's selection state.
 */
public class DownCourse extends Course {

	private boolean flag;

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
