/*
 * Changes the signed-in user's password. The three password fields are read into fields, and
 * checkPassword checks them in order: it shows a dialog on the first empty or mismatched field.
 * When they pass and the network is up, the loading dialog is shown. changePassword then posts
 * user_id, the DES-encrypted old and new passwords and a signature from a worker thread. A reply
 * of exactly "1" shows a success toast and closes the screen. Any other reply shows an error
 * toast, and a failed request shows the network toast.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.tools.DesUtil;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.Change_password)
    ImageView iv_change;
    @ViewInject(R.id.tv_title)
    TextView tView;
    @ViewInject(R.id.old_password)
    EditText et_oldPassword;
    @ViewInject(R.id.new_password)
    EditText et_new_password;
    @ViewInject(R.id.again_password)
    EditText et_again_password;
    private String oldPassword;
    private String newPassword;
    private String againPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        // Injection must follow setContentView, because the annotated views and the @OnClick
        // binding are looked up in the layout just set; findView then depends on tView being
        // filled.
        ViewUtils.inject(this);
        findView();
    }

    /**
     * 初始化组件
     */
    private void findView() {
        // Also sets the loading dialog's text once, so the dialog reads as a submit step before
        // doChange ever shows it.
        tView.setText(getResources().getString(R.string.change_password_title));
        TextView tv_content = (TextView) dialog_loading.findViewById(R.id.tv_content);
        tv_content.setText(getResources().getString(R.string.submit_loading));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Bound by ViewUtils.inject to both the submit image and the back image, so one handler serves
     * both ids.
     */
    @OnClick({R.id.Change_password, R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.Change_password:
            doChange();
            break;
        case R.id.iv_back:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * 密码修改
     */
    private void doChange() {
        // The values are copied into fields because checkPassword and the worker thread in
        // changePassword read them from there rather than from the views.
        oldPassword = et_oldPassword.getText().toString();
        newPassword = et_new_password.getText().toString();
        againPassword = et_again_password.getText().toString();
        if (checkPassword()) {
            boolean isNetworkOk = netWorkUtil.isNetworkAvailable();
            if (isNetworkOk) {
                // The dialog text is set again before each show, so the dialog always shows the
                // submit message when it opens.
                TextView tv_content = (TextView) dialog_loading.findViewById(R.id.tv_content);
                tv_content.setText(R.string.submit_loading);
                dialog_loading.show();
                try {
                    changePassword();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                UIs.showToast(ChangePasswordActivity.this,
                        getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 密码修改
     * @throws Exception
     */
    private void changePassword() throws Exception {
        new Thread(new Runnable() {
            public void run() {
                // Built on the new thread and sent with the network helper's HTTP client. The
                // activity only learns the outcome through the callback below.
                RequestParams params = new RequestParams();
                params.addBodyParameter("user_id", user_id);
                try {
                    // If DesUtil.encrypt throws, only the stack trace is printed, and the request
                    // still goes out without the password parameters that were not added.
                    params.addBodyParameter("old_password", DesUtil.encrypt(oldPassword));
                    params.addBodyParameter("new_password", DesUtil.encrypt(newPassword));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.addBodyParameter("signature", getSignature());
                netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,
                        "http://203.0.113.10:7007/device/change_password.do", params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // The loading dialog is dismissed on both success and failure, so
                                // it never stays up after a reply or an error.
                                dialog_loading.dismiss();
                                String result = responseInfo.result;
                                // Only the exact body "1" counts as success and closes the
                                // activity. Any other body, such as "0" or "1 " with a trailing
                                // space, keeps the user on the form with the error toast.
                                if (result.equals("1")) {
                                    UIs.showToast(ChangePasswordActivity.this,
                                            getResources().getString(R.string.change_password_ok),
                                            Toast.LENGTH_SHORT);
                                    finish();
                                } else {
                                    UIs.showToast(ChangePasswordActivity.this,
                                            getResources().getString(R.string.change_password_err),
                                            Toast.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                dialog_loading.dismiss();
                                UIs.showToast(ChangePasswordActivity.this,
                                        getResources().getString(R.string.network_not_available),
                                        Toast.LENGTH_SHORT);
                            }
                        });
            }
        }).start();
    }

    /**
     * 对密码进行验证
     * @return boolean
     */
    private boolean checkPassword() {
        // Each check runs only if the ones before it passed, so at most one dialog appears,
        // pointing at the first bad field. For example, old "a", new "abc", again "abd" passes the
        // empty checks and fails the match check on the again field. No length or content rules
        // are applied, only emptiness and equality.
        if (TextUtils.isEmpty(oldPassword)) {
            UIs.showDialog(this, R.string.change_password, et_oldPassword);
        } else if (TextUtils.isEmpty(newPassword)) {
            UIs.showDialog(this, R.string.change_password, et_new_password);
        } else if (TextUtils.isEmpty(againPassword)) {
            UIs.showDialog(this, R.string.change_password, et_again_password);
        } else if (!newPassword.equals(againPassword)) {
            UIs.showDialog(this, R.string.new_again_disaffinity, et_again_password);
        } else {
            return true;
        }
        return false;
    }
}
