/*
 * Shows a course's table of contents as a two-level list built from local database records,
 * highlights the item being played, and passes a tapped item to the host activity for playback.
 * onCreate registers a callback with the host activity so it can refresh the list or move the
 * highlight. onCreateView loads the directory, finds the last played position, then after 300 ms
 * builds the adapter, expands every group and reports the content height back to the activity. The
 * adapter holds the highlighted position as a group index plus a child index, where child -1 means
 * the group row itself. A message with code 100 on the handler redraws just the row whose sco id
 * it carries.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.JClassCourseDirectory;
import com.callerix.cloudclassroom_gxy.bean.JClassCourseScorm;
import com.callerix.cloudclassroom_gxy.bean.JCourseDetailBean;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.tools.chineseNumberInt;
import com.callerix.cloudclassroom_gxy.ui.ClassCourseDetailActivity;
import com.callerix.cloudclassroom_gxy.view.CustomDialog;
import com.callerix.cloudclassroom_gxy.view.CustomExpandableListView;
import com.callerix.cloudclassroom_gxy.view.RoundProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ClassCourseDirectoryFragment extends BaseFragment {
	private ClassCourseDetailActivity parentActivity;
	public JCourseDetailBean mCourse;
	private LinearLayout ll_scroll;
	private ScrollView mScrollView;
	private List<JClassCourseDirectory> elist = new ArrayList<JClassCourseDirectory>();
	private ELVCourseAdapter elvAdapter;
	private CustomExpandableListView elvList;
	private LayoutInflater mInflater;
	/**
	 * Static, so it is shared by every instance of this fragment; onCreate resets it to 0.
	 */
	private static long current_time = 0;

	/**
	 * True while the first visible row of the list is row 0; kept up to date by the scroll
	 * listener set in onCreateView.
	 */
	boolean istop = true;
	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that constructs
	 * the fragment. For what == 100, msg.obj must hold a sco id, and only the matching row is
	 * rebound.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				if (elvAdapter != null) {
					elvAdapter.notifyDataSetChanged(msg.obj.toString(), elvList);
				}
			}
		}
	};
	private LinearLayout rl_downLoadCourse;
	private long availSize;
	private long folderSize;
	private String avail;
	/**
	 * Initial highlight, written by setlastScorm and read when the adapter is built; a child value
	 * of -1 selects the group row.
	 */
	private int group = 0;
	private int child = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current_time = 0;
		ctx = getActivity();
		parentActivity = (ClassCourseDetailActivity) getActivity();
		mCourse = parentActivity.mCourse;
		// Codes from the activity: -1 refreshes the list, hides the download bar and re-measures;
		// -2 refreshes and re-measures; any other value moves the highlight. The adapter is
		// checked for null because it only exists 300 ms after the view is built.
		parentActivity.OnMainListener(0, new ClassCourseDetailActivity.OnMainListener() {

			@Override
			public void onMainAction(boolean isBack, int groupPosition, int childPosition) {
				if (elvAdapter != null) {
					if (groupPosition == -1) {
						elvAdapter.notifyDataSetChanged();
						rl_downLoadCourse.setVisibility(View.GONE);
						calculateH();
					} else if (groupPosition == -2) {
						elvAdapter.notifyDataSetChanged();
						calculateH();
					} else {
						elvAdapter.onsetPosition(groupPosition, childPosition);
					}
				}
			}
		});
		app = (MyApplication) ctx.getApplication();
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_directory, null);
		elvList = (CustomExpandableListView) view.findViewById(R.id.elv_list);
		rl_downLoadCourse = (LinearLayout) view.findViewById(R.id.rl_downLoadCourse);
		rl_downLoadCourse.setVisibility(View.GONE);
		mScrollView = (ScrollView) view.findViewById(R.id.sco_dir);
		ll_scroll = (LinearLayout) view.findViewById(R.id.ll_scroll);
		// Order matters: getElist fills elist in place, setlastScorm searches elist, and
		// initListData reads the group and child that setlastScorm chose.
		getElist(elist);
		setlastScorm();
		initListData();
		// Returning true consumes every group click, so groups cannot be collapsed; together with
		// expanding all groups in initListData, the list stays fully open.
		elvList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View parent2, int groupPosition, long id) {
				return true;
			}

		});
		elvList.setOnTouchListener(new TouchListenerImpl());
		elvList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: firstVisibleItem 0 leaves istop true, and 3 sets it false.
				if (firstVisibleItem >= 1) {
					istop = false;
				} else {
					istop = true;
				}
			}
		});
		// Returning false leaves the event to the ScrollView, so normal scrolling still works.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			int downY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					int moveY = (int) event.getY();
					if (v.getScrollY() == 0) {
						if (moveY - downY > 10) {
							if (istop) {
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				return false;
			}
		});
		return view;
	}

	private void initListData() {
		// The worker thread only posts to the handler; the delayed Runnable then does all the
		// adapter and view work on the handler's thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						elvAdapter = new ELVCourseAdapter(parentActivity, ctx, ClassCourseDirectoryFragment.this, mInflater, elist);
						elvList.setAdapter(elvAdapter);
						elvAdapter.onsetPosition(group, child);
						// Right after setAdapter no group is expanded yet, so the list's row count
						// equals the number of groups, and each index is a valid group position.
						int childCount = elvList.getCount();
						for (int i = 0; i < childCount; i++) {
							elvList.expandGroup(i);
						}
						calculateH();
						// The loading dialog stays up until the list has been filled and expanded.
						dialog_loading.dismiss();
					}
				}, 300);

			}
		}).start();
	}

	/**
	 * Waits 300 ms so the list can lay out after a data change, then sends the measured height of
	 * ll_scroll to the activity under code 2.
	 */
	public void calculateH() {
		ll_scroll.postDelayed(new Runnable() {

			@Override
			public void run() {
				parentActivity.setHeight(2, ll_scroll.getHeight());
			}
		}, 300);
	}

	/**
	 * Only records of type 1 become groups, each given its children from getChildScormClass by its
	 * sco id; for example, records with types 1, 2, 1 yield two groups. A passed list is cleared
	 * and refilled in place, so an adapter already holding that list sees the new contents; null
	 * gets a fresh list.
	 */
	public List<JClassCourseDirectory> getElist(List<JClassCourseDirectory> list) {
		List<JClassCourseScorm> lists = dbHelper.getScorm(mCourse.courseNumber);
		if (list == null) {
			list = new ArrayList<JClassCourseDirectory>();
		} else {
			list.clear();
		}
		for (int i = 0; i < lists.size(); i++) {
			JClassCourseScorm mScorm = lists.get(i);
			JClassCourseDirectory mDi = new JClassCourseDirectory();
			if (mScorm.getType() == 1) {
				mDi.setmScorm(mScorm);
				mDi.setmScorms(dbHelper.getChildScormClass(mScorm.getCourse_sco_id()));
				list.add(mDi);
			}
		}
		return list;
	}

	public class ELVCourseAdapter extends BaseExpandableListAdapter {

		private Activity ctx;
		private LayoutInflater inflater;
		private List<JClassCourseDirectory> list;
		private Animation operatingAnim;
		private ClassCourseDirectoryFragment fragment;
		private MyDbHelper dbHelper;
		private ClassCourseDetailActivity activity;

		public ELVCourseAdapter(ClassCourseDetailActivity activity, Activity context, ClassCourseDirectoryFragment fragment, LayoutInflater mInflater, List<JClassCourseDirectory> list2) {
			super();
			ctx = context;
			this.activity = activity;
			inflater = mInflater;
			list = list2;
			this.fragment = fragment;
			// A linear interpolator makes the loaded animation run at constant speed.
			operatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			dbHelper = MyDbHelper.getInstance(ctx);
			netWorkUtil = NetWorkUtil.getInstance(context);
			// Starts the highlight on the first child when the first group has children;
			// initListData then calls onsetPosition with the stored position anyway.
			if (list.size() > 0) {
				if (list.get(0).getmScorms().size() > 0) {
					childIndex = 0;

				}
			}


		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return list.get(groupPosition).getmScorms().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			List<JClassCourseScorm> list1 = list.get(groupPosition).getmScorms();
			if (list1 != null) {
				return list.get(groupPosition).getmScorms().size();
			} else {
				return 0;
			}
		}

		@Override
		public View getChildView(int groupPosition, final int chlildPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// While the list is only measuring and a recycled view exists, that view is returned
			// as is. Otherwise a new row is inflated every time and the recycled view is not
			// reused.
			if (((CustomExpandableListView) parent).isMeasure() && convertView != null) {
				return convertView;
			}
			final JClassCourseScorm mChildScorm = (JClassCourseScorm) getChild(groupPosition, chlildPosition);
			convertView = inflater.inflate(R.layout.item_child, null);
			setChildViewData(convertView, mChildScorm, groupPosition, chlildPosition);
			return convertView;
		}

		private void setChildViewData(View convertView, final JClassCourseScorm mChildScorm, final int groupPosition, final int childPosition) {
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView id = (TextView) convertView.findViewById(R.id.id);
			FrameLayout rl_pb = (FrameLayout) convertView.findViewById(R.id.rl_pb);
			RoundProgressBar rpb = (RoundProgressBar) convertView.findViewById(R.id.rpb);
			ImageView pb = (ImageView) convertView.findViewById(R.id.pb);
			ImageView iv_down = (ImageView) convertView.findViewById(R.id.iv_down);
			TextView tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			View ll_View = convertView.findViewById(R.id.ll_View);
			tv_status.setVisibility(View.GONE);
			if (mChildScorm != null) {
				tv_name.setText(mChildScorm.getSco_name());

				// The number shown is the first path segment of the sco url minus its first three
				// characters, read as an integer. For example, a segment of "abc007" shows "7". A
				// non-numeric remainder makes the Integer constructor throw NumberFormatException.
				String[] ids = mChildScorm.getSco_url().split("/");
				id.setText("" + new Integer(ids[0].substring(3)));

			}
			rl_pb.setVisibility(View.GONE);
			tv_size.setVisibility(View.GONE);
			tv_status.setVisibility(View.GONE);
			// A child row is highlighted only when both stored indexes match its own position.
			if (groupIndex == groupPosition && childIndex == childPosition) {
				tv_name.setTextColor(ctx.getResources().getColor(R.color.single_check));
				id.setTextColor(ctx.getResources().getColor(R.color.single_check));
			} else {
				id.setTextColor(ctx.getResources().getColor(R.color.darker_gray));
				tv_name.setTextColor(ctx.getResources().getColor(R.color.darker_gray));
			}
			// Tapping a child row goes through the network check in itemViewsingle before anything
			// plays.
			ll_View.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemViewsingle(groupPosition,childPosition,mChildScorm);
				}
			});
		}

		/**
		 * Position of the highlighted row; a childIndex of -1 means the group row of groupIndex is
		 * highlighted.
		 */
		private int groupIndex = 0;
		private int childIndex = -1;

		@Override
		public Object getGroup(int groupPosition) {
			return list.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (((CustomExpandableListView) parent).isMeasure() && convertView != null) {
				return convertView;
			}
			JClassCourseScorm mScorm = list.get(groupPosition).getmScorm();
			convertView = inflater.inflate(R.layout.item_pather, null);
			setGroupViewData(convertView, mScorm, groupPosition);
			return convertView;
		}

		private void setGroupViewData(View convertView, JClassCourseScorm mScorm, final int path) {
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView id = (TextView) convertView.findViewById(R.id.id);
			FrameLayout rl_pb = (FrameLayout) convertView.findViewById(R.id.rl_pb);
			RoundProgressBar rpb = (RoundProgressBar) convertView.findViewById(R.id.rpb);
			ImageView pb = (ImageView) convertView.findViewById(R.id.pb);
			ImageView iv_down = (ImageView) convertView.findViewById(R.id.iv_down);
			TextView tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			tv_status.setVisibility(View.GONE);
			TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			FrameLayout Fl = (FrameLayout) convertView.findViewById(R.id.Fl);

			// A group row is highlighted only when no child is selected.
			if (groupIndex == path && childIndex == -1) {
				tv_name.setTextColor(ctx.getResources().getColor(R.color.single_check));
				tv_num.setTextColor(ctx.getResources().getColor(R.color.single_check));
			} else {
				tv_name.setTextColor(ctx.getResources().getColor(R.color.black));
				tv_num.setTextColor(ctx.getResources().getColor(R.color.black));
			}

			JClassCourseScorm scorm = list.get(path).getmScorm();
			List<JClassCourseScorm> list1 = list.get(path).getmScorms();

			tv_name.setText(mScorm.getSco_name());
			// Groups are numbered from 1, so position 0 shows "1", in both digits and the form
			// produced by formatInteger.
			int i = path + 1;

			id.setText(i + "");
			tv_num.setText(chineseNumberInt.formatInteger(i));
			// True whenever list1 is not null: a non-empty list passes the first test and an empty
			// one passes isshowDownView. Only a null child list shows Fl instead of the number.
			if ((list1 != null && list1.size() > 0) || isshowDownView(list1, true)) {
				
				convertView.setBackgroundColor(ctx.getResources().getColor(R.color.gray1));
				Fl.setVisibility(View.GONE);
				tv_num.setVisibility(View.VISIBLE);
			} else {
				Fl.setVisibility(View.VISIBLE);
				tv_num.setVisibility(View.GONE);
			}

			rl_pb.setVisibility(View.GONE);
			tv_size.setVisibility(View.GONE);
			tv_status.setVisibility(View.GONE);
			// A group row plays only when its child list is non-null and empty, and it then passes
			// child index -1; groups with children ignore the tap.
			convertView.findViewById(R.id.ll_View).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					List<JClassCourseScorm> list11 = list.get(path).getmScorms();
					if (list11 != null && list11.size() == 0) {

						JClassCourseScorm scorm = list.get(path).getmScorm();

						itemViewsingle(path, -1, scorm);
					}
				}
			});

		}

		/**
		 * True only for a non-null, empty list with isshow set; a null list or a list with items
		 * gives false.
		 */
		public boolean isshowDownView(List<JClassCourseScorm> list, boolean isshow) {

			if (list != null && list.size() == 0) {
				if (isshow) {
					return true;
				}
			}
			return false;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, and every refresh inflates fresh rows.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public void itemViewsingle(final int groupPosition, final int childPosition, final JClassCourseScorm scorm) {
			// The network code picks the path: 1 plays at once, 2 first asks for confirmation in a
			// dialog, and any other value only shows a toast.
			if (netWorkUtil.isMPNetwork() == 1) {// 直接播放

				onPlay(groupPosition, childPosition, scorm);
			} else if (netWorkUtil.isMPNetwork() == 2) {// 当前网络为3g/2g,提示用户是否继续播放
				CustomDialog.Builder build = new CustomDialog.Builder(activity);
				build.setTitle(R.string.Customdialog_title);
				build.setMessage(R.string.Customdialog_play);
				build.setPositiveButton(R.string.Customdialog_rightPlay, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						onPlay(groupPosition, childPosition, scorm);

					}
				});

				build.setNegativeButton(R.string.Customdialog_left, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				CustomDialog mDialog = build.create();
				mDialog.show();
			} else {
				UIs.showToast(ctx, R.string.network_not_available, 0);
			}
		}

		/**
		 * 播放课件并更新选中的位置
		 */
		@SuppressWarnings("deprecation")
		public void onPlay(int groupIndex, int childIndex, JClassCourseScorm scorm) {
			// Playback is handed to the activity first; the stored position then changes and a
			// full refresh recolors every row.
			activity.setPlayVideo(scorm);
			this.groupIndex = groupIndex;
			this.childIndex = childIndex;
			notifyDataSetChanged();
		}

		/**
		 * Gives false both for a missing file and when checking the path throws.
		 */
		public boolean fileIsExists(String strFile) {
			try {
				File f = new File(strFile);
				if (!f.exists()) {
					return false;
				}

			} catch (Exception e) {
				return false;
			}

			return true;
		}

		/**
		 * Moves the highlight like onPlay but starts no playback; the host activity calls it
		 * through the callback set up in onCreate.
		 */
		public void onsetPosition(int groupIndex, int childIndex) {
			this.groupIndex = groupIndex;
			this.childIndex = childIndex;
			notifyDataSetChanged();
		}

		public void initializeItem(ImageView iv_down, ImageView pb, RoundProgressBar rpb, TextView tv_status) {
			iv_down.setImageResource(R.drawable.download_normal);
			pb.setVisibility(View.GONE);
			pb.clearAnimation();
			rpb.setProgress(0);
			rpb.setMax(100);
			// 8 is the value of View.GONE.
			tv_status.setVisibility(8);
		}

		public void notifyDataSetChanged(String msg, ListView lv) {
			// y counts rows in flattened order, each group followed by its children. Example:
			// group A with two children, then group B; B's id is found at y = 3.
			int y = -1;
			for (int i = 0; i < list.size(); i++) {
				y++;
				JClassCourseDirectory mJoCouDircyEntity = list.get(i);
				if (mJoCouDircyEntity.getmScorm().getCourse_sco_id().equals(msg)) {
					// getChildAt counts from the first row currently attached, so y matches the
					// row on screen when the list shows row 0 first.
					View view = lv.getChildAt(y);
					setGroupViewData(view, mJoCouDircyEntity.getmScorm(), i);
					// Ends the loop after the first group match, just as the return below does for
					// a child match.
					break;
				}
				List<JClassCourseScorm> mjcList = mJoCouDircyEntity.getmScorms();
				for (int j = 0; j < mjcList.size(); j++) {
					y++;
					JClassCourseScorm mJoCouCapEntity = mjcList.get(j);
					if (mJoCouCapEntity.getCourse_sco_id().equals(msg)) {
						View view = lv.getChildAt(y);
						setChildViewData(view, mJoCouCapEntity, i, j);
						return;

					}
				}

			}
		}

		/**
		 * Delegates to the base adapter, which makes the list rebind every visible row.
		 */
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

	}

	/**
	 * A downward drag of more than 10 px while the list reports scrollY 0 asks the activity to
	 * show its title. Returning false lets the list go on scrolling.
	 */
	private class TouchListenerImpl implements View.OnTouchListener {
		int downY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				downY = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int moveY = (int) event.getY();
				if (v.getScrollY() == 0) {
					if (moveY - downY > 10) {
						parentActivity.showTitle();
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				break;
			}

			return false;
		}
	}

	/**
	 * Finds where the last played record sits in elist. In groups with children only the children
	 * are compared, and in groups without children the group record itself. The first match wins.
	 * With no record, it picks the first child of group 0, or group 0 itself if that group has no
	 * children. A record that matches nothing leaves group and child unchanged.
	 */
	void setlastScorm() {
		JClassCourseScorm scorm = dbHelper.getLastScorm(mCourse.courseNumber);
		if (scorm != null) {
			for (int i = 0; i < elist.size(); i++) {
				
				JClassCourseScorm nmScorm = elist.get(i).getmScorm();
				List<JClassCourseScorm> list = elist.get(i).getmScorms();
				if (list != null && list.size() > 0) {
					for (int j = 0; j < list.size(); j++) {
						if (list.get(j).getCourse_sco_id().equals(scorm.getCourse_sco_id())) {

							group = i;
							child = j;
							return;
						}

					}
				} else {
					if (nmScorm.getCourse_sco_id().equals(scorm.getCourse_sco_id())) {
						group = i;
						child = -1;
						Log.e("****", ""+group+"**"+child);
						return;
					}
				}
			}
		} else {
			if (elist != null && elist.size() > 0) {
				if (elist.get(0).getmScorms().size() > 0) {
					group = 0;
					child = 0;
				} else {
					group = 0;
					child = -1;
				}
			}

		}

	}

}
