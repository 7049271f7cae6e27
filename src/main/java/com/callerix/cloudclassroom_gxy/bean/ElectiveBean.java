/*
 * Holds a response status and two lists of Elective entries, one under elective and one under
 * unelective.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

public class ElectiveBean {
	private int status;
	private List<Elective> elective;
	/**
	 * Separate from elective; both lists stay null until set.
	 */
	private List<Elective> unelective;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<Elective> getElective() {
		return elective;
	}

	public void setElective(List<Elective> elective) {
		this.elective = elective;
	}

	public List<Elective> getUnelective() {
		return unelective;
	}

	public void setUnelective(List<Elective> unelective) {
		this.unelective = unelective;
	}
}
