/*
 * Describes one album photo as a row of the photo table and as a Serializable object passed
 * between screens. Its identity comes from the numeric id alone.
 */
package com.callerix.cloudclassroom_gxy.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * Persisted in table photo. id is the server's photo id, stored as given; zan is 1 when the user
 * has liked it. Two photos are equal when their ids are.
 */
@Table(name = "photo")
public class Photo implements Serializable {

	/**
	 * Pinned UID, so Java serialization does not compute one from the field layout.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String realname;
	private int zan_count;
	private String create_time;
	/**
	 * zan is the user's own like flag; zan_count is a separate total, and changing one does not
	 * touch the other.
	 */
	private int zan;
	private String url;
	private int user_id;
	private String relation_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public int getZan_count() {
		return zan_count;
	}

	public void setZan_count(int zan_count) {
		this.zan_count = zan_count;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getZan() {
		return zan;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getRelation_id() {
		return relation_id;
	}

	public void setRelation_id(String relation_id) {
		this.relation_id = relation_id;
	}

	@Override
	public boolean equals(Object o) {
		// Every field except id is ignored, so a fresh copy with a new zan_count still matches the
		// stored photo; two Photo objects with id 42 but different titles are equal.
		return o instanceof Photo && ((Photo) o).id == id;
	}

	@Override
	public int hashCode() {
		// Returning id itself keeps hashCode consistent with equals: equal ids give equal hashes,
		// as hash sets and maps require.
		return id;
	}
}
