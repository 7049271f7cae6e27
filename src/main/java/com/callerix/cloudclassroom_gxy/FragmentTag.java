/*
 * String tags for finding the loading and error fragments; each tag equals its constant's name.
 */
package com.callerix.cloudclassroom_gxy;

/**
 * 加载页面和抱歉页面tag
 */
public class FragmentTag {
	public static final String LOADINGTAG = "LOADINGTAG";
	public static final String ERRTAG = "ERRTAG";
}
