package com.callerix.cloudclassroom_gxy.bean;

import java.io.Serializable;

/**
 * The login reply: status 1 on success, the user, and the system notice uuid.
 */
public class Login implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;
	private String system_uuid;
	private String is_class_teacher;
	private User user;

	public int getStatus() {
		return status;
	}

	public String getSystem_uuid() {
		return system_uuid;
	}

	public String getIs_class_teacher() {
		return is_class_teacher;
	}

	public User getUser() {
		return user;
	}
}
