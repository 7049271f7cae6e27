/*
 * Shows a group's photo album in a pull-to-refresh grid, keeps it in step with the server through
 * a local database, and uploads photos that the user takes with the camera or picks from an album
 * screen. downloadNewPhoto posts a paging id and count, saves the JSON reply to a file, and has
 * parse store new photos and return deleted ids. It then either reloads the first page from
 * dbHelper (type 1) or merges the reply into photos, the list the adapter shows (types 2 and 3).
 * Each successful sync also calls download, which fetches a second per-group file for
 * parse.getPhotosZanCount. Picked or captured images return through onActivityResult, are scaled
 * and passed to uploadPhoto, and a successful upload starts a merge sync. Network calls start on
 * new threads, and their callbacks change photos and the adapter.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.PhotoAdapter;
import com.callerix.cloudclassroom_gxy.bean.MyPhotoComparator;
import com.callerix.cloudclassroom_gxy.bean.Photo;
import com.callerix.cloudclassroom_gxy.tools.ImageScal;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoActivity extends BaseActivity implements View.OnClickListener{
	private GridView mGridView;
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell camera results
	 * from album results.
	 */
	public static final int SELECT_PIC_BY_TAKE_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private View top_view;
	private SelectPicPopupWindow menuWindow;
	private PullToRefreshGridView mPullToRefreshGridView;
	private List<Photo> photos = new ArrayList<Photo>();
	private PhotoAdapter photoAdapter;
	/**
	 * Loaded from dbHelper.getMacPhotoId in onCreate and reloaded after each successful upload;
	 * onCreate and onRestart send it for the type 1 sync.
	 */
	private int paramsId;//请求相册的参数标示，也就是分页标示
	/**
	 * Serves both as the number of photos asked from the server and as the step by which more
	 * local rows are shown.
	 */
	private int count = 20;//分页下载图片数量
	private String relation_id;//群组标示
	private List<String> list = new ArrayList<String>();
	private ArrayList<String> listPhoto;
	private ProgressDialog m_Dialog;
	public Activity activity;
	/**
	 * Fixed capture path, so each new camera photo overwrites the previous one.
	 */
	private String fileName = MyApplication.getImgDir()+"/pic_take.jpg";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		relation_id = getIntent().getStringExtra("uuid");
		findView();
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		//为弹出窗口实现监听类
		menuWindow.setOnDismissListener(new poponDismissListener());
		// With a network the type 1 sync refreshes the database and then shows its first count
		// rows; offline the cached rows are shown at once.
		paramsId = dbHelper.getMacPhotoId(relation_id);
		if(netWorkUtil.isNetworkAvailable()){
			downloadNewPhoto(paramsId, 1);
		}else {
			photos = dbHelper.getPhotos(count,relation_id);
			photoAdapter.setPhoto(photos);
			mPullToRefreshGridView.onRefreshComplete();
		}
	}
	
	//绘制控件
	private void findView() {
		TextView tv_titleText = (TextView) findViewById(R.id.tv_title);
		ImageView ivback = (ImageView) findViewById(R.id.iv_back);
		ImageView ivgroup = (ImageView) findViewById(R.id.iv_group);
		top_view = findViewById(R.id.top_view);
		ivgroup.setImageResource(R.drawable.button_camera);
		ivgroup.setVisibility(View.VISIBLE);
		ivgroup.setOnClickListener(this);
		ivback.setOnClickListener(this);
		tv_titleText.setText(getIntent().getStringExtra("name"));
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_photo);
		mGridView = mPullToRefreshGridView.getRefreshableView();
		// BOTH enables pull-down, which syncs newer photos, and pull-up, which shows more local
		// rows or older server photos.
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Type 2 makes the reply merge into the shown list rather than replace it.
				downloadNewPhoto( dbHelper.getMacPhotoId(relation_id),2);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Local rows are used first, e.g. 20 shown and 45 stored loads 40. Only once all
				// are shown does the server get asked for older photos, using the last shown id.
				// With no photo in the list there is no id to ask from, so the refresh just ends.
				if (photos.size()<dbHelper.getPhotoSize(relation_id)) {
				photos = dbHelper.getPhotos(photos.size()+count,relation_id);
				photoAdapter.setPhoto(photos);
				mPullToRefreshGridView.onRefreshComplete();
				}else if (photos.isEmpty()) {
					mPullToRefreshGridView.onRefreshComplete();
				}else {
					downloadNewPhoto(photos.get(photos.size()-1).getId(),3);
				}
			}
		});
		photoAdapter = new PhotoAdapter(this, photos);
		mGridView.setAdapter(photoAdapter);
		mPullToRefreshGridView.onRefreshComplete();
		//图片详情
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Besides the photo id, the whole shown list and the tapped index go to the detail
				// screen.
				Intent intent = new Intent(PhotoActivity.this, PhotoDetailActivity.class);
				intent.putExtra("id", photos.get(position).getId());
				intent.putExtra("position", position);
				intent.putExtra("listPhoto", (Serializable)photos);
				intent.putExtra("relation_id", relation_id);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Shows the loading dialog and posts the group id with a signature. The reply is saved to
	 * <relation_id>_photo_zancount.json in the user JSON directory, and on success parse reads it
	 * into dbHelper before the grid is redrawn. The dialog is dismissed on both success and
	 * failure.
	 */
	public void download() {
		dialog_loading.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("relation_id", ""+relation_id);
				final String target = MyApplication.getUserJsonDir() + "/"
						+relation_id+"_photo_zancount.json";
				params.addBodyParameter("signature", getSignature());
				
				netWorkUtil.getHttp().download(
						HttpRequest.HttpMethod.POST,
						"http://203.0.113.10:7007/device/photo!zancount.do",
						target, params, true, new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> arg0) {
								dialog_loading.dismiss();
								parse.getPhotosZanCount(target, dbHelper);
								photoAdapter.notifyDataSetChanged();
								mPullToRefreshGridView.onRefreshComplete();
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								dialog_loading.dismiss();
							}
						});
			}
		}).start();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK. The album screen returns the chosen paths as a string list
		// under "image".
		if (resultCode == -1 && requestCode == SELECT_PIC_BY_PICK_PHOTO) {
			if (data == null) {
				Toast.makeText(this, "选择图片文件出错!", Toast.LENGTH_LONG).show();
				return;
			}
			list = data.getStringArrayListExtra("image");
			if (list == null) {
				return;
			}
			
				// The dialog is cancelable; uploadPhoto's callbacks dismiss it.
				m_Dialog = ProgressDialog.show(PhotoActivity.this, "请等待...",
						"正在上传中...", true, true);
				listPhoto = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
						// Each chosen image goes through ImageScal.scal, and the path of the file
						// it returns is uploaded instead of the original.
						File file = ImageScal.scal(list.get(i), PhotoActivity.this);
						listPhoto.add(file.getAbsolutePath().toString());
				}
				uploadPhoto(listPhoto);
		} else if (resultCode == -1 && requestCode == SELECT_PIC_BY_TAKE_PHOTO && data == null) {
			File file = new File(fileName);
			if (file != null && file.exists()) {
				// The list is reset to hold only the capture path, so earlier album picks are not
				// uploaded again.
				list.removeAll(list);
				list = new ArrayList<String>();
				list.add(fileName);
				m_Dialog = ProgressDialog.show(PhotoActivity.this, "请等待...",
						"正在上传中...", true, true);
				listPhoto = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					File file2 = ImageScal.scal(list.get(i), PhotoActivity.this);
					listPhoto.add(file2.getAbsolutePath().toString());
				}
				uploadPhoto(listPhoto);
			}else {
				Toast.makeText(this, "请重新拍照上传!", Toast.LENGTH_LONG).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to the screen repeats the onCreate load, using paramsId as last set.
		if(netWorkUtil.isNetworkAvailable()){
			downloadNewPhoto(paramsId, 1);
		}else {
			photos = dbHelper.getPhotos(count,relation_id);
			photoAdapter.setPhoto(photos);
			mPullToRefreshGridView.onRefreshComplete();
		}
	}
	/**
	 * 上传照片
	 */
	public void uploadPhoto(final List<String> strList) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Files go in the multipart body as image0, image1, ... in list order, e.g. two
				// paths give image0 and image1; the title is sent empty.
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id", ""+user_id);
				params.addBodyParameter("relation_id", ""+relation_id);
				params.addBodyParameter("title", "");
				for (int i = 0; i < strList.size(); i++) {
					params.addBodyParameter("image"+i, new File(strList.get(i)));
				}
				params.addBodyParameter("signature", getSignature());
				netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,
						"http://203.0.113.10:7007/device/photo!upload.do",
						params,
	                new RequestCallBack<String>() {
	                    @Override
	                    public void onSuccess(ResponseInfo<String> responseInfo) {
	                    	String ss = responseInfo.result;
	                    	m_Dialog.dismiss();
	                    	// Only the literal reply "1" counts as success. paramsId is then read
	                    	// again from the database before a merge sync and a count refresh run.
	                    	if (ss.equals("1")) {
	                    		paramsId = dbHelper.getMacPhotoId(relation_id);
	                    		UIs.showToast(ctx, "上传成功", Toast.LENGTH_SHORT);
	                    		downloadNewPhoto(paramsId, 2);
	                    		download();
	                    	}else {
	                    		UIs.showToast(ctx, "上传失败", Toast.LENGTH_SHORT);
							}
	                    }
	                    
	                    @Override
	                    public void onFailure(HttpException error, String msg) {
	                    	m_Dialog.dismiss();
	                    }
	                });
			} 
		}).start();
	}
	
	/**
	 * 下载图片
	 */
	public void downloadNewPhoto(final int paramsId,final int type){
		// type 1 replaces the shown list with the first page from the database, type 2 merges in
		// newer photos, and type 3, used by pull-up, merges in older ones.
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("id", ""+paramsId);
				params.addBodyParameter("count", ""+count);
				// The server's type parameter is 1 only for pull-up (type 3); both other cases
				// send 2.
				if (type==3) {
					params.addBodyParameter("type", ""+1);
				}else {
					params.addBodyParameter("type", ""+2);
				}
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("relation_id", ""+relation_id);
				final String target =  MyApplication.getUserJsonDir()+"/"+relation_id+"_photo"+".json";
				params.addBodyParameter("signature", getSignature());
				netWorkUtil.getHttp().download(
						HttpRequest.HttpMethod.POST,
						"http://203.0.113.10:7007/device/photo.do",
						target,
						params,
						true,
						new RequestCallBack<File>() {
								@Override
								public void onSuccess(ResponseInfo<File> arg0) {
									// parse stores the reply's photos in dbHelper and returns
									// them; getDelPhotos returns the ids listed as deleted, or
									// null, and both null cases are checked before use.
									List<Photo> listPhotos = parse.getListPhotos(target, dbHelper, relation_id);
									int drl[] = parse.getDelPhotos(target, dbHelper);
									download();
									// Type 1 reads back from the database, not from the reply, so
									// the list shows the first count rows stored for the group.
									if (type==1) {
										photos = dbHelper.getPhotos(count,relation_id);
										photoAdapter.setPhoto(photos);
										mPullToRefreshGridView.onRefreshComplete();
									}else {
										
										//先删除
										if(drl!=null){
										// Shown photos whose id is in drl are dropped, e.g. shown
										// ids [9, 8, 7] and drl [8] leave [9, 7].
										for (int i = 0; i < photos.size(); i++) {
											int id = photos.get(i).getId();
											for (int j = 0; j < drl.length; j++) {
												if(id==drl[j]){
													photos.remove(i);
													// 删除后下一项移到当前位置，需重新检查
													i--;
													break;
												}
											}
										}
										}
										//增加新图片
										if(listPhotos!=null){
										for (int i = 0; i < listPhotos.size(); i++) {
											Photo photo = (Photo) listPhotos.get(i);
											// Photos already in the list, judged by Photo.equals,
											// are not added twice.
											if (!photos.contains(photo)) {
												photos.add(photo);
											}
										}
										}
										// New photos were appended at the end, so the list is
										// re-sorted with MyPhotoComparator before being shown.
										MyPhotoComparator comparator= new MyPhotoComparator();
										Collections.sort(photos,comparator);
										photoAdapter.setPhoto(photos);
										mPullToRefreshGridView.onRefreshComplete();
									}
								}
									@Override
									public void onFailure(HttpException arg0, String arg1) {
								}
						});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_group://拍相册照片
			//让背景变片
			top_view.setVisibility(View.VISIBLE);
			//显示窗口
			menuWindow.showAtLocation((View) this.findViewById(R.id.main), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
			break;
		default:
			break;
		}
	}
	
	// 设置监听方法,在SelectPicPopupWindow中调用
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The menu is dismissed first, and its dismiss listener removes the shade before the
			// next screen opens.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_pick_photo:
				Intent innfen = new Intent(PhotoActivity.this,
						AlbumActivity.class);
				startActivityForResult(innfen,SELECT_PIC_BY_PICK_PHOTO);
				break;
			case R.id.btn_take_photo:
				// The camera writes the full image to this file through EXTRA_OUTPUT. Its folder
				// is created, and the file too if missing; an IOException here is only logged.
				File outputImage = new File(fileName);
				// 创建目录和文件
				if (!outputImage.getParentFile().exists()) {
					outputImage.getParentFile().mkdirs();
				}
				if (!outputImage.exists()) {
					try {
						outputImage.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					} 
				}
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputImage ));
				startActivityForResult(intent, SELECT_PIC_BY_TAKE_PHOTO);
				break;
			default:
				break;
			}
		}
	};
	
	//为弹出窗口实现监听类
	class poponDismissListener implements PopupWindow.OnDismissListener{

		@Override
		public void onDismiss() {
			// Hides the shade shown together with the menu.
			top_view.setVisibility(View.GONE);
		}
		
	}

	// 监听返回键关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen. Every key, back included, returns false, so the event is
		// reported as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
