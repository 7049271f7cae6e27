/*
 * Base activity for the app's screens. onCreate puts shared helpers into public fields that
 * subclasses use: preferences, database, network, download manager and bitmap loader. It also
 * loads the stored encrypted login into user fields and builds a reusable loading dialog. Each
 * onStart reloads the login and resumes waiting downloads. It starts a study-record sync when none
 * of four listed screens is on top, schedules a repeating login-status check and launches an
 * update check. A failed status check wipes the stored login and returns to the login screen, and
 * the static isActive flag is shared by every instance.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.BlendBean;
import com.callerix.cloudclassroom_gxy.bean.Download_Course;
import com.callerix.cloudclassroom_gxy.bean.JClassCourseScorm;
import com.callerix.cloudclassroom_gxy.bean.Login;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.cloudclassroom_gxy.bean.UserStatus;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_gxy.download.DownloadCourseService;
import com.callerix.cloudclassroom_gxy.receiver.ConnectionChangeReceiver;
import com.callerix.cloudclassroom_gxy.receiver.NetworkStateService;
import com.callerix.cloudclassroom_gxy.tools.AppManager;
import com.callerix.cloudclassroom_gxy.tools.BitmapHelp;
import com.callerix.cloudclassroom_gxy.tools.DesUtil;
import com.callerix.cloudclassroom_gxy.tools.Encrypt;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.callerix.cloudclassroom_gxy.tools.MD5;
import com.callerix.cloudclassroom_gxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_gxy.tools.Parse;
import com.callerix.cloudclassroom_gxy.tools.SPUtil;
import com.callerix.cloudclassroom_gxy.tools.StringUtils;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TimerTask;

/**
 * Subclasses inherit these public fields, so everything they need must be set up in onCreate
 * before their own onCreate code runs after super.
 */
public class BaseActivity extends FragmentActivity {

	private ConnectionChangeReceiver myReceiver;
	/**
	 * Can be cancelled with back but not by touching outside it; subclasses show it around their
	 * work, and loginout dismisses it if it is showing.
	 */
	public Dialog dialog_loading;
	/**
	 * Set to the user's status as a string by isUserActivated; it stays null while no stored login
	 * could be read.
	 */
	public String status;
	private TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context and ctx both point to this activity; the helpers below take whichever type they
		// need.
		context = this;
		ctx = this;
		appContext = this.getApplicationContext();
		if (context == null || ctx == null || appContext == null) {
			Intent intent = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());  
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			startActivity(intent);  
		}
		// Registering here is paired with finishActivity in onDestroy, so the manager's list
		// follows the activity lifecycle.
		appManager = AppManager.getAppManager();
		appManager.addActivity(this);
		app = (MyApplication) this.getApplication();
		mWidth = MyApplication.getWidth();
		mHeight = MyApplication.getHeight();
		mInflater = this.getLayoutInflater();
		mFragmentManager = getSupportFragmentManager();
		sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		// "no" is the placeholder until isUserActivated replaces it with the id from the stored
		// login.
		user_id=sp.getString("user_id", "no");
		netWorkUtil = NetWorkUtil.getInstance(context);
		parse = new Parse(ctx);
		dbHelper = MyDbHelper.getInstance(context);
		// dbUtil stays null if the helper could not be obtained; isUserActivated writes through
		// dbUtil, so it has to be set before that call.
		if (dbHelper != null) {
			dbUtil = dbHelper.getDbUtils();
		}
		downloadManager = DownloadCourseService.getDownloadManager(ctx);
		bitmapUtils = BitmapHelp.getBitmapUtils(context);

		// Runs after dbUtil is assigned because it updates the chat table with the user's avatar.
		isUserActivated();//保存user_id和用户基本信息
		
		spUtil=new SPUtil(ctx);
		
		dialog_loading=new Dialog(context, R.style.mydialog);
		dialog_loading.setContentView(R.layout.dialog_loading);
		// Kept so that setDialogContent can change the text later without looking the view up
		// again.
		tv_content=(TextView) dialog_loading.findViewById(R.id.tv_content);
		dialog_loading.setCancelable(true);
		dialog_loading.setCanceledOnTouchOutside(false);
		if (dialog_loading.isShowing()) {
			dialog_loading.dismiss();
		}
		dialog_loading.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
		dialog_loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	
		}
		
		/**
		 * Changes the loading dialog's text; does nothing when the layout has no tv_content view.
		 */
		protected void setDialogContent(String str){
			if(tv_content!=null){
				tv_content.setText(str);
			}
		}
		
		@Override
	protected void onStart() {
		super.onStart();
		// Reloads the login each time the activity becomes visible, so user fields reflect any
		// login saved by another screen.
		isUserActivated();
		// Waiting downloads resume only when isMPNetwork returns 1; the manager is fetched again
		// before dbHelper is asked for waiting rows.
		if (netWorkUtil.isMPNetwork()==1) {
			downloadManager = DownloadCourseService.getDownloadManager(ctx);
			if (dbHelper.isWaitDownload()) {//有等待下载的
				downloadManager.onNewDownLoad();//新建下载任务
			}
		}
		
		//是否开启定时同步学习记录时判断
		boolean isRunning1 = isForeground(this, "com.callerix.cloudclassroom_gxy.ui.CourseDetailOneActivity");
		// Each check compares only the top activity of the top task by its full class name.
		boolean isRunning2 = isForeground(this, "com.callerix.cloudclassroom_gxy.ui.StudyCourseActivity");
		boolean isRunning3 = isForeground(this, "com.callerix.cloudclassroom_gxy.ui.WebVideoActivity");
		boolean isRunning4 = isForeground(this, "com.callerix.cloudclassroom_gxy.ui.DownloadManagerActivity");
		// The sync is skipped while the app is in the background, while any of the four screens is
		// on top, or without a network.
		if (!isBackground(this)&&!isRunning1&&!isRunning2&&!isRunning3&&!isRunning4&&netWorkUtil.isNetworkAvailable()) {
			List<Scorm> list_scorm = dbHelper.getCourseID();
			List<JClassCourseScorm> list_scorm_class = dbHelper.getCourseIDClass();
			// These lists only decide whether to start the task; the task queries the database
			// again on its own thread.
			if (list_scorm.size()>0||list_scorm_class.size()>0) {
				new syncLearningRecordTask().execute(new String[]{});
			}
		}
		// Each tick passes !isActive, so checkState=1 is sent only while isActive is false; onStop
		// sets it false when the app leaves the foreground, and onResume sets it true again.
		MyApplication.userStatusTask.startTask(new TimerTask() {
			
			@Override
			public void run() {
				if (MyApplication.userStatusTask.isRunning()) {
					isLoginStatus(null,!isActive);
				}
			}
		});
		// A new update check starts on every onStart, so each screen that becomes visible asks the
		// server again.
		new VersionUpdate().execute(new String[]{});
		Log.e("user_id", "urse_id==="+MyApplication.getUser_id());
		Log.e("user_id", "getUuid==="+MyApplication.getUuid());
	}
		
		/**
		 * Asks the server whether this login is still valid, then runs runnable on success. With
		 * no network nothing is sent and runnable is not run either.
		 */
		public void isLoginStatus(final Runnable runnable, final boolean activceDevice){
			if (netWorkUtil.isNetworkAvailable()) {//有网络
				// getSignature makes a synchronous HTTP request, so the whole request is built off
				// the main thread.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						RequestParams params = new RequestParams();
						params.addBodyParameter("user_id", user_id);
						if (activceDevice) {
							params.addBodyParameter("checkState", "1");
						}
						// Sent even when getSignature returned an empty string after failing to
						// fetch the server time.
						params.addBodyParameter("signature",getSignature());
						netWorkUtil
								.getHttp().send(HttpRequest.HttpMethod.POST,
										"http://203.0.113.7:7007/device/user_status.do", params,
										new RequestCallBack<String>() {

											@Override
											public void onSuccess(
													ResponseInfo<String> responseInfo) {
												final String json = responseInfo.result;
												if (FileUtil.isJson(json)) {
													UserStatus userStatus = new Gson().fromJson(json, UserStatus.class);
													String status=userStatus.getStatus();
													String clientid_last=userStatus.getClientid();
													String message=userStatus.getMessage();
													// Status "0" forces logout: the server's message is
													// shown, the stored login is blanked and then
													// deleted, and loginout goes to the login screen.
													if (status.equals("0")) {
														UIs.showToast(ctx, message,
																Toast.LENGTH_LONG);
														try {
															Encrypt.saveUserInfo(BaseActivity.this, "");
														} catch (Exception e) {
															e.printStackTrace();
														}
														Encrypt.deleteUserInfo(ctx);
														loginout();
													}else {
														// Another device is assumed only when both ids are
														// present and differ; for example, stored "a1"
														// against server "b2" logs out, but an empty server
														// id or a matching one runs runnable.
														if (!TextUtils.isEmpty(clientid)&&!TextUtils.isEmpty(clientid_last)) {
															if (!clientid_last.equals(clientid)) {
																UIs.showToast(ctx, ctx.getString(R.string.login_status),
																		Toast.LENGTH_LONG);
																try {
																	Encrypt.saveUserInfo(BaseActivity.this, "");
																} catch (Exception e) {
																	e.printStackTrace();
																}
																Encrypt.deleteUserInfo(ctx);
																loginout();
															}else {
																if (runnable!=null) {
																	runnable.run();
																}
															}
														}else {
															if (runnable!=null) {
																runnable.run();
															}
														}
													}
												}else {
													// A reply that is not JSON counts as valid, so the
													// caller's runnable still runs.
													if (runnable!=null) {
														runnable.run();
													}
												}
											}

											@Override
											public void onFailure(
													HttpException error, String msg) {
												// Network failures are also treated as valid, so
												// callers go on rather than logging the user out
												// offline.
												if (runnable!=null) {
													runnable.run();
												}
												
											}
										});
					}
				}).start();
				
			}
		}
		
		/**
		 * Wipes the session but keeps the saved username and password. It stops active downloads,
		 * the network service and the status timer, then opens the login screen and finishes this
		 * activity.
		 */
		protected void loginout(){
			if (dialog_loading.isShowing()) {
				dialog_loading.dismiss();
			}
			// Read before the wipe below, because clearing the preferences would lose them.
			String username = sp.getString("username", "no");
			String password = sp.getString("password", "no");
			SetActivity.deleteFilesByDirectory(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			editor.putString("username", username);
			editor.putString("password", password);
			editor.commit();
			// Each active download's HTTP handler is looked up by course_sco_id and cancelled
			// before the rows are marked paused, so nothing keeps writing after logout.
			if (dbHelper.isDownLoading()) {
				List<Download_Course> download_courses = dbHelper
						.getINTODownloadCourse();
				for (int i = 0; i < download_courses.size(); i++) {
					Download_Course download_course = download_courses.get(i);
					String course_sco_id = download_course
							.getCourse_sco_id();
					HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers
							.get(course_sco_id);
					if (httpHandler != null) {
						httpHandler.cancel();
					}
				}
				dbHelper.PauseDownload();
			}
			Intent service = new Intent(ctx, NetworkStateService.class);
			stopService(service);
			MyApplication.userStatusTask.cancel();
			Intent intent = new Intent(ctx, LoginActivity.class);
			// CLEAR_TOP removes activities above an existing login screen in the task; finish also
			// closes this one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

		}
		
		/**
		 * Static, so one value is shared by all activities built on this class.
		 */
		private static boolean isActive= true; 
		@Override
		protected void onPause() {
			super.onPause();
		}
		 @Override  
	     protected void onStop() {  
	         super.onStop();
	         // Checks the whole app process rather than this activity, so moving between the app's
	         // own screens normally keeps the timer running.
	         if (!isAppOnForeground()) {  
	        	 isActive=false;
	        	 MyApplication.userStatusTask.cancel();
	         }  
	     }  
	       
	     @Override  
	     protected void onResume() {  
	            super.onResume();
	         if(!isActive){  
	        	 isActive=true;  
	         }  
	     }  
//	判断前后台  
	     public boolean isAppOnForeground() {  
	         android.app.ActivityManager activityManager = (android.app.ActivityManager) getApplicationContext()  
	                 .getSystemService(Context.ACTIVITY_SERVICE);  
	         String packageName = getApplicationContext().getPackageName();  
	         List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();  
	         if (appProcesses == null)  
	             return false;  
	         for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
	             // The name of the process that this object is associated with.  
	             if (appProcess.processName.equals(packageName)  
	                     && appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
	                 return true;  
	             }  
	         }  
	         return false;  
	     }  
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the manager that onCreate registered it with.
		appManager.finishActivity(this);
	}

	/**
	 * Decrypts the stored login with a fixed key into the static MUserLogin and copies its user
	 * fields into this activity. An empty stored string changes nothing; if decryption or parsing
	 * throws, MUserLogin keeps its earlier value and the fields come from that.
	 */
	private void isUserActivated() {
		String user_str = Encrypt.getUserInfo(context);
		if (!TextUtils.isEmpty(user_str)) {
			try {
				user_str = Encrypt.decrypt("CloudStudy",
						user_str);
				MyApplication.MUserLogin = new Gson().fromJson(user_str,
						Login.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (MyApplication.MUserLogin == null) {
				return;
			}
			system_uuid = MyApplication.MUserLogin.getSystem_uuid();
			// Numeric values are turned into strings by appending "".
			user_id = MyApplication.MUserLogin.getUser().getId() + "";
			uuid = MyApplication.MUserLogin.getUser().getUuid();
			status = MyApplication.MUserLogin.getUser().getStatus() + "";
			realname=MyApplication.MUserLogin.getUser().getRealname();
			avatar=MyApplication.MUserLogin.getUser().getAvatar();
			clientid=MyApplication.MUserLogin.getUser().getClientid();
			try {
				// Copies the current avatar into this user's chat rows; a database error is only
				// logged.
				dbUtil.execNonQuery(new SqlInfo("update chat set avatar=? where user_id = ?", avatar, user_id));
			} catch (DbException e) {
				e.printStackTrace();
			}
			// Publishes the id application-wide so that getSignature and other code see the same
			// user.
			MyApplication.user_id=user_id;
		}
	}

	/**
	 * Returns null when decryption throws.
	 */
	public String decode(String encrypt) {
		String data = null;
		try {
			data = Encrypt.decrypt("CloudStudy", encrypt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
//判断程序在前台还是在后台
	public static boolean isBackground(Context context) {
	      ActivityManager activityManager = (ActivityManager) context
	              .getSystemService(Context.ACTIVITY_SERVICE);
	      List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
	              .getRunningAppProcesses();
	      for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	         if (appProcess.processName.equals(context.getPackageName())) {
	             if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
	                 Log.i("后台", appProcess.processName);
	                 return true;
	             } else {
	                 Log.i("前台", appProcess.processName);
	                 return false;
	             }
	         } 
	      }
	      return false; 
	   }
	
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return it instead of the one that
		// first started the activity.
		setIntent(intent);
	}
	
	/**
	 * 判断指定activity页面是否位于当前栈顶
	 * 
	 * @param mContext
	 * @param className
	 *            为包名+具体Activity类名
	 * @return boolean
	 */
	private boolean isForeground(Context mContext, String className) {
		if (mContext == null || TextUtils.isEmpty(className))
			return false;

		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Reads only the single most recent task; a null or empty list gives false.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			ComponentName cName = list.get(0).topActivity;
			if (className.equals(cName.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public Context context;
	public Activity ctx;
	public Context appContext;
	public FragmentManager mFragmentManager;
	public MyDbHelper dbHelper;
	public DbUtils dbUtil;
	public DownloadCourseManager downloadManager;
	public LayoutInflater mInflater;
	public BitmapUtils bitmapUtils;
	public MyApplication app;
	public AppManager appManager;
	public SharedPreferences sp;
	public int mWidth;// 手机屏幕像素宽高
	public int mHeight;
	public DesUtil des;
	public Parse parse;
	public SPUtil spUtil;
	
	public NetWorkUtil netWorkUtil;
	public String user_id;
	public String system_uuid;
	public String uuid;
	public String realname;
	public String avatar;
	public String clientid;
	public String is_class_teacher;
	/**
	 * Update check: onPreExecute builds the progress and prompt dialogs and wires the confirm
	 * button. doInBackground asks the server for a code, and onPostExecute shows the prompt for
	 * codes 1 and 2. For example, "1" gives 1 (default text), "1:New UI" gives 2 with message "New
	 * UI", "1:" gives 1, and "2" or null gives 0 (no prompt).
	 */
	class VersionUpdate extends AsyncTask<String, Integer, Integer> {
		private String version;
		private AlertDialog.Builder update_dialog;
		private ProgressDialog update_progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			update_progress = new ProgressDialog(ctx);
			update_progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			update_progress.setMessage("正在下载...");
			update_progress.setCancelable(true);//回退键可取消弹出框
			update_progress.setCanceledOnTouchOutside(false);//点击空白,不取消弹出框
			update_dialog = new AlertDialog.Builder(ctx);
			downApk(update_dialog, update_progress);
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				// Any exception from the server check counts as no update.
				version = netWorkUtil.checkUpdateVersion(getVersion());
			} catch (Exception e) {
				return 0;
			}

			if (null == version)
				return 0;

			if (version.equals("1") || version.startsWith("1:")) {
				if (version.length() > 2) {
					// split(":")[1] keeps only the text between the first and second colon, so
					// "1:a:b" shows "a".
					update_dialog.setMessage(version.split(":")[1]);
					return 2;
				} else
					return 1;
			} else
				return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case 1:
				update_dialog.setMessage(getResources().getString(R.string.is_update)).create().show();
				break;
			case 2:
				update_dialog.create().show();
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Only a confirm button is added; pressing it shows the progress dialog and starts the
	 * download.
	 */
	public void downApk(AlertDialog.Builder update_dialog, final ProgressDialog update_progress) {
		update_dialog.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						update_progress.show();
						downloadApk(update_progress);
					}
				});

	}

	/**
	 * Saves the package as new.apk under MyApplication.rootFile, showing progress in the dialog.
	 * It installs only when the file is signed like the running app.
	 */
	public void downloadApk(final ProgressDialog update_progress) {
		netWorkUtil.getHttp().download("http://203.0.113.7:7007/app/CloudClassRoom.apk",
				MyApplication.rootFile + "/new.apk",
				new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// The maximum is reset only when the reported total changes; both values
						// are cast to int.
						if (update_progress.getMax() != total)
							update_progress.setMax((int) total);
						update_progress.setProgress((int) current);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						if (update_progress != null && update_progress.isShowing())
							update_progress.dismiss();
						File apkFile = new File(MyApplication.rootFile
								+ "/new.apk");
						// A file whose signatures differ from the installed app's is deleted and
						// reported as a download error.
						if (isSignedLikeThisApp(apkFile)) {
							installApk(apkFile);
						} else {
							apkFile.delete();
							UIs.callDialogMsgPositiveButton(ctx, R.string.download_err,
									null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UIs.callDialogMsgPositiveButton(ctx, R.string.download_err,
								null);
						if (update_progress != null && update_progress.isShowing())
							update_progress.dismiss();
					}
				});
	}

	/**
	 * Compares the signature sets of the downloaded archive and the installed package, so order
	 * and duplicates do not matter. An unreadable archive, an archive with no signatures, or any
	 * exception gives false.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo archive = manager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed == null || installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Opens the system installer for the file, then kills this process right after starting it.
	 */
	private void installApk(File fileUri) {
		  Intent intent = new Intent(Intent.ACTION_VIEW);  
		  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		  Uri uri = null;
		// From Android N a content URI from the FileProvider (package name + ".fileprovider") with
		// read permission is used. Older versions get a plain file URI with the APK MIME type.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			uri = FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName() + ".fileprovider",fileUri);
		    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    intent.setDataAndType(uri, context.getContentResolver().getType(uri));
		}else{
			uri = Uri.fromFile(fileUri);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		}
		  
		  context.startActivity(intent);
		  android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Returns the versionName sent to the update check; if the lookup throws, a fixed placeholder
	 * text is sent instead.
	 */
	private String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return "版本号未知";
		}
	}
	
	
	/**
	 * Fetches the server time with a blocking POST and builds time + "." + MD5(user id + uuid +
	 * time), using MyApplication's values. For example, time T gives "T." followed by the hash of
	 * id+uuid+T. It returns "" on a non-200 status, a non-JSON body or any Throwable.
	 */
	String getSignature(){
		// 系统时间+"."+MD5(User_id+uuid+系统时间)
		try {
			ResponseStream response = NetWorkUtil
					.getInstance(MyApplication.getContext()).getHttp()
					.sendSync(HttpRequest.HttpMethod.POST, "http://203.0.113.7:7007/device/system_time.do");
			int statusCode = response.getStatusCode();
			if (statusCode == 200 && StringUtils.isJson(response.readString())) {
				// 解析数据
				BlendBean blendBean = new Gson().fromJson(response.readString(), BlendBean.class);
				//系统时间
				String system_time = blendBean.system_time;
				String md5 = MD5.toMd5(MyApplication.getUser_id()
						+ MyApplication.getUuid() + system_time);
				String ms = system_time + "." + md5;
				return ms;
			} else {
				response.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 同步学习记录
	 * 
	 */

	private class syncLearningRecordTask extends
			AsyncTask<String, Integer, String> {

		String studyRecord = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			List<Scorm> list_scorm = dbHelper.getCourseID();
			List<JClassCourseScorm> list_scorm_class = dbHelper.getCourseIDClass();
			if (list_scorm.size()>0) {
				netWorkUtil.syncStudyRecord(dbHelper, uuid, user_id);
			}
			return studyRecord;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
	
}
