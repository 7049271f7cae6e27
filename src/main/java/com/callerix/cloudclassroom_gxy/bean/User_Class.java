/*
 * Describes one training class with its dates, exam value and enrollment settings. All values are
 * held exactly as set, with no checks between them.
 */
package com.callerix.cloudclassroom_gxy.bean;

/**
 * A class of the user's or the open class list. singn_verify holds sign_verify: 0 not
 * enrolled, 1 pending, 2 passed, 3 rejected.
 */
public class User_Class {

	private int id;
	private String uuid;
	private String class_name;
	private String training_type;
	/**
	 * start and end are strings, so nothing here parses or orders them; an end earlier than start
	 * is accepted.
	 */
	private String start;
	private String end;
	private String introduction;
	private int class_exam;
	/**
	 * sign_open and sign_limit have setters only, so they cannot be read back through this class.
	 */
	private int sign_open;
	private int sign_limit;
	/**
	 * Values outside 0 to 3 are stored as given; nothing here rejects them, and an unset object
	 * reads 0.
	 */
	private int singn_verify;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getTraining_type() {
		return training_type;
	}

	public void setTraining_type(String training_type) {
		this.training_type = training_type;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public int getClass_exam() {
		return class_exam;
	}

	public void setClass_exam(int class_exam) {
		this.class_exam = class_exam;
	}

	public void setSign_open(int sign_open) {
		this.sign_open = sign_open;
	}

	public void setSign_limit(int sign_limit) {
		this.sign_limit = sign_limit;
	}

	public int getSingn_verify() {
		return singn_verify;
	}

	public void setSingn_verify(int singn_verify) {
		this.singn_verify = singn_verify;
	}
}
