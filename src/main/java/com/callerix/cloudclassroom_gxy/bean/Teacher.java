/*
 * Describes one lecturer with an integer id, a name, a short duty title, an avatar string, course
 * and period totals, and a teacher type string. Every field has a getter and setter that store or
 * return the value unchanged.
 */
package com.callerix.cloudclassroom_gxy.bean;

/**
 * 讲师
 */
public class Teacher {
    private int id;
    private String teacher_name;
    private String duty_title_short;
    private String avatar;
    /**
     * total_course and total_period are ints and default to 0 when never set, so a zero can mean
     * either unset or none.
     */
    private int total_course;
    private int total_period;
    /**
     * Kept as a String, unlike the numeric id and totals above.
     */
    private String teacher_type;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getDuty_title_short() {
        return duty_title_short;
    }

    public void setDuty_title_short(String duty_title_short) {
        this.duty_title_short = duty_title_short;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getTotal_course() {
        return total_course;
    }

    public void setTotal_course(int total_course) {
        this.total_course = total_course;
    }

    public int getTotal_period() {
        return total_period;
    }

    public void setTotal_period(int total_period) {
        this.total_period = total_period;
    }

	public String getTeacher_type() {
		return teacher_type;
	}

	public void setTeacher_type(String teacher_type) {
		this.teacher_type = teacher_type;
	}
    
    
}
