/*
 * Shows the user's groups from a JSON file cached under the user's JSON directory, either all of
 * them or only those with status 1 (joined). A POST download refreshes the file, and showUI
 * re-parses it whether the download succeeded, failed or was skipped for lack of network. Offline,
 * the last cached copy is therefore what appears. The radio group switches the isAll flag, which
 * decides which list the adapter gets. Tapping a joined group opens GoGroupActivity with its name,
 * id and uuid.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.GroupListAdapter;
import com.callerix.cloudclassroom_gxy.bean.GroupList;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;

/**
 * 群组列表
 *
 */
public class GroupActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    @ViewInject(R.id.tv_title)
    TextView tView;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.mList)
    ListView mListView;
    @ViewInject(R.id.rg_group)
    RadioGroup rg_group;
    @ViewInject(R.id.allgroup)
    RadioButton rb_allgroup;
    @ViewInject(R.id.onjoin)
    RadioButton rb_onljoin;

    private GroupListAdapter adapter;
    /**
     * Groups whose status is 1, rebuilt from the parsed file on every refresh or tab switch.
     */
    private ArrayList<GroupList> joinList = new ArrayList<>();
    /**
     * Every group parsed from group.json, replaced on each parse.
     */
    private ArrayList<GroupList> groupLists = new ArrayList<>();
    private String jsonPath;
    private int status;

    /**
     * Starts false, so the first load shows only joined groups, matching the mode the adapter is
     * created with.
     */
    boolean isAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        ViewUtils.inject(this);
        iv_back.setOnClickListener(this);

        // The download target and the parser both use this path, so the screen shows whatever the
        // last download left in this file.
        jsonPath = MyApplication.getUserJsonDir()+"/group.json";

        adapter = new GroupListAdapter(GroupActivity.this, groupLists, dialog_loading, isAll);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        /**
         * 监听全部/已加入群组的切换
         */
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.allgroup:
                        // The all tab downloads again when the network is available; offline it
                        // falls back to the cached file.
                        isAll = true;
                        if (netWorkUtil.isNetworkAvailable()) {
                            dialog_loading.show();
                            DownLoadJson();
                        } else {
                            showUI();
                        }
                        break;
                    case R.id.onjoin:
                        isAll = false;
                        // The joined tab never uses the network: it re-parses the cached file and
                        // filters it. For example, statuses 1, 0, 1 give a two-item list.
                        groupLists = parse.getGroup(jsonPath);
                        joinList = new ArrayList<>();
                        for (int i = 0; i < groupLists.size(); i++) {
                            status = groupLists.get(i).getStatus();
                            if (status == 1) {
                                joinList.add(groupLists.get(i));
                            }
                        }
                        adapter.setData(joinList, isAll);
                        break;
                    default:
                        break;
                }
            }
        });

        if (netWorkUtil.isNetworkAvailable()) {
            dialog_loading.show();
            DownLoadJson();
        } else {
            showUI();
        }
    }

    /**
     * Downloads the group list for user_id into jsonPath from a new thread. Both callbacks close
     * the loading dialog and call showUI, so a failed request still shows the contents of the
     * previous file.
     */
    public void DownLoadJson(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "http://203.0.113.10:7007/device/group!list.do";
                RequestParams params = new RequestParams();
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("signature",getSignature());
                netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, jsonPath, params, true,
                        new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                dialog_loading.dismiss();
                                showUI();
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                dialog_loading.dismiss();
                                showUI();
                            }
                        });

            }
        }).start();
    }

    private void showUI() {
        joinList = new ArrayList<>();
        groupLists = parse.getGroup(jsonPath);
        for (int i = 0; i < groupLists.size(); i++) {
            status = groupLists.get(i).getStatus();
            if (status == 1) {
                joinList.add(groupLists.get(i));
            }
        }

        // The flag passed to setData matches the list given, so the adapter knows which mode it is
        // showing.
        if (isAll) {
            adapter.setData(groupLists, true);
        } else {
            adapter.setData(joinList, false);
        }
    }

    private void setRadioButtonNotSelected() {
        rb_onljoin.setTextAppearance(GroupActivity.this, R.style.RadioButton);
        rb_allgroup.setTextAppearance(GroupActivity.this, R.style.RadioButton);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only groups with status 1 open the group screen, and taps on other rows do nothing here.
        // The "bun" key and its three entries are exactly what GoGroupActivity.onCreate reads.
        Intent intent = new Intent(ctx, GoGroupActivity.class);
        Bundle bundle = new Bundle();
        GroupList grouplist = (GroupList) adapter.getItem(position);
        int status = grouplist.getStatus();
        if (status == 1) {
            bundle.putString("group_name", grouplist.getGroup_name());
            bundle.putInt("group_id", grouplist.getId());
            bundle.putString("uuid", grouplist.getUuid());
            intent.putExtra("bun", bundle);
            ctx.startActivity(intent);
        }
    }
}
