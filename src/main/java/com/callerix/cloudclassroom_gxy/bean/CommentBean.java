package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

/**
 * A page of course evaluations plus the user's own (mycomment, may be null).
 */
public class CommentBean {

	private int status;
	private List<Comment> comment;
	private Comment mycomment;

	public int getStatus() {
		return status;
	}

	public List<Comment> getComment() {
		return comment;
	}

	public Comment getMycomment() {
		return mycomment;
	}
}
