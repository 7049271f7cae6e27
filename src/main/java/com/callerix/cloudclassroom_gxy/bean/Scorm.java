/*
 * Maps one SCORM item and its learning record to a row of the scorm table. Every field is
 * persisted except flag, which exists only in memory. Values are stored exactly as set, with no
 * checks between the course and sco identifiers.
 */
package com.callerix.cloudclassroom_gxy.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * Persisted in table scorm through xUtils, with the id column as the primary key: one item of a
 * course's SCORM manifest with its learning record. Fields match MiniRead, plus courseNumber and
 * scoId for class courses.
 */
@Table(name = "scorm")
public class Scorm implements Serializable {

	/**
	 * Pinned UID, so serialized Scorm copies are not tied to a UID computed from the field layout.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The Id annotation makes this the primary key column; the class offers no getter or setter
	 * for it.
	 */
	@Id(column = "id")
	private int id;
	private int course_id;
	/**
	 * courseNumber and scoId can only be set, never read back here, yet they are still persisted
	 * as columns because they lack Transient.
	 */
	private String courseNumber;
	private String scoId;
	private String sco_id;
	private String sco_name;
	private String sco_url;
	private String course_sco_id;
	private String last_learn_time;
	private int learn_times;
	/**
	 * Like learn_times and lesson_location, this is an int, so a record that has never been
	 * studied reads 0 until set.
	 */
	private int session_time;
	private int lesson_location;
	private int type;
	private String group_id;
	/**
	 * duration is write-only as well, and it is still saved to the table.
	 */
	private int duration;
	/**
	 * Transient keeps flag out of the table, so it resets to false whenever a Scorm is loaded from
	 * the database.
	 */
	@Transient
	private boolean flag;

	public int getCourse_id() {
		return course_id;
	}

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}

	public void setCourseNumber(String courseNumber) {
		this.courseNumber = courseNumber;
	}

	public void setScoId(String scoId) {
		this.scoId = scoId;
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

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
