/*
 * Binds a two-level course directory (each Directory has one group Scorm plus a list of child
 * Scorms) to an expandable list, and turns row clicks into playback, PDF or web viewing, or
 * download actions. getGroupView and getChildView inflate fresh rows and hand them to
 * setGroupViewData and setChildViewData, which read per-item state from MyDbHelper and register
 * each row's download widgets with DownloadButtonStatus. Click handlers dispatch on
 * courseware_type to onPlay, itemViewPDf, ItemViewSplit or itemViewWeb, while DownloadListener
 * drives download state changes through the database and DownloadCourseManager. Selection is kept
 * in groupIndex and childIndex, and binding also overwrites the shared fields scoCourse and
 * courseware_type, which later clicks read.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.bean.Directory;
import com.callerix.cloudclassroom_gxy.bean.Download_Course;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.download.DownloadButtonStatus;
import com.callerix.cloudclassroom_gxy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_gxy.download.DownloadCourseService;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.callerix.cloudclassroom_gxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.tools.ZipUtil;
import com.callerix.cloudclassroom_gxy.tools.chineseNumberInt;
import com.callerix.cloudclassroom_gxy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_gxy.ui.PDFActivity;
import com.callerix.cloudclassroom_gxy.ui.StudyCourseActivity;
import com.callerix.cloudclassroom_gxy.ui.WebVideoActivity;
import com.callerix.cloudclassroom_gxy.ui.fragment.DirectoryFragment;
import com.callerix.cloudclassroom_gxy.view.CustomDialog;
import com.callerix.cloudclassroom_gxy.view.CustomExpandableListView;
import com.callerix.cloudclassroom_gxy.view.RoundProgressBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 
 * des:树状两层列表适配器
 * name:ELVCourseAdapter
 */
public class ELVCourseAdapter extends BaseExpandableListAdapter{
	/**
	 * Selected row: groupIndex picks the directory and childIndex the child within it, with -1
	 * meaning the group row itself is selected.
	 */
	private int groupIndex = 0;
	/**
	 * Starts at -1 (the group row), and the constructor moves it to 0 when the first group has
	 * children.
	 */
	private int childIndex = -1;
	private Activity ctx;
	/**
	 * Course number used when deleting downloaded folders; the download-button click handlers
	 * reset it from scoCourse just before DownloadListener runs.
	 */
	private String courseNo;
	private LayoutInflater inflater;
	private List<Directory> list;
	/**
	 * Assigned the static maps held by DownloadCourseManager, so this adapter and the manager
	 * share the same map objects.
	 */
	public Map<String, TextView> tvMaps;
	public Map<String, ImageView> datapbMaps;
	private DownloadCourseManager downloadManager;
	/**
	 * Shared between launch methods and UnZipTask: ItemViewSplit stores the StudyCourseActivity
	 * intent here, and UnZipTask starts whatever this field holds when unzipping finishes.
	 */
	private Intent intent;
	private Animation operatingAnim;
	private MyDbHelper dbHelper;
	private NetWorkUtil netWorkUtil;
	private boolean mRefreshType;
	/**
	 * Overwritten on every group and child bind from the course's database record, so a click
	 * handler sees the type of the row bound most recently, not necessarily its own row.
	 */
	private int courseware_type;
	/**
	 * Course of the group most recently bound; child size display, launch intents and download
	 * paths all read it.
	 */
	private Course scoCourse;
	private DownloadButtonStatus buttonStatus;
	private DirectoryFragment fragment;
	private CourseDetailOneActivity activity;

	public ELVCourseAdapter(CourseDetailOneActivity inActivity,Activity ctx,DirectoryFragment fragment,LayoutInflater inflater,
			List<Directory> list,String courseNo) {
		this.ctx = ctx;
		activity = inActivity;
		this.inflater = inflater;
		this.list = list;
		this.fragment = fragment;
		this.courseNo = courseNo;
		buttonStatus = new DownloadButtonStatus(ctx);
		// Loaded once here with a linear interpolator so the same animation can be reused by every
		// row.
		operatingAnim = AnimationUtils.loadAnimation(ctx, R.anim.tip);
		operatingAnim.setInterpolator(new LinearInterpolator());
		
		dbHelper = MyDbHelper.getInstance(ctx);
		netWorkUtil = NetWorkUtil.getInstance(ctx);
		downloadManager = DownloadCourseService.getDownloadManager(ctx);
		tvMaps = DownloadCourseManager.tvMaps;
		datapbMaps = DownloadCourseManager.datapbMaps;
		/******
		 * 当第一个目录有孩子时，把它设为默认选中的值
		 */
		if(this.list.size()>0 && this.list.get(0).getmScorms().size()>0){
			// Default selection is the first child of the first group; if that group has no
			// children, the selection stays on its group row (childIndex -1).
			childIndex = 0;
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount, this does not check for a null child list.
		return list.get(groupPosition).getmScorms().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// IDs are just positions; hasStableIds still returns true.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {	
		List<Scorm> list = this.list.get(groupPosition).getmScorms();
		// A null child list counts as zero children.
		return list != null ? list.size() : 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, 
			boolean isLastChild, View convertView, ViewGroup parent) {
		/**
		 * 延展三种滚动列表，利用convertView来进行判断
		 * 	detail_listview_main;
		 * 	detail_expandableListView_small;
		 * 	detail_expandableListView_big;
		 */
		if (((CustomExpandableListView)parent).isMeasure() && convertView != null)
			return convertView;
		// A new row is inflated on every other call, and convertView is never rebound. Each bind
		// runs several database lookups.
		Scorm child = (Scorm)getChild(groupPosition, childPosition);
		View itemView = inflater.inflate(R.layout.item_child, null);
		setChildViewData(itemView, child, groupPosition, childPosition);
		return itemView;
	}

	/**
	 * Fills one child row and wires its two click targets: rl_pb goes to DownloadListener and
	 * ll_View opens the item according to courseware_type. Besides painting the row, it moves the
	 * selection when the row matches the activity's ongoing Scorm and overwrites courseware_type
	 * from this child's course.
	 */
	private void setChildViewData(View itemView,final Scorm mChildScorm,
			final int groupPosition,final int childPosition){
		TextView mTvName = (TextView) itemView.findViewById(R.id.tv_name);
		TextView tv_id = (TextView) itemView.findViewById(R.id.id);
		FrameLayout rl_pb = (FrameLayout) itemView.findViewById(R.id.rl_pb);
		final RoundProgressBar rpb = (RoundProgressBar) itemView.findViewById(R.id.rpb);
		final ImageView pb = (ImageView) itemView.findViewById(R.id.pb);
		final ImageView iv_down = (ImageView) itemView.findViewById(R.id.iv_down);
		TextView tvSize = (TextView) itemView.findViewById(R.id.tv_size);
		
		final TextView tv_status = (TextView) itemView.findViewById(R.id.tv_status);
		tv_status.setVisibility(View.GONE);
		View ll_View = itemView.findViewById(R.id.ll_View);
		
		if (mChildScorm != null) {
			mTvName.setText(mChildScorm.getSco_name());
			
			// 显示编号
			String[] sco_url = mChildScorm.getSco_url().split("/");
			// Row number comes from the first segment of sco_url with its first three characters
			// dropped and the rest parsed as an integer, so "abc012/x" gives "012" and shows "12".
			// A non-numeric remainder throws NumberFormatException.
			String idStr = sco_url[0].substring(3);
			tv_id.setText(new Integer(idStr).toString());
		}
		// Size is shown only when the database status is 5. For type 7 it is the size of the
		// single file at the recorded download path; otherwise it is the folder size of the course
		// directory named by the first sco_url segment.
		if(dbHelper.DownloadStatus(mChildScorm.getCourse_sco_id()) ==5 ){
			if(courseware_type == 7){
				File file = new File(dbHelper.GetDownloadPath(mChildScorm.getCourse_sco_id()).getPath());
				tvSize.setText(FileUtil.getFormatSize(FileUtil.getFileLocalSize(file)));
			}else{
				File data = new File(MyApplication.getCoursePathDir(scoCourse.getCourse_no(),
						mChildScorm.getSco_url().split("/")[0]));
				tvSize.setText(FileUtil.getFormatSize(FileUtil.getFolderSize(data)));
			}
		}else{
			tvSize.setText("");
		}
		// Whatever the activity is playing becomes the selection each time its row is bound, so
		// the highlight follows playback even without an onPlay call.
		if (activity.ongoingScorm.getSco_id().equals(mChildScorm.getSco_id())) {
			groupIndex = groupPosition;
			childIndex = childPosition;
		}
		// Highlight colour is applied only for courseware types 1 and 7. The check runs before
		// courseware_type is reassigned below, so it reads the value left by the previous bind.
		if ((groupIndex == groupPosition && childIndex == childPosition) && (courseware_type==1 || courseware_type==7)) {// 选中目录
			mTvName.setTextColor(ctx.getResources().getColor(R.color.single_check));
			tv_id.setTextColor(ctx.getResources().getColor(R.color.single_check));
		} else {
			tv_id.setTextColor(ctx.getResources().getColor(R.color.darker_gray));
			mTvName.setTextColor(ctx.getResources().getColor(R.color.darker_gray));
		}
		
		Course course = dbHelper.findCourseById(mChildScorm.getCourse_id());
		courseware_type = course.getCourseware_type();
		// Download controls are shown only when the user already has the course; otherwise they
		// are hidden and no download listener is attached.
		if(dbHelper.isUserCourseHave(mChildScorm.getCourse_id())){
			rl_pb.setVisibility(View.VISIBLE);
			tvSize.setVisibility(View.VISIBLE);
			tv_status.setVisibility(View.VISIBLE);
			rl_pb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					// courseNo is refreshed at click time because deletedownload builds its folder
					// path from this field.
					courseNo = scoCourse.getCourse_no();
					DownloadListener(mChildScorm,iv_down,pb,rpb,tv_status);
				}
			});
		}else{
			rl_pb.setVisibility(View.GONE);
			tvSize.setVisibility(View.GONE);
			tv_status.setVisibility(View.GONE);
		}
		DownloadButtonStatus buttonStatus = this.buttonStatus;
		String course_sco_id = mChildScorm.getCourse_sco_id();
		TextView textView = tv_status;
		// Paints the icon, progress and status text from the stored status, then registers the
		// same views under course_sco_id in buttonStatus.
		buttonStatus.setButtonStatus(course_sco_id, iv_down , rpb,pb, textView);
		this.buttonStatus.putViewToMap(mChildScorm.getCourse_sco_id(), rpb, iv_down,tvSize,pb,textView);
		ll_View.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ownership, download presence and status are re-read at click time, not taken
				// from bind time, so they reflect downloads that changed since the row was drawn.
				boolean have =dbHelper.isUserCourseHave(mChildScorm.getCourse_id());
				boolean download = dbHelper.isDownloadHave(mChildScorm.getCourse_sco_id());
				int status = dbHelper.DownloadStatus(mChildScorm.getCourse_sco_id());
				if(have){
					switch (courseware_type) {
					case 1:
						itemViewsingle(download, groupPosition, childPosition,mChildScorm);
						break;
					case 2:
						// For PDF items (case 2), a status other than 5 starts a download instead
						// of opening the file; only status 5 opens the local 1.pdf.
						if(status != 5){
							DownPDf(mChildScorm.getCourse_sco_id());
						}else{
							itemViewPDf(mChildScorm,scoCourse.getCourse_no());
						}
						break;
					case 3:
						ItemViewSplit(download,status,mChildScorm);
						break;
					case 7:
						itemViewsingle(download, groupPosition, childPosition,mChildScorm);
						break;
					case 5:
						itemViewWeb(mChildScorm);
						break;
					default:
						break;
					}
				}else {
					// A course the user does not have only shows the join-course toast, whatever
					// its type.
					UIs.showToast(ctx, R.string.tv_jion_course, Toast.LENGTH_SHORT);
				}
			}});
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		// Group IDs are positions, matching getChildId.
		return groupPosition;
	}
	
	@Override
	public int getGroupCount() {
		return list.size();
	}
	/**
	 * 延展三种滚动列表，利用convertView来进行判断
	 * 	detail_listview_main;
	 * 	detail_expandableListView_small;
	 * 	detail_expandableListView_big;
	 **/
	@Override
	public View getGroupView(int groupPosition, 
			boolean isExpanded,	View convertView, ViewGroup parent) {	
		// Same measuring shortcut as getChildView: while isMeasure() is true, a recycled view is
		// returned without rebinding.
		if (((CustomExpandableListView)parent).isMeasure() && convertView != null)
			return convertView;
		Scorm scorm = list.get(groupPosition).getmScorm();
		View itemView = inflater.inflate(R.layout.item_pather, null);
		setGroupViewData(itemView, scorm, groupPosition);
		return itemView;
	}

	/**
	 * Fills one group row. A group with no children acts as a playable item and gets the same
	 * download controls and click dispatch as a child row. It also sets scoCourse and
	 * courseware_type from the group's course.
	 */
	private void setGroupViewData(View itemView,final Scorm scorm,
			final int groupPosition){
		TextView mTvName = (TextView) itemView.findViewById(R.id.tv_name);
		TextView tv_id = (TextView) itemView.findViewById(R.id.id);
		FrameLayout rl_pb = (FrameLayout) itemView.findViewById(R.id.rl_pb);
		final RoundProgressBar rpb = (RoundProgressBar) itemView.findViewById(R.id.rpb);

		final ImageView pb = (ImageView) itemView.findViewById(R.id.pb);
		final ImageView iv_down = (ImageView) itemView.findViewById(R.id.iv_down);
		TextView tvSize = (TextView) itemView.findViewById(R.id.tv_size);
		final TextView tv_status = (TextView) itemView.findViewById(R.id.tv_status);
		tv_status.setVisibility(View.GONE);
		final TextView tv_num = (TextView) itemView.findViewById(R.id.tv_num);
		FrameLayout Fl = (FrameLayout) itemView.findViewById(R.id.Fl);
		if (activity.ongoingScorm.getSco_id().equals(scorm.getSco_id())) {
			groupIndex = groupPosition;
			// A match on the group Scorm selects the group row itself, hence childIndex -1.
			childIndex = -1;
		}
		Scorm scorm2 = list.get(groupPosition).getmScorm();
		scoCourse = dbHelper.findCourseById(scorm2.getCourse_id());
		courseware_type = scoCourse.getCourseware_type();
		if ((groupIndex == groupPosition && childIndex == -1) && (courseware_type==1 || courseware_type==7)) {
			mTvName.setTextColor(ctx.getResources().getColor(R.color.single_check));
			tv_num.setTextColor(ctx.getResources().getColor(R.color.single_check));
		} else {
			mTvName.setTextColor(ctx.getResources().getColor(R.color.black));
			tv_num.setTextColor(ctx.getResources().getColor(R.color.black));
		}
		int status = dbHelper.DownloadStatus(scorm.getCourse_sco_id());
		// Despite its name, download holds whether the user has the course; it is what decides,
		// through isshowDownView, if download controls appear.
		boolean download = dbHelper.isUserCourseHave(scorm.getCourse_id());
		final List<Scorm>  mSubscorm = list.get(groupPosition).getmScorms();
		mTvName.setText(scorm.getSco_name());
		tv_id.setText((groupPosition+1)+"");
		// tv_num shows groupPosition+1 passed through chineseNumberInt.formatInteger, while tv_id
		// shows the plain number; for the third group tv_id reads "3".
		tv_num.setText(chineseNumberInt.formatInteger(groupPosition+1));
		// Since isshowDownView(list, true) is true for any non-null empty list, this branch is
		// taken for every non-null child list, empty or not. Only a null list shows Fl and hides
		// tv_num.
		if((mSubscorm != null && mSubscorm.size() > 0) || isshowDownView(mSubscorm, true)){
			itemView.setBackgroundColor(ctx.getResources().getColor(R.color.gray1));
			Fl.setVisibility(View.GONE);
			tv_num.setVisibility(View.VISIBLE);
		}else{
			Fl.setVisibility(View.VISIBLE);
			tv_num.setVisibility(View.GONE);
		}
		if(isshowDownView(mSubscorm,download)){
			// Type 5 (opened in WebVideoActivity) hides the download widgets even when a download
			// view would otherwise show.
			if(courseware_type != 5){
				rl_pb.setVisibility(View.VISIBLE);
				tvSize.setVisibility(View.VISIBLE);
				tv_status.setVisibility(View.VISIBLE);
			}else{
				rl_pb.setVisibility(View.GONE);
				tvSize.setVisibility(View.GONE);
				tv_status.setVisibility(View.GONE);
			}	
			// Same size rule as for child rows: status 5 is required, type 7 measures one file,
			// and other types measure the course folder.
			if(status == 5 ){
				if(courseware_type == 7){
					File file = new File(dbHelper.GetDownloadPath(scorm2.getCourse_sco_id()).getPath());
					tvSize.setText(FileUtil.getFormatSize(FileUtil.getFileLocalSize(file)));
				}else{
					File data = new File(MyApplication.getCoursePathDir(scoCourse.getCourse_no(),
							scorm2.getSco_url().split("/")[0]));
					tvSize.setText(FileUtil.getFormatSize(FileUtil.getFolderSize(data)));
				}
			}else{
				tvSize.setText("");
			}
			buttonStatus.setButtonStatus(scorm.getCourse_sco_id(), iv_down, rpb,pb,tv_status);
			buttonStatus.putViewToMap(scorm.getCourse_sco_id(), rpb, iv_down,tvSize,pb,tv_status);
			rl_pb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					courseNo = scoCourse.getCourse_no();
					// The group Scorm is fetched again from list at click time, so the handler
					// acts on the current contents of list.
					Scorm scorm3 = list.get(groupPosition).getmScorm();
					DownloadListener(scorm3,iv_down,pb,rpb,tv_status);	
				}
			});
		}else{
			rl_pb.setVisibility(View.GONE);
			tvSize.setVisibility(View.GONE);
			tv_status.setVisibility(View.GONE);
		}
		itemView.findViewById(R.id.ll_View).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					List<Scorm>  mSubscorm = list.get(groupPosition).getmScorms();
					// Only groups whose child list is non-null and empty respond. Groups with
					// children do nothing here, and a null list also does nothing.
					if(mSubscorm != null && mSubscorm.size() == 0){
						Scorm scorm2 = list.get(groupPosition).getmScorm();
						boolean have =dbHelper.isUserCourseHave(scorm2.getCourse_id());
						boolean download = dbHelper.isDownloadHave(scorm2.getCourse_sco_id());
						int status = dbHelper.DownloadStatus(scorm2.getCourse_sco_id());
						if(have){
							switch (courseware_type) {
							case 1:
								// Passing -1 as the child position makes onPlay select the group
								// row itself.
								itemViewsingle(download, groupPosition, -1,scorm2);
								break;
							case 2:
								if(status != 5){
									DownPDf(scorm2.getCourse_sco_id());
								}else{
									itemViewPDf(scorm2,scoCourse.getCourse_no());
								}
								break;
							case 3:
								ItemViewSplit(download,status,scorm2);
								break;
							case 7:
								itemViewsingle(download, groupPosition, -1,scorm2);
								break;
							case 5:
								itemViewWeb(scorm2);
								break;
							default:
								break;
							}
						}else {
							UIs.showToast(ctx, R.string.tv_jion_course, Toast.LENGTH_SHORT);
						}
					}
			}});
	}
	/**
	 * True only for a non-null, empty child list when have is true; null lists, groups with
	 * children, or courses the user does not have all give false.
	 */
	public boolean isshowDownView(List<Scorm> mSubscorm,boolean have){
		if(mSubscorm != null && mSubscorm.size() == 0 && have){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Opens a course that needs its data package (courseware type 3). Status 2 only shows a
	 * loading toast. Otherwise the method checks for data.xml in the course folder: if it is
	 * present, StudyCourseActivity starts at once; if not, data.zip is downloaded and
	 * DataRequestCallBack takes over.
	 */
	public void ItemViewSplit(boolean download, int status ,Scorm mChildScorm){
		// Goes ahead when the item is recorded as downloaded or a network is available; with
		// neither, only a toast is shown.
		if(download || netWorkUtil.isNetworkAvailable()){
			if(status == 2){
				UIs.showToast(ctx, R.string.data_loading, Toast.LENGTH_SHORT);
				return;
			}else{
				String pathDir = MyApplication.getCoursePathDir(scoCourse.getCourse_no(),
						mChildScorm.getSco_url().split("/")[0]);
				String startPage = pathDir+"/data.xml";
				// 数据文件已解压则直接打开，否则先下载数据包
				boolean dataXmlExists = fileIsExists(startPage);
				// The intent is built and stored in the shared field before the branch, because
				// after a download UnZipTask starts it from that field asynchronously.
				intent = new Intent(ctx, StudyCourseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("course", scoCourse);
				bundle.putSerializable("scrom", mChildScorm);
				intent.putExtras(bundle);
				if(dataXmlExists){
					ctx.startActivity(intent);
				}else{
					// The loading dialog stays up until DataRequestCallBack or UnZipTask dismisses
					// it on success or failure.
					activity.dialog_loading.show();
					//目录地址
					String dataSavePath = MyApplication.getDataSavePath(scoCourse.getCourse_no(), 
							mChildScorm.getSco_url().split("/")[0]);
					//移动端课件下载地址
					String urlStr ="http://course.example/mobilecourse/" +
							scoCourse.getCourse_no()+"/"+
							mChildScorm.getSco_url().split("/")[0]+"/data.zip";
					netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, urlStr, dataSavePath,null,true,new DataRequestCallBack());
				}
			}
		}else{
			UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Plays right away when download is true or isMPNetwork() returns 1. A result of 2 asks for
	 * confirmation in a CustomDialog first, and any other result shows the no-network toast.
	 */
	public void itemViewsingle(boolean download,final int groupPosition,final int childPosition,final Scorm mScorm){
		if(download){
			onPlay(groupPosition, childPosition, mScorm);
		}else{
			if(netWorkUtil.isMPNetwork() == 1){
				onPlay(groupPosition, childPosition, mScorm);
			}else if(netWorkUtil.isMPNetwork() == 2){
				/*-------------------给用户弹出提示信息----------------------*/
				CustomDialog.Builder builder = new CustomDialog.Builder(activity);
				builder.setTitle(R.string.Customdialog_title);
				builder.setMessage(R.string.Customdialog_play);
				builder.setPositiveButton(R.string.Customdialog_rightPlay,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						onPlay(groupPosition, childPosition, mScorm);
					}
				});
				builder.setNegativeButton(R.string.Customdialog_left,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				
			}else{
				UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
			}
		}
	}
	/***
	 * 开始播放
	 * @param groupPosition
	 * @param childPosition
	 * @param mChildScorm
	 */
	public void onPlay(int groupPosition,int childPosition,Scorm mChildScorm){
		activity.setPlayVideo(mChildScorm);
		groupIndex = groupPosition;
		childIndex = childPosition;
		ELVCourseAdapter.this.notifyDataSetChanged();
	}
	
	/**
	 * The PDF path is fixed as 1.pdf inside the course folder named by the first sco_url segment,
	 * for example <course dir>/abc012/1.pdf.
	 */
	public void itemViewPDf(Scorm mChildScorm,String courseNO){
		String pathDir = MyApplication.getCoursePathDir(courseNO,
				mChildScorm.getSco_url().split("/")[0]);
		intent = new Intent(ctx,PDFActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("type", 8);
		intent.putExtra("scoName", mChildScorm.getSco_name());
		bundle.putSerializable("scrom", mChildScorm);
		intent.putExtras(bundle);
		intent.putExtra("PDFStr", pathDir+"/1.pdf");
		ctx.startActivity(intent);
	}
	
	private void itemViewWeb(Scorm mChildScorm){
		intent = new Intent(ctx,WebVideoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("scrom", mChildScorm);
		bundle.putSerializable("course", scoCourse);
		intent.putExtras(bundle);
		intent.putExtra("type", 8);
		ctx.startActivity(intent);
	}
	
	/**
	 * Asks for confirmation, then removes the item's database row and its files. If the item is
	 * the one now playing, the activity's video is paused first.
	 */
	public void deletedownload(final Scorm mScorm){
		new AlertDialog.Builder(ctx).setMessage("删除该下载内容").setCancelable(false).setPositiveButton(ctx.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mScorm.getCourse_sco_id().equals(activity.ongoingScorm.getCourse_sco_id())){
					activity.onVideoPause();
				}
				// For type 7 the recorded path is read before deleteCourseSco removes the row that
				// holds it; other types delete the whole course folder built from courseNo and the
				// sco_url segment.
				if(courseware_type == 7){
					Download_Course downloadCourse = dbHelper.GetDownloadPath(mScorm.getCourse_sco_id());
					dbHelper.deleteCourseSco(mScorm.getCourse_sco_id());
					FileUtil.delete(new File(downloadCourse.getPath()));
				}else{
					dbHelper.deleteCourseSco(mScorm.getCourse_sco_id());
					FileUtil.delete(new File(MyApplication.getCoursePathDir(courseNo,
							mScorm.getSco_url().split("/")[0])));
				}
				// Updates the fragment's size display and redraws the rows so their sizes and
				// buttons reflect the deletion.
				fragment.showDownloadSize();
				ELVCourseAdapter.this.notifyDataSetChanged();
			}
		}).setNegativeButton(ctx.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
	}
	
	/**
	 * Any exception while checking, not only a missing file, is reported as false.
	 */
	public boolean fileIsExists(String strFile){
		try
		{
			File f=new File(strFile);
			if(!f.exists())
			{
				return false;
			}
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Lets outside code move the highlight, for example when playback moves on; pass -1 as
	 * childIndex to select a group row.
	 */
	public void onsetPosition(int groupIndex,int childIndex){
		this.groupIndex = groupIndex;
		this.childIndex = childIndex;
		ELVCourseAdapter.this.notifyDataSetChanged();
	}
	
	/**
	 * Puts a row's download widgets back to their idle look: normal icon, spinner hidden and its
	 * animation cleared, progress 0 of 100, and status text hidden.
	 */
	public void initializeItem(ImageView iv_down,ImageView pb,RoundProgressBar rpb,TextView tv_status){
		iv_down.setImageResource(R.drawable.download_normal);
		pb.setVisibility(View.GONE);
		pb.clearAnimation();
		rpb.setProgress(0);
		rpb.setMax(100);
		tv_status.setVisibility(View.GONE);
	}
	/***
	 * 下载PDF
	 * @param course_sco_id
	 */
	public void DownPDf(final String course_sco_id){
		if(netWorkUtil.isMPNetwork() == 1){
			downloadManager.downloadCourse(course_sco_id);
		}else if(netWorkUtil.isMPNetwork() == 2){
			/*-------------------给用户弹出提示信息----------------------*/
			CustomDialog.Builder builder = new CustomDialog.Builder(activity);
			builder.setTitle(R.string.Customdialog_title);
			builder.setMessage(R.string.Customdialog_down);
			builder.setPositiveButton(R.string.Customdialog_rightDown,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					downloadManager.downloadCourse(course_sco_id);
				}
			});
			builder.setNegativeButton(R.string.Customdialog_left,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}else{
			UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
		}
	}
	/**
	 * Same network gating as DownPDf, except that confirming on the second network state also
	 * calls MyApplication.setIsGPRS(true) before the download starts.
	 */
	public void DownMP(final String course_sco_id){
		if(netWorkUtil.isMPNetwork() == 1){
			downloadManager.downloadCourse(course_sco_id);
		}else if(netWorkUtil.isMPNetwork() == 2){
			/*-------------------给用户弹出提示信息----------------------*/
			CustomDialog.Builder builder = new CustomDialog.Builder(activity);
			builder.setTitle(R.string.Customdialog_title);
			builder.setMessage(R.string.Customdialog_down);
			builder.setPositiveButton(R.string.Customdialog_rightDown,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							MyApplication.setIsGPRS(true);
							downloadManager.downloadCourse(course_sco_id);
						}
					});
			builder.setNegativeButton(R.string.Customdialog_left,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}else{
			UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
		}
	}
	/**
	 * 控制下载状态，开始下载，暂停，
	 * @param mChildScorm
	 * @param iv_down
	 * @param pb
	 * @param rpb
	 * @param tv_status
	 */
	public void DownloadListener(final Scorm mChildScorm,final ImageView iv_down,final ImageView pb,final RoundProgressBar rpb,final TextView tv_status){
		int status = dbHelper.DownloadStatus(mChildScorm.getCourse_sco_id());
		if(status == 5 ){
			deletedownload(mChildScorm);
		}else{
			if(status == 2){
				HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers.get(mChildScorm.getCourse_sco_id());
				if(httpHandler != null){
					httpHandler.cancel();
					// The row is deleted only when a live handler was found; the status update on
					// the next line runs either way.
					dbHelper.deleteCourseSco(mChildScorm.getCourse_sco_id());
				}
				dbHelper.updateDownloadCourseStatus(mChildScorm.getCourse_sco_id(),6);
				initializeItem(iv_down, pb, rpb, tv_status);
				downloadManager.onNewDownLoad();
			}else if(status == 3){
				HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers.get(mChildScorm.getCourse_sco_id());
				if(httpHandler != null){
					httpHandler.cancel();
				}
				dbHelper.updateDownloadCourseStatus(mChildScorm.getCourse_sco_id(),4);
				downloadManager.setViewStatus(mChildScorm.getCourse_sco_id(), 4);
				downloadManager.onNewDownLoad();
			}else if(status == 7){
				dbHelper.updateDownloadCourseStatus(mChildScorm.getCourse_sco_id(),4);
				downloadManager.setViewStatus(mChildScorm.getCourse_sco_id(), 4);
			}else if(status == 1){
				dbHelper.updateDownloadCourseStatus(mChildScorm.getCourse_sco_id(),6);
				downloadManager.setViewStatus(mChildScorm.getCourse_sco_id(), 6);
			}else{
				DownMP(mChildScorm.getCourse_sco_id());
			}
			// Apart from the delete case, any handler registered under this course_sco_id is sent
			// a message with what 100 and the id as obj.
			if(MyApplication.getHandler(mChildScorm.getCourse_sco_id()) != null){
				Message message = new Message();
				message.what = 100;
				message.obj = mChildScorm.getCourse_sco_id();
				MyApplication.getHandler(mChildScorm.getCourse_sco_id()).sendMessage(message);
			}
		}
	}
	
	/**
	 * Unzips the downloaded data package off the UI thread. It returns 2 on success and 0 on any
	 * exception, and on 2 starts the intent stored by ItemViewSplit.
	 */
	private class UnZipTask extends AsyncTask<String, Void, Integer>{

		@Override
		protected Integer doInBackground(String... params) {
			int flag = 0;
			try {
				ZipUtil.unZip(params[0]);
				flag = 2;
			} catch (Exception e) {
				flag = 0;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 2) {
				if (activity.dialog_loading.isShowing()) {
					activity.dialog_loading.dismiss();
				}
				// Starts the shared intent field, so if another click replaces it before the unzip
				// finishes, that newer intent is the one launched.
				ctx.startActivity(intent);
			} else {
				if (activity.dialog_loading.isShowing())
					activity.dialog_loading.dismiss();
				Toast.makeText(ctx, "下载数据文件出错", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Handles the data.zip download. Only status 200 with a non-null file goes on to UnZipTask;
	 * anything else takes the same path as a network failure.
	 */
	private class DataRequestCallBack extends RequestCallBack<File>{

		@Override
		public void onSuccess(ResponseInfo<File> info) {
			File file = info.result;
			if(info.statusCode == 200 && file != null){
				new UnZipTask().execute(file.getAbsolutePath());
			}else{
				// Calls onFailure with null arguments, which is harmless because onFailure uses
				// neither of them.
				onFailure(null, null);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (activity.dialog_loading.isShowing()) {
				activity.dialog_loading.dismiss();
			}
			Toast.makeText(ctx, "下载数据文件出错", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Redraws a single row in place rather than refreshing the whole list. Row indexes are counted
	 * as every group followed by all its children; with groups A (2 children) and B, A is 0, its
	 * children 1 and 2, and B is 3. The count is used directly as an index into parent's child
	 * views.
	 */
	public void notifyDataSetChanged(String course_sco_id,ListView parent){
		int _flatPos = -1;
		final int groupCount = list.size();
		for (int groupPos = 0; groupPos < groupCount; ++groupPos) {
			++_flatPos;
			Directory dc = list.get(groupPos);
			if(dc.getmScorm().getCourse_sco_id().equals(course_sco_id)){
				View groupView = parent.getChildAt(_flatPos);
				setGroupViewData(groupView,dc.getmScorm(), groupPos);
				// After a group match, break ends the outer loop and so the method as well; a
				// child match returns directly.
				break;
			}
			List<Scorm> mScorms = dc.getmScorms();
			final int childCount = mScorms.size();
			for (int childPos = 0; childPos < childCount; ++childPos) {
				++_flatPos;
				Scorm mScorm = mScorms.get(childPos);
				if(mScorm.getCourse_sco_id().equals(course_sco_id)){
					View childView = parent.getChildAt(_flatPos);
					setChildViewData(childView, mScorm, groupPos,childPos);
					return;
				}
			}
		}
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
