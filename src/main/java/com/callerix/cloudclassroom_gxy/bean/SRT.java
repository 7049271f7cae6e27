/*
 * Stores one cue's begin and end times as ints and its text; as whole milliseconds, an int reaches
 * about 24 days.
 */
package com.callerix.cloudclassroom_gxy.bean;

/**
 * One subtitle cue, times in milliseconds.
 */
public class SRT {

	private int beginTime;
	private int endTime;
	private String srtBody;

	public void setBeginTime(int beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public void setSrtBody(String srtBody) {
		this.srtBody = srtBody;
	}
}
