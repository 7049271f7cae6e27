/*
 * Holds one group row of the group list: numeric id, uuid, join status, name, introduction and
 * member count. Each is read and written through plain accessors that store values exactly as
 * given.
 */
package com.callerix.cloudclassroom_gxy.bean;

/**
 * A group of the group list; status 1 means the user has joined it.
 */
public class GroupList {

	private int id;
	private String uuid;
	private int status;
	private String group_name;
	private String introduction;
	/**
	 * Member count is a plain int, so a group whose count was never set reads 0 rather than
	 * failing.
	 */
	private int user_count;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public int getUser_count() {
		return user_count;
	}

	public void setUser_count(int user_count) {
		this.user_count = user_count;
	}
}
