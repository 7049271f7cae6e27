package com.callerix.cloudclassroom_gxy.adapter;

import android.app.Activity;

/**
 * The month strip: two-digit months shown as "05月"; the list changes with the chosen year.
 */
public class MonthDateAdapter extends DateAdapter {

    public MonthDateAdapter(Activity ctx, String[] months) {
        super(ctx, months);
    }

    /** Shows other months, with the given one selected. */
    public void refresh(String[] months, int selectPosition) {
        dates = months;
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    protected String getText(int position) {
        return dates[position] + "月";
    }
}
