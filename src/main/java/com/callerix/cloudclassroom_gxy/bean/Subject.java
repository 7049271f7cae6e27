package com.callerix.cloudclassroom_gxy.bean;

/**
 * A subject (course collection); type 2 marks a micro course. The micro-course list sends
 * the total period as total_period, the subject list as total_course_period; both land in
 * total_course_period, which the list shows.
 */
public class Subject {

	private int id;
	private String name;
	private String logo1;
	private String logo2;
	private int course_count;
	private String total_course_period;
	private String create_time;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo1() {
		return logo1;
	}

	public void setLogo1(String logo1) {
		this.logo1 = logo1;
	}

	public String getLogo2() {
		return logo2;
	}

	public void setLogo2(String logo2) {
		this.logo2 = logo2;
	}

	public int getCourse_count() {
		return course_count;
	}

	public void setCourse_count(int course_count) {
		this.course_count = course_count;
	}

	public String getTotal_course_period() {
		return total_course_period;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTotal_period(int total_period) {
		this.total_course_period = String.valueOf(total_period);
	}
}
