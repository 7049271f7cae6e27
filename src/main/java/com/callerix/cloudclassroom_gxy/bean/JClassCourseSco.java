/*
 * Identifies a course by the strings courseNumber, scoId and clazzId and carries its Scorm_data
 * list, exposed through plain accessors. It is the element type of the course list in
 * JClassStudySync.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

public class JClassCourseSco {
    
    private String courseNumber;
    
    private String scoId;
    
    /**
     * Spelled clazzId here, while JClassCourseScorm uses classId.
     */
    private String clazzId;
    
    /**
     * Null until setScorm_data is called.
     */
    private List<Scorm_data> scorm_data;
    
    public String getCourseNumber() {
        return courseNumber;
    }
    
    public void setCourseNumber(String courseNumber) {
        this.courseNumber = courseNumber;
    }
    
    public String getScoId() {
        return scoId;
    }
    
    public void setScoId(String scoId) {
        this.scoId = scoId;
    }
    
    public List<Scorm_data> getScorm_data() {
        return scorm_data;
    }
    
    public void setScorm_data(List<Scorm_data> scorm_data) {
        this.scorm_data = scorm_data;
    }
    
    public String getClazzId() {
        return clazzId;
    }
    
    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }
}
