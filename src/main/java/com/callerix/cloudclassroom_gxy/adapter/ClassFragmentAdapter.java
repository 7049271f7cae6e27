/*
 * Shows a list of classes, one row each with title, training type, date range, a two-line
 * description and an action button chosen by the mode key and the class's flags. In mode 3 the
 * button reflects the user's sign-up state and, when the class is still open, posts a sign-up
 * request. Otherwise a nonzero exam flag gives an exam button that opens a web page for that
 * class. After a sign-up is accepted, the adapter downloads the full class list into a JSON file,
 * parses it and replaces its own list. Both network paths first fetch the server time
 * synchronously to build a signature parameter, then send their request.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.BlendBean;
import com.callerix.cloudclassroom_gxy.bean.User_Class;
import com.callerix.cloudclassroom_gxy.ui.LocalWebActivity;
import com.callerix.cloudclassroom_gxy.tools.MD5;
import com.callerix.cloudclassroom_gxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_gxy.tools.Parse;
import com.callerix.cloudclassroom_gxy.tools.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClassFragmentAdapter extends BaseAdapter {
    /**
     * Held as an Activity rather than a plain Context because the exam button calls startActivity
     * on it and the Parse helper is built from it.
     */
    private Activity context;
    private List<User_Class> list;
    private LayoutInflater inflater;
    private NetWorkUtil netWorkUtil;
    private SharedPreferences sp;
    /**
     * Read once at construction from the "config" preferences; if no id was saved it is the
     * literal "no", which is then sent as the user_id body parameter.
     */
    private String user_id;
    /**
     * One loading dialog per adapter, shown by DownloadAllStudyClass and dismissed in both its
     * success and failure callbacks. The back key can cancel it, but a touch outside cannot.
     */
    private Dialog dialog_loading;
    /**
     * Mode switch: 3 selects the sign-up layout and disables row clicks; any other value allows
     * the exam button.
     */
    private int key;

    public ClassFragmentAdapter(Activity context, List<User_Class> list, int key2) {
        super();
        this.context = context;
        this.list = list;
        this.key = key2;
        inflater = LayoutInflater.from(context);
        netWorkUtil = NetWorkUtil.getInstance(context);
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        user_id = sp.getString("user_id", "no");
        dialog_loading = new Dialog(context, R.style.mydialog);
        dialog_loading.setContentView(R.layout.dialog_loading);
        dialog_loading.setCancelable(true);
        dialog_loading.setCanceledOnTouchOutside(false);
        if (dialog_loading.isShowing())
            dialog_loading.dismiss();

        dialog_loading
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {

                    }

                });
        dialog_loading
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {

                    }
                });

    }

    /**
     * A null list counts as zero rows so an adapter built before data arrives draws nothing
     * instead of failing.
     */
    public int getCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps in a new list, host activity and mode together, then redraws, so a change of mode also
     * changes every row's button logic.
     */
    public void setList(Activity context, List<User_Class> list2, int key2) {
        list = list2;
        this.context = context;
        this.key = key2;
        notifyDataSetChanged();
    }

    /**
     * Rows are recycled through a ViewHolder stored as the view's tag. Every field, background and
     * button state is set on each call because a recycled view still holds the values of an
     * earlier position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_class, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.trainingtype = (TextView) convertView
                    .findViewById(R.id.tv_trainingtype);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.apply = (Button) convertView.findViewById(R.id.btn_apply);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.description_view);
            holder.expandView = convertView.findViewById(R.id.expand_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Alternating stripes by parity: position 4 gives 4 & 1 = 0 and a white row; position 5
        // gives 1 and a gray row.
        if ((position & 1) == 0) {
            convertView.setBackgroundResource(R.color.white);
        } else {
            convertView.setBackgroundResource(R.color.gray1);
        }

        final User_Class class_Study = (User_Class) list.get(position);

        holder.title.setText(class_Study.getClass_name());
        holder.trainingtype.setText(class_Study.getTraining_type());
        // The date line is the start value, a separator character and the end value, joined as a
        // single string.
        holder.date.setText(class_Study.getStart() + "至" + class_Study.getEnd());
        holder.descriptionView.setText(class_Study.getIntroduction());
        int singn_verify = class_Study.getSingn_verify();
        int class_exam = class_Study.getClass_exam();
        // Fixes the description box at maxDescripLine lines of height, so longer text is clipped
        // rather than growing the row.
        holder.descriptionView.setHeight(holder.descriptionView.getLineHeight() * maxDescripLine);
        if (!holder.descriptionView.getText().equals("")) {
            holder.descriptionView.setVisibility(View.VISIBLE);
        } else {
            holder.descriptionView.setVisibility(View.GONE);
        }
        final ViewHolder holder2 = holder;
        // The TextView's line count is only known after layout, so the check is posted to run
        // after the current layout pass. The expand indicator appears only when the text needs
        // more than maxDescripLine lines, for example three lines against the limit of two.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (holder2.descriptionView.getLineCount() > maxDescripLine) {
                    holder2.expandView.setVisibility(View.VISIBLE);
                } else {
                    holder2.expandView.setVisibility(View.GONE);
                }
            }
        });

        // Exam branch: used only outside mode 3 and only for classes whose exam flag is nonzero.
        if ((class_exam != 0) && (key != 3)) {
            holder.apply.setBackgroundResource(R.drawable.btn_exam);
            holder.apply.setVisibility(View.VISIBLE);
            holder.apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The class id is sent as a string extra, and the title comes from a string
                    // resource.
                    Intent intent = new Intent(context,
                            LocalWebActivity.class);
                    intent.putExtra("name", context.getResources().getString(R.string.fm_test));
                    intent.putExtra("class_id", class_Study.getId() + "");
                    context.startActivity(intent);
                }
            });
        } else if (key == 3) {
            holder.apply.setVisibility(View.VISIBLE);
            // Sign-up state: 0 is open and gets the clickable enroll button; 1, 2 and 3 show
            // pending, passed and rejected artwork with clicks turned off. Any other value leaves
            // the button's earlier background and listener as they were.
            switch (singn_verify) {
                case 0:
                    holder.apply.setBackgroundResource(R.drawable.btn_enroll);
                    holder.apply.setOnClickListener(new MyListener(class_Study));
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

                default:
                    break;
            }
        } else {
            // Neither case applies: outside mode 3 with an exam flag of 0, so the button is
            // hidden.
            holder.apply.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // In sign-up mode rows report themselves as disabled, so only the button in each row
        // reacts to touch. The two overrides keep this consistent for the ListView.
        if (key == 3) {
            return false;
        }
        return super.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        if (key == 3) {
            return false;
        }
        return super.isEnabled(position);
    }

    /**
     * Row height limit for descriptions, used both to size the text box and to decide whether to
     * show the expand view.
     */
    int maxDescripLine = 2;

    class ViewHolder {
        TextView title;
        TextView trainingtype;
        TextView date;
        Button apply;
        TextView descriptionView;
        View expandView;
    }

    /**
     * Click handler for the enroll button. It captures the class id as a string when the row is
     * bound, so later clicks send the id of the class that was shown.
     */
    private class MyListener implements View.OnClickListener {
        private String id;

        public MyListener(User_Class uc) {
            this.id = uc.getId() + "";
        }

        @Override
        public void onClick(View v) {
            // Without a network connection the request is skipped and only a toast is shown.
            if (netWorkUtil.isNetworkAvailable()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final RequestParams params = new RequestParams();
                        params.addBodyParameter("user_id", user_id);
                        params.addBodyParameter("class_id", id);

                        // 添加签名信息
                        try {
                            // Blocking call, which is why it runs on a new thread. If the reply is
                            // 200 with a JSON body, the signature is the server time, a dot, then
                            // the MD5 of user id, device uuid and that time concatenated.
                            // Otherwise, or if anything throws, the sign-up is still sent, just
                            // without a signature.
                            ResponseStream responseStream = NetWorkUtil.getInstance(MyApplication.getContext()).getHttp().sendSync(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/system_time.do");
                            if (responseStream.getStatusCode() == 200 && StringUtils.isJson(responseStream.readString())) {
                                Gson gson = new Gson();
                                BlendBean bb = gson.fromJson(responseStream.readString(), BlendBean.class);
                                params.addBodyParameter("signature", bb.system_time + "." + MD5.toMd5(MyApplication.getUser_id() + MyApplication.getUuid() + bb.system_time));
                            } else {
                                responseStream.close();
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        // Asynchronous POST of user_id, class_id and the optional signature. The
                        // server answers "-1" for a refused sign-up. Any other body counts as
                        // success and triggers a full reload so the button shows the new state.
                        netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,
                                "http://203.0.113.10:7007/device/clazz!sign.do",
                                params, new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> result) {
                                        if (result.result.equals("-1")) {
                                            Toast.makeText(context, "报名失败!",
                                                    Toast.LENGTH_SHORT).show();
                                        } else {

                                            DownloadAllStudyClass();
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException arg0,
                                                          String arg1) {
                                        // A transport failure shows the same sign-up failure toast
                                        // as a "-1" reply.
                                        Toast.makeText(context, "报名失败!",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }).start();
            } else {
                Toast.makeText(context, R.string.network_not_available,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 下载全部在学班级
     */
    public void DownloadAllStudyClass() {
        // Shown before the worker thread starts and dismissed in whichever download callback
        // fires, so it covers the signature fetch as well as the download.
        dialog_loading.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RequestParams params = new RequestParams();
                params.addBodyParameter("user_id", user_id);
                // Downloads to a fixed file in the user's JSON directory, overwriting the previous
                // copy, and then parses the class list from that same path.
                final String target = MyApplication.getUserJsonDir()
                        + "/class.json";

                // 添加签名信息
                try {
                    // Same signing step as the sign-up click: on a non-200 or non-JSON reply or an
                    // exception, the download proceeds unsigned.
                    ResponseStream responseStream = NetWorkUtil.getInstance(MyApplication.getContext()).getHttp().sendSync(HttpRequest.HttpMethod.POST, "http://203.0.113.10:7007/device/system_time.do");
                    if (responseStream.getStatusCode() == 200 && StringUtils.isJson(responseStream.readString())) {
                        Gson gson = new Gson();
                        BlendBean bb = gson.fromJson(responseStream.readString(), BlendBean.class);
                        params.addBodyParameter("signature", bb.system_time + "." + MD5.toMd5(MyApplication.getUser_id() + MyApplication.getUuid() + bb.system_time));
                    } else {
                        responseStream.close();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
                        "http://203.0.113.10:7007/device/clazz.do",
                        target, params, new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> arg0) {
                                dialog_loading.dismiss();
                                // The old list is emptied before the field is pointed at a freshly
                                // parsed list. Any caller still holding the old list sees it
                                // empty, and this adapter no longer shares it. The parse uses mode
                                // argument 2 of the Parse helper.
                                list.removeAll(list);
                                list = new ArrayList<User_Class>();
                                list = new Parse(context)
                                        .getStudyClass(target, 2);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                // On failure the current rows stay as they were, and only the
                                // network toast is shown.
                                dialog_loading.dismiss();
                                Toast.makeText(context,
                                        R.string.network_not_available,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }).start();
    }
}
