/*
 * Shows a header image and a four-entry menu that opens the study resource screens. Parallel
 * arrays give each row its title and icon, and a tap switches on the title's string id to start
 * the matching activity. The view fields are bound by xUtils injection, and the back button is
 * wired through its @OnClick annotation.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class StudyResourcesActivity extends BaseActivity {

	@ViewInject(R.id.btn_Back)
	ImageView btn_back;
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.item_list)
	MyListView item_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_resources);
		
		/* HeaderView 控件处理 */
		ImageView header = (ImageView) findViewById(R.id.img);
		header.measure(0, 0);
		LayoutParams params = header.getLayoutParams();
		int width = MyApplication.getWidth();
		// The header keeps a 1080:541 aspect ratio at full screen width, using integer division: a
		// width of 720 gives 720*541/1080 = 360.
		params.height = (width * 541 / 1080);
		header.setLayoutParams(params);
		/* HeaderView 控件处理 End */
		ViewUtils.inject(this);
		iniItemListView();
		title.setText(ctx.getString(R.string.fm_study_resources));
	}

	private void iniItemListView() {

		// idTitle and draw are read at the same index, and getCount uses idTitle's length, so draw
		// needs at least as many entries.
		final int[] idTitle = { R.string.btn_studyres01, R.string.btn_studyres02, R.string.btn_studyres03,
				R.string.btn_studyres04, };

		final Resources res = getResources();
		final int[] draw = { R.drawable.btn_studyres01, R.drawable.btn_studyres02, R.drawable.btn_studyres03, R.drawable.btn_studyres04, };
		item_list.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int arg0, View arg1, ViewGroup arg2) {
				// A fresh row is inflated on every call; the recycled view in arg1 is not reused.
				View itemView = View.inflate(ctx, R.layout.item_study_resources, null);
				ImageView mimg = (ImageView) itemView.findViewById(R.id.img01);
				TextView title = (TextView) itemView.findViewById(R.id.title01);

				mimg.setImageDrawable(res.getDrawable(draw[arg0]));
				title.setText(idTitle[arg0]);
		
				return itemView;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public int getCount() {
				return idTitle.length;
			}
		});

		item_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// The switch is on the title's string id rather than the position, so
					// reordering idTitle moves a row without changing where it leads.
					switch (idTitle[position]) {
					case R.string.btn_studyres01:
						startActivity(new Intent(ctx, CategoryActivity.class));
						break;
					case R.string.btn_studyres02:
						startActivity(new Intent(ctx, SerachActivity.class));
						break;
					case R.string.btn_studyres03:
						Intent intent = new Intent(ctx, CourseListActivity.class);
						// Type 13 and the name "视频资料" are handed to CourseListActivity as extras.
						intent.putExtra("type", 13);
						intent.putExtra("name", "视频资料");
						ctx.startActivity(intent);
					
						break;
					case R.string.btn_studyres04:
						Intent intent_ref = new Intent(ctx, TeachResActivity.class);
						// TeachResActivity shows this "name" extra as its title.
						intent_ref.putExtra("name", "参考资料");
						startActivity(intent_ref);
						break;
				}
			}
		});

	}

	@OnClick(R.id.btn_Back)
	public void onclick(View v) {
		if (v.getId() == R.id.btn_Back)
			this.finish();
	}

}
