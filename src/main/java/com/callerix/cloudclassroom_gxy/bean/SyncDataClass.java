/*
 * Wraps a list of SyncData entries together with a public status and a public syncData string,
 * neither of which has accessors.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

public class SyncDataClass {
	private List<SyncData> scorm_data;
	
	public int status ;
	
	public String syncData;

	public List<SyncData> getScorm_data() {
		return scorm_data;
	}

	public void setScorm_data(List<SyncData> scorm_data) {
		this.scorm_data = scorm_data;
	}
}
