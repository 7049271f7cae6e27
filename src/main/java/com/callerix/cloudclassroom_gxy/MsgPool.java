package com.callerix.cloudclassroom_gxy;

public class MsgPool {
	/**
	 * 进度条改变
	 */
	public static final int PROGRESS_CHANGED = 0;
	/**
	 * 热点信息轮播
	 */
	public static final int HOT_INFO_ROLL = 1;
	/**
	 * 隐藏控制视图
	 */
	public static final int HIDE_CONTROLLERVIEW = 2;
	/**
	 * 定时轮训
	 */
	public static final int TIMING = 3;
	/**
	 * 单曲循环
	 */
	public static final int SINGLETIME = 4;
	/**
	 * 单曲循环之隐藏不提示
	 */
	public static final int HIDE_SINGLETIME = 5;
	/**
	 * 非wifi提示
	 */
	public static final int SHOW_SIZE = 6;
	/**
	 * 非wifi倒计时
	 */
	public static final int ISFROMUSER = 7;
	/**
	 * 隐藏pdf的翻页箭头
	 */
	public static final int HIDEN_PDF_PAGE = 10;
	/**
	 * 更新学习进度
	 */
	public static final int STUDY_PROGRESS = 11;
	/**
	 * 异步刷新下载进度 XML update completed
	 */
	public static final int UPDATE_XML_COMPLETE = 12;
	/**
	 * XML update error
	 */
	public static final int UPDATE_XML_ERR = 13;

}
