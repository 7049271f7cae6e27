/*
 * Lets the user write a notice for a class and publish it to the server. onCreate injects the
 * views, reads the class id from the launching intent and fetches the input method service. The
 * publish click checks the text and the network before send_notice posts it. The HTTP callbacks
 * close the loading dialog and then either finish the screen or report failure. The back click
 * hides the keyboard before finishing.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class FabuActivity extends BaseActivity {
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.et_advise)
    EditText et_advise;
    @ViewInject(R.id.tv_fabu)
    TextView tv_fabu;

    /**
     * Kept from onCreate so that both the back click and the success callback can hide the soft
     * keyboard.
     */
    private InputMethodManager imm;
    /**
     * Read from the "class_id" intent extra and sent unchanged as the class_id body parameter; it
     * is null if the launcher left the extra out.
     */
    private String class_id;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabu);
        ViewUtils.inject(this);
        class_id = getIntent().getStringExtra("class_id");

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @OnClick({R.id.iv_back, R.id.tv_fabu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Uses the clicked view's window token to hide the keyboard before the activity
                // closes.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                finish();
                break;
            case R.id.tv_fabu:
                final String content = et_advise.getText().toString();
                // Empty or null text never reaches the network; a dialog asks for content instead.
                if(TextUtils.isEmpty(content)){
                    UIs.showDialogNull(this, R.string.content_not_null);
                }else{
                    if(netWorkUtil.isNetworkAvailable( )){
                        // Both HTTP callbacks in send_notice dismiss this loading dialog.
                        dialog_loading.show();
                        send_notice(content);
                    }else{
                        UIs.showToast_bottom(ctx,
                                getResources().getString(R.string.network_not_available));

                    }
                }
                break;
		default:
			break;
        }
    }

    /**
     * Posts class_id, content, user_id and the signature from getSignature as form fields. The
     * reply body is compared as a string, and only exactly "1" counts as published and closes the
     * screen. A reply such as "1 " or "true" shows the failure toast and keeps the text for
     * another try.
     */
    private void send_notice(final String content) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "http://203.0.113.10:7007/device/notice!send.do";
                RequestParams params = new RequestParams();
                params.addBodyParameter("class_id", class_id);
                params.addBodyParameter("content", content);
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("signature",getSignature());
                netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog_loading.dismiss();
                        String flag = responseInfo.result;
                        if(flag.equals("1")){
                            UIs.showToast_bottom(ctx,"发布成功!");
                            imm.hideSoftInputFromWindow(tv_fabu.getWindowToken(), 0);
                            finish();
                        }else{
                            UIs.showToast_bottom(ctx,"发布失败!");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A transport error shows the same failure toast as a reply other than
                        // "1".
                        dialog_loading.dismiss();
                        UIs.showToast_bottom(ctx,"发布失败!");
                    }
                });

            }
        }).start();


    }

}
