/*
 * Shows each page of a MuPDF document as a list row. getView sizes the image to the popup width,
 * shows a progress bar and renders the page bitmap on an AsyncTask. The image view is tagged with
 * its position, so a render that finishes after the row was recycled for another page is
 * discarded.
 */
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

public class ListViewPdfAdapter extends BaseAdapter {

	private MuPDFCore core;
	private int widthPopup;
	private LayoutInflater mLayoutInflater;

	public ListViewPdfAdapter(LayoutInflater inflater, MuPDFCore pdfCore, int width) {
		mLayoutInflater = inflater;
		core=pdfCore;
		widthPopup=width;
	}

	@Override
	public int getCount() {
		// The row count is read from the core on every call, so it always matches the open
		// document.
		return core.countPages();
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	static class ViewHolder {
		@ViewInject(R.id.item)
		private FrameLayout item;
		@ViewInject(R.id.iv)
		private ImageView iv;
		@ViewInject(R.id.pb)
		private ProgressBar pb;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_vp_pdf, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		PointF p=core.getPageSize(position);
		int w=widthPopup-20;
		// The slot keeps the page's aspect ratio: a 600x800 page in a 420-wide popup gives w 400
		// and h 533.
		int h=(int)(p.y*w/p.x);
		//设置父布局
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(w, h);
		holder.iv.setLayoutParams(lp);
		//放入item序号
		holder.iv.setTag(position);
		//显示loading
		holder.pb.setVisibility(View.VISIBLE);
		holder.iv.setVisibility(View.INVISIBLE);
		//异步加载
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {//异步加载
				PointF p=core.getPageSize(position);
				// The bitmap is rendered from width minus 50, so it is 30 px narrower than the
				// slot while keeping the same aspect ratio.
				int w=widthPopup-50;
				int h=(int)(p.y*w/p.x);
				return core.drawPage1(position, w, h, 0, 0,
						w, h, 0);
			}

			@Override
			protected void onPostExecute(Bitmap result) {//加载完成
				// The tag holds the row's latest position; if the view was rebound meanwhile the
				// bitmap is dropped and the progress bar stays for the newer task.
				if((Integer)holder.iv.getTag()==position){
					holder.pb.setVisibility(View.GONE);
					holder.iv.setVisibility(View.VISIBLE);
					holder.iv.setImageBitmap(result);
				}
			}
		}.execute();
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
