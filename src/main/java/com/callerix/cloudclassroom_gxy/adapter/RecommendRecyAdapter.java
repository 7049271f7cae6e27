/*
 * Feeds a RecyclerView from a list of Teacher entries. An entry whose name is "title" becomes a
 * section-header row, and every other entry becomes a teacher row. getItemViewType picks 0 or 1
 * for each position, and onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder wires the holder's click target and then lets the holder fill itself through
 * iniLayout. The click listener must be set before any row is tapped, because the click handler
 * calls it directly.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Teacher;

import java.util.List;

public class RecommendRecyAdapter extends RecyclerView.Adapter<RecommendRecyHolder> {

    private List<Teacher> list;
    private int spanCount;
    private int teacherCount;
    private OnItemClickListenerx clickListener;

    public RecommendRecyAdapter(int spanCount, int teacherCount, List<Teacher> teacher_list) {
        this.spanCount = spanCount;
        this.list = teacher_list;
        this.teacherCount = teacherCount;
    }

    public void setOnItemClickListener(OnItemClickListenerx onItemClickListener) {
        this.clickListener = onItemClickListener;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final RecommendRecyHolder holder, final int position) {
        holder.clickitemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes holder.itemView, the whole row, even when the tapped view is only the
                // title image, together with the position captured at bind time.
                clickListener.onItemClick(holder.itemView, position);
            }
        });
        holder.iniLayout(list, position);
    }

    @Override
    public RecommendRecyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecommendRecyHolder holder = null;


        // Type 1 is returned for every non-title entry; type 0 gets the header layout.
        if (viewType == 1) {
            View view = View.inflate(parent.getContext(), R.layout.teacher_item, null);
            holder = new RecommendRecyTeacherHolder(view);
        } else {
            View view = View.inflate(parent.getContext(), R.layout.item_teacher_img, null);
            holder = new RecommendRecyTitleHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        Teacher teacher = list.get(position);
        // Each entry needs a non-null teacher name, since equals is called on it.
        if (teacher.getTeacher_name().equals("title")) {
            return 0;
        } else {
            return 1;
        }
    }

    public interface OnItemClickListenerx {
        public void onItemClick(View view, int position);
    }
}
