package com.callerix.cloudclassroom_gxy.bean;

/**
 * Reply to the login status check: status "0" means the login is no longer valid.
 */
public class UserStatus {

	private String status;
	private String clientid;
	private String message;

	public String getStatus() {
		return status;
	}

	public String getClientid() {
		return clientid;
	}

	public String getMessage() {
		return message;
	}
}
