/*
 * Wraps a response status with one JClassStudySync record in study_sync, each read and set through
 * plain accessors.
 */
package com.callerix.cloudclassroom_gxy.bean;

public class JClassStudySyncBean {
    
    private int status;
    
    /**
     * Null until set.
     */
    private JClassStudySync study_sync;
    
    public int getStatus() {
        return status;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }
    
    public JClassStudySync getStudy_sync() {
        return study_sync;
    }
    
    public void setStudy_sync(JClassStudySync study_sync) {
        this.study_sync = study_sync;
    }
}
