/*
 * Lists downloadable PDF and image resources, shows each one's download state from the local
 * database, and drives downloads through the shared DownloadManager. Progress bars and status
 * icons are kept in maps owned by MyApplication and keyed by resource id. Through those maps, a
 * DataRequestCallBack can repaint whichever row currently shows its resource while a download
 * runs. Per-resource status codes are stored in the database. Waiting entries are started from the
 * wait list at construction and again after each success or failure, when the database reports
 * none running. Tapping a completed row opens a viewer, while other taps start, cancel, queue or
 * delete a download.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Download_resource;
import com.callerix.cloudclassroom_gxy.bean.Resource;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.download.DownloadManager;
import com.callerix.cloudclassroom_gxy.download.DownloadService;
import com.callerix.cloudclassroom_gxy.tools.BitmapHelp;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.callerix.cloudclassroom_gxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.ui.ImageActivity;
import com.callerix.cloudclassroom_gxy.ui.PDFActivity;
import com.callerix.cloudclassroom_gxy.view.RoundProgressBar;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DownLoadCourseAdapter extends BaseAdapter {
	private List<Resource> data;
	private Activity ctx;
	private BitmapUtils bitmapUtil;
	private NetWorkUtil netWorkUtil;
	private DownloadManager downloadManager;
	private MyDbHelper dbHelper;

	/**
	 * Stored status codes. setButtonStatus also treats -1 like NO_DOWNLOAD.
	 */
	int DOWNLOADING = 1, WAIT = 2, NO_DOWNLOAD = 0, DOWNLOAD_COMPLETE = 3;
	protected boolean isonline = true;

	/**
	 * Static, and reassigned to the application-wide handler map by every constructor, so all
	 * instances share it.
	 */
	public static Map<String, HttpHandler<File>> downloadHandlers;
	/**
	 * Maps a resource id to the progress bar of the row currently bound to that resource.
	 */
	private Map<String, RoundProgressBar> pbMaps;
	private Map<String, ImageView> ivMaps;

	public DownLoadCourseAdapter(Activity ctx, List<Resource> data) {
		this.ctx = ctx;
		this.data = data;
		dbHelper = MyDbHelper.getInstance(ctx);
		bitmapUtil = BitmapHelp.getBitmapUtils(ctx);
		bitmapUtil.configDefaultLoadFailedImage(R.drawable.course_bg_g);
		bitmapUtil.configDefaultLoadingImage(R.drawable.course_bg_g);
		pbMaps = MyApplication.pbMaps_r;
		ivMaps = MyApplication.ivMaps_r;
		downloadHandlers = MyApplication.downloadHandlers_r;
		netWorkUtil = NetWorkUtil.getInstance(ctx);
		downloadManager = DownloadService.getDownloadManager(ctx);

		// With network available, only the first waiting entry is resumed here. Later ones start
		// from the callbacks when it ends.
		if (netWorkUtil.isNetworkAvailable()) {
			List<Download_resource> list = dbHelper.getWaitDownload();

			if (list != null && list.size() > 0) {
				String resource_id = list.get(0).getResource_id();
				Resource resource = dbHelper.getmResource(resource_id);
				downloadManager.downloadResource(resource,
						new DataRequestCallBack(resource_id));
			}

		}
	}

	/**
	 * isonline false marks the data as a local list, in which a deleted item's row is removed
	 * outright.
	 */
	public void setData(List<Resource> data, boolean isonline) {

		this.data = data;
		this.isonline = isonline;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (data != null) ? data.size() : 0;

	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// There is no holder, so every bind repeats the findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.item_download, null);
		}

		final ImageView logo = (ImageView) convertView
				.findViewById(R.id.image_logo);
		final TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		final TextView tv_size = (TextView) convertView
				.findViewById(R.id.tv_size);

		final Resource item = data.get(position);
		// For any other type, the logo image is left as it was.
		if (item.getType().equals("PDF")) {
			logo.setImageResource(R.drawable.ico_pdf);
		} else if (item.getType().equals("IMAGE")) {
			logo.setImageResource(R.drawable.ico_png);
		}

		tv_title.setText(item.getTitle());
		tv_size.setText(item.getSize());
		convertView.setBackgroundResource((position & 1) == 0 ? R.color.white
				: R.color.gray1);
		final RelativeLayout layout = (RelativeLayout) convertView
				.findViewById(R.id.rl_pb);

		final LinearLayout ll_views = (LinearLayout) convertView
				.findViewById(R.id.ll_views);
		final RoundProgressBar rPb = (RoundProgressBar) convertView
				.findViewById(R.id.rpb);
		final ImageView iv_down = (ImageView) convertView
				.findViewById(R.id.iv_down);
		final View view = (View) convertView.findViewById(R.id.view);
		// The button state is set first, then this row's views are registered under the item id,
		// so running callbacks repaint this row.
		setButtonStatus(item, iv_down, rPb);
		putViewToMap(item.getId(), iv_down, rPb);
		// This is a one-shot layout listener. After the first layout it sets the divider view to 3
		// px wide and as tall as ll_views, then removes itself so later layouts do not repeat it.
		tv_title.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					boolean isFirst = true;

					@Override
					public void onGlobalLayout() {
						if (isFirst) {
							isFirst = false;
							tv_title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							view.setLayoutParams(new RelativeLayout.LayoutParams(
									3, ll_views.getHeight()));

						}
					}
				});
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The status is read from the database at click time, not from bind time.
				int status = dbHelper.getDownloadStatus(item.getId());

				iv_status_click(item, status, position);
			}
		});

		ll_views.setOnClickListener(new View.OnClickListener() {
			Intent intent = null;

			@Override
			public void onClick(View arg0) {
				int status = dbHelper.getDownloadStatus(item.getId());
				if (status == DOWNLOAD_COMPLETE) {
					if (item.getType().equals("PDF")) {
						intent = new Intent(ctx, PDFActivity.class);
						intent.putExtra("name", item.getFileName());
						intent.putExtra("title", "PDF资料");
						ctx.startActivity(intent);
					} else if (item.getType().equals("IMAGE")) {

						intent = new Intent(ctx, ImageActivity.class);
						intent.putExtra("name", item.getFileName());
						intent.putExtra("title", "图片资料");
						ctx.startActivity(intent);
					}

				} else {
					// The views are registered again before acting, because a recycled view may
					// have been claimed by another id since this bind.
					putViewToMap(item.getId(), iv_down, rPb);
					iv_status_click(item, status, position);

				}
			}
		});

		return convertView;
	}

	protected void iv_status_click(final Resource mResource, int status,
			final int position) {
		// For a completed download, a confirmation dialog deletes both the database record and the
		// file in the resource directory. Any other status goes to downloadCourse, but only when
		// the network is available.
		if (status == DOWNLOAD_COMPLETE) {
			new AlertDialog.Builder(ctx).setMessage("删除该下载内容").setCancelable(false)
					.setPositiveButton(ctx.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dbHelper.deleteResource(mResource.getId());
							FileUtil.delete(new File(MyApplication
									.getResourceDir()
									+ "/"
									+ mResource.getFileName()));

							if (!isonline) {
								// position is the one captured when the row was bound. Only the
								// offline list drops the row; an online list keeps it and just
								// redraws.
								data.remove(position);
							}
							notifyDataSetChanged();
						}
					}).setNegativeButton(ctx.getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							}).show();
		} else {
			if (netWorkUtil.isNetworkAvailable()) {
				downloadCourse(mResource);
			} else {
				UIs.showToast(ctx, R.string.network_not_available,
						Toast.LENGTH_SHORT);
			}
		}
	}

	private void setButtonStatus(final Resource mResource, ImageView iv_down,
			RoundProgressBar rPb) {

		int status = dbHelper.getDownloadStatus(mResource.getId());

		// Maps the stored status to an icon and progress bar. Only a completed download hides the
		// bar.
		switch (status) {
		case -1:
			iv_down.setImageResource(R.drawable.download_normal);
			rPb.setVisibility(View.VISIBLE);
			rPb.setProgress(0);
			break;
		case 0:
			rPb.setVisibility(View.VISIBLE);
			iv_down.setImageResource(R.drawable.download_normal);
			rPb.setProgress(0);
			break;
		case 2:
			rPb.setVisibility(View.VISIBLE);
			iv_down.setImageResource(R.drawable.download_wait);
			rPb.setProgress(0);
			break;
		case 1:
			rPb.setVisibility(View.VISIBLE);
			int pro = dbHelper.getDownloadStatus(mResource.getId());
			iv_down.setImageResource(R.drawable.download_wait);
			rPb.setProgress(pro);
			break;
		case 3:
			iv_down.setImageResource(R.drawable.download_del);
			rPb.setProgress(0);
			rPb.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Any entry whose value is one of these views is dropped first, since a recycled view may
	 * still sit under another id. The views are then stored under id. For example, a view that
	 * showed A and now shows B loses its A entry, so A's progress no longer paints on B's row.
	 */
	private void putViewToMap(String id, ImageView iv_down, RoundProgressBar rPb) {

		pbMaps.values().removeAll(Collections.singleton(rPb));
		ivMaps.values().removeAll(Collections.singleton(iv_down));
		if (pbMaps.containsKey(id) && (pbMaps.get(id) != rPb)) {
			pbMaps.remove(id);
			pbMaps.put(id, rPb);
		} else {
			pbMaps.put(id, rPb);
		}
		if (ivMaps.containsKey(id) && (ivMaps.get(id) != iv_down)) {
			ivMaps.remove(id);
			ivMaps.put(id, iv_down);
		} else {
			ivMaps.put(id, iv_down);
		}
	}

	/**
	 * Called when a download ends, so later progress events find no views.
	 */
	public void removeDownloadMap(String resource_id) {
		downloadHandlers.remove(resource_id);
		pbMaps.remove(resource_id);
		ivMaps.remove(resource_id);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getCurrentTime() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}

	/**
	 * Toggles a resource's download. An unrecorded resource is first inserted as DOWNLOADING, but
	 * the local status stays 0, so it takes the non-downloading branch below.
	 */
	private void downloadCourse(Resource mResource) {

		int status = dbHelper.getDownloadStatus(mResource.getId());
		if (status == NO_DOWNLOAD) {
			Download_resource mResource2 = new Download_resource();
			mResource2.setResource_id(mResource.getId());
			mResource2.setStatus(DOWNLOADING);
			mResource2.setCreate_time(getCurrentTime());
			dbHelper.saveDownloadResource(mResource2);
		}

		// Tapping a running download cancels its handler and deletes its record. It then walks the
		// wait list and starts entries while the database reports none running.
		if (status == DOWNLOADING) {
			HttpHandler<File> handler = downloadHandlers.get(mResource.getId());
			if (handler != null) {
				handler.cancel();
				notifyDataSetChanged();
			}
			dbHelper.deleteResource(mResource.getId());
			List<Download_resource> list = dbHelper.getWaitDownload();

			if (list != null && list.size() > 0) {
				for (Download_resource course_download : list) {
					if (dbHelper.getDownloadingCount() < 1) {
						String resource_id = course_download.getResource_id();
						Resource resource = dbHelper.getmResource(resource_id);
						downloadManager.downloadResource(resource,
								new DataRequestCallBack(resource_id));
					}

				}
			}

		} else {

			// When the database reports more than one running, a tap toggles the resource between
			// WAIT and NO_DOWNLOAD instead of starting it. Otherwise the download starts at once.
			if (dbHelper.getDownloadingCount() > 1) {
				if (status == WAIT) {
					dbHelper.updateDownloadStatus(mResource.getId(), NO_DOWNLOAD);
					notifyDataSetChanged();
				} else {
					dbHelper.updateDownloadStatus(mResource.getId(), WAIT);
					notifyDataSetChanged();

				}
			} else {
				downloadManager.downloadResource(mResource,
						new DataRequestCallBack(mResource.getId()));

			}

		}
		notifyDataSetChanged();

	}

	/**
	 * One callback exists per started download and is bound to a resource id. It keeps the
	 * database status, the mapped views and the wait queue moving.
	 */
	private class DataRequestCallBack extends RequestCallBack<File> {
		private String downloadId;

		public DataRequestCallBack(String downloadId) {
			this.downloadId = downloadId;
		}

		@Override
		public void onStart() {
			super.onStart();
			dbHelper
					.updateDownloadStatus(downloadId, DOWNLOADING);
			notifyDataSetChanged();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
			// Skips the update when the total is unknown. The long arithmetic avoids int overflow,
			// so 512 of 2048 bytes gives 51200/2048 = 25.
			if (total != 0) {
				int progress = (int) ((current * 100) / total);
				dbHelper.updateDownloadProgress(downloadId, progress);
				// The bar is null when no row currently shows this resource, so only the database
				// gets the progress.
				RoundProgressBar pb = pbMaps.get(downloadId);
				if (pb != null) {
					pb.setProgress(progress);
				}
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// The record is marked complete and the mapped row's views are updated before the
			// mappings are dropped.
			dbHelper.updateDownloadStatus(downloadId,
					DOWNLOAD_COMPLETE);

			RoundProgressBar rpb = pbMaps.get(downloadId);
			if (rpb != null) {
				rpb.setProgress(0);
				rpb.setVisibility(View.INVISIBLE);
			}
			ImageView iv = ivMaps.get(downloadId);
			if (iv != null) {
				iv.setImageResource(R.drawable.download_del);
			}
			notifyDataSetChanged();
			removeDownloadMap(downloadId);
			// The next waiting entry starts once the database shows nothing running.
			List<Download_resource> list = dbHelper.getWaitDownload();

			if (list != null && list.size() > 0) {

				for (Download_resource course_download : list) {
					if (dbHelper.getDownloadingCount() < 1) {
						String resource_id = course_download.getResource_id();
						Resource resource = dbHelper.getmResource(resource_id);
						downloadManager.downloadResource(resource,
								new DataRequestCallBack(resource_id));
					}
				}
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// On failure, the record is deleted and the view mappings are dropped, then the wait
			// list is checked as on success.
			dbHelper.deleteResource(downloadId);
			notifyDataSetChanged();
			removeDownloadMap(downloadId);
			List<Download_resource> list = dbHelper.getWaitDownload();
			if (list != null && list.size() > 0) {
				for (Download_resource course_download : list) {
					if (dbHelper.getDownloadingCount() < 1) {
						String resource_id = course_download.getResource_id();
						Resource resource = dbHelper.getmResource(resource_id);
						downloadManager.downloadResource(resource,
								new DataRequestCallBack(resource_id));

					}
				}
			}

		}

	}

}
