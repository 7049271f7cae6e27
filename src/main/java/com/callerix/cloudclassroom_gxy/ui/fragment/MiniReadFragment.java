/*
 * Lists a course's micro-reading items as an expandable group and child list inside a
 * CourseDetailOneActivity, and opens MiniReadActivity for the item tapped. onCreateView starts
 * getMiniReadManifest, which downloads the course's manifest XML to a local file, parses it and
 * then calls showUI. showUI reads the items back through dbHelper and builds groups from them. If
 * the download fails but a file already exists at that path, showUI runs anyway; onStart
 * separately reports the content height to the host after a delay.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.ELVMiniReaderAdapter;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.bean.Directory;
import com.callerix.cloudclassroom_gxy.bean.MiniRead;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_gxy.ui.MiniReadActivity;
import com.callerix.cloudclassroom_gxy.view.CustomExpandableListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MiniReadFragment extends BaseFragment
{
    public ViewGroup mView;
    private Course mCourse;
    private CustomExpandableListView elvList;
    private List<MiniRead> mList;
    private List<Directory> mListDirectory;
    private int courseware_type;
    private CourseDetailOneActivity parentActivity;
    private LinearLayout ll_scroll;
    private String course_no;

    public MiniReadFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Course, course number and courseware type all come from the host, so this fragment must
        // be attached to a CourseDetailOneActivity.
        parentActivity = (CourseDetailOneActivity) getActivity();
        mCourse = parentActivity.mCourse;
        course_no=parentActivity.course_no;
        courseware_type = parentActivity.courseware_type;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = (ViewGroup) inflater.inflate(R.layout.fragment_directory, null);
        // The layout is shared with the directory screen, so its download row is hidden here.
        mView.findViewById(R.id.rl_downLoadCourse).setVisibility(View.GONE);
        
        ll_scroll = (LinearLayout) mView.findViewById(R.id.ll_scroll);
        elvList = (CustomExpandableListView) mView.findViewById(R.id.elv_list);
        // 使listview在scrollview中正常滑动显示
        elvList.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // While a finger is down or moving on the list, the host's outer ScrollView is
                // told not to intercept, so drags scroll the list; ACTION_UP hands scrolling back,
                // and returning false lets the list still handle the event.
                ScrollView sc = (ScrollView) parentActivity.findViewById(R.id.sc);

                switch (event.getAction())
                {
                case MotionEvent.ACTION_UP:
                    sc.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    sc.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        getMiniReadManifest();
        
        return mView;
    }
    
    /**
     * 获取微阅读清单
     */
    private void getMiniReadManifest()
    {
    	// The loading dialog stays up until showUI or the failure branch dismisses it.
    	if (!dialog_loading.isShowing()) {
			dialog_loading.show();
		}
    	String url = "http://course.example/mobilecourse/"+course_no+"/microreading.xml";
    	// The download target is a fixed path under the course directory, which is also the file
    	// the failure branch checks for.
    	final String courseFile = MyApplication.getCourseDir("miniread")+"/microreading.xml";
    	Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("signature", getSignature());
				netWorkUtil.getHttp().download(url, courseFile, new RequestCallBack<File>() {
					
					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						// Parsing must finish before showUI, because showUI reads the items
						// through dbHelper rather than from the file.
						parse.getManifestList(mCourse, courseFile, 1);
						showUI();
					}
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// An existing file at courseFile sends control to showUI, which shows what
						// dbHelper already holds; only when no file exists does the user get the
						// network error.
						boolean flag = fileIsExists(courseFile);
						if (flag) {
							showUI();
						}else {
							if (dialog_loading.isShowing()) {
								dialog_loading.dismiss();
							}
							UIs.showToast_bottom(ctx, R.string.network_not_available);
						}
					}
				});
			}
		});
    	thread.start();
    };

    @Override
    public void onStart()
    {
        super.onStart();
        calculateH();
    }

    private void calculateH()
    {
        ll_scroll.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                // Delayed 300 ms so ll_scroll has been laid out before its height is passed to the
                // host.
                parentActivity.setHeight(1, ll_scroll.getHeight());;
            }
        }, 300);
    }

    /**
     * 显示UI
     */
    protected void showUI()
    {
        if (dialog_loading.isShowing())
        {
            dialog_loading.dismiss();
        }
        // Rebuilt from scratch on each call, so repeated loads do not duplicate groups.
        mListDirectory = new ArrayList<Directory>();
        mList = dbHelper.getMiniRead(mCourse.getId());

        for (int i = 0; i < mList.size(); i++)
        {
            MiniRead mr = mList.get(i);
            Directory mDirectory = new Directory();
            // Only type 1 entries become groups, each with its children fetched by sco_id; for
            // entries [A type 1, B type 2, C type 1] the list shows groups A and C, and B appears
            // only if it is returned as a child.
            if (mr.getType() == 1)
            {
                mDirectory.setmMiniRead(mr);
                mDirectory.setmMiniReads(dbHelper.getChildMnRead(mr.getSco_id()));
                mListDirectory.add(mDirectory);
            }
        }
        ELVMiniReaderAdapter adapter = new ELVMiniReaderAdapter(parentActivity, mListDirectory);
        elvList.setAdapter(adapter);
        // Every group starts expanded.
        for (int i = 0, count = elvList.getCount(); i < count; i++)
        {
            elvList.expandGroup(i);
        }

        // 点击父级节点
        elvList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {

            @Override
            public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3)
            {

                int size = mListDirectory.get(arg2).getmMiniReads().size();
                String sco_url = mListDirectory.get(arg2).getmMiniRead().getSco_url();

                if (size == 0 && !TextUtils.isEmpty(sco_url))
                {
                    Intent intent = new Intent(parentActivity, MiniReadActivity.class);
                    intent.putExtra("read_url", sco_url);
                    intent.putExtra("name", mListDirectory.get(arg2).getmMiniRead().getSco_name());
                    intent.putExtra("isShare", true);
                    startActivity(intent);

                }

                // Always consuming the click keeps groups from collapsing; a group opens the
                // reader only when it has no children and a non-empty URL.
                return true;
            }
        });

        // 点击子节点
        elvList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                String sco_url = mListDirectory.get(groupPosition).getmMiniReads().get(childPosition).getSco_url();
                if (!TextUtils.isEmpty(sco_url))
                {
                    Intent intent = new Intent(parentActivity, MiniReadActivity.class);
                    intent.putExtra("read_url", sco_url);
                    intent.putExtra("title", "微阅读");
                    // The reader's "name" extra is the group's name, not the child's.
                    intent.putExtra("name", mListDirectory.get(groupPosition).getmMiniRead().getSco_name());
                    intent.putExtra("isShare", true);
                    startActivity(intent);
                }

                // Returning false leaves the list's default child-click handling in place.
                return false;
            }
        });
        dialog_loading.dismiss();
    }
    
	/**
	 * Returns true only when the path exists, which includes a directory; any exception from the
	 * check yields false.
	 */
	public  boolean fileIsExists(String strFile) {
		boolean flag = false;
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}
			flag = true;
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

    
    /**
     * On a move event with the view at its top and scrollY minus yValue above 10, shows the host's
     * title bar when courseware_type is 1; returning false lets the view keep scrolling.
     */
    private class TouchListenerImpl implements View.OnTouchListener
    {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            int yValue = 0;
            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                yValue = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int scrollY = (int) event.getY();

                // 当滚动视图到顶部并且向下滑动一定距离，显示titlebar
                if (v.getScrollY() == 0 && scrollY - yValue > 10)
                {
                    if (courseware_type == 1)
                    {
                        parentActivity.showTitle();
                    }
                }
            }
            return false;
        }
    };
}
