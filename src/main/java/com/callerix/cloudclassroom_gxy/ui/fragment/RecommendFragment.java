/*
 * Builds the recommendation home screen: a per-user recommendation JSON is downloaded by POST into
 * a cache file, and that file is then parsed with Gson to fill a banner ViewPager with dots,
 * course channel sections, subject category sections and a teacher grid. Success, failure and
 * offline startup all end in getFileJson, so the screen is always drawn from whatever the cache
 * file holds. A Timer task posts message 500 every five seconds to the handler, which advances the
 * banner. Touching the banner stops this and lifting the finger restarts it. The notice badge
 * shows the unread count from dbHelper and is refreshed on start, after the notice download and
 * when MainActivity reports its button click.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.RecommendAdapter;
import com.callerix.cloudclassroom_gxy.adapter.RecommendCategoryAdapter;
import com.callerix.cloudclassroom_gxy.adapter.RecommendTeacherAdapter;
import com.callerix.cloudclassroom_gxy.adapter.ViewPagerAdapter;
import com.callerix.cloudclassroom_gxy.bean.Recommend;
import com.callerix.cloudclassroom_gxy.bean.RecommendBig;
import com.callerix.cloudclassroom_gxy.bean.RecommendCourse;
import com.callerix.cloudclassroom_gxy.bean.RecommendSmall;
import com.callerix.cloudclassroom_gxy.bean.RecommendTeacher;
import com.callerix.cloudclassroom_gxy.bean.Recommend_Category;
import com.callerix.cloudclassroom_gxy.bean.Subject;
import com.callerix.cloudclassroom_gxy.bean.Teacher;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.ui.CourseListActivity;
import com.callerix.cloudclassroom_gxy.ui.MainActivity;
import com.callerix.cloudclassroom_gxy.ui.MicroActivity;
import com.callerix.cloudclassroom_gxy.ui.NotificationActivity;
import com.callerix.cloudclassroom_gxy.ui.RecommendSubjectActivity;
import com.callerix.cloudclassroom_gxy.ui.SetActivity;
import com.callerix.cloudclassroom_gxy.ui.TeacherMoreActivity;
import com.callerix.cloudclassroom_gxy.view.BadgeView;
import com.callerix.cloudclassroom_gxy.view.FloatView;
import com.callerix.cloudclassroom_gxy.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecommendFragment extends BaseFragment {

	/**
	 * Host activity captured in onAttach; used as the Context for every inflate, adapter, toast
	 * and Intent, so it must be set before onCreateView runs.
	 */
	private Activity ctx;
	private FloatView floatView;
	private ArrayList<TextView> list;
	@ViewInject(R.id.gv_course)
	MyGridView gv_course;
	@ViewInject(R.id.vp)
	ViewPager mViewPager;
	@ViewInject(R.id.ll_dot)
	LinearLayout ll_dot;
	@ViewInject(R.id.ll_view)
	LinearLayout ll_view;
	@ViewInject(R.id.iv_micro)
	ImageView iv_micro;
	@ViewInject(R.id.iv_more)
	ImageView iv_more;
	@ViewInject(R.id.tv_channel)
	TextView tv_channel_name;
	@ViewInject(R.id.iv_set)
	ImageView iv_set;
	private List<RecommendBig> bigList = new ArrayList<RecommendBig>();
	private List<RecommendSmall> smallList = new ArrayList<RecommendSmall>();
	@ViewInject(R.id.gv_cate_subject)
	MyGridView gv_cate_subject;
	@ViewInject(R.id.ll_cate_view)
	LinearLayout ll_cate_view;
	@ViewInject(R.id.iv_cate_more)
	ImageView iv_cate_more;
	private List<Recommend_Category> CategoryList = new ArrayList<Recommend_Category>();
	@ViewInject(R.id.tv_category_name)
	TextView tv_category_name;
	/**
	 * One dot per banner entry; sized in initHotViewPager before initHotDots fills it, and read by
	 * the page-change listener to recolour dots.
	 */
	private ImageView imageViews[];
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowManagerParams;
	private int width;
	private int height;
	@ViewInject(R.id.gview)
	MyGridView gView;
	@ViewInject(R.id.fl_notice)
	FrameLayout fl_notice;
	@ViewInject(R.id.badgeView)
	BadgeView badgeView;

	@ViewInject(R.id.rl_teacher)
	RelativeLayout rl_teacher;
	@ViewInject(R.id.tv_teacher)
	TextView tv_teacher;
	@ViewInject(R.id.iv_more1)
	ImageView iv_more1;

	/**
	 * Teachers are split by type into the first three lists, and teacher_list is the padded
	 * concatenation shown in gView.
	 */
	private List<Teacher> nosocomial_list, lobby_list, abroad_list, teacher_list;
	private RecommendTeacherAdapter recommendTeacherAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The host must be MainActivity or this cast throws; the registered callback refreshes the
		// badge from the local database.
		super.onCreate(savedInstanceState);
		((MainActivity) getActivity())
				.setButtonClickedListener(new MainActivity.OnButtonClickedListener() {
					public void onclicked() {
						setNotice();
					}
				});
	}

	// 刷新
	@ViewInject(R.id.pull_refresh_scrollview)
	PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView mScrollView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, null);
		// Binds every @ViewInject field found in this layout and the @OnClick handler; the fields
		// stay null until this runs.
		ViewUtils.inject(this, view);
		// Both DownloadJson and getFileJson read this path, so it has to be set before either is
		// called below.
		recommendJson = MyApplication.getUserJsonDir() + "/recommendJson.json";
		mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("");
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (netWorkUtil.isNetworkAvailable()) {
							dialog_loading.show();
							DownloadJson();
						} else {
							UIs.showToast_bottom(ctx,R.string.network_not_available);
						}
						// Ends the pull gesture at once; the download runs on its own thread and
						// dialog_loading shows its progress instead.
						mPullRefreshScrollView.onRefreshComplete();
				}
				});
		// Online: fetch fresh data and the notice list. Offline: draw from the last cached file,
		// if one exists.
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			DownloadJson();
			getNotice();
		}else {
			getFileJson();
			UIs.showToast_bottom(ctx, R.string.network_not_available);
		}
		DisplayMetrics metrics = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		return view;
	}
	private String recommendJson;
	
	/**
	 * Runs the request on a new thread; the response body is written straight to the recommendJson
	 * file rather than returned.
	 */
	private void DownloadJson() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id",user_id);
				params.addBodyParameter("device","2");
				params.addBodyParameter("signature",getSignature());
				// The device, user and signature parameters go in the POST body; getSignature and
				// user_id come from BaseFragment.
				netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
						"http://203.0.113.10:7007/device/recommend.do", recommendJson, params,
								true, new RequestCallBack<File>() {
									@Override
									public void onSuccess(ResponseInfo<File> responseInfo) {
										dialog_loading.dismiss();
										getFileJson();
									}

									@Override
									public void onFailure(HttpException error,String msg) {
										dialog_loading.dismiss();
										// On failure the older cached file, if any, is parsed, so
										// the previous content is shown again instead of an empty
										// screen.
										getFileJson();
									}
								});
					}
				}).start();
	}
	/**
	 * Parses the cached file; an unreadable or non-JSON file and a status other than 1 each
	 * produce only an error toast and leave the current views unchanged.
	 */
	public void getFileJson(){
		String fileJson=FileUtil.ReadTxtFile(recommendJson);
		Gson gson = new Gson();
		// isJson guards Gson so that an empty or partly written file yields null instead of a
		// parse exception.
		Recommend recommend = FileUtil.isJson(fileJson) ? gson.fromJson(fileJson, Recommend.class) : null;
		if(recommend!=null){
			if(recommend.getStatus()!= 1){
				UIs.showToast(ctx,R.string.getdata_err, 0);
			}else{
				// bigList and CategoryList are then replaced by the bean's own lists, which may be
				// null. smallList stays a fresh list and is filled only with sections that have a
				// non-null course list.
				bigList = new ArrayList<RecommendBig>();
				smallList = new ArrayList<RecommendSmall>();
				CategoryList = new ArrayList<Recommend_Category>();
				bigList = recommend.getRecommend_big();
				List<RecommendSmall> recommend_small = recommend
						.getRecommend_small();
				// 名师数据
				RecommendTeacher recommend_teacher = recommend.getRecommend_teacher();
				CategoryList = recommend.getCategory();
				List<Teacher> teacher = recommend_teacher != null ? recommend_teacher.getTeacher() : null;
				for (int i = 0; i < recommend_small.size(); i++) {
					if (recommend_small.get(i).getCourse() != null) {
						smallList.add(recommend_small.get(i));
					}
				}
				// Banner, channels and categories are built before the teacher block, so they
				// still appear when the response has no teacher data.
				intoData();
				if (teacher != null) {
					nosocomial_list = new ArrayList<Teacher>();
					lobby_list = new ArrayList<Teacher>();
					abroad_list = new ArrayList<Teacher>();
					teacher_list = new ArrayList<Teacher>();
					rl_teacher.setVisibility(View.VISIBLE);
					tv_teacher.setText(recommend_teacher.getCategory_name());
					String teacher_type;
					Teacher teacher1;
					// Teachers whose type matches none of the three string resources are left out
					// of the grid.
					for (int i = 0; i < teacher.size(); i++) {
						teacher_type = teacher.get(i).getTeacher_type();
						teacher1 = teacher.get(i);
						if (teacher_type.equals(getResources().getString(R.string.nosocomial))) {
							nosocomial_list.add(teacher1);
						} else if (teacher_type.equals(getResources().getString(R.string.lobby))) {
							lobby_list.add(teacher1);
						} else if (teacher_type.equals(getResources().getString(R.string.abroad))) {
							abroad_list.add(teacher1);
						}
					}
					// Two nulls are appended and the first three entries are taken, so each
					// non-empty group fills exactly three slots: one teacher gives [t, null,
					// null], two give [t1, t2, null], and five give only the first three.
					if (nosocomial_list.size() != 0) {
						nosocomial_list.add(null);
						nosocomial_list.add(null);
						teacher_list.addAll(nosocomial_list.subList(0, 3));
					}
					if (lobby_list.size() != 0) {
						lobby_list.add(null);
						lobby_list.add(null);
						teacher_list.addAll(lobby_list.subList(0, 3));
					}
					if (abroad_list.size() != 0) {
						abroad_list.add(null);
						abroad_list.add(null);
						teacher_list.addAll(abroad_list.subList(0, 3));
					}
					recommendTeacherAdapter = new RecommendTeacherAdapter(ctx,
							teacher_list, 1);
					gView.setAdapter(recommendTeacherAdapter);
					gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							// Padding slots hold null, so taps on them are ignored; type 11 tells
							// CourseListActivity to list this teacher's courses.
							Teacher teacherList = (Teacher) recommendTeacherAdapter.getItem(position);
							if (teacherList != null) {
								Intent intent = new Intent(ctx,CourseListActivity.class);
								intent.putExtra("type", 11);
								intent.putExtra("teacher_id",teacherList.getId());// 老师id
								intent.putExtra("teacher_name",teacherList.getTeacher_name());// 老师名称
								intent.putExtra("name", teacherList.getTeacher_name());
								ctx.startActivity(intent);
							}
						}
					});
				}
			}

		}else{
			UIs.showToast(ctx,R.string.getdata_err, 0);
		}
	}

	public void onStart() {
		super.onStart();
		setNotice();
	}

	/**
	 * recommendJson is non-null only after onCreateView has run. Focus is then moved onto the
	 * ViewPager, after the sections have been added.
	 */
	public void intoData() {
		if (recommendJson!=null) {
			initHotViewPager();
			addChannelView();
			addCategoryView();
			mViewPager.setFocusable(true);
			mViewPager.setFocusableInTouchMode(true);
			mViewPager.requestFocus();
			mViewPager.requestFocusFromTouch();
		} else {
			UIs.showToast(ctx,R.string.dialog_updating_err, 0);
		}
	}

	/**
	 * Page the banner should move to; written by autoSwitch on the timer thread and by
	 * onPageSelected, and read by the handler.
	 */
	private int currentItem;
	private TimerTask task;

	/**
	 * Cleared while a finger is on the banner, so a task that is still running skips the switch.
	 */
	private boolean isContinue = true;
	private Timer timer=new Timer();
	/**
	 * The Handler uses the looper of the thread that creates the fragment; the Timer thread cannot
	 * touch the ViewPager, so it sends message 500 here and the switch is applied on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 500) {
				mViewPager.setCurrentItem(currentItem);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		task = new TimerTask() {
			@Override
			public void run() {
				autoSwitch();
			}
		};
		// First switch after 5 s, then every 5 s; onPause cancels only the task, and the shared
		// Timer lives until onDestroy.
		timer.scheduleAtFixedRate(task, 5000, 5000);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (task != null) {
			task.cancel();
		}
	}

	@OnClick({ R.id.iv_micro, R.id.fl_notice, R.id.iv_set, R.id.iv_more1 })
	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.iv_micro:
			Intent intent_micro = new Intent(ctx, MicroActivity.class);
			intent_micro.putExtra("user_id",user_id);
			startActivity(intent_micro);
			break;
		case R.id.fl_notice:
			Intent intent_notice = new Intent(ctx, NotificationActivity.class);
			intent_notice.putExtra("relation_id",system_uuid);
			startActivity(intent_notice);
			break;
		case R.id.iv_set:
			Intent intent_set = new Intent(ctx, SetActivity.class);
			startActivity(intent_set);
			break;

		case R.id.iv_more1:
			Intent intent_more = new Intent(ctx, TeacherMoreActivity.class);
			startActivity(intent_more);
			break;

		default:
			break;
		}
	}

	@ViewInject(R.id.page_view)
	FrameLayout page_view;
	@ViewInject(R.id.ll_mian)
	LinearLayout ll_mian;

	private void initHotViewPager() {
		int width;
		mViewPager.removeAllViews();
		width = MyApplication.getWidth();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, width / 2);
		// The banner frame is half the screen width tall, giving a 2:1 area; a width of 1080 gives
		// a height of 540.
		page_view.setLayoutParams(layoutParams);
		final int big_size = bigList.size();
		// The array must exist before initHotDots, which writes each dot into it by index.
		imageViews = new ImageView[big_size];
		initHotDots();
		// With no banner entries no adapter is set and no dots are created.
		if (big_size > 0) {
			ViewPagerAdapter vAdapter = new ViewPagerAdapter(ctx, bigList);
			mViewPager.setAdapter(vAdapter);
			mViewPager.setCurrentItem(0);
		}
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Pages may run past the entry count, so the dot is chosen by position % big_size;
				// with 4 entries, page 5 lights dot 1.
				currentItem = position;
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[position % big_size]
							.setImageResource(R.drawable.bg_dot_green);
					if (position % big_size != i) {
						imageViews[i]
								.setImageResource(R.drawable.bg_dot_gray);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// DOWN and MOVE stop auto-switching; UP schedules a new task, so paging resumes 5 s after
		// release.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isContinue = false;
					if (task != null) {
						task.cancel();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					if (task != null) {
						task.cancel();
					}
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					task = new TimerTask() {
						@Override
						public void run() {
							autoSwitch();
						}
					};
					timer.scheduleAtFixedRate(task, 5000, 5000);
					break;

				}
				// Returning false leaves the event unconsumed, so the ViewPager still handles the
				// swipe itself.
				return false;
			}
		});
	}

	/**
	 * 轮播图：初始化广告栏导航点
	 */
	private void initHotDots() {
		ll_dot.removeAllViews();
		for (int i = 0; i < bigList.size(); i++) {
			// 循环加入点点
			ImageView imageView = new ImageView(ctx);
			imageView.setImageResource(R.drawable.bg_dot_gray);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels: 10 px on each side of every dot.
			params.setMargins(10, 0, 10, 0);
			imageView.setLayoutParams(params);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.bg_dot_green);
			} else {
				imageViews[i].setImageResource(R.drawable.bg_dot_gray);
			}
			ll_dot.addView(imageViews[i]);
		}
	}

	/**
	 * Runs on the Timer thread and targets the next page, for example page 2 gives 3. A pending
	 * 500 message is dropped first, so at most one switch waits in the queue.
	 */
	private void autoSwitch() {
		if (isContinue) {
			currentItem = mViewPager.getCurrentItem();
			currentItem += 1;
			if (handler.hasMessages(500)) {
				handler.removeMessages(500);
			}
			handler.sendEmptyMessage(500);// 发送空消息
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the Timer thread; any task scheduled after this point would throw.
		timer.cancel();
	}

	/**
	 * Channel kind passed to RecommendAdapter: 1 new, 2 hot, 3 anything else; kept in a field and
	 * overwritten on each loop pass.
	 */
	private int type;

	/**
	 * Inflates one channel item per smallList entry, each holding a title, a course grid and a
	 * "more" button.
	 */
	private void addChannelView() {
		ll_view.removeAllViews();
		for (int i = 0; i < smallList.size(); i++) {
			View view = LayoutInflater.from(ctx).inflate(
					R.layout.recommend_channel_item, null);
			// Re-injecting onto each new item repoints tv_channel_name, gv_course and iv_more at
			// that item's views, so the lines below configure the item just inflated. After the
			// loop the fields refer to the last item.
			ViewUtils.inject(this, view);
			tv_channel_name.setText(smallList.get(i).getCategory_name());
//			推荐分类：1 新课推荐  2 热播课程推荐 3 精品课程推荐。
			if(smallList.get(i).getCategory_name().equals(getResources().getString(R.string.newCourse))){
				type = 1;
			}else if(smallList.get(i).getCategory_name().equals(getResources().getString(R.string.hotCourse))){
				type = 2;
			}else{
				type = 3;
			}
			List<RecommendCourse> course = smallList.get(i).getCourse();
			final RecommendAdapter recommendAdapter = new RecommendAdapter(ctx, course, type);
			gv_course.setAdapter(recommendAdapter);
			gv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					RecommendCourse recommendCourse = (RecommendCourse) recommendAdapter.getItem(position);
					String subject_ly =  recommendCourse.getCategory();
					int subject_id;
					// A category field listing several ids uses the first one: "12,15" gives 12
					// and "7" gives 7. Anything that is not an integer makes Integer.valueOf
					// throw.
					if(subject_ly.contains(",")){
						subject_id = Integer.valueOf(subject_ly.split(",")[0]);
					}else{
						subject_id = Integer.valueOf(subject_ly);
					}
					Intent intent = new Intent(ctx,CourseListActivity.class);
					intent.putExtra("type", 10);//课程详情
					intent.putExtra("subject_id",subject_id);
					intent.putExtra("courseid",recommendCourse.getCourse_id());
					intent.putExtra("name",recommendCourse.getCategory_name());
					ctx.startActivity(intent);
				}
			});
			iv_more.setVisibility(View.VISIBLE);
			// The loop index is copied to a final local so the click listener can read which
			// section it belongs to.
			final int i1 = i;
			iv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new Intent();
					Intent intent = new Intent(ctx, CourseListActivity.class);//更多课程
					// Names map to list types 5, 6 and 7; a name matching none of them still opens
					// CourseListActivity, but with no type or name extras.
					if (smallList.get(i1).getCategory_name().equals(getResources().getString(R.string.newCourse))) {
						intent.putExtra("type",5);
						intent.putExtra("name", smallList.get(i1).getCategory_name());
					} else if (smallList.get(i1).getCategory_name().equals(getResources().getString(R.string.hotCourse))) {
						intent.putExtra("type",6);
						intent.putExtra("name", smallList.get(i1).getCategory_name());
					} else if (smallList.get(i1).getCategory_name().equals(getResources().getString(R.string.bestCourse))) {
						intent.putExtra("type",7);
						intent.putExtra("name", smallList.get(i1).getCategory_name());
					}
					startActivity(intent);
				}
			});
			ll_view.addView(view);
		}

	}

	private void addCategoryView() {
		ll_cate_view.removeAllViews();
		// The bean may return a null category list, and then this section stays empty.
		if (CategoryList != null) {
			for (int i = 0; i < CategoryList.size(); i++) {
				View view = LayoutInflater.from(ctx).inflate(
						R.layout.recommend_category_item, null);
				// Same re-injection pattern as the channels: the category fields point at this
				// item's views while it is being set up.
				ViewUtils.inject(this, view);
				String category_name = CategoryList.get(i).getCategory_name();
				tv_category_name.setText(category_name);
				List<Subject> subject = CategoryList.get(i).getSubject();
				final RecommendCategoryAdapter CategoryAdapter = new RecommendCategoryAdapter(ctx, subject);
				gv_cate_subject.setAdapter(CategoryAdapter);
				gv_cate_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
								Subject subjectList = (Subject) CategoryAdapter.getItem(position);
								Intent intent = new Intent(ctx, CourseListActivity.class); //首页分类
								intent.putExtra("type",8);
								intent.putExtra("subject_id",subjectList.getId());
								intent.putExtra("name","课程列表");
								ctx.startActivity(intent);
							}
						});
				iv_cate_more.setVisibility(View.VISIBLE);
				final int i1 = i;
				iv_cate_more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new Intent();
						Intent intent = new Intent(ctx, RecommendSubjectActivity.class);
						intent.putExtra("name", CategoryList.get(i1).getCategory_name());
						intent.putExtra("category_id",  CategoryList.get(i1).getCategory_id());
						startActivity(intent);
					}
				});
				ll_cate_view.addView(view);
			}
		}

	}

	/**
	 * Downloads the notice list to notice.json on a new thread, stores it through parse into
	 * dbHelper, then sets the badge from the unread count; a failure leaves the badge unchanged.
	 */
	private void getNotice() {
		final String jsonPath = MyApplication.getUserJsonDir() + "/notice.json";
		// 交给线程下载
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 参数
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id",user_id);
				params.addBodyParameter("signature",getSignature());
				// 下载文件
				netWorkUtil.getHttp().download(
						HttpRequest.HttpMethod.POST,
						"http://203.0.113.10:7007/device/notice.do", jsonPath,
						params,true, true, new RequestCallBack<File>() {
							@Override
							public void onSuccess(
									ResponseInfo<File> responseInfo) {
								parse.parseNotice(jsonPath, dbHelper);
								// 设置消息徽标
								int newNotice = dbHelper.getIntNewNotice(system_uuid);
								if (newNotice > 0) {
									// 设置控件显示
									badgeView.setVisibility(View.VISIBLE);
									badgeView.setText("" + newNotice);
								} else {
									badgeView.setVisibility(View.GONE);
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
	 * Reads only the local database, so it works offline. A count of 0 or less hides the badge,
	 * and 3 shows "3".
	 */
	private void setNotice() {
		int newNotice = dbHelper.getIntNewNotice(system_uuid);
		if (newNotice > 0) {
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setText("" + newNotice);
		} else {
			badgeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sizes a GridView to fit all its rows by reading its requested column count and spacing
	 * through reflection.
	 */
	public void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int column = 0;// 列数

		int horizontalBorderHeight = 0;// 高度

		Class<?> clazz = gridView.getClass();
		try {
			// 利用反射，取得每行显示的个数
			Field column1 = clazz.getDeclaredField("mRequestedNumColumns");
			column1.setAccessible(true);
			column = (Integer) column1.get(gridView);

			// 利用反射，取得横向分割线高度
			Field horizontalSpacing = clazz
					.getDeclaredField("mRequestedHorizontalSpacing");
			horizontalSpacing.setAccessible(true);
			horizontalBorderHeight = (Integer) horizontalSpacing.get(gridView);

		} catch (Exception e) {
			e.printStackTrace();
			horizontalBorderHeight = 0;
		}

		// 决定了总共有几行
		int totalCount = 0;
		// Rows are the item count divided by the column count, rounded up: 7 items in 3 columns
		// give 2 + 1 = 3 rows.
		if (listAdapter.getCount() % column > 0) {
			totalCount = listAdapter.getCount() / column + 1;
		} else {
			totalCount = listAdapter.getCount() / column;
		}

		// 计算总高度
		int totalHeight = 0;
		// Each row's height is taken from item i measured with unspecified size, so items 0 to
		// rows-1 stand in for the rows.
		for (int i = 0; i < totalCount; i++) {
			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Spacing is added between rows only: 3 rows of 100 px with a spacing of 10 give 300 + 10
		// × 2 = 320.
		params.height = totalHeight + horizontalBorderHeight * (totalCount - 1);

		gridView.setLayoutParams(params);
	}
}
