/*
 * Shows the user's exam list as a web page inside the tests tab, reusing the local web layout with
 * its back button hidden; the page address carries user_id as a query parameter.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.ui.LocalWebActivity;

/**
 * The tests tab: the user's exam centre page under the R.string.fm_test title.
 */
public class MyTestFragment extends BaseFragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_local_web, null);
        view.findViewById(R.id.iv_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.fm_test);
        webView = (WebView) view.findViewById(R.id.webView);
        LocalWebActivity.loadPage(webView,
                "http://203.0.113.10:7007/device/exam_user!getExamList.do?user_id=" + user_id);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is destroyed along with the fragment's view, and a new one is inflated
        // whenever the view is created again.
        webView.destroy();
    }
}
