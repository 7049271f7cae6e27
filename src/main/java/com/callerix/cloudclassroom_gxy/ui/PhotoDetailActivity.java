/*
 * Shows a swipeable full-size view of the Photo list passed in the launching Intent, starting at
 * the given position, with the uploader's name and a zan button for the visible photo. onCreate
 * reads the extras and calls findView, which sets up the ViewPager. Its page listener keeps
 * current_PageNum and mPhotoDetail in step with the visible page, and onClick and clickFavour both
 * read those two fields. The zan state for pages selected later comes from dbHelper, and a
 * successful POST in clickFavour writes back to it.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.PhotoViewAdapter;
import com.callerix.cloudclassroom_gxy.bean.Photo;
import com.callerix.cloudclassroom_gxy.tools.ImageLoader;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 大图详情
 */
public class PhotoDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Photos from the Intent, indexed by current_PageNum, so the list must be non-empty and the
	 * position must be in range, or the get in findView throws.
	 */
	private List<Photo> mList;
	private int current_PageNum;
	private ImageLoader mImageLoader;
	private Photo mPhotoDetail;
	/**
	 * Last state reported to onPageScrollStateChanged; onPageScrolled compares it with 1, which is
	 * ViewPager's dragging state.
	 */
	private int currentPageScrollStatus;
	private ImageView iv_zan;
	private TextView tv;
	/**
	 * Kept so a new edge toast is made only once the previous one is no longer shown, which stops
	 * repeated drags from stacking toasts.
	 */
	private Toast toast;
	private String relation_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_detail);
		// Falls back to the first photo when no position extra is given.
		current_PageNum = getIntent().getIntExtra("position", 0);
		relation_id=getIntent().getStringExtra("relation_id");
		mList = (List<Photo>) getIntent().getSerializableExtra("listPhoto");
		mImageLoader = new ImageLoader(this);
		findView();
	}

	/**
	 * 初始化组件
	 */
	private void findView() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tv = (TextView) findViewById(R.id.tv);
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		tvTitle.setText(getResources().getString(R.string.person_detail));
		iv_zan = (ImageView) findViewById(R.id.iv_zan);
		iv_zan.setOnClickListener(this);
		mPhotoDetail = mList.get(current_PageNum);
		tv.setVisibility(View.VISIBLE);
		iv_zan.setVisibility(View.VISIBLE);
		tv.setText("上传者：" + mList.get(current_PageNum).getRealname());
		// The first icon uses the zan value carried by the Intent's Photo, while pages selected
		// later read it from dbHelper.
		if (mPhotoDetail.getZan() == 0) {
			iv_zan.setImageResource(R.drawable.button_bg_dianzan);
		} else {
			iv_zan.setImageResource(R.drawable.button_bg_yizan);
		}
		PhotoViewAdapter adapter = new PhotoViewAdapter(PhotoDetailActivity.this,
				getLayoutInflater(), mList, current_PageNum, mImageLoader,
				netWorkUtil, dbHelper, user_id,relation_id);
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_photo);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(current_PageNum);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int arg0) {
				current_PageNum = arg0;
				mPhotoDetail = mList.get(current_PageNum);
				tv.setText("上传者：" + mPhotoDetail.getRealname());
				int photoId=mPhotoDetail.getId();
				Photo photo=dbHelper.getPhoto(photoId,relation_id);
				// A photo with no stored record is treated the same as zan 0.
				if (photo == null || photo.getZan() == 0) {
					iv_zan.setImageResource(R.drawable.button_bg_dianzan);
				} else {
					iv_zan.setImageResource(R.drawable.button_bg_yizan);
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// On the first or last page, a zero pixel offset while the user is dragging means
				// the drag pushes past the edge, so a first-page or last-page toast is shown.
				if (current_PageNum == 0) {
					if (arg2 == 0 && currentPageScrollStatus == 1) {
						if (toast == null || toast.getView().isShown() == false) {
							toast = Toast.makeText(PhotoDetailActivity.this,
									getResources().getString(R.string.first_page),
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				} else if (current_PageNum == mList.size() - 1) {
					if (arg2 == 0 && currentPageScrollStatus == 1) {
						if (toast == null || toast.getView().isShown() == false) {
							toast = Toast.makeText(PhotoDetailActivity.this,
									getResources().getString(R.string.last_page),
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				}
			}

			public void onPageScrollStateChanged(int arg0) {
				currentPageScrollStatus = arg0;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_zan:
			// Re-read from the list so the click acts on the visible page. A zan is sent only when
			// dbHelper has no record or holds zan 0; otherwise the click does nothing.
			mPhotoDetail = mList.get(current_PageNum);
			Photo photo=dbHelper.getPhoto(mPhotoDetail.getId(),relation_id);
			if (photo == null || photo.getZan() == 0) {
				try {
					if (netWorkUtil.isNetworkAvailable()) {
						clickFavour();
					} else {
						UIs.showToast(ctx, getResources().getString(R.string.network_not_available),
								Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					// Any exception from the network check gets the same message as having no
					// network.
					UIs.showToast(ctx, getResources().getString(R.string.network_not_available),
							Toast.LENGTH_SHORT);
				}
			}
			break;
		}
	}

	/**
	 * 点击赞
	 */
	public void clickFavour() {
		// Captured so the reply applies to the photo that was clicked, even if mPhotoDetail has
		// moved to another page by the time the reply arrives.
		final Photo likedPhoto = mPhotoDetail;
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("relation_id", relation_id+"");
				params.addBodyParameter("user_id", user_id + "");
				params.addBodyParameter("photo_id", likedPhoto.getId() + "");
				params.addBodyParameter("signature",getSignature());
				netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,
				// 上传赞
						"http://203.0.113.10:7007/device/photo!zan.do",
						params, new RequestCallBack<String>() {
							public void onFailure(HttpException arg0, String arg1) {
								UIs.showToast(PhotoDetailActivity.this,
										getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT);

							}

							public void onSuccess(ResponseInfo<String> arg0) {
								String result = arg0.result;
								// -1 and 0 are the failure replies. Any other reply is parsed as
								// an integer and stored with zan 1 for likedPhoto, so it has to be
								// numeric.
								if (result.equals("-1")) {
									UIs.showToast(ctx, getResources().getString(R.string.network_not_available),
											Toast.LENGTH_SHORT);
								} else if (result.equals("0")) {
									UIs.showToast(ctx, "点赞失败!", Toast.LENGTH_SHORT);
								} else {
									UIs.showToast(ctx, "点赞成功!", Toast.LENGTH_SHORT);
									// The icon is repainted only if the liked photo is still the
									// one on screen.
									if (mPhotoDetail == likedPhoto) {
										iv_zan.setImageResource(R.drawable.button_bg_yizan);
									}
									dbHelper.setzan(likedPhoto.getId(), 1, Integer.parseInt(result));
								}
							};
						});
			}
		}).start();
	}

}
