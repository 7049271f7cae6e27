/*
 * Shows a course's introduction and lecturer details inside a CourseDetailOneActivity, with a
 * button that animates the introduction between five lines and its full length. onCreateView fills
 * the views and fixes the text at the collapsed height. onStart then decides whether the button is
 * needed, wires its toggle, and passes the content height to the host's setHeight once layout has
 * settled. Each toggle measures from the view's current height.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.ui.CourseDetailOneActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IntroFragment extends BaseFragment {

	private Course course;
	private CourseDetailOneActivity parentActivity;
	private int courseware_type;
	private FragmentActivity ctx;
	@ViewInject(R.id.ll_scroll)
	LinearLayout ll_scroll;

	@ViewInject(R.id.tv_intro)
	TextView tv_intro;

	@ViewInject(R.id.scrollView)
	ScrollView mScrollView;


	@ViewInject(R.id.iv_avatar)
	ImageView iv_avatar;

	@ViewInject(R.id.tv_introduce_name)
	TextView tv_name;

	@ViewInject(R.id.tv_introduce_detail)
	TextView tv_detail;

	int maxDescripLine = 5;
	int shownLines = 1;
	private ImageView expand_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity();
		// The cast requires the host to be a CourseDetailOneActivity; any other activity throws
		// ClassCastException here.
		parentActivity = (CourseDetailOneActivity) getActivity();
		this.course = parentActivity.mCourse;
		this.courseware_type = parentActivity.courseware_type;

		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Posted so it runs after the first layout pass, when getLineCount reflects the wrapped
		// text; with the limit of five, a seven-line introduction shows the button and a four-line
		// one hides it.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (tv_intro.getLineCount() > maxDescripLine) { // 当前文字超出限定行数
					expand_view.setVisibility(View.VISIBLE);
				} else {
					expand_view.setVisibility(View.GONE);
				}
			}
		});
		
		expand_view.setOnClickListener(new View.OnClickListener() {

			// Starts from the current height, so after a return the next click collapses an
			// expanded text.
			boolean isExpand = tv_intro.getHeight() > tv_intro.getLineHeight() * maxDescripLine;

			@Override
			public void onClick(View v) {
				isExpand = !isExpand;
				// Cancels any running height animation first, so getHeight below reads the height
				// the last frame left behind.
				tv_intro.clearAnimation();

				int deltaValue; // 高度变化量
				final int startValue = tv_intro.getHeight();
				int durationMillis = 100; // 动画持续时间
				if (isExpand) {
					// Expanding targets every line: with a line height of 40 px, 8 lines and a
					// start of 200 px, delta is 320 - 200 = 120 and the view grows to 320 px.
					deltaValue = tv_intro.getLineHeight()
							* tv_intro.getLineCount() - startValue;

					RotateAnimation animation = new RotateAnimation(0, 180,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(durationMillis);
					animation.setFillAfter(true);
					expand_view
							.setBackgroundResource(R.drawable.btn_group_close);
					shownLines = 1;
				} else {
					// Collapsing targets five lines, so from 320 px the delta is 200 - 320 = -120.
					deltaValue = tv_intro.getLineHeight() * maxDescripLine
							- startValue;

					RotateAnimation animation = new RotateAnimation(180, 0,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(durationMillis);
					animation.setFillAfter(true);
					expand_view
							.setBackgroundResource(R.drawable.btn_group_open);
					shownLines = maxDescripLine;
				}
				// Calls setHeight on each frame, moving linearly from startValue to startValue +
				// deltaValue over the 100 ms duration.
				Animation a = new Animation() {

					@Override
					protected void applyTransformation(float interpolatedTime,
							Transformation t) {
						tv_intro.setHeight((int) (startValue + deltaValue
								* interpolatedTime));
					}
				};
				a.setDuration(durationMillis);
				tv_intro.startAnimation(a);

				// Waits 200 ms, longer than the 100 ms animation, so the container height passed
				// to the host is the final one.
				ll_scroll.postDelayed(new Runnable() {

					@Override
					public void run() {

						parentActivity.setHeight(1, ll_scroll.getHeight());

					}
				}, 200);
			}
		});

		// Reports the initial container height once layout has had 300 ms to finish.
		ll_scroll.postDelayed(new Runnable() {

			@Override
			public void run() {
				parentActivity.setHeight(1, ll_scroll.getHeight());
			}
		}, 300);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_intro, null);
		ViewUtils.inject(this, view);
		expand_view=(ImageView)view.findViewById(R.id.expand_view);
		// Replaces the course taken from the host in onCreate with the one held by MyApplication,
		// and the views below are filled from this one.
		course = MyApplication.getmCourse();
		
		tv_intro.setText(course.getCourse_introduction());
		tv_intro.setHeight(tv_intro.getLineHeight() * maxDescripLine);
		
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.person_null);
		bitmapUtils.configDefaultLoadingImage(R.drawable.person_null);
		try {
			String imgUrl = "http://203.0.113.10:7007"+course.getLecturer_avatar();
			// Only the last path segment is URL-encoded. For example, "a b.jpg" becomes "a%20b.jpg".
			// UTF-8 is always supported, so the catch exists only to satisfy the checked
			// signature.
			String imageName = URLEncoder.encode(getFileName(imgUrl), "UTF-8").replace("+", "%20");
			imgUrl = imgUrl.replace(getFileName(imgUrl), imageName);
			bitmapUtils.display(iv_avatar, imgUrl);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		tv_name.setText(course.getLecturer());
		tv_detail.setText(course.getLecturer_introduction());

		mScrollView.setOnTouchListener(new TouchListenerImpl());
		return view;
	}
    
	/**
	 * Returns the text after the last slash, or an empty string when there is no slash:
	 * "a/b/c.jpg" gives "c.jpg" and "c.jpg" gives "". split drops trailing empty pieces, so "a/b/"
	 * gives "b".
	 */
	public String getFileName(String url){
    	String fileName = "";
    	String temps[] = url.split("/");
    	if(temps.length > 1){
    		fileName = temps[temps.length-1];
    	}
    	return fileName;
    	
    }
	
	/**
	 * Returns false on every event, so the ScrollView it is attached to still scrolls normally.
	 */
	private class TouchListenerImpl implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int yValue = 0;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				yValue = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int scrollY = (int) event.getY();

				if (v.getScrollY() == 0 && scrollY - yValue > 10) {
					int type = courseware_type;
				}

			}
			return false;
		}
	};
}
