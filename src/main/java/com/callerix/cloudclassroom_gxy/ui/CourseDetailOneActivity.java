/*
 * Shows one course, plays its lessons as video or, for courseware type 7, as audio, and keeps the
 * learner's progress in the local database. onCreate sizes the player and reads the cached course,
 * then uploadInfoFile runs a check request; every path out of it ends in getCourseData.
 * getCourseData fetches the course if needed (getCourse), downloads and parses the manifest
 * (getImsmanifest), merges server progress (getSyncData) and builds the tabs (showUI). Playback
 * goes through setPlayVideo and PlayVideo, and a one-second timer task writes position and session
 * time for ongoingScorm. Lesson identity is shared through indexScoID, scoID, ongoingScorm and the
 * static AudioService.mType, which onStop and onResume use to pass audio to and from AudioService.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.FragmentAdapter;
import com.callerix.cloudclassroom_gxy.adapter.PopupListAdapter;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.bean.CourseBean;
import com.callerix.cloudclassroom_gxy.bean.Directory;
import com.callerix.cloudclassroom_gxy.bean.Download_Course;
import com.callerix.cloudclassroom_gxy.bean.MediaPlaySerializable;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.cloudclassroom_gxy.bean.SyncData;
import com.callerix.cloudclassroom_gxy.bean.SyncDataClass;
import com.callerix.cloudclassroom_gxy.bean.User_Course;
import com.callerix.cloudclassroom_gxy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_gxy.tools.CustomDialogUtil;
import com.callerix.cloudclassroom_gxy.tools.DateUtil;
import com.callerix.cloudclassroom_gxy.tools.DensityUtil;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.callerix.cloudclassroom_gxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.tools.ZipUtil;
import com.callerix.cloudclassroom_gxy.ui.fragment.DirectoryFragment;
import com.callerix.cloudclassroom_gxy.ui.fragment.EvaluateFragment;
import com.callerix.cloudclassroom_gxy.ui.fragment.IntroFragment;
import com.callerix.cloudclassroom_gxy.ui.fragment.MiniReadFragment;
import com.callerix.cloudclassroom_gxy.ui.fragment.NotesFragment;
import com.callerix.cloudclassroom_gxy.ui.fragment.WebFragment;
import com.callerix.cloudclassroom_gxy.view.CustomDialog;
import com.callerix.cloudclassroom_gxy.view.MyViewPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own seek bar, gesture and touch listener. Seek bar drags move the video, and
 * touches on the rl container go through gestureDetector, so vertical swipes there change the
 * music stream volume.
 */
public class CourseDetailOneActivity extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener, GestureDetector.OnGestureListener,
		View.OnTouchListener {
	@ViewInject(R.id.bg_video)
	ImageView bg_video;
	@ViewInject(R.id.bg_play)
	ImageView bg_play;
	@ViewInject(R.id.other_course_detail)
	LinearLayout course_other_detail;
	@ViewInject(R.id.other_rb)
	RatingBar other_rb;
	@ViewInject(R.id.rl_top)
	LinearLayout rl_top;
	@ViewInject(R.id.id_page_vp)
	MyViewPager mPageVp;
	@ViewInject(R.id.rl_full_title)
	RelativeLayout rl_full_title;
	@ViewInject(R.id.rl_title)
	RelativeLayout rl_title;
	@ViewInject(R.id.tv_full_before_speech)
	TextView tv_full_before_speech;
	@ViewInject(R.id.tv_full_speech)
	TextView tv_full_speech;
	@ViewInject(R.id.tv_resolution)
	TextView tv_resolution;
	@ViewInject(R.id.tv_full_title)
	TextView tv_full_title;
	@ViewInject(R.id.ll_video)
	FrameLayout ll_video;
	@ViewInject(R.id.ll_video_cache)
	LinearLayout ll_video_cache;
	@ViewInject(R.id.ll_resolution)
	LinearLayout ll_resolution;
	@ViewInject(R.id.tv_other_course_name)
	TextView tv_other_course_name;
	@ViewInject(R.id.person_other_num)
	TextView person_other_num;
	@ViewInject(R.id.tv_other_num)
	TextView tv_other_num;
	@ViewInject(R.id.iv_allcourse)
	LinearLayout iv_allcourse;
	@ViewInject(R.id.iv_play)
	ImageView iv_play;
	@ViewInject(R.id.radioGroup)
	RadioGroup radioGroup;
	private GestureDetector gestureDetector;
	@ViewInject(R.id.rb01)
	RadioButton rb01;
	@ViewInject(R.id.rb02)
	RadioButton rb02;
	@ViewInject(R.id.rb03)
	RadioButton rb03;
	@ViewInject(R.id.mvideo)
	VideoView mVideoView;
	@ViewInject(R.id.rl)
	RelativeLayout rl;
	@ViewInject(R.id.rlController)
	RelativeLayout mediaControler;
	@ViewInject(R.id.iv_exam)
	ImageView iv_exam;
	@ViewInject(R.id.sb_video_progress)
	SeekBar sbar;
	@ViewInject(R.id.sc)
	ScrollView mScrollView;
	@ViewInject(R.id.sc_ll)
	LinearLayout sc_ll;
	@ViewInject(R.id.video_right)
	LinearLayout video_right;
	@ViewInject(R.id.tv_time)
	TextView tv_time;
	@ViewInject(R.id.tv_current_time)
	TextView tv_current_time;
	@ViewInject(R.id.id_intro_tv)
	TextView mTabIntroTv;
	@ViewInject(R.id.id_directory_tv)
	TextView mTabDirectoryTv;
	@ViewInject(R.id.id_evaluate_tv)
	TextView mTabEvaluateTv;
	@ViewInject(R.id.id_tab_line_iv)
	ImageView mTabLineIv;
	@ViewInject(R.id.id_notes_tv)
	TextView mTabNotesTv;
	@ViewInject(R.id.id_extensive_tv)
	TextView mTabExtensiveIv;
	@ViewInject(R.id.id_tab_extensive_ll)
	LinearLayout mTabExtensiveLl;
	@ViewInject(R.id.iv_back)
	ImageView iv_back;
	@ViewInject(R.id.iv_full_back)
	ImageView iv_full_back;
	@ViewInject(R.id.iv_zoom)
	ImageView iv_zoom;
	@ViewInject(R.id.llView)
	LinearLayout llView;
	@ViewInject(R.id.tv)
	TextView tv;
	@ViewInject(R.id.ll_tab)
	LinearLayout ll_tab;
	@ViewInject(R.id.ll_top)
	LinearLayout ll_top;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.ll_detail)
	LinearLayout ll_detail;
	/**
	 * Playback position in milliseconds, saved by videoPause and taken from the AudioService
	 * player in onResume. onRestart seeks to it only while the video is playing, then sets it to
	 * -1 so it is not reused.
	 */
	private int seekbar_video;
	/**
	 * Course number taken from mCourse. It names the manifest folder and the path part of every
	 * stream and local file URL.
	 */
	public String course_no;
	/**
	 * String form of the int Intent extra. A missing extra becomes "0", which the later
	 * Integer.valueOf and parseInt calls still accept.
	 */
	public String course_id;
	public Course mCourse;
	/**
	 * Set to 1 by showUI for a type 7 course whose first scorm row is a type 1 entry followed by
	 * more rows. fourH and threeH then add ll_top's height instead of the tab bar's height.
	 */
	public int mCourseType;
	/**
	 * Lesson currently or last played. Its sco_id is the key for every progress write to the
	 * database, so it must be set before playback or onStop saves anything.
	 */
	public Scorm ongoingScorm;
	/**
	 * Saved resume point in seconds read from dbHelper.getScormTime. Callers multiply it by 1000
	 * because VideoView.seekTo takes milliseconds.
	 */
	private int ScoCurrentTime;
	private List<Course> list;
	private static final float STEP_VOLUME = 2f;// 协调音量滑动时的步长，避免每次滑动都改变，导致改变过快
	/**
	 * Controls auto-hide: showMediaControler queues the 5-second hide only while this is false.
	 * Opening the chapter popup sets it true, and dismissing the popup sets it false again.
	 */
	private boolean flag = true;
	private AudioManager audiomanager;// 音频管理器
	private int maxVolume, currentVolume;// 音量最大值,当前音量值
	private MiniReadFragment mMiniRead;
	private WebFragment mWebFragment;
	private DirectoryFragment mDirFragment;
	private NotesFragment mNotesFg;
	private DirectoryFragment mDirectoryFg;
	private EvaluateFragment mEvaluateFg;
	private IntroFragment mIntroFg;
	/**
	 * Pager pages in order. Index 0 is the intro and 1 is the main directory. Type 7 adds a second
	 * directory, a web page and a reader (indices 2 to 4); other types add evaluate and notes
	 * (indices 2 and 3).
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private FragmentAdapter mFragmentAdapter;
	private int currentIndex; // 当前页卡编号
	/**
	 * Content heights of the pages, reported by the fragments through setHeight. oneH(), twoH()
	 * and the other sizing methods use them to size ll_detail.
	 */
	int oneH = 0;
	int twoH = 0;
	int threeH = 0;
	int fourH = 0;
	/**
	 * Height of llView and of the tab bar, read 300 ms after showUI so layout has run. Until then
	 * both are 0 and the sizing methods use only the fragment heights.
	 */
	private int mPageVpheight;
	private int mPageVpll_tabheight;
	/**
	 * Screen width copied in initTabLineWidth. The tab indicator width and offset are this value
	 * divided by the tab count.
	 */
	private int sWitdth;
	/**
	 * Records in onPause whether the video was playing. onStop reads it to decide whether to
	 * continue audio in AudioService.
	 */
	private boolean mIsPlay;
	/**
	 * Selected tab index. The height methods, the scroll listener and getCurrentPlayType branch on
	 * it; tab 1 means video mode and tab 2 audio mode when no mode is set yet.
	 */
	private int itemCurrent;
	/**
	 * Last URL given to the video view, either remote or a downloaded file path. Handler code 998
	 * and isNet pause playback only when it starts with the remote course prefix.
	 */
	private String videoURL;
	/** 键盘隐藏 */
	private InputMethodManager imm;
	/**
	 * Duration and position of the current media in seconds, filled by updatePlayTimer. onStop
	 * treats a non-zero duration as proof that something was loaded and so saves progress.
	 */
	private int duration = 0, current_time = 0;
	// 设置查看视频时间
	private int scormcurrent_time = 0;
	/**
	 * Chapter list shown from the full-screen controls. While it shows, handler code 789 leaves
	 * the controls visible.
	 */
	public PopupWindow popupWindow;
	/**
	 * Space left for the pager below the fixed parts of the screen, computed once by showUI's
	 * layout listener.
	 */
	public int ohterHeight = 0;
	public int otherHeightTop = 0;
	/**
	 * Daemon timer used only to dismiss the loading dialog 2 seconds after showUI.
	 */
	private Timer timer1 = new Timer(true);
	/**
	 * Lesson id that videoStart treats as the paused lesson. PlayVideo sets it together with
	 * indexScoID, and videoStart compares the two to decide between resuming and moving on.
	 */
	private String scoID;
	private int current_index = 0;
	private boolean fullscreen = false;
	private int screenHeight;
	private int screenWidth;
	/**
	 * Set by onDown and cleared after the first onScroll, so volume mode is switched on only at
	 * the start of a drag.
	 */
	private boolean firstScroll = false;
	/**
	 * Seconds of watching for ongoingScorm. It starts from the stored session time in PlayVideo
	 * and rises by one on each timer tick while playing.
	 */
	private int session_time;
	/**
	 * Runs the one-second progress task. initVideoView creates it, updateProgress recreates it if
	 * it is null, and onDestroy cancels it and sets it to null.
	 */
	private Timer timer;
	private ServiceConnection mServiceConnection;
	/**
	 * Intent of the running AudioService, kept so stopService can end it. stopService also clears
	 * it, so a second call does nothing.
	 */
	private Intent mServiceIntent;
	private PopupListAdapter elvAdapter;
	/**
	 * course_sco_id of the selected lesson. nextSpeech, beforeSpeech, refreshCatalogue and
	 * refreshCurrentDire find the lesson's group and child position by comparing against it.
	 */
	private String indexScoID;
	/**
	 * Directory groups, one per type 1 scorm with its children. getElist refills the list in
	 * place, so other holders of the reference see the refresh.
	 */
	private ArrayList<Directory> mElist = new ArrayList<Directory>();
	/**
	 * Whether the user has elected this course. It picks the button text, the confirm dialog, and
	 * which server call netWorkCourse makes.
	 */
	private boolean userCourseHave;
	/**
	 * Courseware type copied from mCourse. Types 1 and 7 show the video area; 7 also gets five
	 * tabs and audio lessons.
	 */
	public int courseware_type = 0;

	/**
	 * Directory listeners registered through OnMainListener. refreshDirectory calls the first
	 * always and the second only for type 7, so both must be set before it runs.
	 */
	private OnMainListener mainListener;
	private OnMainListener tingkeListener;
	/**
	 * The single live progress task. updateProgress cancels the old one before scheduling a new
	 * one, so ticks are never counted twice.
	 */
	private TimerTask videoProgressTask;
	private Notification notification;
	/**
	 * Preferences editor for "key", the chosen resolution: 1 low, 2 normal, 3 high.
	 */
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and view injection must come first, because every view field used below is
		// filled by ViewUtils.inject.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_detail_one);
		ViewUtils.inject(this);
		
		// Screen size in pixels, used later for the popup size and the tab indicator width.
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The course button, top video area and pager are hidden until showUI has data to put in
		// them.
		tv.setVisibility(View.INVISIBLE);
		ll_top.setVisibility(View.INVISIBLE);
		llView.setVisibility(View.INVISIBLE);
		
		int height = MyApplication.getWidth();
		// The video frame is the width from MyApplication.getWidth at a 16:9 ratio. For example,
		// width 1080 gives 1080 * 9 / 16 = 607 pixels of height after integer division.
		ll_video.setLayoutParams(new LinearLayout.LayoutParams(height, height * 9 / 16));
		
		course_id = getIntent().getIntExtra("course_id", 0) + "";
		tv_title.setText("课程信息");
		// Reads the elective state before any network work, so the button text is right while
		// loading.
		userCourseHave = dbHelper.isUserCourseHave(Integer.valueOf(course_id));
		updateBtnText(userCourseHave);
		
		// Exposes this handler through MyApplication. Codes 998 and 999 are handled below but are
		// not sent anywhere in this class.
		MyApplication.setStudyhandler(handler);
		gestureDetector = new GestureDetector(this, this);
		// The long-clickable container keeps receiving the whole touch sequence, so
		// gestureDetector sees the moves after ACTION_DOWN.
		rl.setLongClickable(true);
		gestureDetector.setIsLongpressEnabled(true);
		rl.setOnTouchListener(this);
		
		audiomanager = (AudioManager) getSystemService(CourseDetailOneActivity.AUDIO_SERVICE);
		// Volume bounds for STREAM_MUSIC, used by onScroll to stop raising at the maximum and
		// lowering at zero.
		maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// May be null when the course is not cached; getCourseData then downloads it.
		mCourse = dbHelper.findCourseById(Integer.valueOf(course_id));
		
		editor = sp.edit();
		
		// Course data is loaded only after the check request in uploadInfoFile finishes, whatever
		// its outcome.
		uploadInfoFile();
		
	}

	/**
	 * Online, a cached course goes straight to the manifest download and a missing one is fetched
	 * first. Offline, the cached course and manifest file must both exist for the page to show.
	 * With no cached course offline, only the dialog is dismissed and the video view is not set
	 * up.
	 */
	private void getCourseData() {
		int courseId = Integer.valueOf(course_id);
		if (netWorkUtil.isNetworkAvailable()) {
			if (this.mCourse != null) {
				MyApplication.setmCourse(this.mCourse);
				courseware_type = mCourse.getCourseware_type();
				course_no = this.mCourse.getCourse_no();
				getImsmanifest();
			} else {
				dialog_loading.show();
				getCourse(courseId);
			}
			// Registered right away, before the asynchronous manifest download ends. Because of
			// this, showUI's later setChecked calls reach the radio listener.
			initVideoView();
			radioGroupCheckedChange();
		} else {
			dialog_loading.dismiss();
			if (this.mCourse != null) {
				MyApplication.setmCourse(this.mCourse);
				courseware_type = mCourse.getCourseware_type();
				course_no = this.mCourse.getCourse_no();
				String str = MyApplication.getCourseDir(this.course_no)
						+ "/imsmanifest.xml";
				// The manifest saved by an earlier online visit lets the course open offline.
				if (fileIsExists(str)) {
					this.parse.getManifestList(this.mCourse, str, 0);
					showUI();
				} else {
					UIs.showToast_bottom(this.ctx,
							R.string.network_not_available);
				}
				initVideoView();
				radioGroupCheckedChange();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		setVideoStatus();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The saved position is applied once and only while playing. The -1 marker stops a later
		// restart from jumping back to an old spot.
		if (mVideoView.isPlaying()) {
			if (seekbar_video != -1) {
				mVideoView.seekTo(seekbar_video);
				seekbar_video = -1;
			}
		}
		setVideoStatus();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 789 hides the controls and full-screen title unless the chapter popup is open, so
			// the list stays usable.
			case 789:
				boolean isShowing = false;
				if (popupWindow != null) {
					isShowing = popupWindow.isShowing();
				}
				if (!isShowing && mediaControler != null) {
					mediaControler.setVisibility(View.GONE);
					rl_full_title.setVisibility(View.GONE);
				}
				break;
			// 500 sends 789 after 5000 ms, replacing a hide still pending.
			case 500:
				handler.removeMessages(789);
				handler.sendEmptyMessageDelayed(789, 5000);
				break;
			// 987 comes from the one-second progress task. It converts milliseconds to seconds for
			// the seek bar and labels and refreshes the play icon.
			case 987:
				updatePlayTimer(mVideoView.getCurrentPosition() / 1000,
						mVideoView.getDuration() / 1000);
				setVideoStatus();
				break;
			case 999:
				// 999 runs the network prompt in isNet.
				isNet();
				break;
			case 998:
				// 998 pauses a remote stream and leaves a downloaded file playing.
				if (mVideoView.isPlaying()) {
					if (videoURL
							.contains("http://course-cdn.example/mobilecourse/")) {
						videoPause();
					}
				}
				break;
			}
		};
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Sampled before pausing, since pausing makes isPlaying false. onStop relies on this
		// value.
		mIsPlay = mVideoView.isPlaying();
		if (mIsPlay) {
			mIsPlay = true;
			videoPause();
		} else {
			mIsPlay = false;
		}
	}

	/**
	 * Takes both values in seconds, stores them for onStop and the resolution listener, and writes
	 * the seek bar and the two time labels (portrait and full-screen).
	 */
	private void updatePlayTimer(int currentposition, int duration) {
		int max;
		this.duration = duration;
		this.current_time = currentposition;
		scormcurrent_time = this.current_time;
		max = sbar.getMax();
		sbar.setProgress(this.current_time);
		// The seek bar works in seconds, which is why onProgressChanged multiplies by 1000. The
		// max is reset only when the duration changes.
		if (max != this.duration) {
			sbar.setMax(this.duration);
		}
		// Minutes wrap at 60 and hours are not shown. For example, position 125 s and duration
		// 3725 s give "02:05/02:05", since 3725 / 60 % 60 = 2 and 3725 % 60 = 5.
		int durationMin = this.duration / 60 % 60;
		int durationSec = this.duration % 60;
		int currentTimeMin = this.current_time / 60 % 60;
		int currentTimeSec = this.current_time % 60;
		tv_time.setText(String.format("%02d:%02d", currentTimeMin,
				currentTimeSec) + "/"
				+ String.format("%02d:%02d", durationMin, durationSec));
		tv_current_time.setText(String.format("%02d:%02d", currentTimeMin,
				currentTimeSec) + "/"
				+ String.format("%02d:%02d", durationMin, durationSec));
	}

	/**
	 * Posts course_id and signature and saves the reply to oneCourse.json in the user folder. It
	 * then reads the file back and parses it as a CourseBean. Failures and status other than 1
	 * dismiss the dialog and show a toast.
	 */
	private void getCourse(final int id) {
		new Thread(new Runnable() {
			public void run() {
				final String requestPath = "http://203.0.113.10:7007/device/course.do";
				final String url = MyApplication.getUserJsonDir()
						+ "/oneCourse.json";
				RequestParams params = new RequestParams();
				params.addBodyParameter("course_id", course_id);
				params.addBodyParameter("signature", getSignature());
				netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, requestPath,
						url, params, true, true, new RequestCallBack<File>() {

							@Override
							public void onSuccess(
									ResponseInfo<File> responseInfo) {
								String reStr = FileUtil.ReadTxtFile(url);

								if (FileUtil.isJson(reStr)) {
									Gson gson = new Gson();
									CourseBean cb = gson.fromJson(reStr,
											CourseBean.class);

									Integer status = cb.getStatus();

									if (status == 1) {
										List<Course> courseList = cb
												.getCourse();
										// Type 6 is stored as type 1, so the rest of this class
										// handles it as a video course. Each old row is deleted
										// before saveAll so the course is not stored twice.
										for (int i = 0; i < courseList.size(); i++) {
											if (courseList.get(i)
													.getCourseware_type() == 6) {
												courseList
														.get(i)
														.setCourseware_type(1);
											}
											dbHelper.deleteCourseById(courseList
													.get(i).getId());
										}
										try {
											dbUtil.configAllowTransaction(true);
											dbUtil.saveAll(courseList);
										} catch (DbException e) {
											e.printStackTrace();
										}
										// The first course in the reply becomes this activity's
										// course, and the manifest download follows with its
										// number.
										mCourse = courseList.get(0);
										course_no = mCourse.getCourse_no();
										courseware_type = mCourse
												.getCourseware_type();
										getImsmanifest();
									} else {
										dialog_loading.dismiss();
										UIs.showToast_bottom(ctx,
												R.string.network_not_available);
									}
								} else {
									dialog_loading.dismiss();
									UIs.showToast_bottom(ctx,
											R.string.network_not_available);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {

								dialog_loading.dismiss();
								UIs.showToast_bottom(ctx,
										R.string.network_not_available);
							}

						});
			}
		}).start();
	}

	/**
	 * Downloads the course manifest into the course folder. If the download fails but an earlier
	 * copy exists, that copy is used, so a course opened once can still load.
	 */
	public void getImsmanifest() {
		dialog_loading.show();
		new Thread(new Runnable() {
			public void run() {
				String url = "http://course-cdn.example/mobilecourse/"
						+ course_no + "/imsmanifest.xml";
				final String file = MyApplication.getCourseDir(course_no)
						+ "/imsmanifest.xml";
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("signature", getSignature());

				netWorkUtil.getHttp().download(url, file,
						new RequestCallBack<File>() {

							@Override
							public void onSuccess(
									ResponseInfo<File> responseInfo) {
								// Parsing comes first because getSyncData and showUI both read the
								// scorm rows that the manifest fills in.
								parse.getManifestList(mCourse, file, 0);
								getSyncData();
								showUI();
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								if (fileIsExists(file)) {
									parse.getManifestList(mCourse, file, 0);
									getSyncData();
									showUI();
								} else {
									dialog_loading.dismiss();
									UIs.showToast_bottom(ctx,
											R.string.network_not_available);
								}
							}
						});
			}
		}).start();
	}

	/**
	 * Posts user, course and signature and merges the server's lesson location and last learn time
	 * into the local scorm table. A failed request leaves local progress unchanged.
	 */
	public void getSyncData() {
		new Thread(new Runnable() {
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("course_id", course_id);
				params.addBodyParameter("user_course_id", "");
				params.addBodyParameter("signature", getSignature());
				netWorkUtil
						.getHttp()
						.send(HttpRequest.HttpMethod.POST,
								"http://203.0.113.10:7007/device/course!syncData.do",
								params, new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										String resultData = responseInfo.result;
										if (FileUtil.isJson(resultData)) {
											Gson gson = new Gson();

											SyncDataClass syncDataClass = gson
													.fromJson(
															resultData,
															SyncDataClass.class);
											int status = syncDataClass.status;
											if (status == 1) {
												Gson mGson = new Gson();
												// syncData is itself a JSON string inside the reply,
												// so it is parsed a second time to reach the scorm
												// list.
												SyncDataClass mSyncData = mGson
														.fromJson(
																syncDataClass.syncData,
																SyncDataClass.class);
												List<SyncData> listSyncData = mSyncData
														.getScorm_data();
												if (listSyncData != null) {
													for (SyncData syncData : listSyncData) {
														Scorm scorm = null;
														try {
															// Local sco_id is the course id, an underscore and
															// the server's sco id. For example, course 12 with
															// server sco 3 is stored as "12_3".
															scorm = dbUtil
																	.findFirst(
																			Scorm.class,
																			WhereBuilder
																					.b("course_id",
																							"=",
																							course_id)
																					.and("sco_id",
																							"=",
																							course_id
																									+ "_"
																									+ syncData
																											.getSco_id()));
														} catch (DbException e) {
															e.printStackTrace();
														}
														if (scorm != null) {
															String last_learn_time = scorm
																	.getLast_learn_time();
															if (last_learn_time != null
																	&& !TextUtils
																			.isEmpty(last_learn_time)) {
																// The server values win only when they are later
																// than the local time (or either time cannot be
																// parsed), so newer offline progress is kept.
																if (DateCompare(
																		last_learn_time,
																		syncData.getLast_learn_time())) {
																	Object[] bindArgs = {
																			syncData.getLesson_location(),
																			syncData.getLast_learn_time(),
																			course_id,
																			course_id
																					+ "_"
																					+ syncData
																							.getSco_id() };
																	dbUtil.getDatabase()
																			.execSQL("update scorm set lesson_location=? ,last_learn_time=? where course_id=? and sco_id=?",
																					bindArgs);
																}
															} else {
																// With no local time, the server values are taken as
																// they are.
																Object[] bindArgs = {
																		syncData.getLesson_location(),
																		syncData.getLast_learn_time(),
																		course_id,
																		course_id
																				+ "_"
																				+ syncData
																						.getSco_id() };
																dbUtil.getDatabase()
																		.execSQL("update scorm set lesson_location=? ,last_learn_time=? where course_id=? and sco_id=?",
																				bindArgs);
															}
														}
													}
												}
											}
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
									}
								});
			}
		}).start();
	}

	/**
	 * Returns true when value2 is strictly later than value1 in yyyy-MM-dd HH:mm:ss form. Equal
	 * times give false, and an unparsable value gives true, so getSyncData then takes the server
	 * row.
	 */
	public Boolean DateCompare(String value1, String value2) {
		Date oFirstTime;
		Date oSecondTime;
		Boolean Flag = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			oFirstTime = sdf.parse(value1);
			oSecondTime = sdf.parse(value2);
			if (oSecondTime.getTime() - oFirstTime.getTime() > 0) {
				Flag = true;
				return Flag;
			} else {
				return Flag;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			Flag = true;
			return Flag;
		}
	}

	// 判断文件是否存在
	public boolean fileIsExists(String strFile) {
		// Any exception from building the File counts as a missing file.
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Picks the lesson to start from and sets the resolution label. It shows the course facts and
	 * button, then builds the pager. It must run after the manifest is parsed, because it reads
	 * the scorm list and mCourse.
	 */
	public void showUI() {
		List<Scorm> list = dbHelper.getScormList(mCourse.getId());
		// With rows [type 1, type 2], the second row is the starting lesson; with [type 1, type 1]
		// or a single row, the first is. A type 7 course with a type 1 first row of several also
		// gets the extra tab and mCourseType 1.
		if (list != null && list.size() > 0) {
			Scorm scorm = list.get(0);
			if (list.size() > 1 && scorm.getType() == 1) {
				if (courseware_type == 7) {
					mCourseType = 1;
					mTabExtensiveLl.setVisibility(View.VISIBLE);
				}
				if (list.get(1).getType() == 2) {
					ongoingScorm = list.get(1);
				} else {
					ongoingScorm = scorm;
				}
			} else {
				ongoingScorm = scorm;
			}
		}
		
		// "key" defaults to 2, the middle choice. The radio buttons are set only for courses with
		// definition 1, the only ones offering a choice.
		int key = sp.getInt("key", 2);
		if (mCourse.getDefinition() == 1) {
			if (key == 1) {
				tv_resolution.setText(rb01.getText().toString());
				rb01.setChecked(true);
			} else if (key == 2) {
				tv_resolution.setText(rb02.getText().toString());
				rb02.setChecked(true);
			} else if (key == 3) {
				tv_resolution.setText(rb03.getText().toString());
				rb03.setChecked(true);
			}
		}

		// Keeps the loading dialog up for at least 2 seconds after the page is built, then closes
		// it if still open.
		timer1.schedule(new TimerTask() {
			@Override
			public void run() {
				if (dialog_loading.isShowing()) {
					dialog_loading.dismiss();
				}

			}
		}, 2000);

		if (mCourse.getIs_test() != 0) {
			iv_exam.setVisibility(View.VISIBLE);
		}

		// Only types 1 and 7 show the video area.
		if (courseware_type == 1 || courseware_type == 7) {
			ll_top.setVisibility(View.VISIBLE);
		} else {
			ll_top.setVisibility(View.GONE);
		}
		tv.setVisibility(View.VISIBLE);
		llView.setVisibility(View.VISIBLE);
		// Runs once, on the first layout pass. For example, screen height 1920 with ll_top 607,
		// title 100, button 120 and tab bar 100 gives 1920 - 827 - 100 = 993.
		ll_tab.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					boolean isFirst = true;

					@Override
					public void onGlobalLayout() {
						if (isFirst) {
							isFirst = false;
							ohterHeight = ll_top.getHeight()
									+ rl_title.getHeight() + tv.getHeight();
							ohterHeight = MyApplication.getHeight()
									- ohterHeight - ll_tab.getHeight();

						}
					}

				});
		 if (courseware_type != 7) {
		 mTabDirectoryTv.setText("目录");
		 mTabEvaluateTv.setText("评价");
		 mTabNotesTv.setText("笔记");
		 }
		MyApplication.setmCourse(this.mCourse);
		tv_other_course_name.setText(mCourse.getCourse_name());
		// Half-up rounding to whole stars: a score of 3.5 shows 4 stars, 3.4 shows 3.
		BigDecimal b = new BigDecimal(mCourse.getComment_score()).setScale(0,
				BigDecimal.ROUND_HALF_UP);
		other_rb.setRating(b.intValue());
		tv_other_num.setText("(" + mCourse.getComment_count() + ")");
		person_other_num.setText(mCourse.getElective_count() + "人在学");
		// Waits 300 ms so llView and ll_tab have been measured. The detail area then takes
		// llView's height, which the height methods later use as their minimum.
		llView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPageVpheight = llView.getHeight();
				mPageVpll_tabheight = ll_tab.getHeight();
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, mPageVpheight);
				ll_detail.setLayoutParams(linearParams);
			}
		}, 300);
		mScrollView.setOnTouchListener(new TouchListenerImpl());
		// The pager must exist before initTabLineWidth places the indicator under tab 1.
		init();
		initTabLineWidth();
	}
	
    
	public void showTitle() {
		ll_tab.setVisibility(View.VISIBLE);
	};

	public void hideTitle() {
		ll_tab.setVisibility(View.GONE);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, mPageVpheight);
		ll_detail.setLayoutParams(linearParams);
	};

	/**
	 * Builds the page list for the course type, opens on the directory page and handles page
	 * changes for visibility, sizing and the indicator. The list order must match the tab views,
	 * because page index and tab index are used as one number.
	 */
	private void init() {
		mIntroFg = new IntroFragment();
		mDirectoryFg = new DirectoryFragment(0);
		mFragmentList.add(mIntroFg);
		mFragmentList.add(mDirectoryFg);
		 if (courseware_type == 7) {
			 mDirFragment = new DirectoryFragment(1);
			 mMiniRead = new MiniReadFragment();
			 mWebFragment = new WebFragment();
			 mFragmentList.add(mDirFragment);
			 mFragmentList.add(mWebFragment);
			 mFragmentList.add(mMiniRead);
		 }else {
		 mEvaluateFg = new EvaluateFragment();
		 mNotesFg = new NotesFragment();
		 mFragmentList.add(mEvaluateFg);
		 mFragmentList.add(mNotesFg);
		 }
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		resetTextView();
		mTabDirectoryTv.setTextColor(getResources().getColor(R.color.blue1));
		// The directory is the first page shown. currentIndex and itemCurrent are set to match
		// because setCurrentItem may fire before the listener below exists.
		mPageVp.setCurrentItem(1);
		itemCurrent = 1;
		currentIndex = 1;
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (courseware_type == 7) {
					// On a type 7 course the web and reader pages take the full height, so the
					// video area is hidden and playback paused.
					if (position == 3 || position == 4) {
						ll_top.setVisibility(View.GONE);
						course_other_detail.setVisibility(View.GONE);
						mVideoView.pause();
					} else {
						ll_top.setVisibility(View.VISIBLE);
						course_other_detail.setVisibility(View.VISIBLE);
					}
				} else {
					// Coming back to page 3 of a type 1 course with the video hidden restores it.
					// The cover image shows only if nothing is playing. From the evaluate tab, the
					// scroll view is pushed to the top instead of showing the tab bar.
					if (position == 3 && ll_top.getVisibility() == View.GONE
							&& courseware_type == 1) {
						ll_top.setVisibility(View.VISIBLE);
						if (mVideoView.isPlaying()) {
							bg_play.setVisibility(View.GONE);
							bg_video.setVisibility(View.GONE);
						} else {
							bg_play.setVisibility(View.VISIBLE);
							bg_video.setVisibility(View.VISIBLE);
						}
						if (itemCurrent != 2) {
							ll_tab.setVisibility(View.VISIBLE);
						} else {
							handler.post(new Runnable() {

								@Override
								public void run() {
									if (itemCurrent == 2) {
										mScrollView
												.fullScroll(ScrollView.FOCUS_UP);
									}
								}
							});
						}
					} else {
						// Leaving a page without the branch above closes the keyboard, which the
						// notes or evaluate input may have opened.
						imm.hideSoftInputFromWindow(mPageVp.getWindowToken(), 0);
					}
				}
				resetTextView();
				 if (courseware_type == 7) {
					 switch (position) {
					 case 0:
						// The scroll view is hidden while the detail height changes and shown
						// again afterwards.
						mScrollView.setVisibility(View.GONE);
						mTabIntroTv.setTextColor(getResources().getColor(
								R.color.blue1));
						itemCurrent = 0;
						ll_tab.setVisibility(View.VISIBLE);
						oneH();
						mScrollView.setVisibility(View.VISIBLE);

						break;
					 case 1:
						mScrollView.setVisibility(View.GONE);
						mTabDirectoryTv.setTextColor(getResources().getColor(
								R.color.blue1));
						itemCurrent = 1;
						ll_tab.setVisibility(View.VISIBLE);
						boolean userIsLearn = userCourseHave;
						twoH();
						mScrollView.setVisibility(View.VISIBLE);
						mDirectoryFg.showDownloadSize();
						break;
					 case 2:
						mScrollView.setVisibility(View.GONE);
						mTabEvaluateTv.setTextColor(getResources().getColor(
								R.color.blue1));
						itemCurrent = 2;
						ll_tab.setVisibility(View.VISIBLE);
						userIsLearn = userCourseHave;
						twoH();
						mScrollView.setVisibility(View.VISIBLE);
						// Page 2 of a type 7 course is the second directory, so its download sizes
						// are refreshed as well.
						mDirFragment.showDownloadSize();
						break;
					 case 3:
						mTabNotesTv.setTextColor(getResources().getColor(
								R.color.blue1));
						itemCurrent = 3;
						fourH();
						setVideoStatus();
						break;
					 case 4:
						 mTabExtensiveIv.setTextColor(getResources().getColor(R.color.blue1));
						 itemCurrent=4;
						 fourH();
						 setVideoStatus();
						 break;
					 }
					// Updated after the switch, because onPageScrolled measures the indicator from
					// the last settled page.
					currentIndex = position;
				} else {
					switch (position) {
					case 0:
						mScrollView.setVisibility(View.GONE);
						mTabIntroTv.setTextColor(getResources().getColor(
								R.color.blue1));
						itemCurrent = 0;
						ll_tab.setVisibility(View.VISIBLE);
						oneH();
						mScrollView.setVisibility(View.VISIBLE);
						break;
					case 1:
						mScrollView.setVisibility(View.GONE);
						mTabDirectoryTv.setTextColor(getResources().getColor(
								R.color.blue1));
						itemCurrent = 1;
						ll_tab.setVisibility(View.VISIBLE);
						boolean userIsLearns = userCourseHave;
						twoH();
						mScrollView.setVisibility(View.VISIBLE);
						break;
					case 2:
						mTabEvaluateTv.setTextColor(getResources().getColor(
								R.color.blue1));
						itemCurrent = 2;
						threeH();
						break;
					case 3:
						mTabNotesTv.setTextColor(getResources().getColor(
								R.color.blue1));
						itemCurrent = 3;
						fourH();
						break;
					}
					currentIndex = position;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

				// Moves the indicator with the finger. The margin is the settled tab's offset plus
				// or minus the fraction of one tab width. For example, with 1080 px and five tabs
				// (216 each), settled at 1 and dragging toward 2 at offset 0.5 gives 216 + 108 =
				// 324. Dragging toward 0 at offset 0.25 gives 216 - 162 = 54.
				LayoutParams leftParams = (LayoutParams) mTabLineIv
						.getLayoutParams();
				 if (courseware_type == 7) {
					 if (currentIndex == 0 && position == 0) {
					        leftParams.leftMargin = (int) (positionOffset * (sWitdth * 1.0 / 5) + currentIndex
					                * (sWitdth / 5));
					    } else if (currentIndex == 1 && position == 0) { // 从1往0滑
					        leftParams.leftMargin = (int) (-(1 - positionOffset) * (sWitdth * 1.0 / 5) + currentIndex
					                * (sWitdth / 5));
					    } else if (currentIndex == 1 && position == 1) { // 从1往2滑
					        leftParams.leftMargin = (int) (positionOffset * (sWitdth * 1.0 / 5) + currentIndex
					                * (sWitdth / 5));
					    } else if (currentIndex == 2 && position == 1) { // 从2往1滑
					        leftParams.leftMargin = (int) (-(1 - positionOffset) * (sWitdth * 1.0 / 5) + currentIndex
					                * (sWitdth / 5));
					    } else if (currentIndex == 2 && position == 2) { // 从2往3滑
					        leftParams.leftMargin = (int) (positionOffset * (sWitdth * 1.0 / 5) + currentIndex
					                * (sWitdth / 5));
					    } else if (currentIndex == 3 && position == 2) { // 从3往2滑
					        leftParams.leftMargin = (int) (-(1 - positionOffset) * (sWitdth * 1.0 / 5) + currentIndex
					                * (sWitdth / 5));
					    } else if (currentIndex == 3 && position == 3) { // 3向4滑
					        leftParams.leftMargin = (int) (positionOffset * (sWitdth * 1.0 / 5) + currentIndex
					                * (sWitdth / 5));
					    } else if (currentIndex == 4 && position == 3) { // 从4往3滑
					        leftParams.leftMargin = (int) (-(1 - positionOffset) * (sWitdth * 1.0 / 5) + currentIndex
					                * (sWitdth / 5));
					    } else if (currentIndex == 4 && position == 4) {
					        leftParams.leftMargin = (int) (positionOffset * (sWitdth * 1.0 / 5) + currentIndex
					                * (sWitdth / 5));
					    }
				 }else {
					 // Four tabs, so each segment is a quarter of the width: 270 px on a 1080 px
					 // screen.
					 if (currentIndex == 0 && position == 0) {
						 leftParams.leftMargin = (int) (positionOffset * (sWitdth * 1.0 / 4) + currentIndex
								 * (sWitdth / 4));
					 } else if (currentIndex == 1 && position == 0) { // 从1往0滑
						 leftParams.leftMargin = (int) (-(1 - positionOffset) * (sWitdth * 1.0 / 4) + currentIndex
								 * (sWitdth / 4));
					 } else if (currentIndex == 1 && position == 1) { // 从1往2滑
						 leftParams.leftMargin = (int) (positionOffset * (sWitdth * 1.0 / 4) + currentIndex
								 * (sWitdth / 4));
					 } else if (currentIndex == 2 && position == 1) { // 从2往1滑
						 leftParams.leftMargin = (int) (-(1 - positionOffset) * (sWitdth * 1.0 / 4) + currentIndex
								 * (sWitdth / 4));
					 } else if (currentIndex == 2 && position == 2) { // 从2往3滑
						 leftParams.leftMargin = (int) (positionOffset * (sWitdth * 1.0 / 4) + currentIndex
								 * (sWitdth / 4));
					 } else if (currentIndex == 3 && position == 2) { // 从3往2滑
						 leftParams.leftMargin = (int) (-(1 - positionOffset) * (sWitdth * 1.0 / 4) + currentIndex
								 * (sWitdth / 4));
					 } else if (currentIndex == 3 && position == 3) { // 3向4滑
						 leftParams.leftMargin = (int) (positionOffset * (sWitdth * 1.0 / 4) + currentIndex
								 * (sWitdth / 4));
					 }
				 }
				
				mTabLineIv.setLayoutParams(leftParams);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	void fullscreen(boolean on) {
		// Turning full screen off also clears FLAG_LAYOUT_NO_LIMITS, so content no longer draws
		// under the system bars.
		if (on) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(params);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * 切换时, 重置文字颜色
	 */
	private void resetTextView() {
		mTabIntroTv.setTextColor(Color.DKGRAY);
		mTabDirectoryTv.setTextColor(Color.DKGRAY);
		mTabEvaluateTv.setTextColor(Color.DKGRAY);
		mTabNotesTv.setTextColor(Color.DKGRAY);
		mTabExtensiveIv.setTextColor(Color.DKGRAY);
	}

	/**
	 * 初始化组件指示条的长度
	 */
	private void initTabLineWidth() {
		// The indicator is one tab wide and starts under tab 1, matching the directory page that
		// init selects.
		sWitdth = screenWidth;
		LayoutParams leftParams = (LayoutParams) mTabLineIv.getLayoutParams();
		 if (courseware_type == 7) {
			 leftParams.width = sWitdth / 5;
			 leftParams.leftMargin = sWitdth / 5;
		 }else {
		 leftParams.width = sWitdth / 4;
		 leftParams.leftMargin = sWitdth / 4;
		 }
		mTabLineIv.setLayoutParams(leftParams);
	}

	/**
	 * xUtils routes clicks on these view IDs here by annotation.
	 */
	@OnClick({ R.id.bg_play, R.id.id_intro_tv, R.id.id_directory_tv,
			R.id.id_evaluate_tv, R.id.tv_full_speech, R.id.id_notes_tv,
			R.id.iv_back, R.id.id_extensive_tv, R.id.tv_full_before_speech,
			R.id.iv_exam, R.id.tv, R.id.iv_allcourse, R.id.iv_full_back,
			R.id.tv_resolution, R.id.iv_play, R.id.ll_resolution, R.id.iv_zoom })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bg_play:
			// Called for its side effect: it fixes AudioService.mType, which getElist uses to
			// choose video or audio groups.
			getCurrentPlayType();
			if (dbHelper.isUserCourseHave(Integer.parseInt(course_id))) {
				getElist(mElist);
				if (mElist.size() > 0) {
					List<Scorm> scorms = mElist.get(0).getmScorms();
					// Plays the first child of the first group, or the group's own lesson when it
					// has no children.
					if (scorms.size() > 0) {
						setPlayVideo(scorms.get(0));
					} else {
						setPlayVideo(mElist.get(0).getmScorm());
					}
				}
			} else {
				UIs.showToast(ctx, R.string.tv_jion_course, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.iv_allcourse:
			View popView = LayoutInflater.from(this).inflate(R.layout.popwindow, null);
			// The width comes from screen height and the height from screen width, because the
			// popup opens in landscape. For example, a 1920 px long side gives 1920 / 5 * 2 = 768
			// px of width.
			popupWindow = new PopupWindow(popView, screenHeight / 5 * 2,
					screenWidth - mediaControler.getHeight() - rl_full_title.getHeight(), false);
			ExpandableListView popList = (ExpandableListView) popView
					.findViewById(R.id.pop_list);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.PopuAnimation);
			popupWindow.setOnDismissListener(new poponDismissListener());
			popupWindow.showAsDropDown(tv_full_speech);
			// 点击弹窗内容时关闭弹窗
			popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					popupWindow.setFocusable(false);
					popupWindow.dismiss();
					return false;
				}
			});
			// Built fresh from the database, so the list matches the current mode; the adapter
			// marks indexScoID.
			List<Directory> elist = getElist(null);
			elvAdapter = new PopupListAdapter(this, ctx, mInflater, elist, indexScoID);
			popList.setAdapter(elvAdapter);
			int groupCount = popList.getCount();
			// Expands every group so children are visible without tapping.
			for (int i = 0; i < groupCount; i++) {
				popList.expandGroup(i);
			}
			// Selects the row of the playing lesson, as a group or a child.
			for (int i = 0; i < elist.size(); i++) {
				if (elist.get(i).getmScorm().getCourse_sco_id().equals(indexScoID)) {
					popList.setSelectedGroup(i);
				}
				List<Scorm> children = elist.get(i).getmScorms();
				for (int j = 0; j < children.size(); j++) {
					if (children.get(j).getCourse_sco_id().equals(indexScoID)) {
						popList.setSelectedChild(i, j, true);
					}
				}
			}
			popList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					// Returning true consumes group taps, so expanded groups cannot be collapsed.
					return true;
				}
			});
			if (popupWindow != null && popupWindow.isShowing()) {
				// Keeps the controls up while the popup shows. Dismissing the popup clears the
				// flag and hides them.
				flag = true;
				showMediaControler();
			}
			break;
		case R.id.iv_play:
			if (mVideoView.isPlaying()) {
				videoPause();
			} else {
				// A value of 2 from isMPNetwork asks the user before starting; 1 and any other
				// value start at once.
				if (netWorkUtil.isMPNetwork() == 1) {
					videoStart();
				} else if (netWorkUtil.isMPNetwork() == 2) {
					CustomDialog.Builder builder = new CustomDialog.Builder(
							context);
					builder.setTitle(R.string.Customdialog_title);
					builder.setMessage(R.string.Customdialog_play);
					builder.setPositiveButton(R.string.Customdialog_rightPlay,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									videoStart();
									dialog.dismiss();
								}
							});
					builder.setNegativeButton(R.string.Customdialog_left,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// On refusal the play icon is reset, since nothing started.
									iv_play.setImageResource(R.drawable.btn_play_blue);
								}
							});
					builder.create().show();
				} else {
					videoStart();
				}
			}
			break;
		case R.id.id_intro_tv:
			// Tab taps repeat the pager listener's steps so the detail height is right before the
			// pager event arrives.
			mScrollView.setVisibility(View.GONE);
			itemCurrent = 0;
			mPageVp.setCurrentItem(0);
			 oneH();
			mScrollView.setVisibility(View.VISIBLE);
			break;

		case R.id.id_directory_tv:
			mScrollView.setVisibility(View.GONE);
			itemCurrent = 1;
			mPageVp.setCurrentItem(1);
			 twoH();
			mScrollView.setVisibility(View.VISIBLE);
			break;

		case R.id.id_evaluate_tv:
			mScrollView.setVisibility(View.GONE);
			itemCurrent = 2;
			mPageVp.setCurrentItem(2);
			 twoH();
			mScrollView.setVisibility(View.VISIBLE);
			break;

		case R.id.id_notes_tv:
			itemCurrent = 3;
			mPageVp.setCurrentItem(3);
			 threeH();
			break;
			
		case R.id.id_extensive_tv:
			itemCurrent = 4;
			mPageVp.setCurrentItem(4);
			 fourH();
			break;

		case R.id.tv:
			// Dropping an elected course asks for confirmation first. Electing goes straight to
			// the server.
			if (dbHelper.isUserCourseHave(Integer.parseInt(course_id))) {
				new AlertDialog.Builder(ctx)
						.setMessage(getString(R.string.delete_course))
						.setCancelable(false)
						.setPositiveButton(
								ctx.getResources().getString(R.string.sure),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog_loading.show();
										netWorkCourse(true);
									}
								})
						.setNegativeButton(
								ctx.getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show();
			} else {
				netWorkCourse(false);
			}
			break;

		case R.id.iv_back:
			finish();
			break;

		case R.id.iv_zoom:
			// 放大与缩小
			fullscreen(!fullscreen);
			if (fullscreen == false) {
				rl_title.setVisibility(View.GONE);
				tv.setVisibility(View.GONE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// In landscape the video takes the full screen, with MyApplication.getHeight as
				// width and getWidth as height.
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						(MyApplication.getHeight()), (MyApplication.getWidth()));
				ll_video.setLayoutParams(linearParams);
				iv_zoom.setImageResource(R.drawable.btn_closesrc_blue);
				rl_full_title.setVisibility(View.VISIBLE);
				mediaControler.setVisibility(View.VISIBLE);
				tv_current_time.setVisibility(View.VISIBLE);
				tv_time.setVisibility(View.GONE);
				llView.setVisibility(View.GONE);
				// The resolution chooser is hidden for downloaded lessons, single-definition
				// courses and audio playback, where there is no other file to switch to.
				if (dbHelper.isDownloadHave(ongoingScorm.getCourse_sco_id())
				|| mCourse.getDefinition() == 0
				|| (courseware_type == 7 && AudioService.mType == 1)) {
					tv_resolution.setVisibility(View.GONE);
				} else {
					tv_resolution.setVisibility(View.VISIBLE);
				}
				fullscreen = true;
			} else {
				rl_title.setVisibility(View.VISIBLE);
				tv.setVisibility(View.VISIBLE);
				int height = MyApplication.getHeight();
				rl_full_title.setVisibility(View.GONE);
				ll_resolution.setVisibility(View.GONE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制为竖屏
				ll_video.setLayoutParams(new LinearLayout.LayoutParams(height, height * 9 / 16));
				iv_zoom.setImageResource(R.drawable.btn_fullsrc_blue);
				fullscreen = false;
				tv_current_time.setVisibility(View.GONE);
				tv_time.setVisibility(View.VISIBLE);
				llView.setVisibility(View.VISIBLE);
				tv_resolution.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_exam:
			// Opens the course exam page with the course id as a string extra.
			Intent intent = new Intent(this, LocalWebActivity.class);
			intent.putExtra("name", "课程考试");
			intent.putExtra("course_id", course_id);
			startActivity(intent);
			break;

		case R.id.iv_full_back:
			exitFullScreen();
			break;

		case R.id.tv_full_before_speech:
			beforeSpeech();
			break;

		case R.id.tv_full_speech:
			nextSpeech();
			break;

		case R.id.tv_resolution:

			ll_resolution.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_resolution:
			ll_resolution.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * Replaces any running progress task with a new one. This task ticks each second from now
	 * while the video plays, updating the UI and writing session time and position for
	 * ongoingScorm.
	 */
	private void updateProgress(Scorm scorm) {
		if(timer==null){
			timer = new Timer();	
		}
		if (videoProgressTask != null) {
			videoProgressTask.cancel();
		}
		videoProgressTask = new TimerTask() {
			@Override
			public void run() {
				// Uses the same lock as PlayVideo, so a tick does not write while ongoingScorm is
				// being replaced.
				synchronized (CourseDetailOneActivity.this) {
					if (mVideoView != null && mVideoView.isPlaying()) {
						handler.sendEmptyMessage(987);
						session_time += 1;
						dbHelper.updateScoSessionTime(session_time,
								ongoingScorm.getSco_id());
						scormcurrent_time = mVideoView.getCurrentPosition() / 1000;
						dbHelper.updateScormJL(scormcurrent_time,
								DateUtil.getCurrentTime(),
								ongoingScorm.getSco_id());
					}
				}
			}

		};
		// Fixed-rate scheduling keeps the seconds counter close to wall time even if a tick runs
		// late.
		timer.scheduleAtFixedRate(videoProgressTask, 0L, 1000L);
	}

	/**
	 * Switches to a lesson. It saves the old lesson's progress, updates selection and counters,
	 * picks a downloaded file over the stream, resumes at the saved second and starts playback.
	 */
	public synchronized void PlayVideo(Scorm scorm) {
		String video = getVideoUri();
		// A tap on the lesson already playing, by remote or local address, does nothing, so
		// playback is not restarted.
		if (mVideoView.isPlaying()) {
			if (HttpUtils.resolve(getScormPlayUrl(scorm)).equals(video)
					|| getScormLocalUrl(scorm).equals(video)) {
				return;
			}
		}
		String url = getScormPlayUrl(scorm);

		ll_video_cache.setVisibility(View.VISIBLE);

		// Progress must be saved here, before ongoingScorm is replaced, or the old lesson's
		// position would be lost.
		if (!TextUtils.isEmpty(indexScoID)
				&& !scorm.getCourse_sco_id().equals(
						ongoingScorm.getCourse_sco_id())) {
			dbHelper.updateScormJL(scormcurrent_time,
					DateUtil.getCurrentTime(), ongoingScorm.getSco_id());
			dbHelper.updateSingleLearnTimes(ongoingScorm.getSco_id());
		}
		ongoingScorm = scorm;
		indexScoID = scorm.getCourse_sco_id();
		scoID = indexScoID;
		refreshCatalogue(indexScoID);
		// The resume point is read before updateLearnTimes changes the row.
		ScoCurrentTime = dbHelper.getScormTime(indexScoID);
		dbHelper.updateLearnTimes(scorm);
		session_time = scorm.getSession_time();
		bg_play.setVisibility(View.GONE);
		bg_video.setVisibility(View.GONE);
		
		boolean downloadHave = dbHelper.isDownloadHave(scorm.getCourse_sco_id());
		// A downloaded copy replaces the stream when its path is stored.
		if (downloadHave) {
			Download_Course downloadScorm = dbHelper.GetDownloadPath(scorm
					.getCourse_sco_id());
			if (downloadScorm != null) {
				url = downloadScorm.getPath();
			}
		}
		this.videoURL = url;
		tv_full_title.setText(scorm.getSco_name());
		mVideoView.setVideoURI(Uri.parse(HttpUtils.resolve(url)));
		// seekTo before start, so playback begins at the saved point and not at zero.
		mVideoView.seekTo(ScoCurrentTime * 1000);
		mVideoView.start();
		
		// The resolution chooser appears only in full screen for a streamed video of a
		// multi-definition course.
		if (downloadHave || mCourse.getDefinition() == 0 || !fullscreen
				|| (courseware_type == 7 && AudioService.mType == 1)) {
			tv_resolution.setVisibility(View.GONE);
		} else {
			tv_resolution.setVisibility(View.VISIBLE);
		}
		
		// Code 500 queues the 5-second auto-hide of the controls.
		handler.sendEmptyMessage(500);
		iv_play.setImageResource(R.drawable.btn_pause_blue);
	}

	/**
	 * Builds the remote address from the course number and the first segment of sco_url. For
	 * example, sco_url "lesson1/index.html" with key 3 on a definition-1 course ends in
	 * "/lesson1/1_H.mp4". It also sets AudioService.mType and the view background for type 7.
	 */
	private String getScormPlayUrl(Scorm scorm) {
		String url = "http://course-cdn.example/mobilecourse/"
				+ mCourse.getCourse_no() + "/"
				+ scorm.getSco_url().split("/")[0];
		if (courseware_type == 7) {
			// In a type 7 course, lessons whose id ends in "_mp3" are audio: they get 1.mp3, mode
			// 1 and a black background behind the empty video view.
			if (!scorm.getCourse_sco_id().endsWith("_mp3")) {
				int key = sp.getInt("key", 2);
				if (mCourse.getDefinition() == 1) {
					if (key == 1) {
						url = url + "/1_L.mp4";
					} else if (key == 2) {
						url = url + "/1.mp4";
					} else if (key == 3) {
						url = url + "/1_H.mp4";
					}
				} else {
					url = url + "/1.mp4";
				}
				AudioService.mType = 0;
				mVideoView.setBackgroundColor(getResources().getColor(R.color.none_color));
			} else {
				url = url + "/1" + ".mp3";
				AudioService.mType = 1;
				mVideoView.setBackgroundColor(getResources().getColor(R.color.black));
			}
		} 
		else {
			int key = sp.getInt("key", 2);
			if (mCourse.getDefinition() == 1) {
				if (key == 1) {
					url = url + "/1_L.mp4";
				} else if (key == 2) {
					url = url + "/1.mp4";
				} else if (key == 3) {
					url = url + "/1_H.mp4";
				}
			} else {
				url = url + "/1.mp4";
			}
		}
		return url;
	}

	/**
	 * Builds the matching path under the user's course folder. getCurrentPlayType picks mp3 or one
	 * of the three mp4 names from the resolution key.
	 */
	private String getScormLocalUrl(Scorm scorm) {
		String video = "";
		if (getCurrentPlayType() == 0) {
			if (mCourse.getDefinition() == 1) {
				int key = sp.getInt("key", 2);
				if (key == 1) {
					video = "1_L.mp4";
				} else if (key == 2) {
					video = "1.mp4";
				} else if (key == 3) {
					video = "1_H.mp4";
				}
			} else {
				video = "1.mp4";
			}
		} else {
			video = "1.mp3";
		}
		return MyApplication.getUserCourseDir() + "/" + mCourse.getCourse_no()
				+ "/" + scorm.getSco_url().split("/")[0] + "/" + video;
	}

	private void initVideoView() {
		// Creates the timer used by updateProgress; it is not started until a video is prepared.
		timer = new Timer();
		sbar.setOnSeekBarChangeListener(this);
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showMediaControler();
				return false;
			}
		});
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.e("时间", "onprepared");
				ll_video_cache.setVisibility(View.GONE);
				setVideoStatus();
				updateProgress(ongoingScorm);
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				scormcurrent_time = 0;
				dbHelper.updateScormJL(scormcurrent_time,
						DateUtil.getCurrentTime(), ongoingScorm.getSco_id());
				nextSpeech();
			}
		});

	}

	/**
	 * Shows the controls and any pending hide is dropped. A new 5-second hide is queued only when
	 * flag is false, so the controls stay up while the chapter popup is open.
	 */
	private void showMediaControler() {
		mediaControler.setVisibility(View.VISIBLE);
		if (fullscreen) {
			rl_full_title.setVisibility(View.VISIBLE);
		}
		if (handler.hasMessages(789)) {
			handler.removeMessages(789);
		}
		if (!flag) {
			handler.sendEmptyMessageDelayed(789, 5000);
		}
	}

	public void setVideoStatus() {
		// Keeps the play or pause icon in step with the real player state.
		if (mVideoView.isPlaying()) {
			if (!iv_play.getDrawable().equals(
					getResources().getDrawable(R.drawable.btn_pause_blue))) {
				iv_play.setImageResource(R.drawable.btn_pause_blue);
			}
		} else {
			if (!iv_play.getDrawable().equals(
					getResources().getDrawable(R.drawable.btn_play_blue))) {
				iv_play.setImageResource(R.drawable.btn_play_blue);
			}
		}
	}

	/**
	 * Stops the timer and background audio, and resets mType to -1 so the next visit picks the
	 * mode from the tab. It then uploads study records in the background when online and local
	 * course data exists.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (videoProgressTask != null) {
			videoProgressTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		stopService();
		AudioService.mType = -1;
		videoPause();
		if (netWorkUtil.isNetworkAvailable()) {
			List<?> list = dbHelper.getCourseID();
			if (list.size() > 0) {
				new syncLearningRecordTask().execute();
			}
		}
	}

	private void stopService() {
		if (mServiceIntent != null) {
			stopService(mServiceIntent);
			mServiceIntent = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On return to the foreground for a type 7 audio session, playback is taken back from the
		// service player. A playing stream is reloaded in the video view at the service's
		// millisecond position; a paused one only has its position copied.
		if (isForeground(this)) {
			if (courseware_type == 7) {
				if (AudioService.mType == 1 && AudioService.player != null) {
					if (AudioService.player.isPlaying()) {
						AudioService.player.pause();
						MediaPlaySerializable mSerializableExtra = AudioService.mSerializableExtra;
						Scorm currentScorm = mSerializableExtra.mCurrentScorm;
						String url = parsePlayUrl(currentScorm);
						mVideoView.setVideoURI(Uri.parse(HttpUtils.resolve(url)));
						seekbar_video = AudioService.player
								.getCurrentPosition();
						mVideoView.seekTo(seekbar_video);
						mVideoView.start();
					} else {
						seekbar_video = AudioService.player
								.getCurrentPosition();
						mVideoView.seekTo(seekbar_video);
					}
					// The service's current lesson becomes the selection, so the popup and
					// directory highlight the lesson it reached.
					indexScoID = AudioService.mSerializableExtra.mCurrentScorm
							.getCourse_sco_id();
					if (elvAdapter != null) {
						elvAdapter.setScoId(indexScoID);
					}
					updatePlayTimer(AudioService.player.getCurrentPosition() / 1000,
							AudioService.player.getDuration() / 1000);
					refreshCurrentDire();
					setVideoStatus();
				}
			}
			// The service is stopped after its position is copied, so the handover does not lose
			// the spot.
			stopService();
		}
	}

	/**
	 * Finds the group and child of indexScoID, sets the full-screen title and highlights the row.
	 * A group with children is matched by child; a childless group is matched by its own lesson.
	 */
	private void refreshCurrentDire() {
		for (int i = 0; i < mElist.size(); i++) {
			List<Scorm> scorms = mElist.get(i).getmScorms();
			if (scorms != null && scorms.size() > 0) {
				for (int j = 0; j < scorms.size(); j++) {
					if (scorms.get(j).getCourse_sco_id().equals(indexScoID)) {
						tv_full_title.setText(scorms.get(j).getSco_name());
						refreshDirectory(true, i, j);
						return;
					}
				}
			} else if (indexScoID.equals(mElist.get(i).getmScorm().getCourse_sco_id())) {
				tv_full_title.setText(mElist.get(i).getmScorm().getSco_name());
				refreshDirectory(true, i, -1);
				break;
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saves position and learn count when leaving, but only if a duration was ever recorded
		// for types 1 and 7.
		if (mCourse != null) {
			int type = mCourse.getCourseware_type();
			if (type == 1 || type == 7) {
				if (duration != 0) {
					dbHelper.updateScormJL(scormcurrent_time,
							DateUtil.getCurrentTime(), ongoingScorm.getSco_id());
					dbHelper.updateSingleLearnTimes(ongoingScorm.getSco_id());
				}
			}
		}
		// When the app itself goes to the background during type 7 audio that was playing at
		// onPause, AudioService takes over with the position and a serialized course, directory
		// and current lesson.
		if (!isForeground(this)) {
			if (courseware_type == 7) {
				if (AudioService.mType == 1) {
					if (mIsPlay) {
						stopService();
						getElist(mElist);
						mServiceIntent = new Intent(this, AudioService.class);
						mServiceIntent.putExtra("seekbar_video", seekbar_video
								+ "");
						MediaPlaySerializable serializable = new MediaPlaySerializable(
								mCourse, mElist, ongoingScorm);
						mServiceIntent.putExtra("Serializable", serializable);
						startService(mServiceIntent);
					}
				}
			}
		}
	}

	/**
	 * Picks the audio source for the service's lesson and makes it ongoingScorm. A download row
	 * with status 5 gives its local path; otherwise the remote 1.mp3 under the lesson folder.
	 */
	private String parsePlayUrl(Scorm scorm) {
		ongoingScorm = scorm;
		String url = "";
		Download_Course downloadScorm = dbHelper.GetDownloadPath(scorm
				.getCourse_sco_id());
		if (downloadScorm != null && downloadScorm.getStatus() == 5) {
			url = downloadScorm.getPath();
		} else {
			url = "http://course-cdn.example/mobilecourse/"
					+ mCourse.getCourse_no() + "/"
					+ scorm.getSco_url().split("/")[0] + "/1.mp3";
		}
		return url;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only drags by the user seek, so setProgress calls from the timer do not loop back.
		// Progress is in seconds and seekTo takes milliseconds.
		if (fromUser) {
			mVideoView.seekTo(progress * 1000);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Type 0 registers the main directory listener and any other value the second (type 7) one.
	 */
	public void OnMainListener(int type, OnMainListener l) {
		if (type == 0) {
			mainListener = l;
		} else {
			tingkeListener = l;
		}
	}

	public interface OnMainListener {
		public void onMainAction(boolean isTrue, int groupPosition,
				int childPosition);
	}

	/**
	 * Elects or drops the course on the server. On success with status 1, local data is updated to
	 * match, the count is refreshed and the directory page is shown. Other statuses only show the
	 * server's message.
	 */
	public void netWorkCourse(final boolean isUserCourseHave) {
		new Thread(new Runnable() {
			public void run() {

				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("user_id", user_id);
				requestParams.addBodyParameter("course_id", course_id);
				String url = "";
				if (!isUserCourseHave) {
					url = "http://203.0.113.10:7007/device/course!elective.do";
				} else {
					url = "http://203.0.113.10:7007/device/course!unelective.do";
				}
				requestParams.addBodyParameter("signature", getSignature());
				netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, url,
						requestParams, new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								dialog_loading.dismiss();
								String json = responseInfo.result;
								JSONObject obj = null;
								try {
									obj = new JSONObject(json);
								} catch (JSONException e) {
									e.printStackTrace();
									UIs.showToast_bottom(ctx,
											R.string.network_not_available);
									// A reply that is not JSON ends here with a toast, after the
									// dialog is already dismissed.
									return;
								}
								// optInt gives 0 for a missing status, so such a reply is handled
								// as a failure and its message shown.
								int status = obj.optInt("status");
								String message = obj.optString("message");
								int elective_count = obj.optInt("elective_count");
								if (status == 1) {
									List<Scorm> slist = null;
									if (isUserCourseHave) {
										slist = dbHelper
												.getScormList(mCourse.getId());
										// Running downloads for each lesson are cancelled before
										// the course files and rows are deleted.
										for(int i=0;i<slist.size();i++){
											HttpHandler<File> downloadHandler = DownloadCourseManager.downloadHandlers
													.get(slist.get(i).getCourse_sco_id());
											if (downloadHandler != null) {
												downloadHandler.cancel();
											}
										}
										// Restarts the download queue so other waiting downloads
										// go on.
										downloadManager.onNewDownLoad();
										dbHelper.deleteCourse(mCourse.getId(),
												mCourse.getCourse_no());
										dbHelper.unelectiveCourse(
												Integer.parseInt(course_id),
												mCourse.getCourse_no());
										if ((courseware_type == 1
												|| courseware_type == 7)) {
											if (ll_top.getVisibility() == View.VISIBLE) {
												bg_play.setVisibility(View.VISIBLE);
												bg_video.setVisibility(View.VISIBLE);
											}else{
												bg_play.setVisibility(View.GONE);
												bg_video.setVisibility(View.GONE);
											}
											videoPause();
										}
										userCourseHave = false;
									} else {
										dbHelper.unelectiveCourse(Integer
												.parseInt(course_id), mCourse
												.getCourse_no());
										// Stores a User_Course row with the elective time, which
										// isUserCourseHave checks.
										User_Course user_course = new User_Course();
										user_course.setCourse_id(Integer
												.parseInt(course_id));
										user_course.setElective_time(DateUtil.getCurrentTime());
										try {
											dbHelper.getDbUtils().save(user_course);
										} catch (DbException e) {
											e.printStackTrace();
										}
										userCourseHave = true;
									}
									dbHelper.updateCourseElectiveCount(Integer.parseInt(course_id), elective_count);
									person_other_num.setText(elective_count
											+ "人在学");
									mPageVp.setCurrentItem(1);
									updateBtnText(userCourseHave);
									// Passes the state from before the call, not the new
									// userCourseHave.
									refreshDirectory(isUserCourseHave, -1, -1);
									UIs.showToast(ctx, message, Toast.LENGTH_SHORT);
								} else {
									UIs.showToast(ctx, message,
											Toast.LENGTH_SHORT);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								dialog_loading.dismiss();
								UIs.showToast(ctx, "请检查网络连接！",
										Toast.LENGTH_SHORT);
							}
						});
			}
		}).start();
	}

	/**
	 * Three states: elected and finished (label only, not clickable), elected (tap to drop) or not
	 * elected (tap to elect).
	 */
	private void updateBtnText(boolean isUserCourseHave) {
		tv.setClickable(true);
		if (isUserCourseHave) {
			if (dbHelper.getCourseIsFinish(course_id)) {
				tv.setText(getString(R.string.course_finish));
				tv.setClickable(false);
			} else {
				tv.setText(getString(R.string.course_delete));
			}
		} else {
			tv.setText(getString(R.string.course_select));
		}
	}

	/**
	 * Pauses only when the selected lesson is downloaded in a type 1 or 7 course. The cover
	 * returns only if the video area is visible.
	 */
	public void onVideoPause() {
		boolean downloadHave = dbHelper.isDownloadHave(indexScoID);
		if ((courseware_type == 7 || courseware_type == 1) && downloadHave) {
			if (ll_top.getVisibility() == View.VISIBLE) {
				bg_play.setVisibility(View.VISIBLE);
				bg_video.setVisibility(View.VISIBLE);
			} else {
				bg_play.setVisibility(View.GONE);
				bg_video.setVisibility(View.GONE);
			}
			videoPause();
		}
	}

	/**
	 * Moves to the lesson after indexScoID in directory order. For groups A[a1, a2] and B[] this
	 * goes a1 to a2, a2 to B's own lesson, and stops after the last lesson. A match on a group's
	 * own lesson goes to the next group's own lesson, not to its first child.
	 */
	public void nextSpeech() {
		if (popupWindow != null)
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		getElist(mElist);
		if (mElist.size() > 0 && !TextUtils.isEmpty(indexScoID)) {
			for (int i = 0; i < mElist.size(); i++) {
				if (indexScoID
						.equals(mElist.get(i).getmScorm().getCourse_sco_id())) {
					if (i == mElist.size() - 1) {
						// At the end of the list, indexScoID falls back to the lesson actually
						// loaded and the icon shows play.
						indexScoID = ongoingScorm.getCourse_sco_id();
						iv_play.setImageResource(R.drawable.btn_play_blue);
						break;
					} else {
						int position = i + 1;
						refreshDirectory(true, position, -1);
						setPlayVideo(mElist.get(position).getmScorm());
					}
					break;
				} else {
					List<Scorm> scorms = mElist.get(i).getmScorms();
					for (int j = 0; j < scorms.size(); j++) {
						if (indexScoID.equals(scorms.get(j).getCourse_sco_id())) {
							if (j != scorms.size() - 1) {
								int childPosition = j + 1;
								int groupIndex = i;
								refreshDirectory(true, groupIndex,
										childPosition);
								setPlayVideo(scorms.get(childPosition));
								return;
							} else if (j == scorms.size() - 1
									&& i == mElist.size() - 1) {
								indexScoID = ongoingScorm.getCourse_sco_id();
								iv_play.setImageResource(R.drawable.btn_play_blue);
								return;
							} else if (j == scorms.size() - 1
									&& i != mElist.size() - 1) {
								int groupIndex = i + 1;
								List<Scorm> nextScorms = mElist.get(groupIndex).getmScorms();
								if (nextScorms.size() > 0) {
									refreshDirectory(true, groupIndex, 0);
									setPlayVideo(nextScorms.get(0));
								} else {
									refreshDirectory(true, groupIndex, -1);
									setPlayVideo(mElist.get(groupIndex).getmScorm());
								}
								return;
							}

						}
					}

				}
			}
		}
	}

	/**
	 * Moves to the lesson before indexScoID. It builds its own list of every type 1 group without
	 * the mp3 filter that getElist applies, and plays through PlayVideo directly, without
	 * setPlayVideo's network check.
	 */
	public void beforeSpeech() {
		ArrayList<Directory> elist = new ArrayList<Directory>();
		List<Scorm> scorms = dbHelper.getScorm(mCourse.getId());
		for (int i = 0; i < scorms.size(); i++) {
			Scorm s = scorms.get(i);
			Directory d = new Directory();
			if (s.getType() == 1) {
				d.setmScorm(s);
				d.setmScorms(dbHelper.getChildScorm(s.getCourse_sco_id()));
				elist.add(d);
			}
		}
		if (elist.size() > 0 && !TextUtils.isEmpty(indexScoID)) {
			for (int i = 0; i < elist.size(); i++) {
				if (indexScoID.equals(elist.get(i).getmScorm()
						.getCourse_sco_id())) {
					// Nothing comes before the first group's own lesson.
					if (i == 0) {
						break;
					}
					int position = i - 1;
					PlayVideo(elist.get(position).getmScorm());
					indexScoID = elist.get(position).getmScorm()
							.getCourse_sco_id();
					refreshDirectory(true, position, -1);
					break;
				} else {
					List<Scorm> scorm2 = elist.get(i).getmScorms();
					for (int j = 0; j < scorm2.size(); j++) {
						if (indexScoID.equals(scorm2.get(j).getCourse_sco_id())) {
							if (j != 0) {
								int childPosition = j - 1;
								PlayVideo(scorm2.get(childPosition));
								indexScoID = scorm2.get(childPosition)
										.getCourse_sco_id();
								int groupIndex = i;
								refreshDirectory(true, groupIndex,
										childPosition);
								break;
							} else if (j == 0 && i == 0) {
								iv_play.setImageResource(R.drawable.btn_play_blue);
								break;
							} else if (j == 0 && i != 0) {
								// The first child of a later group steps back to the previous
								// group's last child, or to that group's own lesson when it has no
								// children.
								int groupIndex = i - 1;
								List<Scorm> prevScorms = elist.get(groupIndex).getmScorms();
								if (prevScorms.size() > 0) {
									int last = prevScorms.size() - 1;
									PlayVideo(prevScorms.get(last));
									indexScoID = prevScorms.get(last).getCourse_sco_id();
									refreshDirectory(true, groupIndex, last);
								} else {
									PlayVideo(elist.get(groupIndex).getmScorm());
									indexScoID = elist.get(groupIndex).getmScorm()
											.getCourse_sco_id();
									refreshDirectory(true, groupIndex, -1);
								}
							}

						}
					}

				}
			}
		}
	}

	/**
	 * Fragments report content heights here; 1 and 5 both store into oneH. The detail area is then
	 * resized for the tab on screen, so a late report from the visible page takes effect at once.
	 */
	public void setHeight(int which, int contentHeight) {
		if (which == 1 || which == 5)
			oneH = contentHeight;
		else if (which == 2)
			twoH = contentHeight;
		else if (which == 3)
			threeH = contentHeight;
		else if (which == 4)
			fourH = contentHeight;

		if (itemCurrent == 2 && courseware_type == 1) {
			threeH();
		} else if (itemCurrent == 1 && courseware_type == 1) {
			twoH();
		} else if (itemCurrent == 0 && (courseware_type == 1||courseware_type==7)) {
			if (which == 1) {
				 oneH();
			}else{
			  oneH();
			}
		}else if(itemCurrent==3&&courseware_type==1){
			 fourH();
		 }else if ((itemCurrent == 1 || itemCurrent == 2) && courseware_type == 7) {
			 twoH();
		 }
	}

	/**
	 * The detail area is the larger of content height and pager height, plus the tab bar. For
	 * example, pager 900, content 1200 and tab 100 gives 1300; content 500 gives 1000.
	 */
	public void oneH() {
		if (courseware_type == 1||courseware_type==7) {
			if (mPageVpheight < oneH) {
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, oneH + mPageVpll_tabheight);
				ll_detail.setLayoutParams(linearParams);
			} else {
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, mPageVpheight + mPageVpll_tabheight);
				ll_detail.setLayoutParams(linearParams);
			}
		}
	}
	
	/**
	 * The notes and extra pages ignore content height: pager height plus the tab bar, or plus
	 * ll_top's measured height when mCourseType is 1.
	 */
	public void fourH(){
		if (courseware_type == 1 || courseware_type == 7) {
			LinearLayout.LayoutParams linearParams;
			if (mCourseType == 1) {
				linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mPageVpheight
						+ ll_top.getMeasuredHeight());
			} else {
				linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mPageVpheight
						+ mPageVpll_tabheight);
			}
			ll_detail.setLayoutParams(linearParams);
		}
	}

	/**
	 * Same rule as oneH but with the directory content height.
	 */
	public void twoH() {
		if (courseware_type == 1 || courseware_type == 7) {
			if (mPageVpheight < twoH) {
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, twoH + mPageVpll_tabheight);
				ll_detail.setLayoutParams(linearParams);
			} else {
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, mPageVpheight + mPageVpll_tabheight);
				ll_detail.setLayoutParams(linearParams);
			}
		}
	}

	/**
	 * With the tab bar hidden the detail area is exactly the pager height; otherwise it follows
	 * fourH's rule.
	 */
	public void threeH() {
		if (courseware_type == 1 || courseware_type == 7) {
			if (View.GONE == ll_tab.getVisibility()) {
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, mPageVpheight);
				ll_detail.setLayoutParams(linearParams);
			} else {
				LinearLayout.LayoutParams linearParams;
				if (mCourseType == 1) {
					linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mPageVpheight
							+ ll_top.getMeasuredHeight());
				} else {
					linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mPageVpheight
							+ mPageVpll_tabheight);
				}
				ll_detail.setLayoutParams(linearParams);
			}
		}
	}

	/**
	 * Hides the tab bar once the scroll view reaches its bottom on the evaluate tab of a type 1
	 * course. For example, scrollY 700 plus view height 900 equal to content 1600 counts as
	 * bottom. Returning false lets the scroll view keep scrolling.
	 */
	private class TouchListenerImpl implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				int currentTop = v.getScrollY();
				int top = v.getHeight();
				int height = mScrollView.getChildAt(0).getMeasuredHeight();
				if ((currentTop + top) == height && itemCurrent == 2
						&& courseware_type == 1) {
					hideTitle();
				}
			}
			return false;
		}
	}

	/**
	 * Safe to call twice; the dialog is shown only if not already visible.
	 */
	void showDialog() {
		if (!dialog_loading.isShowing()) {
			dialog_loading.show();
		}
	}

	void dismissDialog() {
		if (dialog_loading.isShowing()) {
			dialog_loading.dismiss();
		}
	}

	/**
	 * Asks the server whether an upload is wanted. A reply of "1" stores the sync JSON in
	 * preferences, zips the location info file and uploads it. Each outcome, including errors,
	 * dismisses the dialog and calls getCourseData, so the page loads either way.
	 */
	void uploadInfoFile() {
		showDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("user_id", user_id);
				requestParams.addBodyParameter("signature", getSignature());
				netWorkUtil
						.getHttp()
						.send(HttpRequest.HttpMethod.POST,
								"http://203.0.113.10:7007/device/check_submit.do",
								requestParams, new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException error,
											String msg) {
										dismissDialog();
										getCourseData();
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										if (!TextUtils.isEmpty(responseInfo.result)
												&& responseInfo.result
														.equals("1")) {
											try {
												String courseInfoJson = NetWorkUtil
														.getSyncJson(
																dbHelper,
																"",
																uuid, user_id);
												// A local editor that shadows the field; it writes
												// sync_course_json, not the resolution key.
												SharedPreferences.Editor editor = sp
														.edit();
												editor.putString(
														"sync_course_json",
														courseInfoJson);
												editor.commit();
												final String zipFileName = ZipUtil
														.ZipLocationInfoFile(ctx);
												RequestParams params_zip = new RequestParams();
												params_zip.addBodyParameter(
														"errorLogFile1",
														new File(zipFileName));
												netWorkUtil
														.getHttp()
														.send(HttpRequest.HttpMethod.POST,
																"http://203.0.113.10:7007/device/check_submit!uploadErrorLog.do",
																params_zip,
																new RequestCallBack<String>() {

																	@Override
																	public void onFailure(
																			HttpException error,
																			String msg) {
																		dismissDialog();
																		getCourseData();
																	}

																	@Override
																	public void onSuccess(
																			ResponseInfo<String> responseInfo) {
																		dismissDialog();
																		getCourseData();
																	}
																});
											} catch (Exception e) {
												e.printStackTrace();
												dismissDialog();
												getCourseData();
											}
										} else {
											dismissDialog();
											getCourseData();
										}

									}
								});

			}
		}).start();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_UP ends volume mode, so the next drag has to begin with onDown again.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GESTURE_FLAG = 0;
		}
		return gestureDetector.onTouchEvent(event);
	}

	private int GESTURE_FLAG = 0;// 0:不调节,1:音量调节

	@Override
	public boolean onDown(MotionEvent e) {
		// Marks a new gesture so the first onScroll can switch on volume control.
		firstScroll = true;
		return false;

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		// Volume mode turns on at the first scroll of a gesture and stays on until ACTION_UP
		// resets the flag.
		if (firstScroll) {
			GESTURE_FLAG = 1;
		}
		if (GESTURE_FLAG == 1) {

			currentVolume = audiomanager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Only mostly vertical moves change volume, and only when the step is at least
			// STEP_VOLUME dp. GestureDetector gives distanceY as previous minus current, so an
			// upward move is positive and raises the volume.
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				// 为避免调节过快，distanceY应大于一个设定值
				if (distanceY >= (DensityUtil.dip2px(
						CourseDetailOneActivity.this, STEP_VOLUME))) {
					// 音量调大,注意横屏时的坐标体系,尽管左上角是原点，但横向向上滑动时distanceY为正
					if (currentVolume < maxVolume) {
						currentVolume++;
						audiomanager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
								AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
					}
				} else if (distanceY <= -(DensityUtil.dip2px(
						CourseDetailOneActivity.this, STEP_VOLUME))) {
					// 音量调小
					if (currentVolume > 0) {
						currentVolume--;
						audiomanager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
								AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
					}
				}
				int percentage = (currentVolume * 100) / maxVolume;

				// Writes the counted level again without UI flags, after adjustStreamVolume has
				// already shown the system volume panel.
				audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume, 0);
			}

		}
		firstScroll = false;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Changing resolution stores key 1, 2 or 3 for the URL builders and showUI, and builds the
	 * matching remote file for ongoingScorm. The video is reloaded at the current second only in
	 * full screen. showUI's setChecked calls after the manifest download also run through here.
	 */
	public void radioGroupCheckedChange() {
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						scormcurrent_time = mVideoView.getCurrentPosition() / 1000;
						String url = "";
						switch (checkedId) {
						case R.id.rb01:
							tv_resolution.setText(rb01.getText().toString());
							ll_resolution.setVisibility(View.GONE);
							editor.putInt("key", 1);
							editor.commit();
							url = "http://course-cdn.example/mobilecourse/"
									+ mCourse.getCourse_no()
									+ "/"
									+ ongoingScorm.getSco_url().split("/")[0]
									+ "/1_L.mp4";
							break;
						case R.id.rb02:
							tv_resolution.setText(rb02.getText().toString());
							ll_resolution.setVisibility(View.GONE);
							editor.putInt("key", 2);
							editor.commit();
							url = "http://course-cdn.example/mobilecourse/"
									+ mCourse.getCourse_no()
									+ "/"
									+ ongoingScorm.getSco_url().split("/")[0]
									+ "/1.mp4";
							break;
						case R.id.rb03:
							tv_resolution.setText(rb03.getText().toString());
							ll_resolution.setVisibility(View.GONE);
							editor.putInt("key", 3);
							editor.commit();
							url = "http://course-cdn.example/mobilecourse/"
									+ mCourse.getCourse_no()
									+ "/"
									+ ongoingScorm.getSco_url().split("/")[0]
									+ "/1_H.mp4";
							break;
						}
						 if(fullscreen){
						 ll_video_cache.setVisibility(View.VISIBLE);
						 mVideoView.setVideoURI(Uri.parse(HttpUtils.resolve(url)));
						 mVideoView.seekTo(scormcurrent_time * 1000);
						 }
					}
				});
	}

	// 根据scorm设置视频播放
	public void setPlayVideo(final Scorm scorm) {
		// The directory is loaded on first use. A value of 1 from isMPNetwork plays at once, 2
		// asks first, and any other value plays a downloaded lesson. Otherwise it saves the old
		// progress, selects this lesson and lets nextSpeech move on from it.
		if (mElist.size() < 1) {
			getElist(mElist);
		}
		if (netWorkUtil.isMPNetwork() == 1) {
			PlayVideo(scorm);
		} else if (netWorkUtil.isMPNetwork() == 2) {
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle(R.string.Customdialog_title);
			builder.setMessage(R.string.Customdialog_play);
			builder.setPositiveButton(R.string.Customdialog_rightPlay,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							PlayVideo(scorm);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.Customdialog_left,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							iv_play.setImageResource(R.drawable.btn_play_blue);
						}
					});
			builder.create().show();
		} else {
			if (dbHelper.isDownloadHave(scorm.getCourse_sco_id())) {
				scoID = indexScoID;
				PlayVideo(scorm);
			} else {
				if (!TextUtils.isEmpty(indexScoID)
						&& !scorm.getCourse_sco_id().equals(
								ongoingScorm.getCourse_sco_id())) {
					dbHelper.updateScormJL(scormcurrent_time,
							DateUtil.getCurrentTime(), ongoingScorm.getSco_id());
					dbHelper.updateSingleLearnTimes(ongoingScorm.getSco_id());
				}
				indexScoID = scorm.getCourse_sco_id();
				nextSpeech();
			}
		}
	}

	/**
	 * Handles code 999. A remote stream that is playing is paused and the user chooses to keep
	 * streaming or stop downloads. A local file or no playback shows the download dialog instead.
	 */
	public void isNet() {
		if (mVideoView.isPlaying()) {
			if (videoURL.contains("http://course-cdn.example/mobilecourse/")) {
				videoPause();
			} else {
				CustomDialogUtil.PopDownDialog(context, dbHelper,
						downloadManager);
				return;
			}
		} else {
			CustomDialogUtil.PopDownDialog(context, dbHelper, downloadManager);
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.Customdialog_title);
		builder.setMessage(R.string.Customdialog_play);
		builder.setPositiveButton(R.string.Customdialog_rightPlay,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Continue: set the mark, resume playback and restart any waiting
						// downloads.
						MyApplication.setMark(1);
						videoStart();
						if(dbHelper.isWaitDownload()){
							downloadManager.onNewDownLoad();
						}
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.Customdialog_left,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Stop: set the mark, cancel each running download handler and set its row
						// to status 4.
						MyApplication.setMark(1);
						List<Download_Course> downloadCourse = dbHelper
								.getINTODownloadCourse();
						for (int i = 0; i < downloadCourse.size(); i++) {
							String course_sco_id = downloadCourse.get(i)
									.getCourse_sco_id();
							HttpHandler<File> downloadHandler = DownloadCourseManager.downloadHandlers
									.get(course_sco_id);
							if (downloadHandler != null) {
								downloadHandler.cancel();
							}
							dbHelper.updateDownloadCourseStatus(course_sco_id,
									4);
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves full screen first; a second press closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fullscreen) {
				exitFullScreen();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Same steps as the zoom button's exit branch, plus clearing the window's full-screen flags.
	 */
	public void exitFullScreen() {
		ll_resolution.setVisibility(View.GONE);
		rl_title.setVisibility(View.VISIBLE);
		tv.setVisibility(View.VISIBLE);
		int height = MyApplication.getHeight();
		rl_full_title.setVisibility(View.GONE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ll_video.setLayoutParams(new LinearLayout.LayoutParams(height, height * 9 / 16));
		iv_zoom.setImageResource(R.drawable.btn_fullsrc_blue);
		fullscreen = false;
		tv_current_time.setVisibility(View.GONE);
		tv_time.setVisibility(View.VISIBLE);
		llView.setVisibility(View.VISIBLE);
		tv_resolution.setVisibility(View.GONE);
		fullscreen(false);
	}

	// 设置目录选中状态
	private void refreshCatalogue(String scoID) {
		// Highlights the row of scoID, as a group or a child. It does not stop at the first match,
		// so each matching row is sent to the listeners.
		List<Directory> elist = getElist(null);
		if (elist.size() > 0) {
			for (int i = 0; i < elist.size(); i++) {
				if (scoID.equals(elist.get(i).getmScorm().getCourse_sco_id())) {
					refreshDirectory(true, i, -1);
				} else {
					List<Scorm> scorms = elist.get(i).getmScorms();
					for (int j = 0; j < scorms.size(); j++) {
						if (scoID.equals(scorms.get(j).getCourse_sco_id())) {
							refreshDirectory(true, i, j);
						}
					}
				}
			}
		}
	}

	/**
	 * The millisecond position is saved before pausing, for onRestart and for the service
	 * handover.
	 */
	public void videoPause() {
		seekbar_video = mVideoView.getCurrentPosition();
		mVideoView.pause();
		setVideoStatus();
	}

	/**
	 * With no lesson ever loaded, only the icon is refreshed. If scoID ends with indexScoID, the
	 * lesson resumes from its stored second when downloaded or when isMPNetwork gives 1 or 2.
	 * Otherwise the selection is reset to scoID and nextSpeech continues from there.
	 */
	public void videoStart() {
		if (scoID == null) {
			setVideoStatus();
			return;
		}
		if (scoID.endsWith(indexScoID)) {
			if (dbHelper.isDownloadHave(indexScoID)
					|| netWorkUtil.isMPNetwork() == 1
					|| netWorkUtil.isMPNetwork() == 2) {
				ScoCurrentTime = dbHelper.getScormTime(indexScoID);
				mVideoView.seekTo(ScoCurrentTime * 1000);
				mVideoView.start();
				setVideoStatus();
			} else {
				UIs.showToast(ctx, R.string.network_not_available,
						Toast.LENGTH_SHORT);
			}
		} else {
			indexScoID = scoID;
			nextSpeech();
			setVideoStatus();
		}
	}

	/**
	 * On dismissal the controls get auto-hide back and are hidden at once through code 789.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			flag = false;
			handler.sendEmptyMessage(789);
		}

	}

	/**
	 * True when the top task's top activity belongs to this app's package; an empty task list
	 * gives false.
	 */
	public static boolean isForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list.isEmpty()) {
			return false;
		}
		ComponentName cpn = list.get(0).topActivity;
		return cpn.getPackageName().equals(context.getPackageName());
	}

	/**
	 * Reads VideoView's private mUri field by reflection to learn the loaded address. Any failure,
	 * including a null uri, returns "", which matches no lesson URL, so PlayVideo reloads.
	 */
	private String getVideoUri() {
		Class<?> clazz = mVideoView.getClass();
		String video = "";
		try {
			Field field = clazz.getDeclaredField("mUri");
			field.setAccessible(true);
			Uri uri = (Uri) field.get(mVideoView);
			video = uri.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return video;
	}

	/**
	 * Sends the highlight to the main directory listener and, for type 7, to the second. A
	 * position of -1 means the group's own lesson rather than a child.
	 */
	private void refreshDirectory(boolean isRefresh, int groupPosition,
			int childPosition) {
		mainListener.onMainAction(isRefresh, groupPosition, childPosition);
		if (courseware_type == 7) {
			tingkeListener.onMainAction(isRefresh, groupPosition,
					childPosition);
		}
	}

	/**
	 * Refills the given list, or a new one when null, with one Directory per type 1 lesson and its
	 * children. Audio mode keeps ids ending in "_mp3" and video mode drops them. If
	 * getCurrentPlayType leaves mode -1, no group matches and the list is empty.
	 */
	public List<Directory> getElist(List<Directory> elist) {
		List<Scorm> slist = dbHelper.getScorm(mCourse.getId());
		if (null == elist) {
			elist = new ArrayList<Directory>();
		} else {
			elist.clear();
		}

		for (int i = 0; i < slist.size(); i++) {
			Scorm s = slist.get(i);
			Directory d = new Directory();
			if (s.getType() == 1) {
				if (getCurrentPlayType() == 1 && s.getCourse_sco_id().endsWith("_mp3")) {
					d.setmScorm(s);
					d.setmScorms(dbHelper.getChildScorm(s.getCourse_sco_id()));
					elist.add(d);
				} else if (getCurrentPlayType() == 0
						&& !s.getCourse_sco_id().endsWith("_mp3")) {
					d.setmScorm(s);
					d.setmScorms(dbHelper.getChildScorm(s.getCourse_sco_id()));
					elist.add(d);
				}
			}
		}
		return elist;
	}

	public int getCurrentPlayType(){
		/**查看视频或者听课*/
		if((AudioService.mType==-1&&itemCurrent==1)||AudioService.mType==0){
			AudioService.mType=0;
		}else if((AudioService.mType==-1&&itemCurrent==2)||AudioService.mType==1){
			AudioService.mType=1;
		}
		return AudioService.mType;
	}

	/**
	 * Uploads study records off the main thread when the activity is destroyed. The result is null
	 * and the pre and post steps add nothing.
	 */
	private class syncLearningRecordTask extends
			AsyncTask<String, Integer, String> {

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
}
