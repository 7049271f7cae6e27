/*
 * Holds a category's id, name and subject list; category_id is a String, unlike the int id used on
 * Subject.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

/**
 * A recommended category with its subjects.
 */
public class Recommend_Category {

	private String category_id;
	private String category_name;
	private List<Subject> subject;

	public String getCategory_id() {
		return category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public List<Subject> getSubject() {
		return subject;
	}
}
