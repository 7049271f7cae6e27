/*
 * Drives a course search screen in which a SearchView submits keywords, and a popup opened from
 * the navigation label offers six year buttons, two course-type buttons and two channel lists.
 * Each of these filters funnels into downLoadCourseData, which picks one of four endpoints by a
 * key string, downloads the JSON reply to a file, parses it into DownCourse items and hands them
 * to courseListAdapter. Toggling the popup first calls downLoadData("1"), whose success chains a
 * second call for channel type 2, so the two channel lists fill in that order. The label's text
 * colour tracks the popup: grey while it shows, white after any dismissal.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_gxy.adapter.PopupWindowAdapter;
import com.callerix.cloudclassroom_gxy.bean.Channel1;
import com.callerix.cloudclassroom_gxy.bean.DownCourse;
import com.callerix.cloudclassroom_gxy.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 搜索
 */
public class SerachActivity extends BaseActivity implements View.OnClickListener{


    private TextView tv_cancel ;
    private TextView tv_coursenavigation;
    private ListView listView;
    private SearchView searchView;
    /**
     * adapter feeds subjectList with channel type 1 results and adapter2 feeds jobList with
     * channel type 2 results.
     */
    private PopupWindowAdapter adapter,adapter2;
    private CourseListAdapter courseListAdapter;
    private MyListView subjectList ,jobList;
    private List<DownCourse> courseList;
    private ArrayList<Channel1> channelList;
    /**
     * channelJson and courseJson are file paths that a download writes and the parser then reads
     * back; url is reassigned on each course request according to its key.
     */
    private String channelJson,courseJson,url,date;
    private View view,title;
    /**
     * The six year labels live in the popup layout, and onCreate fills them with the current year
     * and the five years before it.
     */
    private TextView year01,year02,year03,year04,year05,year06,requiredCourse,electiveCourse;
    private SimpleDateFormat sdf;
    private int year ;
    boolean flag =true;
    private InputMethodManager imm;
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serach);
        // Keeps the keyboard hidden when the screen opens, even though the search field starts
        // expanded.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // findView must run before findPopView, because findPopView registers the click listener
        // on tv_coursenavigation, which findView looks up.
        findView();
        findPopView();

        // The year comes from formatting today's date with the pattern yyyy and parsing the result
        // back to an int; if that gives Y, the buttons read Y, Y-1 and so on down to Y-5.
        sdf = new SimpleDateFormat("yyyy");
        date = sdf.format(new Date());
        year = Integer.parseInt(date);
        year01.setText(year+"");
        year02.setText((year-1)+"");
        year03.setText((year-2)+"");
        year04.setText((year-3)+"");
        year05.setText((year-4)+"");
        year06.setText((year-5)+"");
        adapter = new PopupWindowAdapter(SerachActivity.this);
        adapter2= new PopupWindowAdapter(SerachActivity.this);

        subjectList.setAdapter(adapter);
        // Results reach this adapter later through setList in downLoadCourseData's callbacks.
        courseListAdapter = new CourseListAdapter(context, courseList, 10);
        listView.setAdapter(courseListAdapter);
        // Tapping a course opens CourseDetailOneActivity and passes the course's id as the
        // course_id extra.
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DownCourse course = (DownCourse)courseListAdapter.getItem(position);
                Intent i = new Intent(ctx,CourseDetailOneActivity.class);
                i.putExtra("course_id",course.getId());
                ctx.startActivity(i);
            }
        });
        // Key "3" makes the request send the tapped channel's id as channel_id, after which the
        // popup closes and the label turns back to white.
        subjectList.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Channel1 channel = (Channel1)adapter.getItem(position);
                downLoadCourseData(user_id,"3",channel.getId()+"");
                tv_coursenavigation.setTextColor(Color.WHITE);
                popupwindow.dismiss();
            }
        });
        jobList.setAdapter(adapter2);
        // Same flow as the subject list, but the channel is read from adapter2.
        jobList.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Channel1 channel = (Channel1)adapter2.getItem(position);
                downLoadCourseData(user_id,"3",channel.getId()+"");
                tv_coursenavigation.setTextColor(Color.WHITE);
                popupwindow.dismiss();

            }
        });



        // Keeps the search field expanded as a text box rather than collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // An empty query only clears the list filter. A non-empty query sends a keyword
            // request (key "4"), but only while the network is available; otherwise nothing is
            // requested. Both paths then scroll to the top, hide the keyboard and clear the field.
            public boolean onQueryTextSubmit(String query) {
                if (TextUtils.isEmpty(query)) {
                    listView.clearTextFilter();
                } else {
                    if(netWorkUtil.isNetworkAvailable()){
                        downLoadCourseData(user_id, "4",query);
                    }

                }
                listView.setSelection(0);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				imm.hideSoftInputFromWindow(tv_coursenavigation.getWindowToken(), 0);
                // The false argument clears the text without submitting it again.
                searchView.setQuery("",false);//清空
                // Returning true marks the submit as handled, so SearchView takes no default
                // action.
                return true;
            }
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the default handling, so results change
                // only on submit.
                return false;
            }
        });

    }


    /**
     * 初始化view
     */
    public void findView() {
        title = findViewById(R.id.title);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_coursenavigation = (TextView)findViewById(R.id.tv_coursenavigation);
        tv_coursenavigation.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listView2);
        searchView = (SearchView)findViewById(R.id.search);

        tv_cancel.setOnClickListener(this);
    }

    /**
     *  初始化pop
     */
    public void findPopView(){
        // Inflated with no parent, so every lookup below searches the popup layout, not the
        // activity layout.
        view = LayoutInflater.from(this).inflate(R.layout.activity_popup_window,null);
        year01 = (TextView) view.findViewById(R.id.year01);
        year02 = (TextView) view.findViewById(R.id.year02);
        year03 = (TextView) view.findViewById(R.id.year03);
        year04 = (TextView) view.findViewById(R.id.year04);
        year05 = (TextView) view.findViewById(R.id.year05);
        year06 = (TextView) view.findViewById(R.id.year06);
        layout = (LinearLayout)view.findViewById(R.id.layout);
        requiredCourse = (TextView) view.findViewById(R.id.requiredCourse);
        electiveCourse = (TextView) view.findViewById(R.id.electiveCourse);
        subjectList = (MyListView) view.findViewById(R.id.subjectlist);
        jobList = (MyListView)view.findViewById(R.id.joblist);

        year01.setOnClickListener(this);
        year02.setOnClickListener(this);
        year03.setOnClickListener(this);
        year04.setOnClickListener(this);
        year05.setOnClickListener(this);
        year06.setOnClickListener(this);
        requiredCourse.setOnClickListener(this);
        electiveCourse.setOnClickListener(this);
        tv_coursenavigation.setOnClickListener(this);


        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();


        //创建PopupWindow,参数： contentView, width,height
        popupwindow = new PopupWindow(view,FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT,false);
        popupwindow.setFocusable(true);
        // A background drawable is set so the popup can be dismissed by outside taps and the back
        // key on older platform versions.
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        // Any touch on the popup's content drops its focus, closes it and whitens the label;
        // returning false leaves the event unconsumed.
        popupwindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupwindow.setFocusable(false);
                popupwindow.dismiss();
                tv_coursenavigation.setTextColor(Color.WHITE);
                return false;
            }
        });
        // Resets the label colour however the popup was closed, including by the back key or an
        // outside tap.
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_coursenavigation.setTextColor(Color.WHITE);
            }
        });

    }

    /**
     * Assigned in findPopView, which onCreate runs before any click listener can fire.
     */
    PopupWindow popupwindow =null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // The cancel label first closes an open popup. Only when no popup is showing does
                // it hide the keyboard and leave the screen.
                if(popupwindow.isShowing()){
                    tv_coursenavigation.setTextColor(Color.WHITE);
                    popupwindow.dismiss();
                }else {
                    searchView.setFocusable(false);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    finish();
                }
                break;
            case R.id.year01:
                // The year sent with key "2" is the button's displayed text, so the label computed
                // in onCreate is the value requested.
                downLoadCourseData(user_id,"2",year01.getText()+"");
                tv_coursenavigation.setTextColor(Color.WHITE);
                year01.setInputType(InputType.TYPE_NULL);
                popupwindow.dismiss();
                break;
            case R.id.year02:
                downLoadCourseData(user_id,"2",year02.getText()+"");
                tv_coursenavigation.setTextColor(Color.WHITE);
                year02.setInputType(InputType.TYPE_NULL);
                popupwindow.dismiss();
                break;
            case R.id.year03:
                downLoadCourseData(user_id,"2",year03.getText()+"");
                tv_coursenavigation.setTextColor(Color.WHITE);
                year03.setInputType(InputType.TYPE_NULL);
                popupwindow.dismiss();
                break;
            case R.id.year04:
                downLoadCourseData(user_id,"2",year04.getText()+"");
                tv_coursenavigation.setTextColor(Color.WHITE);
                year04.setInputType(InputType.TYPE_NULL);
                popupwindow.dismiss();
                break;
            case R.id.year05:
                downLoadCourseData(user_id,"2",year05.getText()+"");
                tv_coursenavigation.setTextColor(Color.WHITE);
                year05.setInputType(InputType.TYPE_NULL);
                popupwindow.dismiss();
                break;
            case R.id.year06:
                downLoadCourseData(user_id,"2",year06.getText()+"");
                year06.setInputType(InputType.TYPE_NULL);
                tv_coursenavigation.setTextColor(Color.WHITE);
                popupwindow.dismiss();
                break;
            case R.id.requiredCourse:
                // Key "1" sends a type value: "0" from requiredCourse here and "1" from
                // electiveCourse below.
                downLoadCourseData(user_id,"1","0");
                tv_coursenavigation.setTextColor(Color.WHITE);
                requiredCourse.setInputType(InputType.TYPE_NULL);
                popupwindow.dismiss();
                break;
            case R.id.electiveCourse:
                downLoadCourseData(user_id,"1","1");
                tv_coursenavigation.setTextColor(Color.WHITE);
                electiveCourse.setInputType(InputType.TYPE_NULL);
                popupwindow.dismiss();
                break;
            case R.id.tv_coursenavigation:
                // The channel lists are downloaded again on every tap of the label, whether the
                // tap opens or closes the popup.
                downLoadData("1");
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                popupwindow.setAnimationStyle(R.style.AnimationFade);

                if (popupwindow != null && popupwindow.isShowing()) {

                    popupwindow.dismiss();
                    // The colour is reset only when it is grey, which is the colour set when the
                    // popup opened.
                    if(tv_coursenavigation.getCurrentTextColor() == Color.GRAY){
                        tv_coursenavigation.setTextColor(Color.WHITE);
                    }
                }else{
                    // The popup is anchored below the title view, and grey marks it as open.
                    popupwindow.showAsDropDown(title);
                    tv_coursenavigation.setTextColor(Color.GRAY);
                }
                break;
        }
        // Runs after every case, including cancel, so any pending search text is cleared.
        searchView.setQuery("",false);//清空
    }



    /**
     * 访问网络
     */
    public void downLoadCourseData(final String user_id,final String key,final String value) {
        // The loading dialog is shown before the worker thread starts, and each callback dismisses
        // it on success or failure.
        dialog_loading.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every course request writes to this same file, so each response overwrites the
                // previous one before it is parsed.
                courseJson = MyApplication.getUserJsonDir() + "/reuire_mcourse.json";
                RequestParams params = new RequestParams();
                params.addBodyParameter("user_id",user_id);
                // The key chooses both the filter parameter name and the endpoint: "1" sends type,
                // "2" sends year, "3" sends channel_id and "4" sends keyword.
                if(key.equals("1")){
                    params.addBodyParameter("type",value);
                    url = "http://203.0.113.10:7007/device/course!type.do";
                }else if(key.equals("2")){
                    params.addBodyParameter("year",value);
                    url = "http://203.0.113.10:7007/device/course!year.do";
                }else if(key.equals("3")){
                    params.addBodyParameter("channel_id",value);
                    url = "http://203.0.113.10:7007/device/channel!course.do";
                }else if(key.equals("4")){
                    params.addBodyParameter("keyword",value);
                    url = "http://203.0.113.10:7007/device/search.do";
                }
                // The signature is added after the filter parameter, as the last body field.
                params.addBodyParameter("signature", getSignature());
                // The reply is written to courseJson rather than kept in memory, and the callbacks
                // read it from there.
                netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,url,courseJson, params, true, true, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // Parses the file the download just wrote and replaces the whole list
                        // shown.
                        courseList = parse.getCourseList1(courseJson);
                        courseListAdapter.setList(courseList);
                        dialog_loading.dismiss();
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure the list is emptied, so results from an earlier search
                        // disappear, and an error toast appears.
                        courseList = new ArrayList<DownCourse>();
                        courseListAdapter.setList(courseList);
                        dialog_loading.dismiss();
                        Toast.makeText(SerachActivity.this, R.string.getdata_err, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }


    /**
     * 栏目下载
     */
    public void downLoadData(final String channel_type){
        // Each channel type has its own cache file: type "1" writes 1_channel.json and every other
        // value writes 2_channel.json.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.addBodyParameter("channel_type", channel_type);
                if (channel_type.equals("1")) {
                    channelJson = MyApplication.getUserJsonDir() + "/1_channel.json";
                } else {
                    channelJson = MyApplication.getUserJsonDir() + "/2_channel.json";
                }
                params.addBodyParameter("signature", getSignature());
                netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/channel.do", channelJson, params, true, true, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // channelList is shared by both calls. Type 2 is requested only after the
                        // type 1 result has been parsed and given to adapter, so the two calls
                        // never overlap within one chain.
                        channelList = parse.getChannelList(channelJson);
                        if (channel_type.equals("1")) {
                            adapter.setList(SerachActivity.this, channelList);
                            // Chains the second download, so a single label tap refreshes both
                            // popup lists in turn.
                            downLoadData("2");
                        } else {
                            adapter2.setList(SerachActivity.this,channelList);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failure shows a toast and stops the chain, so a failed type 1 call
                        // leaves the type 2 list unrefreshed.
                        Toast.makeText(SerachActivity.this, R.string.getdata_err, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }


    @Override
    public void onBackPressed() {
        // Clears focus and collapses the search field, then finishes the screen without checking
        // the popup, unlike the cancel label.
        searchView.setFocusable(false);//搜索框不获得焦点
        searchView.setIconified(true);
        finish();
    }
}
