/*
 * Carries the logged-in user's account fields as a Serializable object. Apart from avatar, every
 * field is read-only, so changing anything other than the avatar means replacing the object.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.io.Serializable;

/**
 * The logged-in user; status 1 means the account is active.
 */
public class User implements Serializable {

	/**
	 * Pinned UID, so serialized User copies stay readable as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String uuid;
	private int status;
	private String realname;
	private String avatar;
	private String clientid;
	private String org_name;

	public int getId() {
		return id;
	}

	public String getUuid() {
		return uuid;
	}

	public int getStatus() {
		return status;
	}

	public String getRealname() {
		return realname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getClientid() {
		return clientid;
	}

	public String getOrg_name() {
		return org_name;
	}
}
