/*
 * Shows one course's details and plays its video lessons. On start it loads the course record
 * (from the server when online, otherwise from the local database), downloads and parses the
 * course manifest, then fills the header, ratings and a four-tab pager. For video courseware it
 * plays sections in a VideoView. A Timer posts a message every second to the handler, which
 * refreshes the seek bar and time labels, while the tick itself stores a growing session time in
 * the database. nextSpeech and beforeSpeech rebuild the chapter/section tree from the database to
 * find the neighbour of indexScoID. netWorkCourse enrolls or withdraws and notifies mainListener.
 * onStop stops the timer, saves the position and syncs study records.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.FragmentAdapter;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.bean.CourseBean;
import com.callerix.cloudclassroom_gxy.bean.Directory;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.cloudclassroom_gxy.bean.User_Course;
import com.callerix.cloudclassroom_gxy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_gxy.tools.DateUtil;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.ui.fragment.DirectoryFragment;
import com.callerix.cloudclassroom_gxy.ui.fragment.EvaluateFragment;
import com.callerix.cloudclassroom_gxy.ui.fragment.IntroFragment;
import com.callerix.cloudclassroom_gxy.ui.fragment.NotesFragment;
import com.callerix.cloudclassroom_gxy.view.MyViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情
 */
public class CourseDetailActivity extends BaseActivity implements OnSeekBarChangeListener {

	/**
	 * Fields marked ViewInject are bound by ViewUtils.inject in onCreate, so they stay null until
	 * that call has run after setContentView.
	 */
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.iv_back)
	ImageView iv_back;
	@ViewInject(R.id.tv)
	TextView tv;
	@ViewInject(R.id.rl)
	RelativeLayout rl;
	@ViewInject(R.id.course_detail)
	LinearLayout course_detail;
	/**
	 * Alternate header shown in place of ll_top when the courseware is not video (courseware_type
	 * other than 1); it repeats the name, rating and learner count.
	 */
	@ViewInject(R.id.other_course_detail)
	LinearLayout course_other_detail;
	@ViewInject(R.id.tv_course_name)
	TextView tv_course_name;
	@ViewInject(R.id.tv_other_course_name)
	TextView tv_other_course_name;
	@ViewInject(R.id.person_num)
	TextView person_num;
	@ViewInject(R.id.person_other_num)
	TextView person_other_num;
	/**
	 * Pager pages are indexed 0 intro, 1 directory, 2 evaluate, 3 notes, in the order init adds
	 * the fragments; tab clicks and onPageSelected depend on that order.
	 */
	@ViewInject(R.id.id_page_vp)
	MyViewPager mPageVp;
	@ViewInject(R.id.id_intro_tv)
	TextView mTabIntroTv;
	@ViewInject(R.id.id_directory_tv)
	TextView mTabDirectoryTv;
	@ViewInject(R.id.id_evaluate_tv)
	TextView mTabEvaluateTv;
	@ViewInject(R.id.id_notes_tv)
	TextView mTabNotesTv;
	/**
	 * Tab indicator whose width and leftMargin are set in pixels by initTabLineWidth and
	 * onPageScrolled.
	 */
	@ViewInject(R.id.id_tab_line_iv)
	ImageView mTabLineIv;
	@ViewInject(R.id.mvideo)
	VideoView mVideoView;

	@ViewInject(R.id.tv_time)
	TextView tv_time;
	@ViewInject(R.id.iv_play)
	ImageView iv_play;// 播放
	/**
	 * Progress and max are in whole seconds: message 987 sets them from the player's milliseconds
	 * divided by 1000, and onProgressChanged multiplies back by 1000 when seeking.
	 */
	@ViewInject(R.id.sb_video_progress)
	SeekBar sbar;//调节播放进度的滚动条
	@ViewInject(R.id.tv_num)
	TextView tv_num;
	@ViewInject(R.id.tv_other_num)
	TextView tv_other_num;
	@ViewInject(R.id.iv_zoom)
	ImageView iv_zoom;
	@ViewInject(R.id.llView)
	LinearLayout llView;
	@ViewInject(R.id.ll_detail)
	LinearLayout ll_detail;
	@ViewInject(R.id.rb)
	RatingBar rb;
	@ViewInject(R.id.other_rb)
	RatingBar other_rb;
	@ViewInject(R.id.sc)
	ScrollView mScrollView;
	@ViewInject(R.id.iv_full_back)
	ImageView iv_full_back;
	@ViewInject(R.id.rl_full_title)
	RelativeLayout rl_full_title;
	@ViewInject(R.id.tv_current_time)
	TextView tv_current_time;
	@ViewInject(R.id.sc_ll)
	LinearLayout sc_ll;
	@ViewInject(R.id.video_right)
	LinearLayout video_right;// 视频右侧
	@ViewInject(R.id.rl_title)
	RelativeLayout rl_title;
	@ViewInject(R.id.ll_tab)
	LinearLayout ll_tab;
	/**
	 * Top block holding the video; hidden for non-video courseware, or when the user lets go at
	 * the very bottom of the scroll view.
	 */
	@ViewInject(R.id.ll_top) // 上半部分布局ll_top
	LinearLayout ll_top;
	@ViewInject(R.id.iv_exam)
	ImageView iv_exam;
	@ViewInject(R.id.ll_video)
	FrameLayout ll_video;
	@ViewInject(R.id.bg_play)
	ImageView bg_play;
	@ViewInject(R.id.bg_video)
	ImageView bg_video;
	@ViewInject(R.id.tv_full_before_speech)
	TextView tv_full_before_speech;
	@ViewInject(R.id.tv_full_speech)
	TextView tv_full_speech;
	@ViewInject(R.id.tv_full_title)
	TextView tv_full_title;
	/**
	 * Shown on each video touch and hidden again by message 789 five seconds later.
	 */
	@ViewInject(R.id.rlController)
	RelativeLayout mediaControler;// 视频控制层控件

	private InputMethodManager imm;
	/**
	 * sWitdth copies screenWidth in initTabLineWidth and is 0 until showUI has run; a quarter of
	 * it is one tab's width.
	 */
	private int screenWidth,sWitdth;// 屏幕宽度

	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private EvaluateFragment mEvaluateFg;// 评论
	private NotesFragment mNotesFg;// 笔记
	private DirectoryFragment mDirectoryFg;// 目录
	private IntroFragment mIntroFg;// 简介
	private FragmentAdapter mFragmentAdapter;

	/**
	 * Last page reported by onPageSelected; onPageScrolled compares it with the scroll position to
	 * tell which way the indicator is moving.
	 */
	private int currentIndex;// 当前第几个页面
	/**
	 * Read once in onCreate and used only to pick the first tab and indicator position; the enroll
	 * button re-queries the database instead.
	 */
	private boolean userCourseHave;// 是否有该课程
	private List<Course> list;

	public String course_id;
	private OnMainListener mainListener;
	private Timer timer;
	private TimerTask videoProgressTask;
	/**
	 * course_sco_id of the section last loaded into the player; empty until the first PlayVideo,
	 * and the key for every progress and session-time update.
	 */
	private String indexScoID;
	/**
	 * ScoCurrentTime is the saved resume point in seconds read in PlayVideo; session_time counts
	 * playing seconds, one per timer tick.
	 */
	private int ScoCurrentTime,session_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_detail);
		// Must follow setContentView, because injection looks the annotated views up in the
		// inflated layout.
		ViewUtils.inject(this);
		
		imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Both views stay invisible until showUI has data to show.
		tv.setVisibility(View.INVISIBLE);
		llView.setVisibility(View.INVISIBLE);

		int height = MyApplication.getWidth();
		// Video area takes the full app width with a 16:9 height, in integer pixels; for example
		// width 1080 gives 1080*9/16 = 607.
		ll_video.setLayoutParams(new LinearLayout.LayoutParams(height, height * 9 / 16));

		// A missing extra yields course id 0; the string copy is what the request parameters and
		// later parseInt calls use.
		int course_id = getIntent().getIntExtra("course_id", 0);
		this.course_id = course_id + "";

		tv_title.setText("课程信息");

		userCourseHave = dbHelper.isUserCourseHave(course_id);// 判读是否有该课程

		if (userCourseHave) {
			tv.setText("退选该课程");
		} else {
			tv.setText("参加该课程");
		}

		// Offline, the cached course row is used. If none exists, mCourse stays null, showUI never
		// runs and the header stays hidden.
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			getCourse(course_id);
		} else {
			// The offline path still calls getImsmanifest; if its download fails, the failure
			// callback shows the UI from what the database holds.
			mCourse = dbHelper.findCourseById(course_id);
			if (mCourse != null) {
				MyApplication.setmCourse(mCourse);
				courseware_type = mCourse.getCourseware_type();
				course_no = mCourse.getCourse_no();
				getImsmanifest();
			}
		}
		// Runs on both paths, so the timer and player listeners exist before any section can be
		// played.
		initVideoView();
	}
	public Course mCourse;
	public String course_no;

	/**
	 * Posts the course id and signature, writes the response to oneCourse.json and reads it back.
	 * Each returned course of type 6 is stored as type 1 so it is handled as video. Rows with the
	 * same id are deleted before saveAll so the new rows replace the old ones. Only the first
	 * course in the list becomes mCourse. On a non-1 status, an empty file or a request failure,
	 * the loading dialog is dismissed and a network toast shown; showUI is not called.
	 */
	private void getCourse(final int course_id) {
		final String target = MyApplication.getUserJsonDir() + "/oneCourse.json";
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("course_id", course_id + "");
				params.addBodyParameter("signature", getSignature());
				netWorkUtil.getHttp().download(HttpMethod.POST, "http://203.0.113.10:7007/device/course.do", target, params, true, true, new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						String json = FileUtil.ReadTxtFile(target);
						if (!TextUtils.isEmpty(json)) {
							CourseBean bean = new Gson().fromJson(json, CourseBean.class);
							if (bean.getStatus() == 1) {
								List<Course> list = bean.getCourse();
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).getCourseware_type() == 6) {
										list.get(i).setCourseware_type(1);// 设置视频
									}

									// Removing the existing rows first keeps saveAll from adding a
									// second copy of the same course id.
									dbHelper.deleteCourseById(list.get(i).getId());// 删除同id的课程
								}

								try {
									dbUtil.configAllowTransaction(true);
									dbUtil.saveAll(list);
								} catch (DbException e) {
									e.printStackTrace();
								}

								// The first entry is taken as the requested course; the rest of
								// the list is only saved.
								mCourse = list.get(0);
								course_no = mCourse.getCourse_no();
								courseware_type = mCourse.getCourseware_type();
								getImsmanifest();
							} else {
								dialog_loading.dismiss();
								UIs.showToast_bottom(ctx, R.string.network_not_available);
							}
						} else {
							dialog_loading.dismiss();
							UIs.showToast_bottom(ctx, R.string.network_not_available);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						UIs.showToast_bottom(ctx, R.string.network_not_available);
					}
				});
			}
		}).start();
	}
	/**
	 * 下载课程清单文件，解析后显示界面
	 */
	public void getImsmanifest() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String downloadUrl = "http://course.example/mobilecourse/" + course_no + "/imsmanifest.xml";
				final String courseFile = MyApplication.getCourseDir(course_no) + "/imsmanifest.xml";
				RequestParams params = new RequestParams();
				params.addBodyParameter("signature", getSignature());
				netWorkUtil.getHttp().download(downloadUrl, courseFile, new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dialog_loading.dismiss();
						parse.getManifestList(mCourse, courseFile, 0);// 解析xml文件
						showUI();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						showUI();
					}
				});
			}
		}).start();
	}
	
	/**
	 * Requires a non-null mCourse and is called from the download callbacks; it fills the header,
	 * wires scroll handling, then builds the tabs in init and sizes the indicator.
	 */
	public void showUI(){
		// A non-zero is_test shows the exam entry icon.
		if(mCourse.getIs_test()!=0)
			iv_exam.setVisibility(View.VISIBLE);
		
		if(courseware_type!=1){
			ll_top.setVisibility(View.GONE);
			course_other_detail.setVisibility(View.VISIBLE);
		}
			
		// The listener stays registered, but isFirst limits it to the first layout pass, so
		// ohterHeight holds the combined height of the tab bar, title bar and button from that
		// pass.
		ll_tab.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			boolean isFirst=true;
			
			@Override
			public void onGlobalLayout() {
				if(isFirst){
					isFirst=false;
					ohterHeight=ll_tab.getHeight()+rl_title.getHeight()+tv.getHeight();// 计算出上半部分的高度
				}
			}
		});

		MyApplication.setmCourse(mCourse);
		tv.setVisibility(View.VISIBLE);
		llView.setVisibility(View.VISIBLE);

		tv_course_name.setText(mCourse.getCourse_name());
		tv_other_course_name.setText(mCourse.getCourse_name());

		// Score rounded half up to whole stars: 3.5 gives 4, 3.49 gives 3.
		BigDecimal b = new BigDecimal(mCourse.getComment_score()).setScale(0, BigDecimal.ROUND_HALF_UP);// 保留0位小数，四舍五入
		rb.setRating(b.intValue());
		other_rb.setRating(b.intValue());
		tv_num.setText("(" + mCourse.getComment_count() + ")");
		tv_other_num.setText("(" + mCourse.getComment_count() + ")");
		person_num.setText(mCourse.getElective_count() + "人在学");
		person_other_num.setText(mCourse.getElective_count() + "人在学");

		// The 300 ms delay lets llView, just made visible, be measured before its height is copied
		// to ll_detail; a view not yet laid out reports height 0.
		llView.postDelayed(new Runnable() {

			@Override
			public void run() {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, llView.getHeight());
				ll_detail.setLayoutParams(layoutParams);
			}
		}, 300);

		
		
		/**
		 * 设置监听
		 */
		mScrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On finger up in video mode, outside fullscreen, with the scroll exactly at the
				// bottom (scrollY equals content height minus viewport height), the video block is
				// hidden. Returning false lets the scroll view keep handling the touch.
				if(event.getAction()==MotionEvent.ACTION_UP){// 手指离开屏幕
					if(courseware_type==1)
						if(mScrollView.getScrollY()==sc_ll.getHeight()-mScrollView.getHeight()&&fullscreen==false)
							ll_top.setVisibility(View.GONE);
				}
				return false;
			}
		});
		init();
		initTabLineWidth();// 设置滑动条的宽度为屏幕的1/4(根据Tab的个数而定)
	}
	
	/**
	 * Restores the video block, shows the play overlay only while not playing, and posts the
	 * scroll so it runs after the visibility change has been laid out.
	 */
	public void showTitle(){
		ll_top.setVisibility(View.VISIBLE);
		if(mVideoView.isPlaying()){
			bg_play.setVisibility(View.GONE);
			bg_video.setVisibility(View.GONE);
		}else{
			bg_play.setVisibility(View.VISIBLE);
			bg_video.setVisibility(View.VISIBLE);
		}
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		mIntroFg = new IntroFragment();
		mDirectoryFg = new DirectoryFragment(0);
		mEvaluateFg = new EvaluateFragment();
		mNotesFg = new NotesFragment();

		mFragmentList.add(mIntroFg);
		mFragmentList.add(mDirectoryFg);
		mFragmentList.add(mEvaluateFg);
		mFragmentList.add(mNotesFg);

		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);

		mPageVp.setAdapter(mFragmentAdapter);
		if (userCourseHave) {
			resetTextView();
			mTabDirectoryTv.setTextColor(getResources().getColor(R.color.blue1));
			mPageVp.setCurrentItem(1);
			currentIndex = 1;
		} else {
			resetTextView();
			mTabIntroTv.setTextColor(getResources().getColor(R.color.blue1));
			mPageVp.setCurrentItem(0);
		}
		mPageVp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				
				// Reaching the notes tab (3) with the video block hidden in video mode brings the
				// block back and scrolls to the bottom. Any other selection only hides the soft
				// keyboard.
				if(arg0 == 3&&ll_top.getVisibility() == View.GONE&&courseware_type==1){
					ll_top.setVisibility(View.VISIBLE);
					if(mVideoView.isPlaying()){
						bg_play.setVisibility(View.GONE);
						bg_video.setVisibility(View.GONE);
					}else{
						bg_play.setVisibility(View.VISIBLE);
						bg_video.setVisibility(View.VISIBLE);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});

				}else {
					imm.hideSoftInputFromWindow(mPageVp.getWindowToken(), 0);// 隐藏键盘
				}
				
				
				resetTextView();
				switch (arg0) {
				case 0:
					mTabIntroTv.setTextColor(getResources().getColor(R.color.blue1));
					break;
				case 1:
					mTabDirectoryTv.setTextColor(getResources().getColor(R.color.blue1));
					break;
				case 2:
					mTabEvaluateTv.setTextColor(getResources().getColor(R.color.blue1));
					break;
				case 3:
					mTabNotesTv.setTextColor(getResources().getColor(R.color.blue1));
					break;
				}
				// Must be updated after the highlight so onPageScrolled computes from the newly
				// selected tab.
				currentIndex = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg0 is the left page of the pair being shown and arg1 the 0..1 offset toward
				// the next. With sWitdth 1080 (a quarter is 270) and currentIndex 1, dragging
				// toward page 2 gives arg0 1 and arg1 0.5, so the margin is 0.5*270+270 = 405.
				// Dragging back toward page 0 gives arg0 0 and arg1 0.8, so it is -(0.2)*270+270 =
				// 216. Only moves between adjacent tabs are handled; other combinations leave the
				// margin unchanged.
				LinearLayout.LayoutParams lp = (LayoutParams) mTabLineIv.getLayoutParams();

				if (currentIndex == 0 && arg0 == 0) {
					lp.leftMargin = (int) (arg1 * (sWitdth*1.0/4) + currentIndex * (sWitdth/4));
				} else if (currentIndex == 1 && arg0 == 0) {
					lp.leftMargin = (int) (-(1 - arg1) * (sWitdth*1.0/4) + currentIndex * (sWitdth/4));
				} else if (currentIndex == 1 && arg0 == 1) {
					lp.leftMargin = (int) (arg1 * (sWitdth*1.0/4) + currentIndex * (sWitdth/4));
				} else if (currentIndex == 2 && arg0 == 1) {
					lp.leftMargin = (int) (-(1 - arg1) * (sWitdth*1.0/4) + currentIndex * (sWitdth/4));
				} else if (currentIndex == 2 && arg0 == 2) {
					lp.leftMargin = (int) (arg1 * (sWitdth*1.0/4) + currentIndex * (sWitdth/4));
				} else if (currentIndex == 3 && arg0 == 2) {
					lp.leftMargin = (int) (-(1 - arg1) * (sWitdth*1.0/4) + currentIndex * (sWitdth/4));
				}
				mTabLineIv.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 恢复Tab文字颜色
	 */
	private void resetTextView() {
		mTabIntroTv.setTextColor(Color.DKGRAY);
		mTabDirectoryTv.setTextColor(Color.DKGRAY);
		mTabEvaluateTv.setTextColor(Color.DKGRAY);
		mTabNotesTv.setTextColor(Color.DKGRAY);
	}

	/**
	 * 设置Tab滑动条的长
	 */
	private void initTabLineWidth() {
		// The indicator is a quarter of the display width, for example 720 px gives 180. Enrolled
		// users start on the second tab, so its margin begins one quarter in.
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;

		sWitdth=screenWidth;
		
		LinearLayout.LayoutParams lp = (LayoutParams) mTabLineIv.getLayoutParams();
		lp.width = sWitdth / 4;
		
		if (userCourseHave) {
			lp.leftMargin = sWitdth / 4;
			mTabLineIv.setLayoutParams(lp);
		} else {
			mTabLineIv.setLayoutParams(lp);
		}
	}

	@OnClick({ R.id.iv_full_back, R.id.tv_full_before_speech, R.id.tv_full_speech, R.id.iv_play, R.id.iv_back,R.id.iv_zoom, R.id.tv,R.id.iv_exam,R.id.bg_play,R.id.id_intro_tv, R.id.id_directory_tv, R.id.id_evaluate_tv, R.id.id_notes_tv })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_intro_tv:
			mPageVp.setCurrentItem(0);
			break;
		case R.id.id_directory_tv:
			mPageVp.setCurrentItem(1);
			break;
		case R.id.id_evaluate_tv:
			mPageVp.setCurrentItem(2);
			break;
		case R.id.id_notes_tv:
			mPageVp.setCurrentItem(3);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_exam:// 进入考试系统
			Intent intent=new Intent(this, LocalWebActivity.class);
			intent.putExtra("name", "课程考试");
			intent.putExtra("course_id", course_id);
			startActivity(intent);
			break;
		case R.id.tv:
			// Withdrawal asks for confirmation and shows the loading dialog; enrollment starts at
			// once without the dialog. Both go through netWorkCourse, which flips the button text
			// on success.
			if (dbHelper.isUserCourseHave(Integer.parseInt(course_id))) {// 是否退选该课程
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setMessage("是否退选该课程").setCancelable(false).setPositiveButton(ctx.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog_loading.show();
						netWorkCourse(true);
					}
				}).setNegativeButton(ctx.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.show();
			} else {
				netWorkCourse(false);// 添加课程选修
			}

			break;
		// Toggles fullscreen. Entering forces landscape, gives the video container the app height
		// as width and the app width as height, and shows the full-screen title and controls.
		// Leaving restores portrait, a 16:9 container and the detail views.
		case R.id.iv_zoom:// 全屏/小屏
			if(fullscreen==false){
				rl_title.setVisibility(View.GONE);
				tv.setVisibility(View.GONE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				ll_video.setLayoutParams(new LinearLayout.LayoutParams(MyApplication.getHeight(), MyApplication.getWidth()));
				iv_zoom.setImageResource(R.drawable.btn_closesrc_blue);
				rl_full_title.setVisibility(View.VISIBLE);
				mediaControler.setVisibility(View.VISIBLE);
				tv_current_time.setVisibility(View.VISIBLE);
				tv_time.setVisibility(View.GONE);
				course_detail.setVisibility(View.GONE);
				ll_detail.setVisibility(View.GONE);
				fullscreen=true;
			}else{
				rl_title.setVisibility(View.VISIBLE);
				tv.setVisibility(View.VISIBLE);
				
				int height = MyApplication.getHeight();
				rl_full_title.setVisibility(View.GONE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				ll_video.setLayoutParams(new LinearLayout.LayoutParams(height, height * 9 / 16));
				iv_zoom.setImageResource(R.drawable.btn_fullsrc_blue);
				fullscreen=false;
				tv_current_time.setVisibility(View.GONE);
				tv_time.setVisibility(View.VISIBLE);
				course_detail.setVisibility(View.VISIBLE);
				ll_detail.setVisibility(View.VISIBLE);
			}
			break;
		// Back arrow in the full-screen title; same steps as leaving fullscreen through the zoom
		// button.
		case R.id.iv_full_back:
			rl_title.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			
			int height = MyApplication.getHeight();
			rl_full_title.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ll_video.setLayoutParams(new LinearLayout.LayoutParams(height, height * 9 / 16));
			iv_zoom.setImageResource(R.drawable.btn_fullsrc_blue);
			fullscreen=false;
			tv_current_time.setVisibility(View.GONE);
			tv_time.setVisibility(View.VISIBLE);
			course_detail.setVisibility(View.VISIBLE);
			ll_detail.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_play:// 播放、暂停
			// Pausing and resuming use the player's own state; only the icon is refreshed
			// afterwards.
			if (mVideoView.isPlaying())
				mVideoView.pause();
			else {
				// A resume keeps the position the player already has.
				mVideoView.start();
			}
			setVideoStatus();
			break;
		case R.id.bg_play:// 播放第一小节
			// Only enrolled users can start playback from the overlay. Type 1 entries are chapters
			// and their children are sections. The first section of the first chapter is played,
			// or the chapter itself when it has no sections; nothing happens when there are no
			// chapters.
			if(dbHelper.isUserCourseHave(Integer.parseInt(course_id))){
				List<Directory> list = new ArrayList<Directory>();
				List<Scorm> scormlist = dbHelper.getScorm(mCourse.getId());
				for (int i = 0; i < scormlist.size(); i++) {
					Scorm scormc = scormlist.get(i);
					Directory d = new Directory();
					if (scormc.getType() == 1) {
						d.setmScorm(scormc);
						d.setmScorms(dbHelper.getChildScorm(scormc.getCourse_sco_id()));
						list.add(d);
					}
				}

				if (list.size() > 0) {
					List<Scorm> ss = list.get(0).getmScorms();
					if (ss.size() > 0) {
						PlayVideo(ss.get(0));
						indexScoID=ss.get(0).getCourse_sco_id();
					} else {
						PlayVideo(list.get(0).getmScorm());
						indexScoID=list.get(0).getmScorm().getCourse_sco_id();
					}
				}
			}
			break;
		case R.id.tv_full_before_speech:
			beforeSpeech();
			break;
		case R.id.tv_full_speech:
			nextSpeech();
			break;
		}
	}

	/**
	 * 视频进度控制
	 * @param scorm
	 */
	private void updateProgress(final Scorm scorm){
		if (videoProgressTask != null)
			videoProgressTask.cancel();
		if (timer == null)
			timer = new Timer();
		videoProgressTask = new TimerTask() {

			@Override
			public void run() {
				synchronized (CourseDetailActivity.this) {
					if (mVideoView != null && mVideoView.isPlaying()){
						handler.sendEmptyMessage(987);
						++session_time;
						dbHelper.updateScoSessionTime(session_time,indexScoID);
					}
				}
			}
		};
		timer.scheduleAtFixedRate(videoProgressTask, 0, 1000);
	}

	/**
	 * 播放小节
	 * @param scorm
	 */
	public synchronized void PlayVideo(final Scorm scorm){
		if (!TextUtils.isEmpty(indexScoID) && scorm.getCourse_sco_id().equals(indexScoID) && mVideoView.isPlaying()) {// 正在播放该节课
			
		} else {
			// Skipped on the first play (indexScoID empty) and when replaying the same section, so
			// no record is written for a section that was never left.
			if(!TextUtils.isEmpty(indexScoID)&&!scorm.getCourse_sco_id().equals(indexScoID)){
				dbHelper.updateScormJL(scormcurrent_time, DateUtil.getCurrentTime(), indexScoID );
				dbHelper.updateSingleLearnTimes(indexScoID);
			}
			
			indexScoID=scorm.getCourse_sco_id();
			ScoCurrentTime = dbHelper.getScormTime(indexScoID);
			dbHelper.updateLearnTimes(scorm);
			session_time=scorm.getSession_time();
			
			bg_play.setVisibility(View.GONE);
			bg_video.setVisibility(View.GONE);
			
			String url = "http://course.example/mobilecourse/" + mCourse.getCourse_no() + "/" + scorm.getSco_url().split("/")[0] + "/1.mp4";
			if (dbHelper.isDownloadHave(scorm.getCourse_sco_id())) {
				url = MyApplication.getCoursePathDir(mCourse.getCourse_no(), scorm.getSco_url().split("/")[0]) + "/1.mp4";
			}
			
			tv_full_title.setText(scorm.getSco_name());
			mVideoView.setVideoURI(Uri.parse(url));
			// The saved position is in seconds and the player seeks in milliseconds.
			mVideoView.seekTo(ScoCurrentTime*1000);// 设置当前位置
			mVideoView.start();
			// Message 500 restarts the five-second countdown that hides the controls.
			handler.sendEmptyMessage(500);// 延时消息，隐藏控件
			
			iv_play.setImageResource(R.drawable.btn_pause_blue);// 暂停图标
			// Each call replaces the previous task on the timer.
			updateProgress(scorm); // 执行播放任务
		}
	}
	
	/**
	 * 视频控件
	 */
	private void initVideoView() {
		timer = new Timer();
		
		sbar.setOnSeekBarChangeListener(this);
		
		mVideoView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showMediaControler();
				return false;
			}
		});
		
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer arg0) {
				iv_play.setImageResource(R.drawable.btn_pause_blue);
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				scormcurrent_time=0;
				nextSpeech();
			}
		});
	}
	
	/**
	 * 显示视频控制层，5秒后自动隐藏
	 */
	private void showMediaControler(){
		mediaControler.setVisibility(View.VISIBLE);
		if (fullscreen) {
			rl_full_title.setVisibility(View.VISIBLE);
		}
		if (handler.hasMessages(789)) {
			handler.removeMessages(789);
		}
		handler.sendEmptyMessageDelayed(789, 5000);
	}
	
	/**
	 * 设置图标状态
	 */
	public void setVideoStatus(){
		if(mVideoView.isPlaying()){
			iv_play.setImageResource(R.drawable.btn_pause_blue);
		}else{
			iv_play.setImageResource(R.drawable.btn_play_blue);
		}
	}
	
	
	
	/**
	 * Callback with the enroll flag (always true from navigation) and the chapter and section
	 * indexes of the new item; -1 means the chapter itself or, after enrolling or withdrawing, no
	 * item.
	 */
	public interface OnMainListener {
		public void onMainAction(boolean is, int arg1, int arg2);
	}

	/**
	 * Runs the study-record sync off the main thread; the returned string stays null and nothing
	 * happens afterwards.
	 */
	private class syncLearningRecordTask extends AsyncTask<String, Integer, String> {
		String studyRecord = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			netWorkUtil.syncStudyRecord(dbHelper, uuid, user_id);
			return studyRecord;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}
	}

	public int courseware_type=0;
	/**
	 * All in seconds and written only by message 987; duration stays 0 until the first tick while
	 * playing.
	 */
	private int duration=0,current_time=0,scormcurrent_time=0;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pauses playback as the activity is destroyed.
		mVideoView.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (videoProgressTask != null)
			videoProgressTask.cancel();

		if (mCourse != null) {
			if (mCourse.getCourseware_type() == 1 && duration != 0) {
				dbHelper.updateScormJL(scormcurrent_time, DateUtil.getCurrentTime(),indexScoID);// 更新视频进度
				dbHelper.updateSingleLearnTimes(indexScoID);// 增加播放次数
			}
		}

		if(netWorkUtil.isNetworkAvailable()){
			new syncLearningRecordTask().execute();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only drags by the user seek; the tick's own setProgress reports fromUser false and so
		// does not seek back.
		if (fromUser) {
			mVideoView.seekTo(progress * 1000);
		}
	}
	
	/**
	 * Stores the listener that netWorkCourse, nextSpeech and beforeSpeech call after a change.
	 */
	public void OnMainListener(OnMainListener main) {
		mainListener = main;
	}

	/**
	 * Posts to the withdraw URL when isUserHave is true, else to the enroll URL. The reply must be
	 * JSON with status, message and elective_count; invalid JSON returns silently after the dialog
	 * is dismissed. On status 1, withdrawing cancels each running section download, clears local
	 * files and rows, and pauses video. Enrolling saves a new User_Course row with the current
	 * time. Both then store and show the new learner count, switch to the directory tab, notify
	 * mainListener and toast the server message.
	 */
	public void netWorkCourse(final boolean isUserHave) {// 是否已选修该课程
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 退选/选修该课程
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("course_id", course_id);

				String url = "http://203.0.113.10:7007/device/course!elective.do";
				if (isUserHave) {
					url = "http://203.0.113.10:7007/device/course!unelective.do";// 退选
				}
				params.addBodyParameter("signature", getSignature());
				netWorkUtil.getHttp().send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog_loading.dismiss();

						String json = responseInfo.result;
						JSONObject obj = null;
						try {
							obj = new JSONObject(json);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						int status = obj.optInt("status");
						String msg = obj.optString("message");
						int elective_count = obj.optInt("elective_count");
						if (status == 1) {
							if (isUserHave) {// 退选该课程

								List<Scorm> child = dbHelper.getScormList(mCourse.getId());
								for (int i = 0; i < child.size(); i++) {
									// Download handlers are looked up by section id; sections
									// without a running download return null and are skipped.
									HttpHandler<File> handler1 = DownloadCourseManager.downloadHandlers.get(child.get(i).getCourse_sco_id());
									if (handler1 != null)
										handler1.cancel();
								}
								downloadManager.onNewDownLoad();
								// ----删除本地缓存课程----
								dbHelper.deleteCourse(mCourse.getId(), mCourse.getCourse_no());

								dbHelper.unelectiveCourse(Integer.parseInt(course_id),mCourse.getCourse_no());// 退选该课程

								if(courseware_type==1){// 视频
									if(ll_top.getVisibility()==View.VISIBLE){
										bg_play.setVisibility(View.VISIBLE);
										bg_video.setVisibility(View.VISIBLE);
									}else{
										bg_play.setVisibility(View.GONE);
										bg_video.setVisibility(View.GONE);
									}
									mVideoView.pause();
								}
								
								tv.setText("参加该课程");
							} else {// 选修该课程
								// unelectiveCourse runs before the new User_Course row is saved.
								dbHelper.unelectiveCourse(Integer.parseInt(course_id),mCourse.getCourse_no());// 退选该课程

								User_Course uc = new User_Course();
								uc.setCourse_id(Integer.parseInt(course_id));
								uc.setElective_time(DateUtil.getCurrentTime());// 选修时间
								try {
									dbHelper.getDbUtils().save(uc);
								} catch (DbException e) {
									e.printStackTrace();
								}
								tv.setText("退选该课程");
							}

							dbHelper.updateCourseElectiveCount(Integer.parseInt(course_id),elective_count);// 更新选修人数
							person_num.setText(elective_count + "人在学");
							person_other_num.setText(elective_count + "人在学");
							mPageVp.setCurrentItem(1);
							// Withdrawal passes true and enrollment false, with both indexes -1.
							mainListener.onMainAction(isUserHave, -1, -1);
							UIs.showToast(ctx, msg, 0);
						} else {
							UIs.showToast(ctx, msg, 0);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						UIs.showToast(ctx, "请检查网络连接！", 0);
					}
				});
			}
		}).start();
	}
	
	/**
	 * Combined height of the tab bar, title bar and button, set on the first layout pass in
	 * showUI.
	 */
	public int ohterHeight=0;
	/**
	 * Acts only for video courseware whose current section has a local download. The overlay
	 * follows the visibility of the video block before the player is paused.
	 */
	public void onVideoPause(){
		boolean is = dbHelper.isDownloadHave(indexScoID);// 播放设备是否存在本地文件
		if (courseware_type == 1 && is) {// 视频
			if(ll_top.getVisibility()==View.VISIBLE){
				bg_play.setVisibility(View.VISIBLE);
				bg_video.setVisibility(View.VISIBLE);
			}else{
				bg_play.setVisibility(View.GONE);
				bg_video.setVisibility(View.GONE);
			}
			mVideoView.pause();
		}
	}
	
	/**
	 * Rebuilds the chapter list, then finds indexScoID either as a chapter or as a section. For
	 * chapters A (a1, a2) and B (no sections): from a1 it plays a2 and reports (true, 0, 1). From
	 * a2 it plays B and reports (true, 1, -1). From a chapter that is not last it plays the next
	 * chapter itself. From the last chapter it returns, and from the last section of the last
	 * chapter only the play icon is set.
	 */
	public void nextSpeech(){
		List<Directory> list2 = new ArrayList<Directory>();
		List<Scorm> scormlist = dbHelper.getScorm(mCourse.getId());
		for (int i = 0; i < scormlist.size(); i++) {
			Scorm scormc = scormlist.get(i);
			Directory d = new Directory();
			if (scormc.getType() == 1) {
				d.setmScorm(scormc);
				d.setmScorms(dbHelper.getChildScorm(scormc.getCourse_sco_id()));
				list2.add(d);
			}
		}

		if (list2.size() > 0 && !TextUtils.isEmpty(indexScoID)) {
			for (int i = 0; i < list2.size(); i++) {
				if(indexScoID.equals(list2.get(i).getmScorm().getCourse_sco_id())){
					if(i==list2.size()-1)
						return;
					
					PlayVideo(list2.get(i+1).getmScorm());
					indexScoID=list2.get(i+1).getmScorm().getCourse_sco_id();
					mainListener.onMainAction(true, i+1, -1);
					break;
				}
				List<Scorm> ss = list2.get(i).getmScorms();
				for (int j = 0; j < ss.size(); j++) {
					if (indexScoID.equals(ss.get(j).getCourse_sco_id())) {
						if (j != ss.size() - 1) {
							PlayVideo(ss.get(j + 1));// 播放下一小节
							indexScoID=ss.get(j + 1).getCourse_sco_id();
							mainListener.onMainAction(true, i, j + 1);
							break;
						} else if (j == ss.size() - 1 && i == list2.size() - 1) {
							iv_play.setImageResource(R.drawable.btn_play_blue);// 播放图标
							break;
						} else if (j == ss.size() - 1 && i != list2.size() - 1) {
							// A next chapter without sections plays the chapter itself.
							if (list2.get(i + 1).getmScorms().size() == 0) {
								PlayVideo(list2.get(i + 1).getmScorm());
								indexScoID=list2.get(i + 1).getmScorm().getCourse_sco_id();
								mainListener.onMainAction(true, i + 1, -1);
								return;
							}
							PlayVideo(list2.get(i + 1).getmScorms().get(0));// 播放下一章第一小节
							indexScoID=list2.get(i + 1).getmScorms().get(0).getCourse_sco_id();
							mainListener.onMainAction(true, i + 1, 0);
							return;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Mirror of nextSpeech. For chapters A (a1, a2) and B (b1): from b1 it plays a2 and reports
	 * (true, 0, 1). When A has no sections it plays A itself, and the section index is 0-1 = -1.
	 * From the first chapter it returns; from the first section of the first chapter only the play
	 * icon changes.
	 */
	public void beforeSpeech(){
		List<Directory> list2 = new ArrayList<Directory>();
		List<Scorm> scormlist = dbHelper.getScorm(mCourse.getId());
		for (int i = 0; i < scormlist.size(); i++) {
			Scorm scormc = scormlist.get(i);
			Directory d = new Directory();
			if (scormc.getType() == 1) {
				d.setmScorm(scormc);
				d.setmScorms(dbHelper.getChildScorm(scormc.getCourse_sco_id()));
				list2.add(d);
			}
		}

		if (list2.size() > 0 && !TextUtils.isEmpty(indexScoID)) {
			for (int i = 0; i < list2.size(); i++) {
				if(indexScoID.equals(list2.get(i).getmScorm().getCourse_sco_id())){
					if(i==0)
						return;
					
					PlayVideo(list2.get(i-1).getmScorm());
					indexScoID=list2.get(i-1).getmScorm().getCourse_sco_id();
					mainListener.onMainAction(true, i-1, -1);
					break;
				}
				List<Scorm> ss = list2.get(i).getmScorms();
				for (int j = 0; j < ss.size(); j++) {
					if (indexScoID.equals(ss.get(j).getCourse_sco_id())) {
						if (j != 0) {
							PlayVideo(ss.get(j - 1));// 播放上一小节
							indexScoID=ss.get(j - 1).getCourse_sco_id();
							mainListener.onMainAction(true, i, j - 1);
							break;
						} else if (j == 0 && i == 0) {
							iv_play.setImageResource(R.drawable.btn_play_blue);// 播放图标
							break;
						} else if (j == 0 && i != 0) {
							List<Scorm> prevScorms = list2.get(i - 1).getmScorms();
							Scorm previous = prevScorms.isEmpty() ? list2.get(i - 1).getmScorm()
									: prevScorms.get(prevScorms.size() - 1);
							PlayVideo(previous);// 播放上一章最后一小节
							indexScoID=previous.getCourse_sco_id();
							mainListener.onMainAction(true, i - 1, prevScorms.size() - 1);
						}
					}
				}
			}
		}
	}
	
	private int current_index=0;
	// 视频播放是否已经全屏
	private boolean fullscreen=false;
	
	/**
	 * Created on the main thread and bound to its looper, so messages posted from the timer thread
	 * update views there. 500 restarts the hide countdown, 789 hides the controls and full-screen
	 * title, and 987 refreshes progress.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 500:
				handler.removeMessages(789);
				handler.sendEmptyMessageDelayed(789, 5000);
				break;
			case 789:// 隐藏控制、标题
				if (mediaControler != null) {
					mediaControler.setVisibility(View.GONE);
					rl_full_title.setVisibility(View.GONE);
				}
				break;
			case 987:// 滚动条
				// Durations are shown as minutes and seconds, with hours dropped by the modulo;
				// for example 3725 s gives 3725/60%60 = 2 and 3725%60 = 5, shown as 02:05.
				duration = mVideoView.getDuration() / 1000;
				current_time = mVideoView.getCurrentPosition() / 1000;
				scormcurrent_time=current_time;
				
				// The max changes only when the reported duration differs, for example on the
				// first tick or after a new section loads.
				int max_sb = sbar.getMax();
				
				sbar.setProgress(current_time);
				if (max_sb != duration)
					sbar.setMax(duration);

				int dminute = duration / 60 % 60;
				int dsecond = duration % 60;
				int cminute = current_time / 60 % 60;
				int csecond = current_time % 60;

				tv_current_time.setText(String.format("%02d:%02d", cminute, csecond) + "/" + String.format("%02d:%02d", dminute, dsecond));
				tv_time.setText(String.format("%02d:%02d", cminute, csecond) + "/" + String.format("%02d:%02d", dminute, dsecond));
				break;
			}
		}
	};
	
}
