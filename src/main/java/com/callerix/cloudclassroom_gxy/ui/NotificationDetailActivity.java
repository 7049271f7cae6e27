/*
 * Sets a fixed title and puts the content extra into the body in onCreate. The back icon finishes.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * One notice's text, the "content" extra.
 */
public class NotificationDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_content)
    TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        ViewUtils.inject(this);
        tv_title.setText(R.string.notification);
        // A missing extra gives null, which TextView shows as empty text.
        tv_content.setText(getIntent().getStringExtra("content"));
    }

    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        finish();
    }
}
