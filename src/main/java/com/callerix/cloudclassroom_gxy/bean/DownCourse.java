package com.callerix.cloudclassroom_gxy.bean;

/**
 * A course as shown in course lists: the Course fields plus flag, the list's selection state.
 */
public class DownCourse {

	private int id;
	private String course_no;
	private String category;
	private String course_name;
	private String course_introduction;
	private String logo1;
	private String logo2;
	private int course_type;
	private int courseware_type;
	private String lecturer;
	private String lecturer_avatar;
	private String lecturer_introduction;
	private int elective_count;
	private double comment_score;
	private int comment_count;
	private int period;
	private String credit;
	private int is_test;
	private String create_time;
	private int deleted;
	private int sn;
	private int definition;
	private boolean flag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCourse_no() {
		return course_no;
	}

	public void setCourse_no(String course_no) {
		this.course_no = course_no;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public void setCourse_introduction(String course_introduction) {
		this.course_introduction = course_introduction;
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

	public void setCourse_type(int course_type) {
		this.course_type = course_type;
	}

	public void setCourseware_type(int courseware_type) {
		this.courseware_type = courseware_type;
	}

	public String getLecturer() {
		return lecturer;
	}

	public void setLecturer(String lecturer) {
		this.lecturer = lecturer;
	}

	public void setLecturer_avatar(String lecturer_avatar) {
		this.lecturer_avatar = lecturer_avatar;
	}

	public String getLecturer_introduction() {
		return lecturer_introduction;
	}

	public void setLecturer_introduction(String lecturer_introduction) {
		this.lecturer_introduction = lecturer_introduction;
	}

	public void setElective_count(int elective_count) {
		this.elective_count = elective_count;
	}

	public void setComment_score(double comment_score) {
		this.comment_score = comment_score;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public void setIs_test(int is_test) {
		this.is_test = is_test;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public void setDefinition(int definition) {
		this.definition = definition;
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
