/*
 * Carries a study sync record: a datatime string, a digest, the user id and a list of
 * JClassCourseSco entries, each holding a course's SCO identifiers and Scorm_data. It is the
 * study_sync value inside JClassStudySyncBean, and every field is exposed through plain getters
 * and setters.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

public class JClassStudySync {
    
    private String datatime;
    
    private String digest;
    
    private String user_id;
    
    private List<JClassCourseSco> course;
    
    public String getDatatime() {
        return datatime;
    }
    
    public void setDatatime(String datatime) {
        this.datatime = datatime;
    }
    
    public String getDigest() {
        return digest;
    }
    
    public void setDigest(String digest) {
        this.digest = digest;
    }
    
    public String getUser_id() {
        return user_id;
    }
    
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    
    public List<JClassCourseSco> getCourse() {
        return course;
    }
    
    public void setCourse(List<JClassCourseSco> course) {
        this.course = course;
    }
}
