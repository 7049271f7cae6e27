/*
 * Lists classes as image cards. getView recycles rows through a tagged holder, scales the cover
 * image to the screen width, and shows the name, the start and end time and a completion mark. It
 * also makes the whole row open ClassNewDetailActivity with the row's CLASSLISTBean in a Bundle.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.JClassListBean;
import com.callerix.cloudclassroom_gxy.ui.ClassNewDetailActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassListAdapter extends BaseAdapter {
    /**
     * The empty ArrayList is replaced by the constructor argument, which may be null; getCount
     * treats null as no rows.
     */
    private List<JClassListBean.CLASSLISTBean> list = new ArrayList<JClassListBean.CLASSLISTBean>();
    private Context ctx;
    private LayoutInflater mInflater;

    public ClassListAdapter(Context ctx, List<JClassListBean.CLASSLISTBean> list) {
        this.ctx = ctx;
        this.list = list;
        mInflater = (LayoutInflater) this.ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        SubjectListHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_class, null);
            holder = new SubjectListHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (SubjectListHolder) convertView.getTag();
        }
        JClassListBean.CLASSLISTBean bean = list.get(position);
        // 图片宽度为屏幕宽度减去边距，高度按 880:337 的比例
        int pws = MyApplication.getWidth() - 32;
        // The arithmetic is integer: with a width of 1080, pws is 1048, and the height is
        // 1048*337/880 = 401 after truncation. The params are set on every bind, so a recycled row
        // is resized too.
        holder.iv_class.setLayoutParams(new LinearLayout.LayoutParams(pws, pws * 337 / 880));
        // default_big shows while loading and replaces an image that fails to load.
        Glide.with(ctx).load(bean.imgUrl).placeholder(R.drawable.default_big).error(R.drawable.default_big).dontAnimate().into(holder.iv_class);

        holder.tv_class_name.setText(bean.className);
        holder.tv_class_begin_time.setText(bean.startTime);
        holder.tv_class_end_time.setText(bean.endTime);
        // An isComp of 0 shows 否 in the main tone color; any other value shows 是 in green.
        holder.tv_class_is_comp.setText(bean.isComp == 0 ? "否" : "是");
        holder.tv_class_is_comp.setTextColor(bean.isComp == 0 ? ctx.getResources().getColor(R.color.colorMainTone) : ctx.getResources().getColor(R.color.colorGreen));
        // The listener is set on each bind because the row may be recycled. It looks the bean up
        // by the final position at tap time, so it reads the list as it is when clicked.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, ClassNewDetailActivity.class);
                Bundle bundle = new Bundle();
                // The cast requires CLASSLISTBean to implement Serializable, or the tap throws
                // ClassCastException; the detail activity must read the bean under the key
                // Serializable.
                bundle.putSerializable("Serializable", (Serializable) list.get(position));
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }
        });
        return convertView;
    }

    private class SubjectListHolder {
        @ViewInject(R.id.iv_class)
        ImageView iv_class;
        @ViewInject(R.id.tv_class_name)
        TextView tv_class_name;
        @ViewInject(R.id.tv_class_begin_time)
        TextView tv_class_begin_time;
        @ViewInject(R.id.tv_class_end_time)
        TextView tv_class_end_time;
        @ViewInject(R.id.tv_class_is_comp)
        TextView tv_class_is_comp;

    }
}
