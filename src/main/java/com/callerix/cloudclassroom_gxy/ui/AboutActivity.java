/*
 * Fills the screen once in onCreate, after the layout is set and the views are injected, and
 * finishes on the back icon. It keeps no state.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * The app's name and version, as the package manager knows them.
 */
public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    /**
     * The version line goes into the view whose id is tv_content.
     */
    @ViewInject(R.id.tv_content)
    TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Injection has to come after setContentView, because the annotated fields are looked up
        // in that layout.
        ViewUtils.inject(this);
        tv_title.setText(R.string.set_07);
        PackageManager manager = getPackageManager();
        tv_name.setText(getApplicationInfo().loadLabel(manager));
        // If the package cannot be found, only a stack trace is printed and the version view keeps
        // its layout text.
        try {
            tv_version.setText("版本 " + manager.getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        finish();
    }
}
