/*
 * Drives the per-course download queue: it records each course in the database, picks what file to
 * fetch, starts xUtils downloads and keeps the registered progress widgets in step with a numeric
 * status stored per course_sco_id. downloadCourse is the entry point for a user action and moves a
 * record between statuses; downloadVideo starts the actual transfer, first fetching and unzipping
 * data.zip for type-3 courseware that has no data.xml yet. The callbacks write progress and status
 * back to the database, refresh the views through setViewStatus and call onNewDownLoad so the next
 * waiting record starts once the current one ends. The static maps are shared by every instance,
 * keyed by course_sco_id.
 */
package com.callerix.cloudclassroom_gxy.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.bean.Download_Course;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.tools.DateUtil;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.callerix.cloudclassroom_gxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_gxy.tools.ZipUtil;
import com.callerix.cloudclassroom_gxy.view.RoundProgressBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadCourseManager {

	private Context context;

	/**
	 * Widgets keyed by course_sco_id; static, so every manager instance refreshes the same views
	 * through setViewStatus.
	 */
	public static Map<String, RoundProgressBar> pbMaps = new HashMap<String, RoundProgressBar>();
	public static Map<String, ImageView> ivMaps = new HashMap<String, ImageView>();
	public static Map<String, ImageView> datapbMaps = new HashMap<String, ImageView>();
	public static Map<String, TextView> tvMaps = new HashMap<String, TextView>();
	public static Map<String, TextView> tvStatus = new HashMap<String, TextView>();

	/**
	 * Live request per course_sco_id, kept so a later downloadCourse call on a running record can
	 * cancel it; data.zip and media downloads share the same key, the later one replacing the
	 * earlier.
	 */
	public static Map<String, HttpHandler<File>> downloadHandlers = new HashMap<String, HttpHandler<File>>();

	

	private MyDbHelper dbHelper;
	private DownloadButtonStatus btnStatus;
	private NetWorkUtil netWorkUtil;
	private Animation operatingAnim;
	

	DownloadCourseManager(Context context) {
		this.context = context;
		dbHelper = MyDbHelper.getInstance(context);
		netWorkUtil = NetWorkUtil.getInstance(context);
		operatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
		operatingAnim.setInterpolator(new LinearInterpolator());
		btnStatus = new DownloadButtonStatus(context);
	}

	/**
	 * Takes only the first waiting record; if its course or scorm row is gone the record is
	 * deleted and the method recurses to try the next one, and a valid record starts only when the
	 * database reports no download in progress.
	 */
	public void onNewDownLoad() {
		List<Download_Course> mNewData = dbHelper.getWaitDownloadCourse();
		if (mNewData != null && mNewData.size() > 0) {
			String course_sco_id = mNewData.get(0).getCourse_sco_id();
			Course courseD = dbHelper.getCourseD(course_sco_id);
			Scorm scormD = dbHelper.getScormD(course_sco_id);
			if (courseD == null || scormD == null) {
				try {
					dbHelper.getDbUtils().delete(
							Download_Course.class,
							WhereBuilder.b("course_sco_id", "=", course_sco_id));

				} catch (DbException e) {
					e.printStackTrace();
				}
				onNewDownLoad();
			} else {
				int downloadingCount = dbHelper.getDownloadingCourseCount();
				if (downloadingCount < 1) {
					downloadVideo(courseD, scormD);
				}
			}
		}
	}

	/**
	 * Re-submits every paused record through downloadCourse, so with mobile-network code 1 the
	 * first one can start while the rest become status 7 because a download is already counted as
	 * running.
	 */
	public void onStartDownLoad() {
		List<Download_Course> mData = dbHelper.getPauseDownloadCourse();
		if (mData != null && mData.size() > 0) {
			for (int i = 0; i < mData.size(); i++) {
				String course_sco_id = mData.get(i).getCourse_sco_id();
				Course courseD = dbHelper.getCourseD(course_sco_id);
				Scorm scormD = dbHelper.getScormD(course_sco_id);
				if (courseD == null || scormD == null) {
					try {
						dbHelper.getDbUtils().delete(
								Download_Course.class,
								WhereBuilder.b("course_sco_id", "=",
										course_sco_id));

					} catch (DbException e) {
						e.printStackTrace();
					}
					// Records without course or scorm data are removed here as in onNewDownLoad
					// before the loop moves on.
					onNewDownLoad();
				} else {
					downloadCourse(scormD.getCourse_sco_id());
				}
			}
		}

	}

	/**
	 * Works as a toggle on the stored status: no record (-1) creates one with status 0, then 3
	 * pauses (4), 7 becomes 4, 1 becomes 6, 0/6/4 queue or start, and every other case starts the
	 * download directly.
	 */
	public void downloadCourse(String course_sco_id) {

		int status = dbHelper.check_Download_Status(course_sco_id);
		dbHelper.getDownloadingCourseCount();
		if (status == -1) {
			Download_Course download_Course = new Download_Course();
			download_Course.setCourse_sco_id(course_sco_id);
			download_Course.setStatus(0);
			download_Course.setCreate_time(DateUtil.getCurrentTime());
			Course course = dbHelper.getCourse(course_sco_id);
			Scorm courseScorm = dbHelper.getCourseScorm(course_sco_id);
			String course_no = course.getCourse_no();
			// Only the first segment of sco_url names the folder, e.g. "abc/index.html" gives
			// "abc".
			String sco_url = courseScorm.getSco_url().split("/")[0];
			String savePath = null;
			if (course.getCourseware_type() == 1
					|| course.getCourseware_type() == 7
					|| course.getCourseware_type() == 3) {
				if (course_sco_id.endsWith("_mp3")
						|| course.getCourseware_type() == 3) {
					savePath = MyApplication.getCoursePathDir(course_no,
							sco_url) + "/1.mp3";
				} else {
					savePath = MyApplication.getCoursePathDir(course_no,
							sco_url) + "/1.mp4";
					SharedPreferences sharedPreferences = context
							.getSharedPreferences("config",
									Context.MODE_PRIVATE);
					// Quality choice read from preferences, default 2; with definition 1, a stored
					// 3 gives ".../1_H.mp4" and 1 gives ".../1_L.mp4", while any other value
					// leaves the plain 1.mp4 path.
					int count = sharedPreferences.getInt("key", 2);
					if (course.getDefinition() == 1) {
						if (count == 1) {
							savePath = MyApplication.getCoursePathDir(
									course_no, sco_url) + "/1_L.mp4";
						} else if (count == 2) {
							savePath = MyApplication.getCoursePathDir(
									course_no, sco_url) + "/1.mp4";
						} else if (count == 3) {
							savePath = MyApplication.getCoursePathDir(
									course_no, sco_url) + "/1_H.mp4";
						}
					}

				}
			} else if (course.getCourseware_type() == 2) {
				savePath = MyApplication.getCoursePathDir(course_no, sco_url)
						+ "/1.pdf";
			}
			// The stored path is later read by downloadataToVideo to choose which video variant to
			// request.
			download_Course.setPath(savePath);
			dbHelper.saveDownloadCourse(download_Course);
		}

		int currentStatus = dbHelper.check_Download_Status(course_sco_id);
		// A running download is cancelled and marked paused; the freed slot is handed to the next
		// waiting record when the mobile-network check returns 1.
		if (currentStatus == 3) {

			HttpHandler<File> httpHandler = downloadHandlers.get(course_sco_id);
			if (httpHandler != null) {
				httpHandler.cancel();
				dbHelper.updateDownloadCourseStatus(course_sco_id, 4);
			}
			setViewStatus(course_sco_id, 4);// 暂停
			if (netWorkUtil.isMPNetwork() == 1) {
				onNewDownLoad();
			}
		} else if (currentStatus == 7) {
			dbHelper.updateDownloadCourseStatus(course_sco_id, 4);
		} else if (currentStatus == 1) {

			dbHelper.updateDownloadCourseStatus(course_sco_id, 6);
			setViewStatus(course_sco_id, 6);
		} else if (netWorkUtil.isMPNetwork() == 1
				&& (currentStatus == 6 || currentStatus == 0)) {

			int downloadingCount = dbHelper.getDownloadingCourseCount();
			Course course = dbHelper.getCourse(course_sco_id);
			// Another transfer is already counted, so this one only waits: audio courseware gets
			// status 1, others 7, and the course's registered handler receives what=100 to
			// refresh.
			if (downloadingCount >= 1) {
				if (course.getCourseware_type() == 3) {
					dbHelper.updateDownloadCourseStatus(course_sco_id, 1);
					setViewStatus(course_sco_id, 1);
				} else {
					dbHelper.updateDownloadCourseStatus(course_sco_id, 7);
					setViewStatus(course_sco_id, 7);
				}
				if(MyApplication.getHandler(course_sco_id)!=null){
					Message msg = new Message();
					msg.what = 100;
					msg.obj = course_sco_id;
					MyApplication.getHandler(course_sco_id).sendMessage(msg);
				}
					
			} else {
				// 开始下载
				downloadVideo(dbHelper.getCourseD(course_sco_id),
						dbHelper.getScormD(course_sco_id));
			}
		} else if ((netWorkUtil.isMPNetwork() == 1)
				&& (currentStatus == 4)) {

			if (dbHelper.getDownloadingCourseCount() >= 1) {
				dbHelper.updateDownloadCourseStatus(course_sco_id, 7);
				setViewStatus(course_sco_id, 7);
			} else {
				// 开始下载
				downloadVideo(dbHelper.getCourseD(course_sco_id),
						dbHelper.getScormD(course_sco_id));
			}

		} else {
			// 开始下载
			downloadVideo(dbHelper.getCourseD(course_sco_id),
					dbHelper.getScormD(course_sco_id));
		}
	}

	/**
	 * Any exception, for instance a NullPointerException from new File(null), is reported as "not
	 * found".
	 */
	public boolean fileIsExists(String strFile) {
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {

			return false;
		}

		return true;
	}

	/**
	 * Notifies the course's handler (what=100) before starting. Only type-3 courseware without an
	 * unpacked data.xml goes through downloadDataZip first; every other case fetches the media
	 * file directly.
	 */
	public void downloadVideo(final Course courseD, final Scorm scormD) {
		if(MyApplication.getHandler(scormD.getCourse_sco_id())!=null){
			Message msg = new Message();
			msg.what = 100;
			msg.obj = scormD.getCourse_sco_id();
			MyApplication.getHandler(scormD.getCourse_sco_id()).sendMessage(msg);
		}
		
		int courseware_type = courseD.getCourseware_type();
		boolean fileIsExists = fileIsExists(MyApplication.getCoursePathDir(
				courseD.getCourse_no(), scormD.getSco_url().split("/")[0])
				+ "/data.xml");

		dbHelper.getDownloadStatus(scormD.getCourse_sco_id());
		if (fileIsExists || (!(courseD.getCourseware_type() == 3))) {
			// 第二次到第(n)次
			downloadataToVideo(courseware_type, scormD, courseD);
		} else {
			// 第一次
			downloadDataZip(courseD, scormD);

		}

	}

	/**
	 * Marks the record 3 and requests the media file for the courseware type into the course
	 * folder; the true argument asks xUtils to resume a partial file. For an unhandled type the
	 * handler stays null and null is stored in downloadHandlers.
	 */
	private void downloadataToVideo(int courseware_type, Scorm scorm,
			Course course) {
		HttpHandler<File> handler = null;
		HttpUtils httpUtils = new HttpUtils();
		String course_no = course.getCourse_no();
		String sco_url = scorm.getSco_url().split("/")[0];
		dbHelper.updateDownloadCourseStatus(scorm.getCourse_sco_id(), 3);// 开始下载
		if (courseware_type == 1) {
			// 视频文件下载
			Download_Course download_Course = dbHelper
					.GetDownloadPath(scorm.getCourse_sco_id());
			String savepath = MyApplication.getCoursePathDir(course_no, sco_url)
					+ "/1.mp4";
			String url = "http://course.example/mobilecourse/" + course_no + "/"
					+ scorm.getSco_url().split("/")[0] + "/1.mp4";
			// The variant is taken from the path saved in downloadCourse: "1_L.mp4" and "1_H.mp4"
			// do not contain "1.mp4", so each falls to its own branch.
			if (download_Course.getPath().contains("1.mp4")) {
				savepath = MyApplication.getCoursePathDir(course_no, sco_url)
						+ "/1.mp4";
				url = "http://course.example/mobilecourse/" + course_no + "/"
						+ scorm.getSco_url().split("/")[0] + "/1.mp4";

			} else if (download_Course.getPath().contains("1_L.mp4")) {
				savepath = MyApplication.getCoursePathDir(course_no, sco_url)
						+ "/1_L.mp4";
				url = "http://course.example/mobilecourse/" + course_no + "/"
						+ scorm.getSco_url().split("/")[0] + "/1_L.mp4";
			} else {
				savepath = MyApplication.getCoursePathDir(course_no, sco_url)
						+ "/1_H.mp4";
				url = "http://course.example/mobilecourse/" + course_no + "/"
						+ scorm.getSco_url().split("/")[0] + "/1_H.mp4";
			}
			handler = httpUtils.download(HttpRequest.HttpMethod.POST, url, savepath, null,
					true, new VideoRequestCallBack(course, scorm));
		} else if (courseware_type == 2) {
			// pdf文件下载
			String savepath = MyApplication.getCoursePathDir(course_no, sco_url)
					+ "/1.pdf";
			String url = "http://course.example/mobilecourse/" + course_no + "/"
					+ scorm.getSco_url().split("/")[0] + "/1.pdf";
			handler = httpUtils.download(HttpRequest.HttpMethod.POST, url, savepath, null,
					true, new VideoRequestCallBack(course, scorm));
		} else if (courseware_type == 3) {
			// 音频文件下载
			String savepath = MyApplication.getCoursePathDir(course_no, sco_url)
					+ "/1.mp3";
			String url = "http://course.example/mobilecourse/" + course_no + "/"
					+ scorm.getSco_url().split("/")[0] + "/1.mp3";
			handler = httpUtils.download(HttpRequest.HttpMethod.POST, url, savepath, null,
					true, new VideoRequestCallBack(course, scorm));
		} else if (courseware_type == 7) {
			Download_Course download_Course = dbHelper
					.GetDownloadPath(scorm.getCourse_sco_id());
			// Type-7 records whose id ends in "_mp3" fetch the audio file; others follow the same
			// video-variant choice as type 1.
			if (scorm.getCourse_sco_id().endsWith("_mp3")) {
				String savepath = MyApplication.getCoursePathDir(course_no,
						sco_url) + "/1.mp3";
				String url = "http://course.example/mobilecourse/" + course_no + "/"
						+ scorm.getSco_url().split("/")[0] + "/1.mp3";
				handler = httpUtils.download(HttpRequest.HttpMethod.POST, url, savepath,
						null, true, new VideoRequestCallBack(course, scorm));
			} else {
				String savepath = MyApplication.getCoursePathDir(course_no,
						sco_url) + "/1.mp4";
				String url = "http://course.example/mobilecourse/" + course_no + "/"
						+ scorm.getSco_url().split("/")[0] + "/1.mp4";
				if (download_Course.getPath().contains("1.mp4")) {
					savepath = MyApplication.getCoursePathDir(course_no,
							sco_url) + "/1.mp4";
					url = "http://course.example/mobilecourse/" + course_no + "/"
							+ scorm.getSco_url().split("/")[0] + "/1.mp4";

				} else if (download_Course.getPath().contains("1_L.mp4")) {
					savepath = MyApplication.getCoursePathDir(course_no,
							sco_url) + "/1_L.mp4";
					url = "http://course.example/mobilecourse/" + course_no + "/"
							+ scorm.getSco_url().split("/")[0] + "/1_L.mp4";
				} else {
					savepath = MyApplication.getCoursePathDir(course_no,
							sco_url) + "/1_H.mp4";
					url = "http://course.example/mobilecourse/" + course_no + "/"
							+ scorm.getSco_url().split("/")[0] + "/1_H.mp4";
				}
				handler = httpUtils.download(HttpRequest.HttpMethod.POST, url, savepath,
						null, true, new VideoRequestCallBack(course, scorm));
			}
		}

		downloadHandlers.put(scorm.getCourse_sco_id(), handler);
	}

	/**
	 * Fetches data.zip with status 2; on success DataRequestCallBack unpacks it and continues with
	 * the media file.
	 */
	public void downloadDataZip(final Course courseD, final Scorm scormD) {

		HttpUtils httpUtils = new HttpUtils();

		Download_Course download_Course = new Download_Course();
		download_Course.setCourse_sco_id(scormD.getCourse_sco_id());

		// 如果文件已存在则删除
		File saveFile = new File(MyApplication.getDataSavePath(
				courseD.getCourse_no(), scormD.getSco_url().split("/")[0]));
		// Removing the old zip first keeps the resuming download from appending to a stale or
		// partial file.
		saveFile.delete();

		dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), 2);// 开始下载data.zip

		String url = "http://course.example/mobilecourse/" + courseD.getCourse_no() + "/"
				+ scormD.getSco_url().split("/")[0] + "/data.zip";
		HttpHandler<File> dataZipHandler = httpUtils.download(
				HttpRequest.HttpMethod.POST,
				url,
				MyApplication.getDataSavePath(courseD.getCourse_no(), scormD
						.getSco_url().split("/")[0]), null, true,
				new DataRequestCallBack(courseD, scormD));

		downloadHandlers.put(scormD.getCourse_sco_id(), dataZipHandler);

	}

	/**
	 * 下载回调
	 * 
	 */
	private class VideoRequestCallBack extends RequestCallBack<File> {
		private Course courseD;
		private Scorm scormD;

		/**
		 * Limits the what=100 notice in onLoading to the first tick of this request.
		 */
		private boolean isFirst = true;

		public VideoRequestCallBack(Course courseD, Scorm scormD) {
			super();
			this.courseD = courseD;
			this.scormD = scormD;
		}

		@Override
		public void onStart() {
			super.onStart();
			// 改变按钮状态
			dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), 3);// 开始下载
			setViewStatus(scormD.getCourse_sco_id(), 3);
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
			int progress = 0;
			if (total > 0) {
				// Integer percentage, e.g. current 500 of total 2000 gives 25; an unknown total (0
				// or less) keeps 0 and avoids division by zero.
				progress = (int) (current * 100 / total);
			}
			// The handler notice is sent only when a progress bar is registered for this course;
			// the database update below runs either way.
			RoundProgressBar pb = pbMaps.get(scormD.getCourse_sco_id());
			if (null != pb) {
				if(MyApplication.getHandler(scormD.getCourse_sco_id())!=null ){
					if(isFirst){
						isFirst = false;
						Message msg = new Message();
						msg.what = 100;
						msg.obj = scormD.getCourse_sco_id();
						MyApplication.getHandler(scormD.getCourse_sco_id()).sendMessage(msg);
					}
				}
				pb.setProgress(progress);
				pb.setMax(100);
			}
			dbHelper.updateDownloadCourseProgress(scormD.getCourse_sco_id(),
					progress);

		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), 5);// 完成下载
			if(MyApplication.getHandler(scormD.getCourse_sco_id())!=null){
				Message msg = new Message();
				msg.what = 100;
				msg.obj = scormD.getCourse_sco_id();
				MyApplication.getHandler(scormD.getCourse_sco_id()).sendMessage(msg);
			}
			setViewStatus(scormD.getCourse_sco_id(), 5);
			onNewDownLoad();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A failed media download is left paused (4), not failed, so the user can resume it.
			dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), 4);// 改为暂停状态
			setViewStatus(scormD.getCourse_sco_id(), 4);
			onNewDownLoad();
		}
	}

	/**
	 * Handles the data.zip transfer; success hands off to UnZipTask, failure marks status 6 and
	 * deletes the partial zip.
	 */
	private class DataRequestCallBack extends RequestCallBack<File> {
		private Course courseD;
		private Scorm scormD;

		public DataRequestCallBack(Course courseD, Scorm scormD) {
			super();
			this.courseD = courseD;
			this.scormD = scormD;
		}

		@Override
		public void onStart() {
			super.onStart();
			dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), 2);
			setViewStatus(scormD.getCourse_sco_id(), 2);
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			File mSaveFile = responseInfo.result;
			// Anything but a 200 response with a file is treated like a network failure, reusing
			// onFailure with null arguments.
			if (responseInfo.statusCode == 200 && null != mSaveFile) {
				UnZipTask task = new UnZipTask(courseD, scormD);
				task.execute(mSaveFile.getAbsolutePath());
			} else {
				onFailure(null, null);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), 6);
			File saveFile = new File(MyApplication.getDataSavePath(
					courseD.getCourse_no(), scormD.getSco_url().split("/")[0]));
			FileUtil.delete(saveFile);
			setViewStatus(scormD.getCourse_sco_id(), 6);
			onNewDownLoad();
		}
	}

	/**
	 * Each widget type is updated only if one is registered for this id, so calling it for a
	 * course with no visible row does nothing.
	 */
	public void setViewStatus(String course_sco_id, int status) {
		ImageView pb = datapbMaps.get(course_sco_id);
		if (null != pb) {
			btnStatus.setProgressBar(pb, status);
		}
		ImageView iv = ivMaps.get(course_sco_id);
		if (null != iv) {
			btnStatus.setImageView(iv, status);
		}
		TextView tv = tvStatus.get(course_sco_id);
		if (null != tv) {
			btnStatus.setTextView(tv, status);
		}
		RoundProgressBar pb1 = pbMaps.get(course_sco_id);
		if (null != pb1) {
			btnStatus.setRoundProgressBar(course_sco_id, pb1, status);
		}
		TextView btnText = tvMaps.get(course_sco_id);
		if(null != btnText)
			btnStatus.setTextSize(btnText, status,course_sco_id);
	}

	// 异步解压zip
	private class UnZipTask extends AsyncTask<String, Void, Integer> {
		private Course courseD;
		private Scorm scormD;

		public UnZipTask(Course courseD, Scorm scormD) {
			super();
			this.courseD = courseD;
			this.scormD = scormD;
		}

		@Override
		protected Integer doInBackground(String... params) {
			int flag = 0;
			String zipPath = params[0];

			try {
				ZipUtil.unZip(zipPath);
				flag = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return flag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 1) {
				// The media download continues only while the record is still at status 2; if the
				// status changed during unpacking, nothing further happens.
				if (dbHelper.DownloadStatus(scormD.getCourse_sco_id()) == 2) {
					Log.e("解压", "解压完成");
					downloadataToVideo(courseD.getCourseware_type(),
							scormD, courseD);
				}
			} else {
				// Unpack failure is handled like a failed data.zip download: status 6, zip
				// deleted, views refreshed, a toast shown and the queue advanced.
				dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), 6);
				File saveFile = new File(MyApplication.getDataSavePath(
						courseD.getCourse_no(), scormD.getSco_url().split("/")[0]));
				FileUtil.delete(saveFile);
				setViewStatus(scormD.getCourse_sco_id(), 6);
				Toast.makeText(MyApplication.getAppContext(), "下载数据文件出错", Toast.LENGTH_SHORT).show();
				onNewDownLoad();
			}

		}

	}

}
