/*
 * Pairs an integer status with one StudySync payload, exposed through plain getters and setters.
 */
package com.callerix.cloudclassroom_gxy.bean;

public class StudySyncBean {
	private int status;
	private StudySync study_sync;
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public StudySync getStudy_sync() {
		return study_sync;
	}
	public void setStudy_sync(StudySync study_sync) {
		this.study_sync = study_sync;
	}

}
