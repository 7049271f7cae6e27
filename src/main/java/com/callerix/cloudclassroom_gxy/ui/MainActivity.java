/*
 * Launch screen that sets up a five-tab host, starts NetworkStateService and HomePageActivity, and
 * then finishes itself. When the network is up it also syncs the user's course list: a worker
 * thread downloads it to user_course.json, and parseJson replaces the matching course and
 * user-course rows in the database. Other helpers download notice registration and notice files
 * the same way and act in the success callbacks. getRegisterinfo and syncPushTags share the target
 * and fileHelper fields. On back press the network service is stopped and course downloads still
 * in progress are cancelled.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.bean.Download_Course;
import com.callerix.cloudclassroom_gxy.bean.UserCourseBean;
import com.callerix.cloudclassroom_gxy.bean.UserCourseBean1;
import com.callerix.cloudclassroom_gxy.bean.User_Course;
import com.callerix.cloudclassroom_gxy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_gxy.receiver.NetworkStateService;
import com.callerix.cloudclassroom_gxy.tools.FileHelper;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.callerix.cloudclassroom_gxy.ui.fragment.CategoryFragment;
import com.callerix.cloudclassroom_gxy.ui.fragment.LearnCenterFragment;
import com.callerix.cloudclassroom_gxy.ui.fragment.MyClassFragment;
import com.callerix.cloudclassroom_gxy.ui.fragment.MyTestFragment;
import com.callerix.cloudclassroom_gxy.ui.fragment.RecommendFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * Tabs are paired by index: fragmentArray, iconArray and the titles built in onCreate must
     * line up. setupTabView loops over fragmentArray's length, so the other two arrays need at
     * least as many entries.
     */
    private Class fragmentArray[] = {RecommendFragment.class, CategoryFragment.class, LearnCenterFragment.class, MyClassFragment.class, MyTestFragment.class};
    /**
     * Path of notice_register.json. The worker threads of getRegisterinfo and syncPushTags assign
     * it, and their success callbacks read it back.
     */
    private String target;
    private int iconArray[] = {R.drawable.menu1, R.drawable.menu2, R.drawable.menu3, R.drawable.menu4,
            R.drawable.menu5};
    private String titleArrays[];

    @ViewInject(R.id.tabhost)
    private FragmentTabHost mTabHost;
    private FileHelper fileHelper;
    /**
     * Set through setButtonClickedListener and invoked by getNotice after fresh notices are
     * stored; it may be null, which getNotice checks.
     */
    private OnButtonClickedListener buttonClickedListener;

    /**
     * 回调接口
     */
    public interface OnButtonClickedListener {
        /**
         * Carries no data, so the listener learns only that notices were updated, not what
         * changed.
         */
        public void onclicked();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        // Built here rather than as a field initializer because resources are only reachable once
        // the activity has been created.
        titleArrays = new String[]{getResources().getString(R.string.fm_recommend),
                getResources().getString(R.string.fm_category),
                getResources().getString(R.string.fm_learn_center),
                getResources().getString(R.string.fm_class),
                getResources().getString(R.string.fm_test)};
        // The course sync is tried only when a network is available; when offline, nothing retries
        // it here.
        if (netWorkUtil.isNetworkAvailable()) {
            getUserCourse();
        }
        // The tab host is populated even though this activity finishes at the end of onCreate.
        setupTabView(titleArrays);

        // 开启网络连接状态监听服务
        Intent intent = new Intent(context, NetworkStateService.class);
        startService(intent);

        // 启动大厅Activity
        Intent intent1 = new Intent(MainActivity.this, HomePageActivity.class);
        startActivity(intent1);

        // Finishing right after starting HomePageActivity removes this screen from the back stack,
        // so back from the home page does not return here.
        MainActivity.this.finish();
    }


    /**
     * Posts user_id and signature from a new thread and saves the response straight to
     * user_course.json. On success the file is parsed into the database by parseJson. A failure is
     * ignored, leaving the previous file and rows as they were.
     */
    public void getUserCourse() {
        new Thread(new Runnable() {
            public void run() {
                RequestParams params = new RequestParams();
                params.addBodyParameter("user_id", user_id);
                final String json = MyApplication.getUserJsonDir() + "/user_course.json";
                params.addBodyParameter("signature", getSignature());
                netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/user_course.do", json, params, true, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        dialog_loading.dismiss();
                        parseJson(json);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
            }
        }).start();
    }

    /**
     * Replaces stored courses only when the file holds valid JSON with status 1. The same text is
     * parsed twice, into UserCourseBean for Course rows and UserCourseBean1 for User_Course rows,
     * and the two lists are paired by index, so they must have the same length and order.
     */
    private void parseJson(String json) {
        String data = FileUtil.ReadTxtFile(json);
        boolean isJson = FileUtil.isJson(data);
        if (isJson) {
            Gson gson = new Gson();
            UserCourseBean userCourseBean = gson.fromJson(data, UserCourseBean.class);
            UserCourseBean1 userCourseBean1 = gson.fromJson(data, UserCourseBean1.class);
            if (userCourseBean.getStatus() == 1) {
                List<Course> courseList = userCourseBean.getUser_course();
                List<User_Course> userCourseList = userCourseBean1.getUser_course();
                for (int i = 0; i < courseList.size(); i++) {
                    // A courseware type of 6 is stored as 1; for example, a course sent with type
                    // 6 is saved with type 1, and other types are kept as they are.
                    if (courseList.get(i).getCourseware_type() == 6) {
                        courseList.get(i).setCourseware_type(1);  //  如果后台传过来的课件类型是6，则设置课件类型为1
                    }
                    // 先把数据库中本条课程数据删除
                    courseList.get(i).setId(userCourseList.get(i).getCourse_id());
                    dbHelper.deleteCourseById(courseList.get(i).getId());
                }
                // All user-course rows are cleared after the per-course deletes, so only the
                // freshly downloaded set is saved.
                dbHelper.deleteUserCourse();
                try {
                    // A DbException is only printed, so if the second saveAll fails, the courses
                    // may be stored without their user-course rows.
                    dbUtil.configAllowTransaction(true);
                    dbUtil.saveAll(courseList); // 课程基本信息
                    dbUtil.saveAll(userCourseList);    // userCourse 信息
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the notice registration list into notice_register.json and rewrites uuidList.txt
     * from it. target and fileHelper are fields shared with syncPushTags.
     */
    private void getRegisterinfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                target = MyApplication.getUserJsonDir() + "/notice_register.json";
                fileHelper = new FileHelper();
                RequestParams params = new RequestParams();
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("signature", getSignature());
                netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/notice!register.do", target, params, true, true, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // The registration entries parsed from the file just downloaded.
                        List<String> noticeRegister = parse.getNoticeRegister(target);
                        // The previous uuidList.txt is removed before the new entries are saved
                        // one by one, so the stored list reflects only this download.
                        FileHelper.deleteDirectory(MyApplication.getUserDir() + "/uuidList.txt");
                        for (int i = 0; i < noticeRegister.size(); i++) {
                            fileHelper.SavedToText(MainActivity.this, noticeRegister.get(i));
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
            }
        }).start();
    }

    /**
     * Downloads the current registration list and updates push tags to match the locally stored
     * list from fileHelper. Tags present only in the old list are deleted, and tags present only
     * in the new list are set. For example, old [a, b] and new [b, c] delete a, set c and leave b
     * alone.
     */
    public void syncPushTags() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                target = MyApplication.getUserJsonDir() + "/notice_register.json";
                fileHelper = new FileHelper();
                RequestParams params = new RequestParams();
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("signature", getSignature());
                netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/notice!register.do", target, params, true, true, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        List<String> newList = parse.getNoticeRegister(target);
                        List<String> oldList = fileHelper.readFromFile(MainActivity.this);
                        // A null stored list means nothing was kept before, so every new entry is
                        // set as a tag.
                        if (oldList != null) {
                            for (int i = 0; i < oldList.size(); i++) {
                                String oldItem = oldList.get(i);
                                if (!newList.contains(oldItem)) {
                                    XGPushManager.deleteTag(context, oldItem);
                                }
                            }
                            for (int j = 0; j < newList.size(); j++) {
                                String newItem = newList.get(j);
                                if (!oldList.contains(newItem)) {
                                    XGPushManager.setTag(context, newItem);
                                }
                            }

                        } else {
                            for (int k = 0; k < newList.size(); k++) {
                                XGPushManager.setTag(context, newList.get(k));
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
            }
        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Downloads notice.json for user_id without a signature and without starting its own thread.
     * On success, parse stores the notices through dbHelper, then buttonClickedListener is
     * notified. Failures are ignored.
     */
    private void getNotice() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        final String jsonPath = MyApplication.getUserJsonDir() + "/notice.json";
        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/notice.do", jsonPath, params, true, true, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                parse.parseNotice(jsonPath, dbHelper);
                if (buttonClickedListener != null) {
                    buttonClickedListener.onclicked();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Binds the tab host to the realtabcontent container and removes the dividers between tabs.
     * Each tab is tagged with its title and shows the icon from getTabItemView.
     */
    private void setupTabView(String array[]) {
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        int count = fragmentArray.length;
        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(array[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
    }

    /**
     * The indicator shows only the icon for its index; the title is used as the tab tag but is not
     * put on the view.
     */
    private View getTabItemView(int index) {
        View view = mInflater.inflate(R.layout.tab_indicator, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
        imageView.setImageResource(iconArray[index]);
        return view;
    }


    @Override
    public void onBackPressed() {
        // The default back handling runs first, and the service stop and download cleanup follow
        // it.
        super.onBackPressed();

        // 停止网络连接状态监听服务
        Intent intent = new Intent(MainActivity.this, NetworkStateService.class);
        stopService(intent);

        // Cleanup runs only while the database reports a download in progress. Each in-progress
        // course is looked up in the static handler map by course_sco_id, and it is cancelled and
        // its row deleted only if a handler exists. Entries without a handler are left untouched.
        if (dbHelper.isDownLoading()) {
            List<Download_Course> list_ = dbHelper.getINTODownloadCourse();


            for (int i = 0; i < list_.size(); i++) {
                String id = list_.get(i).getCourse_sco_id();
                HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers.get(id);
                if (httpHandler != null) {
                    httpHandler.cancel();
                    dbHelper.deleteCourseItem(id);
                }
            }


        }
    }

    /**
     * 设置点击的回调
     */
    public void setButtonClickedListener(OnButtonClickedListener listener) {
        this.buttonClickedListener = listener;
    }

}
