/*
 * Runs the login screen. It prefills the fields from the "config" preferences, checks that neither
 * field is empty, posts them to the login endpoint, saves the JSON reply to a file, and parses
 * that file to decide the outcome. On success it stores the encrypted reply, publishes the parsed
 * login in MyApplication.MUserLogin, saves username, password and user id to the preferences, and
 * moves to MainActivity. The login button is disabled while a request is in flight and re-enabled
 * on every outcome. A resize listener on the root layout treats a large height drop as a shrink
 * and, through a Handler, hides the logo and swaps the background.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Login;
import com.callerix.cloudclassroom_gxy.bean.User;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.tools.AppManager;
import com.callerix.cloudclassroom_gxy.tools.DesUtil;
import com.callerix.cloudclassroom_gxy.tools.Encrypt;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.callerix.cloudclassroom_gxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.view.ResizeLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;

@SuppressLint("HandlerLeak")
public class LoginActivity extends Activity {

    @ViewInject(R.id.enter)
    ImageView iv_login;

    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.et_password)
    EditText et_password;

    private SharedPreferences sp;
    private ProgressDialog m_Dialog;
    private String username, password;
    /**
     * target is set in getLogin and read back in getLogindatainfo, so parsing the reply depends on
     * getLogin having run first.
     */
    private String target;
    private InputMethodManager imm;

    private NetWorkUtil netWorkUtil;

    /**
     * encrypt receives DesUtil.encrypt of the typed password in getLogin, and decrypt receives
     * DesUtil.decrypt of the stored one in onCreate. Each stays empty if its call throws.
     */
    private String encrypt = "";
    private String decrypt = "";

    @ViewInject(R.id.main)
    ResizeLayout layout;

    @ViewInject(R.id.logo)
    ImageView iv_logo;

    /**
     * 大
     */
    private static final int BIGGER = 1;
    /**
     * 小
     */
    private static final int SMALLER = 2;
    /**
     * The handler is created with the activity, so it binds to the looper of the constructing
     * thread, which is the main thread for activities. handleMessage therefore runs there.
     */
    private InputHandler mHandler = new InputHandler();
    /**
     * 更新界面的布局参数
     */
    private static final int MSG_RESIZE = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Injection must follow setContentView and come before setOnResizeListener and the
        // prefill, which use the injected layout, et_name and et_password.
        ViewUtils.inject(this);
        MyDbHelper.releaseInstance();
        sp = getSharedPreferences("config", MODE_PRIVATE);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        netWorkUtil = NetWorkUtil.getInstance(this);
        // Resize reports go through mHandler, so the view changes run as a separate queued message
        // instead of inside the resize callback.
        layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                int change = BIGGER;
                // The layout counts as shrunk only when the new height is under 90% of the old
                // one, in integer math. For example, oldh 1280 gives 1152, so h 700 yields SMALLER
                // while h 1200 yields BIGGER.
                if (h < oldh * 9 / 10) {
                    change = SMALLER;
                } else {
                    change = BIGGER;
                }
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                mHandler.sendMessage(msg);
            }
        });
        // "no" is the absence marker for both keys, so a stored value equal to "no" is treated as
        // absent. These locals shadow the username and password fields.
        String username = sp.getString("username", "no");
        String password = sp.getString("password", "no");
        if (!username.equals("no")) {
            et_name.setText(username);
        }
        if (!password.equals("no")) {
            try {
                decrypt = DesUtil.decrypt(password);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The password field is filled with the value as stored in preferences.
            et_password.setText(password);
        }
        MyApplication.userStatusTask.cancel();

    }

    @OnClick({R.id.enter})
    public void onClick(View view) {
        if (view.getId() == R.id.enter) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);// 隐藏键盘
            doLogin();
        }
    }

    private void doLogin() {
        username = et_name.getText().toString();
        password = et_password.getText().toString();
        // The field checks run first, then network availability. Only if both pass is the button
        // disabled and the progress dialog shown. The dialog must exist before getLogin, since
        // both callbacks dismiss it.
        if (checkLogin()) {// 判空
            if (netWorkUtil.isNetworkAvailable()) {
                iv_login.setClickable(false);
                m_Dialog = ProgressDialog.show(LoginActivity.this, "请等待...", "正在登录...", true, true);
                getLogin();// 访问网络登陆
            } else
                UIs.showToast(LoginActivity.this, R.string.network_not_available, 0);
        }
    }

    /**
     * Posts username and password as body parameters and has xUtils download the reply into
     * login.json under MyApplication.getJsonDir(). onSuccess hands over to getLogindatainfo.
     * onFailure dismisses the dialog, re-enables the button and shows an error toast.
     */
    private void getLogin() {
        RequestParams params = new RequestParams();
        try {
            encrypt = DesUtil.encrypt(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", password);
        // The logged line carries the username only.
        Log.e("loagin", "http://203.0.113.10:7007/device/login.do" + "?" + "username=" + username);
        target = MyApplication.getJsonDir() + "/login.json";
        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/login.do", target, params, true, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                getLogindatainfo();
            }

            @Override
            public void onFailure(HttpException e, String strMsg) {
                m_Dialog.dismiss();
                iv_login.setClickable(true);
                UIs.showToast(LoginActivity.this, "登录错误，请重试!", 0);
            }
        });

    }

    private void getLogindatainfo() {
        // The dialog is dismissed first, so each outcome below only needs to restore the button
        // and report.
        m_Dialog.dismiss();
        String mString = FileUtil.ReadTxtFile(target);
        if (FileUtil.isJson(mString)) {
            Gson gson = new Gson();
            Login mUserLogin = gson.fromJson(mString, Login.class);
            // Three cases end early, each re-enabling the button and showing a toast: a non-JSON
            // file, a login status other than 1, or a user status other than 1. Only status 1 at
            // both levels proceeds.
            if (mUserLogin.getStatus() == 1) {//登录成功
                User _user = mUserLogin.getUser();
                if (mUserLogin.getUser().getStatus() == 1) {
                    try {
                        // A failure to save only shows a toast; the login still completes.
                        Encrypt.saveUserInfo(this, mString);
                    } catch (Exception e1) {
                        UIs.showToast(this, R.string.activite_err, 0);
                    }
                    String strr = Encrypt.getUserInfo(this);
                    if (!TextUtils.isEmpty(strr)) {
                        try {
                            Encrypt.decrypt("CloudStudy", strr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    MyApplication.MUserLogin = mUserLogin;
                    // Saves username, password and the user id as a string (id 42 becomes "42"),
                    // using a synchronous commit before MainActivity starts.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("username", username);
                    editor.putString("password", password);
                    editor.putString("user_id", _user.getId() + "");
                    editor.commit();
                    iv_login.setClickable(true);

                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Finishing removes the login screen, so back from MainActivity does not
                    // return here.
                    finish();
                } else {// 帐号停用提示
                    iv_login.setClickable(true);
                    UIs.showToast(LoginActivity.this, "该帐号已停用!", 0);
                }
            } else {// 用户名密码错误提示
                iv_login.setClickable(true);
                UIs.showToast(LoginActivity.this, "用户名密码错误!", 0);
            }

        } else {
            iv_login.setClickable(true);
            UIs.showToast(LoginActivity.this, "登录错误，请重试!", 0);
        }

    }

    /**
     * Returns false at the first empty field and shows a dialog whose button moves focus to that
     * field. The name is checked first, so when both fields are empty the name is the one
     * reported.
     */
    private boolean checkLogin() {
        if (TextUtils.isEmpty(username)) {
            UIs.callDialogMsgPositiveButton(LoginActivity.this, R.string.name_not_null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    et_name.requestFocus();
                }
            });
            return false;
        } else if (TextUtils.isEmpty(password)) {
            UIs.callDialogMsgPositiveButton(LoginActivity.this, R.string.name_not_null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    et_password.requestFocus();
                }
            });
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, AppManager's AppExit is called with this activity.
        AppManager.getAppManager().AppExit(this);
    }

    class InputHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only MSG_RESIZE is handled. arg1 carries BIGGER or SMALLER from the resize listener,
            // and any value other than BIGGER takes the shrink branch.
            switch (msg.what) {
                case MSG_RESIZE:// 刷新屏幕\对软键盘状态切换做出处理
                    int change = msg.arg1;
                    if (change == BIGGER)// 变大
                    {
                        findViewById(R.id.main).setBackgroundResource(R.drawable.activate_bg_xy);
                        findViewById(R.id.logo).setVisibility(View.VISIBLE);
                    } else// 缩小
                    {
                        findViewById(R.id.main).setBackgroundResource(R.drawable.activate_bg_xys);
                        findViewById(R.id.logo).setVisibility(View.GONE);
                    }
            }
            super.handleMessage(msg);
        }
    }
}
