package com.callerix.cloudclassroom_gxy.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Persisted in table notice. id is the server's notice id, stored as given; is_read is kept
 * locally (1 once read).
 */
@Table(name = "notice")
public class Notice {

	private int id;
	private String uuid;
	private String content;
	private String create_time;
	private int is_read;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getIs_read() {
		return is_read;
	}

	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}
}
