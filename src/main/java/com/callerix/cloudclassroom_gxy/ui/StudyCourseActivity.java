/*
 * Runs the course study screen: a lesson video plays next to a swipeable PDF of slides and an
 * expandable outline, and nav-bar entries can swap the video and slides for other PDF documents.
 * onCreate parses the course's data.xml and course.xml into outline, slide-time and nav lists,
 * then builds the nav bar, outline, slide pager and video from those lists, in that order. Two
 * Timers post to a main-thread Handler: one moves the seekbar, outline selection and slide page to
 * the playback position each second, the other counts study seconds into the database. onPause
 * cancels both tasks and onResume rebuilds them, and every MuPDFCore opened is kept in a list so
 * onDestroy can free it.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.ELVMenuAdapter;
import com.callerix.cloudclassroom_gxy.adapter.OtherPdfAdapter;
import com.callerix.cloudclassroom_gxy.adapter.PdfListViewAdapter;
import com.callerix.cloudclassroom_gxy.adapter.ViewPagerPdfAdapter;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.bean.CourseMenu;
import com.callerix.cloudclassroom_gxy.bean.CourseMenuChild;
import com.callerix.cloudclassroom_gxy.bean.CourseNav;
import com.callerix.cloudclassroom_gxy.bean.CourseNavchild;
import com.callerix.cloudclassroom_gxy.bean.Download_Course;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.cloudclassroom_gxy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_gxy.tools.CustomDialogUtil;
import com.callerix.cloudclassroom_gxy.tools.DateUtil;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.view.CustomDialog;
import com.callerix.pdf.MuPDFCore;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the SeekBar listener for both the video seekbar and the volume seekbar;
 * onProgressChanged tells them apart by view id.
 */
public class StudyCourseActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener{

	/**
	 * First path segment of the scorm's sco_url, used as the course folder name in local file
	 * paths and in the remote video address; for example "abc/index.html" gives "abc".
	 */
	private String courseFile;//课程文件名
	//播放器
	@ViewInject(R.id.mVideoView)
	VideoView mVideoView;
	@ViewInject(R.id.ly_ppt)       //ppt资源列表
	LinearLayout ly_ppt;  
	@ViewInject(R.id.lv_other_pdf)     //非全屏阅读模式展示所有课件
	ListView mListPDFOther;       
	@ViewInject(R.id.lv_pdf_fullscreen)
	ListView lvPdfFull;          //全屏阅读模式展示所有课件
	@ViewInject(R.id.outline)      //课程目录
	ExpandableListView elv_outline; 
	@ViewInject(R.id.sb_video_progress)    //seekbar_video快进
	SeekBar sb_video_progress;
	@ViewInject(R.id.play)
	ImageView bt_play;              
	@ViewInject(R.id.iv_play)
	ImageView bt_play_bottom;  //seekbar_video下方的播放按钮
	@ViewInject(R.id.fl_video_full)
	FrameLayout videoFullLayout;  //视频全屏控制栏
	@ViewInject(R.id.iv_quit_video_full)
	ImageView videoQutiFull;        //退出全屏下方的退出按钮
	@ViewInject(R.id.videoViewFull)
	VideoView videoViewFull;
	@ViewInject(R.id.controler)
	RelativeLayout mediaControler;        //控制器
	@ViewInject(R.id.controler_title)
	RelativeLayout mediaControlerTitle;   //控制标题栏
	@ViewInject(R.id.iv_volume)
	ImageView bt_volume_bottom;   //控制器音量键位
    @ViewInject(R.id.sb_volume)                                   
	SeekBar sb_volume_bottom;                  //控制器音量调节栏
	@ViewInject(R.id.iv_pre)
	ImageView page_pre;        //控制器ppt上一页
	@ViewInject(R.id.iv_next)
	ImageView page_next;      //控制器ppt下一页
	@ViewInject(R.id.tv_video_progress)
	TextView tv_video_progress;    //快进时间显示
	@ViewInject(R.id.tv_page)
	TextView tvPdfFullPage;    //全屏阅读页面显示
	@ViewInject(R.id.tv_Current_PageNum)
	TextView current_PageNum;   //PPT列表已选页
	@ViewInject(R.id.tv_Total_PageNum)
	TextView total_PageNum;    //PPT列表总页数
	@ViewInject(R.id.tv_pdf_page)
	TextView tvPdfPage;    //页码显示
	@ViewInject(R.id.iv_back)
	ImageView bt_back;       //返回上一页
	@ViewInject(R.id.video_back)
	ImageView video_back;    //视频返回
	@ViewInject(R.id.iv_quit_full)
	ImageView ivQutiFull;          //退出全屏阅读按钮
	@ViewInject(R.id.iv_enter_full)
	ImageView ivEnterFull;           //阅读模式进入全屏
	@ViewInject(R.id.mViewPager)
	ViewPager mPagerPDF;              //pdf文件显示容器,
	@ViewInject(R.id.imageView)
	ImageView iv_imageView;         //课件和目录分割线
	@ViewInject(R.id.title)
	RelativeLayout title;               //title栏
	@ViewInject(R.id.ll_nav)
	LinearLayout nav_layout;         //导航栏
	/**
	 * Injected with the same id as ivEnterFull, so both fields refer to one view.
	 */
	@ViewInject(R.id.iv_enter_full)
	ImageView iv_enter_full;         //课件页进入全屏按钮
	@ViewInject(R.id.main_layout)
	LinearLayout main_layout;        //课件和目录容器
	@ViewInject(R.id.rl_container)
	RelativeLayout studyLayout;        //scorm上层Layout
	@ViewInject(R.id.radioGroup)
	RadioGroup radioGroup;         //分辨率显示和选择 
	@ViewInject(R.id.rl_video_layout)
	RelativeLayout rl_video_layout;  //视频显示区域  
	@ViewInject(R.id.outline2)
	ListView outListView;      //其他课件目录列表
	@ViewInject(R.id.left_fragment)           //pdf和课件目录
	LinearLayout left_fragment;
	@ViewInject(R.id.ll_resolution)
	LinearLayout ll_resolution;           //分辨率选择栏
	@ViewInject(R.id.tv_resolution)
	TextView tv_resolution;               //分辨率显示
	@ViewInject(R.id.rb01)
	RadioButton rb01;                   //分辨率不同选择
	@ViewInject(R.id.rb02)
	RadioButton rb02;
	@ViewInject(R.id.rb03)
	RadioButton rb03;
	@ViewInject(R.id.iv_video_enter_full)
	ImageView videoEnterFull;      //videoView进入全屏
	/**
	 * Injected with the same id as videoEnterFull, so both fields refer to one view.
	 */
	@ViewInject(R.id.iv_video_enter_full)
	ImageView iv_video_enter_full;
	@ViewInject(R.id.video_layout)
	RelativeLayout videoLayout;  //视频层和进度控制层
	@ViewInject(R.id.tv_copyright)
	TextView tv_copyright;               //版权
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;              //标题
	@ViewInject(R.id.tv_duration)
	TextView tv_video_duration;        //视频进度控制条最大时长
	@ViewInject(R.id.ll_pdf_loading)
	LinearLayout llPdfLoading;         //scorm层加载框，非rightlayout
	@ViewInject(R.id.ll_bottom)
	LinearLayout ll_bottom;			   //pdf配套工具条
	@ViewInject(R.id.ll_full_pdf_loading)
	LinearLayout llFullPdfLoading;
	@ViewInject(R.id.pdf_layout)
	FrameLayout pdfLayout;
	@ViewInject(R.id.full_pdf_fragment)
	FrameLayout pdfFullLayout;
	/////////////////////////////////
	//End View
	
	private MuPDFCore core;		// 本地pdf文件显示使用对象
	private List<MuPDFCore> openedCores = new ArrayList<MuPDFCore>();	// every opened document, freed in onDestroy
	private AudioManager am;
	private Dialog videoLoadingDialog;
	private String videoPath;            //视频的路径
	/**
	 * Set in parseData from the nav entry whose action is "play"; when several entries have that
	 * action, the last one wins.
	 */
	private String vp_Pdf_File;       // 当前播放视频对应的pdf路径
	private Course mCourse;
	private Scorm mScorm;
	/**
	 * Equal to vp_pdf_index after parseData; onResume compares the two before resuming playback.
	 */
	private int menuIndex;            //设置课程目录菜单点击前的pdfindex
	/**
	 * Position of the selected document in the other-documents list; reset to 0 each time a new
	 * list is shown.
	 */
	public int index = 0;            //其他课件的选择点击项
	private int vp_pdf_index;         //视频对应的pdfindex
    private Timer updateDurationTimer;   //刷新时长的定时器
    private TimerTask updateDurationTask ;  //刷新时长的定时任务
	private ViewPagerPdfAdapter mPagerAdapter;
	private PdfListViewAdapter otherPdfListAdapter;
	private List<CourseMenu> parserOutline = new ArrayList<CourseMenu>();
	/**
	 * Slide start times as text; DateUtil.getTime turns entry i into the second at which PDF page
	 * i begins.
	 */
	private List<String> parserTime = new ArrayList<String>();
	private List<CourseNav> parsertitle = new ArrayList<CourseNav>();
	
	private   float density;	
	/**
	 * Static, so the value outlives this activity; onDestroy resets it to 0 and mChildPosition to
	 * -1, where -1 means no child is selected.
	 */
	public static int mGroupPosition; //记录当前选中项
	public static int mChildPosition = -1; //记录当前选中项
	
	protected int current_video_time=0;       //左右控制控制时间,当前视频时间（目录中点击得到的时间）
	/**
	 * Held in milliseconds, as returned by getCurrentPosition, and passed to seekTo unchanged.
	 */
	protected int videoPosition = 0;    //当前播放的视频的位置(pdf和视频切换中)
	private int volume;

	/**
	 * Last ViewPager scroll state; setPdfPage moves the pager only while this is 0 (idle).
	 */
	protected int mPagerState;
	protected int mCurrentPdfPage;
	private boolean IsPDFFull = false;//标记内容PDF是否全屏
	private boolean IsVideoFull = false;// 标记视频是否全屏
	/**
	 * True while the user drives the pager, by dragging or with the previous and next buttons; the
	 * Handler clears it 3 seconds after a tick sees it set.
	 */
	protected boolean isFromUser;
	private Timer timer;         //记录进度的定时器
	private TimerTask videoProgressTask;//记录进度的定时任务
	/**
	 * Position in seconds to resume from on the next play press; -1 means no position is pending.
	 */
	private int seekbar_video = -1;   //seekbar播放进度
	/**
	 * Set by outline clicks so the next progress tick skips setElvSelected and keeps the clicked
	 * item selected.
	 */
	private boolean flag_outline;//标记课程目录点击事件，true表示点击

	private SharedPreferences.Editor editor;
	private int maxVolume;
	private int studywidth; //scorm视频的宽
	private int studyheight;//scorm视频的高
	/**
	 * Sizes of left_fragment, videoLayout and rl_video_layout captured just before full-screen
	 * video, so showNormalVideo can put them back.
	 */
	private int width1,height1,width2,height2,width3,height3; //记录视频切换全屏前的宽高
	/**
	 * pdfWidth to listViewWidth are recorded on the first layout pass and used to restore the
	 * normal PDF size; study is the index of the nav entry shown, or -1 while a non-play document
	 * is open.
	 */
	private int pdfWidth,pdfHeight,listViewHeight,listViewWidth,study=0; //非全屏阅读宽高
	/**
	 * Seconds studied so far; starts from the stored session time and grows by one for each second
	 * the video plays.
	 */
	private int study_duration ;      //记录学习时长
	private ELVMenuAdapter elvAdapter;   //课程目录适配器

	/**
	 * Timer tasks run on background threads, so they post here to touch views on the main thread:
	 * 0 is a progress tick, 7 clears isFromUser, 21 hides the controller, 23 dismisses the loading
	 * dialog and 24 hides the page number.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {       
			super.handleMessage(msg);
			switch (msg.what) {
				// 刷新播放进度
				case 0:
					// Both values are whole seconds, matching the seekbar's unit.
					int total = mVideoView.getDuration()/1000;  //获取得到总的时间
					int current = mVideoView.getCurrentPosition()/1000;

				 	//设置SeekBar的属性值
				 	if(sb_video_progress.getMax() != total){				 	    			 	
				 		sb_video_progress.setMax(total);
				 		// For total 3725 seconds: temp is 62, second 5, minute 2 and hour 1, so
				 		// the label reads "01:02:05".
				 		int temp = total/60;
						int second = total%60;
						int minute = temp%60;
						int hour = temp/60;
						tv_video_duration.setText(String.format("%02d:%02d:%02d", hour,minute,second));
				 	
				 	}
				 	
				 	sb_video_progress.setProgress(current);
				 	
				 	int temp = current/60;
					int second = current%60;
					int minute = temp%60;
					int hour = temp/60;
					
					tv_video_progress.setText(String.format("%02d:%02d:%02d", hour,minute,second));
					
					// A fresh daemon Timer each tick; it is cancelled at once when the user is not
					// driving the pager, and otherwise carries the delayed reset of isFromUser.
					Timer timer = new Timer(true);
					// Right after an outline click the clicked item stays selected for one tick;
					// flag_outline is cleared at the end of this case.
					if(!flag_outline){
					setElvSelected(current);}
					if(!isFromUser ){  //onPageScroll触发
						
						timer.cancel();
			
						// Walks consecutive pairs of slide times to find the slide that contains
						// the current second. With times 0, 30 and 90, second 45 matches pair 1
						// and shows page 1; second 100 fails every range, but at the last pair (i
						// == 1) it is at or past 90, so page 2 is shown. With fewer than two
						// times, no page is chosen.
						for(int i=0;i<parserTime.size()-1;i++){
							
							int temp1=DateUtil.getTime(parserTime.get(i));
							int temp2=DateUtil.getTime(parserTime.get(i + 1));

							// A slide matches only if it ends after current_video_time, the
							// seconds of the last outline click (0 after a seekbar drag).
							if(current>=temp1  && current<temp2 &&  temp2>current_video_time){
								setPdfPage(i);//设置PDF页面
								break;
							}
							else if(i==parserTime.size()-2 && (current>=temp2)){
								setPdfPage(i+1);//设置PDF页面
								break;
							}
						}
						
					}
					// While the user is paging, isFromUser is cleared 3 seconds later, so ticks in
					// that window do not pull the pager back to the video's slide.
					if(isFromUser){
						timer.schedule(new TimerTask() {
							
							@Override
							public void run() {
								handler.sendEmptyMessage(7);	
							}
						}, 3000);//延迟3秒执行
						
					}
					flag_outline=false;
					break;
				case 7:
					isFromUser=false;
				
					break;
				//隐藏控制器
				 case 21:
					mediaControler.setVisibility(View.GONE);    //隐藏控制栏
					mediaControlerTitle.setVisibility(View.GONE); //隐藏标题控制栏
				 	break;
				//隐藏分页
				 case 24:
					tvPdfFullPage.setVisibility(View.GONE); // 隐藏全屏页面，分页数据
					tvPdfPage.setVisibility(View.GONE);      //隐藏非全屏幕分页数据
					break;
				//加载框的消失
				 case 23:
					videoLoadingDialog.dismiss();     //隐藏scorm视频加载框
					break;
			}

		}
	};
	
	/**
	 * The init calls run in this order because the nav bar, outline and pager read the lists that
	 * parseData fills, and the timers that initStudyRecord and initVideoView create are scheduled
	 * later, in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study);
		ViewUtils.inject(this);
		// sp comes from BaseActivity; the editor is used to save the chosen resolution.
		editor = sp.edit();
		density=getResources().getDisplayMetrics().density;
		
		// The extras are read under the keys "course" and "scrom"; the rest of setup expects both
		// to be present.
		mCourse = (Course) getIntent().getSerializableExtra("course");
		mScorm = (Scorm) getIntent().getSerializableExtra("scrom");
		//从课程目录中获取文件名称
		String cover_url = mScorm.getSco_url();
		courseFile = cover_url.split("/")[0];
	    //各种初始化工作
		mediaControlerTitle.setVisibility(View.GONE);
		tv_title_name.setText(mScorm.getSco_name()); 
		parseData();	         //解析数据	
		initStudyRecord();       //学习记录相关初始化
		initBackgroupImage();    //初始化scorm布景
		initNavBar();            //课程目录相关初始化
		initOutLine();           //放在此处是因为先给parserOutline赋值才能有outline
		// Exceptions thrown while opening the lesson PDF are printed, and setup goes on with the
		// video.
		try {
			initContentPdf();        //课程内容中的PDF初始化
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The loading dialog is shown here and dismissed in onPrepared once the video is ready.
		initVideoLoadingDialog();//视频加载框初始化
		initVideoView();
		initVlume();            //音量调节
		radioGroupCheckedChange(); //分辨率选择
		
		
	}
	
	/**
	 * updateProgress builds and schedules new timer tasks on each resume, because onPause
	 * cancelled the previous ones.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateProgress();       //重新布置定时器刷新时长     
	    // Only when a play entry is shown; while another document is open (study == -1), playback
	    // is left alone.
	    if (study!=-1) {
			videoLoadingDialog.show();         //添加等待对话框
			// When a position was saved, setPlay(0) resumes from videoPosition; otherwise the
			// video stays paused.
			if (vp_pdf_index == menuIndex && videoPosition != 0) {     //判断当前是否为同一个页面
				setPlay(0);          //设置播放
			} else{
				mVideoView.pause();
			}	
		}
	    
        setVideoStatus();
	}
	/**
	 * Stores the position in seconds as the lesson location, stamped with the current time; a
	 * position of 0 is not written, so a stored location is not reset to the start.
	 */
	private void updateStudyProgress() {
	//更新记录
		int lesson_location = mVideoView.getCurrentPosition()/1000;
		String completedDatetime = DateUtil.getCurrentTime();
		if (lesson_location!=0) {
			dbHelper.updateScormJL(lesson_location, completedDatetime, mScorm.getSco_id());			
		}
			
		
	}
	/**
	 * Saves the position from whichever video view is on screen, so onResume and onPrepared can
	 * continue from it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		//保存当前视频播放时间
		if(mVideoView.isShown()){
			videoPosition = mVideoView.getCurrentPosition();
		}else if(videoViewFull.isShown()){
			videoPosition = videoViewFull.getCurrentPosition();
		}
		updateStudyProgress();    //更新学习记录
		// Both tasks are cancelled here and rebuilt in onResume. The Timer objects themselves stay
		// alive until onDestroy.
		updateDurationTask.cancel();  //取消定时器和任务
		videoProgressTask.cancel();
		videoLoadingDialog.dismiss();
		}

	/**
	 * Stops both timers and frees every opened document; the static outline selection is reset so
	 * the next visit starts with nothing selected.
	 */
	@Override
	protected void onDestroy() { 
		super.onDestroy(); 		
		videoPosition = 0;
		mGroupPosition = 0;
        mChildPosition = -1;
        if(updateDurationTimer!=null){
        	updateDurationTimer.cancel();
        }
        if(timer!=null){
        	timer.cancel();
        }
        // The current core is skipped here and freed just below, so no document is destroyed
        // twice.
        for (MuPDFCore opened : openedCores) {
        	if (opened != core) {
        		opened.onDestroy();
        	}
        }
        openedCores.clear();
        if(core!=null){
        	core.onDestroy();
        	core = null;
        }
	}
	/**
	 * 解析菜单数据
	 */
	public void parseData() {		
		//根据课件的文件名称进行解析
		// 课程目录 解析
		parserOutline = parse.parserOutline(MyApplication.getCoursePathDir(
				mCourse.getCourse_no(), mScorm.getSco_url().split("/")[0]) + "/data.xml");
		// 视频和课件对应的pdf界面时间 解析
		parserTime = parse.parserTime(MyApplication.getCoursePathDir(
				mCourse.getCourse_no(), mScorm.getSco_url().split("/")[0]) + "/data.xml");
		// 课程形式目录(授课,练习题等)
		parsertitle = parse.parsertitle(MyApplication.getCoursePathDir(
				mCourse.getCourse_no(), mScorm.getSco_url().split("/")[0]) + "/course.xml");
		//scorm 的课件列表进行匹配
		
		for (int i = 0; i < parsertitle.size(); i++) {
			// Records the play entry's index and the path of its slide PDF inside the course
			// folder.
			if (parsertitle.get(i).getAction().equals("play")) {
				vp_pdf_index=i;
				menuIndex=vp_pdf_index;
				String srcname=parsertitle.get(i).getSrc();
				vp_Pdf_File=MyApplication.getCoursePathDir(mCourse.getCourse_no(), courseFile)
						+ "/"+srcname;
			}
			// Entries whose src is "exit" are dropped from the nav list; i-- keeps the element
			// that moves into slot i from being skipped.
			if(parsertitle.get(i).getSrc().equals("exit") ){
				  parsertitle.remove(i);
				  i--;
			}
			
		}

	}
	
	/**
	 * Creates updateDurationTimer, which updateProgress schedules on later, and adds one to the
	 * stored study count each time the screen opens.
	 */
	private void initStudyRecord(){
		updateDurationTimer = new Timer();        //开辟定时器更新播放时长
		study_duration = mScorm.getSession_time(); //获取时长		
		int learn_times = mScorm.getLearn_times()+1;    //课程学习次数加一
		//更新学习次数操作
		dbHelper.updateScorm(mScorm.getCourse_sco_id(), learn_times);
	}
	/**
	 * Uses the first ".jpg" file that listFiles returns from the course folder as the background,
	 * then sizes the study area from the screen height.
	 */
	private void initBackgroupImage() {
		String courseDir = MyApplication.getCoursePathDir(mCourse.getCourse_no(), courseFile);   //获取课程路径
		File file = new File(courseDir);
		String imagePath = null;
		File[] f = file.listFiles();//获取目录下的所有文件或文件
		
		for (int i = 0; i < f.length; i++) {
			if (f[i].isFile()) {
				if (f[i].getAbsolutePath().endsWith(".jpg")) {
					imagePath = f[i].getAbsolutePath();		//获取图片的路径
					break;
				}
			}
		}
		Drawable bitmapDrawable = Drawable.createFromPath(imagePath);	
		studyLayout.setBackgroundDrawable(bitmapDrawable);
		//根据屏幕的适配
		int screenHeight =  MyApplication.getHeight();
		
		// The study area is the screen height less 45 dp, with width = height / 0.6865; for an 800
		// px screen at density 1.5 that is 732 by 1066.
		studyheight = (int) (screenHeight-45*density);
		studywidth = (int) (studyheight/0.6865);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(studywidth,studyheight);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		studyLayout.setLayoutParams(params);
	}
	
	/**
	 * Builds one nav button per parsertitle entry; all of them are kept in view_list so a click
	 * can recolour the whole bar.
	 */
	private void initNavBar(){
		final ArrayList<View> view_list = new ArrayList<View>();
		
		for (int i = 0; i < parsertitle.size(); i++) {
			//inflate 对于此视图和父级视图的RESOURCE_ID参数
			View inflate = LayoutInflater.from(ctx).inflate(R.layout.study_nav_bar, null);
			final TextView tv = (TextView) inflate.findViewById(R.id.nav_name);
			RelativeLayout rl_nav = (RelativeLayout) inflate.findViewById(R.id.rl_nav);
			view_list.add(inflate);
			// UIs.getScreentSize below 7 gives the nav buttons fixed pixel sizes in place of
			// wrap_content.
			if (UIs.getScreentSize(this)<7) {
				rl_nav.setLayoutParams(new LinearLayout.LayoutParams(105, 40));
			}
			
			final String action=parsertitle.get(i).getAction();
			final int indexView = i;
			tv.setText(parsertitle.get(i).getName());
			// The play entry starts highlighted in yellow and becomes the current study index.
			if (action.equals("play")) {
				study=i;
				tv.setTextColor(getResources().getColor(R.color.yel));		
			}else {
				tv.setTextColor(getResources().getColor(R.color.white));
			}
			RelativeLayout.LayoutParams navParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams btParams;
			if (UIs.getScreentSize(this)<7) {
				 btParams = new LinearLayout.LayoutParams(110, 40);
			}else {
				 btParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
						
			final int count = parsertitle.size();
			// Margins are set only for 3 or 5 entries; other counts keep zero margins. The
			// container's params are set in every pass, so the last pass decides them.
			switch (count) {
				case 3:
					navParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.study_nav_menu1_margin_left),
							getResources().getDimensionPixelOffset(R.dimen.study_nav_menu_margin_top), 0,0);
					btParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.study_nav_bt_margin_left),
							0, 0,0);
					break;
				case 5:
					navParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.study_nav_menu_margin_left),
							getResources().getDimensionPixelOffset(R.dimen.study_nav_menu_margin_top), 0,0);
					break;
			}
			
			inflate.setLayoutParams(btParams);
			nav_layout.setLayoutParams(navParams);
			nav_layout.addView(inflate);   //给容器添加nav_layout
			
			rl_nav.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Turns every button white, then highlights the clicked one.
					for (View view : view_list) {
						TextView tv = (TextView) view.findViewById(R.id.nav_name);
						tv.setTextColor(getResources().getColor(R.color.white));
					}
					tv.setTextColor(getResources().getColor(R.color.yel));
					
					// A play entry restores the video and slides; any other entry hides them, sets
					// study to -1 and opens the first document in that entry's child list.
					if (action.equals("play")) {
						
						study=indexView;
						showVideoAndPdfLayout(); 
						setVideoStatus();
						
						if (elvAdapter!=null) {
							elvAdapter.notifyDataSetChanged();
						}
						
					} else {
						study=-1;
						List<CourseNavchild> list = parsertitle.get(indexView).getList(); //new list
						hideVideoAndPdfLayout();     //视频和课程隐藏
						initOtherOutline(list);   //其他文件课程目录相关初始化
						String srcname=list.get(0).getSrc();   //获取文件名
						openOtherPdf(srcname);             //根据文件名进行打开操作
					}
				}

			});
			
		}
	}
	/**
	 * 隐藏scorm视频和pdf文件
	 */
	private void hideVideoAndPdfLayout(){
		videoPosition = mVideoView.getCurrentPosition();//保存当前视频播放时间
		mVideoView.pause();
		videoLayout.setVisibility(View.GONE);
		ll_bottom.setVisibility(View.GONE);
		elv_outline.setVisibility(View.GONE);//scorm课程目录列表
		mPagerPDF.setVisibility(View.GONE);
		outListView.setVisibility(View.VISIBLE);//其他课件目录列表
		mListPDFOther.setVisibility(View.VISIBLE);
		llPdfLoading.setVisibility(View.VISIBLE);
		ivEnterFull.setVisibility(View.VISIBLE);//阅读模式全屏按钮
	}
	/**
	 * 点击播放按钮后，显示显示PDF和视频
	 */
	private void showVideoAndPdfLayout(){
		if (netWorkUtil.isMPNetwork()==1) {
			mVideoView.start();

		}else {
			
			if (dbHelper.isDownloadHave(mScorm.getCourse_sco_id())) {
				mVideoView.start();
			} else {
				mVideoView.pause();
			}
			
		}
		
		videoLayout.setVisibility(View.VISIBLE);
		ll_bottom.setVisibility(View.VISIBLE);
		mPagerPDF.setVisibility(View.VISIBLE);
		elv_outline.setVisibility(View.VISIBLE);
		mListPDFOther.setVisibility(View.GONE);
		llPdfLoading.setVisibility(View.GONE);
		outListView.setVisibility(View.GONE);
		tvPdfPage.setVisibility(View.GONE);
	}
	/**
	 * Shows the documents of one nav entry; a click on the already selected row does nothing, and
	 * any other row highlights and opens its document.
	 */
	private void initOtherOutline(final List<CourseNavchild> list){
		index = 0;
		final OtherPdfAdapter otherPdfAdapter = new OtherPdfAdapter(this, list);
		outListView.setAdapter(otherPdfAdapter);
		outListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		   
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (index!=position){
				index = position;
				otherPdfAdapter.refresh(index);
				String srcname=list.get(index).getSrc();
				openOtherPdf(srcname);  //打开对应的PDF文件
				}
			}
		});
		
	}
	/**
	 * 打开其他形式的文件
	 * @param srcname
	 */
	private void openOtherPdf(String srcname){
		
		String OtherPdfFile= MyApplication.getCoursePathDir(mCourse.getCourse_no(), courseFile)+ "/"+srcname;
	
		try {
			// The new core replaces the field but stays listed in openedCores, so onDestroy still
			// frees it after the next document replaces it.
			core=new MuPDFCore(this,OtherPdfFile);
			openedCores.add(core);
		} catch (Exception e) {
			e.printStackTrace();
			// When opening fails, the list is emptied, the loading view hidden and a toast shown.
			mListPDFOther.setAdapter(null);
			llPdfLoading.setVisibility(View.GONE);
			UIs.showToast(ctx, R.string.cannot_open_document, Toast.LENGTH_SHORT);
			return;
		}
		
		otherPdfListAdapter=new PdfListViewAdapter(core,pdfLayout,this,llPdfLoading);
		mListPDFOther.setAdapter(otherPdfListAdapter);
		// Records the list size on the first layout pass only, so showNormalPdf can restore it
		// after full screen.
		pdfLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean isFirst=true;
			@Override
			public void onGlobalLayout() {
				if(isFirst){
					isFirst=false;
					listViewWidth = mListPDFOther.getWidth();
					listViewHeight = mListPDFOther.getHeight();
				
				}
			}
		});
		mListPDFOther.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The page label shows while the user drags and hides 4 seconds after scrolling
				// stops; a new drag cancels the pending hide.
				switch (scrollState) {
					case SCROLL_STATE_TOUCH_SCROLL:
						tvPdfPage.setVisibility(View.VISIBLE);
						if (handler.hasMessages(24)) {
							handler.removeMessages(24);
						}
						break;
	
					case SCROLL_STATE_IDLE:	
						handler.sendEmptyMessageDelayed(24, 4000);
							break;
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
					
					// The label is 1-based: the first row of 12 shows "1/12".
					tvPdfPage.setText((firstVisibleItem+1)+"/"+totalItemCount);
					mCurrentPdfPage = firstVisibleItem;
				}
		});
	}
	/**
	 * 初始化课程目录Elv
	 */
	private void initOutLine(){
		elvAdapter = new ELVMenuAdapter(mInflater, parserOutline);
		elv_outline.setAdapter(elvAdapter);
		elv_outline.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {		
						@Override
						public boolean onGroupClick(ExpandableListView parent, View v,
								int groupPosition, long id) {
							mGroupPosition = groupPosition;
							mChildPosition = -1;
							flag_outline=true;   
							int videoStart = DateUtil.getTime(parserOutline.get(groupPosition).getPos());
							current_video_time=videoStart;		
							mVideoView.seekTo(videoStart*1000); //设置视频播放到点击位置
								if (netWorkUtil.isMPNetwork()==1) {
									mVideoView.start();
				
								}else {
									if (dbHelper.isDownloadHave(mScorm.getCourse_sco_id())) {
										mVideoView.start();
									} else {
										mVideoView.pause();
									}
									
								}										
							elvAdapter.notifyDataSetChanged();
							return false;
						}
					
				});
		elv_outline.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition, long id) {
						mGroupPosition=groupPosition;
						mChildPosition=childPosition;
						flag_outline=true;
						int currentTime = DateUtil.getTime(parserOutline		
								.get(groupPosition).getMenu().get(childPosition).getPos());
						current_video_time=currentTime;	
						mVideoView.seekTo(currentTime * 1000);
						
						if (netWorkUtil.isMPNetwork()==1) {
							mVideoView.start();
						} else{
							if (dbHelper.isDownloadHave(mScorm.getCourse_sco_id())) {
								mVideoView.start();
							} else {
								mVideoView.pause();
							}						
						}	
						elvAdapter.notifyDataSetChanged();
						return false;
					}
				});
		
			}		
		/**
		 * 页面正确显示出来的前提是，pdf文件路径传递正确
		 * pdf文件初始化,课程内容列表
		 * @throws Exception 
		 */
		private void initContentPdf() throws Exception{
			core=getPdfCore(vp_Pdf_File);			
			if(core!=null && core.countPages()==0)
			{
				core=null;
			}
			if (core==null) {
				AlertDialog alert = new AlertDialog.Builder(this).create();
				alert.setTitle(R.string.cannot_open_document);
				alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.confirm),new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			alert.show();
			return;
			}
			//获取当前PDF文件用于set视频进度条时间
			current_PageNum.setText("1");
			total_PageNum.setText(core.countPages()+"");
			
			mPagerAdapter = new ViewPagerPdfAdapter(this, mInflater, core);
			mPagerPDF.setAdapter(mPagerAdapter);
			mPagerPDF.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					mPagerState=state;
					// State 1 is ViewPager's dragging state, so only a finger drag marks the
					// change as user-driven.
					if(state==1){  //滑动ViewPager
						isFromUser=true;
					}
				}

				@Override
				public void onPageSelected(int position) {
					
					// A user-driven page change seeks the video to that slide's start time;
					// changes made by setPdfPage happen with isFromUser false and do not seek.
					if(isFromUser){    	
					int currentTime = DateUtil.getTime(parserTime.get(position));
					
					mVideoView.seekTo(currentTime*1000); //设置PDF页面播放到视频对应的位置
						
					if (netWorkUtil.isMPNetwork()==1) {
						mVideoView.start();

					}else {
						if (dbHelper.isDownloadHave(mScorm.getCourse_sco_id())) {
							mVideoView.start();
						} else {
							mVideoView.pause();
						}
					}
					isFromUser=false;
				}
				current_PageNum.setText(""+(position+1));  //显示当前PDF页面
				
				}
				
			});
			
			//缩放，PDF文件适应布局大小
			PointF pdfActualSize=core.getPageSize(0);
			final float ratio=(float)pdfActualSize.y/pdfActualSize.x*100;
			pdfLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				boolean isFirst=true;
				@Override
				public void onGlobalLayout() {
					if(isFirst){
						isFirst=false;
						pdfWidth=pdfLayout.getWidth();
						pdfHeight=pdfLayout.getHeight();
						//配套工具条高度
						int barHeight = ll_bottom.getHeight();
					 
						Log.e("tag", Math.abs(ratio-100f*3/4) +"*"+(pdfHeight-pdfWidth*3/4-barHeight/2));
						//PDF根据直接与屏幕的高度来适应显示，避免顶部的间隙
						//控制配套工具条的宽高与pdf档比相适应，并占据剩余的高度
								if (Math.abs(ratio-100f*3/4)<2) {
									int pdfheigth=pdfWidth*3/4;
									LinearLayout.LayoutParams mLayoutParams=new LinearLayout.LayoutParams(pdfWidth, pdfheigth);
									//中间层，自适应
									mPagerPDF.setLayoutParams(mLayoutParams);
									tv_copyright.setVisibility(View.VISIBLE);
									LinearLayout.LayoutParams mLayoutParams2=new LinearLayout.LayoutParams(pdfWidth, pdfHeight-pdfheigth-barHeight/2);
									tv_copyright.setLayoutParams(mLayoutParams2);
								}

					}

				
			}
		});

	}
	
	/**
	 * 得到当前pdf文件的核心实例
	 * @param fileNameString
	 * @return
	 * @throws Exception
	 */
	private MuPDFCore getPdfCore(String fileNameString) throws Exception {
		String mFileName="";
		int index = fileNameString.lastIndexOf('/');
		if(index == -1){
			mFileName = fileNameString;
		}else{
			mFileName = fileNameString.substring(index+1);
		}
		mFileName=new String(mFileName);
		core=new MuPDFCore(this,fileNameString);
		openedCores.add(core);
		if (core!=null&& core.countPages() == 0) 
			{
			core = null;
		}
	
		return core;
	}
	
	/**
	 * The dialog can be closed with the back key but not by touching outside it, and is shown at
	 * once.
	 */
	private void initVideoLoadingDialog(){
		videoLoadingDialog = new Dialog(this,R.style.mydialog);
		videoLoadingDialog.setContentView(R.layout.dialog_video_loading);
		videoLoadingDialog.setCancelable(true);//表示用户点击后退按钮可以取消对话框 
		videoLoadingDialog.setCanceledOnTouchOutside(false);
		videoLoadingDialog.show();
	}
	
	
	/**
	 * 设置音量
	 */
	private void initVlume(){
		am = (AudioManager) getSystemService(AUDIO_SERVICE);
		maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		sb_volume_bottom.setMax(maxVolume);
		sb_volume_bottom.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));  //seekbar显示当前的音量
		sb_volume_bottom.setOnSeekBarChangeListener(this);
		
	}
	
	
	/**
	 * videoview初始化
	 * 根据是否下载了该课件来决定视频播放路径，并设置播放相关的监听
	 */
	private void initVideoView(){
		//根据是否下载了该课件来决定视频的播放路径
		
		if (dbHelper.DownloadStatus(mScorm.getCourse_sco_id())==5) {  //已下载
			videoPath = MyApplication.getCoursePathDir(mCourse.getCourse_no(), courseFile)
					+ "/"+1+".mp4";     //从本地路径走
		} else {
			
			//从网络获取数据，
				videoPath = "http://video-host.example/mobilecourse/" + mCourse.getCourse_no() + "/"+ courseFile + "/"
						+1 + ".mp4";
		}
		
		// The progress timer is created here and scheduled only in updateProgress, so onResume
		// must follow this.
		timer = new Timer();  //创建定时器，记录视频播放进度
		mVideoView.setVideoURI(Uri.parse(videoPath));  //设置视频播放路径
		mVideoView.start(); 
		
		//拖动进度条调节进度
		sb_video_progress.setOnSeekBarChangeListener(StudyCourseActivity.this);
		
		//视图界面点击，特别对于播放控制器的显示
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				showController();
				return false;
			}
		});
		//播放准备，设置很多属性
				mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mp) {
						
						if (videoLayout.isShown()) {
							
							if (videoPosition != 0) {
								mVideoView.seekTo(videoPosition);
							} else {
								int position = mScorm.getLesson_location();
								mVideoView.seekTo(position * 1000);
							}
								if (netWorkUtil.isMPNetwork()==1) {
									mVideoView.start();

								}else {
									if (dbHelper.isDownloadHave(mScorm.getCourse_sco_id())) {
										mVideoView.start();
									} else {
										mVideoView.pause();
									}
									
								}
						}
						setVideoStatus();
						videoLoadingDialog.dismiss();
					}
				});
				//播放过程中的错误
				mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						//视频播放错误
						showVideoErrDialog();
						
						// Returning false means MediaPlayer also calls the completion listener
						// after this error.
						return false;
					}
				});
				
				mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						setVideoStatus();
					}
				});
		
	}
	
	/**
	 * 根据playing实现不同的图片显示
	 */
	
	public void setVideoStatus(){
		if (mVideoView.isPlaying()) {
			bt_play .setImageResource(R.drawable.btn_pause_blue);
			bt_play_bottom.setImageResource(R.drawable.btn_pause);
		} else {
			
			
			bt_play .setImageResource(R.drawable.btn_play_blue);
			bt_play_bottom.setImageResource(R.drawable.btn_play);
		}
	}
	//播放错误提示
	private void showVideoErrDialog() {
		videoLoadingDialog.dismiss();
		updateDurationTask.cancel();
		videoProgressTask.cancel();
		mVideoView.stopPlayback();
		UIs.callDialogMsgPositiveButton(StudyCourseActivity.this, R.string.video_paly_err, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
	}

	/**
	 * The title bar shows only in full-screen video; removing the pending 21 restarts the 4-second
	 * hide countdown on each touch.
	 */
	public void showController() {
		mediaControler.setVisibility(View.VISIBLE);
		if (IsVideoFull) {
			mediaControlerTitle.setVisibility(View.VISIBLE);
		} else {
			mediaControlerTitle.setVisibility(View.GONE);
		}
		if (handler.hasMessages(21)) {
			handler.removeMessages(21);
		}
		handler.sendEmptyMessageDelayed(21, 4000);
	}
	
	/**
	 * New TimerTask objects are built on each call, since a cancelled task can't be scheduled
	 * again; this needs timer and updateDurationTimer to exist.
	 */
	private void updateProgress() {
 
       //videoPositon 当前视频的位置，task每秒执行一次，每秒更新进度,定时每秒添加数据
	
    	//如果当前视频正在播放-播放器即为正在播放
	videoProgressTask = new TimerTask() {
    		
    		@Override
    		public void run() {
    			// Ticks are posted only while playing, so a paused video leaves the seekbar and
    			// slide where they are.
    			if (mVideoView!=null && mVideoView.isPlaying()) {  //若正在播放的时候
    				handler.sendEmptyMessage(0);
	}
    		}
    	};
		updateDurationTask = new TimerTask(){   //当前播放时间
			@Override
			public void run() {	
				// Runs on the timer thread and writes the grown duration to the database once for
				// each second of playback.
				if (mVideoView!=null && mVideoView.isPlaying()) {
					study_duration++;
					dbHelper.updateCurrentStudyDuration(mScorm.getCourse_sco_id(), study_duration);
				}
			}        		
    	};
    	// The duration task starts after 1 second with fixed delay; the progress task starts at
    	// once at a fixed rate of 1 second.
    	updateDurationTimer.schedule(updateDurationTask, 1000, 1000);
    	timer.scheduleAtFixedRate(videoProgressTask, 0, 1000);//每个1000毫秒执行一次
    }
	
	/**
	 * 课程目录 设置Elv选中状态
	 */
	private void setElvSelected(int temp) {
		
		// 遍历父级菜单
		for (int i = 0; i < parserOutline.size()-1; i++) {	
			int templ = DateUtil.getTime(parserOutline.get(i).getPos());
			int tempLeft = templ;
			int temp2 = DateUtil.getTime(parserOutline.get(i + 1).getPos());
			int tempRight = temp2;
			if (temp >= tempLeft && temp < tempRight){    //如果此时父级位置不正确		
					// 只有当之前点击的位置与要选中的位置不一致时，才进行设置
					if (mGroupPosition != i) {
						mGroupPosition=i;		
					}
					List<CourseMenuChild> mChildMenu = parserOutline.get(mGroupPosition).getMenu();
					if (mChildMenu!=null && mChildMenu.size() > 0) {
						// 遍历子级菜单
						for (int j = 0; j < mChildMenu.size()-1; j++) {
							
							int tempBegin = DateUtil.getTime(mChildMenu.get(j).getPos());
							int tempEnd = DateUtil.getTime(mChildMenu.get(j + 1).getPos());
							if (temp >= tempBegin && temp < tempEnd) {
								mChildPosition = j;
								break;
							}		
							else if (j==mChildMenu.size()-2 &&temp >= tempEnd) {
								mChildPosition = mChildMenu.size()-1;//超出获取视频总时长
		
							}		
						}
					} else {
						mChildPosition = -1;
					}
					break;
				
			} else if (i==parserOutline.size()-2 && temp >= temp2) {
				// 只有当之前点击的位置与要选中的位置不一致时，才进行设置
				if (mGroupPosition != i+1) {
					mGroupPosition = i+1;
					
					
				} 
				
					break;	
				}
			
		}
		// 设置Group的展开或者关闭,已选中有子菜单的Group展开
		if (mGroupPosition >= 0) {
			elv_outline.expandGroup(mGroupPosition, true);// 是否展开选中项
		}
		elvAdapter.notifyDataSetChanged();

	}
	
	/**
	 * Moves the pager only when it is idle and not user-driven, so automatic paging never fights a
	 * drag.
	 */
	private void setPdfPage( int position ) {
		int tempPage = position;
		int currentItem = mPagerPDF.getCurrentItem();
		
		if (tempPage != currentItem ) {
			if (mPagerState==0 && !isFromUser) {        //静止且非用户滑动
				mPagerPDF.setCurrentItem(tempPage,true);
			}
		}

	}
	/**
	 * seekbar_video视频播放控制事件
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		// Only user drags act; setProgress from the tick also calls this method but is ignored.
		if (fromUser) {
			switch (seekBar.getId()) {
				//视频
				case R.id.sb_video_progress:
					// A drag clears the outline selection and current_video_time, so the next tick
					// matches slides from the start, and stores the second for the play button.
					mGroupPosition=-1;
					mChildPosition=-1;
					current_video_time=0;
					seekbar_video = progress;
					// Progress is in seconds: 3725 shows "01:02:05" before the video seeks to
					// 3725000 ms.
					int temp = progress/60;
					int hour = temp/60;
					int second = progress%60;
					int minute = temp%60;
					tv_video_progress.setText(String.format("%02d:%02d:%02d", hour,minute,second));
					mVideoView.seekTo(progress * 1000);
					break;
				//音量
				case R.id.sb_volume:
					setVolumeStatus(progress);
					sb_volume_bottom.setProgress(progress);
					am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Back leaves full-screen PDF first, then full-screen video, and only then finishes. Every key
	 * returns false, so no key is reported as consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (IsPDFFull) {     //如果在阅读模式下，变为非全屏
				IsPDFFull = false;
				showNormalPdf();
				iv_enter_full.setImageResource(R.drawable.full_screen);
			} else if (IsVideoFull) {
				IsVideoFull = false;
				// 变为非全屏，播放已点击工具条，且工具条消失
				showNormalVideo();
				iv_video_enter_full.setImageResource(R.drawable.btn_fullsrc_blue);
			} else {
				finish();
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (currentVolume >= 0) {  
				am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
				setVolumeStatus(currentVolume - 1);
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (currentVolume <= maxVolume) {
				am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
				setVolumeStatus(currentVolume + 1);
			}
			break;
		}
		return false;
	}
	
	/**
	 * 设置音量图片
	 * 不同类型页面的音量seekbar,播放加载
	 */
	private void setVolumeStatus(int volume){
		if (volume <= 0) {
			bt_volume_bottom.setImageResource(R.drawable.btn_volumemin);
		} else {
			bt_volume_bottom.setImageResource(R.drawable.btn_volumemax);
		}
		sb_volume_bottom.setProgress(volume);
		maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		sb_volume_bottom.setMax(maxVolume);
}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {	
	}
	
	/**
	 * xUtils binds these view ids to onclick through this annotation.
	 */
	@OnClick(
			{ 
			R.id.iv_back,R.id.iv_enter_full, R.id.video_back,R.id.ll_resolution,R.id.tv_resolution,
			R.id.iv_pre,R.id.iv_next,R.id.iv_play, R.id.iv_volume,R.id.play,R.id.iv_video_enter_full,
			})
	
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			if(IsPDFFull){     //如果在阅读模式下，变为非全屏
				IsPDFFull=false;
				showNormalPdf();
				iv_enter_full.setImageResource(R.drawable.full_screen);
			}else if (IsVideoFull) {
				IsVideoFull = false;
				showNormalVideo();
				iv_video_enter_full.setImageResource(R.drawable.btn_fullsrc_blue);
			}
			else {
			finish();
			
			}
			
			
			break;
			// 音量键
		case R.id.iv_volume:
			// Mute toggle: a non-zero level is saved in volume before setting 0, and a later press
			// restores that saved level.
			int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (currentVolume != 0) {
				volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				setVolumeStatus(0);   //0表示无音量
			} else {
				am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
				setVolumeStatus(volume);
			}
			break;
			//视频相关--播放按钮
		case R.id.iv_play:
		case R.id.play:
			// Pausing records the second in seekbar_video; the next play press seeks there first
			// and then resets it to -1.
			if (mVideoView.isPlaying()) {
				
				mVideoView.pause();
				seekbar_video = mVideoView.getCurrentPosition() / 1000;   //记录当前的单位为秒
				
			} else {

				if (seekbar_video != -1) {
					mVideoView.seekTo(seekbar_video * 1000);
					seekbar_video = -1;       //seekbar_video复位
				}
							
				if (netWorkUtil.isMPNetwork()==1) {
					mVideoView.start();
				}else {
					if (dbHelper.isDownloadHave(mScorm.getCourse_sco_id())) {
						mVideoView.start();
					} else {
						mVideoView.pause();
					}
					
				}
			}
			
			setVideoStatus();
			break;
			//视频分辨率
		case R.id.ll_resolution:
			ll_resolution.setVisibility(View.GONE);
			break;
		case R.id.tv_resolution:
			ll_resolution.setVisibility(View.VISIBLE);
			break;
//			控制栏上一页 
		case R.id.iv_pre:
			// isFromUser makes onPageSelected seek the video to the new slide; ViewPager keeps the
			// index within its page range.
			isFromUser = true;
			mPagerPDF.setCurrentItem(mPagerPDF.getCurrentItem() - 1, true);
			break;
//			控制栏下一页 
		case R.id.iv_next:
			isFromUser = true;
			mPagerPDF.setCurrentItem(mPagerPDF.getCurrentItem() + 1, true);
			break;
			//PDF非全屏进入全屏
		case R.id.iv_enter_full:	
			// Toggles full-screen reading and swaps the button icon to match.
			if(IsPDFFull){
				IsPDFFull=false;
				showNormalPdf();
				iv_enter_full.setImageResource(R.drawable.full_screen);
				
			}else{
				showFullPdf();
				IsPDFFull=true;
				iv_enter_full.setImageResource(R.drawable.quit_screen);
			
			}
			
			break;
//			视频非全屏进入全屏
		case R.id.iv_video_enter_full:
			if (IsVideoFull) {
				IsVideoFull = false;
				showNormalVideo();
				iv_video_enter_full.setImageResource(R.drawable.btn_fullsrc_blue);
			} else {
				IsVideoFull = true;
				// Sizes are captured before the layout changes, so showNormalVideo can return to
				// them.
				width1=left_fragment.getWidth();
				height1=left_fragment.getHeight();
				width2=videoLayout.getWidth();
				height2=videoLayout.getHeight();
				width3=rl_video_layout.getWidth();
				height3=rl_video_layout.getHeight();
				
				showFullVideo();
				iv_video_enter_full.setImageResource(R.drawable.btn_closesrc_blue);
				
			}
			break;
			//退出全屏
		case R.id.video_back:
			IsVideoFull = false;
			showNormalVideo();
			iv_video_enter_full.setImageResource(R.drawable.btn_fullsrc_blue);
			break;


		default:
			break;
		}
	}
	
	/**
	 * 将pdf从全屏变为非全屏
	 */
	private void showNormalPdf() {
					
		title.setVisibility(View.VISIBLE);
		nav_layout.setVisibility(View.VISIBLE);
		left_fragment.setVisibility(View.VISIBLE);		
		LinearLayout.LayoutParams studLayoutParams=new LinearLayout.LayoutParams(studywidth, studyheight);		

		studLayoutParams.gravity=Gravity.CENTER_HORIZONTAL;
		studyLayout.setLayoutParams(studLayoutParams);
		
		RelativeLayout.LayoutParams pdfLayoutParams=new RelativeLayout.LayoutParams(pdfWidth, pdfHeight);
		pdfLayoutParams.addRule(RelativeLayout.ALIGN_TOP, left_fragment.getId());//根据指定视图的顶部对齐
		pdfLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);// 位于右侧
		// Margins are in raw pixels: 30 on the right, 5 on top.
		pdfLayoutParams.rightMargin = 30;
		pdfLayoutParams.topMargin = 5;
		pdfLayout.setLayoutParams(pdfLayoutParams);
		
		FrameLayout.LayoutParams listParams=new FrameLayout.LayoutParams(listViewWidth, listViewHeight);
		mListPDFOther.setLayoutParams(listParams);

		// Needs openOtherPdf to have run, because otherPdfListAdapter is created there.
		otherPdfListAdapter.refresh(pdfLayout);//刷新Listview的item
	}
	/**
	 * 将pdf从非全屏变为全屏
	 */
	private void showFullPdf() {
		
		title.setVisibility(View.GONE);
		nav_layout.setVisibility(View.GONE);
		left_fragment.setVisibility(View.GONE);
		//设置scorm层为全屏 
		LinearLayout.LayoutParams fullLayout=new LinearLayout.LayoutParams(MyApplication.getWidth(), MyApplication.getHeight());		
		fullLayout.gravity=Gravity.CENTER_HORIZONTAL;
		studyLayout.setLayoutParams(fullLayout);
		
		
		RelativeLayout.LayoutParams pdfLayoutParams=new RelativeLayout.LayoutParams(MyApplication.getWidth(),MyApplication.getHeight());
		pdfLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);// 顶部视图右边对齐
		pdfLayout.setLayoutParams(pdfLayoutParams);
		
		FrameLayout.LayoutParams listParams=new FrameLayout.LayoutParams(MyApplication.getWidth(), MyApplication.getHeight());
		mListPDFOther.setLayoutParams(listParams);
		
		otherPdfListAdapter.refresh(pdfLayout);//刷新Listview的item
	}
	
	/**
	 * Hides everything except the video, sizes the study area, left panel, video layer and player
	 * to the full screen, and sets a black background.
	 */
	private void showFullVideo() {		
		mediaControlerTitle.setVisibility(View.VISIBLE);
		pdfLayout.setVisibility(View.INVISIBLE);
		ll_bottom.setVisibility(View.INVISIBLE);
		title.setVisibility(View.GONE);
		iv_imageView.setVisibility(View.INVISIBLE);
		nav_layout.setVisibility(View.INVISIBLE);
		elv_outline.setVisibility(View.INVISIBLE);
		tv_resolution.setVisibility(View.GONE);

		LinearLayout.LayoutParams studLayoutParams = new LinearLayout.LayoutParams(MyApplication.getWidth(), MyApplication.getHeight());
		studLayoutParams.gravity = Gravity.CENTER;
		studyLayout.setLayoutParams(studLayoutParams);

		RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(MyApplication.getWidth(),MyApplication.getHeight());
		leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);// 此视图工作区域右边
		left_fragment.setLayoutParams(leftLayoutParams);
		
        videoLayout.setLayoutParams(studLayoutParams);
        videoLayout.setBackgroundColor(getResources().getColor(R.color.black));
        
        RelativeLayout.LayoutParams videoLayoutParams2 = new RelativeLayout.LayoutParams(MyApplication.getWidth(), MyApplication.getHeight());
		videoLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);// 父在视图在中心
		rl_video_layout.setLayoutParams(videoLayoutParams2);	
		
		
	}
	
	/**
	 * 将scorm视频和课程目录从全屏变为非全屏
	 */
	private void showNormalVideo() {
		mediaControlerTitle.setVisibility(View.GONE);
		pdfLayout.setVisibility(View.VISIBLE);
		ll_bottom.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		iv_imageView.setVisibility(View.VISIBLE);
		nav_layout.setVisibility(View.VISIBLE);
		elv_outline.setVisibility(View.VISIBLE);
		tv_resolution.setVisibility(View.GONE);
		//scorm层
		LinearLayout.LayoutParams netLayoutParams = new LinearLayout.LayoutParams(studywidth, studyheight);
		netLayoutParams.gravity=Gravity.CENTER_HORIZONTAL;
		studyLayout.setLayoutParams(netLayoutParams);
		
		//设置scorm内部左右布局
		RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(width1,height1);
		leftLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.left_fragment_margin_left), 
				getResources().getDimensionPixelSize(R.dimen.left_fragment_margin_top), 
				0, getResources().getDimensionPixelSize(R.dimen.left_fragment_margin_bottom));//设置上下左右间距
		left_fragment.setLayoutParams(leftLayoutParams);
		
		//设置scorm内部的上下布局
		LinearLayout.LayoutParams videoLayoutParams = new LinearLayout.LayoutParams(width2, height2);
        videoLayout.setLayoutParams(videoLayoutParams);
        videoLayout.setBackgroundResource(R.drawable.gray);
        //设置scorm内部的播放层
     	RelativeLayout.LayoutParams videoLayoutParams2 = new RelativeLayout.LayoutParams(width3, height3);
     	videoLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);// 父在视图在中心
     	rl_video_layout.setLayoutParams(videoLayoutParams2);	
	}
	
	// 更改视频播放分辨率
	public void radioGroupCheckedChange() {
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				switch (checkedId) {
				case R.id.rb01:

					tv_resolution.setText(rb01.getText().toString());
					ll_resolution.setVisibility(View.GONE);
					editor.putInt("key", 1);
					editor.commit();
					break;

				case R.id.rb02:

					tv_resolution.setText(rb02.getText().toString());
					ll_resolution.setVisibility(View.GONE);
					editor.putInt("key", 2);
					editor.commit();
					break;
					
				case R.id.rb03:

					tv_resolution.setText(rb03.getText().toString());
					ll_resolution.setVisibility(View.GONE);
					editor.putInt("key", 3);
					editor.commit();
					break;

				default:
					break;
				}
			}
		});
	}
	
	
	/**
	 * While streaming from the remote host, playback pauses and a dialog asks: the positive button
	 * resumes and starts waiting downloads, the negative one cancels every active download handler
	 * and sets each course to status 4. In other cases CustomDialogUtil shows its own download
	 * dialog.
	 */
	public void isNet() {
		if (mVideoView.isPlaying() && videoPath.contains("http://video-host.example/mobilecourse/")) {
			mVideoView.pause();
			CustomDialog.Builder builder=new CustomDialog.Builder(this);
			builder.setTitle(R.string.Customdialog_title);
			builder.setMessage(R.string.Customdialog_play);
			builder.setPositiveButton(R.string.Customdialog_rightPlay, 
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MyApplication.setMark(0);
							mVideoView.start();
							// waitDownload->inDownload
							if (dbHelper.isWaitDownload()) {
								downloadManager.onNewDownLoad();
							}
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.Customdialog_left, 
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MyApplication.setMark(0);
							List<Download_Course> oplist = dbHelper.getINTODownloadCourse();
							for (int i = 0; i < oplist.size(); i++) {
								String course_sco_id = oplist.get(i).getCourse_sco_id();
								HttpHandler<File> handler = DownloadCourseManager.downloadHandlers.get(course_sco_id);
								if (handler != null) {
									handler.cancel();
								}
								dbHelper.updateDownloadCourseStatus(course_sco_id, 4);
								dialog.dismiss();
							}
						}
					});
			builder.create().show();
	} else {
	
		CustomDialogUtil.PopDownDialog(context, dbHelper, downloadManager);
		
	}
}
	
	/**
	 * Pauses and shows play icons first. When isMPNetwork returns 1, it seeks and plays at once;
	 * when it returns 2, it asks in a dialog; for any other value it shows a no-network toast and
	 * stays paused.
	 */
	public void setPlay(int mark){
		mVideoView.pause();
		bt_play.setImageResource(R.drawable.btn_play_blue);
		bt_play_bottom.setImageResource(R.drawable.btn_play);
		if (netWorkUtil.isMPNetwork()==1) {
			// mark 0 resumes from videoPosition in ms; any other mark uses videoPosition if set,
			// else the stored scorm time in seconds.
			if (mark == 0) {
				mVideoView.seekTo(videoPosition);
			} else {
				if (videoPosition != 0) {    //videoPosition不为0，继续从当前点播放
				
					mVideoView.seekTo(videoPosition);
				} else {
					int seekbarPosition = dbHelper.getScormTime(mScorm.getCourse_sco_id());
					mVideoView.seekTo(seekbarPosition * 1000);
				}
			}
		
			mVideoView.start();
			
			bt_play.setImageResource(R.drawable.btn_pause_blue);
			bt_play_bottom.setImageResource(R.drawable.btn_pause);
		} else if(netWorkUtil.isMPNetwork()==2){
			CustomDialog.Builder builder=new CustomDialog.Builder(context);
			builder.setTitle(R.string.Customdialog_title);
			builder.setMessage(R.string.Customdialog_play);
			builder.setPositiveButton(R.string.Customdialog_rightPlay, 
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mark == 0) {
								mVideoView.seekTo(videoPosition);
							} else {
								if (videoPosition != 0) {
									mVideoView.seekTo(videoPosition);
								} else {
									int seekbarPosition = dbHelper.getScormTime(mScorm.getCourse_sco_id());
									mVideoView.seekTo(seekbarPosition * 1000);
								}
							}	
							mVideoView.start();
							
							bt_play.setImageResource(R.drawable.btn_pause_blue);
							bt_play_bottom.setImageResource(R.drawable.btn_pause);	
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.Customdialog_left, 
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The negative choice seeks only for mark 0; with any other mark
							// playback starts where the player already is.
							if (mark == 0) {
								mVideoView.seekTo(videoPosition);
							}					
							mVideoView.start();	
							bt_play.setImageResource(R.drawable.btn_pause_blue);
							bt_play_bottom.setImageResource(R.drawable.btn_pause);
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);	
		}
	}
}
