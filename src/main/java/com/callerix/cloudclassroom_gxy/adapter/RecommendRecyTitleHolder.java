/*
 * Binds a section-header row. It picks one of four header images by comparing the entry's teacher
 * type with string resources, and hides the image when no type matches.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.view.View;
import android.widget.ImageView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Teacher;

import java.util.List;

class RecommendRecyTitleHolder extends RecommendRecyHolder {

    private ImageView imageView;

    public RecommendRecyTitleHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.img);
        // Only the image reacts to clicks in a header row, so the adapter's click listener is
        // attached to it.
        clickitemView = imageView;
    }

    @Override
    public void iniLayout(List<Teacher> list, int position) {
        Teacher teacher = list.get(position);
        // Visibility is restored first, because a recycled holder may have been hidden by the
        // final else branch.
        imageView.setVisibility(View.VISIBLE);
        // The teacher type must be non-null, because equals is called on it for each comparison.
        if (teacher.getTeacher_type().equals(ctx.getResources().getString(R.string.nosocomial))) {
            imageView.setImageResource(R.drawable.btn_teacher3);
        } else if (teacher.getTeacher_type().equals(ctx.getResources().getString(R.string.lobby))) {
            imageView.setImageResource(R.drawable.btn_teacher2);
        } else if (teacher.getTeacher_type().equals(ctx.getResources().getString(R.string.abroad))) {
            imageView.setImageResource(R.drawable.btn_teacher1);
        } else if (teacher.getTeacher_type().equals(ctx.getResources().getString(R.string.guowaimingshi))) {
            imageView.setImageResource(R.drawable.btn_teacher4);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }

    }
}
