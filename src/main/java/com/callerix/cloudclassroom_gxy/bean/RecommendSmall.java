/*
 * Pairs a heading with its recommended courses; both are read-only, and course stays null until
 * filled.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

/**
 * A named list of recommended courses.
 */
public class RecommendSmall {

	private String category_name;
	private List<RecommendCourse> course;

	public String getCategory_name() {
		return category_name;
	}

	public List<RecommendCourse> getCourse() {
		return course;
	}
}
