package com.callerix.cloudclassroom_gxy.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Persisted in table download_resource: the download of one reference resource.
 * progress is written by SQL only.
 */
@Table(name = "download_resource")
public class Download_resource {

	private int id;
	private String resource_id;
	private int status;
	private int progress;
	private String create_time;

	public String getResource_id() {
		return resource_id;
	}

	public void setResource_id(String resource_id) {
		this.resource_id = resource_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
