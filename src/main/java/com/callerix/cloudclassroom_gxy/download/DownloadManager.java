/*
 * Downloads a single resource file to the app's resource directory, marking it as status 1 in the
 * database first and storing the xUtils handler in DownLoadCourseAdapter's shared map so it can be
 * cancelled elsewhere; progress and completion go to the caller's callback.
 */
package com.callerix.cloudclassroom_gxy.download;

import android.content.Context;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.adapter.DownLoadCourseAdapter;
import com.callerix.cloudclassroom_gxy.bean.Resource;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class DownloadManager {

	private MyDbHelper dbHelper;

	DownloadManager(Context context) {
		dbHelper = MyDbHelper.getInstance(context);
	}

	public void downloadResource(Resource resource,
			RequestCallBack<File> callback) {

		HttpUtils httpUtils = new HttpUtils();
		dbHelper.updateDownloadStatus(resource.getId(), 1);

		String id = resource.getId();

		String file_url = resource.getUrl();

		String[] split = file_url.split("/");
		// The file name is the last path segment, e.g. "/files/doc/a.pdf" gives "a.pdf"; the
		// server URL prefixes the unchanged path.
		String last = split[split.length - 1];

		String path = MyApplication.getResourceDir() + "/" + last;
		String url = "http://203.0.113.10:7007" + resource.getUrl();

		HttpHandler<File> handler = httpUtils.download(HttpRequest.HttpMethod.GET, url,
				path, null, true, callback);
		DownLoadCourseAdapter.downloadHandlers.put(id, handler);

	}
}
