/*
 * Lists the recommended subjects for one category, whose id and title come in the Intent, and
 * opens a course list for the subject the user taps. The subject JSON is cached in a per-category
 * file under the user's JSON directory. With a network connection the server response is
 * downloaded into that file, and in every case getFileJson parses the file and refreshes the
 * adapter. Download, reading and display all go through jsonPath, which onCreate must set before
 * either path runs.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.SubjectListAdapter;
import com.callerix.cloudclassroom_gxy.bean.RecommendSubjectBean;
import com.callerix.cloudclassroom_gxy.bean.Subject;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecommendSubjectActivity extends BaseActivity {

	private ListView listView;
	/**
	 * Starts empty so the adapter has a list before any data loads; getFileJson replaces it only
	 * when the reply has status 1.
	 */
	private List<Subject> mSubjects = new ArrayList<Subject>();
	private SubjectListAdapter adapter;
	private String jsonPath;
	private String category_id;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_subject);
		String title = getIntent().getStringExtra("name");
		category_id = getIntent().getStringExtra("category_id");
		// For example, a category_id of 12 gives "12_recommend_subject_more.json" inside the
		// user's JSON directory.
		jsonPath = MyApplication.getUserJsonDir() + "/" + category_id
				+ "_recommend_subject_more.json";
		// titlebar
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title.setText(title);
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RecommendSubjectActivity.this.finish();
			}
		});
		// initView
		listView = (ListView) findViewById(R.id.listView);
		adapter = new SubjectListAdapter(ctx, mSubjects);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Subject subject = (Subject) adapter.getItem(position);
				Intent cIntent = new Intent(ctx, CourseListActivity.class);
				cIntent.putExtra("type", 8);
				cIntent.putExtra("subject_id", subject.getId());
				cIntent.putExtra("name", "课程列表");
				ctx.startActivity(cIntent);
			}
		});
		// data
		if (netWorkUtil.isNetworkAvailable()) {// 有网络
			dialog_loading.show();
			downloadMore();
		} else {// 没有网络
			getFileJson(jsonPath);
		}

	}

	/**
	 * 下载
	 */
	public void downloadMore() {

		new Thread(new Runnable() {
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("category_id", category_id);
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("signature", getSignature());
				netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
						"http://203.0.113.10:7007/device/recommend!subject.do", jsonPath, params,
						new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> arg0) {
								getFileJson(jsonPath);
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// The file is still read on failure, so the list falls back to
								// whatever an earlier download left at jsonPath, or stays empty if
								// there is none.
								getFileJson(jsonPath);
							}
						});
			}
		}).start();
	}

	public void getFileJson(String jsonPath) {
		// Dismissed here because the offline path and both download outcomes end in this method,
		// even when the dialog was never shown.
		dialog_loading.dismiss();
		String json = FileUtil.ReadTxtFile(jsonPath);
		if (json != null && !TextUtils.isEmpty(json)) {
			Gson gson = new Gson();
			RecommendSubjectBean bean = gson.fromJson(json,
					RecommendSubjectBean.class);
			// Any status other than 1 keeps the previous mSubjects.
			if (bean.getStatus() == 1) {
				mSubjects = bean.getCategory().getSubject();
			}
		}
		// Runs even when nothing was parsed, so the adapter then shows the list it already had.
		adapter.refresh(mSubjects);
	}

}
