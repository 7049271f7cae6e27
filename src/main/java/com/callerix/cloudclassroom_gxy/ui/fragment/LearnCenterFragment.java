/*
 * Learning-centre menu in which each row opens another screen. Three rows share CourseListActivity
 * and are told apart by an integer "type" extra, while ViewUtils.inject binds the views and routes
 * clicks on the listed ids to onclick.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ui.CourseListActivity;
import com.callerix.cloudclassroom_gxy.ui.DownloadManagerActivity;
import com.callerix.cloudclassroom_gxy.ui.StudyFilesActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LearnCenterFragment extends BaseFragment {

	
	@ViewInject(R.id.rl_bixiu)
	RelativeLayout rl_bixiu;
	
	
	@ViewInject(R.id.rl_xuanxiu)
	RelativeLayout rl_xuanxiu;
	
	
	@ViewInject(R.id.rl_yiwancheng)
	RelativeLayout rl_yiwancheng;
	
	@ViewInject(R.id.rl_xiazai)
	RelativeLayout rl_xiazai;
	
	@ViewInject(R.id.cancel_xiazai)
	ImageView cancel_xiazai;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		
		View view = inflater.inflate(R.layout.fragment_learncenter, null);
		// Binds the @ViewInject fields and registers onclick for the ids in its @OnClick
		// annotation; the fields stay null until this call.
		ViewUtils.inject(this,view);
		
		return view;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the cancel icon is hidden again each time the screen returns.
		cancel_xiazai.setVisibility(View.GONE);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@OnClick(value={ R.id.rl_bixiu , R.id.rl_studyfiles , R.id.rl_xiazai ,R.id.rl_xuanxiu , R.id.rl_yiwancheng, 2131230797 })
	public void onclick(View view){
		
		
		Intent intent;
		// Ids listed in @OnClick that have no matching case fall through the switch and do
		// nothing.
		switch(view.getId()) {
		case R.id.rl_studyfiles:
			
			intent=new Intent(ctx,StudyFilesActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_bixiu: // 必修课程
			intent = new Intent(ctx, CourseListActivity.class);
			// Only the type 1 list also receives a "name" extra, read from the string resources.
			intent.putExtra("type", 1);
			intent.putExtra("name", this.getResources().getString(R.string.bixiu));
			startActivity(intent);
			break;
		case R.id.rl_xuanxiu: // 选修课程
			intent = new Intent(ctx, CourseListActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.rl_yiwancheng: //已完成课程
			intent = new Intent(ctx, CourseListActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		case R.id.rl_xiazai://下载列表
			intent=new Intent(ctx,DownloadManagerActivity.class);
			startActivity(intent);
			break;
		}
	
	}
}
