/*
 * Holds one channel's id, name, type and creation time. Only id and channel_name have getters, so
 * type and time can be set but are never read through this class.
 */
package com.callerix.cloudclassroom_gxy.bean;

/**
 * A channel of the channel list; not stored.
 */
public class Channel1 {

	private int id;
	private String channel_name;
	private String channel_type;
	private String create_time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public void setChannel_type(String channel_type) {
		this.channel_type = channel_type;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
