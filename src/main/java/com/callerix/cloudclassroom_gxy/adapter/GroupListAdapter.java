/*
 * Binds a list of GroupList entries to rows. Each row shows the group name, member count and an
 * introduction that starts at two lines and can be animated open and closed, plus a join or quit
 * button chosen by the entry's status. Tapping join or quit shows the shared dialog and starts a
 * background thread. That thread fetches the server time, adds a time-based MD5 signature to the
 * form body and posts the request. A result of 1 leads to setChange, which downloads the group
 * list to a file, parses it and calls setData with either every group or only status-1 groups,
 * depending on isAll.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.BlendBean;
import com.callerix.cloudclassroom_gxy.bean.GroupList;
import com.callerix.cloudclassroom_gxy.tools.MD5;
import com.callerix.cloudclassroom_gxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_gxy.tools.Parse;
import com.callerix.cloudclassroom_gxy.tools.StringUtils;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.ui.GroupActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.ArrayList;

public class GroupListAdapter extends BaseAdapter {
	private GroupActivity ctx;
	private ArrayList<GroupList> data,data1;
	private Dialog dialog;
	/**
	 * When false, a reload in setChange keeps only groups whose status is 1.
	 */
	private boolean isAll;
	private NetWorkUtil netWorkUtil;
	
	private Parse parse;
	
	/**
	 * The dialog is supplied by the caller; the adapter only shows it before a join or quit and
	 * dismisses it in the network callbacks.
	 */
	public GroupListAdapter(GroupActivity ctx,ArrayList<GroupList> data,Dialog dialog,boolean isAll){
		this.ctx=ctx;
		this.data=data;
		this.dialog=dialog;
		this.isAll = isAll;
		netWorkUtil=NetWorkUtil.getInstance(ctx);
		parse = new Parse(ctx);
	}
	
	/**
	 * Replaces the list reference and the filter flag, then redraws; setChange calls this after
	 * each reload.
	 */
	public void setData(ArrayList<GroupList> data,boolean isAll) {
		this.data = data;
		this.isAll = isAll;
		notifyDataSetChanged();
	}

	@Override  
	public int getCount() {
		// A null list is treated as empty instead of failing.
		if(data!=null){
			return data.size();
		}
		return 0;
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
		ViewHolder viewHolder;
		View view;
		if(convertView==null){
			viewHolder = new ViewHolder();
			view=LayoutInflater.from(ctx).inflate(R.layout.grouplist_item, null);
			viewHolder.groupName = (TextView) view.findViewById(R.id.group_name);
			viewHolder.groupCount = (TextView) view.findViewById(R.id.group_count);
			viewHolder.groupIntro = (TextView) view.findViewById(R.id.group_intro);
			viewHolder.quit_image = (ImageView) view.findViewById(R.id.quit_image);
			viewHolder.expandView = view.findViewById(R.id.expand_view);
			view.setTag(viewHolder);
		}else{
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		
		final GroupList list = data.get(position);
		viewHolder.groupName.setText(list.getGroup_name());
		viewHolder.groupCount.setText(list.getUser_count()+"人");
		viewHolder.groupIntro.setText(list.getIntroduction());
		
		// Resets the introduction to the collapsed height on every bind, so a recycled row never
		// keeps the expanded height of an earlier item; with a 30 px line height and two lines the
		// height becomes 60.
		viewHolder.groupIntro.setHeight(viewHolder.groupIntro.getLineHeight() * maxDescripLine);
		final ViewHolder holder = viewHolder;
		// Line count is only known after layout, so check it afterwards
		Handler handler = new Handler();  
		handler.post(new Runnable() { 
			@Override
			public void run() {
				holder.expandView.setVisibility(holder.groupIntro.getLineCount() > maxDescripLine ? View.VISIBLE : View.GONE);
			}
		});
		viewHolder.expandView.setOnClickListener(new OnClickListener() {
            // The flag belongs to this listener instance, and a new listener is made on each bind,
            // so a recycled row starts collapsed again, matching the height reset above.
            boolean isExpand;
            @Override
            public void onClick(View v) {
               isExpand=!isExpand;
               holder.groupIntro.clearAnimation();
               // Starting from the current height lets a tap during a running animation continue
               // from wherever the view is now.
               final int startValue = holder.groupIntro.getHeight();
               final int endValue;
               RotateAnimation ra ;    
               if(isExpand){
            	   // Expanded height covers every line: 5 lines of 30 px give 150, so from a
            	   // collapsed 60 the distance below is 90.
            	   endValue = holder.groupIntro.getLineCount() * holder.groupIntro.getLineHeight();
            	   ra = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	               ra.setDuration(350);
	               ra.setFillAfter(true);
	               holder.expandView.setBackgroundResource(R.drawable.btn_group_close);
               }else{
            	   endValue = maxDescripLine * holder.groupIntro.getLineHeight();
            	   ra = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	               ra.setDuration(350);
	               ra.setFillAfter(true);
	               holder.expandView.setBackgroundResource(R.drawable.btn_group_open);
               }
               final int distanceValue = endValue - startValue; 
               // Interpolates the TextView height each frame: with start 60 and distance 90,
               // interpolatedTime 0.5 sets 105 and 1.0 sets 150.
               Animation animation = new Animation() {
                   @Override
                   protected void applyTransformation(float interpolatedTime, Transformation t) {
                       final int transValue = (int) (startValue + distanceValue * interpolatedTime);
                       holder.groupIntro.setHeight(transValue);      
                   }
               };
               animation.setDuration(350);
               holder.groupIntro.startAnimation(animation);
            }
        });  
		
		// Status 0 gets the add button wired to getJoinJson; any other status gets the exit button
		// wired to getQuitJson.
		if(data.get(position).getStatus()==0){
			viewHolder.quit_image.setImageResource(R.drawable.btn_group_add);
			viewHolder.quit_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is shown only when a network is available; otherwise a toast
					// appears and no request is sent.
					if(netWorkUtil.isNetworkAvailable()){
						dialog.show();
						getJoinJson(ctx.user_id, list.getId()+"");
					}else{
						UIs.showToast(ctx, "服务器连接失败", Toast.LENGTH_SHORT);
					}
				}
			});
		}else{
			viewHolder.quit_image.setImageResource(R.drawable.btn_group_exit);
			viewHolder.quit_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(netWorkUtil.isNetworkAvailable()){
						dialog.show();
						getQuitJson(ctx.user_id, list.getId()+"");
					}else{
						UIs.showToast(ctx, "服务器连接失败", Toast.LENGTH_SHORT);
					}
				}
			});
		}
		
		// The lowest bit of the position alternates the background: even rows white, odd rows
		// gray1.
		view.setBackgroundResource((position&1)==0?R.color.white:R.color.gray1);
		return view;
	}
	
	/**
	 * Collapsed introduction height in lines; it is used both for the initial height and for
	 * deciding whether the expand control is shown.
	 */
	int maxDescripLine = 2;

	class ViewHolder {
		TextView groupName;
		TextView groupCount;
		TextView groupIntro;
		ImageView quit_image;
		View expandView;
	}

	/**
	 * Runs on a new thread because the server-time request uses the blocking sendSync; the join
	 * itself is posted with the asynchronous send.
	 */
	protected void getJoinJson(final String user_id, final String group_id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final RequestParams params=new RequestParams();
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("group_id", group_id);
				// Sign the request with the server time
				try {
					ResponseStream responseStream=NetWorkUtil
							.getInstance(MyApplication.getContext())
							.getHttp()
							.sendSync(
									HttpMethod.POST,
									"http://203.0.113.10:7007/device/system_time.do");
					// If the time request is not a 200 response with a JSON body, the stream is
					// closed and the join is posted without a signature; a thrown exception is
					// printed and the post still goes ahead.
					if (responseStream.getStatusCode() == 200
							&& StringUtils.isJson(responseStream.readString())) {
						BlendBean blend = new Gson().fromJson(
								responseStream.readString(), BlendBean.class);
						// The signature is the server time, a dot, then the MD5 of the user id,
						// uuid and that same time concatenated; for time T it reads "T." followed
						// by MD5(user_id + uuid + T).
						params.addBodyParameter("signature", blend.system_time
								+ "."
								+ MD5.toMd5(MyApplication.getUser_id()
										+ MyApplication.getUuid()
										+ blend.system_time));
					} else {
						responseStream.close();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				netWorkUtil.getHttp().send(HttpMethod.POST, "http://203.0.113.10:7007/device/group!join.do"
						, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The body is parsed as an integer, and 1 means success; setChange then
						// reloads the list and dismisses the dialog when its download finishes.
						if(Integer.parseInt(responseInfo.result)==1){
							setChange();
						}else{
							dialog.dismiss();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						UIs.showToast(ctx, "服务器连接失败", Toast.LENGTH_SHORT);
					}
				});
			}
		}).start();
	}

	/**
	 * Same signed flow as getJoinJson, but a success also calls ctx.DownLoadJson, a non-1 result
	 * also shows the failure toast, and onFailure only dismisses the dialog.
	 */
	protected void getQuitJson(final String user_id, final String group_id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final RequestParams params=new RequestParams();
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("group_id", group_id);
				// Sign the request with the server time
				try {
					ResponseStream responseStream=NetWorkUtil
							.getInstance(MyApplication.getContext())
							.getHttp()
							.sendSync(
									HttpMethod.POST,
									"http://203.0.113.10:7007/device/system_time.do");
					if (responseStream.getStatusCode() == 200
							&& StringUtils.isJson(responseStream.readString())) {
						BlendBean blend = new Gson().fromJson(
								responseStream.readString(), BlendBean.class);
						params.addBodyParameter("signature", blend.system_time
								+ "."
								+ MD5.toMd5(MyApplication.getUser_id()
										+ MyApplication.getUuid()
										+ blend.system_time));
					} else {
						responseStream.close();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				netWorkUtil.getHttp().send(HttpMethod.POST, "http://203.0.113.10:7007/device/group!quit.do"
						, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if(Integer.parseInt(responseInfo.result)==1){
							setChange();
							ctx.DownLoadJson();
						}else{
							dialog.dismiss();
							UIs.showToast(ctx, "服务器连接失败", Toast.LENGTH_SHORT);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
					}
				});
			}
		}).start();
	}

	/**
	 * Downloads the user's group list into group.json under the user JSON directory, signed the
	 * same way as join and quit, then rebuilds the adapter data.
	 */
	public void setChange() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String path = MyApplication.getUserJsonDir() + "/group.json";
				final RequestParams params = new RequestParams();
				params.addBodyParameter("user_id", ctx.user_id);
				// Sign the request with the server time
				try {
					ResponseStream responseStream=NetWorkUtil
							.getInstance(MyApplication.getContext())
							.getHttp()
							.sendSync(
									HttpMethod.POST,
									"http://203.0.113.10:7007/device/system_time.do");
					if (responseStream.getStatusCode() == 200
							&& StringUtils.isJson(responseStream.readString())) {
						BlendBean blend = new Gson().fromJson(
								responseStream.readString(), BlendBean.class);
						params.addBodyParameter("signature", blend.system_time
								+ "."
								+ MD5.toMd5(MyApplication.getUser_id()
										+ MyApplication.getUuid()
										+ blend.system_time));
					} else {
						responseStream.close();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				netWorkUtil.getHttp().download(HttpMethod.POST, "http://203.0.113.10:7007/device/group!list.do"
					, path, params,true,new RequestCallBack<File>() {
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							dialog.dismiss();
							// Builds a second list holding only status-1 groups, and isAll picks
							// which list is shown: groups with statuses 0, 1, 1 show all three
							// when isAll is true and two otherwise.
							ArrayList<GroupList> list = parse.getGroup(path);
							ArrayList<GroupList> list1 = new ArrayList<GroupList>();
							for(int i = 0;i<list.size();i++){
								if(list.get(i).getStatus()==1){
									list1.add(list.get(i));
								}
							}
							if(!isAll){
								setData(list1,isAll);
							}else{
								setData(list, isAll);
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							dialog.dismiss();
						}
					});
			}
		}).start();
	};
}
