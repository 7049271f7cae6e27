/*
 * Shows the courses of one class as cards. getView reuses rows through a tagged holder and fills
 * the image, names, times and progress from a JCourseDetailBean. It also attaches a click that
 * opens ClassCourseDetailActivity with that bean and the classId given at construction. setList
 * replaces the data and rebinds every visible row.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.JCourseDetailBean;
import com.callerix.cloudclassroom_gxy.tools.StringUtils;
import com.callerix.cloudclassroom_gxy.ui.ClassCourseDetailActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ClassCourseListAdapter extends BaseAdapter {
    List<JCourseDetailBean> list = new ArrayList<JCourseDetailBean>();
    private String classId;
    private Context ctx;
    private LayoutInflater mInflater;

    public ClassCourseListAdapter(Context ctx, List<JCourseDetailBean> list, String classId) {
        this.ctx = ctx;
        this.list = list;
        this.classId = classId;
        mInflater = (LayoutInflater) this.ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows; getItem and getView still
        // expect a non-null list.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_class_course, null);
            holder = new CourseHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CourseHolder) convertView.getTag();
        }
        // The bean is final so the click listener below captures the course of this binding.
        // Because rows are recycled, the listener is set again on every call and always points at
        // the current position's course.
        final JCourseDetailBean bean = list.get(position);
        // The same drawable is the placeholder while loading and the fallback when loading fails;
        // dontAnimate makes Glide set the image without its default transition.
        Glide.with(ctx).load(bean.imgUrl).placeholder(R.drawable.bg_course_image).error(R.drawable.bg_course_image).dontAnimate().into(holder.iv_course);
        holder.tv_course_name.setText(bean.courseName);
        // A null teacherName is replaced by an empty string, so String.format does not write the
        // text null into the lecturer label.
        holder.tv_lecturer.setText(String.format(ctx.getResources().getString(R.string.tv_lecturer), bean.teacherName != null ? bean.teacherName : ""));
        holder.tv_introduction.setText(bean.teacherPost);
        // Appending an empty string turns the value into text before StringUtils.setTextColor
        // combines it with the hint resource.
        holder.tv_course_date.setText(StringUtils.setTextColor(R.string.tv_class_hint_course_duration, bean.browseTime + ""));
        holder.tv_course_period.setText(StringUtils.setTextColor(R.string.tv_class_hint_course_period, bean.studyTime + ""));
        holder.tv_progress.setText(bean.browseScore + "%");
        // The bar needs an int, so the score is cast, which drops any fractional part the label
        // above still shows.
        holder.progressBar.setProgress((int) bean.browseScore);
        // The finished badge shows only when isComplete equals 1; every other value hides it with
        // GONE, which also removes its space.
        holder.iv_finish.setVisibility(bean.isComplete == 1 ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, ClassCourseDetailActivity.class);
                // The detail screen gets these two extras under the keys course and classId;
                // passing the bean through putExtra requires JCourseDetailBean to be Serializable
                // or Parcelable.
                intent.putExtra("course", bean);
                intent.putExtra("classId", classId);
                ctx.startActivity(intent);
            }
        });
        return convertView;
    }

    public void setList(List<JCourseDetailBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private class CourseHolder {
        @ViewInject(R.id.iv_course)
        ImageView iv_course;
        @ViewInject(R.id.tv_course_name)
        TextView tv_course_name;
        @ViewInject(R.id.tv_lecturer)
        TextView tv_lecturer;
        @ViewInject(R.id.tv_introduction)
        TextView tv_introduction;
        @ViewInject(R.id.tv_course_date)
        TextView tv_course_date;
        @ViewInject(R.id.tv_course_period)
        TextView tv_course_period;
        @ViewInject(R.id.tv_progress)
        TextView tv_progress;
        @ViewInject(R.id.progressBar)
        ProgressBar progressBar;
        @ViewInject(R.id.iv_finish)
        ImageView iv_finish;
    }
}
