/*
 * Base class for both row holders. It caches the row's context and makes the whole row the default
 * click target, which a subclass may replace. Each subclass fills its views from
 * list.get(position) in iniLayout.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.callerix.cloudclassroom_gxy.bean.Teacher;

import java.util.List;

abstract class RecommendRecyHolder extends RecyclerView.ViewHolder {

    protected Context ctx;
    public View clickitemView;

    public RecommendRecyHolder(View itemView) {
        super(itemView);
        ctx = itemView.getContext();
        clickitemView = itemView;
    }

    public abstract void iniLayout(List<Teacher> list, int position);

}
