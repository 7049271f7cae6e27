/*
 * Shows the activity_main_page layout, inflated without a parent view, and keeps no state and sets
 * no listeners of its own.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callerix.cloudclassroom_gxy.R;

public class HomePageFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_main_page, null);

		return view;
	}

}
