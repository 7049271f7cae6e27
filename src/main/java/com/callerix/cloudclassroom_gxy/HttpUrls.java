/*
 * Server endpoint addresses used by the app's network calls, kept as string constants. All but one
 * are the HTTP base plus a /device, /portal or /app path, so the host is set in one place. Each is
 * a compile-time constant expression, so Java copies its value into every class that reads it.
 * After changing HTTP, those classes must be recompiled as well.
 */
package com.callerix.cloudclassroom_gxy;

public class HttpUrls {
    /**
     * Has no trailing slash, since every path appended to it starts with "/". HTTPCOURSE below is
     * the only constant not built on it.
     */
    public static final String HTTP = "http://203.0.113.10:7007";
	/**
	 * Ends with a slash, unlike HTTP, so a name appended to it would need no leading slash.
	 */
	public static final String HTTPCOURSE="http://course.example/mobilecourse/";
	/**
	 * Only this and SYSTEM_BULLETIN use /portal; UPDATE_URL uses /app, and the rest use /device.
	 */
	public static final String LOGOUT_URL=HTTP + "/portal/login!logout.do";
	/**
	 * Points at a static APK file rather than a .do action, so a request here fetches the
	 * installer file itself.
	 */
	public static final String UPDATE_URL=HTTP + "/app/CloudClassRoom.apk";
	public static final String SYSTEM_BULLETIN=HTTP + "/portal/info!mobileInfoList.do";
	public static final String URL_HELP=HTTP + "/device/information!mobileDetail.do";
	/**
	 * Paths follow an action!name.do pattern throughout; the URL below is the same check_submit
	 * action with no "!" part.
	 */
	public static final String UPLOAD_INFO_URL=HTTP + "/device/check_submit!uploadErrorLog.do";
	public static final String UPLOAD_INFO_STATUS_URL = HTTP + "/device/check_submit.do";
	// 登录页面
	public static final String LOGIN_URL = HTTP + "/device/login.do";
	// 课程
	public static final String COURSE_URL = HTTP + "/device/course.do";
	// 课程列表
	public static final String COURSE_LIST_URL = HTTP + "/device/course!list.do";
	// 单个课程详情
	public static final String COURSE_VIDEOLIST_URL = HTTP + "/device/course!vedioList.do";
	// 同步移动学习中心数据
	public static final String SYNC_DATA_URL = HTTP + "/device/course!syncData.do";
	// 我教的课程
	public static final String TEACHING_COURSE_URL = HTTP+ "/device/clazz!schedule.do";
	// 课程笔记
	public static final String COURSE_NOTE_URL = HTTP + "/device/course_note.do";
	// 保存课程笔记
	public static final String COURSE_NOTE_SAVE_URL = HTTP + "/device/course_note!save.do";
	// 课程点评
	public static final String EVALUATION_URL = HTTP + "/device/evaluation.do";
	// 系统时间
	public static final String SYSTEM_TIME = HTTP + "/device/system_time.do";
//	最新课程
	public static final String NEW_CLAZZ_COURSE_URL=HTTP+"/device/mobile_class!classCurses.do";
//	课程详情
	public static final String NEW_CLAZZ_COURSE_DETAIL_URL=HTTP+"/device/mobile_class!courseInClazz.do";
//	集中学习中心详情
	public static final String NEW_CLAZZ_DETAIL_URL=HTTP+"/device/mobile_class!clazzDetail.do";
//	集中学习中心列表
	public static final String NEW_CLAZZ_LIST_URL=HTTP+"/device/mobile_class!clazzes.do";
//	集中学习中心报名
	public static final String STUDY_CLASS_APPLY=HTTP+"/device/clazz!sign.do";
//  同步数据
	public static final String NEW_STUDY_CLAZZ_SYNC_URL=HTTP+"/device/mobile_class!studyClassSync.do";
// 集中学习中心考试列表
	public static final String EXAM_URL = HTTP + "/device/exam_user!classExam.do";
//  集中学习中心资源列表
	public static final String RESOURCE_URL=HTTP+"/device/resource.do";
//	集中学习中心十佳教师
	public static final String TEACHER_URL=HTTP+"/device/teacher!course.do";
	/**
	 * Uses the subject action, like SUBJECT_URL, with a microcourse suffix added.
	 */
	public static final String MICRO_URL=HTTP+"/device/subject!microcourse.do";
	/**
	 * The bare teacher action, whereas TEACHER_URL above adds !course.
	 */
	public static final String TEACHER_MORE_URL=HTTP+"/device/teacher.do";
//	集中学习中心专题微课
	public static final String SUBJECT_URL=HTTP+"/device/subject.do";
//  集中学习中心教研天地
	public static final String CHANNEL_URL=HTTP+"/device/channel.do";
//	集中学习中心频道下的最新课程
	public static final String COURSE_CHANNEL_URL=HTTP+"/device/channel!course.do";
//	集中学习中心频道滚动热点推荐和最新推荐
	public static final String channel_hot_url=HTTP+"/device/channel!hot.do";//热点推荐
	/**
	 * This and channel_hot_url are the only lower-case names here, so search for both spellings
	 * when renaming.
	 */
	public static final String channel_newCourse_url=HTTP+"/device/channel!newCourse.do";//最新推荐
//	集中学习中心参考资料
	public static final String REFERENCE_URL=HTTP+"/device/reference.do";
	// 搜索框
	public static final String SEARCH_URL = HTTP + "/device/search.do";
	// 推荐列表
	public static final String RECOMMEND_URL = HTTP + "/device/recommend.do";
	// 推荐专题列表
	public static final String RECOMMEND_SUBJECT_URL = HTTP + "/device/recommend!subject.do";
	// 修改密码
	public static final String CHANGE_PASSWORD_URL = HTTP + "/device/change_password.do";
	// 用户课程表
	public static final String USER_COURSE_URL = HTTP + "/device/user_course.do";
	// 上传头像
	public static final String UPLOAD_AVATAR_URL = HTTP + "/device/upload_avatar.do";
//  查看版本
	public static final String VERSION_CHECK_URL = HTTP + "/device/version_check.do";
	// 活动
	public static final String NOTICE_URL = HTTP + "/device/notice.do";
	/**
	 * Same notice action as NOTICE_URL with a register suffix; SEND_NOTICE_URL further down is a
	 * third variant.
	 */
	public static final String NOTICE_REGISTER_URL = HTTP + "/device/notice!register.do";
	// 根据id查找对应的class
	public static final String CLASS = HTTP + "/device/clazz.do";
	// 根据id查找对应的teacherClass
	public static final String MANAGER_CLASS = HTTP + "/device/teacher_class.do";
	// 根据id查找对应的userClass
	public static final String USER_CLASS = HTTP + "/device/user_class.do";
	// 根据id查找对应的类别
	public static final String CATEGORY_URL = HTTP + "/device/category.do";
	// 班级聊天
	public static final String CHAT_URL = HTTP + "/device/chat.do";
	/**
	 * Same chat action as CHAT_URL, which has no suffix.
	 */
	public static final String CHAT_SUBMIT_URL = HTTP + "/device/chat!submit.do";
	/**
	 * These two hit the clazz action that CLASS also uses, with user and course suffixes.
	 */
	public static final String CLASS_USER_URL =HTTP + "/device/clazz!user.do";
	public static final String CLAZZ_COURSE_URL=HTTP + "/device/clazz!course.do";
	// 用户上传记录
	public static final String USER_RECORD_URL = HTTP + "/device/user_record.do";
	// 用户加班状态
	public static final String USER_STATUS_URL = HTTP + "/device/user_status.do";
	/**
	 * A different path from SYSTEM_TIME, even though both names refer to time.
	 */
	public static final String DATETIME_URL = HTTP + "/device/datetime.do";
	// 提交异常
	public static final String CATCH_EXCEPTION_URL = HTTP + "/device/exception!push.do";
	/**
	 * Same exception action as CATCH_EXCEPTION_URL, with list in place of push.
	 */
	public static final String GET_EXCEPTION_URL = HTTP + "/device/exception!list.do";
	// 同步学习
	public static final String STUDY_SYNC_URL=HTTP+ "/device/study_sync.do";
//	学习圈
	public static final String GROUP_URL=HTTP+"/device/group!list.do";
//	圈成员
	public static final String GROUP_USER_URL=HTTP+"/device/group!user.do";
//	加入圈
	public static final String JOIN_URL=HTTP+"/device/group!join.do";
	//  退出圈
	public static final String QUIT_URL=HTTP+"/device/group!quit.do";
	/**
	 * Another exam_user path; EXAM_URL uses classExam on the same action.
	 */
	public static final String TEST_URL=HTTP + "/device/exam_user!getExamList.do";
	//获取课程/职务列表
	public static final String COURSE_TYPE_URL=HTTP + "/device/course!type.do";
	/**
	 * Same course action as COURSE_TYPE_URL, with a year suffix.
	 */
	public static final String COURSE_YEAR_URL=HTTP + "/device/course!year.do";
//	已选课程
	public static final String COURSE_ELECTIVE_URL=HTTP + "/device/course!elective.do";
	//	未选课程
	public static final String COURSE_UNELECTIVE_URL=HTTP + "/device/course!unelective.do";
	//发送通知
	public static final String SEND_NOTICE_URL=HTTP + "/device/notice!send.do";
//	考试开始请求
	public static final String COURSE_EXAM_URL=HTTP + "/device/course_exam!start.do";

	 /**
	  * The photo action and its delete, upload and zancount variants. ZAN_URL below also targets
	  * photo, though its name lacks the PHOTO prefix.
	  */
	 public static final String PHOTO_URL = HTTP + "/device/photo.do";
	 public static final String PHOTO_DELETE_URL = HTTP + "/device/photo!delete.do";
	 public static final String PHOTO_UPLOAD_URL = HTTP + "/device/photo!upload.do";
	 public static final String PHOTO_ZANCOUNT_URL = HTTP + "/device/photo!zancount.do";
	 public static final String ZAN_URL = HTTP + "/device/photo!zan.do";
	 /**
	  * Comment actions use send and list suffixes on one action.
	  */
	 public static final String COMMENT_SEND_URL = HTTP + "/device/comment!send.do";
	 public static final String COMMENT_LIST_URL = HTTP +  "/device/comment!list.do";
}
