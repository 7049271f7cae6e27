package com.callerix.cloudclassroom_gxy.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Persisted in table resource: a reference resource. id is the server's id, a String; type
 * is "PDF" or "IMAGE".
 */
@Table(name = "resource")
public class Resource {

	private String id;
	private String title;
	private String size;
	private String type;
	private String url;
	private String fileName;
	private String category;
	private String create_time;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSize() {
		return size;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}
}
