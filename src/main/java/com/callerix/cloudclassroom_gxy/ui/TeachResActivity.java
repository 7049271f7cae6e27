/*
 * Lists reference resources with an online/offline toggle and shows external storage usage on the
 * offline tab. On start, if the network is up, a POST downloads the user's reference JSON into a
 * per-user cache file and Parse.getResource processes it. The list is then reloaded from
 * dbHelper.getResource for the current mode. Without a network, the list comes straight from
 * dbHelper. The isonLine flag is shared by the radio listener and the download callbacks, and it
 * is passed to the adapter with each new list.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.DownLoadCourseAdapter;
import com.callerix.cloudclassroom_gxy.bean.Resource;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.callerix.cloudclassroom_gxy.tools.Parse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeachResActivity extends BaseActivity implements OnClickListener {
	/**
	 * The list is replaced, never modified in place, and each new one is handed to the adapter
	 * through setData.
	 */
	private List<Resource> resList = new ArrayList<Resource>();
	private DownLoadCourseAdapter adapter;
	private String path;
	@ViewInject(R.id.iv_back)
	ImageView iv_back;
	@ViewInject(R.id.tv_title)
	TextView tView;
	@ViewInject(R.id.mList)
	ListView mListView;
	@ViewInject(R.id.rg_study)
	RadioGroup rg_study;
	@ViewInject(R.id.online)
	RadioButton rb_online;
	@ViewInject(R.id.offline)
	RadioButton rb_offline;
	@ViewInject(R.id.pb_size)
	ProgressBar pb_size;
	@ViewInject(R.id.pb_tv)
	TextView pb_tv;
	/**
	 * It starts as true, so the first load, whether downloaded or not, fetches the online
	 * resources.
	 */
	private boolean isonLine = true;
	@ViewInject(R.id.download_bottom)
	RelativeLayout download_bottom;
	private String jsonPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teach_res);
		ViewUtils.inject(this);
		tView.setText(getIntent().getStringExtra("name"));
		// One cache file per user: <user json dir>/<user_id>_reference.json.
		jsonPath = MyApplication.getUserJsonDir() + "/" + user_id
				+ "_reference.json";
		iv_back.setOnClickListener(this);
		// It must be created before the download's success callback calls parse.getResource.
		parse = new Parse(this);
		adapter = new DownLoadCourseAdapter(this, resList);
		mListView.setAdapter(adapter);
		rg_study.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.offline:

					// The offline tab shows the storage bar and recomputes it each time the tab is
					// selected, then reloads the list with isonLine false.
					isonLine = false;
					download_bottom.setVisibility(View.VISIBLE);
					getFreeSpace();
					resList = dbHelper.getResource(isonLine);
					adapter.setData(resList, isonLine);
					break;
				case R.id.online:

					isonLine = true;
					download_bottom.setVisibility(View.GONE);
					rb_online.setTextAppearance(TeachResActivity.this,
							R.style.RadioButtonCheck);
					resList = dbHelper.getResource(isonLine);
					adapter.setData(resList, isonLine);
					break;

				default:
					break;
				}
			}
		});
		// The dialog is shown here and dismissed in both download callbacks.
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			DownLoad();
		} else {
			resList = dbHelper.getResource(isonLine);
			adapter.setData(resList, isonLine);
		}

	}

	private void DownLoad() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("signature", getSignature());
				netWorkUtil.getHttp().download(
						HttpMethod.POST,
						"http://203.0.113.10:7007/device/reference.do",
						jsonPath, params, true, new RequestCallBack<File>() {

							@Override
							public void onSuccess(ResponseInfo<File> arg0) {
								// 取消进度
								dialog_loading.dismiss();
								// 解析Json
								parse.getResource(jsonPath);
								// After parsing, the list is read back from dbHelper rather than
								// taken from the parse result.
								resList = dbHelper.getResource(isonLine);
								adapter.setData(resList, isonLine);
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// 取消进度
								dialog_loading.dismiss();
								// On failure, whatever dbHelper already holds for the current mode
								// is shown.
								resList = dbHelper.getResource(isonLine);
								adapter.setData(resList, isonLine);
								mListView.setAdapter(adapter);
							}
						});
			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back)
			this.finish();
	}

	/**
	 * Works out sizes from StatFs block counts on external storage. The byte products are computed
	 * as long, so large cards do not overflow int.
	 */
	public void getFreeSpace() {

		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long availableBlocks = stat.getAvailableBlocks();
		long totalsize = totalBlocks * blockSize;
		long sdCardInfo = availableBlocks * blockSize; // 获取可用空间

		// Bytes of downloaded content as reported by FileUtil.getFileSize, shown as "已下载".
		long bookSize = FileUtil.getFileSize();

		String sizeIn = Formatter.formatFileSize(context, sdCardInfo);
		String bookIn = Formatter.formatFileSize(context, bookSize);
		String otherIn = Formatter.formatFileSize(context, totalsize - bookSize
				- sdCardInfo);
		String text = "已下载:" + bookIn + "/" + "可用:" + sizeIn;

		pb_tv.setText(text);
		// The bar shows all used space as a percent of the card, not just downloads: with 1000
		// total blocks and 250 available, precent is 750*100/1000 = 75.
		long precent = (totalsize - sdCardInfo) * 100 / totalsize;
		pb_size.setMax(100);
		pb_size.setProgress((int) precent);

	}
}
