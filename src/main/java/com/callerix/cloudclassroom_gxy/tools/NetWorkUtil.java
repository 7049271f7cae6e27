package com.callerix.cloudclassroom_gxy.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.bean.BlendBean;
import com.callerix.cloudclassroom_gxy.bean.CourseData;
import com.callerix.cloudclassroom_gxy.bean.CourseDataBean;
import com.callerix.cloudclassroom_gxy.bean.CourseSco;
import com.callerix.cloudclassroom_gxy.bean.JClassCourseResultBean;
import com.callerix.cloudclassroom_gxy.bean.JClassCourseSco;
import com.callerix.cloudclassroom_gxy.bean.JClassCourseScorm;
import com.callerix.cloudclassroom_gxy.bean.JClassStudySync;
import com.callerix.cloudclassroom_gxy.bean.JClassStudySyncBean;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.cloudclassroom_gxy.bean.Scorm_data;
import com.callerix.cloudclassroom_gxy.bean.StudySync;
import com.callerix.cloudclassroom_gxy.bean.StudySyncBean;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.ui.ClassDetailActivity;
import com.callerix.cloudclassroom_gxy.ui.CourseListActivity;
import com.callerix.cloudclassroom_gxy.ui.fragment.NewClazzCourseListFragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NetWorkUtil {

    protected String sync_result = "0";
    private static HttpUtils httpUtils;
    Context context;
    private static NetWorkUtil instance;

    private NetWorkUtil(Context context) {
        this.context = context;
        httpUtils = new HttpUtils();
    }

    public static NetWorkUtil getInstance(Context ctx) {
        if (instance == null) {
            instance = new NetWorkUtil(ctx);
        }
        return instance;
    }

    public HttpUtils getHttp() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        return httpUtils;
    }

    public String clickFavour(String photoId, String user_id, String relation_id) throws Exception {
        RequestParams params = new RequestParams();
        params.addBodyParameter("relation_id", "" + relation_id);
        params.addBodyParameter("user_id", "" + user_id);
        params.addBodyParameter("photo_id", photoId);

        ResponseStream stream = getInstance(MyApplication.getContext()).getHttp().
                sendSync(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/system_time.do");
        if (stream.getStatusCode() == 200 && StringUtils.isJson(stream.readString())) {
            Gson gson = new Gson();
            BlendBean bb = gson.fromJson(stream.readString(), BlendBean.class);
            params.addBodyParameter("signature", bb.system_time + "." + MD5.toMd5(MyApplication.getUser_id() + MyApplication.getUuid() + bb.system_time));
        } else {
            stream.close();
        }

        ResponseStream responseStream = getHttp().sendSync(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/photo!zan.do", params);
        if (responseStream.getStatusCode() == 200) {
            return responseStream.readString();
        } else {
            responseStream.close();
            return "0";
        }
    }

    public String deletePhoto(String photoId, String user_id, String relation_id) throws Exception {

        RequestParams params = new RequestParams();
        params.addBodyParameter("relation_id", "" + relation_id);
        params.addBodyParameter("user_id", "" + user_id);
        params.addBodyParameter("photo_id", photoId);

        ResponseStream stream = getInstance(MyApplication.getContext()).getHttp().
                sendSync(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/system_time.do");
        if (stream.getStatusCode() == 200 && StringUtils.isJson(stream.readString())) {
            Gson gson = new Gson();
            BlendBean bb = gson.fromJson(stream.readString(), BlendBean.class);
            params.addBodyParameter("signature", bb.system_time + "." + MD5.toMd5(MyApplication.getUser_id() + MyApplication.getUuid() + bb.system_time));
        } else {
            stream.close();
        }

        ResponseStream responseStream = getHttp().sendSync(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/photo!delete.do", params);
        if (responseStream.getStatusCode() == 200) {
            return responseStream.readString();
        } else {
            responseStream.close();
            return "0";
        }

    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();

        if (info == null) {
            return false;
        }

        return true;
    }

    public int isMPNetwork() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mobileInfo == null || wifiInfo == null) {
            if ((wifiInfo == null || !wifiInfo.isConnected()) && (mobileInfo == null || !mobileInfo.isConnected())) {
                return 0;
            } else {

                if ((wifiInfo != null && wifiInfo.isConnected()) || MyApplication.IsGPRS) {
                    return 1;
                } else {
                    return 2;
                }

            }
        } else {
            if (!mobileInfo.isConnected() && !wifiInfo.isConnected()) {
                return 0;
            } else if (wifiInfo.isConnected() || MyApplication.IsGPRS) {
                return 1;
            } else {
                return 2;
            }
        }

    }

    public void putCatchException(String exception) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("exception", exception);
        params.addBodyParameter("device", "2");
        try {
            ResponseStream stream = getInstance(MyApplication.getContext()).getHttp().
                    sendSync(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/system_time.do");
            if (stream.getStatusCode() == 200 && StringUtils.isJson(stream.readString())) {
                Gson gson = new Gson();
                BlendBean bb = gson.fromJson(stream.readString(), BlendBean.class);
                params.addBodyParameter("signature", bb.system_time + "." + MD5.toMd5(MyApplication.getUser_id() + MyApplication.getUuid() + bb.system_time));
            } else {
                stream.close();
            }
            getHttp().sendSync(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/exception!push.do", params).close();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String checkUpdateVersion(String version_name) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", version_name);
        params.addBodyParameter("device", "2");
        try {
            ResponseStream stream = getInstance(MyApplication.getContext()).getHttp().
                    sendSync(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/system_time.do");
            if (stream.getStatusCode() == 200 && StringUtils.isJson(stream.readString())) {
                Gson gson = new Gson();
                BlendBean bb = gson.fromJson(stream.readString(), BlendBean.class);
                params.addBodyParameter("signature", bb.system_time + "." + MD5.toMd5(MyApplication.getUser_id() + MyApplication.getUuid() + bb.system_time));
            } else {
                stream.close();
            }
            String result = null;
            ResponseStream responseStream = getHttp().sendSync(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/version_check.do", params);
            if (responseStream.readString() != null) {
                result = responseStream.readString();
                return result;
            }
            return null;
        } catch (HttpException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    public Integer getFile(String savePath, String url, RequestParams params) {
        try {
            ResponseStream stream = getInstance(MyApplication.getContext()).getHttp().
                    sendSync(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/system_time.do");
            if (stream.getStatusCode() == 200 && StringUtils.isJson(stream.readString())) {
                Gson gson = new Gson();
                BlendBean bb = gson.fromJson(stream.readString(), BlendBean.class);
                params.addBodyParameter("signature", bb.system_time + "." + MD5.toMd5(MyApplication.getUser_id() + MyApplication.getUuid() + bb.system_time));
            } else {
                stream.close();
            }
            ResponseStream responseStream = getHttp().sendSync(HttpRequest.HttpMethod.POST, url, params);
            if (responseStream.getStatusCode() == 200) {
                responseStream.readFile(savePath);
            } else {
                responseStream.close();
                return 0;
            }
            return 1;
        } catch (HttpException e) {
            e.printStackTrace();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public Integer downloadGroup(String user_id) {
        String path = MyApplication.getUserJsonDir() + "/group.json";

        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        return getFile(path, "http://203.0.113.10:7007/device/group!list.do", params);

    }

    public Integer downloadGroupUser(String id, String path, boolean isGroup) {
        String savePath = MyApplication.getUserJsonDir() + "/" + path + "_user.json";
        if (!isGroup) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("class_id", id);
            return getFile(savePath, "http://203.0.113.10:7007/device/clazz!user.do", params);
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("group_id", id);
            return getFile(savePath, "http://203.0.113.10:7007/device/group!user.do", params);
        }
    }

    public String syncStudyRecord(final MyDbHelper helper, String uuid,
                                  String userId) {
        try {
            ResponseStream stream = getHttp().sendSync(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/datetime.do");
            if (stream.getStatusCode() == 200) {
                String sync_jsonString = NetWorkUtil.getSyncJson(helper, stream.readString(), uuid, userId);
                RequestParams params = new RequestParams();
                try {
                    params.addBodyParameter("data", DesUtil.encrypt(sync_jsonString));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                ResponseStream stream_md5 = getInstance(MyApplication.getContext()).getHttp().
                        sendSync(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/system_time.do");
                if (stream_md5.getStatusCode() == 200 && StringUtils.isJson(stream_md5.readString())) {
                    Gson gson = new Gson();
                    BlendBean bb = gson.fromJson(stream_md5.readString(), BlendBean.class);
                    params.addBodyParameter("signature", bb.system_time + "." + MD5.toMd5(MyApplication.getUser_id() + MyApplication.getUuid() + bb.system_time));
                } else {
                    stream_md5.close();
                }

                getHttp().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/study_sync.do", params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        sync_result = arg0.result;

                        try {
                            sync_result = DesUtil.decrypt(sync_result);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.d("shuchu", sync_result);
                        Gson gson = new Gson();
                        CourseDataBean cdb = gson.fromJson(sync_result, CourseDataBean.class);
                        if (cdb.getStatus() == 1) {
                            List<CourseData> cdList = cdb.getCourse();
                            if (cdList != null) {
                                for (int i = 0; i < cdList.size(); i++) {
                                    helper.setCourseProgress(cdList.get(i).getCourse_id(), cdList.get(i).getProgress());
                                    helper.setScoTime(cdList.get(i).getCourse_id());
                                }
                                if (CourseListActivity.mHandler != null) {
                                    CourseListActivity.mHandler.sendEmptyMessage(666);
                                }
                                if (ClassDetailActivity.mHandler != null) {
                                    ClassDetailActivity.mHandler.sendEmptyMessage(666);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        sync_result = "0";
                    }
                });
            } else {
                stream.close();
            }

        } catch (HttpException e) {
            return sync_result;
        } catch (IOException e) {
            return sync_result;
        }
        return sync_result;
    }


    public static String getSyncJson(MyDbHelper helper, String datatime, String uuid, String userId) {
        List<Scorm> list_course_id = helper.getCourseID();
        StudySync studySync = new StudySync();
        studySync.setDatatime(datatime);
        studySync.setDigest(MD5.toMd5(datatime + uuid + "YOUR_DIGEST_KEY"));
        studySync.setUser_id(userId);
        List<CourseSco> course_sco_list = new ArrayList<CourseSco>();

        for (int i = 0; i < list_course_id.size(); i++) {
            CourseSco courseSco = new CourseSco();
            int course_id = list_course_id.get(i).getCourse_id();
            courseSco.setCourse_id(course_id);

            List<Scorm> scorm_list = helper.getUserStudyInfo(course_id);
            List<Scorm_data> list_scorm_data = new ArrayList<Scorm_data>();
            for (int j = 0; j < scorm_list.size(); j++) {
                String sco_id = (scorm_list.get(j).getSco_id()).split("_")[1];
                String last_learn_time = scorm_list.get(j).getLast_learn_time();
                int learn_times = scorm_list.get(j).getLearn_times();
                int lesson_location = scorm_list.get(j).getLesson_location();
                int session_time = scorm_list.get(j).getSession_time();

                Scorm_data scorm_data = new Scorm_data();
                scorm_data.setLast_learn_time(last_learn_time);
                scorm_data.setLearn_times(learn_times);
                scorm_data.setLesson_location(lesson_location);
                scorm_data.setSco_id(sco_id);
                scorm_data.setSession_time(session_time);
                list_scorm_data.add(scorm_data);
            }
            courseSco.setScorm_data(list_scorm_data);
            course_sco_list.add(courseSco);
        }
        studySync.setCourse(course_sco_list);
        StudySyncBean studySyncBean = new StudySyncBean();
        studySyncBean.setStatus(1);
        studySyncBean.setStudy_sync(studySync);


        Gson gson = new Gson();
        return gson.toJson(studySyncBean);

    }


    public String syncClassStudyRecord(final MyDbHelper helper, String uuid,
                                       String userId) {
        try {
            ResponseStream stream = getHttp().sendSync(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/datetime.do");
            if (stream.getStatusCode() == 200) {
                String sync_jsonString = NetWorkUtil.getClassSyncJson(helper, stream.readString(), uuid, userId);
                RequestParams params = new RequestParams();
                try {
                    params.addBodyParameter("data", DesUtil.encrypt(sync_jsonString));
                    Log.e("输入", sync_jsonString);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                ResponseStream stream_md5 = getInstance(MyApplication.getContext()).getHttp().
                        sendSync(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/system_time.do");
                if (stream_md5.getStatusCode() == 200 && StringUtils.isJson(stream_md5.readString())) {
                    Gson gson = new Gson();
                    BlendBean bb = gson.fromJson(stream_md5.readString(), BlendBean.class);
                    params.addBodyParameter("signature", bb.system_time + "." + MD5.toMd5(MyApplication.getUser_id() + MyApplication.getUuid() + bb.system_time));
                } else {
                    stream_md5.close();
                }
                getHttp().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/mobile_class!studyClassSync.do", params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        sync_result = arg0.result;

                        try {
                            sync_result = DesUtil.decrypt(sync_result);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.d("shuchu", sync_result);
                        Gson gson = new Gson();
                        JClassCourseResultBean cdb = gson.fromJson(sync_result, JClassCourseResultBean.class);
                        if (cdb.status == 1) {
                            List<JClassCourseResultBean.CourseBean> cdList = cdb.course;
                            if (cdList != null) {
                                for (int i = 0; i < cdList.size(); i++) {
                                    helper.setScoTimeClass(cdList.get(i).courseNumber);
                                }

                            }
                        }
                        if (NewClazzCourseListFragment.mHandler != null) {
                            NewClazzCourseListFragment.mHandler.sendEmptyMessage(1000);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        sync_result = "0";
                    }
                });
            } else {
                stream.close();
            }

        } catch (HttpException e) {
            return sync_result;
        } catch (IOException e) {
            return sync_result;
        }
        return sync_result;
    }


    public static String getClassSyncJson(MyDbHelper helper, String datatime, String uuid, String userId) {
        List<JClassCourseScorm> list_course_id = helper.getCourseNumber();
        JClassStudySync jclassStudySync = new JClassStudySync();
        jclassStudySync.setDatatime(datatime);
        jclassStudySync.setDigest(MD5.toMd5(datatime + uuid + "YOUR_DIGEST_KEY"));
        jclassStudySync.setUser_id(userId);
        List<JClassCourseSco> course_sco_list = new ArrayList<JClassCourseSco>();

        for (int i = 0; i < list_course_id.size(); i++) {
            JClassCourseSco jclasscourseSco = new JClassCourseSco();
            String course_id = list_course_id.get(i).getCourseNumber();
            jclasscourseSco.setCourseNumber(list_course_id.get(i).getCourseNumber());
            jclasscourseSco.setScoId(list_course_id.get(i).getScoId());
            jclasscourseSco.setClazzId(list_course_id.get(i).getClassId());
            List<JClassCourseScorm> scorm_list = helper.getClassUserStudyInfo(course_id);
            List<Scorm_data> list_scorm_data = new ArrayList<Scorm_data>();
            for (int j = 0; j < scorm_list.size(); j++) {
                String sco_id = (scorm_list.get(j).getSco_id()).split("_")[1];
                String last_learn_time = scorm_list.get(j).getLast_learn_time();
                int learn_times = scorm_list.get(j).getLearn_times();
                int lesson_location = scorm_list.get(j).getLesson_location();
                int session_time = scorm_list.get(j).getSession_time();

                Scorm_data scorm_data = new Scorm_data();
                scorm_data.setLast_learn_time(last_learn_time);
                scorm_data.setLearn_times(learn_times);
                scorm_data.setLesson_location(lesson_location);
                scorm_data.setSco_id(sco_id);
                scorm_data.setSession_time(session_time);
                list_scorm_data.add(scorm_data);
            }

            jclasscourseSco.setScorm_data(list_scorm_data);
            course_sco_list.add(jclasscourseSco);
        }
        jclassStudySync.setCourse(course_sco_list);
        JClassStudySyncBean jclassStudySyncBean = new JClassStudySyncBean();
        jclassStudySyncBean.setStatus(1);
        jclassStudySyncBean.setStudy_sync(jclassStudySync);


        Gson gson = new Gson();
        return gson.toJson(jclassStudySyncBean);
    }
}
