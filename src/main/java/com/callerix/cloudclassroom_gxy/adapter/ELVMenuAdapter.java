/*
 * Shows a two-level outline in an ExpandableListView: each CourseMenu is a group row and each
 * entry of its getMenu list is a child row. Both kinds of row put getTitle in tv_title and getPos
 * in tv_time. Counts and rows are read from the list on every call, so the list given to the
 * constructor is the live data.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.CourseMenu;
import com.callerix.cloudclassroom_gxy.bean.CourseMenuChild;

import java.util.List;

/**
 * The video outline: sections with their entries, each with its title and its time in the video.
 */
public class ELVMenuAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private List<CourseMenu> list;

    public ELVMenuAdapter(LayoutInflater inflater, List<CourseMenu> list) {
        this.inflater = inflater;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A section without entries has a null list.
        List<CourseMenuChild> menu = list.get(groupPosition).getMenu();
        return menu == null ? 0 : menu.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getChildView passes only positions below getChildrenCount, which is 0 for a null menu,
        // so a null entry list is not reached through it.
        return list.get(groupPosition).getMenu().get(childPosition);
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
        // The ids are positions, which change when the list changes, so they are reported as not
        // stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused, and both text fields are set again below, so no old text
            // carries over.
            convertView = inflater.inflate(R.layout.item_elv_menu_adapter_group, parent, false);
        }
        CourseMenu menu = list.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(menu.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(menu.getPos());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_elv_menu_adapter_child, parent, false);
        }
        CourseMenuChild child = (CourseMenuChild) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(child.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(child.getPos());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows accept clicks, so the list's child-click listener fires for them.
        return true;
    }
}
