package com.callerix.cloudclassroom_gxy.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.DownCourse;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.tools.BitmapCompress;
import com.callerix.cloudclassroom_gxy.tools.Encrypt;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.view.CircularImage;
import com.callerix.cloudclassroom_gxy.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	public static final int SELECT_PIC_BY_TAKE_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	@ViewInject(value = R.id.roundImage_two_border)
	CircularImage iv_head_portrait;
	@ViewInject(value = R.id.iv_back)
	ImageView iv_back;
	@ViewInject(value = R.id.tv_user_name)
	TextView tv_user_name;
	@ViewInject(value = R.id.tv_or_name)
	TextView tv_or_name;
	@ViewInject(value = R.id.item_list)
	MyListView item_list;
	private SelectPicPopupWindow menuWindow;
	@ViewInject(value = R.id.top_view)
	View top_view;
	private File sdcardCLIPFile;
	private File sdcardTempFile;
	public static final int SELECT_PIC_BY_CLIP_PHOTO = 3;
	private String picPath;
	private String fileName;
	private int crop = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		ViewUtils.inject(this);
		iniItemListView();
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.hotcourse_iphone);
		bitmapUtils.configDefaultLoadingImage(R.drawable.hotcourse_iphone);
		bitmapUtils.display(iv_head_portrait, "http://203.0.113.10:7007"
				+ avatar);
		tv_user_name.setText(realname);
		tv_or_name.setText(MyApplication.MUserLogin == null ? "" : MyApplication.MUserLogin.getUser().getOrg_name());
		setPopUpload();
	}

	private void iniItemListView() {
		final int[] name = { R.string.set_04, R.string.set_05, R.string.set_06,
				R.string.set_08, R.string.set_07 };

		final Resources resources = getResources();
		item_list.setAdapter(new BaseAdapter() {
			int[] draw = { R.drawable.btn_set04, R.drawable.btn_set05,
					R.drawable.btn_set06, R.drawable.btn_set08,
					R.drawable.btn_set07 };

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = View.inflate(SetActivity.this,
						R.layout.set_itemview_layout, null);
				ImageView explain = (ImageView) view.findViewById(R.id.img01); // 图标
				TextView title = (TextView) view.findViewById(R.id.title01); // 标题
				explain.setImageDrawable(resources.getDrawable(draw[position]));
				title.setText(ctx.getString(name[position]));
				return view;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return name.length;
			}
		});
		item_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This switch works on the string id at the position, not the position itself.
				// Reordering name and draw together keeps each row's action, but both arrays must
				// stay the same length because getCount uses name.length.
				switch (name[position]) {

				case R.string.set_02:
					startActivity(new Intent(SetActivity.this,
							ChangePasswordActivity.class));
					break;
				case R.string.set_04:
					clearCache();
					break;
				case R.string.set_05:
					Intent i_traffic = new Intent(ctx,
							VideoClarityActivity.class);
					startActivityForResult(i_traffic, 0);
					break;
				case R.string.set_06:
					new VersionUpdate().execute();
					break;
				case R.string.set_07:
					startActivity(new Intent(SetActivity.this,
							AboutActivity.class));
					break;
				case R.string.set_08:
					startActivity(LocalWebActivity.getStartIntent(SetActivity.this, getString(name[position]), "http://203.0.113.10:7007/device/information!mobileDetail.do"));
					break;
				}
			}
		});
	}

	/**
	 * Clears the image caches, then removes stored data not tied to the current user or to courses
	 * in the list below.
	 */
	protected void clearCache() {
		bitmapUtils.clearMemoryCache();
		bitmapUtils.clearCache();
		bitmapUtils.clearDiskCache();

		File data_file = context.getDatabasePath(MyDbHelper.DBNAME).getParentFile();
		File[] files = data_file.listFiles();
		String[] Paths;
		String dbName;
		for (int i = 0; i < files.length; i++) {
			Paths = files[i].getAbsolutePath().split("/");
            dbName = Paths[Paths.length - 1];
            // Only database files whose names contain "CloudClassRoom" are touched. The current
            // user's database and its journal survive, e.g. with user_id 42 only
            // 42_CloudClassRoom_JS.db and 42_CloudClassRoom_JS.db-journal are kept.
            if (dbName.indexOf("CloudClassRoom") !=-1) {          //下载的数据库是不会被删除的！
				if (!dbName.equals(user_id+"_CloudClassRoom_JS.db") && !dbName.equals(user_id+"_CloudClassRoom_JS.db-journal")) {
					files[i].delete();
				}
			}
		}

		File json_file = new File(MyApplication.getUserJsonDir());
		File[] json_files = json_file.listFiles();
		String[] json_Paths;
		String json_dir;
		// Course numbers from this list name the JSON folders to keep. Any other folder under the
		// user JSON dir is removed recursively.
		List<DownCourse> dcList = dbHelper.getCourseList(4, 0, null);
		List<String> l=new ArrayList<String>();
		for(int i=0;i<dcList.size();i++){
			l.add(dcList.get(i).getCourse_no());
		}
		for (int i = 0; i < json_files.length; i++){
			if (json_files[i].isDirectory()) {
				json_Paths = json_files[i].getAbsolutePath().split("/");
		//保留所下载的课程的json
				json_dir = json_Paths[json_Paths.length - 1];
				if (l.contains(json_dir))
				{
                    continue;
				}else{
					FileUtil.delete(json_files[i]);                 //删除文件夹
                }
			}
		}

		File download_file = MyApplication.rootFile;
		File[] files2 = download_file.listFiles();
		String[] download_path;
		String download_name;
		// Only folders directly under rootFile are removed, and the one named after user_id is
		// kept. Plain files there, such as new.apk, are left alone.
		for (int i = 0; i < files2.length; i++) {
			if (files2[i].isDirectory()) {// 是一个文件夹
				// 获取路径,并切割
				download_path = files2[i].getAbsolutePath().split("/");
				// 文件名称
				download_name = download_path[download_path.length - 1];
				if (!download_name.equals(user_id)) {
					FileUtil.delete(files2[i]);
				}
			}
		}

		UIs.showToast(this, "缓存清除完毕!", Toast.LENGTH_SHORT);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The camera wrote its full image to sdcardTempFile, which is then sent to the crop
			// step.
			case SELECT_PIC_BY_TAKE_PHOTO:
				startPhotoZoom(Uri.fromFile(sdcardTempFile));
				break;
			// The bitmap in "data" only serves as a null check. The image that gets used is the
			// file the crop wrote to sdcardCLIPFile.
			case SELECT_PIC_BY_CLIP_PHOTO:
				Bundle extra = data.getExtras();
				if (extra != null) {
					Bitmap bm = extra.getParcelable("data");
					if (bm == null) {
						sdcardCLIPFile.delete();
						Toast.makeText(this, "选择文件不正确!",
								Toast.LENGTH_LONG).show();
					} else {
						saveimage();
					}
				}
				break;
			// Picked images were cropped by the picker into fileName (the same file as
			// sdcardCLIPFile) and are uploaded without the rotate and re-encode in saveimage.
			case SELECT_PIC_BY_PICK_PHOTO:
				uploadImage(fileName);
			default:
				break;
			}
		}
	}

	@OnClick({ R.id.iv_back, R.id.tv_exit, R.id.roundImage_two_border })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.roundImage_two_border:
			top_view.setVisibility(View.VISIBLE);
			menuWindow.showAtLocation((View) SetActivity.this.findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_exit:
			// When online, the login status is checked first and logout runs from its callback.
			// When offline, logout runs at once.
			if (netWorkUtil.isNetworkAvailable()) {
				setDialogContent("正在退出，请稍后...");
				dialog_loading.show();
				isLoginStatus(new Runnable() {
					public void run() {
						logout();
					}
				}, false);
			} else {
				logout();
			}
			break;
		}
	}

	/**
	 * The server logout is sent in the background and its outcome is ignored. loginout runs
	 * immediately without waiting for it.
	 */
	public void logout() {
		new Thread(new Runnable() {
			public void run() {
				String url = "http://203.0.113.10:7007/portal/login!logout.do";
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("signature", getSignature());
				netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
							}
						});
			}
		}).start();
		loginout();
	}

	/**
	 * Deletes only direct children. Subfolders that still hold files stay, because File.delete
	 * does not remove non-empty folders.
	 */
	public static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}

	private String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			// This fallback text is what gets passed to the update check when the version cannot
			// be read.
			return "版本号未知";
		}
	}


	/**
	 * Result codes: -2 no network, -1 no reply, 0 unrecognised reply, 1 update with default text,
	 * 2 update with server text, 3 already current.
	 */
	class VersionUpdate extends AsyncTask<String, Integer, Integer> {
		private String version;
		private boolean serverConnected;
		private AlertDialog.Builder update_dialog;
		private ProgressDialog update_progress;
		/**
		 * The checking dialog is created and shown when the task object is built on the UI thread,
		 * before execute runs.
		 */
		private ProgressDialog proDialog = ProgressDialog.show(SetActivity.this,
				"", "检测中,请稍后....", true, true);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			update_progress = new ProgressDialog(SetActivity.this);
			update_progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			update_progress.setMessage("正在下载...");
			update_progress.setCancelable(true);
			update_progress.setCanceledOnTouchOutside(false);
			update_dialog = new AlertDialog.Builder(SetActivity.this);
			update_dialog.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									update_progress.show();
									netWorkUtil
											.getHttp()
											.download(
													"http://203.0.113.10:7007/app/CloudClassRoom.apk",
													MyApplication.rootFile + "/"
															+ "new.apk",
													new RequestCallBack<File>() {

														@Override
														public void onLoading(
																long total,
																long current,
																boolean isUploading) {
															super.onLoading(
																	total,
																	current,
																	isUploading);
															// The progress bar holds ints, so total and current
															// are cast. The max is reset only when the reported
															// total changes.
															if (update_progress
																	.getMax() != total)
																update_progress
																		.setMax((int) total);
															update_progress
																	.setProgress((int) current);
														}

														@Override
														public void onSuccess(
																ResponseInfo<File> responseInfo) {
															if (update_progress != null
																	&& update_progress
																			.isShowing())
																update_progress
																		.dismiss();
															File apk = new File(MyApplication.rootFile
																	+ "/"
																	+ "new.apk");
															// The downloaded file is installed only if it
															// carries this app's package name and a signature
															// array equal to the installed one, element by
															// element and in order. Otherwise it is deleted and
															// the download error is shown.
															if (isSignedLikeThisApp(apk)) {
																installApk(apk);
															} else {
																apk.delete();
																UIs.callDialogMsgPositiveButton(
																		SetActivity.this,
																		R.string.download_err,
																		null);
															}
														}

														@Override
														public void onFailure(
																HttpException error,
																String msg) {
															UIs.callDialogMsgPositiveButton(
																	SetActivity.this,
																	R.string.download_err,
																	null);
															if (update_progress != null
																	&& update_progress
																			.isShowing())
																update_progress
																		.dismiss();
														}
													});
								}
							});
		};

		@Override
		protected Integer doInBackground(String... params) {
			proDialog.show();
			try {
				serverConnected = netWorkUtil.isNetworkAvailable();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (serverConnected) {
				try {
					version = netWorkUtil.checkUpdateVersion(getVersion());
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (version != null) {
					// Server reply forms: "1" means an update with the default text, "1:text"
					// means an update with the server's message, and "0" means current. For
					// example, "1:Fixes" gives length 7 > 2, message "Fixes", result 2. "1:" has
					// length 2 and gives result 1. Anything else gives 0.
					if (version.equals("1") || version.startsWith("1:")) {
						if (version.length() > 2) {
							// Only the text between the first and second colon is shown, so
							// "1:a:b" shows "a".
							String msg = version.split(":")[1];
							update_dialog.setMessage(msg);
							return 2;
						} else {
							return 1;
						}
					} else if (version.equals("0")) {
						return 3;
					}
					return 0;
				} else {
					return -1;
				}
			}
			return -2;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			proDialog.dismiss();
			switch (result) {
			case -1:
				UIs.callDialogMsgPositiveButton(SetActivity.this,
						R.string.dialog_connect_server_err, null);
				break;
			case -2:
				UIs.callDialogMsgPositiveButton(SetActivity.this,
						R.string.dialog_connect_server_err, null);
				break;
			case 0:
				UIs.showToast(ctx, R.string.version_is_lastest,
						Toast.LENGTH_SHORT);
				break;
			case 1:
				update_dialog
						.setMessage(getResources().getString(R.string.is_update))
						.create().show();
				break;
			case 2:
				update_dialog.create().show();
				break;
			case 3:
				UIs.showToast(ctx, R.string.version_is_lastest,
						Toast.LENGTH_SHORT);
				break;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onCancelled(Integer result) {
			super.onCancelled(result);
		}
	}

	private boolean isSignedLikeThisApp(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// An archive that cannot be parsed, or that has no signatures, is rejected. Two empty
			// arrays would otherwise compare equal.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	private void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 执行的数据类型
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//适配7.0
			Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(uri, context.getContentResolver().getType(uri));
		} else {
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
		}
		// The process is killed straight after the installer is launched, so nothing after this
		// call runs.
		context.startActivity(intent);
		// 结束掉当前的应用
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// 弹出窗口关闭时的监听
	class poponDismissListener implements PopupWindow.OnDismissListener {
		// 关闭时隐藏top_view
		public void onDismiss() {
			top_view.setVisibility(View.GONE);
		}
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(sdcardTempFile));
				startActivityForResult(intent, SELECT_PIC_BY_TAKE_PHOTO);
				break;
			case R.id.btn_pick_photo:
				Intent intent2 = new Intent(Intent.ACTION_PICK);
				intent2.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				intent2.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(sdcardCLIPFile));
				// The picker is asked to crop to a square of crop by crop pixels and write the
				// result to sdcardCLIPFile. The last result is deleted first, so a picker that
				// writes nothing uploads no earlier picture.
				sdcardCLIPFile.delete();
				intent2.putExtra("crop", "true");
				intent2.putExtra("aspectX", 1);
				intent2.putExtra("aspectY", 1);
				intent2.putExtra("outputX", crop);
				intent2.putExtra("outputY", crop);
				startActivityForResult(intent2, SELECT_PIC_BY_PICK_PHOTO);
				break;
			default:
				break;
			}
		}
	};

	private void setPopUpload() {
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		menuWindow.setOnDismissListener(new poponDismissListener());
		// "hh" is the 12-hour field, so 9 a.m. and 9 p.m. give the same digits. The name is fixed
		// once per activity creation, so later photos in the same session overwrite the same file.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");
		String date = df.format(new Date());
		picPath = MyApplication.getImgDir() + "/pic_" + date + ".jpg";
		// A fixed name, so every crop or pick overwrites the previous one.
		fileName = MyApplication.getImgDir() + "/tmp_pic_icon.jpg";
		sdcardTempFile = new File(picPath);
		if (!sdcardTempFile.getParentFile().exists()) {
			sdcardTempFile.getParentFile().mkdirs();
		}
		sdcardCLIPFile = new File(fileName);
		if (!sdcardCLIPFile.getParentFile().exists()) {
			sdcardCLIPFile.getParentFile().mkdirs();
		}

	}

	private void saveimage() {
		try {

			BitmapFactory.Options op = new BitmapFactory.Options();
			// Each side is halved on decode, so a 300x300 crop becomes 150x150 before it
			// overwrites the same file at JPEG quality 100.
			op.inSampleSize = 2;
			Bitmap bmp = BitmapFactory.decodeFile(sdcardCLIPFile.getPath(), op);

			// The bitmap is rotated by the stored orientation before re-encoding, so the uploaded
			// image is upright once the orientation tag is no longer in the file.
			int digree = BitmapCompress.readPictureDegree(sdcardCLIPFile
					.getPath());
			bmp = BitmapCompress.rotaingImageView(digree, bmp);
			if (bmp != null) {
				FileOutputStream fos = new FileOutputStream(sdcardCLIPFile);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				uploadImage(sdcardCLIPFile.getAbsolutePath());
			} else {
				Toast.makeText(SetActivity.this, "选择图片文件出错,请重新拍照选择。",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(SetActivity.this, "选择图片文件出错,请重新拍照选择。",
					Toast.LENGTH_LONG).show();
		}
	}

	private void uploadImage(final String path) {
		final ProgressDialog m_Dialog = ProgressDialog.show(this, "请等待...",
				"正在上传中...", true, true);
		m_Dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "http://203.0.113.10:7007/device/upload_avatar.do";
				RequestParams rp = new RequestParams();
				rp.addBodyParameter("user_id", user_id);
				rp.addBodyParameter("image", new File(path), "image/pjpeg");
				rp.addBodyParameter("signature", getSignature());
				netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, url, rp,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								// A reply that is not JSON leaves jo null, which disposeImage
								// reports as a failed upload.
								JSONObject jo = null;
								String str = null;
								str = arg0.result;
								try {
									jo = new JSONObject(str);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								m_Dialog.dismiss();
								disposeImage(jo);
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								m_Dialog.dismiss();
								UIs.showToast(SetActivity.this, "上传失败",
										Toast.LENGTH_SHORT);
							}
						});
			}
		}).start();
	}

	private void disposeImage(JSONObject jo) {
		// 服务器返回的内容无法解析
		if (jo == null) {
			UIs.showToast(SetActivity.this, "上传失败", Toast.LENGTH_SHORT);
			return;
		}
		// optInt gives 0 when status is missing, so only an explicit 1 counts as success.
		int status = jo.optInt("status");
		String image_path = jo.optString("avatar");
		if (status == 1) {
			UIs.showToast(SetActivity.this, "上传成功", Toast.LENGTH_SHORT);
			// The new avatar path is written into the logged-in user and saved, so it persists
			// beyond this screen. It is shown relative to the server host.
			MyApplication.MUserLogin.getUser().setAvatar(image_path);
			try {
				Encrypt.saveUserInfo(context,
						new Gson().toJson(MyApplication.MUserLogin));
			} catch (Exception e) {
				e.printStackTrace();
			}
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.nullpic);
			bitmapUtils.configDefaultLoadingImage(R.drawable.nullpic);
			bitmapUtils.display(iv_head_portrait, "http://203.0.113.10:7007"
					+ image_path);
		} else {
			UIs.showToast(SetActivity.this, "上传失败", Toast.LENGTH_SHORT);
		}
	}

	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", crop);
		intent.putExtra("outputY", crop);
		// return-data puts the cropped bitmap in the "data" extra checked in onActivityResult.
		// EXTRA_OUTPUT also writes it to sdcardCLIPFile for saveimage, after the last result is
		// deleted.
		sdcardCLIPFile.delete();
		intent.putExtra("return-data", true);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardCLIPFile));
		intent.putExtra("outputFormat", "jpg"); // 图片格式
		startActivityForResult(intent, SELECT_PIC_BY_CLIP_PHOTO);
	}
}
