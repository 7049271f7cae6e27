/*
 * Shows a class's name, dates, completion flag and required versus obtained durations and scores.
 * onCreateView fills the header at once from the bean given at creation. onStart posts classId
 * with user_id and a signature to fetch the class detail, which initClassData parses and initData
 * renders. A 2000 message on the static mIntroHandler, sent by NewClazzCourseListFragment after
 * its own silent reload, repeats the fetch without the loading dialog.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.JClassListBean;
import com.callerix.cloudclassroom_gxy.tools.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

//新班级介绍
@SuppressLint("ValidFragment")
public class NewClazzIntroFragment extends BaseFragment {
	@ViewInject(R.id.tv_class_name)
	TextView tv_class_name;          	//班级名称
	@ViewInject(R.id.tv_class_begin_time)
	TextView tv_class_begin_time;       //班级开始时间
	@ViewInject(R.id.tv_class_end_time)
	TextView tv_class_end_time;         //班级结束时间
	@ViewInject(R.id.tv_class_is_comp)
	TextView tv_class_is_comp;          //是否结业
	@ViewInject(R.id.tv_bixiu_period)
	TextView tv_bixiu_period;			//必修
	@ViewInject(R.id.tv_xuanxiu_period)
	TextView tv_xuanxiu_period;			//选修
	@ViewInject(R.id.tv_zong_period)
	TextView tv_zong_period;			//总时长
	@ViewInject(R.id.tv_experience_period)
	TextView tv_experience_period;		//体验分
	@ViewInject(R.id.tv_obtain_bixiu_period)
	TextView tvObtainBixiuPeriod;		//已获必修分
	@ViewInject(R.id.tv_obtain_xuanxiu_period)
	TextView tvObtainXuanxiuPeriod;		//已获选修
	@ViewInject(R.id.tv_obtain_zong_period)
	TextView tvObtainZongPeriod;        //已获总分
	@ViewInject(R.id.tv_obtain_experience_period)
	TextView tvObtainExperiencePeriod;
	/**
	 * Static hook for other fragments; holds this view's handler while the view exists and is
	 * cleared in onDestroyView.
	 */
	public static Handler mIntroHandler;

	/**
	 * Instance copy used to check whether the static still points to this view's handler before
	 * clearing it.
	 */
	private Handler introHandler;

	JClassListBean.CLASSLISTBean bean;

	/**
	 * A bean passed here is replaced in onAttach when a "bean" argument is present.
	 */
	public NewClazzIntroFragment(JClassListBean.CLASSLISTBean bean) {
		this.bean = bean;
	}

	public NewClazzIntroFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Bundle arguments = getArguments();
		if (arguments != null) {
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
		// Fetches with the dialog on every start; handler reloads use type 1 and skip it.
		getClazzBean(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_new_class_intro, null);
		ViewUtils.inject(this, view);
		// Shows the header before the reply arrives; duration fields stay empty until initData
		// runs.
		initClass(bean);
		mIntroHandler= introHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==2000) {
					getClazzBean(1);
				}
			}
		};
		return view;
	}

	void getClazzBean(int type) {
		if (type == 0)
			dialog_loading.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("user_id", user_id);
				// bean.classId is read on the worker thread, so bean must be set before onStart.
				requestParams.addBodyParameter("clazzId", bean.classId);
				requestParams.addBodyParameter("signature", getSignature());
				HttpUtils httpUtils = netWorkUtil.getHttp();
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"http://203.0.113.10:7007/device/mobile_class!clazzDetail.do",
						requestParams,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if (dialog_loading != null && dialog_loading.isShowing())
									dialog_loading.dismiss();
								String stringJson = responseInfo.result;
								initClassData(stringJson);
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


	void initClassData(String jsonStr) {
		JClassListBean bean = new Gson().fromJson(jsonStr, JClassListBean.class);
		// STATE 1 renders class_detail; STATE 0 shows the server message as a toast; any other
		// value changes nothing.
		if (bean.STATE == 1) {
			beanNew = bean.class_detail;
			initData(beanNew);
		} else if (bean.STATE == 0) {
			Toast.makeText(ctx,bean.message,Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Latest class_detail from the server; written only when STATE is 1.
	 */
	JClassListBean.CLASSLISTBean beanNew;
	void initData(JClassListBean.CLASSLISTBean bean) {
		initClass(bean);
		// Each rule value falls back to "0.0" when the detail or that field is null.
		tv_bixiu_period.setText(StringUtils.setTextColor(R.string.tv_class_hint_course_period, bean != null && bean.ruleBxDuration != null ? bean.ruleBxDuration : "0.0"));
		tv_xuanxiu_period.setText(StringUtils.setTextColor(R.string.tv_class_hint_course_period, bean != null && bean.ruleXxDuration != null ? bean.ruleXxDuration : "0.0"));
		tv_zong_period.setText(StringUtils.setTextColor(R.string.tv_class_hint_course_period, bean != null && bean.ruleTotalDuration != null ? bean.ruleTotalDuration : "0.0"));
		tv_experience_period.setText(StringUtils.setTextColor(R.string.tv_class_hint_course_period, bean != null && bean.ruleExperienceScore != null ? bean.ruleExperienceScore : "0.0"));

		// Obtained values end with "/"; for example obtainBxDuration "12.5" shows "12.5/", and a
		// missing one shows "0.0/".
		tvObtainBixiuPeriod.setText(bean != null && bean.obtainBxDuration != null ? bean.obtainBxDuration + "/" : "0.0/");
		tvObtainXuanxiuPeriod.setText(bean != null && bean.obtainXxDuration != null ? bean.obtainXxDuration + "/" : "0.0/");
		tvObtainZongPeriod.setText(bean != null && bean.obtainTotalDuration != null ? bean.obtainTotalDuration + "/" : "0.0/");
		tvObtainExperiencePeriod.setText(bean != null && bean.obtainExperienceScore != null ? bean.obtainExperienceScore + "/" : "0.0/");
	}

	void initClass(JClassListBean.CLASSLISTBean bean) {
		// A null bean leaves the header unchanged. isComp 0 picks the first label and
		// colorMainTone; any other value picks the second label and colorGreen.
		if (bean != null) {
			tv_class_name.setText(bean.className);
			tv_class_begin_time.setText(bean.startTime);
			tv_class_end_time.setText(bean.endTime);
			tv_class_is_comp.setText(bean.isComp == 0 ? "否" : "是");
			tv_class_is_comp.setTextColor(bean.isComp == 0 ? ctx.getResources().getColor(R.color.colorMainTone) : ctx.getResources().getColor(R.color.colorGreen));
		}
	}

	@Override
	public void onDestroyView() {
		// Pending reload messages are removed before the reference is dropped so none runs after
		// the view is gone.
		if (introHandler != null) introHandler.removeMessages(2000);
		// Clears the static only if it still holds this view's handler, leaving a newer
		// registration alone.
		if (mIntroHandler == introHandler) mIntroHandler = null;
		introHandler = null;
		super.onDestroyView();
	}
}
