package com.callerix.cloudclassroom_gxy.bean;

/**
 * Status plus the category whose subjects are listed.
 */
public class RecommendSubjectBean {

	private int status;
	private Recommend_Category category;

	public int getStatus() {
		return status;
	}

	public Recommend_Category getCategory() {
		return category;
	}
}
