/*
 * Lists a course's comments in a pull-to-refresh list, with a header that either lets the user
 * rate the course or shows the rating they already gave. downloadJson posts the course, the user
 * and a paging cursor, and saves the response to a JSON file. getFileJson then reads that file,
 * fills or extends the list and picks which header panel to show. Tapping the header stars or the
 * edit link opens a popup built by initPopup. submitComment sends the popup's values, and on
 * success the handler switches the header to the saved rating.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.EvaluateAdapter;
import com.callerix.cloudclassroom_gxy.bean.Comment;
import com.callerix.cloudclassroom_gxy.bean.CommentBean;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.ui.CourseDetailOneActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by CourseDetailOneActivity, because onCreate casts the activity and the listeners
 * call its showTitle, hideTitle and setHeight.
 */
public class EvaluateFragment extends BaseFragment {

	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private EvaluateAdapter evaluateAdapter;
	/**
	 * Whole-number score that seeds the popup's stars; it comes from the user's own comment, the
	 * header stars, or a successful submit.
	 */
	private int EvaluateRating;
	/**
	 * Text of the user's comment, prefilled into the popup's edit box; opening the popup from the
	 * header stars clears it first.
	 */
	private String evaluateTV;
	private CourseDetailOneActivity parentActivity;
	private Course mCourse;
	/**
	 * ll_pj is shown when the response has no comment from this user, and ll_mypj with rb when it
	 * has one.
	 */
	LinearLayout ll_pj;
	RelativeLayout ll_mypj;
	RatingBar rb, rb_t;
	TextView tv_edit;
	private LinearLayout ll_main;
	private int courseware_type;
	private String course_no;
	private LayoutInflater mInflater;
	private PopupWindow mPopupWindow;
	private RatingBar rb_pop;
	private EditText et_comment;
	private TextView tv_poptitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Course, course number and courseware type are copied from the host activity's fields.
		parentActivity = (CourseDetailOneActivity) this.getActivity();
		mCourse = parentActivity.mCourse;
		course_no = parentActivity.course_no;
		courseware_type = parentActivity.courseware_type;
		mInflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Bound to the looper of the thread that creates the fragment; message 0 hides ll_pj, shows
	 * ll_mypj and puts the submitted score into rb.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ll_pj.setVisibility(View.GONE);
				ll_mypj.setVisibility(View.VISIBLE);
				rb.setRating(EvaluateRating);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_evaluate, null);
		// Replaces the course taken from the activity in onCreate; both requests read the id of
		// this one.
		mCourse = MyApplication.getmCourse();
		findView(view);
		// Only pulling up from the end is enabled, and it loads the next page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@SuppressLint("NewApi")
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Paging cursor: if the last loaded comment has id 42, comment_id "42" is
						// sent; with an empty list "" is sent, which loads a first page that
						// replaces the list.
						if (list.size() > 0)
							downloadJson(list.get(list.size() - 1).getId() + "");
						else
							downloadJson("");
					}
				});
		evaluateAdapter = new EvaluateAdapter(ctx, list);
		View infoView = infoTitleView();
		// The header is added before setAdapter, as older Android versions require; infoTitleView
		// also binds ll_pj, ll_mypj and rb, which getFileJson uses.
		mListView.addHeaderView(infoView);
		mListView.setAdapter(evaluateAdapter);
		// When offline, getFileJson runs synchronously here, so the header and list must already
		// be set up.
		downloadJson("");
		// While a finger is down, the activity's ScrollView sc is told not to intercept touches so
		// the list scrolls itself; ACTION_UP lets it intercept again, and returning false keeps
		// the list's own handling.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				ScrollView sc = (ScrollView) parentActivity.findViewById(R.id.sc);
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					sc.requestDisallowInterceptTouchEvent(false);
				} else {
					sc.requestDisallowInterceptTouchEvent(true);
				}

				return false;
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// When scrolling stops, the title is shown only if position 0 (the header) is the
				// first visible item.
				case SCROLL_STATE_IDLE: {
					scrollFlag = false;

					if (mListView.getFirstVisiblePosition() == 0) {
						parentActivity.showTitle();
					} else {
						parentActivity.hideTitle();
					}

					break;
				}
				case SCROLL_STATE_TOUCH_SCROLL: {
					scrollFlag = true;
					break;
				}
				case SCROLL_STATE_FLING: {
					scrollFlag = false;
					break;
				}
				default: {
					break;
				}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		return view;
	}

	private boolean scrollFlag = false;
	private int lastVisibleItemPosition = 0;

	/**
	 * Backing data for the adapter; a first-page load replaces it, later pages append to it, and
	 * the pull listener takes its last element as the cursor.
	 */
	private List<Comment> list = new ArrayList<Comment>();
	/**
	 * File the current request writes to; the download callbacks pass it on to getFileJson.
	 */
	private String target;

	private void downloadJson(final String comment_id) {
		// A first page goes to comment.json and later pages to comment1.json, so paging never
		// overwrites the first page that offline loads read back.
		if (TextUtils.isEmpty(comment_id)) {// 如果是首次获取
			target = MyApplication.getUserJsonDir() + "/comment.json";
		} else {
			target = MyApplication.getUserJsonDir() + "/comment1.json";
		}
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					RequestParams params = new RequestParams();
					params.addBodyParameter("course_id", mCourse.getId() + "");
					params.addBodyParameter("comment_id", comment_id);
					params.addBodyParameter("user_id", user_id);
					params.addBodyParameter("signature", getSignature());

					netWorkUtil
							.getHttp()
							.download(
									HttpRequest.HttpMethod.POST,
									"http://203.0.113.10:7007/device/comment!list.do",
									target,
									params,
									true,
									true,
									new RequestCallBack<File>() {
										@Override
										public void onSuccess(ResponseInfo<File> responseInfo) {
											dialog_loading.dismiss();
											// Parses the file the download has just written.
											getFileJson(target, comment_id);
											return;
										}

										@Override
										public void onFailure(HttpException error,
												String msg) {
											dialog_loading.dismiss();
											// The saved file is still read on failure, so content
											// from an earlier request for this page type is shown
											// alongside the toast.
											getFileJson(target, comment_id);
											UIs.showToast_bottom(ctx, R.string.network_not_available); // 无网络连接
										}
									});
				}
			}).start();
		} else {
			// Offline: shows whatever was last saved for this page type.
			getFileJson(target, comment_id);
			UIs.showToast_bottom(ctx, R.string.network_not_available); // 无网络连接
		}
	}

	private Comment mycomment;

	/**
	 * Any JSON syntax error is caught and handled like an empty result, which shows the data-error
	 * toast.
	 */
	protected void getFileJson(String target, String comment_id) {
		String result = FileUtil.ReadTxtFile(target);
		Gson gson = new Gson();
		CommentBean ret = null;
		try {
			ret = gson.fromJson(result, CommentBean.class);
		} catch (JsonSyntaxException e) {
			ret = null;
		}
		// Stops the refresh indicator on every outcome, errors included, so the list can be pulled
		// again.
		mPullRefreshListView.onRefreshComplete();
		if (ret != null) {
			if (ret.getStatus() == 1) {
				// An empty comment_id means a first page, so a new list is started and a reload
				// does not duplicate items.
				if (TextUtils.isEmpty(comment_id)) {
					list = new ArrayList<Comment>();
				}
				List<Comment> temp = ret.getComment();
				mycomment = ret.getMycomment();
				// The own-comment panel is used only when mycomment's realname equals this user's
				// realname.
				if (mycomment != null
						&& mycomment.getRealname() != null
						&& mycomment.getRealname().equals(realname)) {
					ll_pj.setVisibility(View.GONE);
					ll_mypj.setVisibility(View.VISIBLE);

					// Only the stars are clamped: a score of 7.8 becomes 7 and then 5 for rb,
					// while EvaluateRating keeps 7 for the popup.
					int score = ((int) mycomment.getScore());
					EvaluateRating = ((int) mycomment.getScore());
					evaluateTV = mycomment.getComment();
					if (score > 5) {
						score = 5;
					}
					rb.setNumStars(5);
					rb.setMax(5);
					rb.setRating(score);
				} else {
					ll_pj.setVisibility(View.VISIBLE);
					ll_mypj.setVisibility(View.GONE);
				}
				for (int i = 0; i < temp.size(); i++) {
					list.add(temp.get(i));
				}
				evaluateAdapter.refresh(list);
			} else {
				UIs.showToast_bottom(ctx, R.string.getdata_err);
			}
			// Posted 300 ms later on ll_pj's queue, for status 1 and error statuses alike, so the
			// activity's setHeight sees the updated list size.
			ll_pj.postDelayed(new Runnable() {

				@Override
				public void run() {
					parentActivity.setHeight(3, list.size());

				}
			}, 300);
		} else {
			UIs.showToast_bottom(ctx, R.string.getdata_err);
		}
	}

	private void findView(View view) {
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
		mListView = mPullRefreshListView.getRefreshableView();
	}

	/**
	 * Builds a new popup on every call, 3/4 of the screen wide (810 px on a 1080 px screen),
	 * prefilled from evaluateTV and EvaluateRating; callers show it afterwards. The header stars
	 * rb_t are reset to 0.
	 */
	public void initPopup() {
		DisplayMetrics dm = new DisplayMetrics();
		ctx.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		View popView = LayoutInflater.from(ctx).inflate(
				R.layout.popup_evaluate, null);

		// Passing true as focusable lets the EditText take keyboard input.
		mPopupWindow = new PopupWindow(popView,
				3 * mScreenWidth / 4, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		mPopupWindow.setTouchable(true);

		mPopupWindow.setOutsideTouchable(true);

		// 设置此参数获得焦点，否则无法点击

		mPopupWindow.getContentView().setFocusable(true);

		mPopupWindow.getContentView().setFocusableInTouchMode(true);

		// 设置弹窗窗体的背景

		mPopupWindow.setBackgroundDrawable(ctx.getResources().getDrawable(
				android.R.color.white));

		mPopupWindow.setAnimationStyle(R.style.main_tab_but_linear);

		Button iv_sub = (Button) popView.findViewById(R.id.iv_sub);
		rb_pop = (RatingBar) popView.findViewById(R.id.rb_pop);
		et_comment = (EditText) popView.findViewById(R.id.et_comment);

		et_comment.setText(evaluateTV);
		rb_pop.setRating(EvaluateRating);
		rb_t.setRating(0);

		tv_poptitle = (TextView) popView.findViewById(R.id.tv_title);
		rb_pop.setOnRatingBarChangeListener(new RatingBarChangeListener());
		iv_sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// submitComment still reads the score and text from rb_pop and et_comment after
				// the popup is dismissed.
				mPopupWindow.dismiss();
				submitComment();
			}
		});
	}

	/**
	 * Does nothing when offline. A response body of exactly "1" counts as success, which stores
	 * the text and score and sends message 0 to update the header.
	 */
	protected void submitComment() {
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The rating is truncated to whole stars, so 3.5 is sent as "3".
					final int r = (int) rb_pop.getRating();
					final String t = et_comment.getText().toString();
					RequestParams params = new RequestParams();
					params.addBodyParameter("course_id", mCourse.getId() + "");
					params.addBodyParameter("comment", t);
					params.addBodyParameter("score", r + "");
					params.addBodyParameter("user_id", user_id);
					params.addBodyParameter("signature", getSignature());

					netWorkUtil
							.getHttp()
							.send(HttpRequest.HttpMethod.POST,
									"http://203.0.113.10:7007/device/comment!send.do",
									params,
									new RequestCallBack<String>() {
										@Override
										public void onFailure(HttpException error,
												String msg) {
											dialog_loading.dismiss();
											UIs.showToast_bottom(ctx, R.string.network_not_available); // 无网络连接
										}

										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											dialog_loading.dismiss();
											String result = responseInfo.result;
											if (result.equals("1")) {
												UIs.showToast_bottom(ctx, "提交评论成功！");
												evaluateTV = t;
												EvaluateRating = r;
												handler.sendEmptyMessage(0);
											} else {
												UIs.showToast_bottom(ctx, "提交评论失败！");
											}
										}
									});
				}
			}).start();
		}
	}

	/**
	 * On a move, shows the title when the view's scroll is 0, the touch y is over 10 and
	 * courseware_type is 1; any other move hides it.
	 */
	private class TouchListenerImpl implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				int touchY0 = (int) event.getY();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				int touchY = (int) event.getY();
				int scrollY = v.getScrollY();
				if (scrollY == 0 && touchY - 0 > 10
						&& courseware_type == 1) {
					// 如果touchy > 0，我们可以认为是在往下滑动
					parentActivity.showTitle();
				} else {
					parentActivity.hideTitle();
				}
				break;
			}
			default:
				break;
			}
			return false;
		}

	}

	/**
	 * Both panels start hidden until getFileJson decides which one applies; the edit link opens
	 * the popup prefilled with the stored comment.
	 */
	private View infoTitleView() {
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.fragment_evaluate_top, null);
		ll_pj = (LinearLayout) view.findViewById(R.id.ll_pj);
		ll_mypj = (RelativeLayout) view.findViewById(R.id.ll_mypj);
		tv_edit = (TextView) view.findViewById(R.id.tv_edit);
		rb = (RatingBar) view.findViewById(R.id.rb);
		rb_t = (RatingBar) view.findViewById(R.id.rb_t);
		ll_pj.setVisibility(View.GONE);
		ll_mypj.setVisibility(View.GONE);
		rb_t.setOnRatingBarChangeListener(new BigRatingBarChangeListener());
		tv_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initPopup();
				mPopupWindow.showAtLocation(ll_main, Gravity.CENTER, 0, 0);
			}
		});

		return view;
	}

	/**
	 * Sets the popup title to one of five texts for whole ratings 1 to 5; below 1 the title is
	 * left unchanged.
	 */
	class RatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			switch ((int) rating) {
			case 1:
				tv_poptitle.setText(ctx.getResources().getString(
						R.string.eva_one));
				break;
			case 2:

				tv_poptitle.setText(ctx.getResources().getString(
						R.string.eva_two));
				break;
			case 3:

				tv_poptitle.setText(ctx.getResources().getString(
						R.string.eva_three));
				break;
			case 4:

				tv_poptitle.setText(ctx.getResources().getString(
						R.string.eva_four));
				break;
			case 5:

				tv_poptitle.setText(ctx.getResources().getString(
						R.string.eva_five));
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Only when dbHelper.isUserCourseHave reports the course does a non-zero score clear
	 * evaluateTV and open the popup; a zero score just resets the stars, and users without the
	 * course get the join-course toast.
	 */
	class BigRatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			Course course = parentActivity.mCourse;
			boolean b = dbHelper.isUserCourseHave(course.getId());
			// Truncates the rating, so 3.5 stores 3; a value outside 0 to 5 keeps the previous
			// EvaluateRating.
			switch ((int) rating) {
			case 0:
				EvaluateRating = 0;
				break;
			case 1:
				EvaluateRating = 1;
				break;
			case 2:
				EvaluateRating = 2;
				break;
			case 3:
				EvaluateRating = 3;
				break;
			case 4:
				EvaluateRating = 4;
				break;
			case 5:
				EvaluateRating = 5;
				break;

			default:
				break;
			}

			if (b && EvaluateRating != 0) {
				evaluateTV = "";
				initPopup();
				mPopupWindow.showAtLocation(ll_main, Gravity.CENTER, 0, 0);
			} else if (b && EvaluateRating == 0) {
				rb_t.setRating(0);
			} else {
				rb_t.setRating(0);
				UIs.showToast(ctx, R.string.tv_jion_course, 0);

			}
		}

	}

}
