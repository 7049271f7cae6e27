package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

/**
 * The same user course list, read as User_Course.
 */
public class UserCourseBean1 {

	private List<User_Course> user_course;

	public List<User_Course> getUser_course() {
		return user_course;
	}
}
