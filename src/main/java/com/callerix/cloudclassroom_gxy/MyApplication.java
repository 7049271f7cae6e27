/*
 * Holds process-wide state in static fields that onCreate fills once at startup: the application
 * context, a storage root on external or internal storage, display metrics and a UserStatusTask.
 * Path helpers build a per-user folder tree under that root and create each level on demand, so
 * they need onCreate to have run first. Static maps and a two-slot handler array let separate
 * screens share views, download handlers and callbacks. The stored login is decrypted and parsed
 * again on each user-id or uuid request.
 */
package com.callerix.cloudclassroom_gxy;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.bean.Login;
import com.callerix.cloudclassroom_gxy.bean.Title_Manifest;
import com.callerix.cloudclassroom_gxy.receiver.ConnectionChangeReceiver;
import com.callerix.cloudclassroom_gxy.tools.Encrypt;
import com.callerix.cloudclassroom_gxy.tools.UserStatusTask;
import com.callerix.cloudclassroom_gxy.view.RoundProgressBar;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
	private static Handler studyhandler;
	public static Handler getStudyhandler() {
		return studyhandler;
	}
	public static void setStudyhandler(Handler studyhandler) {
		MyApplication.studyhandler = studyhandler;
	}
	public static int getMark() {
		return mark;
	}
	public static void setMark(int mark) {
		MyApplication.mark = mark;
	}
	public static boolean isIsGPRS() {
		return IsGPRS;
	}
	public static void setIsGPRS(boolean isGPRS) {
		IsGPRS = isGPRS;
	}
	public static Course getmCourse() {
		return mCourse;
	}
	public static void setmCourse(Course mCourse) {
		MyApplication.mCourse = mCourse;
	}
	public static final String DIRNAME = "CloudClassRoom";
	public static Login MUserLogin;

	/**
	 * Being static, these map entries outlive any one activity and stay until a caller removes
	 * them. The _r set and the set below are separate maps, so a key put in one is not seen in the
	 * other.
	 */
	public static Map<String, RoundProgressBar> pbMaps_r = new HashMap<String, RoundProgressBar>();
	public static Map<String, ImageView> ivMaps_r = new HashMap<String, ImageView>();
	public static Map<String, HttpHandler<File>> downloadHandlers_r = new HashMap<String, HttpHandler<File>>();

	public static Map<String, RoundProgressBar> pbMaps = new HashMap<String, RoundProgressBar>();
	public static Map<String, ImageView> ivMaps = new HashMap<String, ImageView>();
	public static Map<String, HttpHandler<File>> downloadHandlers = new HashMap<String, HttpHandler<File>>();

	/**
	 * Two slots, chosen by getHandler and filled by setHandler; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Handler[] handler = new Handler[2];

	public static MyApplication instance;
	public static Context context;
	public static File rootFile;
	public static DisplayMetrics metrics;//获取屏幕相关参数
	private List<Title_Manifest> group = new ArrayList<Title_Manifest>();//二级目录
	private HashMap<String, List<Title_Manifest>> child = new HashMap<String, List<Title_Manifest>>();//一级目录对应二级目录
	public static boolean IsGPRS;//判断是否手机流量，true代表手机流量
	public static int mark;//标识符
	public static Course mCourse;//课程
	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}
	/**
	 * Created once per application object. getWindowParams hands out this same instance, so a
	 * change made by one caller is seen by all.
	 */
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
	public static UserStatusTask userStatusTask;
	private ConnectionChangeReceiver myReceiver;
	public static TabHost onlyTabHost;//底部导航
	public static String user_id;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before the storage branch below, which calls getInstance. Otherwise
		// getInstance would construct a new MyApplication with no base context, and its
		// getFilesDir would fail.
		instance = this;
		context = getApplicationContext();

		// 判断是否安装外置SD卡
		boolean sdCardExist = android.os.Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState());
		// External storage is used only when it is reported mounted and its directory also exists;
		// otherwise files go to internal app storage.
		boolean existsSDCard = Environment.getExternalStorageDirectory()
				.exists();
		File file=null;
		if (sdCardExist && existsSDCard) {
			file = getExternalFilesDir(null);// 获得外部文件目录
			rootFile = new File(file, DIRNAME);
			if(!rootFile.exists()){
				rootFile.mkdirs();
			}
		} else {//手机自带存储目录
			file = MyApplication.getInstance().getFilesDir();
			rootFile = new File(file, DIRNAME);
			if(!rootFile.exists()){
				rootFile.mkdirs();
			}
		}
		metrics = getResources().getDisplayMetrics();
		userStatusTask = new UserStatusTask(0, 5000);
	}

	private void unregisterReceiver() {
		unregisterReceiver(myReceiver);
	}

	/**
	 * Normally returns the object stored by onCreate; the fallback creates a bare instance only if
	 * this is called before onCreate.
	 */
	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	/**
	 * Fails fast if onCreate has not run yet, unlike getAppContext, which returns null in that
	 * case.
	 */
	public static Context getContext() {
		if (context == null) {
			throw new RuntimeException("Context is null !!");
		}
		return context;
	}

	/**
	 * 获得rootFile路径下的Json文件夹的路径
	 * 
	 * @return
	 */
	public static String getJsonDir() {
		// Shared by all users, sitting directly under rootFile, unlike getUserJsonDir.
		File jsondir = new File(rootFile, "Json");
		if (!jsondir.exists()) {
			jsondir.mkdirs();
		}
		return jsondir.getAbsolutePath();
	}

	/**
	 * 获得user目录
	 * 
	 * @return
	 */
	public static String getUserDir() {
		// The folder name comes from the user_id entry in the config preferences, or "no" when
		// that entry is absent, so data saved before an id is stored lands in rootFile/no. Every
		// user-scoped helper below goes through here.
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		File userdir = new File(rootFile, sp.getString("user_id", "no"));
		if (!userdir.exists())
			userdir.mkdirs();
		return userdir.getAbsolutePath();
	}

	/**
	 * 用户目录下的json文件夹
	 * 
	 * @return
	 */
	public static String getUserJsonDir() {
		File file = new File(getUserDir(), "Json");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 课程文件夹
	 * 
	 * @return
	 */
	public static String getUserCourseDir() {
		File file = new File(getUserDir(), "COURSE");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 课程的名字，例如---综合实践活动
	 * 
	 * @param Name
	 * @return
	 */
	public static String getCourseDir(String Name) {
		File file = new File(getUserCourseDir(), Name);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 课程文件夹下的子文件夹
	 * 
	 * @param Name
	 * @param pathName
	 * @return
	 */
	public static String getCoursePathDir(String Name, String pathName) {
		File file = new File(getCourseDir(Name), pathName);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 文件保存路径
	 * 
	 * @param Name
	 * @param pathName
	 * @return
	 */
	public static String getDataSavePath(String Name, String pathName) {
		// Creates every folder down to the course subfolder but not the zip file itself. For
		// example, user 42 with Name "math" and pathName "ch1" gives
		// rootFile/42/COURSE/math/ch1/data.zip.
		File file = new File(getCoursePathDir(Name, pathName), "data.zip");
		return file.getAbsolutePath();
	}

	/**
	 * 资源文件夹
	 * 
	 * @return
	 */
	public static String getResourceDir() {
		File file = new File(getUserDir(), "resource");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	public static String getImgDir() {
		File file = new File(getUserDir(), "img");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	public static Context getAppContext() {
		return context;
	}

	public static int getWidth() {
		return metrics.widthPixels;
	}

	public static int getHeight() {
		return metrics.heightPixels;
	}

	public List<Title_Manifest> getGroup() {
		return group;
	}

	public void setGroup(List<Title_Manifest> group) {
		this.group = group;
	}

	public HashMap<String, List<Title_Manifest>> getChild() {
		return child;
	}

	public void setChild(HashMap<String, List<Title_Manifest>> child) {
		this.child = child;
	}

	public static Handler getHandler(String path) {
		// Only an exact "_mp3" suffix selects slot 1: "a_mp3" goes to slot 1 and "a.mp3" to slot
		// 0. A slot that was never set returns null.
		if (path.endsWith("_mp3")) {
			return handler[1];
		} else {
			return handler[0];
		}
	}

	/**
	 * An instance method that writes the shared static array; key must be 0 or 1.
	 */
	public void setHandler(Handler hookView, int key) {
		handler[key] = hookView;
	}

	public static String getStringResid(int resid) {
		return getContext().getResources().getString(resid);
	}

	public static String getUser_id() {
		// Decrypts the stored user info and caches the parsed Login in MUserLogin on every call.
		// If decryption or parsing throws, the stack trace is printed and whatever MUserLogin
		// holds from an earlier call is used. An empty stored string returns "" without touching
		// MUserLogin.
		String string=Encrypt.getUserInfo(context);
		if(!TextUtils.isEmpty(string)){
			try {
				string = Encrypt.decrypt("CloudStudy", string);
				MUserLogin = new Gson().fromJson(string, Login.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Concatenating with "" gives the id's string form.
			return MUserLogin == null ? "" : MUserLogin.getUser().getId() + "";
		}else{
			return "";
		}
	}
	/**
	 * Same decrypt-and-parse flow as getUser_id, but returns the user's uuid.
	 */
	public static String getUuid() {
		String string=Encrypt.getUserInfo(context);
		if(!TextUtils.isEmpty(string)){
			try {
				string = Encrypt.decrypt("CloudStudy", string);
				MUserLogin = new Gson().fromJson(string, Login.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return MUserLogin == null ? "" : MUserLogin.getUser().getUuid();
		}else{
			return "" ;
		}
	}
}
