package com.callerix.cloudclassroom_gxy.bean;

/**
 * A category of a category group: its id selects the subjects shown, its name is shown.
 */
public class Category {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
