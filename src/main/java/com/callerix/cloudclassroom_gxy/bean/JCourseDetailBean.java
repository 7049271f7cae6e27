/*
 * Serializable set of public fields for one course: identifiers, name, detail text, teacher data,
 * scores and times as doubles, int flags for nature, completion and paper, and an image URL.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.io.Serializable;

public class JCourseDetailBean implements Serializable {

    public String courseNumber;

    public String scoId;

    public String courseName;

    public String courseDetail;

    public String teacherName;

    public double browseScore;

    public String courseAddress;

    public String teacherPost;

    public int courseNature;

    public double browseTime;
    public int isComplete;

    public int isPaper;

    public String paperExam;

    public double studyTime;

    public String imgUrl;

}
