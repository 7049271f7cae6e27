/*
 * Hub screen for one group that routes to its member list, album, chat, teaching resources and
 * notifications. onCreate reads the group name, id and uuid from the "bun" bundle extra, so the
 * launcher must supply that bundle. onStart refreshes the unread-notice badge each time the screen
 * becomes visible. onClick builds the intent shape that each target screen expects.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.view.BadgeView;

public class GoGroupActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mLiner1,mLiner2,mLiner3,mLiner4,mLiner5;
	private ImageView iv_back;
	private BadgeView badgeView;
	private String uu_id;
	private String name;
	private int group_id;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_gogroup );

		name = getIntent().getBundleExtra("bun").getString("group_name");
		group_id = getIntent().getBundleExtra("bun").getInt("group_id");
		uu_id =getIntent().getBundleExtra("bun").getString("uuid");
		findView();
		title.setText(name);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Counting in onStart rather than onCreate re-reads the database whenever the screen comes
		// back to the foreground. A count of 3 shows "3", while 0 or less hides the badge with
		// GONE.
		int num = dbHelper.getIntNewNotice(uu_id);
		if(num>0){
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setText(num+"");
		}else{
			badgeView.setVisibility(View.GONE);
		}
	}

	private void findView() {
		title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		mLiner1=(RelativeLayout) findViewById(R.id.liner1);
		mLiner4=(RelativeLayout) findViewById(R.id.liner4);
		mLiner5=(RelativeLayout) findViewById(R.id.liner5);
		mLiner2=(RelativeLayout) findViewById(R.id.liner2);
		mLiner3=(RelativeLayout) findViewById(R.id.liner3);
		badgeView = (BadgeView) findViewById(R.id.badgeView);
		iv_back.setOnClickListener(this);
		mLiner1.setOnClickListener(this);
		mLiner2.setOnClickListener(this);
		mLiner3.setOnClickListener(this);
		mLiner4.setOnClickListener( this );
		mLiner5.setOnClickListener( this );
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.iv_back:
			finish();
			break;
		// GroupListActivity reads a "bun" bundle holding group_id, uuid and a title name, and the
		// title comes from the grouplist string resource.
		case R.id.liner1:
			//群成员
			Intent intent = new Intent( GoGroupActivity.this,GroupListActivity.class );
			Bundle bundle = new Bundle();
			bundle.putInt("group_id", group_id);
			bundle.putString("uuid", uu_id);
			bundle.putString("name", getResources().getString(R.string.grouplist));
			intent.putExtra("bun", bundle);
			startActivity( intent );
			break;
		// The album and chat screens take flat uuid and name extras instead of a bundle, each with
		// a fixed title.
		case R.id.liner2:
			Intent to_photo = new Intent();
			to_photo.setClass(GoGroupActivity.this, PhotoActivity.class);
			to_photo.putExtra("uuid", uu_id);
			to_photo.putExtra("name", "班级相册");
			startActivity(to_photo);
			break;
		case R.id.liner3:
			Intent to_chat = new Intent();
			to_chat.setClass(GoGroupActivity.this, ChatActivity.class);
			to_chat.putExtra("uuid", uu_id);
			to_chat.putExtra("name", "班级交流");
			startActivity(to_chat);
			break;
			// Teaching resources expects a "bun" bundle that holds only the uuid.
			case R.id.liner4:
				Intent to_Goresou = new Intent( this, TeachResActivity.class );
				Bundle bun2 = new Bundle();
				bun2.putString("uuid", uu_id);
				to_Goresou.putExtra("bun", bun2);
				startActivity(to_Goresou);

				break;
			// Notifications receive the group uuid under the key relation_id.
			case R.id.liner5:
				Intent to_tongzhi = new Intent(this, NotificationActivity.class);
				to_tongzhi.putExtra("relation_id", uu_id);
				startActivity(to_tongzhi);
				break;
		default:
			break;
			
		}
	}

}
