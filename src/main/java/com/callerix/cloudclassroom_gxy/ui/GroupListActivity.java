/*
 * Lists the members of a group or class from a JSON file cached per uuid, and filters them through
 * a search box. onCreate reads group_id, uuid and a title from the "bun" bundle, then calls
 * findView to create the adapter. It then either downloads a fresh file or goes straight to
 * shouUI, which parses the file into userList and hands it to the adapter. A change to the query
 * either restores userList or runs the adapter's filter over it.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.UserAdapter;
import com.callerix.cloudclassroom_gxy.bean.GroupUser;
import com.callerix.cloudclassroom_gxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

public class GroupListActivity extends BaseActivity implements View.OnClickListener,
        SearchView.OnQueryTextListener {
    // 用户列表
    private ListView mListView;
    private UserAdapter adapter;
    /**
     * Holds the last full parse result, so an empty query can restore the unfiltered list.
     */
    private ArrayList<GroupUser> userList = new ArrayList<>();
    private TextView mTitle;
    private SearchView searchView;
    private String name;
    private String stuName;
    private String uu_id;
    private int group_id;
    private String jsonPath;
    private String class_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        group_id = getIntent().getBundleExtra("bun").getInt("group_id");
        uu_id = getIntent().getBundleExtra("bun").getString("uuid");
        name = getIntent().getBundleExtra("bun").getString("name");
        // findView must run before shouUI, because it creates the adapter that shouUI fills.
        findView();
        mTitle.setText(name);

        // Each uuid gets its own file, so uuid abc gives abc_user.json in the user JSON directory
        // and member lists of different groups do not overwrite each other.
        jsonPath = MyApplication.getUserJsonDir()+"/"+uu_id+"_user.json";


        // Assigns the netWorkUtil field from NetWorkUtil.getInstance before the availability check
        // uses it.
        netWorkUtil = NetWorkUtil.getInstance(this);
        if (netWorkUtil.isNetworkAvailable()) {
            dialog_loading.show();
            // The int id is sent as its decimal string, so 12 becomes "12".
            DownLoadJson(group_id+"");
        } else {
            shouUI();
        }


    }
    /**
     * Picks the endpoint by the screen title. When the title equals one specific string, the class
     * endpoint is used and the id is sent as class_id; otherwise the group endpoint receives it as
     * group_id. Both variants add the signature and download into jsonPath.
     */
    private void DownLoadJson(final String group_id){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "http://203.0.113.10:7007/device/group!user.do";
                RequestParams params = new RequestParams();
                if(name.equals("同学名单")){
                    url = "http://203.0.113.10:7007/device/clazz!user.do";
                    params.addBodyParameter("class_id",group_id);
                }else{
                    params.addBodyParameter("group_id",group_id);
                }
                params.addBodyParameter("signature",getSignature());
                netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url,jsonPath, params, true,
                        new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                dialog_loading.dismiss();
                                shouUI();
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                // On failure the list is still parsed from whatever file an
                                // earlier download left, and then the network toast appears.
                                dialog_loading.dismiss();
                                shouUI();
                                UIs.showToast(GroupListActivity.this, getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT);
                            }
                        });

            }
        }).start();


    }



    /**
     * 显示用户列表
     */
    private void shouUI() {
        userList = parse.getGroupUser(jsonPath);
        adapter.setData(userList);
    }

    private void findView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        ImageView  iv_back = (ImageView) findViewById(R.id.iv_back);
        searchView = (SearchView) findViewById(R.id.search);

        mListView=(ListView) findViewById(R.id.mList);
        adapter = new UserAdapter(GroupListActivity.this, userList);
        mListView.setAdapter(adapter);

        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        iv_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Submit is left to the default handling, because filtering already happens on each text
     * change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the search puts the full userList back, and any other text is filtered by the
        // adapter. Returning true marks the change as handled.
        if (TextUtils.isEmpty(newText)) {
            adapter.setData(userList);
        } else {
            adapter.getFilter().filter(newText);
        }
        return true;
    }

    boolean flag = true;

}
