/*
 * Serializable holder shaped like Directory but using JClassCourseScorm in place of Scorm: a
 * single MiniRead, a MiniRead list, a single JClassCourseScorm and a list of them. Each is set and
 * read on its own through plain accessors.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.io.Serializable;
import java.util.List;

public class JClassCourseDirectory implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<MiniRead> mMiniReads;

    /**
     * Held apart from mScorms; setting one does not update the other.
     */
    private JClassCourseScorm mScorm;

    private List<JClassCourseScorm> mScorms;

    private MiniRead mMiniRead;

    public MiniRead getmMiniRead() {
        return mMiniRead;
    }

    public void setmMiniRead(MiniRead mMiniRead) {
        this.mMiniRead = mMiniRead;
    }

    public List<MiniRead> getmMiniReads() {
        return mMiniReads;
    }

    public void setmMiniReads(List<MiniRead> mMiniReads) {
        this.mMiniReads = mMiniReads;
    }

    public JClassCourseScorm getmScorm() {
        return mScorm;
    }

    public void setmScorm(JClassCourseScorm mScorm) {
        this.mScorm = mScorm;
    }

    public List<JClassCourseScorm> getmScorms() {
        return mScorms;
    }

    public void setmScorms(List<JClassCourseScorm> mScorms) {
        this.mScorms = mScorms;
    }

}
