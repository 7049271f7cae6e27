package com.callerix.cloudclassroom_gxy.adapter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.pdf.MuPDFCore;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * The pages of a PDF, one row each, as wide as the parent view; each page is drawn in the
 * background while a progress bar shows.
 */
public class RePdfAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private MuPDFCore core;
    private View parentView;

    public RePdfAdapter(LayoutInflater mLayoutInflater, MuPDFCore core, View parentView) {
        this.mLayoutInflater = mLayoutInflater;
        this.core = core;
        this.parentView = parentView;
    }

    @Override
    public int getCount() {
        return core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_vp_pdf, null);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PointF pageSize = core.getPageSize(position);
        final int width = parentView.getWidth();
        final int height = (int) ((width * pageSize.y) / pageSize.x);
        holder.iv.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        holder.iv.setTag(position);
        holder.pb.setVisibility(View.VISIBLE);
        holder.iv.setVisibility(View.INVISIBLE);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... arg0) {
                return core.drawPage1(position, width, height, 0, 0, width, height, 0L);
            }

            protected void onPostExecute(Bitmap result) {
                if ((Integer) holder.iv.getTag() == position) {
                    holder.pb.setVisibility(View.GONE);
                    holder.iv.setVisibility(View.VISIBLE);
                    holder.iv.setImageBitmap(result);
                }
            }
        }.execute();

        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.item)
        private FrameLayout item;
        @ViewInject(R.id.iv)
        private ImageView iv;
        @ViewInject(R.id.pb)
        private ProgressBar pb;
    }
}
