package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

/**
 * Status plus a list of subjects.
 */
public class SubjectBean {

	private int status;
	private List<Subject> subject;

	public int getStatus() {
		return status;
	}

	public List<Subject> getSubject() {
		return subject;
	}
}
