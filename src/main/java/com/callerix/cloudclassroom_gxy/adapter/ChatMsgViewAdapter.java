/*
 * Binds Chat messages to a list with two row layouts. getItemViewType compares each message's
 * realname with the realname given to the constructor. getView then inflates the right-hand layout
 * for a match and the left-hand one otherwise. It fills in time, name and content, and loads the
 * avatar through xUtils BitmapUtils from HttpUrls.HTTP followed by the message's avatar path.
 * setlist swaps the whole list and redraws it.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.HttpUrls;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Chat;
import com.callerix.cloudclassroom_gxy.tools.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Chat messages: the user's own (sent under realname) on the right, everyone else's on the left.
 */
public class ChatMsgViewAdapter extends BaseAdapter {

    /**
     * These are the two values getItemViewType returns; they must stay within 0 to
     * getViewTypeCount()-1, so 0 and 1 for a count of 2.
     */
    private static final int TYPE_OTHER = 0;
    private static final int TYPE_MINE = 1;

    private List<Chat> list;
    /**
     * Compared with each Chat's realname using String.equals, so the match is exact and
     * case-sensitive.
     */
    private String realname;
    private LayoutInflater mInflater;
    private BitmapUtils bitmapUtils;

    public ChatMsgViewAdapter(Context ctx, List<Chat> list, String realname) {
        this.list = list;
        this.realname = realname;
        mInflater = LayoutInflater.from(ctx);
        bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
    }

    /**
     * Keeps the passed list itself and redraws; later changes to that list show only after another
     * notifyDataSetChanged.
     */
    public void setlist(List<Chat> list) {
        this.list = list;
        notifyDataSetChanged();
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        String name = list.get(position).getRealname();
        // A message with a null realname counts as someone else's; with realname "abc", a message
        // from "abc" gives TYPE_MINE and one from "ABC" gives TYPE_OTHER.
        return name != null && name.equals(realname) ? TYPE_MINE : TYPE_OTHER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(getItemViewType(position) == TYPE_MINE
                    ? R.layout.item_chat_msg_view_adapter_right
                    : R.layout.item_chat_msg_view_adapter_left, parent, false);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            // Storing the holder on the row lets a recycled row skip the four findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Chat chat = list.get(position);
        holder.tv_time.setText(chat.getCreate_time());
        holder.tv_name.setText(chat.getRealname());
        holder.tv_content.setText(chat.getContent());
        // This placeholder shows while the avatar loads and stays if loading fails.
        bitmapUtils.configDefaultLoadingImage(R.drawable.person_null);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.person_null);
        bitmapUtils.display(holder.iv_avatar, HttpUrls.HTTP + chat.getAvatar());
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_time;
        TextView tv_name;
        TextView tv_content;
        ImageView iv_avatar;
    }
}
