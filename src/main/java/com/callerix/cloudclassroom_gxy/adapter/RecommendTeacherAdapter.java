/*
 * Shows teacher cards, each with an avatar, a name and a short duty title. With type 1 the list is
 * capped at nine, and the first cell of each three-wide row gets a badge chosen by matching the
 * teacher type against three string resources. A null entry keeps its cell but hides every view in
 * it. Before loading, the file name part of the avatar URL is URL-encoded so names with spaces or
 * non-ASCII characters load.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

/**
 * 名师列表
 * 
 */
public class RecommendTeacherAdapter extends BaseAdapter {

	private Context ctx;
	private List<Teacher> mList;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	/**
	 * 1 means the capped grid with type badges; with other values the full list is shown and the
	 * badge view's visibility is never set by this adapter.
	 */
	private int type; 

	public RecommendTeacherAdapter(Context ctx, List<Teacher> mList, int type) {
		this.ctx = ctx;
		this.mList = mList;
		this.type = type;
		mInflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = BitmapHelp.getBitmapUtils(ctx);//获取Bitmaputils
	}

	@Override
	public int getCount() {
		if (mList != null) {
			// Only type 1 is capped at nine; every other type returns the full size.
			if (type == 1 && mList.size() > 9) {
				return 9;
			} else {
				return mList.size();
			}
		} else {
			return 0;
		}
	}
	

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.teacher_item, null);
			holder = new ViewHolder();
			holder.iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
			holder.tv_teacher_name = (TextView) view.findViewById(R.id.tv_teacher_name);
			holder.tv_total_course = (TextView) view.findViewById(R.id.tv_total_course);
			holder.iv = (ImageView) view.findViewById(R.id.iv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		Teacher teacher = mList.get(position);
		
		int width = MyApplication.getWidth() / 3 - 10;//适配
		// Same three-column width as the category grid; the height is 4:3 of width minus 24, e.g.
		// screen 1080 gives 350 wide and (326*4)/3 = 434 high.
		int height = (width - 24) * 4 / 3;
		holder.iv_avatar.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		
		// Null entries stay in the list as blank cells, so the remaining cells keep their grid
		// positions.
		if (teacher != null) {
			holder.iv_avatar.setVisibility(View.VISIBLE);
			holder.tv_teacher_name.setVisibility(View.VISIBLE);
			holder.tv_total_course.setVisibility(View.VISIBLE);
			//使用异步加载图片
			String logo = "http://203.0.113.1:7007" + teacher.getAvatar();
			try {
				// URLEncoder writes spaces as "+", which the second replace turns into %20, e.g.
				// "a b.jpg" becomes "a+b.jpg" and then "a%20b.jpg". Both replace calls act on
				// every match in the whole URL, not only the file name.
				String fileName = FileUtil.getFileName(logo); // 带扩展名的文件名
				String enFileName = URLEncoder.encode(fileName, "UTF-8"); // 对带扩展名的文件名进行编码
				String finalUrl = logo.replace(fileName, enFileName).replace("+", "%20"); // 将编码后的文件名替换回去
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_subject_image);//加载失败显示图片
				bitmapUtils.configDefaultLoadingImage(R.drawable.bg_subject_image);//当bitmap未加载成功的时候显示图片
				bitmapUtils.display(holder.iv_avatar, finalUrl);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			
			if (type == 1) {
				
				// 每行第一项显示讲师类型标识
				if (position == 0 || position == 3 || position == 6) {
					
					// Positions 0, 3 and 6 start the three rows allowed by the nine-item cap.
					holder.iv.setVisibility(View.VISIBLE);
					
					// The type is compared with localized string resources, so it must be
					// non-null; a type matching none of the three sets no new image, and a
					// recycled badge keeps its old one.
					if (teacher.getTeacher_type().equals(ctx.getResources().getString(R.string.nosocomial))) {
						
						holder.iv.setImageResource(R.drawable.btn_yuannei);
						
					} else if (teacher.getTeacher_type().equals(ctx.getResources().getString(R.string.lobby))) {
						
						holder.iv.setImageResource(R.drawable.btn_yuanwai);
						
					} else if (teacher.getTeacher_type().equals(ctx.getResources().getString(R.string.abroad))) {
						
						holder.iv.setImageResource(R.drawable.btn_yuanguoji);
					}
					
				} else {
					
					// INVISIBLE rather than GONE, so the badge keeps its space and the cells in a
					// row stay aligned.
					holder.iv.setVisibility(View.INVISIBLE);
					
				}
				
			}
			
			holder.tv_teacher_name.setText(teacher.getTeacher_name());
			holder.tv_total_course.setText(teacher.getDuty_title_short());
			
		} else {
			// A null entry hides its views but keeps the cell's size.
			holder.iv.setVisibility(View.INVISIBLE);
			holder.iv_avatar.setVisibility(View.INVISIBLE);
			holder.tv_teacher_name.setVisibility(View.INVISIBLE);
			holder.tv_total_course.setVisibility(View.INVISIBLE);
			
		}
		
		
		return view;
	}
	

	/**
	 * A null list is allowed because getCount returns 0 for it.
	 */
	public void setList(List<Teacher> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView iv_avatar;
		ImageView iv;
		TextView tv_teacher_name;
		TextView tv_total_course;
	}
	
}
