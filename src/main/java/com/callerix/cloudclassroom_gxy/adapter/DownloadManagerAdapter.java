/*
 * Binds downloaded courses to a two-level expandable list. Each group is one DownloadManager entry
 * showing its course name. Each child is one of its Scorm items, with an icon, a number, a name
 * and download controls. Child rows read the item's stored state from MyDbHelper when they are
 * drawn: a finished item shows its size on disk, and any other item gets a click handler that
 * routes to DownloadListener. DownloadListener changes the stored status, cancels a running
 * HttpHandler or hands the item to DownMP, which checks the network before DownloadCourseManager
 * starts it. refreshList and refreshisEdit swap the data or the edit mode and redraw, while
 * deletedownload removes a record and its files after confirmation.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.bean.DownloadManager;
import com.callerix.cloudclassroom_gxy.bean.Download_Course;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.download.DownloadButtonStatus;
import com.callerix.cloudclassroom_gxy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_gxy.download.DownloadCourseService;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.callerix.cloudclassroom_gxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_gxy.ui.DownloadManagerActivity;
import com.callerix.cloudclassroom_gxy.view.CustomDialog;
import com.callerix.cloudclassroom_gxy.view.RoundProgressBar;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManagerAdapter extends BaseExpandableListAdapter {
    /**
     * Outer list of groups. The initial empty list is replaced by the constructor argument and
     * later by refreshList, both times by reference, so it is the same object the caller passed
     * in.
     */
    public List<DownloadManager> list = new ArrayList<DownloadManager>();
    private LayoutInflater inflater;
    private DownloadManagerActivity ctx;
    private DownloadCourseManager downloadManager;
    /**
     * When true, child rows show their selection checkbox; it is toggled through refreshisEdit.
     */
    private boolean isEdit = false;
    /**
     * Used by getChildView to set each row's download widgets from the stored status and to hand
     * those widgets over keyed by sco id.
     */
    private DownloadButtonStatus buttonStatus;
    private NetWorkUtil netWorkUtil;
    private Animation operatingAnim;
    private MyDbHelper dbHelper;

    /**
     * Takes the owning DownloadManagerActivity rather than a plain Context, because deletedownload
     * calls its getFreeSpace and the group click starts an activity from it. The download manager
     * comes from DownloadCourseService, so downloads started here go through that instance.
     */
    public DownloadManagerAdapter(DownloadManagerActivity _ctx,
                                  List<DownloadManager> data, LayoutInflater _inflater) {
        this.ctx = _ctx;
        this.list = data;
        this.inflater = _inflater;
        isEdit = false;
        buttonStatus = new DownloadButtonStatus(ctx);
        operatingAnim = AnimationUtils
                .loadAnimation(ctx, R.anim.tip);
        operatingAnim.setInterpolator(new LinearInterpolator());
        dbHelper = MyDbHelper.getInstance(ctx);

        netWorkUtil = NetWorkUtil.getInstance(ctx);
        downloadManager = DownloadCourseService.getDownloadManager(ctx);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getmScorms().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Inflates a new row on every call without reusing convertView, so every widget is bound fresh
     * to the current item. The position lookups assume groupPosition and childPosition are in
     * range for list and for that group's Scorm list.
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View today_view = inflater.inflate(R.layout.item_download_childs, null);
        RelativeLayout rl_item = (RelativeLayout) today_view.findViewById(R.id.rl_item);
        CheckBox checkb = (CheckBox) today_view.findViewById(R.id.checkBox);
        TextView tv_Size = (TextView) today_view.findViewById(R.id.tv_size);
        LinearLayout ll_Item = (LinearLayout) today_view.findViewById(R.id.ll_View);
        final TextView tv_num = (TextView) today_view.findViewById(R.id.tv_num);
        TextView tv_name = (TextView) today_view.findViewById(R.id.tv_name);
        View rl_Right = today_view.findViewById(R.id.rl_right);
        ImageView icon = (ImageView) today_view.findViewById(R.id.iv);
        RoundProgressBar pb1 = (RoundProgressBar) today_view.findViewById(R.id.rpb);
        ImageView pb = (ImageView) today_view.findViewById(R.id.pb);
        ImageView iv_down = (ImageView) today_view.findViewById(R.id.iv_down);
        TextView tv_status = (TextView) today_view.findViewById(R.id.tv_status);
        final Scorm mScorm = (Scorm) list.get(groupPosition).getmScorms().get(childPosition);
        final Course mCourse = list.get(groupPosition).getmCourse();
        // Picks the icon by courseware type. Types 7, 1 and 3 get the mp3 icon when the sco id
        // ends in "_mp3" or the type is 3, and the mp4 icon otherwise. Type 2 gets the pdf icon,
        // and any other type keeps the layout's default image.
        switch (mCourse.getCourseware_type()) {
            case 7:
            case 1:
            case 3:
                if (mScorm.getCourse_sco_id().endsWith("_mp3") || mCourse.getCourseware_type() == 3) {
                    icon.setImageResource(R.drawable.icon_mp3);
                } else {
                    icon.setImageResource(R.drawable.icon_mp4);
                }
                break;
            case 2:
                icon.setImageResource(R.drawable.icon_pdf);
                break;
        }

        tv_name.setText(mScorm.getSco_name());
        // The number shown is the first path segment of sco_url with its first three characters
        // dropped. For example, "abc12/index.html" gives "abc12" and then "12". That segment must
        // be at least three characters long, or substring throws.
        tv_num.setText(mScorm.getSco_url().split("/")[0].substring(3));
        buttonStatus.setButtonStatus(mScorm.getCourse_sco_id(), iv_down, pb1, pb, tv_status);
        buttonStatus.putViewToMap(mScorm.getCourse_sco_id(), pb1, iv_down,
                tv_Size, pb, tv_status);
        checkb.setChecked(mScorm.getFlag());
        checkb.setVisibility(View.VISIBLE);
        // The checkbox always reflects the Scorm's flag, but it is shown only while isEdit is set.
        if (isEdit) {
            checkb.setVisibility(View.VISIBLE);
        } else {
            checkb.setVisibility(View.GONE);
        }
        // The stored download record decides the rest of the row. Status 5 shows the play icon and
        // the size on disk; any other status hides the size and makes the right-hand area
        // clickable.
        Download_Course mCourseD = dbHelper.GetDownloadPath(mScorm.getCourse_sco_id());
        if (mCourseD.getStatus() == 5) {
            iv_down.setImageResource(R.drawable.download_play);
            tv_status.setVisibility(View.GONE);
            pb.setVisibility(View.GONE);
            pb1.setVisibility(View.GONE);
            tv_Size.setVisibility(View.VISIBLE);
            // Type 7 measures the single file at the recorded path. Other types sum the folder
            // built from the course number and the first segment of sco_url, which is the same
            // folder deletedownload removes.
            tv_Size.setText(FileUtil.getFormatSize(mCourse.getCourseware_type() == 7
                    ? FileUtil.getFileLocalSize(new File(mCourseD.getPath()))
                    : FileUtil.getFolderSize(new File(MyApplication.getCoursePathDir(mCourse.getCourse_no(),
                    mScorm.getSco_url().split("/")[0])))));
        } else {
            tv_Size.setVisibility(View.GONE);
            // These final copies let the anonymous listener capture the widgets, which are not
            // declared final.
            final RoundProgressBar pb2 = pb1;
            final ImageView ivDown = iv_down;
            final TextView statusView = tv_status;
            final ImageView pbView = pb;
            // The click re-reads the status from the database inside DownloadListener, so it acts
            // on the state at tap time rather than the state when the row was drawn. Rows with
            // status 5 get no listener at all.
            rl_Right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadListener(mScorm, ivDown, pbView, pb2, statusView);
                }
            });
        }
        return today_view;
    }

    /**
     * A group whose Scorm list is null counts as having no children instead of throwing.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        List<Scorm> mScorms = list.get(groupPosition).getmScorms();
        if (mScorms != null) {
            return mScorms.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The position parameter, named currentSize here, is captured so the click opens
     * CourseDetailOneActivity with that group's course id.
     */
    @Override
    public View getGroupView(final int currentSize, boolean isExpanded, View convertView, ViewGroup parent) {
        View today_view = inflater.inflate(R.layout.item_download_group, null);
        RelativeLayout rl_item = (RelativeLayout) today_view.findViewById(R.id.rl_item);
        TextView tv_name = (TextView) today_view.findViewById(R.id.tv_name);
        tv_name.setText(list.get(currentSize).getmCourse().getCourse_name());
        rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, CourseDetailOneActivity.class);
                intent.putExtra("course_id", list.get(currentSize).getmCourse().getId());
                ctx.startActivity(intent);
            }
        });
        return today_view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces the group list by reference, without copying, and redraws; later changes the caller
     * makes to newlist show up at the next redraw.
     */
    public void refreshList(List<DownloadManager> newlist) {
        list = newlist;
        this.notifyDataSetChanged();
    }

    /**
     * Switching edit mode redraws all rows, so every child's checkbox visibility follows the new
     * flag.
     */
    public void refreshisEdit(boolean flag) {
        isEdit = flag;
        notifyDataSetChanged();
    }

    /**
     * Acts on the status read from the database for the sco, not on what the row shows. Status 5
     * is left alone. Statuses 2, 3, 7 and 1 each change the download or its stored status. Any
     * other value starts a new download through DownMP. The widget arguments are touched only for
     * statuses 7 and 1.
     */
    public void DownloadListener(final Scorm mScorm, ImageView iv_down,
                                 ImageView pb, RoundProgressBar pb2, TextView tv_status) {
        int mStatus = dbHelper
                .DownloadStatus(mScorm.getCourse_sco_id());
        if (mStatus != 5) {
            if (mStatus == 2) {
                // For status 2, the running HttpHandler is looked up by sco id, and the record is
                // deleted only when a handler is found. With no handler, the stored status stays
                // as it was.
                HttpHandler<File> handler = DownloadCourseManager.downloadHandlers.get(mScorm.getCourse_sco_id());
                if (handler != null) {
                    handler.cancel();// 将httphelder终端，保证其他线程能判断当前视频不下载
                    dbHelper.deleteCourseSco(mScorm
                            .getCourse_sco_id());
                }
                // Any Handler registered in MyApplication for this sco gets a message with what
                // 100, carrying the sco id.
                if (MyApplication.getHandler(mScorm.getCourse_sco_id()) != null) {
                    Message msg = new Message();
                    msg.what = 100;
                    msg.obj = mScorm.getCourse_sco_id();
                    MyApplication.getHandler(
                            mScorm.getCourse_sco_id()).sendMessage(msg);// 目录页面做相应更新
                }
            } else if (mStatus == 2 || mStatus == 3) {
                // 暂停点击
                HttpHandler<File> handler = DownloadCourseManager.downloadHandlers.get(mScorm
                        .getCourse_sco_id());
                // For status 3, the stored status becomes 4 only if a running handler was
                // cancelled. The view status is set to 4, and onNewDownLoad is called, either way.
                if (handler != null) {
                    handler.cancel();// 将httphelder终端，保证其他线程能判断当前视频不下载
                    dbHelper.updateDownloadCourseStatus(
                            mScorm.getCourse_sco_id(),
                            4);
                }
                downloadManager.setViewStatus(mScorm.getCourse_sco_id(), 4);
                downloadManager.onNewDownLoad();
            } else if (mStatus == 7) {
                // 继续下载按钮点击
                dbHelper.updateDownloadCourseStatus(
                        mScorm.getCourse_sco_id(),
                        4);
                // The stored status becomes 4, and the row switches straight to the pause icon and
                // text without going through downloadManager.
                iv_down.setImageResource(R.drawable.download_pause);
                tv_status.setText(R.string.download_pause);
            } else if (mStatus == 1) {
                // 等待wifi暂停状态
                dbHelper.updateDownloadCourseStatus(
                        mScorm.getCourse_sco_id(),
                        6);
                // Same row change as for status 7, but the stored status becomes 6.
                iv_down.setImageResource(R.drawable.download_pause);
                tv_status.setText(R.string.download_pause);
            } else {
                // Every status not matched above starts a download, subject to the network check
                // in DownMP.
                DownMP(mScorm.getCourse_sco_id());
            }
        }
    }

    /**
     * Asks for confirmation in a dialog that cannot be dismissed by the back key or an outside
     * tap. Nothing is deleted unless the positive button is pressed.
     */
    public void deletedownload(final Scorm mScorm) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx);
        builder1.setMessage("删除该下载内容");

        builder1.setCancelable(false);
        builder1.setPositiveButton(ctx.getResources().getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The courseware type comes from the course stored for this sco in the
                        // database, not from the group in list.
                        Course mCourse2 = dbHelper.getCourseD(mScorm.getCourse_sco_id());
                        if (mCourse2.getCourseware_type() == 7) {
                            // The file path is read before deleteCourseSco, so it comes from the
                            // record as it stood before the delete.
                            Download_Course dlc = dbHelper.GetDownloadPath(mScorm.getCourse_sco_id());
                            dbHelper.deleteCourseSco(mScorm.getCourse_sco_id());
                            FileUtil.delete(new File(dlc.getPath()));
                        } else {
                            dbHelper.deleteCourseSco(mScorm.getCourse_sco_id());
                            // Uses the course number of the course stored for this sco.
                            File file = new File(MyApplication.getCoursePathDir(mCourse2.getCourse_no()
                                    , mScorm.getSco_url().split("/")[0]));
                            FileUtil.delete(file);
                        }
                        // The redraw makes rows re-read their stored status, and the activity's
                        // getFreeSpace is called once the files are gone.
                        notifyDataSetChanged();
                        ctx.getFreeSpace();
                    }
                });
        builder1.setNegativeButton(ctx.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder1.show();
    }

    /**
     * The isMPNetwork result drives the choice. Result 1 starts the download at once, result 2
     * first asks in a CustomDialog, and any other result only shows a no-network toast. The second
     * check calls isMPNetwork again, so the two checks read the network state separately.
     */
    public void DownMP(final String course_sco_id) {
        if (netWorkUtil.isMPNetwork() == 1) {
            downloadManager.downloadCourse(course_sco_id);



        } else if (netWorkUtil.isMPNetwork() == 2) {
            CustomDialog.Builder builder = new CustomDialog.Builder(
                    ctx);
            builder.setTitle(R.string.Customdialog_title);
            builder.setMessage(R.string.Customdialog_down);
            builder.setPositiveButton(R.string.Customdialog_rightDown,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            // Confirming sets the application-wide GPRS flag first, so it is
                            // already set when downloadCourse runs.
                            MyApplication.setIsGPRS(true);
                            downloadManager.downloadCourse(course_sco_id);
                        }
                    });
            builder.setNegativeButton(R.string.Customdialog_left,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else {
            // 无网络
            UIs.showToast(
                    ctx,
                    R.string.network_not_available,
                    0);
        }
    }
}
