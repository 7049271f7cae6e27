/*
 * Shows one rendered PDF page per ViewPager page, with the page count taken from MuPDFCore. Every
 * page is drawn at the screen height and at a width scaled from the first page's aspect ratio.
 * instantiateItem adds the view at once with its progress bar, renders the bitmap on an AsyncTask,
 * then hides the bar and shows the image. A tap calls back into
 * StudyCourseActivity.showController.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ui.StudyCourseActivity;
import com.callerix.pdf.MuPDFCore;

/**
 * PDF页面ViewPager
 */
public class ViewPagerPdfAdapter extends PagerAdapter {
    
    private LayoutInflater mInflater;
    
    private MuPDFCore core;
    
    private int height = 0;
    
    private int width = 0;
    
    private StudyCourseActivity ctx;
    
    public ViewPagerPdfAdapter(StudyCourseActivity context, LayoutInflater mInflater, MuPDFCore core) {
        this.mInflater = mInflater;
        this.ctx = context;
        this.core = core;
        height = MyApplication.getHeight();
        PointF size = core.getPageSize(0);
        // Uses page 0's ratio for all pages: a 600 by 800 page on a 1280-pixel height gives 600 *
        // 1280 / 800 = 960.
        width = (int) (size.x * height / size.y);
    }
    
    @Override
    public int getCount() {
        return core.countPages();
    }
    
    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem returns the view itself, so it can be removed directly.
        View view = (View) object;
        container.removeView(view);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        
        final View view = mInflater.inflate(R.layout.item_vp_pdf, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv);
        final ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
        
        // Inflated without a parent, so the size is set explicitly.
        iv.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        
        new AsyncTask<Void, Void, Bitmap>() {
            
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Runs off the main thread; position selects the page that is rendered at width by
                // height.
                return core.drawPage1(position, width, height, 0, 0, width, height, 0);
                
            }
            
            @Override
            protected void onPostExecute(android.graphics.Bitmap result) {
                // Runs on the main thread, so view changes are allowed here.
                pb.setVisibility(View.GONE);
                iv.setImageBitmap(result);
            }
        }.execute();
        
        container.addView(view);
        
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ctx.showController();
            }
        });
        
        return view;
    }
    
}
