/*
 * Lists the user's training classes, one row per class. Each row shows the name, training type,
 * date range and a collapsible introduction, plus an action button. The button's look and
 * behaviour depend on the class's sign-up status, its exam flag and the adapter's key mode. On a
 * row with status 0, tapping the button first fetches the server time and signs the request with
 * an MD5 of user id, uuid and that time. It then posts the sign-up, and on success
 * DownloadAllStudyClass re-downloads class.json, reparses it and refreshes the list. The list and
 * key come from a constructor or setList, and user_id is read once from the "config" preferences
 * when the adapter is built.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.BlendBean;
import com.callerix.cloudclassroom_gxy.bean.User_Class;
import com.callerix.cloudclassroom_gxy.tools.MD5;
import com.callerix.cloudclassroom_gxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_gxy.tools.Parse;
import com.callerix.cloudclassroom_gxy.tools.StringUtils;
import com.callerix.cloudclassroom_gxy.ui.LocalWebActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

public class MyManagerClassFragmentAdapter extends BaseAdapter {
    /**
     * Stays null with the one-argument constructor until setList is called; getCount reports 0
     * rows meanwhile.
     */
    private ArrayList<User_Class> list;
    private LayoutInflater inflater;
    private NetWorkUtil netWorkUtil;
    private Context context;
    /**
     * Display mode. Modes 1 and 2 turn the button into an exam entry when the class has an exam
     * and hide it otherwise. Mode 3 keeps the button visible and disables every row.
     */
    private int key;
    /**
     * Falls back to "no" when no user id is stored, and is sent as the user_id body parameter for
     * both sign-up and download.
     */
    private String user_id;
    private Parse parse;
    private SharedPreferences sp;

    /**
     * Leaves list null and key 0, so nothing is shown until setList supplies data and a mode.
     */
    public MyManagerClassFragmentAdapter(Activity ctx) {
        this.context = ctx;
        inflater = LayoutInflater.from(context);
        netWorkUtil = NetWorkUtil.getInstance(context);
        parse = new Parse(ctx);
        sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        user_id = sp.getString("user_id", "no");
    }

    public MyManagerClassFragmentAdapter(Activity ctx, ArrayList<User_Class> list, int key) {
        this.context = ctx;
        this.list = list;
        this.key = key;
        inflater = LayoutInflater.from(context);
        netWorkUtil = NetWorkUtil.getInstance(context);
        parse = new Parse(ctx);
        sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        user_id = sp.getString("user_id", "no");
    }

    @Override
    public int getCount() {
        // A null list yields an empty view rather than a crash.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Also swaps the context, which later Toasts and exam intents use, then redraws every visible
     * row.
     */
    public void setList(Activity ctx, ArrayList<User_Class> list, int key) {
        this.list = list;
        this.context = ctx;
        this.key = key;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates a row and caches its child views in a holder; recycled rows skip the
        // findViewById lookups by reading the holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.managerclass_listitem, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.trainingtype = (TextView) convertView.findViewById(R.id.tv_trainingtype);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.apply = (Button) convertView.findViewById(R.id.btn_apply);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.description_view);
            holder.expandView = convertView.findViewById(R.id.expand_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Alternates row colours: even positions are white, odd ones gray1 (position 3 gives 3 & 1
        // = 1, so gray1).
        convertView.setBackgroundResource((position & 1) == 0 ? R.color.white : R.color.gray1);
        final User_Class class_Study = list.get(position);
        holder.title.setText(class_Study.getClass_name());
        holder.trainingtype.setText(class_Study.getTraining_type());
        // Joins start and end with "至", giving a text of the form "<start>至<end>".
        holder.date.setText(class_Study.getStart() + "至" + class_Study.getEnd());
        holder.descriptionView.setText(class_Study.getIntroduction());
        final int singn_verify = class_Study.getSingn_verify();
        int class_exam = class_Study.getClass_exam();
        // Collapses the introduction to maxDescripLine lines; with a 40 px line height and the
        // default of 2, the height becomes 80 px.
        holder.descriptionView.setHeight(holder.descriptionView.getLineHeight() * maxDescripLine);
        if (!holder.descriptionView.getText().equals(""))
            holder.descriptionView.setVisibility(View.VISIBLE);
        else
            holder.descriptionView.setVisibility(View.GONE);
        // Line count is only known once the TextView has laid out the new text, so the check for
        // whether the expand arrow is needed is posted to run later on the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (holder.descriptionView.getLineCount() > maxDescripLine) {
                    holder.expandView.setVisibility(View.VISIBLE);
                } else {
                    holder.expandView.setVisibility(View.GONE);
                }
            }
        });
        //设置expand_view事件
        convertView.findViewById(R.id.expand_view).setOnClickListener(new View.OnClickListener() {
            // Toggle state belongs to this listener instance; getView attaches a new listener on
            // every bind, so a rebound row starts collapsed again.
            boolean isExpand;

            @Override
            public void onClick(View v) {
                isExpand = !isExpand;
                holder.descriptionView.clearAnimation();
                final int startValue;
                final int endValue;
                final RotateAnimation animation;
                // startValue is the current height and endValue is the change in height. Example:
                // line height 40, 5 lines, current height 80 gives endValue = 200 - 80 = 120, so
                // the view grows from 80 to 200.
                startValue = holder.descriptionView.getHeight();
                if (isExpand) {
                    endValue = holder.descriptionView.getLineHeight() * holder.descriptionView.getLineCount() - startValue;
                    animation = new RotateAnimation(0, 180,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(350);
                    animation.setFillAfter(true);
                    // Swaps the arrow to the close drawable while the text is expanded.
                    holder.expandView.setBackgroundResource(R.drawable.btn_group_close);
                } else {
                    // Collapsing gives a negative change; from 200 px back to 2 lines of 40 the
                    // change is 80 - 200 = -120.
                    endValue = holder.descriptionView.getLineHeight() * maxDescripLine - startValue;
                    animation = new RotateAnimation(180, 0,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(350);
                    animation.setFillAfter(true);
                    holder.expandView.setBackgroundResource(R.drawable.btn_group_open);
                }
                // Sets the height on every frame to start + change × interpolatedTime, where the
                // time runs from 0 to 1 over 350 ms.
                Animation va = new Animation() {

                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        holder.descriptionView.setHeight((int) (startValue + endValue * interpolatedTime));
                    }
                };
                va.setDuration(350);
                holder.descriptionView.startAnimation(va);
            }
        });
        // Status 0 offers enrolment; 1, 2 and 3 show pending, passed and rejected, and make the
        // button non-clickable.
        switch (singn_verify) {
            case 0:
                holder.apply.setBackgroundResource(R.drawable.btn_enroll);
                holder.apply.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (netWorkUtil.isNetworkAvailable()) {
                            // Runs on a worker thread because sendSync blocks until the server
                            // time arrives.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    RequestParams params = new RequestParams();
                                    params.addBodyParameter("user_id", user_id);
                                    params.addBodyParameter("class_id", class_Study.getId() + "");
                                    try {
                                        // Builds a signature of the form "<time>.<md5(user id +
                                        // uuid + time)>". If the status is not 200, the body is
                                        // not JSON or an exception is thrown, the sign-up is still
                                        // sent, only without a signature.
                                        ResponseStream responseStream = NetWorkUtil.getInstance(MyApplication.getContext()).getHttp().sendSync(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/system_time.do");
                                        if (responseStream.getStatusCode() == 200) {
                                            if (StringUtils.isJson(responseStream.readString())) {
                                                BlendBean blendBean = new Gson().fromJson(responseStream.readString(), BlendBean.class);
                                                String signature = MD5.toMd5(MyApplication.getUser_id() + MyApplication.getUuid() + blendBean.system_time);
                                                signature = blendBean.system_time + "." + signature;
                                                params.addBodyParameter("signature", signature);
                                            }
                                        } else {
                                            responseStream.close();
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    // Sends the sign-up asynchronously. A body of "-1" or a
                                    // transport failure shows a failure toast; any other result
                                    // reloads the class list.
                                    netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/clazz!sign.do", params, new RequestCallBack<String>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            if (responseInfo.result.equals("-1")) {
                                                Toast.makeText(context, "报名失败!", Toast.LENGTH_SHORT).show();
                                            } else {
                                                DownloadAllStudyClass();
                                            }
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            Toast.makeText(context, "报名失败!", Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                }
                            }).start();

                        } else {
                            // Offline branch: reparses the cached class.json without assigning the
                            // result, then tells the user the network is unavailable.
                            String target = MyApplication.getUserJsonDir() + "/class.json";
                            parse.getStudyClass(target, 2);
                            Toast.makeText(context, R.string.network_not_available, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case 1:
                holder.apply.setBackgroundResource(R.drawable.btn_pending);
                holder.apply.setClickable(false);
                break;
            case 2:
                holder.apply.setBackgroundResource(R.drawable.btn_pass);
                holder.apply.setClickable(false);
                break;
            case 3:
                holder.apply.setBackgroundResource(R.drawable.btn_nopass);
                holder.apply.setClickable(false);
                break;
        }

        // In mode 1, a class with an exam turns the button into an exam shortcut. This overrides
        // whatever the status switch set; without an exam the button is hidden.
        if (key == 1) {
            holder.apply.setVisibility(View.VISIBLE);
            if (class_exam != 0) {//有考试,显示去考试
                holder.apply.setBackgroundResource(R.drawable.btn_exam);
                holder.apply.setVisibility(View.VISIBLE);
                holder.apply.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the exam page for this class, passing a fixed title and the class
                        // id as a string.
                        Intent intent = new Intent(context, LocalWebActivity.class);
                        intent.putExtra("name", "考试中心");
                        intent.putExtra("class_id", class_Study.getId() + "");
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.apply.setVisibility(View.GONE);
            }
        } else if (key == 3) {
            holder.apply.setVisibility(View.VISIBLE);
        } else if (key == 2) {
            // Mode 2 behaves like mode 1: an exam button when the class has an exam, hidden
            // otherwise.
            if (class_exam != 0) {//有考试,显示去考试
                holder.apply.setBackgroundResource(R.drawable.btn_exam);
                holder.apply.setVisibility(View.VISIBLE);
                holder.apply.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LocalWebActivity.class);
                        intent.putExtra("name", "考试中心");
                        intent.putExtra("class_id", class_Study.getId() + "");
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.apply.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // In mode 3 rows show information only, so the list reports that not all items are
        // enabled.
        if (key == 3) {
            return false;
        }
        return super.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        // Every position is disabled in mode 3; other modes defer to BaseAdapter.
        if (key == 3) {
            return false;
        }
        return super.isEnabled(position);
    }

    class ViewHolder {
        TextView title;
        TextView trainingtype;
        TextView date;
        Button apply;
        TextView descriptionView;
        View expandView;
    }

    /**
     * Number of introduction lines shown while collapsed; it drives both the initial height and
     * the collapse target.
     */
    int maxDescripLine = 2;
    private boolean flag;

    /**
     * Re-fetches the full class list for user_id on a worker thread, signed the same way as the
     * sign-up. The list is downloaded into class.json under the user's JSON directory.
     */
    public void DownloadAllStudyClass() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RequestParams params = new RequestParams();
                params.addBodyParameter("user_id", user_id);
                final String target = MyApplication.getUserJsonDir() + "/class.json";
                try {
                    ResponseStream responseStream = NetWorkUtil.getInstance(MyApplication.getContext()).getHttp().sendSync(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/system_time.do");
                    if (responseStream.getStatusCode() == 200){
                        if (StringUtils.isJson(responseStream.readString())) {
                            BlendBean blendBean = new Gson().fromJson(responseStream.readString(), BlendBean.class);
                            String signature = MD5.toMd5(MyApplication.getUser_id() + MyApplication.getUuid() + blendBean.system_time);
                            signature = blendBean.system_time + "." + signature;
                            params.addBodyParameter("signature", signature);
                        }
                    } else {
                        responseStream.close();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/clazz.do", target, params, true, true, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // Replaces the adapter's list with the freshly parsed file, then redraws;
                        // a failed download leaves the current list unchanged.
                        list = parse.getStudyClass(target, 2);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
            }
        }).start();
    }
}
