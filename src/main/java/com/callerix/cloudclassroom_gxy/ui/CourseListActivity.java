/*
 * Shows a list of courses picked by the integer "type" intent extra, loaded either from the local
 * database or from a JSON file that the server response is saved into. putValue picks an endpoint
 * and a cache path for the type, DownloadJson posts the request with a signature and saves the
 * body at coursePath, getFileJson copies some responses into the database, and getViewData then
 * renders from the database or the cache file. A failed or offline request goes straight to
 * getViewData, so the last cached data still shows. The url, coursePath and courseList fields are
 * shared by all these steps, so coursePath must be set before any download or render. Date strips,
 * year tabs, an edit mode with multi-select deletion, swipe-to-delete and a storage gauge sit on
 * top of this flow, and a static Handler lets messages trigger a refresh or a storage update.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_gxy.adapter.DateAdapter;
import com.callerix.cloudclassroom_gxy.adapter.MonthDateAdapter;
import com.callerix.cloudclassroom_gxy.adapter.ViewHolder;
import com.callerix.cloudclassroom_gxy.bean.Channel;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.bean.CourseBean;
import com.callerix.cloudclassroom_gxy.bean.DownCourse;
import com.callerix.cloudclassroom_gxy.bean.DownCourseBean;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.cloudclassroom_gxy.bean.UserCourseBean;
import com.callerix.cloudclassroom_gxy.bean.UserCourseBean1;
import com.callerix.cloudclassroom_gxy.bean.User_Course;
import com.callerix.cloudclassroom_gxy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_gxy.tools.ActionSheet;
import com.callerix.cloudclassroom_gxy.tools.DateUtil;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.view.HorizontalListViewdate;
import com.callerix.cloudclassroom_gxy.widget.DelSlideListView;
import com.callerix.cloudclassroom_gxy.widget.OnDeleteListioner;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own delete listener, action-sheet listener and dialog-cancel listener. A swipe or
 * the adapter's delete button calls onDelete, which remembers the row and opens the sheet.
 * Choosing item 0 in the sheet then calls deleteItem with that remembered value, so the three
 * interfaces form a single delete flow.
 */
public class CourseListActivity extends BaseActivity implements OnDeleteListioner, ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {

    /**
     * Swipe-to-delete list; isCandelete below decides whether a swipe is allowed, and deleteItem
     * calls its deleteItem() to drop the swiped row after a successful removal.
     */
    @ViewInject(R.id.delListView)
    DelSlideListView mListView;
    private CourseListAdapter adapter;

    /**
     * Month strip used only by MonthlyPicker; its clicks read the months field, so the adapter
     * contents and that field must stay in step.
     */
    @ViewInject(R.id.times_month)
    HorizontalListViewdate hl_month;//月份
    /**
     * Year strip used only by MonthlyPicker; the clicked position is stored in selectYear for
     * later month clicks.
     */
    @ViewInject(R.id.times_year)
    HorizontalListViewdate hl_year;//年份
    /**
     * Period strip for type 5; DatePicker maps its positions to day counts.
     */
    @ViewInject(R.id.times_riqi)
    HorizontalListViewdate hl_rq;
    /**
     * Created only in DatePicker, which runs only for type 5, and reused by the btn_select toggle
     * to reset the period highlight to the first entry.
     */
    private DateAdapter periods_dateAdapter;
    /**
     * Month labels for the currently selected year; the month click handler indexes it with the
     * clicked position, so it has to hold exactly what the month adapter shows.
     */
    private String[] months;
    @ViewInject(R.id.times_date)
    RelativeLayout rl_date;
    @ViewInject(R.id.btn_select)
    ImageView iv_date;
    @ViewInject(R.id.pb_size)
    ProgressBar pb_size;
    @ViewInject(R.id.pb_tv)
    TextView pb_tv;
    @ViewInject(R.id.include_new)
    View include_new;
    /**
     * Labels for the period strip: 30, 60 and 90 days, half a year and one year. DatePicker turns
     * positions 0 to 4 into 30, 60, 90, 182 and 365 days.
     */
    String[] periods = {"30天", "60天", "90天", "半年", "一年"};
    String[] periods_date = {"30","60","90","半年","一年"};
    /**
     * Set together with coursePath just before every download. The download writes to the path
     * passed at call time, but the callbacks, getFileJson and getViewData read the field again
     * when they run, so a later picker click before a response arrives changes which file is
     * parsed.
     */
    private String url;
    private String coursePath;
    /**
     * The list currently handed to the adapter. Most paths swap in a new ArrayList and call
     * adapter.setList instead of clearing the old one, and edit mode, select-all and batch delete
     * walk this field, so it must be the list most recently given to the adapter.
     */
    private List<DownCourse> courseList = new ArrayList<DownCourse>();
    /**
     * Read from the "type" extra with a default of -1. A missing extra therefore takes the default
     * branch of putValue and the last branch of getViewData.
     */
    private int courseType;
    /**
     * Read from the "subject_id" extra with a default of 0; it keys the database query and the
     * subject cache file, and for type 3 getViewData replaces it with the current calendar year.
     */
    private int subject_id;

    /**
     * Index of the year last clicked in MonthlyPicker; month clicks use it to pick the year label,
     * and it starts at 0 (the first year).
     */
    protected int selectYear;
    /**
     * True while the year/month pickers replace the period strip; btn_select flips it and loads
     * the data for the newly shown picker.
     */
    private boolean isMonthPickerShown = false;

    @ViewInject(R.id.iv_back)
    ImageView iv_back;

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.tv_edit)
    TextView tv_edit;
    /**管理下载*/
    @ViewInject(R.id.download_bottom)
    RelativeLayout download_bottom;

    @ViewInject(R.id.hsv_view)
    HorizontalScrollView hsv_view;

    @ViewInject(R.id.hsv_content)
    LinearLayout hsv_content;
    private ArrayList<View> view_list;

    @ViewInject(R.id.ll)
    LinearLayout ll;
    @ViewInject(R.id.tv_qx)
    TextView tv_qx;
    @ViewInject(R.id.tv_sc)
    TextView tv_sc;
    /**管理下载结束*/

    private boolean visflag = false;
    /**
     * True when the select-all button currently reads "cancel", meaning the next press clears
     * every flag instead of setting it.
     */
    private boolean visall = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_course);
        ViewUtils.inject(this);

        // Only messages 666 and 888 are handled: 666 re-renders the list through getViewData and
        // 888 recomputes the storage gauge; any other what value is ignored. Because the Handler
        // is built with no looper argument in onCreate, it binds to the main thread, so both calls
        // run on the UI thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 666:
                        getViewData();
                        break;
                    case 888:
                        getFreeSpace();
                        break;
                }
            }
        };
        // The static mHandler can be replaced by another instance of this activity, so this
        // instance keeps its own reference to restore in onStart and to clear in onDestroy.
        ownHandler = mHandler;

        iv_back.setVisibility(View.VISIBLE);

        // The teacher extras default to 0 and null; only type 11 uses teacher_id, to build its
        // request and cache file name.
        courseType = getIntent().getIntExtra("type", -1);
        subject_id = getIntent().getIntExtra("subject_id", 0);
        String name = getIntent().getStringExtra("name");
        teacher_id = getIntent().getIntExtra("teacher_id",0);
        teacher_name = getIntent().getStringExtra("teacher_name");
        tv_title.setText(name);
        // Measuring with UNSPECIFIED specs gives each view its natural width before layout. The
        // title's minimum width is the screen width minus both side views; with a 1080 px screen,
        // a 120 px back icon and a 150 px edit label, that is 810 px.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        iv_back.measure(widthSpec, heightSpec);
        int back = iv_back.getMeasuredWidth();

        tv_edit.measure(widthSpec, heightSpec);
        int edit = tv_edit.getMeasuredWidth();
        tv_title.setMinWidth(MyApplication.getWidth() - back - edit);

        // A fresh empty list is given to the adapter first, so the list view has valid data before
        // putValue starts any loading.
        courseList = new ArrayList<DownCourse>();
        adapter = new CourseListAdapter(ctx, courseList, courseType);
        mListView.setAdapter(adapter);
        mListView.setDeleteListioner(this);
        adapter.setOnDeleteListioner(this);
        // Starts loading for the current type right away. onStart then posts message 666 as well
        // (or 888 for type 4), so a network type first renders its old cache and renders again
        // once the download finishes.
        putValue();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap toggles the row's checkbox and copies its state into the
                // course's flag, so the flags, not the checkbox views, are what the batch delete
                // reads later.
                if(visflag){
                    ViewHolder holder=(ViewHolder) view.getTag();
                    holder.checkBox.toggle();
                    adapter.list.get(position).setFlag(holder.checkBox.isChecked());
                    // c counts rows whose flag is off. With 5 rows and 2 checked, c is 3 and 5 >
                    // 3, so visall becomes false and the button shows "select all". The other
                    // branch is reached only when c equals the size, that is when no row is
                    // checked.
                    int c=0;
                    for (int i = 0; i <  adapter.list.size(); i++) {
                        if(!adapter.list.get(i).getFlag()){
                            c++;
                        }
                    }
                    if(adapter.list.size()>c){
                        visall=false;
                        tv_qx.setText("全选");
                    }else {
                        visall=true;
                        tv_qx.setText("取消");
                    }
                }else {


                    // Outside edit mode, a course whose deleted value is 0 opens the detail screen
                    // with its id; any other value only shows a toast, so no detail screen opens
                    // for it.
                    DownCourse downCourse = (DownCourse) adapter.getItem(position);
                    int deleted = downCourse.getDeleted();
                    if (deleted == 0) {
                        Intent intent = new Intent(ctx, CourseDetailOneActivity.class);
                        intent.putExtra("course_id", downCourse.getId());
                        ctx.startActivity(intent);
                    } else {
                        UIs.showToast(ctx, R.string.hint_delete_course, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Chooses the endpoint, POST parameters and cache file for courseType, then either downloads
     * or renders straight from the database. Every branch except type 4 ends in a download, and
     * each one sets url and coursePath first because DownloadJson and its callbacks read those
     * fields.
     */
    public void putValue(){
        RequestParams params = new RequestParams();
        switch (courseType) {
            // Types 0 to 3 share one request and one cache file path; after download, getFileJson
            // stores the result in the database and getViewData reads them back per type.
            case 0:
            case 1:
            case 2:
            case 3:
                params.addBodyParameter("user_id", user_id);
                coursePath = MyApplication.getUserJsonDir() + "/" + 1 + "user_course.json";
                url = "http://203.0.113.10:7007/device/user_course.do";
                DownloadJson(params);
                break;
            // Type 4 makes no request: it shows the edit button and download bar, hides the delete
            // bar, fills the storage gauge and renders from the database.
            case 4:
                tv_edit.setVisibility(View.VISIBLE);
                download_bottom.setVisibility(View.VISIBLE);
                ll.setVisibility(View.GONE);
                getFreeSpace();
                getViewData();
                break;
            // Type 5 starts with a 30-day window. The window is part of the file name
            // ("30_newcourse.json"), so each period keeps its own cache. DatePicker wires the
            // period strip before the first download starts.
            case 5:
                include_new.setVisibility(View.VISIBLE);
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("type", "1");
                params.addBodyParameter("date", "30");
                coursePath = MyApplication.getUserJsonDir() + "/" + "30" + "_newcourse.json";
                url = "http://203.0.113.10:7007/device/channel!newCourse.do";
                DatePicker();
                DownloadJson(params);
                break;
            case 6:
                params.addBodyParameter("user_id", user_id);
                coursePath = MyApplication.getUserJsonDir() + "/hostcourse.json";
                url = "http://203.0.113.10:7007/device/channel!hot.do";
                DownloadJson(params);
                break;
            case 7:
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("channel_id", "3");
                coursePath = MyApplication.getUserJsonDir() + "/testcourse.json";
                url = "http://203.0.113.10:7007/device/channel!course.do";
                DownloadJson(params);
                break;
            // Types 8, 10 and 12 use one endpoint keyed by subject; the cache name starts with the
            // subject id, so subject 7 is cached as "7course.json".
            case 8:
            case 10:
            case 12:
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("subject_id", subject_id + "");
                coursePath = MyApplication.getUserJsonDir() + "/" + subject_id + "course.json";
                url = "http://203.0.113.10:7007/device/course!list.do";
                DownloadJson(params);
                break;
            // The cache name starts with the teacher id, so each teacher's list is cached
            // separately.
            case 11:
                params.addBodyParameter("teacher_id", teacher_id + "");
                params.addBodyParameter("user_id", user_id);
                coursePath = MyApplication.getUserJsonDir() + "/" + teacher_id + "teacher.json";
                url = "http://203.0.113.10:7007/device/teacher!course.do";
                DownloadJson(params);
                break;
            case 13:
                params.addBodyParameter("user_id", user_id);
                coursePath = MyApplication.getUserJsonDir() + "/" + user_id + "vediolist.json";
                url = "http://203.0.113.10:7007/device/course!vedioList.do";
                DownloadJson(params);
                break;
            // The default branch, which also covers a missing type (-1), sends no user_id;
            // DownloadJson still adds the signature.
            default:
                coursePath = MyApplication.getUserJsonDir() + "/" + subject_id + "course.json";
                url = "http://203.0.113.10:7007/device/course!list.do";
                DownloadJson(params);
                break;
        }
    }
    /**
     * Builds the year tabs for type 3 from DateUtil.Arr_YearsDate. The first tab is labelled "this
     * year" and is selected at once, loading the database rows for years[0]. Each tab gets a
     * quarter of the screen width and full height (-1). Every tab click restyles all tabs and
     * reloads the list for its year.
     */
    private void getYWCdate() {
        hsv_view.setVisibility(View.VISIBLE);
        view_list = new ArrayList<>();
        hsv_content.removeAllViews();
        final String[] years = DateUtil.Arr_YearsDate();
        for (int i = 0; i <years.length; i++) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_ywcdate, null);
            TextView tv = (TextView) view.findViewById(R.id.tv);

            View line = (View) view.findViewById(R.id.line);
            if (i == 0) {
                tv.setText("本年度");
            } else {
                tv.setText(years[i]+"年");
            }
            tv.setGravity(Gravity.CENTER);
            view_list.add(view);
            // Tabs are added at a quarter of the screen width each, so a 1080 px screen fits four
            // 270 px tabs before the strip scrolls.
            hsv_content.addView(view, MyApplication.getWidth() / 4, -1);
            tv.setTextAppearance(ctx, R.style.Variable_date_black);
            line.setVisibility(View.GONE);
            if(i==0){
                tv.setTextAppearance(ctx, R.style.VariableCheck_date);
                line.setVisibility(View.VISIBLE);
                // Shows the first year's courses during tab construction, so the list has content
                // before any tab is clicked.
                courseList = dbHelper.getCourseListYWC(years[0]);
                adapter.setList(courseList);
                if (courseList.size() > 0) {
                    mListView.setSelection(0);
                }
            }
            // The loop index is copied into a final local because the click listener outlives the
            // loop and needs the tab's own position.
            final int j=i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 滚动标签栏，使选中的年份靠近左侧
                    hsv_view.smoothScrollTo((j - 1) * (int) (MyApplication.getWidth() / 5 + 0.5f), 0);
                    // Every tab is reset to the plain style first, so only the clicked tab keeps
                    // the highlight and underline.
                    for (View view1 : view_list) {
                        TextView textView = (TextView) view1.findViewById(R.id.tv);
                        View view2 = (View) view1.findViewById(R.id.line);
                        textView.setTextAppearance(ctx, R.style.Variable_date_black);
                        view2.setVisibility(View.GONE);
                    }
                    tv.setTextAppearance(ctx, R.style.VariableCheck_date);
                    line.setVisibility(View.VISIBLE);
                    courseList = dbHelper.getCourseListYWC(years[j]);
                    adapter.setList(courseList);
                    if (courseList.size() > 0) {
                        mListView.setSelection(0);
                    }
                }
            });
        }
    }

    /***
     * 从网络下载json
     */
    private void DownloadJson(final RequestParams params) {
        // Without a network connection it renders whatever is cached. Otherwise it shows the
        // loading dialog and starts a thread that adds the signature and starts an xUtils
        // download, which saves the POST response at coursePath. On success getFileJson parses the
        // file and then renders; on failure only the dialog is closed and the cache is rendered.
        if (netWorkUtil.isNetworkAvailable()) {
            dialog_loading.show();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The signature is added inside the thread, just before the request is sent,
                    // so every caller passes parameters without it.
                    params.addBodyParameter("signature",getSignature());
                    netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, coursePath, params, true, new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            dialog_loading.dismiss();
                            getFileJson();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            dialog_loading.dismiss();
                            getViewData();
                        }
                    });
                }
            }).start();
        } else{
            getViewData();
        }
    }

    /**
     * Last list parsed for types 5 and 6. getViewData reuses it when the cache cannot be parsed or
     * its status is not 1, so in that case the previously parsed courses are shown again.
     */
    private List<DownCourse> newORhotcourse = new ArrayList<>();

    /**
     * Used by the period and month pickers. Unlike DownloadJson it never touches the database: it
     * parses the saved file straight into the list. After a failed request it falls back to an
     * existing cache file, and offline it does the same; with no cache it shows an empty list.
     */
    private void DownloadNewOrHotJson(final RequestParams params) {
        if (netWorkUtil.isNetworkAvailable()) {
            dialog_loading.show();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    params.addBodyParameter("signature", getSignature());
                    netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, coursePath, params, true, new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            dialog_loading.dismiss();
                            // Resetting first means a response that is not JSON, or has a status
                            // other than 1, leaves an empty list rather than the previous period's
                            // courses.
                            newORhotcourse = new ArrayList<DownCourse>();
                            String jsonStr = FileUtil.ReadTxtFile(coursePath);
                            Gson gson = new Gson();
                            // isJson guards the Gson call so content that is not JSON yields a
                            // null bean and an empty list instead of a parse error.
                            DownCourseBean downCourseBean = FileUtil.isJson(jsonStr) ? gson.fromJson(jsonStr, DownCourseBean.class) : null;
                            if (downCourseBean != null) {
                                int status = downCourseBean.getStatus();
                                if (status == 1) {
                                    newORhotcourse = downCourseBean.getCourse();
                                }
                            }
                            courseList = new ArrayList<DownCourse>();
                            courseList.addAll(newORhotcourse);
                            adapter.setList(courseList);
                            if (courseList.size() > 0) {
                               mListView.setSelection(0);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            dialog_loading.dismiss();
                            // A failed request may still have left an older cache file for this
                            // period or month at coursePath; if one exists it is parsed exactly as
                            // on success.
                            if (fileIsExists(coursePath)) {
                                newORhotcourse = new ArrayList<DownCourse>();
                                String jsonStr = FileUtil.ReadTxtFile(coursePath);
                                Gson gson = new Gson();
                                DownCourseBean downCourseBean = FileUtil.isJson(jsonStr) ? gson.fromJson(jsonStr, DownCourseBean.class) : null;
                                if (downCourseBean != null) {
                                    int status = downCourseBean.getStatus();
                                    if (status == 1) {
                                        newORhotcourse = downCourseBean.getCourse();
                                    }
                                }
                                courseList = new ArrayList<DownCourse>();
                                courseList.addAll(newORhotcourse);
                                adapter.setList(courseList);
                                if (courseList.size() > 0) {
                                    mListView.setSelection(0);
                                }
                            }else{
                                    courseList = new ArrayList<DownCourse>();
                                    adapter.setList(courseList);
                                    if (courseList.size() > 0) {
                                        mListView.setSelection(0);
                                    }
                            }
                        }
                    });
                }
            }).start();
        } else {
            // Offline path: the same parsing as the success callback, run directly on the calling
            // thread, against whatever file this period or month last saved.
            if (new File(coursePath).exists()) {
                newORhotcourse = new ArrayList<DownCourse>();
                String jsonStr = FileUtil.ReadTxtFile(coursePath);
                Gson gson = new Gson();
                DownCourseBean downCourseBean = FileUtil.isJson(jsonStr) ? gson.fromJson(jsonStr, DownCourseBean.class) : null;
                if (downCourseBean != null) {
                    int status = downCourseBean.getStatus();
                    if (status == 1) {
                        newORhotcourse = downCourseBean.getCourse();
                    }
                }
                courseList = new ArrayList<DownCourse>();
                courseList.addAll(newORhotcourse);
                adapter.setList(courseList);
                if (courseList.size() > 0) {
                    mListView.setSelection(0);
                }
            } else {
                courseList = new ArrayList<DownCourse>();
                adapter.setList(courseList);
            }

        }
    }

    /**
     * file转换成json,并进行数据库操作
     */
    private void getFileJson() {
        // Copies the downloaded course data into the database for the types that render from it,
        // then always calls getViewData. A file that is not JSON, or a status other than 1, skips
        // the database step but still renders.
        String jsonStr = FileUtil.ReadTxtFile(coursePath);
        if (FileUtil.isJson(jsonStr)) {
            Gson gson = new Gson();
            switch (courseType) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // The same JSON is parsed twice: once into Course rows and once into
                    // User_Course link rows. The loop pairs them by index, so course i takes its
                    // id from link row i, and both lists must have the same length and order.
                    // Courseware type 6 is stored as 1.
                    UserCourseBean userCourse = gson.fromJson(jsonStr, UserCourseBean.class);
                    UserCourseBean1 user_Course = gson.fromJson(jsonStr, UserCourseBean1.class);
                    if (userCourse.getStatus() == 1) {
                        List<Course> course = userCourse.getUser_course();
                        List<User_Course> user_Course1 = user_Course.getUser_course();
                        for (int i = 0; i < course.size(); i++) {
                            if(course.get(i).getCourseware_type()==6){
                                course.get(i).setCourseware_type(1);
                            }
                            course.get(i).setId(user_Course1.get(i).getCourse_id());
                            dbHelper.deleteCourseById(course.get(i).getId());
                        }
                        // All link rows are cleared before the new ones are saved, so the server's
                        // list replaces the local set instead of merging with it.
                        dbHelper.deleteUserCourse();
                        try {
                            dbUtil.configAllowTransaction(true);
                            dbUtil.saveAll(course);
                            dbUtil.saveAll(user_Course1);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                // Each incoming course's old row is deleted by id before saveAll, so saving does
                // not produce a second row for a course already stored.
                case 5:
                case 6:
                    CourseBean newCourseBean = gson.fromJson(jsonStr, CourseBean.class);
                    if (newCourseBean.getStatus() == 1) {
                        List<Course> course = newCourseBean.getCourse();
                        dbUtil.configAllowTransaction(true);
                        try {
                            for (int i = 0; i < course.size(); i++) {
                                if(course.get(i).getCourseware_type()==6){
                                    course.get(i).setCourseware_type(1);
                                }
                                dbUtil.delete(Course.class, WhereBuilder.b("id", "=", course.get(i).getId()));
                            }
                            dbUtil.saveAll(course);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Channel rows link the courses to channel courseType - 4, which is 3 for type 7
                // and matches the channel_id "3" sent in putValue. That channel's old links are
                // deleted before the new ones are saved, so the channel keeps only the courses in
                // this response.
                case 7:
                    CourseBean channelCourseBean = gson.fromJson(jsonStr, CourseBean.class);
                    if (channelCourseBean.getStatus() == 1) {
                        List<Course> course = channelCourseBean.getCourse();
                        List<Channel> channels = new ArrayList<>();
                        for (int i = 0; i < course.size(); i++) {
                            Channel channel = new Channel();
                            channel.setChannel_id(courseType - 4);
                            channel.setCourse_id(course.get(i).getId());
                            channel.setSn(course.get(i).getSn());
                            channels.add(channel);
                            if(course.get(i).getCourseware_type()==6){
                                course.get(i).setCourseware_type(1);
                            }
                            dbHelper.deleteCourseById(course.get(i).getId());
                        }
                        try {
                            dbUtil.configAllowTransaction(true);
                            dbUtil.delete(Channel.class, WhereBuilder.b("channel_id", "=", courseType - 4));
                            dbUtil.saveAll(channels);
                            dbUtil.saveOrUpdateAll(course);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // For these types, storing is handed to dbHelper.deleteSubjectCourse with the
                // current subject_id; type 13 sent no subject_id in its request but still passes
                // the field here.
                case 8:
                case 10:
                case 12:
                case 13:
                    CourseBean courseBean = gson.fromJson(jsonStr, CourseBean.class);
                    if (courseBean.getStatus() == 1) {
                        List<Course> course = courseBean.getCourse();
                        for (int i = 0; i < course.size(); i++) {
                            if(course.get(i).getCourseware_type()==6){
                                course.get(i).setCourseware_type(1);
                            }
                        }
                        dbHelper.deleteSubjectCourse(subject_id, course);
                    }
                    break;
                // Handled like types 5 and 6: each course is deleted by id, then the whole list is
                // saved.
                case 11:
                    CourseBean courseBean2 = gson.fromJson(jsonStr, CourseBean.class);
                    if (courseBean2.getStatus() == 1) {
                        List<Course> course = courseBean2.getCourse();
                        try {
                            dbUtil.configAllowTransaction(true);
                            for (int i = 0; i < course.size(); i++) {
                                if(course.get(i).getCourseware_type()==6){
                                    course.get(i).setCourseware_type(1);
                                }
                                dbUtil.delete(Course.class, WhereBuilder.b("id", "=", course.get(i).getId()));
                            }
                            dbUtil.saveAll(course);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
        // Runs even when nothing was stored, so the screen is always refreshed after a successful
        // download.
        getViewData();
    }

    /**
     * 按课程类型展示列表：0、1、2、4 和已完成（3）从本地数据库读取，其他类型读取本地的json文件
     */
    public void getViewData() {
        // Runs before every branch, including those that read only JSON files.
        dbHelper.updateCourseware_type();

        // Type 3 builds the year tabs, which load the list themselves. subject_id is set to the
        // current year only after that, so the tabs do not depend on it.
        if (courseType == 3) {
            getYWCdate();
            subject_id = Calendar.getInstance().get(Calendar.YEAR);
        } else if (courseType == 10) {
            // The course to scroll to comes from the "courseid" extra, defaulting to 1. sf ends up
            // as the index of the last matching course, or 0 when none matches: with ids [4, 9,
            // 12] and courseid 9, sf is 1.
            int courseid = getIntent().getIntExtra("courseid", 1);
            String jsonStr = FileUtil.ReadTxtFile(coursePath);
            if (!fileIsExists(coursePath) || TextUtils.isEmpty(jsonStr)) {
                courseList = new ArrayList<DownCourse>();
                adapter.setList(courseList);
                return;
            }
            Gson gson = new Gson();
            DownCourseBean downCourseBean = FileUtil.isJson(jsonStr) ? gson.fromJson(jsonStr, DownCourseBean.class) : null;
            if (downCourseBean != null) {
                int status = downCourseBean.getStatus();
                if (status == 1) {
                    // When the file cannot be parsed or the status is not 1, courseList keeps its
                    // previous contents, so the old list is shown and searched again.
                    courseList = downCourseBean.getCourse();
                }
            }
            int sf = 0;
            for (int i = 0; i < courseList.size(); i++) {
                if (courseList.get(i).getId() == courseid)
                    sf = i;
            }
            adapter.setList(courseList);
            mListView.setSelection(sf);
        } else if (courseType == 5 || courseType == 6) {
            Gson gson = new Gson();
            if (!fileIsExists(coursePath)) {
                courseList = new ArrayList<DownCourse>();
                adapter.setList(courseList);
                return;
            } else {
                String jsonStr = FileUtil.ReadTxtFile(coursePath);
                DownCourseBean downCourseBean = FileUtil.isJson(jsonStr) ? gson.fromJson(jsonStr, DownCourseBean.class) : null;
                if (downCourseBean != null) {
                    int status = downCourseBean.getStatus();
                    if (status == 1) {
                        newORhotcourse = downCourseBean.getCourse();
                    }
                }
                courseList = new ArrayList<DownCourse>();
                courseList.addAll(newORhotcourse);
                adapter.setList(courseList);
                if (courseList.size() > 0) {
                    mListView.setSelection(0);
                }
            }
        } else if (courseType == 11) {
            String jsonStr = FileUtil.ReadTxtFile(coursePath);
            if (!fileIsExists(coursePath) || TextUtils.isEmpty(jsonStr)) {
                courseList = new ArrayList<DownCourse>();
                adapter.setList(courseList);
                return;
            }
            Gson gson = new Gson();
            DownCourseBean downCourseBean = FileUtil.isJson(jsonStr) ? gson.fromJson(jsonStr, DownCourseBean.class) : null;
            if (downCourseBean != null) {
                int status = downCourseBean.getStatus();
                if (status == 1) {
                    courseList = downCourseBean.getCourse();
                }
            }
            adapter.setList(courseList);
            mListView.setSelection(0);
        }
        else if(courseType == 12){
            hsv_view.setVisibility(View.VISIBLE);
            getGCJTYear();
        }
        else if (courseType == 0 || courseType == 1 || courseType == 2|| courseType == 4) {
            courseList = dbHelper.getCourseList(courseType, subject_id, null);
            adapter.setList(courseList);
        } else {
            String jsonStr = FileUtil.ReadTxtFile(coursePath);
            if (!fileIsExists(coursePath) || TextUtils.isEmpty(jsonStr)) {
                courseList = new ArrayList<DownCourse>();
                adapter.setList(courseList);
                return;
            }
            Gson gson = new Gson();
            DownCourseBean downCourseBean = FileUtil.isJson(jsonStr) ? gson.fromJson(jsonStr, DownCourseBean.class) : null;
            if (downCourseBean != null) {
                int status = downCourseBean.getStatus();
                if (status == 1) {
                    courseList = downCourseBean.getCourse();
                }
            }
            adapter.setList(courseList);
            mListView.setSelection(0);
        }
    }
    /**
     * Builds the type 12 year strip from DateUtil.Arr_YearsDate1, with an "all" tab first that is
     * selected and filled immediately. Each tab click reparses the cache file. Tab 0 shows every
     * course, and any other tab keeps only courses whose create_time contains that tab's year text
     * anywhere in the string.
     */
    private void getGCJTYear() {
        view_list = new ArrayList<View>();
        hsv_content.removeAllViews();
        String[] years = DateUtil.Arr_YearsDate1();
        for (int i = 0; i <years.length; i++) {
            final int j=i;
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_ywcdate, null);
            final TextView tv = (TextView) view.findViewById(R.id.tv);
            final View line = (View) view.findViewById(R.id.line);
            if (i == 0) {
                tv.setText("全部");
            } else {
                tv.setText(years[i]+"年");
            }
            tv.setGravity(Gravity.CENTER);
            view_list.add(view);
            hsv_content.addView(view, MyApplication.getWidth() / 4, -1);
            tv.setTextAppearance(ctx, R.style.Variable_date_black);
            line.setVisibility(View.GONE);
            if(i==0){
                tv.setTextAppearance(ctx, R.style.VariableCheck_date);
                line.setVisibility(View.VISIBLE);
                // A missing or empty cache file clears the list, while a file that cannot be
                // parsed or has a status other than 1 leaves the empty course list, so the list is
                // empty in all of these cases.
                String jsonStr = FileUtil.ReadTxtFile(coursePath);
                if (!fileIsExists(coursePath) || TextUtils.isEmpty(jsonStr)) {
                    courseList = new ArrayList<DownCourse>();
                } else {
                    Gson gson = new Gson();
                    DownCourseBean downCourseBean = FileUtil.isJson(jsonStr) ? gson.fromJson(jsonStr, DownCourseBean.class) : null;
                    List<DownCourse> course = new ArrayList<>();
                    courseList = new ArrayList<DownCourse>();
                    if (downCourseBean != null) {
                        int status = downCourseBean.getStatus();
                        if (status == 1) {
                            course = downCourseBean.getCourse();
                        }
                    }
                    courseList.addAll(course);
                }
                adapter.setList(courseList);
                if (courseList.size() > 0) {
                    mListView.setSelection(0);
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 滚动标签栏，使选中的年份靠近左侧
                    hsv_view.smoothScrollTo((j - 1) * (int) (MyApplication.getWidth() / 5 + 0.5f), 0);
                    for (View view1 : view_list) {
                        TextView textView = (TextView) view1.findViewById(R.id.tv);
                        View view2 = (View) view1.findViewById(R.id.line);
                        textView.setTextAppearance(ctx, R.style.Variable_date_black);
                        view2.setVisibility(View.GONE);
                    }
                    tv.setTextAppearance(ctx, R.style.VariableCheck_date);
                    line.setVisibility(View.VISIBLE);

                    // The file is read again on every click rather than kept in memory, so a
                    // download that finished in the meantime is picked up.
                    String jsonStr = FileUtil.ReadTxtFile(coursePath);
                    if (!fileIsExists(coursePath) || TextUtils.isEmpty(jsonStr)) {
                        courseList = new ArrayList<DownCourse>();
                    } else {
                        Gson gson = new Gson();
                        DownCourseBean downCourseBean = FileUtil.isJson(jsonStr) ? gson.fromJson(jsonStr, DownCourseBean.class) : null;
                        List<DownCourse> course = new ArrayList<>();
                        courseList = new ArrayList<DownCourse>();
                        if (downCourseBean != null) {
                            int status = downCourseBean.getStatus();
                            if (status == 1) {
                                course = downCourseBean.getCourse();
                            }
                        }
                        // The year filter is a substring test on create_time, so a course matches
                        // when the tab's year text appears anywhere in that field.
                        if(j!=0){
                            for (int i = 0; i < course.size(); i++) {
                                if(course.get(i).getCreate_time().contains(years[j])){
                                    courseList.add(course.get(i));
                                }
                            }
                        }else
                            courseList.addAll(course);
                    }
                    adapter.setList(courseList);
                    if (courseList.size() > 0) {
                        mListView.setSelection(0);
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHandler = ownHandler;
        if (courseType == 4) {
            mHandler.sendEmptyMessage(888);
        }else
            mHandler.sendEmptyMessage(666);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (courseType == 4||courseType == 1||courseType == 2) {
            getViewData();
        }
    }

    @Override
    public void onBack() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ownHandler.removeCallbacksAndMessages(null);
        if (mHandler == ownHandler) {
            mHandler = null;
        }
    }

    /**
     * Only types 1 and 2 allow a swipe delete, and every row in those lists is deletable, whatever
     * the position.
     */
    @Override
    public boolean isCandelete(int position) {
        return courseType == 2||courseType == 1 ;
    }

    /**
     * Value passed to onDelete, kept until the action sheet returns a choice and then handed to
     * deleteItem.
     */
    private int delId;

    @Override
    public void onDelete(int id) {  //点击“删除”时调用的方法
        delId = id;
        ActionSheet.showSheet(this, this, this, courseType);
    }

    /**
     * 退选，或下载的时候删除
     */
    private void deleteItem(int id, DownCourse downCourse) {
        if (courseType == 4) {
            List<Scorm> list = dbHelper.getScormList(id);
            for (int i = 0; i < list.size(); i++) {
                //停止下载
                HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers.get(list.get(i).getCourse_sco_id());
                if (httpHandler != null) {
                    httpHandler.cancel();
                }
            }
            // Called after the cancels so the download queue can move on instead of waiting on a
            // cancelled handler.
            downloadManager.onNewDownLoad();
            dbHelper.deleteCourse(id, downCourse.getCourse_no());
            mListView.deleteItem();
            adapter.notifyDataSetChanged();
        } else if (courseType == 2||courseType == 1) {
            // For types 1 and 2 the argument is read as a row index here, not as a course id.
            final DownCourse downCourse1 = courseList.get(id);
            final int course_id = downCourse1.getId();
            if (netWorkUtil.isNetworkAvailable()) {
                dialog_loading.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("user_id", user_id);
                        params.addBodyParameter("course_id", course_id + "");
                        final String path = MyApplication.getUserJsonDir() + "/" + "unelective.json";
                        params.addBodyParameter("signature",getSignature());
                        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/course!unelective.do", path, params, new RequestCallBack<File>() {

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                dialog_loading.dismiss();

                                String jsonStr = FileUtil.ReadTxtFile(path);
                                if (FileUtil.isJson(jsonStr)) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(jsonStr);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // optInt returns 0 for a missing status, so such a reply takes
                                    // the else branch and shows the server message, or an empty
                                    // toast when message is also missing.
                                    int status = jsonObject.optInt("status");
                                    String message = jsonObject.optString("message");
                                    int elective_count = jsonObject.optInt("elective_count");

                                    if (status == 1) {
                                        // On success the course is unelected in the database and
                                        // its stored elective count is updated to the number the
                                        // server returned, before the row is removed from the list
                                        // and the view.
                                        dbHelper.unelectiveCourse(course_id, downCourse1.getCourse_no());
                                        dbHelper.updateCourseElectiveCount(course_id, elective_count);
                                        courseList.remove(id);
                                        mListView.deleteItem();
                                        adapter.notifyDataSetChanged();
                                        UIs.showToast(ctx, message, Toast.LENGTH_SHORT);
                                    } else {
                                        UIs.showToast(ctx, message, Toast.LENGTH_SHORT);
                                    }

                                } else {
                                    UIs.showToast(ctx, "请检查网络连接！", Toast.LENGTH_SHORT);
                                }

                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                dialog_loading.dismiss();
                                UIs.showToast_bottom(ctx, "请检查网络连接！");
                            }
                        });
                    }
                }).start();
            }
            else {
                // Offline, nothing is deleted; the adapter is only refreshed.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onClick(int witch) {
        if (witch == 0) {
            deleteItem(delId, null);
        }
    }

    /**
     * Sets up the period strip. A click highlights the entry, turns its position into a day count
     * (0 to 30, 1 to 60, 2 to 90, 3 to 182, 4 to 365) and downloads that window into its own file.
     * Position 3, for example, requests "182" and caches to "182_newcourse.json".
     */
    private void DatePicker() {
        periods_dateAdapter = new DateAdapter(CourseListActivity.this, periods);
        hl_rq.setAdapter(periods_dateAdapter);
        hl_rq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                periods_dateAdapter.setSelectPosition(position);
                periods_dateAdapter.notifyDataSetChanged();
                String date="";
                int[] dates={30,60,90,182,365};
                for(int i=0;i<5;i++){
                    if (i==position){
                        date=dates[position]+"";
                    }
                }
                RequestParams params = new RequestParams();
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("type", "1");
                params.addBodyParameter("date", date);
                coursePath = MyApplication.getUserJsonDir() + "/" + date + "_newcourse.json";
                url = "http://203.0.113.10:7007/device/channel!newCourse.do";
                DownloadNewOrHotJson(params);
            }
        });
    }

    /**
     * Switches type 5 to browsing by month: it fills the year and month strips, highlights the
     * first entry of each and loads the current year with the first month label, using type "2"
     * instead of the "1" used for periods. The date sent is the year, a dash, then the month
     * label.
     */
    public void MonthlyPicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);//获取年
        int month = calendar.get(Calendar.MONTH) + 1;

        final String[] Arr_YearsDate = DateUtil.Arr_YearsDate();
        final String[] Arr_MonthDate = DateUtil.Arr_MonthDate();
        months = new String[month];
        months = Arr_MonthDate;
        final MonthDateAdapter month_dateAdapter = new MonthDateAdapter(CourseListActivity.this, months);
        hl_month.setAdapter(month_dateAdapter);
        hl_month.setSelection(0);
        month_dateAdapter.setSelectPosition(0);
        final DateAdapter year_dateAdapter = new DateAdapter(CourseListActivity.this, Arr_YearsDate);
        hl_year.setAdapter(year_dateAdapter);
        year_dateAdapter.setSelectPosition(0);
        year_dateAdapter.notifyDataSetChanged();
        String date = year + "-" + months[0];
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("user_id", user_id);
        params1.addBodyParameter("type", "2");
        params1.addBodyParameter("date", date);
        coursePath = MyApplication.getUserJsonDir() + "/" + date + "_newcourse.json";
        url = "http://203.0.113.10:7007/device/channel!newCourse.do";
        DownloadNewOrHotJson(params1);
        // For the first year, the months from DateUtil.Arr_MonthDate are shown; for any other
        // year, all twelve months are listed from December down. The first month is selected and
        // loaded, so picking the second year requests Arr_YearsDate[1] + "-12".
        hl_year.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                selectYear = position1;
                year_dateAdapter.setSelectPosition(position1);
                year_dateAdapter.notifyDataSetChanged();
                String date;
                if (position1 == 0) {
                    months = Arr_MonthDate;
                    month_dateAdapter.refresh(months, 0);
                    month_dateAdapter.setSelectPosition(0);
                    month_dateAdapter.notifyDataSetInvalidated();
                    date = Arr_YearsDate[0] + "-" + months[0];
                } else {
                    months = new String[]{"12", "11", "10", "09", "08", "07", "06", "05", "04", "03", "02", "01"};
                    month_dateAdapter.refresh(months, 0);
                    month_dateAdapter.setSelectPosition(0);
                    month_dateAdapter.notifyDataSetInvalidated();
                    date = Arr_YearsDate[position1] + "-" + months[0];
                }
                RequestParams params1 = new RequestParams();
                params1.addBodyParameter("user_id", user_id);
                params1.addBodyParameter("type", "2");
                params1.addBodyParameter("date", date);
                coursePath = MyApplication.getUserJsonDir() + "/" + date + "_newcourse.json";
                url = "http://203.0.113.10:7007/device/channel!newCourse.do";
                DownloadNewOrHotJson(params1);
            }
        });
        // Combines the year stored in selectYear with the clicked month label, so the year strip
        // must have been set up (or left at 0) before a month is clicked.
        hl_month.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                month_dateAdapter.setSelectPosition(position);
                month_dateAdapter.notifyDataSetChanged();
                String date;
                date = Arr_YearsDate[selectYear] + "-" + months[position];
                RequestParams params1 = new RequestParams();
                params1.addBodyParameter("user_id", user_id);
                params1.addBodyParameter("type", "2");
                params1.addBodyParameter("date", date);
                coursePath = MyApplication.getUserJsonDir() + "/" + date + "_newcourse.json";
                url = "http://203.0.113.10:7007/device/channel!newCourse.do";
                DownloadNewOrHotJson(params1);
            }
        });
    }

    /**
     * xUtils binds this handler to the back, edit, delete, select-all and date-toggle views; the
     * switch on the view id tells them apart.
     */
    @OnClick({R.id.iv_back,R.id.tv_edit,R.id.tv_sc,R.id.tv_qx,R.id.btn_select})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_select:
                // Going back to the period strip always resets it to the first entry and reloads
                // the 30-day window, regardless of the period shown before.
                if(isMonthPickerShown){
                    isMonthPickerShown = false;
                    iv_date.setImageResource(R.drawable.botton_qijian);
                    rl_date.setVisibility(View.GONE);
                    hl_rq.setVisibility(View.VISIBLE);
                    hl_rq.setSelection(0);
                    periods_dateAdapter.setSelectPosition(0);
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("user_id", user_id);
                    params.addBodyParameter("type", "1");
                    params.addBodyParameter("date", "30");
                    coursePath = MyApplication.getUserJsonDir() + "/" + "30" + "_newcourse.json";
                    url = "http://203.0.113.10:7007/device/channel!newCourse.do";
                    DownloadNewOrHotJson(params);
                }else{
                    isMonthPickerShown = true;
                    iv_date.setImageResource(R.drawable.botton_nianyue);
                    rl_date.setVisibility(View.VISIBLE);
                    hl_rq.setVisibility(View.GONE);
                    MonthlyPicker();
                }
                break;

            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_edit:
                // Entering edit mode swaps the download bar for the delete bar and shows
                // checkboxes. Leaving it clears every course's flag, so a later session starts
                // with nothing selected.
                if(!visflag){
                    download_bottom.setVisibility(View.GONE);
                    ll.setVisibility(View.VISIBLE);
                    getFreeSpace();
                    adapter.setVisflag(true);
                    visflag=true;
                    tv_edit.setText("完成");
                }else{
                    download_bottom.setVisibility(View.VISIBLE);
                    ll.setVisibility(View.GONE);
                    getFreeSpace();
                    adapter.setVisflag(false);
                    visflag=false;
                    tv_edit.setText("编辑");
                    for (int i = 0; i < courseList.size(); i++) {
                        courseList.get(i).setFlag(false);
                    }
                }
                break;
            case R.id.tv_qx:
                // Select-all sets or clears every flag in courseList and flips the label between
                // "cancel" and "select all".
                if(!visall){
                    tv_qx.setText("取消");
                    for (int i = 0; i < courseList.size(); i++) {
                        courseList.get(i).setFlag(true);
                    }
                    adapter.notifyDataSetChanged();
                    visall=true;
                }else{
                    tv_qx.setText("全选");
                    for (int i = 0; i < courseList.size(); i++) {
                        courseList.get(i).setFlag(false);
                    }
                    visall=false;
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_sc:
                // Checked courses are collected first, removed from courseList and the view, then
                // deleted one by one by course id; the select-all state is reset because nothing
                // is selected any more.
                List<DownCourse> downCourses = new ArrayList<DownCourse>();
                for (int i = 0; i < courseList.size(); i++) {
                    if (courseList.get(i).getFlag()) {
                        downCourses.add(courseList.get(i));
                    }
                }
                if(downCourses.size()>0){
                    tv_qx.setText("全选");
                    visall=false;
                    courseList.removeAll(downCourses);
                    adapter.notifyDataSetChanged();
                    for (int i = 0; i < downCourses.size(); i++) {
                        deleteItem(downCourses.get(i).getId(), downCourses.get(i));
                    }
                    downCourses.clear();
                }
                break;
        }
    }
    /**
     * Reads block counts for external storage: z is total bytes, y is available bytes. The bar
     * shows used space as a percentage: with 4096-byte blocks, 1,000,000 blocks in total and
     * 250,000 free, z is 4,096,000,000, y is 1,024,000,000 and the progress is 75. The text shows
     * only total and remaining space.
     */
    public void getFreeSpace(){
        StatFs statFs=new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize=statFs.getBlockSize();
        long totalBlocks=statFs.getBlockCount();
        long freeBlocks=statFs.getAvailableBlocks();
        long z=blockSize*totalBlocks;
        long y=blockSize*freeBlocks;
        long x= FileUtil.getFileSize();
        String z0=Formatter.formatFileSize(context,z);
        String y0=Formatter.formatFileSize(context,y);
        String x0=Formatter.formatFileSize(context,x);
        String e0=Formatter.formatFileSize(context,z-x-y);
        String ss="总空间:"+z0+"/"+"剩余:"+y0;
        pb_tv.setText(ss);
        Long b=(z-y)*100/z;
        pb_size.setMax(100);
        pb_size.setProgress(b.intValue());
    }
    /**
     * Public and static so a refresh (666) or storage update (888) can be requested without a
     * reference to the activity; it may be null after onDestroy.
     */
    public static Handler mHandler;
    private Handler ownHandler;
    private String teacher_name;
    private int teacher_id;
    /**
     * Returns false when the file is missing or when creating or checking it throws; a null path
     * makes the File constructor throw NullPointerException, so it also yields false.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
