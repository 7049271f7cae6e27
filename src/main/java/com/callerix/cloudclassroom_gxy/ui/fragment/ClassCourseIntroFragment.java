/*
 * Shows a course's description, plus teacher name and title fields, in a text view that starts
 * collapsed to a fixed number of lines and can be animated open or shut by tapping an image.
 * onCreate reads the course from the hosting detail activity, onCreateView binds it to the
 * injected views, and onStart wires the toggle, so onStart depends on views set up in
 * onCreateView. After the first layout and after each toggle, the content height is posted back to
 * the activity through setHeight with index 1.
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

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.JCourseDetailBean;
import com.callerix.cloudclassroom_gxy.ui.ClassCourseDetailActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ClassCourseIntroFragment extends BaseFragment {
	private FragmentActivity ctx;
	@ViewInject(R.id.ll_scroll)
	LinearLayout ll_scroll;
	@ViewInject(R.id.ll_teacher)
	LinearLayout ll_teacher;
	@ViewInject(R.id.scrollView)
	ScrollView mScrollView;

	@ViewInject(R.id.tv_intro)
	TextView tv_intro;
	@ViewInject(R.id.tv_introduce_name)
	TextView tv_name;
	@ViewInject(R.id.tv_introduce_detail)
	TextView tv_detail;
	@ViewInject(R.id.iv_avatar)
	ImageView iv_avatar;
	private ClassCourseDetailActivity parentActivity;
	private ImageView expand_view;
	private JCourseDetailBean course;
	/**
	 * Collapsed height in lines, and also the line count above which the toggle image is shown.
	 */
	int maxDescripLine = 7;
	int expandState = 1;
	boolean isExpand;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity();
		// The host must be a ClassCourseDetailActivity; any other host throws ClassCastException
		// here.
		parentActivity = (ClassCourseDetailActivity) getActivity();
		// Read once here; onCreateView dereferences it, so it must be set by then.
		course = parentActivity.mCourse;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void onStart() {

		super.onStart();
		// Posted so the line count is read after the view has been laid out; before layout it
		// reports zero lines.
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				// only offer expanding when the text exceeds the collapsed line count
				int lineCount = tv_intro.getLineCount();
				if (lineCount > maxDescripLine) {
					expand_view.setVisibility(View.VISIBLE);
				} else {
					expand_view.setVisibility(View.GONE);
				}
			}
		});
		expand_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isExpand = !isExpand;
				tv_intro.clearAnimation();
				// The height animates from the current height by delta, e.g. line height 40, 12
				// lines and a collapsed height of 280 give 480 − 280 = 200 when expanding.
				final int startValue = tv_intro.getHeight();
				final int delta;
				RotateAnimation animation;
				if (isExpand) {
					delta = tv_intro.getLineHeight() * tv_intro.getLineCount() - startValue;
					animation = new RotateAnimation(0.0f, +180.0f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(100);
					animation.setFillAfter(true);
					expand_view.setBackgroundResource(R.drawable.btn_group_close);
					expandState = 1;
				} else {
					delta = tv_intro.getLineHeight() * maxDescripLine - startValue;
					animation = new RotateAnimation(+180.0f, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(100);
					animation.setFillAfter(true);
					expand_view.setBackgroundResource(R.drawable.btn_group_open);
					expandState = 5;
				}
				// Sets the view's real height on each frame instead of applying a transform, so
				// the surrounding layout grows or shrinks along with it.
				Animation a = new Animation() {
					@Override
					protected void applyTransformation(float interpolatedTime,
							Transformation t) {
						tv_intro.setHeight((int) (startValue + delta
								* interpolatedTime));
					}
				};
				a.setDuration(100);
				tv_intro.startAnimation(a);
				
				// report the new content height once the animation has finished
				ll_scroll.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						parentActivity.setHeight(1,ll_scroll.getHeight());

					}
				},200);
			}
		});
		// Waits 300 ms so the first height report follows the initial layout.
		ll_scroll.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				parentActivity.setHeight(1,ll_scroll.getHeight());
			}
		},300);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View mView = inflater.inflate(R.layout.fragment_intro, null);
		ViewUtils.inject(this, mView);
		expand_view = (ImageView) mView.findViewById(R.id.expand_view);
		tv_intro.setText(course.courseDetail);
		// The collapsed height is fixed in pixels from the current line height rather than set
		// with a max-lines limit.
		tv_intro.setHeight(tv_intro.getLineHeight() * maxDescripLine);
		isExpand = false;
		tv_name.setText(course.teacherName);
		tv_detail.setText(course.teacherPost);
		ll_teacher.setVisibility(View.GONE);
		mScrollView.setOnTouchListener(new TouchListenerImpl());

		return mView;
	}

	/**
	 * Returns the part after the last '/', but only when the path contains a slash: "a/b.txt"
	 * gives "b.txt", "name" gives "", and "a/b/" gives "b" because split drops trailing empty
	 * parts.
	 */
	public String getFileName(String pathandname) {
		String filename = "";
		String[] s = pathandname.split("/");
		if (s.length > 1) {
			int i = s.length;
			filename = s[i - 1];
		}
		return filename;
	}

	/**
	 * Returns false for every event, so the scroll view keeps handling its own scrolling.
	 */
	private class TouchListenerImpl implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int ea = event.getAction();
			switch (ea) {
			case MotionEvent.ACTION_DOWN:// 当屏幕检测到第一个触点按下之后就会触发到这个事件。
				event.getY();
				break;

			case MotionEvent.ACTION_MOVE:
				event.getY();
				v.getScrollY();
				break;

			} // end switch
			return false;
		}
	}
}
