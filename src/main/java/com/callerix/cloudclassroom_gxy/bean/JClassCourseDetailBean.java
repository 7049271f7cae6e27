/*
 * Holds a STATE code, a message and a single JCourseDetailBean in COURSEDETAILS.
 */
package com.callerix.cloudclassroom_gxy.bean;

public class JClassCourseDetailBean {

    public int STATE;

    public String message;

    public JCourseDetailBean COURSEDETAILS;
}
