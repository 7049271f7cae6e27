/*
 * Shows read_url through LocalWebActivity.loadPage in the shared local-web layout. It keeps
 * read_url and name in fields so share can use them later. The back icon and the right label share
 * one click handler. share wraps those fields in a WeChat web-page message and hands it to the
 * WeChat app.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.wxapi.WXEntryActivityWXGF;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * A reading page, "read_url", titled by "title" or else by "name". With "isShare" the title bar
 * offers to share the page to WeChat.
 */
public class MiniReadActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_right)
    TextView tv_share;
    @ViewInject(R.id.webView)
    WebView webView;
    /**
     * Kept after onCreate because share reads both. The shared title is always name, even when a
     * title extra is what the screen shows.
     */
    private String read_url;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_web);
        ViewUtils.inject(this);
        read_url = getIntent().getStringExtra("read_url");
        name = getIntent().getStringExtra("name");
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title != null ? title : name);
        // Only this branch makes the right label visible, so share is reachable only when the flag
        // is true.
        if (getIntent().getBooleanExtra("isShare", false)) {
            tv_share.setText("分享");
            tv_share.setVisibility(View.VISIBLE);
        }
        LocalWebActivity.loadPage(webView, read_url);
    }

    @OnClick({R.id.iv_back, R.id.tv_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                share();
                break;
            default:
                break;
        }
    }

    /** Sends the page to a WeChat chat; WeChat answers through WXEntryActivityWXGF. */
    private void share() {
        // A new API object is made for each share. The false argument turns off signature
        // checking.
        IWXAPI api = WXAPIFactory.createWXAPI(this, WXEntryActivityWXGF.Constants.WECHAT_APP_ID, false);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = read_url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = name;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each tap its own transaction id, so a reply can
        // be matched to its request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
