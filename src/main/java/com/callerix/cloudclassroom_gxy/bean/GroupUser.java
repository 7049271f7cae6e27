/*
 * Bundles one member's profile fields into a Serializable object so the whole profile can be
 * handed to another screen in one piece. It holds no logic beyond accessors.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.io.Serializable;

/**
 * A member of a group or class, passed to the person detail screen.
 */
public class GroupUser implements Serializable {

	/**
	 * Pinned at 1 so Java serialization does not derive a UID from the class shape; change it only
	 * if older serialized copies should be rejected after a field change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * user_id can be written but has no getter, so the profile is read back without it.
	 */
	private int user_id;
	private String realname;
	private String introduction;
	private String avatar;
	private String sex;
	private String folk;
	private String email;
	private String mobile;

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getFolk() {
		return folk;
	}

	public void setFolk(String folk) {
		this.folk = folk;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
