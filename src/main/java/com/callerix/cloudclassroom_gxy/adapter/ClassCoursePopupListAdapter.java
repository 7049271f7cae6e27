/*
 * Drives the chapter popup of the course player as an expandable list. Each group is a
 * JClassCourseDirectory: its own JClassCourseScorm is the header, and its getmScorms list supplies
 * the children. Rows whose course_sco_id equals indexScoID are drawn orange, and setScoId moves
 * that mark. A tap on a child, or on a group without children, dismisses the activity's
 * popupWindow and goes through itemViewsingle. That method checks the download record and the
 * network state before onPlay asks ClassCourseDetailActivity to play the item and records the
 * tapped positions.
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
import com.callerix.cloudclassroom_gxy.bean.JClassCourseDirectory;
import com.callerix.cloudclassroom_gxy.bean.JClassCourseScorm;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.tools.chineseNumberInt;
import com.callerix.cloudclassroom_gxy.ui.ClassCourseDetailActivity;
import com.callerix.cloudclassroom_gxy.view.CustomDialog;

import java.util.List;

/**
 * 课程目录弹窗列表
 */
public class ClassCoursePopupListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private List<JClassCourseDirectory> list;
    private ClassCourseDetailActivity activity = null;
    private Activity context;
    private MyDbHelper dbHelper;
    private NetWorkUtil netWorkUtil;
    private String indexScoID;
    /**
     * groupIndex and childIndex hold the last positions passed to onPlay. childIndex is -1 after a
     * group header is played, or from the start when the first group has no children.
     */
    private int groupIndex = 0;

    private int childIndex = -1;

    public ClassCoursePopupListAdapter(ClassCourseDetailActivity classCourseDetailActivity, Activity context,
                                       LayoutInflater inflater,
                                       List<JClassCourseDirectory> list,
                                       String indexScoID) {
        this.context = context;
        this.inflater = inflater;
        this.list = list;
        this.activity = classCourseDetailActivity;
        this.indexScoID = indexScoID;
        // Both helpers come from getInstance with the activity context. The database helper
        // answers whether an item is downloaded, and the network helper picks the play path in
        // itemViewsingle.
        dbHelper = MyDbHelper.getInstance(context);
        netWorkUtil = NetWorkUtil.getInstance(context);
        // The first child of the first group counts as selected at start, but only when that group
        // has a non-empty child list; otherwise childIndex stays -1.
        if (list.size() > 0 && list.get(0).getmScorms() != null && list.get(0).getmScorms().size() > 0)
            childIndex = 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    /**子View*/
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getmScorms().get(childPosition);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no listener or color
        // from an earlier binding can remain on the view.
        convertView = inflater.inflate(R.layout.popup_child_item, null);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.ll_view);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvId = (TextView) convertView.findViewById(R.id.id);
        final JClassCourseScorm mChildScorm = (JClassCourseScorm) getChild(groupPosition, childPosition);
        if (null != mChildScorm) {
            tvName.setText(mChildScorm.getSco_name());
            // The number shown comes from the first path segment of sco_url: its first three
            // characters are dropped and the rest is parsed as an integer, so abc004/x shows 4. A
            // remainder that is not numeric throws NumberFormatException.
            tvId.setText(new Integer(mChildScorm.getSco_url().split("/")[0].substring(3)).toString());
        }
        // An empty or null indexScoID leaves every child gray, since no id is compared.
        if (!TextUtils.isEmpty(indexScoID) && mChildScorm.getCourse_sco_id().equals(indexScoID)) {
            tvName.setTextColor(context.getResources().getColor(R.color.orage));
            tvId.setTextColor(context.getResources().getColor(R.color.orage));
        } else {
            tvId.setTextColor(context.getResources().getColor(R.color.darker_gray));
            tvName.setTextColor(context.getResources().getColor(R.color.darker_gray));
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The download check runs at tap time, so an item downloaded after the row was
                // drawn is still treated as local.
                boolean isDownloaded = dbHelper.isDownloadHave(mChildScorm.getCourse_sco_id());
                if (activity != null)
                    activity.popupWindow.dismiss();
                itemViewsingle(isDownloaded, groupPosition, childPosition, mChildScorm);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as zero children, which matches isshowDownView treating such a
        // group as playable on its own.
        List<JClassCourseScorm> list = this.list.get(groupPosition).getmScorms();
        if (null != list)
            return list.size();
        else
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

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        convertView = inflater.inflate(R.layout.popup_group_item, null);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvNum = (TextView) convertView.findViewById(R.id.tv_num);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.ll_view);
        final JClassCourseScorm getmScorm = list.get(groupPosition).getmScorm();
        tvName.setText(getmScorm.getSco_name());
        tvNum.setText(chineseNumberInt.formatInteger(groupPosition + 1));
        if (!TextUtils.isEmpty(indexScoID) && getmScorm.getCourse_sco_id().equals(indexScoID)) {
            tvName.setTextColor(context.getResources().getColor(R.color.orage));
            tvNum.setTextColor(context.getResources().getColor(R.color.orage));
        } else {
            tvNum.setTextColor(context.getResources().getColor(R.color.white));
            tvName.setTextColor(context.getResources().getColor(R.color.white));
        }
        // 没有子节点的章节本身可以点击播放
        if (isshowDownView(list.get(groupPosition).getmScorms())) {
            // The listener is attached only for groups without children. Because the row is
            // freshly inflated, headers of groups with children get no click listener here, and
            // their taps are left to the list's expand behaviour.
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isDownloaded = dbHelper.isDownloadHave(getmScorm.getCourse_sco_id());
                    if (activity != null)
                        activity.popupWindow.dismiss();
                    // -1 as childPosition marks that a group header, not a child, is being played.
                    itemViewsingle(isDownloaded, groupPosition, -1, getmScorm);
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 播放单个item
     *
     * @param isDownloaded
     * @param groupPosition
     * @param childPosition
     * @param mChildScorm
     */
    public void itemViewsingle(boolean isDownloaded, int groupPosition, int childPosition,
                               JClassCourseScorm mChildScorm) {
        // A downloaded item plays at once whatever the network. Otherwise, isMPNetwork returning 1
        // plays directly, returning 2 first asks for confirmation in a CustomDialog, and any other
        // value only shows the network-unavailable toast.
        if (isDownloaded) {
            onPlay(groupPosition, childPosition, mChildScorm);
        } else if (netWorkUtil.isMPNetwork() == 1) {
            onPlay(groupPosition, childPosition, mChildScorm);
        } else if (netWorkUtil.isMPNetwork() == 2) {
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setTitle(R.string.Customdialog_title);
            builder.setMessage(R.string.Customdialog_play);
            builder.setPositiveButton(R.string.Customdialog_rightPlay,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The dialog is dismissed before playback starts. The negative button
                            // only dismisses, so cancelling leaves the positions and the highlight
                            // unchanged.
                            onPlay(groupPosition, childPosition, mChildScorm);
                        }
                    });
            builder.setNegativeButton(R.string.Customdialog_left,
                    new android.content.DialogInterface.OnClickListener() {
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

    /**
     * 播放
     */
    public void onPlay(int groupPosition, int childPosition, JClassCourseScorm mChildScorm) {
        // Without an activity the item is not played, but the positions are still recorded and the
        // list is redrawn.
        if (activity != null) {
            activity.PlayVideo(mChildScorm);
        }
        this.groupIndex = groupPosition;
        this.childIndex = childPosition;
        // The redraw does not move the orange mark, which follows indexScoID; onPlay leaves that
        // id unchanged, and setScoId is what moves it.
        notifyDataSetChanged();

    }

    /**
     * Returns true for a null or empty child list, meaning the group header itself receives the
     * play click.
     */
    public boolean isshowDownView(List<JClassCourseScorm> list) {
        if (list == null || list.size() == 0)
            return true;
        else
            return false;
    }


    /**
     * Replaces the id used for the orange mark and redraws, so the header or child whose
     * course_sco_id matches becomes highlighted.
     */
    public void setScoId(String scoId) {
        indexScoID = scoId;
        notifyDataSetChanged();
    }
}
