/*
 * Pairs a heading with its Teacher list; only getters exist, and the list stays null until filled.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

/**
 * A named list of recommended teachers.
 */
public class RecommendTeacher {

	private String category_name;
	private List<Teacher> teacher;

	public String getCategory_name() {
		return category_name;
	}

	public List<Teacher> getTeacher() {
		return teacher;
	}
}
