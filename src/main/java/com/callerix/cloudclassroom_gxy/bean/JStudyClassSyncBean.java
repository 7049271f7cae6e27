/*
 * Nests a status, one StudySyncBean, its CourseBean list and each course's ScormDataBean list in
 * public fields.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.util.List;

public class JStudyClassSyncBean {

    public int status;

    public StudySyncBean study_sync;

    public static class StudySyncBean {
        public String datetime;
        public String digest;
        public String user_id;
        public List<CourseBean> course;
    }

    public static class CourseBean {
        public String courseNumber;
        public String scoId;
        public List<ScormDataBean> scorm_data;
    }

    /**
     * Every progress value here is a String, unlike the int fields of JClassCourseScorm.
     */
    public static class ScormDataBean {
        public String last_learn_time;
        public String learn_times;
        public String session_time;
        public String lesson_location;
        public String sco_id;
    }
}
