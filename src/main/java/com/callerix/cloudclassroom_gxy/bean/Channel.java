package com.callerix.cloudclassroom_gxy.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Persisted in table channel: places a course at position sn of channel channel_id.
 */
@Table(name = "channel")
public class Channel {

	private int id;
	private int channel_id;
	private int course_id;
	private int sn;

	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}
}
