/*
 * Drives the download controls for one course item from a numeric status read through MyDbHelper:
 * an icon, a spinning wait image, a round progress bar, a hint text and a size text.
 * setButtonStatus resets the views with initializeItem and then applies each view setter for the
 * same status, so each setter handles only its own view. Views and HTTP handlers live in maps
 * keyed by sco id that are shared with DownloadCourseManager. As a result, putViewToMap and
 * removeDownloadMap change state seen by every instance and by that manager.
 */
package com.callerix.cloudclassroom_gxy.download;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.bean.Download_Course;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.callerix.cloudclassroom_gxy.view.RoundProgressBar;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.Map;

/**
 * 下载控件状态类
 */
public class DownloadButtonStatus {
	/**
	 * Loaded per instance with a linear interpolator so it runs at a constant speed;
	 * setProgressBar starts it on the wait image.
	 */
	private Animation operatingAnim;// 等待加载动画
	private MyDbHelper dbHelper;// 数据库操作
	/**
	 * These fields hold the map objects that DownloadCourseManager's static fields reference at
	 * construction time, so puts and removes here act on those same maps.
	 */
	private Map<String, HttpHandler<File>> handlerMap;
	private Map<String, RoundProgressBar> pbMaps;
	private Map<String, ImageView> ivMaps;
	public Map<String, TextView> tvMaps;
	public Map<String, ImageView> datapbMaps;
	private Map<String, TextView> tvStatus;

	public DownloadButtonStatus(Activity mActivity) {
		operatingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		dbHelper = MyDbHelper.getInstance(mActivity);

		handlerMap = DownloadCourseManager.downloadHandlers;
		pbMaps = DownloadCourseManager.pbMaps;
		ivMaps = DownloadCourseManager.ivMaps;
		tvMaps = DownloadCourseManager.tvMaps;
		datapbMaps = DownloadCourseManager.datapbMaps;
		tvStatus = DownloadCourseManager.tvStatus;
	}

	public DownloadButtonStatus(Context mActivity) {
		operatingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		dbHelper = MyDbHelper.getInstance(mActivity);

		handlerMap = DownloadCourseManager.downloadHandlers;
		pbMaps = DownloadCourseManager.pbMaps;
		ivMaps = DownloadCourseManager.ivMaps;
		tvMaps = DownloadCourseManager.tvMaps;
		datapbMaps = DownloadCourseManager.datapbMaps;
		tvStatus = DownloadCourseManager.tvStatus;
	}

	/**
	 * 设置按钮状态
	 * 
	 * @param sco_id
	 * @param iv
	 * @param pb
	 * @param pb_right
	 * @param tv
	 */
	public void setButtonStatus(String sco_id, ImageView iv,
			RoundProgressBar pb, ImageView pb_right, TextView tv) {
		int status = dbHelper.check_Download_Status(sco_id);
		if (status == 3 || status == 4) {
			Download_Course downloadCourse = dbHelper
					.get_Download_Course(sco_id);
			if (downloadCourse != null) {
				pb.setProgress((int) downloadCourse.getProgress());
				pb.setMax(100);
			}
		}
		// The reset runs before the setters so no state left on these views from an earlier call
		// survives; each setter then overrides only what its status needs.
		initializeItem(iv, pb_right, pb, tv);
		setProgressBar(pb_right, status);
		setImageView(iv, status);
		setTextView(tv, status);
		// Runs last because setRoundProgressBar reloads the stored progress and, for statuses 1, 2
		// and 6, then forces it to 0.
		setRoundProgressBar(sco_id, pb, status);
	}

	/**
	 * The parameter order differs from setButtonStatus: the ImageView pb is the wait spinner and
	 * pb1 is the round bar; clearAnimation stops a spin started by setProgressBar.
	 */
	public void initializeItem(ImageView iv, ImageView pb, RoundProgressBar pb1,
			TextView tv) {
		iv.setImageResource(R.drawable.downloadstautsdefault);
		pb.setVisibility(View.GONE);
		pb.clearAnimation();
		pb1.setProgress(0);
		pb1.setMax(100);
		tv.setVisibility(View.GONE);
	}

	public void putViewToMap(String sco_id, RoundProgressBar pb, ImageView iv,
			TextView tv, ImageView pb_right, TextView status) {
		// Whichever branch runs, each map ends holding the given view under sco_id, replacing any
		// view bound earlier, so lookups by sco_id return the latest view.
		if (pbMaps.containsKey(sco_id) && pbMaps.get(sco_id) != pb) {
			pbMaps.remove(sco_id);
			pbMaps.put(sco_id, pb);
		} else {
			pbMaps.put(sco_id, pb);
		}

		if (ivMaps.containsKey(sco_id) && ivMaps.get(sco_id) != iv) {
			ivMaps.remove(sco_id);
			ivMaps.put(sco_id, iv);
		} else {
			ivMaps.put(sco_id, iv);
		}

		if (tvMaps.containsKey(sco_id) && tvMaps.get(sco_id) != tv) {
			tvMaps.remove(sco_id);
			tvMaps.put(sco_id, tv);
		} else {
			tvMaps.put(sco_id, tv);
		}
		if (datapbMaps.containsKey(sco_id)
				&& datapbMaps.get(sco_id) != pb_right) {
			datapbMaps.remove(sco_id);
			datapbMaps.put(sco_id, pb_right);
		} else {
			datapbMaps.put(sco_id, pb_right);
		}

		// Here status is the status TextView parameter, not an int code as in the other methods.
		if (tvStatus.containsKey(sco_id) && tvStatus.get(sco_id) != status) {
			tvStatus.remove(sco_id);
			tvStatus.put(sco_id, status);
		} else {
			tvStatus.put(sco_id, status);
		}
	}

	/**
	 * 移除下载
	 * 
	 * @param course_id
	 */
	public void removeDownloadMap(String course_id) {
		// 移除
		handlerMap.remove(course_id);

		// All views mapped for this id are dropped.
		pbMaps.remove(course_id);
		ivMaps.remove(course_id);
		tvMaps.remove(course_id);
		datapbMaps.remove(course_id);
		tvStatus.remove(course_id);
	}

	/**
	 * 设置 progress
	 * 
	 * @param sco_id
	 *            课程ID
	 * @param progres
	 *            进度条
	 * @param status
	 *            状态
	 */
	public void setRoundProgressBar(String sco_id, RoundProgressBar progres,
			int status) {
		// Stored progress is applied first; with no Download_Course row, the bar keeps its current
		// progress. Example: status 6 with a stored progress of 40 shows 0 because the switch
		// overwrites it, while status 4 keeps 40.
		Download_Course downloadCourse = dbHelper.get_Download_Course(sco_id);
		if (downloadCourse != null) {
			progres.setProgress((int) downloadCourse.getProgress());
			progres.setMax(100);
		}
		switch (status) {
		case 1:
		case 2:
		case 6:
			progres.setVisibility(View.VISIBLE);
			progres.setProgress(0);
			break;
		case 3:
		case 4:
		case 7:
			progres.setVisibility(View.VISIBLE);
			break;
		case 5:
			progres.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置等待加载的图标
	 * 
	 * @param iv
	 * @param status
	 */
	public void setProgressBar(ImageView iv, int status) {
		// Only status 2 shows and spins the wait image; every other listed code hides it and stops
		// the animation, and unknown codes leave it as it is.
		switch (status) {
		case 1:// 等待下载
		case 3:
		case 4:// 下载暂停
		case 5:
		case 6:// 断网停止
		case 7:// 下载失败
			iv.setVisibility(View.GONE);
			iv.clearAnimation();
			break;
		case 2:// 下载中
			iv.setVisibility(View.VISIBLE);
			iv.startAnimation(operatingAnim);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置 图标
	 * 
	 * @param iv
	 *            图标
	 * @param status
	 *            状态
	 */
	public void setImageView(ImageView iv, int status) {
		switch (status) {
		case 1:// 等待下载
		case 3:
		case 7:// 下载失败
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.download_wait);// 等待
			break;
		case 2:// 下载中
			iv.setVisibility(View.GONE);
			break;
		case 4:// 下载暂停
		case 6:// 断网停止
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.download_pause);// 暂停
			break;
		case 5:
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.download_del);// 删除
			break;
		// Unknown codes make the icon visible with whatever image it already holds, which after
		// initializeItem is the default download icon.
		default:
			iv.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 设置提示文字
	 * 
	 * @param tv
	 *            文字控件
	 * @param status
	 *            状态
	 */
	public void setTextView(TextView tv, int status) {
		// Hidden first so that unknown statuses, which fall to default, leave the hint hidden.
		tv.setVisibility(View.GONE);
		switch (status) {
		case 1:// 等待下载
		case 7:// 下载失败
			tv.setVisibility(View.VISIBLE);
			tv.setText(R.string.wait_loading);// 等待
			break;
		case 2:// 下载中
		case 3:
			tv.setVisibility(View.VISIBLE);
			tv.setText(R.string.download_loading);// 正在下载
			break;
		case 4:// 下载暂停
		case 6:// 断网停止
			tv.setVisibility(View.VISIBLE);
			tv.setText(R.string.download_pause);// 暂停下载
			break;
		case 5:
			tv.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据下载状态，设置下载文件的大小
	 * 
	 * @param tv
	 * @param status
	 * @param sco_id
	 */
	public void setTextSize(TextView tv, int status, String sco_id) {
		// Only status 5 shows a size; every other listed code clears the text, and unknown codes
		// leave it untouched.
		switch (status) {
		case 1:// 等待下载
		case 2:// 下载中
		case 3:
		case 4:// 下载暂停
		case 6:// 断网停止
		case 7:// 下载失败
			tv.setText("");
			break;
		case 5:
			Course course2 = dbHelper.getCourseD(sco_id);
			Scorm scorm = dbHelper.getScormD(sco_id);
			// When either database record is missing, the text is left as it was.
			if (course2 != null && scorm != null) {
				long size2 = 0;
				// Type 7 is measured as the single file at the stored download path; other types
				// sum the size of the whole course folder.
				if (course2.getCourseware_type() == 7) {
					size2 = FileUtil.getFileLocalSize(new File(dbHelper
							.GetDownloadPath(sco_id).getPath()));
				} else {
					// The folder name is the part of sco_url before the first slash; for example,
					// a/index.html gives a, and a sco_url with no slash is used whole.
					size2 = FileUtil.getFolderSize(new File(MyApplication
							.getCoursePathDir(course2.getCourse_no(), scorm
									.getSco_url().split("/")[0])));
				}
				tv.setText(FileUtil.getFormatSize(size2));
			}
			break;
		default:
			break;
		}
	}
}
