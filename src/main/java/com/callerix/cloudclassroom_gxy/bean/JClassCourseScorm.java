/*
 * Stores one learning unit of a course as a row of the xUtils table jclasscourescorm, and is
 * Serializable so it can be passed as a whole. It keeps the course number, class id and two
 * separate SCO id fields, the unit's name and URL, and progress values such as learn count,
 * session time, lesson location, type, group and duration. Only flag is excluded from storage, and
 * toString prints every field.
 */
package com.callerix.cloudclassroom_gxy.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

@Table(name = "jclasscourescorm")
public class JClassCourseScorm implements Serializable {

	/**
	 * Fixed at 1, so Java serialization uses this id rather than one derived from the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primary key column named id in the xUtils table.
	 */
	@Id(column = "id")
	private int id;

	private String courseNumber;

	/**
	 * Distinct from sco_id: the two are stored and set independently.
	 */
	private String ScoId;

	private String classId;

	private String sco_id;

	private String sco_name;

	private String sco_url;

	private String course_sco_id;

	private String last_learn_time;

	private int learn_times;

	private int session_time;

	private int lesson_location;

	private int type;

	private String group_id;
	
	private int duration;

	/**
	 * Marked Transient, so it exists only in memory and is not written to the table; it starts
	 * false on each new object.
	 */
	@Transient
	private boolean flag;

	/**
	 * Same value as isFlag; both getters read the one field.
	 */
	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCourseNumber() {
		return courseNumber;
	}

	public void setCourseNumber(String courseNumber) {
		this.courseNumber = courseNumber;
	}

	public String getScoId() {
		return ScoId;
	}

	public void setScoId(String scoId) {
		// No this. is needed because the parameter is scoId and the field is ScoId.
		ScoId = scoId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getSco_id() {
		return sco_id;
	}

	public void setSco_id(String sco_id) {
		this.sco_id = sco_id;
	}

	public String getSco_name() {
		return sco_name;
	}

	public void setSco_name(String sco_name) {
		this.sco_name = sco_name;
	}

	public String getSco_url() {
		return sco_url;
	}

	public void setSco_url(String sco_url) {
		this.sco_url = sco_url;
	}

	public String getCourse_sco_id() {
		return course_sco_id;
	}

	public void setCourse_sco_id(String course_sco_id) {
		this.course_sco_id = course_sco_id;
	}

	public String getLast_learn_time() {
		return last_learn_time;
	}

	public void setLast_learn_time(String last_learn_time) {
		this.last_learn_time = last_learn_time;
	}

	public int getLearn_times() {
		return learn_times;
	}

	public void setLearn_times(int learn_times) {
		this.learn_times = learn_times;
	}

	public int getSession_time() {
		return session_time;
	}

	public void setSession_time(int session_time) {
		this.session_time = session_time;
	}

	public int getLesson_location() {
		return lesson_location;
	}

	public void setLesson_location(int lesson_location) {
		this.lesson_location = lesson_location;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public boolean isFlag() {
		return flag;
	}

	@Override
	public String toString() {
		// Lists all sixteen fields, the transient flag included, and quotes the String ones.
		return "JClassCourseScorm{" +
				"id=" + id +
				", courseNumber='" + courseNumber + '\'' +
				", ScoId='" + ScoId + '\'' +
				", classId='" + classId + '\'' +
				", sco_id='" + sco_id + '\'' +
				", sco_name='" + sco_name + '\'' +
				", sco_url='" + sco_url + '\'' +
				", course_sco_id='" + course_sco_id + '\'' +
				", last_learn_time='" + last_learn_time + '\'' +
				", learn_times=" + learn_times +
				", session_time=" + session_time +
				", lesson_location=" + lesson_location +
				", type=" + type +
				", group_id='" + group_id + '\'' +
				", duration=" + duration +
				", flag=" + flag +
				'}';
	}
}
