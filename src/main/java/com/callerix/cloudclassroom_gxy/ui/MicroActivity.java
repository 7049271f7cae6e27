/*
 * Lists micro-course subjects and opens the course list for the one tapped. When online it
 * downloads the subject list to micro.json on a worker thread and then parses that file; when
 * offline, or if the download fails, it parses whatever micro.json already holds. The loading
 * dialog is shown only for the online path and is dismissed when parsing starts.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.SubjectListAdapter;
import com.callerix.cloudclassroom_gxy.bean.Subject;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Taken from the launching intent's "user_id" extra and sent with the download request.
     */
    private String user_id;
    private TextView tv_title;
    private ImageView iv_back;
    private ListView listView;
    private SubjectListAdapter adapter;
    private ArrayList<Subject> list;
    /**
     * Serves as both the download target and the cached copy read offline, so a failed download
     * falls back to the result of the last successful one.
     */
    private String jsonPath = MyApplication.getUserJsonDir() + "/micro.json";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro);
        user_id = getIntent().getStringExtra("user_id");
        intiView();
        list = new ArrayList<>();
        adapter = new SubjectListAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Subject subject = (Subject) adapter.getItem(i);
                Intent intent = new Intent(ctx, CourseListActivity.class);
                intent.putExtra("type", 8);
                intent.putExtra("subject_id", subject.getId());
                intent.putExtra("name", "课程列表");
                ctx.startActivity(intent);
            }
        });
        if (netWorkUtil.isNetworkAvailable()) {
            dialog_loading.show();
            download();
        } else {
            getFileJson(jsonPath);
        }
    }

    public void intiView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        listView = (ListView) findViewById(R.id.listView);
        iv_back.setOnClickListener(this);
    }

    /**
     * Success and failure both end in getFileJson, so the dialog shown in onCreate is dismissed
     * either way.
     */
    public void download() {
        new Thread(new Runnable() {
            public void run() {
                RequestParams params = new RequestParams();
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("signature", getSignature());
                netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/subject!microcourse.do", jsonPath, params, new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        getFileJson(jsonPath);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        getFileJson(jsonPath);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the saved file and rebuilds the subject list only when status is 1. Otherwise, or on a
     * JSON error, the adapter keeps its current items.
     */
    public void getFileJson(String fileJson) {
        dialog_loading.dismiss();
        String json = FileUtil.ReadTxtFile(fileJson);
        ArrayList<Subject> dlist = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing status key throws JSONException, which is caught below, so nothing is
            // shown.
            int status = jsonObject.getInt("status");
            if (status == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("subject");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Subject subject = new Subject();
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Missing fields fall back to optInt's 0 and optString's empty string instead
                    // of failing the whole list.
                    subject.setId(object.optInt("id"));
                    subject.setName(object.optString("name"));
                    subject.setCreate_time(object.optString("create_time"));
                    subject.setTotal_period(object.optInt("total_period"));
                    subject.setType(object.optInt("type"));
                    subject.setLogo1(object.optString("logo1"));
                    subject.setLogo2(object.optString("logo2"));
                    subject.setCourse_count(object.optInt("course_count"));

                    dlist.add(subject);
                }
                // The adapter receives a new list, replacing the list passed to it in onCreate.
                adapter.refresh(dlist);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
