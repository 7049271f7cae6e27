/*
 * Builds a path from the resource folder and the name extra, then decodes the whole file into the
 * image view in onCreate.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * A downloaded image resource: the file "name" in the resource folder, titled by "title".
 */
public class ImageActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.iv)
    ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        ViewUtils.inject(this);
        tv_title.setText(getIntent().getStringExtra("title"));
        String path = MyApplication.getResourceDir() + "/" + getIntent().getStringExtra("name");
        // decodeFile returns null for a missing or undecodable file, which leaves the view blank.
        iv.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        finish();
    }
}
