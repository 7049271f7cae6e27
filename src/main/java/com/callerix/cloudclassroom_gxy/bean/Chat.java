package com.callerix.cloudclassroom_gxy.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Persisted in table chat. id is the server's chat id, stored as given; relation_id is the
 * class or group uuid the message belongs to. Two chats are equal when their ids are.
 */
@Table(name = "chat")
public class Chat {

	private int id;
	private int user_id;
	private String realname;
	private String content;
	private String create_time;
	private String avatar;
	private String relation_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRelation_id() {
		return relation_id;
	}

	public void setRelation_id(String relation_id) {
		this.relation_id = relation_id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Chat && ((Chat) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
