/*
 * Shows the home screen: two banner images scaled to the screen width, and a grid of seven
 * icon-and-label tiles that each open another activity when tapped. initGridView fills two
 * parallel arrays of tile images and labels. The anonymous adapter reads them by position, and
 * onItemClick switches on the label id at the tapped position, so the arrays must be filled before
 * the grid is shown or clicked. A settings icon opens SetActivity through an xUtils click binding.
 * A background login routine posts the stored username and password, saves the JSON reply to a
 * file and, on status 1, stores the reply and publishes the parsed login in MyApplication.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Login;
import com.callerix.cloudclassroom_gxy.tools.Encrypt;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.callerix.cloudclassroom_gxy.view.MainGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

public class HomePageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * imgids and nameids are parallel: index n holds the icon and the label of tile n. Both hold
     * seven entries in the same order, with home_07 in fifth place. getCount uses nameids.length,
     * so a shorter imgids would throw in getView.
     */
    private int[] imgids;
    private int[] nameids;

    @ViewInject(R.id.mainGridView)
    MainGridView mainGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);
        // Injection must follow setContentView so mainGridView can be found, and must come before
        // initGridView, which dereferences it.
        ViewUtils.inject(this);
        setImgZoomScale(findViewById(R.id.img), 600, 1280);
        setImgZoomScale(findViewById(R.id.img_bottom), 96, 720);
        initGridView();
    }

    /**
     * Sets the view's height to the width from MyApplication.getWidth() × i / i2, using integer
     * math, which keeps an i2:i proportion. For example, width 720 with 600/1280 gives 432000 /
     * 1280 = 337 pixels, and with 96/720 gives 96.
     */
    private void setImgZoomScale(View img, int i, int i2) {
        img.measure(0, 0);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = MyApplication.getWidth() * i / i2;
        img.setLayoutParams(params);
    }

    private void initGridView() {
        mainGridView.setOnItemClickListener(this);
        imgids = new int[]{R.drawable.btn_home01, R.drawable.btn_home02, R.drawable.btn_home03, R.drawable.btn_home04, R.drawable.btn_home07, R.drawable.btn_home05, R.drawable.btn_home06};
        nameids = new int[]{R.string.home_01, R.string.home_02, R.string.home_03, R.string.home_04, R.string.home_07, R.string.home_05, R.string.home_06};
        mainGridView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View view, ViewGroup arg2) {
                // A new item view is inflated on every call; the view passed in for recycling is
                // replaced, not reused.
                view = View.inflate(HomePageActivity.this, R.layout.item_maingridview, null);
                ImageView icon = (ImageView) view.findViewById(R.id.ico);
                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(nameids[position]);
                Drawable darwable = getResources().getDrawable(imgids[position]);
                icon.setImageDrawable(darwable);
                return view;
            }

            @Override
            public long getItemId(int position) {
                return position;

            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                // The tile count comes from the label array, so it is seven here.
                return nameids.length;
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Switching on the label resource id instead of the position ties each tile's target to
        // its label even if the arrays are reordered. For example, position 4 holds home_07 and
        // opens ClassNewActivity.
        switch (nameids[position]) {
            case R.string.home_01:
                // The first three tiles all open LocalWebActivity and differ only in the "name"
                // extra, which carries the tile's label text.
                Intent intent = new Intent(HomePageActivity.this, LocalWebActivity.class);
                intent.putExtra("name", getResources().getString(R.string.home_01));
                startActivity(intent);
                break;
            case R.string.home_02:
                Intent intent2 = new Intent(HomePageActivity.this, LocalWebActivity.class);
                intent2.putExtra("name", getResources().getString(R.string.home_02));
                startActivity(intent2);
                break;
            case R.string.home_03:
                Intent intent3 = new Intent(HomePageActivity.this, LocalWebActivity.class);
                intent3.putExtra("name", getResources().getString(R.string.home_03));
                startActivity(intent3);
                break;
            case R.string.home_04:
                startActivity(new Intent(ctx, CategoryActivity.class));
                break;
            case R.string.home_05:
                startActivity(new Intent(HomePageActivity.this, LearnCenterActivity.class));
                break;
            case R.string.home_06:
                startActivity(new Intent(HomePageActivity.this, SetActivity.class));
                break;
            case R.string.home_07:
                startActivity(new Intent(HomePageActivity.this, ClassNewActivity.class));
                break;
        }
    }

    @OnClick({R.id.iv_set})
    protected void onClick(View v) {
        if (v.getId() == R.id.iv_set) {
            // The settings icon opens the same SetActivity as the home_06 tile.
            startActivity(new Intent(ctx, SetActivity.class));
        }
    }

    /**
     * Works on a new thread. It posts the stored username and password plus getSignature() to the
     * login endpoint with an xUtils download, which writes the reply to login.json under the user
     * JSON directory. onSuccess then parses that file, and onFailure does nothing, so earlier
     * login state stays as it was.
     */
    private void getLogin() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.addBodyParameter("username", sp.getString("username", "no"));
                params.addBodyParameter("password", sp.getString("password", "no"));
                // target is final because the anonymous callback reads it after the download
                // finishes.
                final String target = MyApplication.getUserJsonDir() + "/login.json";
                params.addBodyParameter("signature", getSignature());
                HttpUtils utils = netWorkUtil.getHttp();
                utils.download(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/login.do", target, params, true, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        getLogindatainfo(target);
                    }

                    @Override
                    public void onFailure(HttpException e, String strMsg) {

                    }
                });

            }
        }).start();

    }

    /**
     * Acts only if the saved reply is JSON with status 1. In that case it stores the raw text
     * through Encrypt.saveUserInfo and sets MyApplication.MUserLogin. A save error is only logged,
     * so the global is still set. Any other reply leaves everything unchanged.
     */
    private void getLogindatainfo(String target) {
        String mString = FileUtil.ReadTxtFile(target);
        if (FileUtil.isJson(mString)) {
            Gson gson = new Gson();
            Login mUserLogin = gson.fromJson(mString, Login.class);
            if (mUserLogin.getStatus() == 1) {
                try {
                    Encrypt.saveUserInfo(this, mString);
                } catch (Exception e1) {
                    Log.e("HomePageActivity", "Failed to save user info", e1);
                }

                MyApplication.MUserLogin = mUserLogin;
            }
        }
    }

}
