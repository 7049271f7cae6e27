/*
 * Shows course subjects grouped by category, with two top tabs for two category groups, a category
 * grid, a year strip and an all/micro-course filter. On start it fetches the category response by
 * POST into a cached JSON file, or reads that cache when offline, then parses it with Gson and
 * opens the first tab. Each category's subjects are cached in their own file and parsed the same
 * way. The full subject list is kept in one field and the filtered copy is handed to the adapter.
 * The filter panel is one view shared between the list header and a popup, so it is moved between
 * the two rather than copied.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.CategoryAdapter;
import com.callerix.cloudclassroom_gxy.adapter.SubjectListAdapter;
import com.callerix.cloudclassroom_gxy.bean.Category;
import com.callerix.cloudclassroom_gxy.bean.CategoryGroupBean;
import com.callerix.cloudclassroom_gxy.bean.Subject;
import com.callerix.cloudclassroom_gxy.bean.SubjectBean;
import com.callerix.cloudclassroom_gxy.tools.DateUtil;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.view.MyGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity implements OnClickListener {

	private ImageView iv_search;
	private RelativeLayout rl_cate;
	/**
	 * infoEmptyView is the only list header. infoTitleView holds the grid, year strip and filter,
	 * and lives either in the header's add_ll container or in the popup.
	 */
	private View iv_back, infoEmptyView, infoTitleView, line01, line02;
	private TextView tv_suspension, tv1, tv2;
	private LinearLayout ll_view, ll_suspension;
	private RadioButton mic_Class, tv_All;
	private RadioGroup liner;
	private LinearLayout hsv_contentView;
	private RelativeLayout rl_1, rl_2;
	private HorizontalScrollView hsv_view;
	/**
	 * tvYear is the raw year used as a create_time prefix. tvSort is the same year with the 年
	 * suffix, used only in the floating summary text.
	 */
	private String tvSort, categoryName, tvYear;
	/**
	 * When false, only subjects of type 2 pass the filter.
	 */
	private boolean tvCharge; // 全部，微课
	// 日期
	private ArrayList<View> list;
	/**
	 * Filled from DateUtil.Arr_YearsDate(). Entry 0 is the default selection after every rebuild.
	 */
	private String[] years;
	/* 分类内容信息 */
	private List<Category> mCategorys = new ArrayList<Category>();
	/**
	 * mSubjects is the filtered list shown by subjectListAdapter. mSubjectList is the unfiltered
	 * list from the last parsed subject file, and every filter change re-reads it.
	 */
	private List<Subject> mSubjects = new ArrayList<Subject>();
	private List<Subject> mSubjectList = new ArrayList<Subject>();
	private CategoryAdapter categoryAdapter;
	private LayoutInflater mInflater;
	private MyGridView gvCategory;
	private ListView mListView;
	/**
	 * Index into mCategorys of the selected grid cell. setText reads it to name the category.
	 */
	private int indexCheck = 0;
	private SubjectListAdapter subjectListAdapter;

	/**
	 * Set to true by the second tab. Filtering is then skipped, the summary shows only the
	 * category name, and list clicks send a different type.
	 */
	private boolean isFineColumns = false; // 品质专栏
	// 浮动顶部文字
	private PopupWindow popupwindow;
	private Activity ctx;
	/**
	 * Parsed category response. The tab handlers do nothing until it is non-null and has status 1.
	 */
	private CategoryGroupBean mBean;
	private String categoryJson;
	/**
	 * Cache path of the current category's subjects. Every download and parse of subjects uses
	 * this field, so it must be set before they run.
	 */
	private String subjectJson;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_category);
		ctx = this;
		tvCharge = true;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		tv_suspension = (TextView) findViewById(R.id.tv_suspension);
		ll_suspension = (LinearLayout) findViewById(R.id.ll_suspension);

		ll_view = (LinearLayout) findViewById(R.id.ll_view);

		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);

		line01 = (View) findViewById(R.id.line01);
		line02 = (View) findViewById(R.id.line02);

		iv_search = (ImageView) findViewById(R.id.iv_search);

		mListView = (ListView) findViewById(R.id.listView);
		iv_back = (View) findViewById(R.id.iv_back);

		iv_search.setOnClickListener(this);
		ll_suspension.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		rl_1.setOnClickListener(this);
		rl_2.setOnClickListener(this);

		// mInflater must already be set here. infoTitleView() also creates categoryAdapter and
		// builds the year strip.
		infoEmptyView = infoEmptyView();
		infoTitleView = infoTitleView();
		LinearLayout add_ll = (LinearLayout) infoEmptyView
				.findViewById(R.id.add_ll);
		add_ll.addView(infoTitleView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Wraps the same view that was just added to the header, so the view must be removed from
		// add_ll before the popup can show it.
		popupwindow = new PopupWindow(infoTitleView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);

		subjectListAdapter = new SubjectListAdapter(ctx, mSubjects);

		mListView.addHeaderView(infoEmptyView); // 一定要放在setAdapter()之前
		mListView.setAdapter(subjectListAdapter);
		mListView.setOnItemClickListener(new ListItemClickListener()); // 课程点击事件
		mListView.setOnScrollListener(new ListScrollListenter());

		categoryJson = MyApplication.getUserJsonDir() + "/" + "category.json";

		// The loading dialog shown here is dismissed later by the parse methods, including on each
		// failure path.
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			DownloadJson();
		} else {
			getFileJson();
		}

	}

	/**
	 * 获取分类信息Json
	 */
	private void DownloadJson() {

		// The download target is categoryJson, so success leads to reading that file again rather
		// than the response body.
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("signature", getSignature());
				
				netWorkUtil.getHttp().download(HttpMethod.POST,
						"http://203.0.113.10:7007/device/category.do",
						categoryJson, params, true,
						new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								getFileJson();
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// If the download fails, a cache left by an earlier run is used
								// instead. An error toast appears only when no cache exists.
								if (FileUtil.isExists(categoryJson)) {
									getFileJson();
								} else {
									dissmissDialog();
									UIs.showToast(ctx,
											R.string.dialog_updating_err, 0);
								}
							}
						});
			}
		}).start();
	}

	private void getFileJson() {
		String json = FileUtil.ReadTxtFile(categoryJson);
		if (FileUtil.isJson(json)) {
			Gson gson = new Gson();
			mBean = gson.fromJson(json, CategoryGroupBean.class);
			// Only status 1 counts as success. Any other status just closes the dialog and leaves
			// the screen empty.
			if (mBean != null && mBean.getStatus() == 1) {
				setVisibilityGone();
				line01.setVisibility(View.VISIBLE);
				isFineColumns = false;

				// The response must hold at least two groups. Group 0 feeds the first tab and
				// group 1 feeds the second.
				tv1.setText(mBean.getCategory_group().get(0).getGroup_name());
				tv2.setText(mBean.getCategory_group().get(1).getGroup_name());

				// Both groups' categories are merged here, but TitleReset below replaces
				// mCategorys with group 0's list alone.
				mCategorys = new ArrayList<Category>(mBean.getCategory_group().get(0).getCategory());
				mCategorys.addAll(mBean.getCategory_group().get(1)
						.getCategory());

				int c_id = mCategorys.get(0).getId();
				categoryAdapter.refreshList(mCategorys);

				LinearLayout add_ll = (LinearLayout) infoEmptyView
						.findViewById(R.id.add_ll);
				// The popup may be holding infoTitleView at this point, so it is re-attached only
				// when the container is empty.
				if (add_ll.getChildCount() <= 0) {
					add_ll.addView(infoTitleView,
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				TitleReset(line01, tv1, 0);

				// Per-category cache file, for example category id 7 gives "<user json
				// dir>/7_subject.json".
				subjectJson = MyApplication.getUserJsonDir() + "/" + c_id
						+ "_subject.json";
				if (netWorkUtil.isNetworkAvailable()) {
					DownloadSubjectJson(c_id);
				} else {
					getsubjectJson();
				}
			} else {
				dissmissDialog();
			}
		} else {
			dissmissDialog();
		}
	}

	// 加载课程数据
	private void getsubjectJson() {

		String json = FileUtil.ReadTxtFile(subjectJson);
		if (FileUtil.isJson(json)) {
			Gson gson = new Gson();
			SubjectBean subjectGroupBean = gson
					.fromJson(json, SubjectBean.class);
			if (subjectGroupBean.getStatus() == 1) {
				// The full list is replaced and then filtered by the current year and charge mode
				// before reaching the adapter.
				mSubjectList = subjectGroupBean.getSubject();
				mSubjects = new ArrayList<Subject>();
				subjectListAdapter.notifyDataSetChanged();
				List<Subject> filterSubjectss = getFilterSubject(mSubjects,
						mSubjectList);
				subjectListAdapter.refresh(filterSubjectss);

				LinearLayout add_ll = (LinearLayout) infoEmptyView
						.findViewById(R.id.add_ll);
				// Pins the container to its current pixel height. The tab handlers reset it to
				// MATCH_PARENT before switching groups.
				LayoutParams layoutParams = new LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, add_ll.getHeight());
				add_ll.setLayoutParams(layoutParams);

				dissmissDialog();
			} else {
				dissmissDialog();
				UIs.showToast(ctx, R.string.getdata_err, 0);
			}
		} else {
			dissmissDialog();
		}
	}

	/**
	 * Guards against a null dialog and one that is not showing, because several paths can each
	 * call this.
	 */
	public void dissmissDialog() {

		if (dialog_loading != null && dialog_loading.isShowing()) {

			dialog_loading.dismiss();
		}

	}

	private void DownloadSubjectJson(final int category_id) {
		// TitleReset may already have shown the dialog, so it is shown again only if hidden.
		if (!dialog_loading.isShowing()) {
			dialog_loading.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id", user_id);
				// The id is sent as text, for example 7 becomes "7".
				params.addBodyParameter("category_id", "" + category_id);
				params.addBodyParameter("signature", getSignature());

				netWorkUtil.getHttp().download(HttpMethod.POST,
						"http://203.0.113.10:7007/device/subject.do", subjectJson, params, true,
						new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> arg0) {
								getsubjectJson();
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								// Falls back to an older cache of this category when the download
								// fails.
								if (FileUtil.isExists(subjectJson)) {
									getsubjectJson();
								} else {
									dissmissDialog();
									UIs.showToast(ctx,
											R.string.dialog_updating_err, 0);
								}
							}
						});
			}
		}).start();
	}

	// 点击课程跳转
	class ListItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Taps on the header row are ignored.
			if (position < mListView.getHeaderViewsCount()) {
				return;
			}
			// Subtracts the single header, so list position 3 maps to adapter item 2.
			Subject item = (Subject) subjectListAdapter
					.getItem(position - 1);
			Intent intent = new Intent(ctx, CourseListActivity.class);

			// Fine-column subjects open as type 12 titled with the subject name. Others open as
			// type 8 with a fixed list title.
			if (isFineColumns) {
				intent.putExtra("type", 12);
				intent.putExtra("name", item.getName());
			} else {
				intent.putExtra("type", 8);
				intent.putExtra("name", "课程列表");
			}

			intent.putExtra("subject_id", item.getId());
			ctx.startActivity(intent);

		}
	}

	class ListScrollListenter implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
											int visibleItemCount, int totalItemCount) {

			// Item 0 is the header, so a first visible index of 1 or more means the filter panel
			// has scrolled away. The summary bar then appears with fresh text.
			if (firstVisibleItem >= 1) {
				ll_suspension.setVisibility(View.VISIBLE);
				setText();
			} else {
				ll_suspension.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Inflated without a parent, so the caller decides where it is attached.
	 */
	public View infoEmptyView() {
		View view = mInflater.inflate(R.layout.empty_view, null);
		return view;
	}

	/** 搜索分类显示；分类，品质专栏 */
	private View infoTitleView() {
		View view = mInflater.inflate(R.layout.title_course, null);
		gvCategory = (MyGridView) view.findViewById(R.id.gv_category);
		rl_cate = (RelativeLayout) view.findViewById(R.id.rl_cate);
		hsv_view = (HorizontalScrollView) view.findViewById(R.id.hsv_view);
		hsv_contentView = (LinearLayout) view.findViewById(R.id.hsv_content);
		liner = (RadioGroup) view.findViewById(R.id.ll_tv);
		liner.setBackgroundResource(R.drawable.border1);
		mic_Class = (RadioButton) view.findViewById(R.id.tv_mic_class);
		tv_All = (RadioButton) view.findViewById(R.id.tv_all);
		rl_cate.setVisibility(View.VISIBLE);
		getDate();
		categoryAdapter = new CategoryAdapter(ctx, mCategorys);
		gvCategory.setAdapter(categoryAdapter);

		liner.setOnCheckedChangeListener(new GroupCheckListener());
		gvCategory.setOnItemClickListener(new gvItemClickListener());

		return view;
	}

	class gvItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Selecting a category keeps the current year and charge filter. Only the subject
			// source changes.
			indexCheck = position;
			categoryAdapter.refresh(indexCheck);

			// Dismissing the popup triggers poponDismissListener, which returns the panel to the
			// header.
			if (popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			setText();

			int c_id = mCategorys.get(indexCheck).getId();
			categoryName = mCategorys.get(indexCheck).getName();
			subjectJson = MyApplication.getUserJsonDir() + "/" + c_id
					+ "_subject.json";

			if (netWorkUtil.isNetworkAvailable()) {
				// Unlike the first load, this path refreshes the view whether the download
				// succeeds or fails.
				refreshSubjectJson(c_id, "http://203.0.113.10:7007/device/subject.do");
			} else {
				// Offline, whatever cache exists for this category is shown, or an empty list when
				// there is none.
				refreshView();
			}

		}
	}

	class GroupCheckListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Each branch sets the mode flag first, then re-filters and swaps the segment
			// backgrounds.
			switch (checkedId) {
			case R.id.tv_all:
				tvCharge = true; // 全部
				divisiveMicroCourse(mic_Class, tv_All, tvCharge);
				mic_Class.setBackgroundResource(R.drawable.background_right);
				tv_All.setBackgroundResource(R.drawable.background_all);
				break;
			case R.id.tv_mic_class:
				tvCharge = false; // 微课
				divisiveMicroCourse(mic_Class, tv_All, tvCharge);
				mic_Class.setBackgroundResource(R.drawable.background_mic);
				tv_All.setBackgroundResource(R.drawable.background_left);
				break;

			}

		}
	}

	/**
	 * Re-filters the full mSubjectList using the current tvCharge and tvYear. No new data is
	 * loaded.
	 */
	public void divisiveMicroCourse(RadioButton rb_left, RadioButton rb_middle,
			boolean Charge) {
		setText();
		mSubjects = new ArrayList<Subject>();
		mSubjects = getFilterSubject(mSubjects, mSubjectList);
		subjectListAdapter.refresh(mSubjects);
	}

	// 1,选择分类，刷新Json
	private void refreshSubjectJson(final int categoryID,
			final String subject) {

		// Dismissed at the end of refreshView, which both download callbacks call.
		dialog_loading.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("category_id", "" + categoryID);
				params.addBodyParameter("signature", getSignature());

				netWorkUtil.getHttp().download(HttpMethod.POST,
						subject, subjectJson, params, true,
						new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> arg0) {
								refreshView();
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								refreshView();
							}
						});
			}
		}).start();
	}

	// 2,Json数据加载视图
	public void refreshView() {
		// Reads whatever the cache holds after the download attempt. A missing or invalid file, or
		// a non-1 status, gives an empty list.
		String json = FileUtil.ReadTxtFile(subjectJson);
		Gson gson = new Gson();

		if (!FileUtil.isJson(json)) {
			mSubjects = new ArrayList<Subject>();
			subjectListAdapter.refresh(mSubjects);

		} else {
			SubjectBean subjectGroupBean = gson.fromJson(json,
					SubjectBean.class);
			if (subjectGroupBean.getStatus() == 1) {
				mSubjects = new ArrayList<Subject>();
				mSubjectList = subjectGroupBean.getSubject();
				mSubjects = getFilterSubject(mSubjects, mSubjectList);
				subjectListAdapter.refresh(mSubjects);
				// Jumps back to the top so the header and the new results are in view.
				mListView.setSelection(0);
			} else {
				mSubjects = new ArrayList<Subject>();
				subjectListAdapter.refresh(mSubjects);
			}

		}
		dissmissDialog();
	}

	/**
	 * Rebuilds the year strip from scratch and marks the first year selected. It is called again
	 * on every tab switch.
	 */
	private void getDate() {

		hsv_contentView.removeAllViews();
		list = new ArrayList<View>();
		years = DateUtil.Arr_YearsDate();
		for (int i = 0; i < years.length; i++) {
			View view = LayoutInflater.from(ctx).inflate(
					R.layout.item_linearlayout, null);
			final TextView tv_content = (TextView) view
					.findViewById(R.id.tv_item);
			final View tv_bottom = (View) view.findViewById(R.id.tv_bottom);

			tv_content.setText(years[i] + "年");
			tv_content.setGravity(Gravity.CENTER);

			list.add(view);
			// Each item is a fifth of the screen width, rounded. For example, a width of 1080
			// gives items 216 pixels wide.
			hsv_contentView.addView(view, (int) (MyApplication.getWidth() / 5 + 0.5f),
					LinearLayout.LayoutParams.MATCH_PARENT);
			tv_bottom.setVisibility(View.GONE);
			tv_content.setTextAppearance(ctx, R.style.Variable_date);
			tv_bottom.setVisibility(View.GONE);

			if (i == 0) {
				tv_content.setTextAppearance(ctx, R.style.VariableCheck_date);
				tv_bottom.setVisibility(View.VISIBLE);
			}
			// Set on every pass but always to years[0], so the default is the first year.
			tvSort = years[0] + "年";
			tvYear = years[0];
			final int j = i;

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Keeps the tapped year one slot from the left edge. For example, tapping j=3
					// with 216-pixel items scrolls to 432.
					hsv_view.smoothScrollTo((j - 1)
							* (int) (MyApplication.getWidth() / 5 + 0.5f), 0);
					// Clears the highlight on every year before highlighting the tapped one, so
					// exactly one stays marked.
					for (View view1 : list) {
						TextView textView = (TextView) view1
								.findViewById(R.id.tv_item);
						View line = (View) view1.findViewById(R.id.tv_bottom);
						textView.setTextAppearance(ctx, R.style.Variable_date);
						line.setVisibility(View.GONE);
					}

					tvSort = years[j] + "年";
					tvYear = years[j];
					setText();

					tv_content.setTextAppearance(ctx,
							R.style.VariableCheck_date);
					tv_bottom.setVisibility(View.VISIBLE);

					mSubjects = new ArrayList<Subject>();

					subjectListAdapter.notifyDataSetChanged();

					// The new year filter is applied to the full list kept from the last parse.
					mSubjects = getFilterSubject(mSubjects, mSubjectList);
					subjectListAdapter.refresh(mSubjects);

				}
			});
		}

	}

	/**
	 * 1,全部与微课筛选；2,年份；3,品质专栏与分类
	 **/
	public List<Subject> getFilterSubject(List<Subject> mDataList1,
			List<Subject> mDataList2) {

		String subject_date = "";
		int subject_charge = 1;
		// The result is always a new list built from the second argument.
		List<Subject> listfilter = new ArrayList<Subject>();

		// In fine-column mode no year or charge filter applies.
		if (isFineColumns) {

			listfilter.addAll(mDataList2);

		} else {
			for (int i = 0; i < mDataList2.size(); i++) {

				subject_date = mDataList2.get(i).getCreate_time();
				subject_charge = mDataList2.get(i).getType(); // 是否为课程

				// Example: three subjects whose create_time starts with tvYear, with types 1, 2
				// and 2. Micro mode keeps two of them and all mode keeps three. Subjects from
				// other years are dropped in both modes.
				if (!tvCharge) {
					// 微课
					if (subject_date.startsWith(tvYear)) {
						if (subject_charge == 2) {
							listfilter.add(mDataList2.get(i));
						}
					}
				} else {
					if (subject_date.startsWith(tvYear)) {
						listfilter.add(mDataList2.get(i));
					}
				}
			}
		}

		return listfilter;

	}

	/**
	 * Hides both tab underlines so the caller can show just the active one.
	 */
	public void setVisibilityGone() {
		line01.setVisibility(View.GONE);
		line02.setVisibility(View.GONE);

	}

	public void setText() {
		String charge = "全部";
		if (tvCharge) {
			charge = "全部";
		} else {
			charge = "微课";
		}

		// Returns before indexing when no categories are loaded yet.
		if (mCategorys.isEmpty()) {
			return;
		}
		if (isFineColumns) {
			tv_suspension.setText(mCategorys.get(indexCheck).getName());
		} else {
			// Produces text like "<category> · <year>年 · 全部".
			tv_suspension.setText(mCategorys.get(indexCheck).getName() + " · "
					+ tvSort + " · " + charge);
		}
	}

	@Override
	public void onClick(View v) {
		LinearLayout add_ll = (LinearLayout) infoEmptyView
				.findViewById(R.id.add_ll);

		switch (v.getId()) {

		case R.id.iv_search:
			startActivity(new Intent(ctx, SerachActivity.class));
			break;

		case R.id.iv_back: // 关闭当前页面
			finish();
			break;

		case R.id.ll_suspension: // 浮动顶部文字
			// Detaches the panel from the header so the popup can take it as its content.
			add_ll.removeAllViews();
			showPopupWindow();
			break;

		case R.id.rl_1:
			if (mBean != null && mBean.getStatus() == 1) {
				isFineColumns = false;
				// Acts only when switching away from the other tab. Tapping the active tab does
				// nothing.
				if (line01.getVisibility() != View.VISIBLE) {
					LayoutParams layoutParams = new LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					add_ll.setLayoutParams(layoutParams);
					TitleReset(line01, tv1, 0);
				}
			}
			break;
		case R.id.rl_2:
			if (mBean != null && mBean.getStatus() == 1) {
				isFineColumns = true;
				if (line02.getVisibility() != View.VISIBLE) {
					LayoutParams layoutParams = new LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					add_ll.setLayoutParams(layoutParams);
					TitleReset(line02, tv2, 1);
				}
			}
			break;
		}

	}

	// 板块切换
	public void TitleReset(View view, TextView textView, int IndexCate) {
		// Switches to group IndexCate. It resets the selection to the first category and first
		// year with the all filter, then loads that category's subjects.
		dialog_loading.show();
		setVisibilityGone();
		view.setVisibility(View.VISIBLE);

		// Group 1 is the fine-column group, so its year and charge filter area is hidden.
		if (IndexCate == 1) { // 品质专栏
			rl_cate.setVisibility(View.GONE);
		} else {
			rl_cate.setVisibility(View.VISIBLE);
		}

		mCategorys = new ArrayList<Category>();
		// Expects a non-empty category list in this group, since its first entry is read next.
		mCategorys = mBean.getCategory_group().get(IndexCate).getCategory();
		categoryName = mCategorys.get(0).getName();
		int c_id = mCategorys.get(0).getId();
		categoryAdapter.refreshList(mCategorys);

		categoryAdapter.refresh(0);
		indexCheck = 0;
		getDate();
		// Checking the all button fires GroupCheckListener only if the checked button changes,
		// which re-filters the old list before the new subjects arrive.
		tv_All.setChecked(true);
		tvSort = DateUtil.Arr_YearsDate()[0] + "年";
		tvYear = DateUtil.Arr_YearsDate()[0];
		tvCharge = true;
		setText();

		mListView.setSelection(0);

		// Must be set before the download or cache read below, since both use this path.
		subjectJson = MyApplication.getUserJsonDir() + "/" + c_id
				+ "_subject.json";

		if (netWorkUtil.isNetworkAvailable()) {
			DownloadSubjectJson(c_id);
		} else {
			getsubjectJson();
		}

	}

	public void showPopupWindow() {

		popupwindow.setFocusable(true);
		// With a background set and focus enabled, a touch outside the popup dismisses it.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setOnDismissListener(new poponDismissListener());
		popupwindow.setAnimationStyle(R.style.AnimationFade);
		popupwindow.showAsDropDown(iv_back);
		// Any touch on the panel also dismisses the popup. Returning false lets the touched widget
		// still handle the event.
		popupwindow.getContentView().setOnTouchListener(
				new Button.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						popupwindow.setFocusable(false);
						popupwindow.dismiss();
						return false;
					}
				});

	}

	class poponDismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			LinearLayout add_ll = (LinearLayout) infoEmptyView
					.findViewById(R.id.add_ll);
			// Returns the panel to the header container once the popup no longer holds it.
			add_ll.addView(infoTitleView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

		}
	}

}
