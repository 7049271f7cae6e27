/*
 * Lists recommended books for the course open in CourseDetailOneActivity. Opening the view
 * downloads the course's books.xml into the course's local directory. On success, or on failure
 * when an earlier copy of that file is present, the file is parsed into RecommendBook entries that
 * back the ListView. Tapping a row opens MiniReadActivity on that book's HTML page. The loading
 * dialog is shown before the download and dismissed either in initData or when no local copy
 * exists.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.RecommendBookAdapter;
import com.callerix.cloudclassroom_gxy.bean.RecommendBook;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_gxy.ui.MiniReadActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RecommendBookFragment extends BaseFragment {
	/**
	 * Copied from the host in onCreate and used to build both the manifest URL and its local path.
	 */
	private String course_no;
	/**
	 * Rebuilt by each parseManifest call; row positions from the click listener index into it.
	 */
	private ArrayList<RecommendBook> mList;
	private ListView mView;
	private CourseDetailOneActivity mActivity;

	public RecommendBookFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity=(CourseDetailOneActivity) getActivity();
		course_no=mActivity.course_no;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout's root must be a ListView, as the cast requires.
		mView = (ListView)View.inflate(getActivity(), R.layout.fragment_recommendbook, null);
		mView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(mActivity, MiniReadActivity.class);
				// The page path is the course number, then books/, then the entry's url value plus
				// .html; course C1 and url b2 give mobilecourse/C1/books/b2.html.
				it.putExtra("read_url","http://learning.example/mobilecourse/"
						+mActivity.course_no+"/books/"+mList.get(position).getUrl()+".html");
				it.putExtra("title","详情");
				it.putExtra("isShare",false);
				startActivity(it);
				
			}
		});
		getRecBookManifest();
		return mView;
	}
	
	private void initData() {
		if(dialog_loading.isShowing()){
			dialog_loading.dismiss();
		}
		// The list is parsed before the adapter is built, so the new adapter always gets the
		// freshly built mList.
		parseManifest();
		RecommendBookAdapter recommendBookAdapter = new RecommendBookAdapter(mActivity, mList);
		mView.setAdapter(recommendBookAdapter);
	}

	/**
	 * 获取助学资料的manifest清单.
	 */
	private void getRecBookManifest() {
		if(!dialog_loading.isShowing()){
			dialog_loading.show();
		}
		final String url = "http://learning.example/mobilecourse/"+ course_no + "/books.xml";
		final String courseFile = MyApplication.getCourseDir(course_no)+ "/books.xml";
		new Thread(new Runnable() {
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("signature", getSignature());
				// The file is written to courseFile, the same path that parseManifest reads back.
				netWorkUtil.getHttp().download(url, courseFile,new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								initData();
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// A failed download falls back to a books.xml left by an earlier
								// run; without one, the user only sees a toast.
								if (fileIsExists(courseFile)) {
									initData();
								} else {
									if(dialog_loading.isShowing()){
										dialog_loading.dismiss();
									}
									UIs.showToast_bottom(ctx, R.string.network_not_available);
								}
							}
						});
			}
		}).start();
	}
	
	/**
	 * Any exception while checking, such as the one a null path raises, is treated as a missing
	 * file.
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
	 * 解析资料XML文件.
	 */
	public void parseManifest() {
		mList = new ArrayList<RecommendBook>();
		String path = MyApplication.getCourseDir(mActivity.course_no)+"/books.xml";
		NodeList nodeList = mActivity.parse.xParser(path,"book");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element ele = (Element) nodeList.item(i);
			// Only book elements whose direct parent is named books become entries; book elements
			// anywhere else are skipped.
			if (ele.getParentNode().getNodeName().equals("books")){
				String name = getItemChild(ele,"name");
				String author = getItemChild(ele,"author");
				String press = getItemChild(ele,"press");
				String publication_time = getItemChild(ele,"publication_time");
				String price = getItemChild(ele,"price");
				String logo = getItemChild(ele,"logo");
				String url = getItemChild(ele,"url");
				// The constructor takes press first, before name and author.
				RecommendBook recommendBook = new RecommendBook(press,name,author,publication_time,price,logo,url);
				
				mList.add(recommendBook);
			}
		}
		
	}
	public String getItemChild(Element ele, String el) {
		// Takes the first descendant with the tag; a missing or empty element yields an empty
		// string.
		Element child = (Element) ele.getElementsByTagName(el).item(0);
		if (child == null || child.getFirstChild() == null) {
			return "";
		}
		// Returns only the first child's value, so <name>Intro</name> gives Intro.
		return child.getFirstChild().getNodeValue();
	}
	

}
