/*
 * Lists a course's child entries for StudyCourseActivity, one row per entry with its title and a
 * fixed cell icon. The row whose position matches the activity's index field is drawn in a blue
 * text colour, and every other row in white. refresh and refreshList redraw the rows after the
 * current entry or the data changes.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.CourseNavchild;
import com.callerix.cloudclassroom_gxy.ui.StudyCourseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class OtherPdfAdapter extends BaseAdapter {
    private StudyCourseActivity ctx;
    private int index;
    private List<CourseNavchild> list;
    private LayoutInflater mInflater;

    /**
     * The list must be non-null, because getCount calls size on it directly.
     */
    public OtherPdfAdapter(StudyCourseActivity ctx, List<CourseNavchild> list) {
        this.ctx = ctx;
        this.list = list;
        this.mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageHolder mViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_elv_child, null);
            mViewHolder = new MessageHolder();
            // Fills the holder's @ViewInject fields from the inflated row by view id.
            ViewUtils.inject(mViewHolder, convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MessageHolder) convertView.getTag();
        }
        CourseNavchild course = list.get(position);
        mViewHolder.tv_name.setText(course.getTitle());
        mViewHolder.iv_child.setImageResource(R.drawable.cell);

        //刷新已读 正在读
        if (ctx.index == position) {
            // Highlights the current entry with rgb(81, 115, 164); the comparison reads the
            // activity's index, not this adapter's field.
            mViewHolder.tv_name.setTextColor(Color.rgb(81, 115, 164));
        } else {
            mViewHolder.tv_name.setTextColor(ctx.getResources().getColor(R.color.white));
        }
        return convertView;
    }

    /**
     * Replaces the entries and redraws every visible row.
     */
    public void refreshList(List<CourseNavchild> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * 刷新已读 正在读的颜色
     */
    public void refresh(int index) {
        // Redraws all rows so each is recoloured against the activity's current index.
        this.index = index;
        notifyDataSetChanged();
    }

    /**
     * Holds the title and icon views that ViewUtils injects for one row.
     */
    private class MessageHolder {
        @ViewInject(R.id.tv_child)
        TextView tv_name;
        @ViewInject(R.id.iv_child)
        ImageView iv_child;
    }
}
