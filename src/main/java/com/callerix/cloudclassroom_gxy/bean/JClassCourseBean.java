/*
 * Holds a STATE code, a message and a COURSESLIST of JCourseDetailBean entries in public fields.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

public class JClassCourseBean {

    public int STATE;

    public String message;

    public List<JCourseDetailBean> COURSESLIST;
}
