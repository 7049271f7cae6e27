/*
 * Holds a response status, a message and a list of per-course results.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

public class JClassCourseResultBean {
    public int status;
    
    public String message;
    
    public List<CourseBean> course;
    
    /**
     * Each entry carries a course number, an int completion flag and a double browse score.
     */
    public static class CourseBean {
        public String courseNumber;
        
        public int isComplete;
        
        public double browseScore;
        
    }
}
