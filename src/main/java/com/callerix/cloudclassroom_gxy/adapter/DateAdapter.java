/*
 * Feeds a strip of choices from a string array. getView shows getText for each position, and
 * subclasses override getText to format the label. The row at selectPosition gets the checked text
 * style and a visible underline; every other row gets the plain style with the underline hidden.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;

/**
 * The choices of a date strip (years or periods), as given; the selected one is underlined.
 */
public class DateAdapter extends BaseAdapter {

    protected Activity ctx;
    protected String[] dates;
    /**
     * -1 matches no position, so nothing is highlighted until a selection is set.
     */
    protected int selectPosition = -1;

    public DateAdapter(Activity ctx, String[] dates) {
        this.ctx = ctx;
        this.dates = dates;
    }

    public void setSelectPosition(int position) {
        // Only stores the index; the caller must call notifyDataSetChanged for the strip to
        // redraw.
        selectPosition = position;
    }

    @Override
    public int getCount() {
        return dates.length;
    }

    @Override
    public Object getItem(int position) {
        return dates[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The text shown for a choice. */
    protected String getText(int position) {
        return dates[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_date_adapter, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv);
        View line = convertView.findViewById(R.id.line);
        tv.setText(getText(position));
        if (position == selectPosition) {
            tv.setTextAppearance(ctx, R.style.VariableCheck_date);
            line.setVisibility(View.VISIBLE);
        } else {
            tv.setTextAppearance(ctx, R.style.Variable_date_black);
            // INVISIBLE keeps the underline's space, so selected and unselected rows stay the same
            // height.
            line.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
