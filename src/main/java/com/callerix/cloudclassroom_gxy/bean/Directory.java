/*
 * Serializable holder for a single MiniRead, a MiniRead list, a single Scorm and a Scorm list,
 * each set and read on its own; nothing ties the single entries to the lists.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.io.Serializable;
import java.util.List;

public class Directory implements Serializable {
	/**
	 * Fixed at 1, so Java serialization does not derive a version id from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private List<MiniRead> mMiniReads;
	private Scorm mScorm;
	private List<Scorm> mScorms;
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

	public Scorm getmScorm() {
		return mScorm;
	}

	public void setmScorm(Scorm mScorm) {
		this.mScorm = mScorm;
	}

	public List<Scorm> getmScorms() {
		return mScorms;
	}

	public void setmScorms(List<Scorm> mScorms) {
		this.mScorms = mScorms;
	}
}
