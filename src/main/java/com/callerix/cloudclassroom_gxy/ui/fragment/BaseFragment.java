/*
 * Base fragment that, when attached, caches the host activity, app-wide helpers and the stored
 * user's identity, builds a loading dialog and restarts queued course downloads. isLoginStatus
 * posts the user id to a status endpoint. Depending on the reply, it either runs the caller's
 * callback or logs out. Logging out keeps only the saved username and password, cancels running
 * downloads, stops the network service and returns to the login screen. getSignature fetches the
 * server time synchronously and turns it into a signed timestamp string. Subclasses read the
 * public fields directly, so they must not use them before onAttach has run.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.BlendBean;
import com.callerix.cloudclassroom_gxy.bean.Download_Course;
import com.callerix.cloudclassroom_gxy.bean.Login;
import com.callerix.cloudclassroom_gxy.bean.UserStatus;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_gxy.download.DownloadCourseService;
import com.callerix.cloudclassroom_gxy.receiver.NetworkStateService;
import com.callerix.cloudclassroom_gxy.tools.BitmapHelp;
import com.callerix.cloudclassroom_gxy.tools.Encrypt;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.callerix.cloudclassroom_gxy.tools.MD5;
import com.callerix.cloudclassroom_gxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_gxy.tools.Parse;
import com.callerix.cloudclassroom_gxy.tools.SPUtil;
import com.callerix.cloudclassroom_gxy.tools.StringUtils;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.ui.LoginActivity;
import com.callerix.cloudclassroom_gxy.ui.SetActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

/**
 * Every field below is filled in onAttach, so each one is null or zero until the fragment is
 * attached to an activity.
 */
public class BaseFragment extends Fragment {

    public Context appContext;
    public MyApplication app;

    public BitmapUtils bitmapUtils;
    public DbUtils dbUtil;
    public MyDbHelper dbHelper;
    public Context context;
    public int mHeight;
    public int mWidth;

    public Dialog dialog_loading;

    public Activity ctx;
    public NetWorkUtil netWorkUtil;

    public LayoutInflater mInflater;

    public FragmentManager mFragmentManager;

    public SharedPreferences sp;

    public DownloadCourseManager downloadManager;

    public Parse parse;
    public SPUtil spUtil;
    /**
     * user_id first takes the "config" preference value and is then overwritten by getdata when
     * the stored login info decodes; uuid and status come only from getdata.
     */
    public String user_id, uuid, status;


    // User info
    public String system_uuid, realname, is_class_teacher, avatar;
    /**
     * Client id of the locally stored login; isLoginStatus compares it with the id the server
     * reports to detect a login made elsewhere.
     */
    public String clientid;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // context and ctx both end up referring to the same host activity.
        context = activity;

        ctx = activity;
        appContext = ctx.getApplicationContext();
        app = (MyApplication) ctx.getApplication();
        mWidth = MyApplication.getWidth();
        mHeight = MyApplication.getHeight();
        mInflater = ctx.getLayoutInflater();
        netWorkUtil = NetWorkUtil.getInstance(context);
        dbHelper = MyDbHelper.getInstance(context);
        if (null != dbHelper) {
            dbUtil = dbHelper.getDbUtils();
        }
        bitmapUtils = BitmapHelp.getBitmapUtils(context);
        sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);

        // Falls back to "no" when nothing is saved; getdata runs after this line, so a decrypted
        // login id takes precedence.
        user_id = sp.getString("user_id", "no");
        parse = new Parse(ctx);
        spUtil = new SPUtil(ctx);
        getdata();

        // The dialog is only built here and is not shown; the back key can cancel it, but a touch
        // outside it cannot.
        dialog_loading = new Dialog(context, R.style.mydialog);
        dialog_loading.setContentView(R.layout.dialog_loading);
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
        // Queued downloads resume only when the network is up and the database reports courses
        // waiting to download.
        downloadManager = DownloadCourseService
                .getDownloadManager(ctx);
        if (netWorkUtil.isNetworkAvailable() && dbHelper.isWaitDownload()) {
            downloadManager.onNewDownLoad();
        }

    }

    @Override
    public void onAttachFragment(Fragment childFragment) {

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Runs nothing at all when the network is unavailable, so the runnable is skipped in that
     * case. Otherwise the runnable runs unless the reply forces a logout.
     */
    public void isLoginStatus(final Runnable runnable) {
        if (netWorkUtil.isNetworkAvailable()) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("user_id", user_id);
            netWorkUtil
                    .getHttp()
                    .send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/user_status.do",
                            params, new RequestCallBack<String>() {

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    // 成功
                                    String response = responseInfo.result;


                                    // A reply that is not JSON counts as still logged in, so the
                                    // runnable runs.
                                    if(FileUtil.isJson(response)){
                                        UserStatus userStatus=new Gson().fromJson(response, UserStatus.class);
                                        // These locals shadow the fields of the same names, which
                                        // is why the field is reached through
                                        // BaseFragment.this.clientid below.
                                        String status = userStatus.getStatus();
                                        String clientid=userStatus.getClientid();
                                        String message=userStatus.getMessage();
                                        // Status "0" logs the user out and shows the server's own
                                        // message.
                                        if(status.equals("0")){
                                            UIs.showToast(ctx, message, Toast.LENGTH_LONG);
                                            Encrypt.deleteUserInfo(ctx);
                                            loginout();

                                        }
                                        else {
                                            // The client-id check applies only when a local client
                                            // id exists and the reply text contains "clientid".
                                            // For example, local "A" against server "B" logs out
                                            // with the login_status text. A matching id, or a
                                            // skipped check, runs the runnable.
                                            if(!TextUtils.isEmpty(response)&&!TextUtils.isEmpty(BaseFragment.this.clientid)&&response.contains("clientid")){
                                                if(!clientid.equals(BaseFragment.this.clientid)){
                                                    UIs.showToast(
                                                            ctx,
                                                            ctx.getString(R.string.login_status),
                                                            Toast.LENGTH_LONG);
                                                    Encrypt.deleteUserInfo(ctx);
                                                    loginout();
                                                }else {
                                                    if (runnable != null) {
                                                        runnable.run();
                                                    }
                                                }
                                            }
                                            else {
                                                if (runnable != null) {
                                                    runnable.run();
                                                }
                                            }
                                        }

                                    }else {
                                        if (runnable != null) {
                                            runnable.run();
                                        }
                                    }

                                }

                                // A transport error is treated as still logged in, so the caller's
                                // work still continues.
                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    // 失败
                                    if (runnable != null) {
                                        runnable.run();
                                    }

                                }
                            });

        }
    }

    /**
     * Logs the user out, keeping only the saved username and password in preferences before
     * returning to the login screen.
     */
    private void loginout(){
        // Both values are read before the preference files are deleted and cleared, so they can be
        // written back afterwards.
        String username =sp.getString("username", "no");
        String password =sp.getString("password", "no");
        SetActivity.deleteFilesByDirectory(new File("/data/data/"
                + context.getPackageName() + "/shared_prefs"));  //删除缓存
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putString("username", username);
        editor.putString("password", password);
        // commit writes synchronously, so the two credentials are on disk before the login screen
        // starts.
        editor.commit();

        //退出登陆停止下载
        if (dbHelper.isDownLoading()) {
            List<Download_Course> downcourse = dbHelper.getINTODownloadCourse();
            for (int i = 0; i < downcourse.size(); i++) {
                Download_Course course = downcourse.get(i);
                String url = course.getCourse_sco_id();
                HttpHandler<File> handler = DownloadCourseManager.downloadHandlers
                        .get(url);
                if (handler != null) {
                    handler.cancel();
                }
            }
            dbHelper.PauseDownload();   //把进入downloading的队列全部退出，变为pause
        }
        // Stops the network-state service, then opens LoginActivity with CLEAR_TOP and finishes
        // the host activity.
        Intent it = new Intent(ctx,
                NetworkStateService.class);
        ctx.stopService(it);
        Intent intent = new Intent(ctx, LoginActivity.class); // 注销后到登录界面
        // 清除栈中其上的activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        ctx.finish();
    }

    /**
     * Reads the stored user info, decrypts it with the fixed key and parses it into the app-wide
     * static MyApplication.MUserLogin, then copies its fields here. A decrypt or parse exception
     * is only printed and leaves MUserLogin at its previous value. When that value is null, the
     * fields stay untouched.
     */
    private void getdata() {
        String info = Encrypt.getUserInfo(context);
        if (!TextUtils.isEmpty(info)) {

            try {
                info = Encrypt.decrypt("CloudStudy", info);
                Gson gson = new Gson();
                MyApplication.MUserLogin = gson.fromJson(info, Login.class);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (MyApplication.MUserLogin == null) {
                return;
            }

            system_uuid = MyApplication.MUserLogin.getSystem_uuid();
            // The numeric id and status are turned into strings by concatenating with "".
            user_id = MyApplication.MUserLogin.getUser().getId() + "";
            uuid = MyApplication.MUserLogin.getUser().getUuid();
            status = MyApplication.MUserLogin.getUser().getStatus() + "";
            realname = MyApplication.MUserLogin.getUser().getRealname();
            avatar = MyApplication.MUserLogin.getUser().getAvatar();
            is_class_teacher = MyApplication.MUserLogin.getIs_class_teacher();
            clientid = MyApplication.MUserLogin.getUser().getClientid();

        }
    }


    /**
     * Returns null when decryption throws, so callers must handle a null result.
     */
    public String decode(String str) {
        String result = null;
        try {
            result = Encrypt.decrypt("CloudStudy", str);
        } catch (Exception e1) {
            e1.printStackTrace();

        }
        return result;
    }

    /**
     * @param context 上下文
     * @return boolean
     * @descript 判断当前程序是否后台运行
     */
    public static boolean isBackground(Context context) {
        // Looks for the process named after this package. It returns true only when that process's
        // importance is exactly IMPORTANCE_BACKGROUND; any other level, or no matching process,
        // gives false.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                /*
                BACKGROUND=400 EMPTY=500 FOREGROUND=100
                GONE=1000 PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
                 */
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

    /**
     * Blocking call, so it must not run on the main thread. The result has the form
     * "<system_time>.<MD5(id+uuid+timestamp)>". For example, time "1500", id "7" and uuid "u" give
     * "1500." followed by the MD5 of "7u1500". It returns "" for a non-200 status, a non-JSON body
     * or any Throwable.
     */
    String getSignature() {
        String signature = "";
        try {
            HttpUtils httpUtil = NetWorkUtil.getInstance(MyApplication.getContext()).getHttp();
            ResponseStream responseStream = httpUtil.sendSync(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/system_time.do");
            if (responseStream.getStatusCode() == 200) {
                String response = responseStream.readString();
                if (StringUtils.isJson(response)) {
                    Gson gson = new Gson();
                    BlendBean blendBean = gson.fromJson(response, BlendBean.class);
                    String timestamp = blendBean.system_time;
                    // The id and uuid come from MyApplication, not from this fragment's user_id
                    // and uuid fields.
                    String id = MyApplication.getUser_id();
                    String uuid = MyApplication.getUuid();
                    signature = blendBean.system_time + "." + MD5.toMd5(id + uuid + timestamp );
                }
            } else {
                responseStream.close();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return signature;
    }

}
