/*
 * Drives an ExpandableListView of Directory entries. A group row shows the chapter's own Scorm
 * with its position turned into a number by chineseNumberInt; a child row shows one Scorm from
 * getmScorms with a number taken from its sco_url. Rows whose course_sco_id equals indexScoID are
 * drawn orange. A tap on a child, or on a group without children, goes to itemViewsingle, which
 * closes the opening activity's popupWindow and, depending on download state and network, calls
 * that activity's PlayVideo.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Directory;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.tools.chineseNumberInt;
import com.callerix.cloudclassroom_gxy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_gxy.ui.SingleVideoActivity;
import com.callerix.cloudclassroom_gxy.view.CustomDialog;

import java.util.List;

/**
 * 课程目录弹窗列表: the course directory in the player's popup. Each group is a chapter and its
 * children are the chapter's scos; the row whose course_sco_id equals indexScoID is orange. A
 * tap closes the popup and plays the row in the player that opened it.
 */
public class PopupListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private List<Directory> list;
    /**
     * Only one of these two fields is set, by whichever public constructor ran; itemViewsingle and
     * onPlay test them in this order.
     */
    private CourseDetailOneActivity courseActivity;
    private SingleVideoActivity singleActivity;
    private Activity context;
    private MyDbHelper dbHelper;
    private NetWorkUtil netWorkUtil;
    private String indexScoID;

    public PopupListAdapter(CourseDetailOneActivity activity, Activity context, LayoutInflater inflater,
                            List<Directory> list, String indexScoID) {
        // The private constructor runs first and sets the shared fields; only then is the activity
        // stored.
        this(context, inflater, list, indexScoID);
        courseActivity = activity;
    }

    public PopupListAdapter(SingleVideoActivity activity, Activity context, LayoutInflater inflater,
                            List<Directory> list, String indexScoID) {
        this(context, inflater, list, indexScoID);
        singleActivity = activity;
    }

    private PopupListAdapter(Activity context, LayoutInflater inflater, List<Directory> list, String indexScoID) {
        this.context = context;
        this.inflater = inflater;
        this.list = list;
        this.indexScoID = indexScoID;
        dbHelper = MyDbHelper.getInstance(context);
        netWorkUtil = NetWorkUtil.getInstance(context);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Scorm> children = list.get(groupPosition).getmScorms();
        // A null child list counts as empty, the same way the group-click check below treats it.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getmScorms().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so a click listener
        // set on an earlier row never stays attached to a row for another chapter.
        convertView = inflater.inflate(R.layout.popup_group_item, null);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvNum = (TextView) convertView.findViewById(R.id.tv_num);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.ll_view);
        final Scorm scorm = list.get(groupPosition).getmScorm();
        tvName.setText(scorm.getSco_name());
        // Groups are numbered from one: position 0 is passed as 1.
        tvNum.setText(chineseNumberInt.formatInteger(groupPosition + 1));
        int color = isCurrent(scorm) ? R.color.orage : R.color.white;
        tvName.setTextColor(context.getResources().getColor(color));
        tvNum.setTextColor(context.getResources().getColor(color));
        // 没有子节点的章节本身可以点击播放
        List<Scorm> children = list.get(groupPosition).getmScorms();
        // A chapter that has children gets no listener here, so a tap on it is left to the list,
        // which expands or collapses the chapter.
        if (children == null || children.size() == 0) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemViewsingle(scorm);
                }
            });
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Inflated anew on each call, like the group rows, so each listener belongs to this row's
        // scorm.
        convertView = inflater.inflate(R.layout.popup_child_item, null);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.ll_view);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvId = (TextView) convertView.findViewById(R.id.id);
        final Scorm scorm = (Scorm) getChild(groupPosition, childPosition);
        tvName.setText(scorm.getSco_name());
        // The number is the sco folder's name without its three-letter prefix, as in the course
        // directory.
        tvId.setText(String.valueOf(Integer.parseInt(scorm.getSco_url().split("/")[0].substring(3))));
        int color = isCurrent(scorm) ? R.color.orage : R.color.darker_gray;
        tvName.setTextColor(context.getResources().getColor(color));
        tvId.setTextColor(context.getResources().getColor(color));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemViewsingle(scorm);
            }
        });
        return convertView;
    }

    private boolean isCurrent(Scorm scorm) {
        // With indexScoID null or empty, no row is highlighted.
        return !TextUtils.isEmpty(indexScoID) && scorm.getCourse_sco_id().equals(indexScoID);
    }

    /**
     * Closes the popup and plays the sco: at once when it is downloaded or on wifi, after asking
     * on mobile data, and not at all without a network.
     */
    private void itemViewsingle(final Scorm scorm) {
        if (courseActivity != null) {
            // The popup closes before the network check, so it closes even when nothing plays.
            courseActivity.popupWindow.dismiss();
        } else if (singleActivity != null) {
            singleActivity.popupWindow.dismiss();
        }
        // A downloaded sco plays without checking the network. Otherwise isMPNetwork decides: 1
        // plays at once, 2 asks first, and any other value only shows a toast.
        if (dbHelper.isDownloadHave(scorm.getCourse_sco_id()) || netWorkUtil.isMPNetwork() == 1) {
            onPlay(scorm);
        } else if (netWorkUtil.isMPNetwork() == 2) {
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setTitle(R.string.Customdialog_title);
            builder.setMessage(R.string.Customdialog_play);
            builder.setPositiveButton(R.string.Customdialog_rightPlay,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The dialog closes before playback starts.
                            onPlay(scorm);
                        }
                    });
            builder.setNegativeButton(R.string.Customdialog_left,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else {
            UIs.showToast(context, R.string.network_not_available, 0);
        }
    }

    private void onPlay(Scorm scorm) {
        if (courseActivity != null) {
            courseActivity.PlayVideo(scorm);
        } else if (singleActivity != null) {
            singleActivity.PlayVideo(scorm);
        }
    }

    /** Moves the orange highlight to the row with this sco id. */
    public void setScoId(String scoId) {
        indexScoID = scoId;
        // Redraws every row, because rows are inflated anew and read indexScoID each time.
        notifyDataSetChanged();
    }
}
