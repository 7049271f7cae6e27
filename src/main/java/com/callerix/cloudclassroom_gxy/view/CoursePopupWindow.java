/*
 * Builds a selection panel of year labels and two channel lists from the activity_popup_window
 * layout, through a constructor that takes the caller's activity. The constructor inflates the
 * panel and finds its views; init then labels six years and attaches one adapter per list before
 * loading channels. Loading runs as a chain: type 1 is fetched first, and both its success and
 * failure callbacks start type 2, whose callbacks dismiss the loading dialog. Each load first asks
 * the server for its time to build a signature, then downloads the channel JSON to a per-type file
 * and hands the parsed list to that type's adapter.
 */
package com.callerix.cloudclassroom_gxy.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.PopupWindowAdapter;
import com.callerix.cloudclassroom_gxy.bean.BlendBean;
import com.callerix.cloudclassroom_gxy.bean.Channel1;
import com.callerix.cloudclassroom_gxy.tools.MD5;
import com.callerix.cloudclassroom_gxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_gxy.tools.StringUtils;
import com.callerix.cloudclassroom_gxy.ui.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CoursePopupWindow extends BaseActivity implements View.OnClickListener {
	private int year;
	private TextView year01,year02,year03,year04,year05,year06;
	private TextView requiredCourse;
	private TextView electiveCourse;
	private MyListView subjectList;
	private MyListView jobList;
	/**
	 * Root of the inflated panel; every view lookup in findView goes through it.
	 */
	private View inflate;
	private PopupWindowAdapter adapter;
	private PopupWindowAdapter adapter2;
	private Activity context;
	private TextView wv_about ;
	
	/**
	 * Path of the JSON file for the load in progress, shared between the worker thread and its
	 * callback; type 2 starts only from type 1's callback, after type 1's file has been read.
	 */
	private String channelJson;
	private ArrayList<Channel1> channelList;
	
	private SimpleDateFormat sdf;
	private String date;
	
	public CoursePopupWindow(Activity context,TextView wv_about) {
		inflate = LayoutInflater.from(context).inflate(R.layout.activity_popup_window, null);
		this.context = context;
		this.wv_about = wv_about;
		// findView must run before init, which writes to the views it looks up.
		findView();
		init();
	}
	public void init(){
		sdf = new SimpleDateFormat("yyyy");
		date = sdf.format(new Date());
		// The year comes from the device clock; if it reads Y, the labels show Y down to Y-5.
		year = Integer.parseInt(date);
		year01.setText(year+"");
		year02.setText((year-1)+"");
		year03.setText((year-2)+"");
		year04.setText((year-3)+"");
		year05.setText((year-4)+"");
		year06.setText((year-5)+"");
		adapter = new PopupWindowAdapter(context);
		adapter2 = new PopupWindowAdapter(context);
		subjectList.setAdapter(adapter);
		jobList.setAdapter(adapter2);
		// Channel type 1 fills adapter, and type 2 later fills adapter2.
		downLoadData("1");
	}

	public void findView(){
		
		year01 = (TextView) inflate.findViewById(R.id.year01);
		year02 = (TextView) inflate.findViewById(R.id.year02);
		year03 = (TextView) inflate.findViewById(R.id.year03);
		year04 = (TextView) inflate.findViewById(R.id.year04);
		year05 = (TextView) inflate.findViewById(R.id.year05);
		year06 = (TextView) inflate.findViewById(R.id.year06);
		
		requiredCourse = (TextView) inflate.findViewById(R.id.requiredCourse);
		electiveCourse = (TextView) inflate.findViewById(R.id.electiveCourse);
		
		subjectList = (MyListView) inflate.findViewById(R.id.subjectlist);
		jobList = (MyListView) inflate.findViewById(R.id.joblist);
		
		year01.setOnClickListener(this);
		year02.setOnClickListener(this);
		year03.setOnClickListener(this);
		year04.setOnClickListener(this);
		year05.setOnClickListener(this);
		year06.setOnClickListener(this);
		requiredCourse.setOnClickListener(this);
		electiveCourse.setOnClickListener(this);
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.requiredCourse:
			break;

		default:
			break;
		}
		
	}


	public void downLoadData(final String channel_type) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("channel_type", channel_type);
				// Type "1" maps to 1_channel.json; any other value maps to 2_channel.json.
				if(channel_type.equals("1")) {
					channelJson = MyApplication.getUserJsonDir() + "/1_channel.json";
				}else {
					channelJson = MyApplication.getUserJsonDir() + "/2_channel.json";
				}
				try {
					NetWorkUtil netWorkUtil2 = NetWorkUtil.getInstance(MyApplication.getContext());
					// This is a blocking call, which is acceptable here because it runs on the
					// worker thread.
					ResponseStream responseStream = netWorkUtil2.getHttp().sendSync(HttpRequest.HttpMethod.POST, "http://203.0.113.1:7007/device/system_time.do");
					int statusCode = responseStream.getStatusCode();
					if (statusCode == 200 && StringUtils.isJson(responseStream.readString())) { // 时间同步.
						String jsonReturn = responseStream.readString();
						BlendBean bean = new Gson().fromJson(jsonReturn, BlendBean.class);
						// 服务器时间成功
						String preSignature = MyApplication.getUser_id() + MyApplication.getUuid() + bean.system_time;
						String signatureNew = bean.system_time + "." + MD5.toMd5(preSignature);
						params.addBodyParameter("signature", signatureNew);
					} else {
						// Without a 200 JSON reply no signature is added, yet the channel download
						// below still runs; exceptions are printed and likewise do not stop it.
						responseStream.close();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				
				// The response is saved to channelJson, which the success callback then parses.
				netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,"http://203.0.113.1:7007/device/channel.do", channelJson, params, true, true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						channelList= parse.getChannelList(channelJson);
						if(channel_type.equals("1")) {
							adapter.setList(context,channelList);
							// Both of type 1's callbacks start type 2, so a failed first list does
							// not block the second.
							downLoadData("2");
						}else {
							adapter2.setList(context,channelList);
							// The dialog closes only after type 2 finishes, whether it succeeded
							// or failed.
							dialog_loading.dismiss();
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						if(channel_type.equals("1")) {
							downLoadData("2");
						}else {
							dialog_loading.dismiss();
						}
					}
				});
			}
			
		}).start();
		
	}

}
