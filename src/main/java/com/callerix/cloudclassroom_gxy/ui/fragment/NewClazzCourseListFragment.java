/*
 * Lists a class's courses under two tabs by filtering one downloaded course list on courseNature.
 * The class bean comes from the constructor or, when present, from the "bean" argument read in
 * onAttach. getClazzCourseList posts its classId with user_id and a signature. The JSON reply is
 * parsed into courseslist, and the selected tab copies matching courses into list, which the
 * adapter shows. A message 1000 sent to the static mHandler reloads without the dialog and asks
 * NewClazzIntroFragment to reload through its handler.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.ClassCourseListAdapter;
import com.callerix.cloudclassroom_gxy.bean.JClassCourseBean;
import com.callerix.cloudclassroom_gxy.bean.JClassListBean;
import com.callerix.cloudclassroom_gxy.bean.JCourseDetailBean;
import com.callerix.cloudclassroom_gxy.tools.DensityUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

//新班级课程列表
@SuppressLint("ValidFragment")
public class NewClazzCourseListFragment extends BaseFragment {
	@BindView(R.id.rl_tl_top)
	RelativeLayout rlTlTop;
	@BindView(R.id.tl_top_indicator)
	TabLayout tlTopIndicator;
	@BindView(R.id.list)
	ListView listView;
	Unbinder bind;
	private ClassCourseListAdapter adapter;
	/**
	 * The same instance is given to the adapter and refilled in place by initBxCourse and
	 * initXxCourse.
	 */
	private List<JCourseDetailBean> list = new ArrayList<>();
	/**
	 * Unfiltered courses from the last usable reply, so switching tabs needs no new request.
	 */
	private List<JCourseDetailBean> courseslist = new ArrayList<>();
	JClassListBean.CLASSLISTBean bean;
	/**
	 * Static entry point for reload requests; points at the current view's handler and is cleared
	 * when that view is destroyed.
	 */
	public static Handler mHandler;
	private Handler viewHandler;
	public NewClazzCourseListFragment() {
	}

	@SuppressLint("ValidFragment")
	public NewClazzCourseListFragment(JClassListBean.CLASSLISTBean bean) {
		this.bean = bean;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Bundle arguments = getArguments();
		if (arguments != null) {
			// Arguments override a bean passed to the constructor; bean must be non-null by
			// onCreateView, which reads classId.
			bean = (JClassListBean.CLASSLISTBean) arguments.getSerializable("bean");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads with the loading dialog each time the fragment starts.
		getdata(0);
	}

	/**
	 * type 0 shows the loading dialog; type 1 loads silently and sends 2000 to the intro
	 * fragment's handler, if one is live, so both panes refresh together. With no network nothing
	 * happens.
	 */
	void getdata(int type) {
		if (netWorkUtil.isNetworkAvailable()) {
			if (type == 0)
				dialog_loading.show();
			getClazzCourseList();
			if (type == 1 && NewClazzIntroFragment.mIntroHandler != null)
				NewClazzIntroFragment.mIntroHandler.sendEmptyMessage(2000);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_new_class_course_list, null);
		bind = ButterKnife.bind(this, view);
		initTabLayout();
		// A null classId reaches the adapter as "0".
		adapter = new ClassCourseListAdapter(ctx, list, bean.classId == null ? "0" : bean.classId);
		listView.setAdapter(adapter);
		// Stored in both fields so onDestroyView can tell whether the static still refers to this
		// view's handler.
		mHandler= viewHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1000) {
					getdata(1);
				}
			}
		};
		return view;
	}

	void getClazzCourseList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("user_id", user_id);
				requestParams.addBodyParameter("clazzId", bean.classId);
				requestParams.addBodyParameter("signature", getSignature());
				HttpUtils httpUtils = netWorkUtil.getHttp();
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"http://203.0.113.10:7007/device/mobile_class!classCurses.do",
						requestParams,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if (dialog_loading != null && dialog_loading.isShowing())
									dialog_loading.dismiss();
								String stringJson = responseInfo.result;
								initClassCourseData(stringJson);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								if (dialog_loading != null && dialog_loading.isShowing())
									dialog_loading.dismiss();
							}
						});
			}
		}).start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing only on a match keeps a handler registered later by another view reachable.
		if (mHandler == viewHandler) {
			mHandler = null;
		}
		// Drops queued 1000 messages so none triggers a reload after the views are unbound.
		viewHandler.removeCallbacksAndMessages(null);
		bind.unbind();
	}

	void initTabLayout() {
		tlTopIndicator.removeAllTabs();
		tlTopIndicator.addTab(tlTopIndicator.newTab()
				.setText(R.string.tv_class_hint_compulsory_course));
		tlTopIndicator.addTab(tlTopIndicator.newTab()
				.setText(R.string.tv_class_hint_optional_course));
		// Position 0 shows courses with courseNature 2 and position 1 those with courseNature 1.
		tlTopIndicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if (tab.getPosition() == 0) {
					initBxCourse();
				} else {
					initXxCourse();
				}

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		DensityUtil.fitTabsToTextWidth(tlTopIndicator);
	}

	void initClassCourseData(String jsonStr) {
		JClassCourseBean bean = new Gson().fromJson(jsonStr, JClassCourseBean.class);
		// STATE 0 or a missing COURSESLIST keeps the previous courses on screen.
		if (bean.STATE == 0) {
			return;
		}
		if (bean.COURSESLIST == null) {
			return;
		}
		courseslist = bean.COURSESLIST;
		// ButterKnife nulls bound fields on unbind, so a reply arriving after onDestroyView falls
		// back to the position 0 filter.
		if (tlTopIndicator != null) {
			if (tlTopIndicator.getSelectedTabPosition() == 0) {
				initBxCourse();

			} else {
				initXxCourse();
			}
		} else {
			initBxCourse();
		}
	}

	void initBxCourse() {
		list.removeAll(list);
		list.clear();
		// Example: natures 2, 1, 2 leave the first and third courses in list.
		for (int i = 0; i < courseslist.size(); i++) {
			JCourseDetailBean course = courseslist.get(i);
			if (course.courseNature == 2) {
				list.add(course);
			}
		}

		adapter.setList(list);
	}

	void initXxCourse() {
		list.removeAll(list);
		list.clear();
		for (int i = 0; i < courseslist.size(); i++) {
			JCourseDetailBean course = courseslist.get(i);
			if (course.courseNature == 1) {
				list.add(course);
			}
		}

		adapter.setList(list);
	}
}
