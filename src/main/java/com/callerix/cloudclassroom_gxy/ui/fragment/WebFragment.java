package com.callerix.cloudclassroom_gxy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callerix.cloudclassroom_gxy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_gxy.ui.LocalWebActivity;

/**
 * The web page tab of a courseware-7 course: the course's index page on the course server. The
 * host must be a CourseDetailOneActivity, which holds the course.
 */
public class WebFragment extends BaseFragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String course_no = ((CourseDetailOneActivity) getActivity()).course_no;
        webView = new WebView(getActivity());
        LocalWebActivity.loadPage(webView, "http://course.example/mobilecourse/" + course_no + "/index.html");
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
    }
}
