/*
 * Shows the learning center: a header image sized to the screen width, a title, and a list of four
 * entries. The entries open a course list, the study files screen or the download manager. The
 * labels and icons are local parallel arrays captured by both the adapter and the click listener,
 * which index them by position; the click handler switches on the label id. The back button closes
 * the screen.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LearnCenterActivity extends BaseActivity {

    @ViewInject(R.id.item_list)
    MyListView item_list;

    @ViewInject(R.id.btn_Back)
    ImageView btn_back;

    @ViewInject(R.id.title)
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_study_resources);
        // The header is resized before ViewUtils.inject, using findViewById directly. Its height
        // is width × 541 / 1080; for example, 720 × 541 / 1080 = 360 after integer division, and a
        // 1080-wide screen gets exactly 541.
        ImageView img = (ImageView) findViewById(R.id.img);
        img.measure(0, 0);
        ViewGroup.LayoutParams img_lp = img.getLayoutParams();
        img_lp.height = (MyApplication.getWidth() * 541) / 1080;
        img.setLayoutParams(img_lp);
        // Injection must come before iniItemListView and the title text, because both use the
        // injected item_list and title.
        ViewUtils.inject(this);
        iniItemListView();
        title.setText(ctx.getString(R.string.fm_learn_center));
    }

    private void iniItemListView() {
        // name and draw are parallel and must stay the same length. getCount takes name.length, so
        // draw needs at least as many entries. btn_study02 is listed first, ahead of btn_study01.
        final int[] name = new int[]{R.string.btn_study02, R.string.btn_study01, R.string.btn_study03, R.string.btn_study04};
        final Resources resources = getResources();
        final int[] draw = {R.drawable.btn_study02, R.drawable.btn_study01, R.drawable.btn_study03, R.drawable.btn_study04};
        item_list.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View arg1, ViewGroup arg2) {
                // A new row view is inflated for each call, with ctx used as the inflation
                // context.
                View item = View.inflate(ctx, R.layout.item_study_resources, null);
                ImageView img = (ImageView) item.findViewById(R.id.img01);
                TextView tv = (TextView) item.findViewById(R.id.title01);
                img.setImageDrawable(resources.getDrawable(draw[position]));
                tv.setText(name[position]);
                return item;
            }

            @Override
            public long getItemId(int position) {
                return 0;

            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return name.length;
            }
        });
        item_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Both course-list entries open CourseListActivity with their label as "name".
                // They differ only in the "type" extra: 0 for btn_study02 and 3 for btn_study01.
                switch (name[position]) {
                    case R.string.btn_study02:
                        Intent intent0 = new Intent(ctx, CourseListActivity.class);
                        intent0.putExtra("type", 0);
                        intent0.putExtra("name", getString(name[position]));
                        startActivity(intent0);
                        break;
                    case R.string.btn_study01:
                        Intent intent = new Intent(ctx, CourseListActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("name", getString(name[position]));
                        startActivity(intent);
                        break;
                    case R.string.btn_study03:
                        startActivity(new Intent(ctx, StudyFilesActivity.class));
                        break;
                    case R.string.btn_study04:
                        startActivity(new Intent(ctx, DownloadManagerActivity.class));
                        break;
                }
            }
        });
    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.btn_Back})
    public void onclick(View v) {
        // The back button, bound through @OnClick, finishes this activity.
        if (v.getId() == R.id.btn_Back) {
            finish();
        }
    }
}
