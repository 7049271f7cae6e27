package com.callerix.cloudclassroom_gxy.bean;

/**
 * One course evaluation; score is the rating, rounded to whole stars when shown.
 */
public class Comment {

	private int id;
	private String realname;
	private String create_time;
	private String comment;
	private String avatar;
	private double score;

	public int getId() {
		return id;
	}

	public String getRealname() {
		return realname;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getComment() {
		return comment;
	}

	public String getAvatar() {
		return avatar;
	}

	public double getScore() {
		return score;
	}
}
