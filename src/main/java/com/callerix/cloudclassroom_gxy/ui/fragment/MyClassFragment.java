/*
 * Shows the user's classes in a three-tab list, each tab backed by a JSON file under the user's
 * JSON directory. With a network, downloadData posts user_id and a signature, saves the reply to
 * that file, then parses it into studyClass and hands it to the adapter. Offline, the file saved
 * by an earlier download is parsed directly. onClick bumps requestSeq before each new load so
 * callbacks from downloads started for an earlier tab drop their results. Item clicks read
 * studyClass by position, so studyClass must be the list last given to the adapter.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.MyManagerClassFragmentAdapter;
import com.callerix.cloudclassroom_gxy.bean.User_Class;
import com.callerix.cloudclassroom_gxy.ui.ClassDetailActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

public class MyClassFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Tab headers; layout01 is hidden when is_class_teacher is not "1", so only the other two can
	 * be tapped then.
	 */
	private RelativeLayout layout01,layout02,layout03;
	/**
	 * Underlines under the tabs; the visible one marks the selected tab.
	 */
	private View line01,line02,line03;
	private View view;
	private MyManagerClassFragmentAdapter managerAdapter;
	/**
	 * Reassigned on every load and set to an empty list on each tab click, so a tap during a
	 * reload finds no rows.
	 */
	private ArrayList<User_Class> studyClass;
	private ListView listView;
	/**
	 * Load generation counter: downloadData captures it, onClick increments it, and callbacks act
	 * only while the captured value still matches. For example, tapping tab 2 then tab 3 moves it
	 * from 1 to 2, so tab 2's late reply is ignored.
	 */
	private int requestSeq;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.fragment_class, null);
		findView();
		managerAdapter = new MyManagerClassFragmentAdapter(getActivity());
		listView.setAdapter(managerAdapter);
		// ColorDrawable(0) is fully transparent, so pressed rows get no highlight.
		listView.setSelector(new ColorDrawable(0));
		// Class teachers start on the first tab (ssuser_class.json, list type 1); everyone else
		// starts on the second tab (user_class.json, list type 2) with the first tab hidden.
		if ("1".equals(is_class_teacher)) {
			layout01.setVisibility(View.VISIBLE);
			line01.setVisibility(View.VISIBLE);
			line02.setVisibility(View.GONE);
			line03.setVisibility(View.GONE);
			// Online, the file is refreshed first and parsed in the callback; offline, whatever
			// copy an earlier download saved is shown.
			if (netWorkUtil.isNetworkAvailable()) {
				downloadData("http://203.0.113.10:7007/device/teacher_class.do",MyApplication.getUserJsonDir()+"/ssuser_class.json",1,1);
			}else{
				String local_json_file = MyApplication.getUserJsonDir()+"/ssuser_class.json";
				studyClass = parse.getStudyClass(local_json_file, 1);
				managerAdapter.setList(getActivity(), studyClass, 1);
			}
		}else{
			layout01.setVisibility(View.GONE);
			line02.setVisibility(View.VISIBLE);
			line03.setVisibility(View.GONE);
			if (netWorkUtil.isNetworkAvailable()) {
				downloadData("http://203.0.113.10:7007/device/user_class.do",MyApplication.getUserJsonDir()+"/user_class.json",1,2);
			}else{
				String local_json_file = MyApplication.getUserJsonDir()+"/user_class.json";
				studyClass = parse.getStudyClass(local_json_file, 1);
				managerAdapter.setList(getActivity(), studyClass, 2);
			}
		}
		return view;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Record sync runs only when the local database holds class course IDs; an empty result
		// skips the call.
		if (dbHelper.getCourseIDClass().size()>0) {
			netWorkUtil.syncClassStudyRecord(dbHelper,uuid,user_id );
		}
	}
	public void findView() {
		layout01 = (RelativeLayout) view.findViewById(R.id.relativeLayout01);
		layout02 = (RelativeLayout) view.findViewById(R.id.relativeLayout02);
		layout03 = (RelativeLayout) view.findViewById(R.id.relativeLayout03);
		line01 = (View)view.findViewById(R.id.line01);
		line02 = (View)view.findViewById(R.id.line02);
		line03 = (View)view.findViewById(R.id.line03);
		layout01.setOnClickListener(this);
		layout02.setOnClickListener(this);
		layout03.setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.list);
		// position indexes studyClass, not the adapter, so both must hold the same list; the id is
		// turned into a string by appending an empty string.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent();
				intent.putExtra("class_id", studyClass.get(position).getId()+"");
				intent.putExtra("name", studyClass.get(position).getClass_name());
				intent.putExtra("uuid", studyClass.get(position).getUuid());
				intent.setClass(getActivity(), ClassDetailActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * url is posted to and file_name receives the body; key goes to the parser and listType to the
	 * adapter. The loading dialog shown here is dismissed in either callback.
	 */
	public void downloadData(final String url,final String file_name,final int key,final int listType){
		dialog_loading.show();
		// Captured before the request so the callbacks can tell whether a tab click has happened
		// since.
		final int seq = requestSeq;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("user_id", user_id);
					requestParams.addBodyParameter("signature", getSignature());
					HttpUtils httpUtils = netWorkUtil.getHttp();
					httpUtils.download(HttpRequest.HttpMethod.POST,  url,
									file_name, requestParams, true, true,
									new RequestCallBack<File>() {
										@Override
										public void onSuccess(ResponseInfo<File> responseInfo) {
											// A stale reply still dismisses the dialog but leaves
											// the newer tab's list alone.
											if (seq == requestSeq) {
												studyClass = parse.getStudyClass(file_name, key);
												managerAdapter.setList(getActivity(), studyClass, listType);
											}
											dialog_loading.dismiss();
										}
										@Override
										public void onFailure(HttpException error, String msg) {
											dialog_loading.dismiss();
											// On failure the previously saved file, if present, is
											// shown instead; with no file the list stays as it
											// was.
											if (seq == requestSeq && new File(file_name).exists()) {
												studyClass = parse.getStudyClass(file_name, key);
												managerAdapter.setList(getActivity(), studyClass, listType);
											}
										}
									});
								
				}
			}).start();
		
	}
	@Override
	public void onClick(View clickedView) {
		// Incremented before any branch, so every tap, even on the tab already selected,
		// invalidates pending downloads.
		requestSeq++;
		switch (clickedView.getId()) {
		case R.id.relativeLayout01:
			line01.setVisibility(View.VISIBLE);
			line02.setVisibility(View.GONE);
			line03.setVisibility(View.GONE);
			// Emptied at once so rows of the previous tab are neither shown nor tapped while the
			// new data loads; list type 3 is used for this empty state.
			studyClass = new ArrayList<User_Class>();
			managerAdapter.setList(getActivity(), studyClass, 3);
			if (netWorkUtil.isNetworkAvailable()) {
				downloadData("http://203.0.113.10:7007/device/teacher_class.do",MyApplication.getUserJsonDir()+"/ssuser_class.json",1,1);
			}else{
				String local_json_file = MyApplication.getUserJsonDir()+"/ssuser_class.json";
				studyClass = parse.getStudyClass(local_json_file, 1);
				managerAdapter.setList(getActivity(), studyClass, 1);
			}
			break;
		case R.id.relativeLayout02:
			line02.setVisibility(View.VISIBLE);
			line01.setVisibility(View.GONE);
			line03.setVisibility(View.GONE);
			studyClass = new ArrayList<User_Class>();
			managerAdapter.setList(getActivity(), studyClass, 3);
			if (netWorkUtil.isNetworkAvailable()) {
				downloadData("http://203.0.113.10:7007/device/user_class.do",MyApplication.getUserJsonDir()+"/user_class.json",1,2);
			}else{
				String local_json_file = MyApplication.getUserJsonDir()+"/user_class.json";
				studyClass = parse.getStudyClass(local_json_file, 1);
				managerAdapter.setList(getActivity(), studyClass, 2);
			}
			break;
		case R.id.relativeLayout03:
			line03.setVisibility(View.VISIBLE);
			line02.setVisibility(View.GONE);
			line01.setVisibility(View.GONE);
			studyClass = new ArrayList<User_Class>();
			managerAdapter.setList(getActivity(), studyClass, 3);
			if (netWorkUtil.isNetworkAvailable()) {
				// The third tab parses with key 2 instead of 1 and uses list type 3, the same type
				// used for the empty list.
				downloadData("http://203.0.113.10:7007/device/clazz.do",MyApplication.getUserJsonDir()+"/class.json",2,3);
			}else{
				String local_json_file = MyApplication.getUserJsonDir()+"/class.json";
				studyClass = parse.getStudyClass(local_json_file, 2);
				managerAdapter.setList(getActivity(), studyClass, 3);
			}
			break;
		}
	}
}
