/*
 * Pairs a photo id with its like count as two plain ints, each exposed through a getter and
 * setter.
 */
package com.callerix.cloudclassroom_gxy.bean;

/**
 * The like count of one photo.
 */
public class PhotoZanCount {

	private int id;
	private int zan_count;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getZan_count() {
		return zan_count;
	}

	public void setZan_count(int zan_count) {
		this.zan_count = zan_count;
	}
}
