/*
 * Binds a teacher row. It sizes the avatar from the screen width, loads the avatar image from a
 * remote URL built from the teacher's avatar path, and shows the name and short duty title. A null
 * entry hides the row's views instead.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Teacher;
import com.callerix.cloudclassroom_gxy.tools.BitmapHelp;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.lidroid.xutils.BitmapUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

class RecommendRecyTeacherHolder extends RecommendRecyHolder {

    private ImageView iv_avatar;
    private TextView tv_teacher_name;
    private TextView tv_total_course;
    private ImageView iv;
    private BitmapUtils bitmapUtils;
    private View view;

    public RecommendRecyTeacherHolder(View itemView) {
        super(itemView);
        view = itemView;
        iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        tv_teacher_name = (TextView) view.findViewById(R.id.tv_teacher_name);
        tv_total_course = (TextView) view.findViewById(R.id.tv_total_course);
        iv = (ImageView) view.findViewById(R.id.iv);
        bitmapUtils = BitmapHelp.getBitmapUtils(ctx);

    }

    @Override
    public void iniLayout(List<Teacher> list, int position) {
        Teacher teacher = list.get(position);
        // Roughly a third of the screen width is used, with a 4:3 height taken from the width less
        // 24. For a width of 1080, more = 350 and imgheight = 326 * 4 / 3 = 434, with integer
        // division.
        int more = MyApplication.getWidth() / 3 - 10;
        int imgheight = (more - 24) * 4 / 3;
        iv_avatar.setLayoutParams(new LinearLayout.LayoutParams(more, imgheight));
        if (teacher != null) {
            // The avatar value is appended to a fixed site prefix.
            String av = "http://www.training-portal.example/tm" + teacher.getAvatar();
            try {
                // encode only the file name part; spaces become %20 instead of '+'
                String fileName = FileUtil.getFileName(av);
                String encodedFileName = URLEncoder.encode(fileName, "UTF-8");
                // Only the file name is swapped for its encoded form. URLEncoder writes spaces as
                // '+', so every '+' in the URL is then rewritten to %20.
                String encodedUrl = av.replace(fileName, encodedFileName).replace("+", "%20");
                // The same drawable serves as both the loading and the failure placeholder, and it
                // is configured before display so that this request uses it.
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_subject_image);
                bitmapUtils.configDefaultLoadingImage(R.drawable.bg_subject_image);
                bitmapUtils.display(iv_avatar, encodedUrl);
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, no image is requested, but the name and title are still set
                // below.
                e.printStackTrace();
            }

            tv_teacher_name.setText(teacher.getTeacher_name());
            tv_total_course.setText(teacher.getDuty_title_short());
        } else {
            iv.setVisibility(View.INVISIBLE);
            iv_avatar.setVisibility(View.INVISIBLE);
            tv_teacher_name.setVisibility(View.INVISIBLE);
            tv_total_course.setVisibility(View.INVISIBLE);
        }
    }
}
