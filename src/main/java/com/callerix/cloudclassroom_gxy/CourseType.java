/*
 * Integer codes for the kinds of course content; the values are not contiguous, since no constant
 * here takes 4.
 */
package com.callerix.cloudclassroom_gxy;

/**
 * 不同类型课程
 */
public class CourseType {
	public static final int SINGLEVIDEO = 1;// 单个视频
	public static final int PDFCOURSE = 2;// pdf文档类型课程
	public static final int STUDYCOURSE = 3;// 学习中心的视频
	public static final int WEBCOURSE = 5;// 网页资源（网页类型课程）
	public static final int SINGLEANDSPLIT = 6;// 单个视频+印刷品（临时）
	public static final int NEW_LESSON = 7;
}
