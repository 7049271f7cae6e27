/*
 * Shows the user's study-hour record for one year at a time: a horizontal strip of year tabs is
 * built from DateUtil.Arr_YearsDate, and a set of text views is filled from a UserRecord JSON
 * file. The first year is preselected and loaded on start, and tapping a tab loads that year
 * instead. Each load first sets userRecodJson to that year's cache path. The record is then
 * downloaded into that file when the network is available, or read from that file when it is not.
 * The download callbacks read the userRecodJson field again when they run, so whichever path it
 * holds at that moment is the one parsed.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.UserRecord;
import com.callerix.cloudclassroom_gxy.tools.DateUtil;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.ArrayList;

public class StudyFilesActivity extends BaseActivity implements OnClickListener {
	private ImageView iv_back; // 返回按钮
	private HorizontalScrollView hsv_view;
	private ArrayList<View> view_list; // 年度视图列表
	private LinearLayout hsv_content; // 年度视图容器
	/**
	 * Endpoint for the yearly record POST, sent with user_id, year and signature; the response
	 * body is saved to the file path, not parsed in memory.
	 */
	private String url = "http://203.0.113.10:7007/device/user_record.do"; // 年度视图
																			// 请求连接
	private String userRecodJson; // 用户记录 json 缓存位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_files);
		findView();
		// Runs after findView because it adds tab views to hsv_content, which must already be
		// looked up.
		getYWCdate();

	}

	public void findView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		hsv_content = (LinearLayout) findViewById(R.id.hsv_content);
		hsv_view = (HorizontalScrollView) findViewById(R.id.hsv_view);
	}

	private void getYWCdate() {
		view_list = new ArrayList<View>(); // 年度视图列表 初始化
		// Index 0 is treated as the current year, labelled "本年度" and loaded at once, so the array
		// needs at least one entry.
		String[] date_list = DateUtil.Arr_YearsDate(); // 获取年度列表
		// For a year Y the cache file is <user json dir>/Y_user_record.json, one file per year.
		userRecodJson = MyApplication.getUserJsonDir() + "/" + date_list[0]
				+ "_user_record.json"; // json 缓存位置

		if (netWorkUtil.isNetworkAvailable())
			DownloadUserLRecordJson(date_list[0]); // 网络数据
		else
			getFileJson(userRecodJson); // 本地数据

		for (int i = 0; i < date_list.length; i++) { // 处理年度 视图
			View item_year = LayoutInflater.from(ctx).inflate(
					R.layout.item_ywcdate, null);
			final TextView tv_year = (TextView) item_year.findViewById(R.id.tv);
			final View line = item_year.findViewById(R.id.line);

			if (i == 0)
				tv_year.setText("本年度");
			else
				tv_year.setText(date_list[i] + "年");
			tv_year.setGravity(17);
			view_list.add(item_year);
			// Each tab is a quarter of the screen width wide, so four tabs fill the strip and more
			// of them scroll.
			hsv_content.addView(item_year, MyApplication.getWidth() / 4,
					LayoutParams.MATCH_PARENT);
			// Every tab gets the plain style with its underline hidden, and only tab 0 is then
			// switched to the checked style with a visible underline.
			tv_year.setTextAppearance(ctx, R.style.Variable_date_black);
			line.setVisibility(View.GONE);
			if (i == 0) {
				tv_year.setTextAppearance(ctx, R.style.VariableCheck_date);
				line.setVisibility(View.VISIBLE);
			}

			// Final copies let the click listener below capture this tab's index and the year
			// array.
			final int index_date = i;
			final String[] arr_years = date_list;

			item_year.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The scroll offset steps by a fifth of the screen width, one step less than
					// the index: with a width of 1080, tapping index 3 scrolls to 432 and index 0
					// asks for -216.
					hsv_view.smoothScrollTo((index_date - 1) * (MyApplication.getWidth() / 5), 0);
					// All tabs are reset first, and then only the tapped one (tv_year and line
					// captured from its own loop pass) is highlighted.
					for (View view : view_list) {
						final TextView tv_year = (TextView) view
								.findViewById(R.id.tv);
						final View line = view.findViewById(R.id.line);
						tv_year.setTextAppearance(ctx,
								R.style.Variable_date_black);
						line.setVisibility(View.GONE);
					}
					tv_year.setTextAppearance(ctx, R.style.VariableCheck_date);
					line.setVisibility(View.VISIBLE);

					// The path is switched before loading, because both the download target and
					// the later parse read this field.
					userRecodJson = MyApplication.getUserJsonDir() + "/"
							+ arr_years[index_date] + "_user_record.json";

					if (netWorkUtil.isNetworkAvailable())
						DownloadUserLRecordJson(arr_years[index_date]); // 网络数据
					else
						getFileJson(userRecodJson); // 本地数据

				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back)
			this.finish();
	}

	/* JSON数据 */
	// 判断JSON文件中是否有数据
	protected void getFileJson(String filejson) {
		// The file is read here only to check that it is not empty; getUserLRecordJson reads it a
		// second time to parse it.
		String response = FileUtil.ReadTxtFile(filejson);
		if (!TextUtils.isEmpty(response))
			getUserLRecordJson(filejson);
	}

	// ************* 处理 学习档案 JSON数据 解析 ************* //
	protected void getUserLRecordJson(String filejson) {
		String response = FileUtil.ReadTxtFile(filejson);
		Gson gson = new Gson();
		// Content that FileUtil.isJson rejects shows the data error toast and leaves the current
		// numbers on screen.
		if (!FileUtil.isJson(response)) {
			UIs.showToast(ctx, R.string.getdata_err, 0);
			return;
		}

		UserRecord userRecord = gson.fromJson(response, UserRecord.class);
		// Only status 1 fills the views: yd_* get the mobile required, elective and total periods,
		// pc_* get the PC ones, and noti gets PASS.
		if (userRecord.getStatus() == 1) {
			setDataText(R.id.yd_bx, userRecord.getRequired_period());
			setDataText(R.id.yd_xx, userRecord.getElective_period());
			setDataText(R.id.yd_tol,
					userRecord.getTotalPeriodMobile());
			setDataText(R.id.pc_bx, userRecord.getBX());
			setDataText(R.id.pc_xx, userRecord.getXX());
			setDataText(R.id.pc_tol, userRecord.getTotalPeriodPC());
			setDataText(R.id.noti, userRecord.getPASS());
		} else {
			UIs.showToast(ctx, R.string.getdata_err, 0);
		}
	}

	protected void setDataText(int id, Object obj) {
		TextView tv = (TextView) findViewById(id);
		// A null field shows as empty text rather than the string "null".
		tv.setText(obj == null ? "" : obj.toString());
	}

	/* URL 处理 */
	/* 下载 用户学习记录 JSON数据 */
	public void DownloadUserLRecordJson(final String year) {
		// The loading dialog is shown before the request starts and dismissed in both callbacks.
		dialog_loading.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				// The same user_id and signature are sent for every year; only the year parameter
				// changes.
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("year", year);
				params.addBodyParameter("signature", getSignature());

				netWorkUtil.getHttp().download(HttpMethod.POST, url, userRecodJson, params, true,
						new RequestCallBack<File>() {

							@Override
							public void onSuccess(ResponseInfo<File> arg0) {
								dialog_loading.dismiss();
								getUserLRecordJson(userRecodJson);
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								dialog_loading.dismiss();
								// On a failed download, an earlier cached file for this path is
								// shown instead; without one, an update error toast appears.
								if (FileUtil.isExists(userRecodJson)) {
									getFileJson(userRecodJson);
								} else {
									UIs.showToast(ctx, R.string.dialog_updating_err, 0);
								}
							}
						});
			}
		}).start();
	}

}
