/*
 * Backs a single-selection category list: getView binds each Category name into a recycled row and
 * gives only the row at cur_pos the checked style. Callers move the selection with refresh(pos)
 * and swap the data with refreshList; both call notifyDataSetChanged, so every visible row is
 * rebound with the new state.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Category;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private List<Category> list;
    private LayoutInflater mInflater;
    /**
     * Position of the highlighted row. It starts at 0, so the first category looks selected before
     * any refresh call, and a value outside the list highlights no row.
     */
    private int cur_pos = 0;

    public CategoryAdapter(Context context,
                           List<Category> list) {
        this.context = context;
        this.list = list;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list is read without a null check, so the constructor and refreshList need a
        // non-null list.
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
    public View getView(final int position,
                        View convertView, ViewGroup parent) {
        CategoryHolder holder;
        // The holder is built and injected only when no recycled row exists. It is then stored as
        // the view's tag, and later reuses read it back instead of looking the views up again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_category, null);
            holder = new CategoryHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }
        holder.tv_name.setText(list.get(position).getName());
        // Both branches set the color and the background, because a recycled row may still carry
        // the checked style from another position.
        if (cur_pos == position) {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.blue));
            holder.tv_name.setBackgroundResource(R.drawable.border_checked);
        } else {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.black));
            holder.tv_name.setBackgroundResource(R.drawable.border);
        }
        return convertView;
    }

    public void refresh(int pos) {
        cur_pos = pos;
        notifyDataSetChanged();
    }

    public void refreshList(List<Category> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    private class CategoryHolder {
        @ViewInject(R.id.category_tv)
        TextView tv_name;
    }
}
