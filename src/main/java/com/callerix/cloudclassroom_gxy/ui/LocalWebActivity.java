package com.callerix.cloudclassroom_gxy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * A platform page in a WebView, titled by "name". The page is the "url" extra; or the exam page of
 * the course "course_id"; or the exam centre of the class "class_id"; or, for the home tiles
 * home_01 to home_03, the information list of that tile.
 */
public class LocalWebActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.webView)
    WebView webView;

    public static Intent getStartIntent(Context ctx, String title, String url) {
        Intent intent = new Intent(ctx, LocalWebActivity.class);
        intent.putExtra("name", title);
        intent.putExtra("url", url);
        return intent;
    }

    /** Loads the page in the view itself, with scripts on, from the server the setting names. */
    public static void loadPage(WebView webView, String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(HttpUtils.resolve(url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_web);
        ViewUtils.inject(this);
        String name = getIntent().getStringExtra("name");
        tv_title.setText(name);
        String url = getIntent().getStringExtra("url");
        String course_id = getIntent().getStringExtra("course_id");
        String class_id = getIntent().getStringExtra("class_id");
        if (course_id != null) {
            url = "http://203.0.113.10:7007/device/course_exam!start.do?user_id=" + user_id + "&course_id=" + course_id;
        } else if (class_id != null) {
            url = "http://203.0.113.10:7007/device/exam_user!classExam.do?user_id=" + user_id + "&class_id=" + class_id;
        } else if (url == null) {
            int[] infos = {R.string.home_01, R.string.home_02, R.string.home_03};
            for (int i = 0; i < infos.length; i++) {
                if (getString(infos[i]).equals(name)) {
                    url = "http://203.0.113.10:7007/portal/info!mobileInfoList.do?type=" + (i + 1);
                }
            }
        }
        if (url != null) {
            loadPage(webView, url);
        }
    }

    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        finish();
    }
}
