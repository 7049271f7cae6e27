/*
 * Plays one course item at a time in a VideoView and moves through the course's chapter tree. An
 * item plays from its downloaded file when one is recorded, otherwise from a stream URL built from
 * the course number, the first path segment of the item's sco_url and a file suffix chosen by
 * resolution or audio mode. The call order is onCreate → findView → initVideoView → getElist →
 * PlayVideo. After that, onPrepared starts a one-second TimerTask that posts to the handler and
 * writes the play position and session time to the database. On completion, nextSpeech walks elist
 * and calls setPlayVideo. The lifecycle methods hand audio playback to AudioService when the app
 * leaves the foreground and take it back in onResume, through the shared fields indexScoID, scoID,
 * ongoingScorm, scormcurrent_time and seekbar_video.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.PopupListAdapter;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.bean.Directory;
import com.callerix.cloudclassroom_gxy.bean.Download_Course;
import com.callerix.cloudclassroom_gxy.bean.MediaPlaySerializable;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.cloudclassroom_gxy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_gxy.tools.CustomDialogUtil;
import com.callerix.cloudclassroom_gxy.tools.DateUtil;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.view.CustomDialog;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @content 点播视频播放
 */

public class SingleVideoActivity extends BaseActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/** 播放器布局控件 **/
	private VideoView mVideoView;
	private ImageView iv_back, iv_play, iv_allcourse;
	private TextView tv_title, tv_time, tv_resolution;
	private LinearLayout ll_resolution, ll_video_cache;
	private RadioButton rb01, rb02, rb03;
	private SeekBar sbar;
	private RelativeLayout mediaControler, rl_full_title;
	private RadioGroup radioGroup;

	// 视频地址
	private String videoURL;
	// 存放视频媒体章节目录的链表
	private ArrayList<Directory> elist = new ArrayList<Directory>();
	/** 临时记录暂停时间 **/

	private int seekbar_video = -1;
	// 获取视频播放时间条，当前播放时间，总时长
	private int scormcurrent_time = 0, duration = 0, current_time = 0;
	/**
	 * Saves the chosen resolution under "key" as 1, 2 or 3; PlayVideo reads it back, defaulting to
	 * 2.
	 */
	private SharedPreferences.Editor editor;// 配置参数存储器
	/**
	 * Created in initVideoView, recreated by updateProgress if null, and cancelled and set to null
	 * in onDestroy.
	 */
	private Timer timer;// 时间
	/**
	 * At most one task ticks, because updateProgress cancels the previous task before scheduling a
	 * new one.
	 */
	private TimerTask videoProgressTask;// 进度条时间任务
	// 获取屏幕宽度高度
	private int screenHeight;
	/**
	 * As written, onCreate stores the display width in screenHeight and the height in screenWidth,
	 * and the popup in onClick is sized from the fields as stored.
	 */
	private int screenWidth;

	private Intent mServiceIntent; // 播放音乐service
	/** 阅读记录 ***/
	private int courseware_type;
	private Scorm mScorm;// 章节对象
	private Course mCourse;
	private Scorm ongoingScorm;// 正在播放Scorm对象
	/**
	 * Id of the item that videoStart expects to resume; when it no longer matches indexScoID,
	 * videoStart adopts it and advances instead.
	 */
	private String scoID;
	private String indexScoID;
	/**
	 * Seconds of playback, incremented once per timer tick while playing and written to the
	 * database each tick.
	 */
	private int session_time;// 本次暂停、退出、切换 学习章节时间
	/**
	 * Saved position in seconds; PlayVideo multiplies it by 1000 for seekTo.
	 */
	private int ScoCurrentTime;// 上次退出时视频播放进度数据库记录
	/**
	 * Set in onPause; onStop uses it to decide whether to start AudioService.
	 */
	private boolean mIsPlay;
	/** 弹出章节列表 */
	public PopupWindow popupWindow;
	/**显示章节列表*/
	private PopupListAdapter elvAdapter;
	/**
	 * True while the chapter popup is open; it stops showMediaControler from re-arming the
	 * auto-hide, and the dismiss listener clears it.
	 */
	private boolean flag;

	/***********************************************
	 * 处理播放界面消息
	 ***********************************************/

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the main thread, so the timer thread posts 987 here instead of touching views.
		// 999 runs the network check, 998 pauses a stream, 500 arms the hide and 789 hides the
		// bars.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/**5s后发送隐藏控制条消息*/
				case 500:
					// Each message 500 sends hide message 789 after 5 s, replacing a hide still
					// pending.
					handler.removeMessages(789);
					handler.sendEmptyMessageDelayed(789, 5000);
					break;
				// 更新播放进度条
				case 987:
					// Positions arrive in milliseconds and are passed as whole seconds, e.g. 65400
					// ms becomes 65.
					updatePlayTimer(mVideoView.getCurrentPosition() / 1000,
							mVideoView.getDuration() / 1000);
					// 设置播放键、暂停键
					setVideoStatus();
					break;
				// 网络检测
				case 999:
					isNet();
					break;
				case 998:
					// Only pauses a streamed URL; a local download path does not contain the
					// stream prefix.
					if (mVideoView.isPlaying()
							&& videoURL.contains("http://course.learning-portal.example/mobilecourse/")) {
						videoPause();
					}
					break;
				case 789:
					// The hide is skipped while the popup shows; dismissing the popup sends 789
					// again.
					if (popupWindow == null || !popupWindow.isShowing()) {
						if (mediaControler != null) {
							mediaControler.setVisibility(View.GONE);
							rl_full_title.setVisibility(View.GONE);
						}
					}
					break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_video);
		/** 获取屏幕宽高度 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width and height go into the crossed fields as they stand; see the field comments.
		screenHeight = dm.widthPixels;
		screenWidth = dm.heightPixels;
		findView();
		initVideoView();
		mScorm = (Scorm) getIntent().getSerializableExtra("scrom");
		mCourse = (Course) getIntent().getSerializableExtra("course");
		// Type 7 selects the audio-or-video branch in PlayVideo and the hand-off to AudioService.
		courseware_type = mCourse.getCourseware_type();
		tv_title.setText(mScorm.getSco_name());
		radioGroupCheckedChange();
		// The checked-change listener registered just above commits through this editor when
		// PlayVideo checks a button, so the editor must exist before PlayVideo runs.
		editor = sp.edit();
		// mType must be set before getElist, because getElist keeps only the groups that match the
		// mode: "_mp3" ids for 1 and the others for 0.
		if(mScorm.getCourse_sco_id().endsWith("_mp3")){
			AudioService.mType=1;
		}else{
			AudioService.mType=0;
		}
		// Fills the field in place; nextSpeech and the AudioService hand-off read this list.
		getElist(elist);
		PlayVideo(mScorm);
	}

	private void findView() {
		mVideoView = (VideoView) findViewById(R.id.mvideo);
		rl_full_title = (RelativeLayout) findViewById(R.id.rl_full_title);
		mediaControler = (RelativeLayout) findViewById(R.id.rlController);
		ll_video_cache = (LinearLayout) findViewById(R.id.ll_video_cache);
		ll_resolution = (LinearLayout) findViewById(R.id.ll_resolution);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_allcourse = (ImageView) findViewById(R.id.iv_allcourse);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_current_time);
		tv_resolution = (TextView) findViewById(R.id.tv_resolution);
		sbar = (SeekBar) findViewById(R.id.sb_video_progress);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		rb01 = (RadioButton) findViewById(R.id.rb01);
		rb02 = (RadioButton) findViewById(R.id.rb02);
		rb03 = (RadioButton) findViewById(R.id.rb03);
		iv_back.setOnClickListener(this);
		tv_resolution.setOnClickListener(this);
		ll_resolution.setOnClickListener(this);
		iv_allcourse.setOnClickListener(this);
		iv_play.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_allcourse:
				View contentView = LayoutInflater.from(SingleVideoActivity.this).inflate(
						R.layout.popwindow, null);
				// Width is screenHeight/5*2 with integer division, e.g. 1080 → 216 → 432 pixels.
				// Height is screenWidth minus the heights of the controller bar and the title bar.
				popupWindow = new PopupWindow(contentView,screenHeight/5*2, screenWidth-mediaControler.getHeight()-rl_full_title.getHeight(), false);
				final ExpandableListView popList = (ExpandableListView) contentView.findViewById(R.id.pop_list);
				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setAnimationStyle(R.style.PopuAnimation);
				popupWindow.setOnDismissListener(new poponDismissListener());
				popupWindow.showAsDropDown(iv_allcourse);
				// Any touch on the popup content dismisses it; returning false leaves the event
				// unconsumed.
				popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View arg0, MotionEvent arg1) {
						popupWindow.setFocusable(false);
						popupWindow.dismiss();
						return false;
					}
				});
                    // Passing null makes getElist build a fresh list, so the popup does not share
                    // the field elist.
                    List<Directory> list = getElist(null);
                    elvAdapter = new PopupListAdapter(SingleVideoActivity.this, ctx, mInflater, list, indexScoID);
                    popList.setAdapter(elvAdapter);
					// All groups are expanded, and the group click listener below consumes clicks
					// so they cannot collapse.
					int number = popList.getCount();
					for (int i = 0; i < number; i++) {
						popList.expandGroup(i);
					}
					// Marks the playing item, whether it is a group entry or a child, by comparing
					// course_sco_id with indexScoID.
					for (int i = 0; i < list.size(); i++) {
						// 默认高亮当前播放章节(一级目录)
						if (list.get(i).getmScorm().getCourse_sco_id().equals(indexScoID)) {
							popList.setSelectedGroup(i);
						}
						List<Scorm> scormCs = list.get(i).getmScorms();
						// 默认高亮当前播放章节(二级目录)
						for (int j = 0; j < scormCs.size(); j++) {
							if (scormCs.get(j).getCourse_sco_id().equals(indexScoID)) {
								popList.setSelectedChild(i, j, true);
							}
						}
					}
					popList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
						// 设置课件不能点击，禁止二级栏目全部闭合功能
						@Override
						public boolean onGroupClick(ExpandableListView parent,
													View v, int groupPosition, long id) {
							return true;
						}
					});
				// Setting flag before showMediaControler shows the bars without arming the
				// five-second hide while the list is open.
				if (popupWindow != null && popupWindow.isShowing()) {
					flag = true;
					showMediaControler();
				}
				break;
			case R.id.iv_back:// 返回按钮点击
				finish();
				break;
			case R.id.iv_play:// 开始、暂停按钮
				if (mVideoView.isPlaying()) {
					videoPause();
				} else {
					// Result 1 starts at once, 2 asks through a dialog first, and any other value
					// also calls videoStart, which then runs its own network check.
					if (netWorkUtil.isMPNetwork() == 1) {
						videoStart();
					} else if (netWorkUtil.isMPNetwork() == 2) {
						@SuppressWarnings("deprecation")
						CustomDialog.Builder builder = new CustomDialog.Builder(
								context);
						builder.setTitle(R.string.Customdialog_title);
						builder.setMessage(R.string.Customdialog_play);
						builder.setPositiveButton(R.string.Customdialog_rightPlay,
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
										videoStart();
										dialog.dismiss();
									}
								});
						builder.setNegativeButton(R.string.Customdialog_left,
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
										iv_play.setImageResource(R.drawable.btn_play_blue);
									}
								});
						builder.create().show();
					} else {
						videoStart();
					}
				}
				break;
			case R.id.ll_resolution:
				ll_resolution.setVisibility(View.GONE);
				break;
			case R.id.tv_resolution:
				ll_resolution.setVisibility(View.VISIBLE);
		}
	}

	/** 显示控制条 **/
	private void showMediaControler() {
		mediaControler.setVisibility(View.VISIBLE);
		rl_full_title.setVisibility(View.VISIBLE);
		if (handler.hasMessages(789)) {// 重新连接handler延时
			handler.removeMessages(789);
		}
		if (!flag) {
			handler.sendEmptyMessageDelayed(789, 5000);
		}
	}

	/***********************************************
	 *  选择清晰度
	 ***********************************************/
	public void radioGroupCheckedChange() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				String url = "";
				// Read before setVideoURI, because the new source starts at zero.
				scormcurrent_time = mVideoView.getCurrentPosition() / 1000;
				switch (arg1) {
					case R.id.rb01:
						tv_resolution.setText(rb01.getText().toString());
						ll_resolution.setVisibility(View.GONE);
						editor.putInt("key", 1);
						editor.commit();
						url = "http://course.learning-portal.example/mobilecourse/" + mCourse.getCourse_no() + "/" + ongoingScorm.getSco_url().split("/")[0] + "/1_L.mp4";
						break;
					case R.id.rb02:
						tv_resolution.setText(rb02.getText().toString());
						ll_resolution.setVisibility(View.GONE);
						editor.putInt("key", 2);
						editor.commit();
						url = "http://course.learning-portal.example/mobilecourse/" + mCourse.getCourse_no() + "/" + ongoingScorm.getSco_url().split("/")[0] + "/1.mp4";
						break;
					case R.id.rb03:
						tv_resolution.setText(rb03.getText().toString());
						ll_resolution.setVisibility(View.GONE);
						editor.putInt("key", 3);
						editor.commit();
						url = "http://course.learning-portal.example/mobilecourse/" + mCourse.getCourse_no() + "/" + ongoingScorm.getSco_url().split("/")[0] + "/1_H.mp4";

						break;

					default:
						break;
				}
				// The cache overlay stays visible until onPrepared hides it.
				ll_video_cache.setVisibility(View.VISIBLE);
				mVideoView.setVideoURI(Uri.parse(url));
				mVideoView.seekTo(scormcurrent_time * 1000);
			}
		});
	}

	/**
	 * Keeps the play button icon in step with isPlaying: the pause icon while playing, the play
	 * icon otherwise.
	 */
	public void setVideoStatus() {
		if (mVideoView.isPlaying()) {
			if(!iv_play.getDrawable().equals(getResources().getDrawable(R.drawable.btn_pause_blue))){
				iv_play.setImageResource(R.drawable.btn_pause_blue);
			}
		} else {
			if(!iv_play.getDrawable().equals(getResources().getDrawable(R.drawable.btn_play_blue))){
				iv_play.setImageResource(R.drawable.btn_play_blue);
			}
		}
	}

	/**
	 * 网络检测：当使用蜂窝数据给出提示框
	 */

	public void isNet() {
		if (mVideoView.isPlaying()
				&& videoURL
				.contains("http://course.learning-portal.example/mobilecourse/")) {
			videoPause();
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle(R.string.Customdialog_title);
			builder.setMessage(R.string.Customdialog_play);
			builder.setPositiveButton(R.string.Customdialog_rightPlay,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							MyApplication.setMark(1);
							videoStart();
							if (dbHelper.isWaitDownload()) {
								downloadManager.onNewDownLoad();
							}
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.Customdialog_left,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							MyApplication.setMark(1);
							List<Download_Course> ListWaitDownload = dbHelper
									.getINTODownloadCourse();
							// 从courseDownload数据库中把正在下载的线程停止，并把状态设置为已停止
							for (int i = 0; i < ListWaitDownload.size(); i++) {
								String course_sco_id = ListWaitDownload.get(i)
										.getCourse_sco_id();
								HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers
										.get(course_sco_id);
								// A download may have no live handler; its status is updated
								// either way.
								if (httpHandler != null) {
									httpHandler.cancel();
								}
								dbHelper.updateDownloadCourseStatus(
										course_sco_id, 4);
							}
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			CustomDialogUtil.PopDownDialog(context, dbHelper,
					downloadManager);
		}
	}

	/**
	 * Stores the position in milliseconds so that videoStart, onRestart and the AudioService extra
	 * can restore it; -1 means no pending position.
	 */
	public void videoPause() {
		seekbar_video = mVideoView.getCurrentPosition();
		mVideoView.pause();
		setVideoStatus();
	}

	public void videoStart() {
		// When the item is unchanged, playback resumes. An item that is not downloaded needs
		// network result 1 or 2, or a toast is shown. A downloaded item plays whatever the
		// network.
		if (scoID.endsWith(indexScoID)) {
			if (!dbHelper.isDownloadHave(indexScoID)) {
				if(netWorkUtil.isMPNetwork()==1||netWorkUtil.isMPNetwork()==2){
					mVideoView.start();
					// The seek follows start and then resets to -1, so a stored pause position is
					// applied only once.
					if (seekbar_video != -1) {
						mVideoView.seekTo(seekbar_video);
						seekbar_video = -1;
					}
					setVideoStatus();
				}else {
					UIs.showToast(ctx,R.string.network_not_available,Toast.LENGTH_SHORT);
				}
			}else {
				mVideoView.start();
				if (seekbar_video != -1) {
					mVideoView.seekTo(seekbar_video);
					seekbar_video = -1;
				}
				setVideoStatus();
			}
		} else {
			// The ids differ, so the requested id becomes the search key and nextSpeech plays the
			// entry after it.
			indexScoID = scoID;
			nextSpeech();
			setVideoStatus();
		}
	}

	/**
	 * Synchronized on the activity, the same lock the timer task takes, so no tick writes progress
	 * for ongoingScorm while it is being replaced.
	 */
	public synchronized void PlayVideo(Scorm scorm) {
		ll_video_cache.setVisibility(View.VISIBLE);
		// 记录上一个课件播放时间
		if (!TextUtils.isEmpty(indexScoID)) {
			// Skipped on the first call, where indexScoID is still empty and ongoingScorm unset;
			// re-playing the same item also skips the save.
			if(!scorm.getCourse_sco_id().equals(ongoingScorm.getCourse_sco_id())){
				// scormcurrent_time is in seconds and still belongs to the item being left; it
				// must be saved before ongoingScorm is replaced below.
				dbHelper.updateScormJL(scormcurrent_time,
						DateUtil.getCurrentTime(), ongoingScorm.getSco_id());
				dbHelper.updateSingleLearnTimes(ongoingScorm.getSco_id());
			}
		}
		ongoingScorm = scorm;
		boolean isDownload = dbHelper.isDownloadHave(scorm.getCourse_sco_id());
		if (isDownload
				|| mCourse.getDefinition() == 0
				|| (courseware_type == 7 && AudioService.mType == 1)) {
			tv_resolution.setVisibility(View.GONE);
		} else {
			tv_resolution.setVisibility(View.VISIBLE);
			if (mCourse.getDefinition() == 1) {
				// Checking a button here fires the resolution listener when it changes the checked
				// state; that listener sets a URI, which the setVideoURI call further down
				// replaces.
				int key = sp.getInt("key", 2);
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
		}
		indexScoID = scorm.getCourse_sco_id();
		scoID = indexScoID;
		// 获取数据库视频播放进度
		ScoCurrentTime = dbHelper.getScormTime(indexScoID);
		dbHelper.updateLearnTimes(scorm);
		session_time = scorm.getSession_time();
		// 初始化视频地址链接
		String url = "http://course.learning-portal.example/mobilecourse/" + mCourse.getCourse_no() + "/" + scorm.getSco_url().split("/")[0];
		int key = sp.getInt("key", 2);
		// 如果课件类型为音频课件（同时播放音视频）
		if (courseware_type == 7) {
			// 播放视频
			if (AudioService.mType == 0) {
				if (mCourse.getDefinition() == 1) {
					if (key == 1) {
						url = url + "/1_L.mp4";
					} else if (key == 3) {
						url = url + "/1_H.mp4";
					} else {
						url = url + "/1.mp4";
					}
				} else {
					url = url + "/1.mp4";
				}
				AudioService.mType = 0;
			}
			// 播放音频课件时播放音频
			else if (AudioService.mType == 1) {
				url = url + "/1.mp3";
				AudioService.mType = 1;
			}
			// 普通课件
		} else {
			// With definition 1, key 1 gives "/1_L.mp4", key 3 gives "/1_H.mp4" and any other key
			// gives "/1.mp4"; other definitions always give "/1.mp4".
			if (mCourse.getDefinition() == 1) {
				if (key == 1) {
					url = url + "/1_L.mp4";
				} else if (key == 3) {
					url = url + "/1_H.mp4";
				} else {
					url = url + "/1.mp4";
				}
			} else {
				url = url + "/1.mp4";
			}
		}
		// A downloaded copy wins over the stream URL whenever the database has a path for it.
		boolean downloadHave = dbHelper.isDownloadHave(scorm.getCourse_sco_id());
		if (downloadHave) {// 优先查询是否已经下载
			Download_Course download_Course = dbHelper.GetDownloadPath(scorm.getCourse_sco_id());
			if (download_Course != null) {
				url = download_Course.getPath();
			}
		}
		videoURL = url;
		tv_title.setText(scorm.getSco_name());
		mVideoView.setVideoURI(Uri.parse(url));
		mVideoView.seekTo(ScoCurrentTime * 1000);
		mVideoView.start();
		// 已下载、无清晰度或音频时隐藏清晰度选择
		if (downloadHave || mCourse.getDefinition() == 0 || (courseware_type == 7 && AudioService.mType == 1) ) {
			tv_resolution.setVisibility(View.GONE);
		} else {
			tv_resolution.setVisibility(View.VISIBLE);
		}
		// Arms the five-second hide of the control bars.
		handler.sendEmptyMessage(500);
		iv_play.setImageResource(R.drawable.btn_pause_blue);
	}

	// 更新进度条
	private void updateProgress(final Scorm scorm) {
		// Called from onPrepared each time a source is ready. It replaces the previous task and
		// ticks every 1000 ms, starting at once.
		if (timer == null) {
			timer = new Timer();
		}
		// 停止上一次的进度任务，避免重复计时
		if (videoProgressTask != null) {
			videoProgressTask.cancel();
		}
		// 执行timer.schedule进度timer动作，需要进行强制初始化videoProgressTask
		videoProgressTask = new TimerTask() {
			@Override
			public void run() {
				// Each tick holds the activity lock, does work only while playing, posts 987 for
				// the UI, adds one second of session time and saves the position in seconds.
				synchronized (SingleVideoActivity.this) {
					if (mVideoView != null && mVideoView.isPlaying()) {
						handler.sendEmptyMessage(987);
						session_time = session_time + 1;
						dbHelper.updateScoSessionTime(session_time,
								ongoingScorm.getSco_id());
						scormcurrent_time = mVideoView.getCurrentPosition() / 1000;
						dbHelper.updateScormJL(scormcurrent_time,
								DateUtil.getCurrentTime(), ongoingScorm.getSco_id());
					}
				}
			}
		};
		// 1000ms执行一次
		timer.scheduleAtFixedRate(videoProgressTask, 0, 1000);
	}

	/**
	 * The seek bar's max is the duration in seconds (see updatePlayTimer), so progress × 1000
	 * gives milliseconds. Only user drags seek; setProgress from the timer reports fromUser as
	 * false.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {// 滑块位置改变时执行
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
	 * 视频初始化
	 */
	private void initVideoView() {
		// The first timer; updateProgress schedules on it.
		timer = new Timer();
		sbar.setOnSeekBarChangeListener(this);
		// 单击video控件，弹出控制条
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the touch is not consumed.
				showMediaControler();
				return false;
			}
		});
		// 视频准备完成
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Hides the buffering overlay, then starts the per-second progress task.
				ll_video_cache.setVisibility(View.GONE);
				setVideoStatus();
					/* 更新视频播放进度条 */
				updateProgress(ongoingScorm);
            }
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// Saves position 0 so the finished item starts from the beginning next time, then
				// advances.
				scormcurrent_time = 0;
				dbHelper.updateScormJL(scormcurrent_time, DateUtil.getCurrentTime(), ongoingScorm.getSco_id());
				nextSpeech();
			}
		});

		mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// Info code 701 shows the cache overlay; 702 hides it only if the player is
				// playing.
				if (what == 701) {
					ll_video_cache.setVisibility(View.VISIBLE);
				} else if (what == 702) {
					if (mp.isPlaying()) {
						ll_video_cache.setVisibility(View.GONE);
					}
				}
				// Returning true marks every info event as handled.
				return true;
			}
		});
	}

	// 自动播放下一节
	public void nextSpeech() {
		// 判断popopWindow是否打开了
		if (popupWindow != null && popupWindow.isShowing()) {
			// The popup's highlight would be stale after a switch, so it is closed first.
			popupWindow.dismiss();
		}
		// Search order is each top-level entry, then its children. After a group's last child,
		// play continues with the next group's first child, or the next group's own entry when it
		// has no children; after the final entry only the play
		// icon is reset. An id that is not found changes nothing.
		if (elist.size() > 0) {
			for (int i = 0; i < elist.size(); i++) {
				// A match on a group's own entry moves to the next group's entry itself, not to a
				// child; children are searched only when the entry does not match.
				if (indexScoID.equals(elist.get(i).getmScorm().getCourse_sco_id())) {
					if (i == elist.size() - 1) {
						iv_play.setImageResource(R.drawable.btn_play_blue);
						break;
					} else {
						setPlayVideo(elist.get(i + 1).getmScorm());
						break;
					}
				} else {
					List<Scorm> mScorms = elist.get(i).getmScorms();
					for (int j = 0; j < mScorms.size(); j++) {
						if (indexScoID.equals(mScorms.get(j)
								.getCourse_sco_id())) {
							if (j != mScorms.size() - 1) {
								setPlayVideo(mScorms.get(j + 1));
								return;
							} else if (j == mScorms.size() - 1
									&& i == elist.size() - 1) {
								iv_play.setImageResource(R.drawable.btn_play_blue);
								return;
							} else if (j == mScorms.size() - 1
									&& i != elist.size() - 1) {
								List<Scorm> nextScorms = elist.get(i + 1).getmScorms();
								setPlayVideo(nextScorms.isEmpty() ? elist.get(i + 1).getmScorm()
										: nextScorms.get(0));
								return;
							}
						}
					}
				}
			}
		}
	}

	private void setPlayVideo(final Scorm scorm) {
		// Result 1 plays at once and result 2 asks first. Any other result plays only a downloaded
		// item and skips the rest.
		if (netWorkUtil.isMPNetwork() == 1) {
			PlayVideo(scorm);
			indexScoID = scorm.getCourse_sco_id();
		} else if (netWorkUtil.isMPNetwork() == 2) {
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle(R.string.Customdialog_title);
			builder.setMessage(R.string.Customdialog_play);

			builder.setPositiveButton(R.string.Customdialog_rightPlay,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							PlayVideo(scorm);
							indexScoID = scorm.getCourse_sco_id();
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
				indexScoID = scorm.getCourse_sco_id();
			} else {
				// Marks the skipped item as current and searches again. Each step moves one entry
				// forward, so the recursion stops at a downloaded item or at the last entry.
				indexScoID = scorm.getCourse_sco_id();
				nextSpeech();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mCourse!=null&&(mCourse.getCourseware_type() == 1 || mCourse.getCourseware_type() == 7)&&duration!=0) {
			dbHelper.updateScormJL(scormcurrent_time,
					DateUtil.getCurrentTime(), ongoingScorm.getSco_id());
			dbHelper.updateSingleLearnTimes(ongoingScorm.getSco_id());
		}
		// Hands playback to AudioService only when the app is in the background, type 7 is in
		// audio mode and playback was running at onPause. The service gets the pause position in
		// milliseconds as a string, plus the course, the list and the current item.
		if (!isForeground(this) && courseware_type == 7 && AudioService.mType == 1 && mIsPlay) {
			stopService();
			mServiceIntent = new Intent(this, AudioService.class);
			mServiceIntent.putExtra("seekbar_video", seekbar_video + "");
			mServiceIntent.putExtra("Serializable",new MediaPlaySerializable(mCourse, elist, ongoingScorm));
			startService(mServiceIntent);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mVideoView.isPlaying() && seekbar_video != -1) {
			mVideoView.seekTo(seekbar_video);
			seekbar_video = -1;
		}
		setVideoStatus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isForeground(this)) {
			// 音频回到视频时
			if (courseware_type == 7 && AudioService.mType == 1 && AudioService.player!=null) {
				if(AudioService.player.isPlaying()){
					AudioService.player.pause();
					// parsePlayUrl also makes that item ongoingScorm.
					mVideoView.setVideoURI(Uri.parse(parsePlayUrl(AudioService.mSerializableExtra.mCurrentScorm)));
					seekbar_video = AudioService.player.getCurrentPosition();
					mVideoView.seekTo(seekbar_video);
					mVideoView.start();

				}else{
					seekbar_video = AudioService.player.getCurrentPosition();
					mVideoView.seekTo(seekbar_video);
				}
				indexScoID = AudioService.mSerializableExtra.mCurrentScorm.getCourse_sco_id();
				tv_title.setText(AudioService.mSerializableExtra.mCurrentScorm.getSco_name());
				if(elvAdapter!=null){
					elvAdapter.setScoId(indexScoID);
				}
				updatePlayTimer(AudioService.player.getCurrentPosition() / 1000, AudioService.player.getDuration() / 1000);
				setVideoStatus();
			}
			stopService();

		}
	}

	/** 更新播放进度 **/
	private void updatePlayTimer(int current_time, int duration) {
		this.duration = duration;
		this.current_time = current_time;
		scormcurrent_time = this.current_time;
		int max = sbar.getMax();
		sbar.setProgress(this.current_time);
		// setMax runs only when the duration differs.
		if (max != this.duration) {
			sbar.setMax(this.duration);
		}
		int dminute = this.duration / 60 % 60;
		int dseconds = this.duration % 60;
		int minute = this.current_time / 60 % 60;
		int seconds = this.current_time % 60;
		tv_time.setText(String.format("%02d:%02d", minute, seconds) + "/"
				+ String.format("%02d:%02d", dminute, dseconds));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Records whether playback was running, for onStop, and pauses so that seekbar_video holds
		// the position.
		mIsPlay = mVideoView.isPlaying();
		if (mIsPlay) {
			mIsPlay = true;
			videoPause();
		}else{
			mIsPlay = false;
		}
	}

	/**
	 * True when the top activity of the most recent task belongs to this package.
	 */
	public static boolean isForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (!taskInfo.isEmpty()) {
			ComponentName topActivity = taskInfo.get(0).topActivity;
			if (topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the downloaded path only when its status is 5; otherwise it builds the stream "/1.mp3"
	 * URL. It also replaces ongoingScorm.
	 */
	private String parsePlayUrl(Scorm scorm) {
		ongoingScorm = scorm;
		String url = "";
		Download_Course download_Course = dbHelper.GetDownloadPath(scorm.getCourse_sco_id());
		if (download_Course != null && download_Course.getStatus() == 5) {
			url = download_Course.getPath();
		} else {
			url = "http://course.learning-portal.example/mobilecourse/" + mCourse.getCourse_no() + "/" + scorm.getSco_url().split("/")[0] + "/1.mp3";
		}
		return url;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the timer and task so no tick runs after destruction; mType is then reset to -1.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (videoProgressTask != null) {
			videoProgressTask.cancel();
		}
		AudioService.mType=-1;
		stopService();
	}

	/** 关闭service **/
	private void stopService() {
		// Does nothing without an intent and clears it afterwards, so a later call also does
		// nothing.
		if (mServiceIntent != null) {
			stopService(mServiceIntent);
			mServiceIntent = null;
		}
	}

	/**
	 * Reads all items of the course and reuses the given list after clearing it, or creates one
	 * for null. Type 1 items become groups with children from getChildScorm, filtered by mType: 1
	 * keeps "_mp3" ids, 0 keeps the others and any other value keeps none.
	 */
	public List<Directory> getElist(List<Directory> elist) {
		List<Scorm> scorms = dbHelper.getScorm(mCourse.getId());
		if (elist == null) {
			elist = new ArrayList<Directory>();
		}else{
			elist.clear();
		}
		for (int i = 0; i < scorms.size(); i++) {
			Scorm mScorm = scorms.get(i);
			Directory e = new Directory();
			// Only type 1 entries become groups; their children come from getChildScorm.
			if (mScorm.getType() == 1) {
				if (AudioService.mType == 1 && mScorm.getCourse_sco_id().endsWith("_mp3")) {
					e.setmScorm(mScorm);
					e.setmScorms(dbHelper.getChildScorm(mScorm.getCourse_sco_id()));
					elist.add(e);
				} else if (AudioService.mType == 0 && !mScorm.getCourse_sco_id().endsWith("_mp3")) {
					e.setmScorm(mScorm);
					e.setmScorms(dbHelper.getChildScorm(mScorm.getCourse_sco_id()));
					elist.add(e);
				}
			}
		}
		return elist;
	}


	/**
	 * Clears flag and sends 789 right away, so the bars hide as soon as the popup closes.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			flag = false;
			handler.sendEmptyMessage(789);
		}
	}
}
