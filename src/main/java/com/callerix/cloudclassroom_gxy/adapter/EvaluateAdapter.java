/*
 * Fills comment rows with the author's name, time, text, avatar and a star rating. Inflated rows
 * are reused through a view holder whose fields xUtils injects from annotations. The rating is the
 * comment's score rounded half up to a whole number, and refresh swaps the list and redraws.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Comment;
import com.callerix.cloudclassroom_gxy.tools.BitmapHelp;
import com.callerix.cloudclassroom_gxy.view.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.util.List;

/**
 * 评论Adapter
 *
 */
public class EvaluateAdapter extends BaseAdapter {

    private List<Comment> list;
    private LayoutInflater mInflater;
    private Context ctx;
    /**
     * Loader from BitmapHelp, used to fetch and show the avatar images.
     */
    private BitmapUtils bitmapUtils;

    public EvaluateAdapter(Context _ctx, List<Comment> data) {
        ctx = _ctx;
        list = data;
        mInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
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
        CourseListHolder holder;
        // A new row is inflated and injected only when there is nothing to reuse; recycled rows
        // carry their holder in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_evaluate, null);
            holder = new CourseListHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CourseListHolder) convertView.getTag();
        }
        Comment na = list.get(position);
        holder.tv_name.setText(na.getRealname());
        holder.tv_time.setText(na.getCreate_time());
        holder.tv_detail.setText(na
                .getComment());
        // Placeholders are set on every bind, so rows show the same image while loading and on
        // failure. The avatar path is appended to a fixed server base.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.nullpic);
        bitmapUtils.configDefaultLoadingImage(R.drawable.nullpic);
        bitmapUtils.display(holder.iv_head_portrait,
                "http://203.0.113.10:7007" + na.getAvatar());
        double mDouble = na.getScore();
        // Rounds half up to a whole star, so 3.5 gives 4 and 3.49 gives 3. BigDecimal(double)
        // takes the exact binary value, so a score stored just below .5 rounds down.
        BigDecimal mDecimal = new BigDecimal(mDouble);
        mDecimal = mDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        int mNum = mDecimal.intValue();
        holder.rb.setRating(mNum);
        return convertView;
    }

    private class CourseListHolder {
        @ViewInject(R.id.tv_time)
        TextView tv_time;
        @ViewInject(R.id.tv_name)
        TextView tv_name;
        @ViewInject(R.id.roundImage_two_border)
        CircularImage iv_head_portrait;
        @ViewInject(R.id.tv_detail)
        TextView tv_detail;
        @ViewInject(R.id.rb)
        RatingBar rb;
    }

    /**
     * Replaces the list by reference and redraws all rows.
     */
    public void refresh(List<Comment> data) {
        list = data;
        this.notifyDataSetChanged();
    }
}
