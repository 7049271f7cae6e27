/*
 * Shows every teacher from the teacher list in a three-column grid, grouped by teacher type, with
 * a full-width title row before each group. With a network, onCreate shows the loading dialog and
 * download posts user_id and signature on a worker thread, saving the answer to jsonPath. Success
 * and failure both go on to getFileJson, which reads whatever the file holds. Without a network
 * getFileJson reads the file straight away, so the last saved answer is shown offline. getFileJson
 * builds the grouped list, the grid's span rule and the tap handling that opens a teacher's
 * courses.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.RecommendRecyAdapter;
import com.callerix.cloudclassroom_gxy.bean.RecommendTeacher;
import com.callerix.cloudclassroom_gxy.bean.Teacher;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * All famous teachers, three to a row, each type under its title image. A teacher opens the
 * teacher's courses (CourseListActivity type 11). The list is cached and read back offline or when
 * the request fails.
 */
public class TeacherMoreActivity extends BaseActivity {

    /**
     * Columns per grid row, and also the span a title row takes, so each title fills a whole row.
     */
    private static final int SPAN = 3;

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Fixed cache file under the user's JSON folder; the download writes it and getFileJson reads
     * it whether or not the request worked.
     */
    private String jsonPath = MyApplication.getUserJsonDir() + "/teacher_more.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_more);
        ViewUtils.inject(this);
        tv_title.setText("名师");
        // Offline, no request is made and only the cached copy, if any, is shown.
        if (netWorkUtil.isNetworkAvailable()) {
            dialog_loading.show();
            download();
        } else {
            getFileJson();
        }
    }

    private void download() {
        new Thread(new Runnable() {
            public void run() {
                RequestParams params = new RequestParams();
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("signature", getSignature());
                netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/teacher.do",
                        jsonPath, params, new RequestCallBack<File>() {

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                getFileJson();
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                // A failed request still reads the file, so an earlier saved list
                                // stays usable.
                                getFileJson();
                            }
                        });
            }
        }).start();
    }

    /** Groups the teachers by type, in the order the types first come, each after a title entry. */
    private void getFileJson() {
        // Dismissed first so the dialog closes even when the file is missing or not JSON and the
        // method returns early.
        dialog_loading.dismiss();
        String json = FileUtil.ReadTxtFile(jsonPath);
        if (!FileUtil.isJson(json)) {
            return;
        }
        List<Teacher> teachers = new Gson().fromJson(json, RecommendTeacher.class).getTeacher();
        if (teachers == null) {
            // A missing teacher array leaves the grid without an adapter, so nothing is shown.
            return;
        }
        final List<Teacher> list = new ArrayList<Teacher>();
        List<String> types = new ArrayList<String>();
        for (Teacher teacher : teachers) {
            // Collects each distinct type once, in first-seen order; types A, B, A give [A, B].
            if (!types.contains(teacher.getTeacher_type())) {
                types.add(teacher.getTeacher_type());
            }
        }
        for (String type : types) {
            // A placeholder Teacher named "title" that carries only the type stands for a group
            // heading. Teachers t1(A), t2(B), t3(A) give [title A, t1, t3, title B, t2].
            Teacher title = new Teacher();
            title.setTeacher_name("title");
            title.setTeacher_type(type);
            list.add(title);
            for (Teacher teacher : teachers) {
                if (type.equals(teacher.getTeacher_type())) {
                    list.add(teacher);
                }
            }
        }
        // The second argument is the count of real teachers, not the size of list, which also
        // holds one title per type.
        final RecommendRecyAdapter adapter = new RecommendRecyAdapter(SPAN, teachers.size(), list);
        GridLayoutManager manager = new GridLayoutManager(this, SPAN);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 spans all three columns; any other type takes a single cell.
                return adapter.getItemViewType(position) == 0 ? SPAN : 1;
            }
        });
        adapter.setOnItemClickListener(new RecommendRecyAdapter.OnItemClickListenerx() {
            @Override
            public void onItemClick(View view, int position) {
                Teacher teacher = list.get(position);
                // Only type 1 items open a course list; taps on other types do nothing. position
                // indexes list, the same list the adapter was given.
                if (adapter.getItemViewType(position) == 1) {
                    Intent intent = new Intent(ctx, CourseListActivity.class);
                    intent.putExtra("type", 11);
                    intent.putExtra("teacher_id", teacher.getId());
                    intent.putExtra("teacher_name", teacher.getTeacher_name());
                    intent.putExtra("name", teacher.getTeacher_name());
                    startActivity(intent);
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        finish();
    }
}
