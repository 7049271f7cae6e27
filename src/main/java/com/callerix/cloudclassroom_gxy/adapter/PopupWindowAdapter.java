/*
 * Lists channel names for a popup. The list starts empty, and setList replaces it as a whole,
 * doing the swap and the redraw on the UI thread of the activity it is given. getView shows
 * getChannel_name for each entry.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Channel1;

import java.util.ArrayList;

/**
 * The channel names of the course filter; getItem gives the Channel1.
 */
public class PopupWindowAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Starts empty, so getCount is 0 before the first setList.
     */
    private ArrayList<Channel1> list = new ArrayList<Channel1>();

    public PopupWindowAdapter(Activity context) {
        mInflater = LayoutInflater.from(context);
    }

    /** Shows these channels. Callable from any thread: the list changes on the UI thread. */
    public void setList(Activity context, final ArrayList<Channel1> channels) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter keeps the passed list itself; changes made to it afterwards show
                // only after the next notifyDataSetChanged.
                list = channels;
                notifyDataSetChanged();
            }
        });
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
        if (convertView == null) {
            // A recycled row is reused, and its name text is set again below.
            convertView = mInflater.inflate(R.layout.item_popup_window_adapter, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getChannel_name());
        return convertView;
    }
}
