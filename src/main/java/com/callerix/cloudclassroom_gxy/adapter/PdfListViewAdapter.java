/*
 * Shows each page of a MuPDF document as one list row. The page is rendered to a bitmap on a
 * background task at the width of the given parent view, and its height is scaled to keep the
 * page's aspect ratio. Each row shows a progress bar until its bitmap arrives. The shared loading
 * layout passed in is hidden once any page finishes. The ImageView's position tag keeps a late
 * result from landing in a row that has since been recycled for another page.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.pdf.MuPDFCore;

//PdfListView的适配器
public class PdfListViewAdapter extends BaseAdapter {

    private MuPDFCore core;
    /**
     * Its width sets the render width, and it is read inside the background task, so refresh must
     * be called with a laid-out view when the width changes.
     */
    private View parentView;
    private Context mContext;

    public class ViewHolder {
        public ImageView iv;
        public ProgressBar pb;
    }

    private LinearLayout loading;

    public PdfListViewAdapter(MuPDFCore core, View parent, Context context, LinearLayout loading1) {
        this.core = core;
        this.parentView = parent;
        this.mContext = context;
        this.loading = loading1;
    }

    /**
     * Holds only the most recently started render task; tasks for earlier rows keep running on
     * their own.
     */
    private AsyncTask<Void, Void, Bitmap> mDrawEntire;

    @Override
    public int getCount() {
        // One row per PDF page, asked of the core each time the list measures itself.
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

    /**
     * Replaces the view whose width drives rendering and redraws all rows, which starts a new
     * render for every visible page.
     */
    public void refresh(View parent) {
        this.parentView = parent;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_pdf, parent, false);
            holder.iv = (ImageView) view.findViewById(R.id.iv_pdf);
            holder.pb = (ProgressBar) view.findViewById(R.id.pb);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Tags the image with the position it now shows, and resets the row to its spinner state
        // because a recycled view may still display another page.
        holder.iv.setTag(position);
        holder.pb.setVisibility(View.VISIBLE);
        holder.iv.setVisibility(View.GONE);

        final ViewHolder holder1 = holder;
        //按父视图宽度渲染pdf页面
        mDrawEntire = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... arg0) {
                PointF pageSize = core.getPageSize(position);
                int pageWidth = (int) pageSize.x;
                int pageHeight = (int) pageSize.y;
                int parentWidth = parentView.getWidth();
                // Multiplies before dividing to keep integer precision: a 600 by 800 page in a
                // 1080 wide parent becomes 800 * 1080 / 600 = 1440 pixels high.
                pageHeight = pageHeight * parentWidth / pageWidth;
                Log.e("tag", parentWidth + "*" + pageHeight);
                return core.drawPage1(position, parentWidth, pageHeight, 0, 0, parentWidth, pageHeight, 0L);
            }

            @Override
            protected void onPostExecute(Bitmap bmp) {
                loading.setVisibility(View.GONE);
                // If the row was rebound to another page while rendering, its tag no longer
                // matches and this bitmap is dropped. The shared loading layout is hidden either
                // way.
                if (((Integer) holder1.iv.getTag()) == position) {
                    holder1.pb.setVisibility(View.GONE);
                    holder1.iv.setVisibility(View.VISIBLE);
                    holder1.iv.setImageBitmap(bmp);
                }
            }
        };
        mDrawEntire.execute();
        return view;
    }

}
