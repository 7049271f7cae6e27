/*
 * Lists group users by avatar and real name, opens a detail screen for the tapped user, and
 * filters by name. The filter is built once, over the list held when getFilter is first called.
 * Its results replace data, and getCount, getView and the click handler all read data. setData
 * later replaces data but not the list the filter searches.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.GroupUser;
import com.callerix.cloudclassroom_gxy.tools.BitmapHelp;
import com.callerix.cloudclassroom_gxy.ui.PersonDetailActivity;
import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户列表的adapter
 */
public class UserAdapter extends BaseAdapter {
	private BitmapUtils bitmapUtils;
	private PersonFilter filter;
	private Context ctx;
	private ArrayList<GroupUser> data;
	
	public UserAdapter(Context context,ArrayList<GroupUser> alldata){
		this.ctx=context;
		this.data=alldata;
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		// Placeholders are configured once here instead of on every bind.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.person_null);//加载失败显示图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.person_null);//当bitmap未加载成功的时候显示图片
	}
	
	public void setData(ArrayList<GroupUser> data){
		this.data=data;
		notifyDataSetChanged();
	}

	/**
	 * Created lazily and kept; it captures the current data as its source, so later setData calls
	 * do not change what it filters.
	 */
	public Filter getFilter() {
		if(filter==null){
			filter=new PersonFilter(data);
		}
		return filter;
	}
	
	@Override
	public int getCount() {
		if(data!=null){
			return data.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder;
		//设置listview的优化 
		if (convertView == null) {  
			holder = new ViewHolder1();  
			convertView = LayoutInflater.from(ctx).inflate(  
					R.layout.person_item, null);  
			holder.image = (ImageView) convertView.findViewById(R.id.iv_bg);  
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);  
			convertView.setTag(holder);
		} else {   
			holder = (ViewHolder1) convertView.getTag();  
		}  
		GroupUser groupUser=data.get(position);
		holder.name.setText(groupUser.getRealname());
		// The avatar path is appended as-is to the fixed server base.
		bitmapUtils.display(holder.image, "http://203.0.113.1:7007"+groupUser.getAvatar());
		//进行跳转
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// data.get(position) is read at click time, so after a filter the tap opens
				// whatever user is now at that position; the listener is reset on each bind to
				// follow the row's current position.
				Intent intent =new Intent(ctx,PersonDetailActivity.class);
				//通过Bundle传递
		        Bundle bundle=new Bundle();
		        // The receiving activity must read the user back under the key "Serializable"; the
		        // cast requires GroupUser to implement Serializable.
		        bundle.putSerializable("Serializable", (Serializable) data.get(position));
		        //先将这个Bundle放到Intent中,然后启动Activity进行页面跳转
		        intent.putExtras(bundle);
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class ViewHolder1{
		ImageView image;
		TextView name;
	}
			
	 /**
	  * Searches the list captured at construction, never the filtered data, so narrowing a query
	  * again starts from the full list.
	  */
	 private class PersonFilter extends Filter{
		 private ArrayList<GroupUser> original;
		 public PersonFilter(ArrayList<GroupUser> data){
			 this.original=data;
		 }
		 
		 /**
		  * Runs on a background thread. A null or empty query returns the original list, and
		  * otherwise it keeps users whose upper-cased real name contains the upper-cased query,
		  * e.g. "ab" matches "xAby". A null real name would throw.
		  */
		 @Override
		 protected FilterResults performFiltering(CharSequence zimu) {
			 FilterResults result=new FilterResults();
				if(zimu==null||zimu.length()==0){
					result.values=original;
					result.count=original.size();
				}else{
					 ArrayList<GroupUser> strings = new ArrayList<GroupUser>();
					for(GroupUser g: original){
						if(g.getRealname().toUpperCase().contains(zimu.toString().toUpperCase())){
							strings.add(g);
						}
					}
					result.values=strings;
					result.count =strings.size();
				}
			 return result;
		 }
		 /**
		  * Runs on the UI thread; for an empty query data becomes the filter's original list
		  * object itself, not a copy.
		  */
		 @Override
		 protected void publishResults(CharSequence zimu, FilterResults result) {
			  //取到过滤后的数据
			 data=(ArrayList<GroupUser>) result.values;
			 //更新适配器
			 notifyDataSetChanged();
		 }
		 
	 }
     
     
    
}
