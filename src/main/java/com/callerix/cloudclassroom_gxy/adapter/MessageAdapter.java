/*
 * Lists notices with their content flattened to one line, their creation time and a dot shown
 * while the local database reports the notice unread. refreshList swaps in a new list and redraws,
 * and rows alternate white and gray backgrounds.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Notice;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private Context ctx;
	private List<Notice> list;
	private LayoutInflater mInflater;
	private MyDbHelper dbUtil;

	public MessageAdapter(Context context, List<Notice> List) {
		this.ctx = context;
		this.list = List;
		dbUtil=MyDbHelper.getInstance(ctx);
		// 得到一个LayoutInfalter对象用来导入布局
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// The list is used directly, so it must be non-null here and after every refreshList.
		return this.list.size();
	}

	public Object getItem(int position) {
		return this.list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MessageHolder holder;
		if (convertView == null) {
			// 由于我们只需要将XML转化为View，并不涉及到具体的布局，所以第二个参数通常设置为null
			convertView = mInflater.inflate(R.layout.message_item, null);
			holder = new MessageHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}
		Notice s = list.get(position);
		// Carriage returns and line feeds are removed and the result trimmed, so a multi-line
		// notice fits on one row.
		holder.tv_name.setText(s.getContent().replaceAll("\r", "").replaceAll("\n", "").trim());
		holder.tv_time.setText(s.getCreate_time());
		// Read state is queried from the database on every bind, so marking a notice read there
		// shows on the next redraw; 0 shows the dot, and any other value hides it while keeping
		// its space.
		if(dbUtil.getIsRead(s.getId())==0){
			holder.iv.setVisibility(View.VISIBLE);
		}else{
			holder.iv.setVisibility(View.INVISIBLE);
		}
		
		convertView.setBackgroundResource((position&1)==0?R.color.white:R.color.gray);
		
		return convertView;
	}
	public void refreshList(List<Notice> list){
		this.list=list;
		notifyDataSetChanged();
	}
	
	private class MessageHolder {
		@ViewInject(R.id.tv_notificationName)
		TextView tv_name;
		@ViewInject(R.id.tv_notificationTime)
		TextView tv_time;
		@ViewInject(R.id.iv_notificationDot)
		ImageView iv;
	}

}
