/*
 * Holds a response status with a list of Category_group entries, read and set through plain
 * accessors.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

public class CategoryGroupBean {

	private int status;
	/**
	 * Stays null until setCategory_group is called.
	 */
	private List<Category_group> category_group;

	public List<Category_group> getCategory_group() {
		return category_group;
	}

	public void setCategory_group(List<Category_group> category_group) {
		this.category_group = category_group;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
