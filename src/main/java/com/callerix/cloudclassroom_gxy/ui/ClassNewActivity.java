/*
 * Shows the classes tied to the signed-in user. Each time the screen starts while a network is
 * available, a loading dialog appears and getClazzList posts the user id and a signature to the
 * class-list endpoint. The JSON reply goes to initClassData, which parses it with Gson and fills
 * the list through ClassListAdapter, or shows the server's message when STATE is 0. The dialog is
 * dismissed on both success and failure, and the back icon closes the screen.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.ClassListAdapter;
import com.callerix.cloudclassroom_gxy.bean.JClassListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 学习
 * 
 * */

public class ClassNewActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.list)
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_new);

        // Binds the @ViewInject field and the @OnClick handler, so it must run after
        // setContentView, once the list view exists in the inflated layout.
        ViewUtils.inject(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so coming back to this screen fetches the list again; with no
        // network nothing is requested and the dialog is never shown.
        if(netWorkUtil.isNetworkAvailable()){

        	dialog_loading.show();
        	 getClazzList();
        }

    }
 
	/*
	 * 获取有关自己的班级列表
	 */
    void getClazzList(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams p = new RequestParams();

                p.addBodyParameter("user_id", user_id);
                p.addBodyParameter("signature", getSignature());

                netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/mobile_class!clazzes.do", p, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                    	// The dialog is dismissed before parsing, so it still closes if the reply
                    	// cannot be shown.
                    	dialog_loading.dismiss();
                        String json = responseInfo.result;

                        Log.e("json",json);

                        initClassData(json);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                       dialog_loading.dismiss();
                       Log.e("ClassNewActivity", s, e);
                       Toast.makeText(ClassNewActivity.this, R.string.getdata_err, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();

    }


    /*
	 * 班级内容填充
	 */
	void initClassData(String Json){

		Gson g = new Gson();

        JClassListBean listBean = g.fromJson(Json,JClassListBean.class);

        // The list is filled only when STATE is 1 and at least one class came back. STATE 1 with
        // an empty or missing list, or any STATE other than 0 or 1, leaves the view unchanged and
        // shows no message.
        if(listBean.STATE==1 && listBean.CLASSLIST != null &&  listBean.CLASSLIST.size() > 0){

            ClassListAdapter adapter = new ClassListAdapter(this,listBean.CLASSLIST);
            listView.setAdapter(adapter);
        }
        else if(listBean.STATE==0){
        	
        	Toast.makeText(this, listBean.message, Toast.LENGTH_SHORT).show();

        }
	}
	

	@Override
	@OnClick(value={R.id.iv_back})
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
		
		
	}

}
