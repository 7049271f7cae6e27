package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

/**
 * A named group of categories, as listed under category_group in the category response.
 */
public class Category_group {

	private String group_name;
	private List<Category> category;

	public String getGroup_name() {
		return group_name;
	}

	public List<Category> getCategory() {
		return category;
	}
}
