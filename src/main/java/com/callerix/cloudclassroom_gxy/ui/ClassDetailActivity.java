/*
 * Shows one class: its name as the title, a three-icon grid added as the course list's header, and
 * the class's courses. getClassJson downloads the course JSON to a file named after relation_id,
 * then parses it with parse into courseList for the adapter. Offline, onCreate reads the same
 * file, so the last download serves as the cache. The grid opens the class member list, album or
 * chat, passing on the "uuid" extra. Tapping a course row opens its detail.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_gxy.bean.DownCourse;
import com.callerix.cloudclassroom_gxy.view.BadgeView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 班级详情界面
 */
public class ClassDetailActivity extends BaseActivity implements View.OnClickListener {

    private GridView gridview;
    private ImageView iv_back;
    private TextView tv_title;
    private ListView list;
    private CourseListAdapter adapter;
    private List<DownCourse> courseList = new ArrayList<DownCourse>();
    private BadgeView badgeView;
    private FrameLayout fl_notice;
    private View gridView2;
    /**
     * Static so it can be reached through the class. Message 666 triggers getClassJson; onDestroy
     * clears it.
     */
    public static Handler mHandler;
    private String target;
    private String class_id;
    private String relation_id;
    /**
     * Passed unchanged to CourseListAdapter as its type argument.
     */
    private int courseType = 9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_detail);
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                // onStart sends 666 every time the screen becomes visible, so with the network up,
                // onCreate and onStart each start a download on first launch. getClassJson itself
                // does not check the network.
                if (msg.what == 666) {
                    getClassJson();
                }
            }
        };
        class_id = getIntent().getStringExtra("class_id");
        relation_id = getIntent().getStringExtra("uuid");
        findView();
        if (netWorkUtil.isNetworkAvailable()) {
            getClassJson();
        } else {
            target = MyApplication.getUserJsonDir() + "/" + relation_id + "_class_course.json";
            courseList = parse.getClassCourseList(target, dbHelper);
            adapter.setList(courseList);
        }
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 下载json文件并且缓存在本地
     */
    private void getClassJson() {
        dialog_loading.show();
        // The path depends only on relation_id, so the online download and the offline read in
        // onCreate use the same file.
        target = MyApplication.getUserJsonDir() + "/" + relation_id + "_class_course.json";
        new Thread(new Runnable() {

            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("class_id", class_id);
                params.addBodyParameter("signature", getSignature());
                netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
                        "http://203.0.113.10:7007/device/clazz!course.do", target,
                        params, new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                dialog_loading.dismiss();
                                // Parsing happens only after the download succeeds. On failure the
                                // old file is not read again, and the list keeps what it had.
                                courseList = parse.getClassCourseList(target, dbHelper);
                                adapter.setList(courseList);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                dialog_loading.dismiss();
                                Toast.makeText(ctx, R.string.getdata_err, Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        }).start();
    }

    /**
     * 初始化组件
     */
    public void findView() {
        LayoutInflater li = LayoutInflater.from(this);
        // Inflated from its own layout rather than found in the activity, because it is attached
        // to the list as a header further down.
        gridView2 = li.inflate(R.layout.gridview, null);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("name"));
        gridview = (GridView) gridView2.findViewById(R.id.gridview);
        iv_back.setOnClickListener(this);
        list = (ListView) findViewById(R.id.list);
        // The icon order sets the grid positions 0, 1 and 2 that ItemClickListener switches on.
        int icno[] = { R.drawable.btn_class1, R.drawable.btn_class2, R.drawable.btn_class3 };
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < icno.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", icno[i]);
            lstImageItem.add(map);
        }
        SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem, R.layout.grideview_item,
                new String[] { "ItemImage" }, new int[] { R.id.ItemImage });
        gridview.setAdapter(saImageItems);
        gridview.setOnItemClickListener(new ItemClickListener());
        // The header takes list position 0, so course rows start at position 1.
        list.addHeaderView(gridView2);
        adapter = new CourseListAdapter(ctx, courseList, courseType);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the header grid are ignored here. The grid's own listener handles them.
                if (position < list.getHeaderViewsCount()) {
                    return;
                }
                Intent mintent = new Intent(ctx, CourseDetailOneActivity.class);
                // Subtracts the single header row: position 1 maps to courseList index 0.
                mintent.putExtra("course_id", courseList.get(position - 1).getId());
                ctx.startActivity(mintent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 点击九宫格按钮事件
            @SuppressWarnings("unchecked")
            HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
            String pp = (String) item.get("ItemText");
            if (pp != null) {
                setTitle(pp);
            }
            Intent intent = new Intent();
            switch (position) {
            case 0:
                Bundle bundle = new Bundle();
                // class_id must be a decimal integer string, since it is parsed here to put the
                // group id into the "bun" bundle.
                bundle.putInt("group_id", Integer.parseInt(class_id));
                bundle.putString("uuid", getIntent().getStringExtra("uuid"));
                bundle.putString("name", "同学名单");
                intent.putExtra("bun", bundle);
                intent.setClass(ClassDetailActivity.this, GroupListActivity.class);
                startActivity(intent);
                break;
            case 1:
                intent.putExtra("uuid", getIntent().getStringExtra("uuid"));
                intent.putExtra("name", "班级相册");
                intent.setClass(ClassDetailActivity.this, PhotoActivity.class);
                startActivity(intent);
                break;
            case 2:
                intent.putExtra("uuid", getIntent().getStringExtra("uuid"));
                intent.putExtra("name", "班级交流");
                // ChatActivity reads "uuid" as its conversation id and "name" as its title, so the
                // class chat is keyed by this class's uuid extra.
                intent.putExtra("realname", getIntent().getStringExtra("realname"));
                intent.setClass(ClassDetailActivity.this, ChatActivity.class);
                startActivity(intent);
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHandler.sendEmptyMessage(666);
        // Redraws rows from the adapter's current data when returning to the screen, before the
        // download from message 666 replaces it.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops pending 666 messages and nulls the static field, so no message runs
            // getClassJson after the screen is gone and the field no longer holds this activity's
            // handler, which as an anonymous inner class refers to the activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
