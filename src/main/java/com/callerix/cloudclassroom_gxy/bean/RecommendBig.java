package com.callerix.cloudclassroom_gxy.bean;

/**
 * A banner entry. type 1 opens course list 10 for category and course id param, 2 the
 * subject param, 3 the page url.
 */
public class RecommendBig {

	private int type;
	private String param;
	private int category;
	private String category_name;
	private String logo2_phone;
	private String url;

	public int getType() {
		return type;
	}

	public String getParam() {
		return param;
	}

	public int getCategory() {
		return category;
	}

	public String getCategory_name() {
		return category_name;
	}

	public String getLogo2_phone() {
		return logo2_phone;
	}

	public String getUrl() {
		return url;
	}
}
