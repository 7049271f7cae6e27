/*
 * Shows and saves the signed-in user's note for the course open in CourseDetailOneActivity, which
 * must be the host because onAttach casts to it. onAttach copies the course type and two heights
 * from the host. onCreateView sizes the note area from those heights, fetches the note when the
 * network is up, and later reports the scroll area's height back to the host. Tapping save posts
 * the edited text, but only for a course the local database lists as joined. Both server calls
 * start from a new thread, send user_id, course_id and a signature, and end by dismissing the
 * loading dialog that their caller showed.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.ui.CourseDetailOneActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**********************************************************
 * 课程笔记.
 **********************************************************/
@SuppressLint("NewApi")
@TargetApi(3)
public class NotesFragment extends BaseFragment implements View.OnClickListener {
	private EditText et_advise; // 意见.
	private TextView tv_save;
	private LinearLayout ll_scroll;
	/**
	 * Set once in onAttach; it supplies course_id and mCourse for the requests and receives the
	 * measured scroll height.
	 */
	private CourseDetailOneActivity parentActivity;
	private int courseware_type;
	private RelativeLayout rl_note;
	/**
	 * Both heights are copied from the host at attach time only; their difference becomes the
	 * height of the note area.
	 */
	private int ohterHeight;
	private int otherHeightTop;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = (CourseDetailOneActivity) getActivity();
		courseware_type = parentActivity.courseware_type;
		ohterHeight = parentActivity.ohterHeight;
		otherHeightTop = parentActivity.otherHeightTop;
		// onCreateView inflates with this inflater, not with the one passed to it.
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = mInflater.inflate(R.layout.fragment_note, null);
		tv_save = (TextView) view.findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
		et_advise = (EditText) view.findViewById(R.id.et_advise);
		rl_note = (RelativeLayout) view.findViewById(R.id.rl_note);
		ll_scroll = (LinearLayout) view.findViewById(R.id.ll_scroll);
		MyApplication.getHeight();
		int screenWidth = MyApplication.getWidth();
		// The area is full screen width and as tall as the host's height difference; for example,
		// 1200 and 300 give a note area 900 px tall.
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(screenWidth, ohterHeight - otherHeightTop);
		rl_note.setLayoutParams(parm);
		// The dialog shown here is dismissed by either callback in getNotes; offline, only a toast
		// appears and the box keeps its inflated content.
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			getNotes();
		} else {
			UIs.showToast_bottom(ctx, R.string.network_not_available);
		}
		// Waiting 300 ms lets the first layout pass measure ll_scroll; read earlier, its height
		// would still be 0.
		ll_scroll.postDelayed(new Runnable() {
			public void run() {
				parentActivity.setHeight(4, ll_scroll.getHeight());
			}
		}, 300);

		et_advise.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 禁止父类截获事件，让输入框自己滚动
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// Returning false leaves the touch to the EditText's own handling, so it can still
				// place the cursor and scroll.
				return false;
			}

		});

		return view;
	}

	/**
	 * 
	 * 触摸事件处理
	 * 
	 */
	private class TouchListenerImpl implements View.OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int oldY = 0;
				int y = (int) event.getY();
				int v_scrollY = v.getScrollY();
				if (v_scrollY == 0 && y - oldY > 10) {
					int type = courseware_type;
				}

				break;
			}
			return false;
		}
	}

	/**
	 * 获取课程笔记.
	 */
	private void getNotes() {
		// The request is built on a worker thread; on success the response body goes into the edit
		// box unchanged.
		new Thread(new Runnable() {
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("course_id", parentActivity.course_id);
				params.addBodyParameter("signature", getSignature());
				netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, "http://203.0.113.1:7007/device/course_note.do", params,
						new RequestCallBack<String>() {
							private String result;

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								dialog_loading.dismiss();
								result = responseInfo.result;
								et_advise.setText(result);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								dialog_loading.dismiss();
								// On failure the box is cleared to empty text instead of keeping
								// its inflated content.
								result = "";
								et_advise.setText(result);
							}
						});
			}

		}).start();
	}

	/**
	 * 保存课程笔记.
	 * 
	 * @param note 笔记.
	 */
	private void setNotes(final String note) {
		new Thread(new Runnable() {

			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("course_id", parentActivity.course_id);
				params.addBodyParameter("note", note);
				params.addBodyParameter("signature", getSignature());
				netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, "http://203.0.113.1:7007/device/course_note!save.do", params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								dialog_loading.dismiss();
								String result = responseInfo.result;
								// Only a body of exactly "1" counts as saved; any other body shows
								// the error toast, while a failed request shows the network toast.
								if(result.equals("1")) {
									UIs.showToast(ctx, R.string.note_save_ok, 0);
								}else {
									UIs.showToast(ctx, R.string.note_save_err, 0);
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

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			boolean isJoin = false;
			Course mCourse = parentActivity.mCourse;
			// A course that dbHelper does not record for this user gets a join-course prompt, and
			// no request is sent.
			if (dbHelper.isUserCourseHave(mCourse.getId())) {
				isJoin = true;
			}
			if (isJoin) {
				if (netWorkUtil.isNetworkAvailable()) {
					// The text is read here on the UI thread and handed to setNotes as a final
					// parameter for the worker thread.
					String note = et_advise.getText().toString();
					dialog_loading.show();
					setNotes(note);
				} else {
					UIs.showToast_bottom(ctx, R.string.network_not_available);
				}
			} else {
				UIs.showToast(ctx, R.string.tv_jion_course, 0);
			}

			break;

		default:
			break;
		}

	}

}
