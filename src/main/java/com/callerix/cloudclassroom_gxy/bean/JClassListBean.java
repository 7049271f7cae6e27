/*
 * Holds a STATE code, a message, a single class_detail entry and a CLASSLIST of entries, all of
 * the nested type CLASSLISTBean.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.io.Serializable;
import java.util.List;

public class JClassListBean implements Serializable {

    public int STATE;

    public String message;

    public CLASSLISTBean class_detail;

    public List<CLASSLISTBean> CLASSLIST;

    /**
     * Static and Serializable, so the outer bean can be serialized with its entries; durations and
     * scores are kept as Strings.
     */
    public static class CLASSLISTBean implements Serializable {

        public String classId;

        public String className;

        public String imgUrl;

        public String startTime;

        public String endTime;

        public int isComp;

        public String courseCount;

        public String ruleTotalDuration;

        public String ruleBxDuration;

        public String ruleXxDuration;

        public String ruleExperienceScore;

        public String obtainTotalDuration;

        public String obtainBxDuration;

        public String obtainXxDuration;

        public String obtainExperienceScore;

    }

}
