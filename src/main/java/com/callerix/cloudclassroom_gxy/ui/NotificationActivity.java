/*
 * Shows the stored notices for one class, read from the local database rather than the network. A
 * publish icon, which opens FabuActivity, appears only when the launcher allows it and the user is
 * a class teacher. Tapping a notice marks it read and opens its content in
 * NotificationDetailActivity.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.MessageAdapter;
import com.callerix.cloudclassroom_gxy.bean.Notice;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BaseActivity {
    @ViewInject(R.id.mListView)
    ListView mListView;
    private MessageAdapter adapter;
    private List<Notice> mNotice = new ArrayList<Notice>();
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.iv_fabu)
    ImageView iv_fabu;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ViewUtils.inject(this);
        tv_title.setText(getResources().getString(R.string.notification));
        // The class id for the notice query comes from the "relation_id" extra, while publishing
        // reads a separate "class_id" extra.
        String class_id = getIntent().getStringExtra("relation_id");
        boolean fabu = getIntent().getBooleanExtra("fabu", false);
        // The icon shows only when the "fabu" extra is true and is_class_teacher is neither null
        // nor "0"; for example, fabu true with "0" hides it.
        if (fabu && is_class_teacher != null && !is_class_teacher.equals("0")) {
            iv_fabu.setVisibility(View.VISIBLE);
        } else {
            iv_fabu.setVisibility(View.GONE);
        }
        adapter = new MessageAdapter(NotificationActivity.this, mNotice);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new lvItemListener());
        // The adapter was built with the empty initial list. mNotice now points at the database
        // result, and the adapter receives it only when it is non-empty, so item positions match
        // mNotice.
        mNotice = dbHelper.getNoticeList(class_id);
        if (mNotice != null && mNotice.size() > 0) {
            adapter.refreshList(mNotice);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @OnClick({R.id.iv_back, R.id.iv_fabu})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_fabu:
                // Reads "class_id" rather than "relation_id"; if the launching intent lacks it,
                // FabuActivity gets null.
                String class_id = getIntent().getStringExtra("class_id");
                Intent intent = new Intent(NotificationActivity.this, FabuActivity.class);
                intent.putExtra("class_id", class_id);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private class lvItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The notice is marked read in the database before the list is redrawn and the detail
            // screen is opened with only its content.
            dbHelper.updateIsRead(mNotice.get(i).getId());
            adapter.notifyDataSetChanged();
            Intent intent = new Intent(NotificationActivity.this, NotificationDetailActivity.class);
            intent.putExtra("content", mNotice.get(i).getContent());
            startActivity(intent);
        }
    }
}
