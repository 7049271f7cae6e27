/*
 * Shows a two-level directory as a read-only list. Each group row displays a Chinese numeral and
 * the name of its Directory's own MiniRead, and each child row shows the name and 1-based index of
 * one entry in that Directory's MiniRead list. All progress, size, status and download widgets in
 * the row layouts are hidden, and no clicks are wired here.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Directory;
import com.callerix.cloudclassroom_gxy.bean.MiniRead;
import com.callerix.cloudclassroom_gxy.tools.chineseNumberInt;
import com.callerix.cloudclassroom_gxy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_gxy.view.RoundProgressBar;

import java.util.List;

/**
 * 展示目录信息 Adapter
 */
public class ELVMiniReaderAdapter extends BaseExpandableListAdapter {
    /**
     * Activity used to inflate rows and read colours; the data comes only from mList.
     */
    private CourseDetailOneActivity mActivity;
    private List<Directory> mList;


    /**
     * Keeps the given list by reference, so later changes to it by the caller appear at the next
     * redraw.
     */
    public ELVMiniReaderAdapter(CourseDetailOneActivity activity, List<Directory> mList) {
        this.mActivity = activity;
        this.mList = mList;

    }

    @Override
    public int getGroupCount() {
        return this.mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes every Directory returns a non-null MiniRead list; a null list throws here when
        // the group is measured.
        return mList.get(groupPosition).getmMiniReads().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getmMiniReads().get(childPosition);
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
        // Ids are plain positions, and the adapter reports them as not stable.
        return false;
    }

    /**
     * Inflates a new row each time rather than reusing convertView. The header comes from
     * getmMiniRead, which must be non-null, or the setText below throws.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View today_view = View.inflate(mActivity, R.layout.item_pather,
                null);
        TextView tv_name = (TextView) today_view
                .findViewById(R.id.tv_name);
        TextView tv_Id = (TextView) today_view.findViewById(R.id.id);
        FrameLayout rl_pb = (FrameLayout) today_view.findViewById(R.id.rl_pb);
        RoundProgressBar pb1 = (RoundProgressBar) today_view
                .findViewById(R.id.rpb);
        ImageView pb = (ImageView) today_view.findViewById(R.id.pb);
        ImageView iv_down = (ImageView) today_view.findViewById(R.id.iv_down);
        TextView tv_size = (TextView) today_view.findViewById(R.id.tv_size);
        TextView tv_status = (TextView) today_view
                .findViewById(R.id.tv_status);
        tv_status.setVisibility(View.GONE);
        TextView tv_num = (TextView) today_view.findViewById(R.id.tv_num);
        FrameLayout fl = (FrameLayout) today_view
                .findViewById(R.id.Fl);
        // Hides every download-related widget, so the group row shows only the numeral and the
        // name.
        rl_pb.setVisibility(View.GONE);
        tv_size.setVisibility(View.GONE);
        tv_status.setVisibility(View.GONE);
        pb.setVisibility(View.GONE);
        iv_down.setVisibility(View.GONE);
        pb1.setVisibility(View.GONE);
        MiniRead mDirectory = mList.get(groupPosition).getmMiniRead();
        mList.get(groupPosition).getmMiniReads();
        // Groups are numbered from 1 through chineseNumberInt.formatInteger, so position 0 is
        // passed as 1.
        tv_num.setText(chineseNumberInt.formatInteger(groupPosition + 1));
        tv_name.setText(mDirectory.getSco_name());
        tv_name.setTextColor(mActivity.getResources().getColor(
                R.color.black));
        fl.setVisibility(View.GONE);

        return today_view;
    }

    /**
     * Child rows use the item_child layout with the same download widgets hidden. A null MiniRead
     * leaves the layout's name and index text unchanged.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        View item = View.inflate(mActivity, R.layout.item_child, null);
        TextView tv_name = (TextView) item.findViewById(R.id.tv_name);
        TextView tv_id = (TextView) item.findViewById(R.id.id);
        FrameLayout rl_pb = (FrameLayout) item.findViewById(R.id.rl_pb);
        RoundProgressBar pb1 = (RoundProgressBar) item
                .findViewById(R.id.rpb);
        ImageView pb = (ImageView) item.findViewById(R.id.pb);
        ImageView iv_down = (ImageView) item.findViewById(R.id.iv_down);
        TextView tv_size = (TextView) item.findViewById(R.id.tv_size);
        TextView tv_status = (TextView) item.findViewById(R.id.tv_status);
        tv_status.setVisibility(View.GONE);
        MiniRead miniRead = (MiniRead) getChild(groupPosition, childPosition);
        rl_pb.setVisibility(View.GONE);
        tv_size.setVisibility(View.GONE);
        tv_status.setVisibility(View.GONE);
        pb.setVisibility(View.GONE);
        iv_down.setVisibility(View.GONE);
        pb1.setVisibility(View.GONE);
        if (miniRead != null) {
            tv_name.setText(miniRead.getSco_name());
            // The index restarts at 1 in each group: child position 0 shows "1", and position 4
            // shows "5".
            tv_id.setText((childPosition + 1) + "");
        }
        return item;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
