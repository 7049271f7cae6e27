/*
 * Shows one class as tabbed pages, using the class object passed in the intent extra
 * "Serializable". Its name becomes the title, and NewClassDetailFragmentPageAdapter builds the
 * pages from the same object. Pager swiping is switched off and the TabLayout is linked to the
 * pager, so pages change only through the tabs. The back icon finishes the activity.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.NewClassDetailFragmentPageAdapter;
import com.callerix.cloudclassroom_gxy.bean.JClassListBean;
import com.callerix.cloudclassroom_gxy.tools.DensityUtil;
import com.callerix.cloudclassroom_gxy.view.NoScrollViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 学习
 */

public class ClassNewDetailActivity extends BaseActivity{
    @ViewInject(R.id.tl_top_indicator)
    TabLayout tlTopIndicator;
    @ViewInject(R.id.page_content)
    NoScrollViewPager pageContent;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    NewClassDetailFragmentPageAdapter pageAdapter;

    JClassListBean.CLASSLISTBean classBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_new_detail);
        ViewUtils.inject(this);

        // The className is read at once, so callers must put a CLASSLISTBean under the key
        // "Serializable".
        classBean  = (JClassListBean.CLASSLISTBean)getIntent().getSerializableExtra("Serializable");
        tv_title.setText(classBean.className);

        pageAdapter = new NewClassDetailFragmentPageAdapter(getSupportFragmentManager(),classBean);
        // The off-screen limit equals the page count, so every page stays alive once it is created
        // and switching tabs does not rebuild its fragment.
        pageContent.setOffscreenPageLimit(pageAdapter.getCount());
        pageContent.setNoScroll(true);
        pageContent.setAdapter(pageAdapter);
        tlTopIndicator.setupWithViewPager(pageContent);
        // Opens on the second page, index 1. This runs after setupWithViewPager, so the tab strip
        // shows that tab as selected.
        pageContent.setCurrentItem(1);
        // This must follow setupWithViewPager, because the tabs it resizes are created there from
        // the adapter.
        DensityUtil.fitTabsToTextWidth(tlTopIndicator);
        // All three callbacks are empty, so tab changes are handled only by the link to the pager.
        tlTopIndicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    
	/**
	 * There is no listener interface here; ViewUtils.inject binds this method to the back icon
	 * through the annotation.
	 */
	@OnClick(value={R.id.iv_back})
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
		
		
	}





}
