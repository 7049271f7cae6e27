/*
 * Shows one group member's profile, taken from the GroupUser passed in the "Serializable" extra,
 * and offers dial, text-message and add-to-contacts actions on that member's mobile number.
 * onCreate reads the user and sets the image placeholders, then findView fills the views and wires
 * the buttons. findView and every button case except back in onClick read mUser, so the extra has
 * to be present when the screen opens. Adding a contact inserts an empty raw contact, then a name
 * row and a phone row linked to its new id.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.GroupUser;

public class PersonDetailActivity extends BaseActivity implements View.OnClickListener {
	Boolean flag = true;
	private FrameLayout fl_desc;
	private Intent intent;
	private Uri uri;
	private boolean isInit = false;
	private boolean isShowShortText = true;
	private ImageView imageOpen;
	private GroupUser mUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_detail);
		mUser = (GroupUser) getIntent().getSerializableExtra("Serializable");
		// Both placeholders are set before findView starts the avatar load, so the blank-person
		// image shows while loading and stays if the load fails.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.person_null);
		bitmapUtils.configDefaultLoadingImage(R.drawable.person_null);
		findView();
	}
	
	private void findView() {
		TextView tv_titleText = (TextView) findViewById(R.id.tv_title);
		ImageView ivback = (ImageView) findViewById(R.id.iv_back);
		ivback.setOnClickListener(this);
		tv_titleText.setText(this.getResources().getString(R.string.person_detail));
		
		LinearLayout btn_phone = (LinearLayout) findViewById(R.id.btn_phone);
		LinearLayout btn_message = (LinearLayout) findViewById(R.id.btn_message);
		LinearLayout btn_addcontact = (LinearLayout) findViewById(R.id.btn_addContact);
		
		TextView tv_sex_folk = (TextView) findViewById(R.id.tv_sex_folk);
		
		btn_phone.setOnClickListener(this);
		btn_message.setOnClickListener(this);
		btn_addcontact.setOnClickListener(this);
		
		ImageView iv = (ImageView) findViewById(R.id.iv);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_tel = (TextView) findViewById(R.id.tv_tel);
		TextView tv_post = (TextView) findViewById(R.id.tv_post);
		TextView tv_email = (TextView) findViewById(R.id.tv_email);
		
		// The avatar value is appended directly to the server base, so it has to be a path
		// relative to the server root.
		bitmapUtils.display(iv, "http://203.0.113.10:7007"+mUser.getAvatar());
		tv_name.setText(mUser.getRealname());
		tv_email.setText(mUser.getEmail());
		tv_tel.setText(mUser.getMobile());
		tv_post.setText(mUser.getIntroduction());
		// Sex and folk share one label joined by a comma, e.g. values A and B display as "A,B".
		tv_sex_folk.setText(mUser.getSex()+","+mUser.getFolk());
		
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_phone:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			intent = new Intent(Intent.ACTION_DIAL);
			uri = Uri.parse("tel://"+mUser.getMobile());
			intent.setData(uri);
			startActivity(intent);
			break;
		case R.id.btn_message:
			intent = new Intent(Intent.ACTION_VIEW);
			// An smsto: URI viewed with ACTION_VIEW opens a message composer addressed to the
			// member's mobile.
			uri = Uri.parse("smsto:"+mUser.getMobile());
			intent.setData(uri);
			startActivity(intent);
			break;
		case R.id.btn_addContact:
			// Any exception from the contact inserts is caught and reported with a toast, and the
			// success toast at the end of testAddContact is then skipped.
			try {
				testAddContact();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "添加联系人失败", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Writes the member into the system contacts provider in three inserts. The first puts an
	 * empty row into raw_contacts, and the returned URI ends with the new row id; parseId takes
	 * that last segment, e.g. .../raw_contacts/57 gives 57. Two data rows then carry that id in
	 * raw_contact_id: one typed as a name, one as a phone number. A null URI or a failed insert
	 * throws, and onClick's catch reports the failure.
	 */
	private void testAddContact(){
        Uri uri=Uri.parse("content://com.android.contacts/raw_contacts");
        ContentResolver resolver=getContentResolver();
        ContentValues contentValues=new ContentValues();
        //第一步：给raw_contacts表插入一个空值
        //1、raw_contacts表中插入一个字段，id字段才会自增长
        uri=resolver.insert(uri, contentValues);
        //2、raw_contacts_id就是刚刚创建的字段id
        long raw_contacts_id=ContentUris.parseId(uri);

        //第二步：给data表添加联系人名称和数据
        uri=Uri.parse("content://com.android.contacts/data");
        //1、data表，给raw_contact_id(关联的是raw_contacts表中的id字段)的约束字段赋值。
        contentValues.put("raw_contact_id", raw_contacts_id);
        //2、插入联系人的名字，data表的data1字段
        contentValues.put("mimetype", "vnd.android.cursor.item/name");
        contentValues.put("data1", mUser.getRealname());
        // The values still hold raw_contact_id, so this row is the name entry of the raw contact
        // just created.
        resolver.insert(uri, contentValues);

        //第三步：给data表添加联系人电话
        contentValues.clear();
        // The values were cleared, so the raw contact id is put again before the phone row.
        contentValues.put("raw_contact_id", raw_contacts_id);
        //1、给DATA表插入联系人电话
        contentValues.put("mimetype", "vnd.android.cursor.item/phone_v2");
        contentValues.put("data1", mUser.getMobile());
        resolver.insert(uri, contentValues);
        contentValues.clear();
        // Reached only when all three inserts returned without throwing.
        Toast.makeText(getApplicationContext(), "添加联系人成功", Toast.LENGTH_SHORT).show();
    }
	
	
	
}
