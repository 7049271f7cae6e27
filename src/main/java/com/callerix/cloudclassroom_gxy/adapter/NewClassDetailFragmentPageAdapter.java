/*
 * Supplies a two-page pager for one class: an introduction page and a course-list page. Both
 * fragments are built from the same bean when the adapter is constructed. Page titles come from
 * string resources in the same order as the fragments. A static helper packs a bean, a position
 * and a type into a fragment's arguments.
 */
package com.callerix.cloudclassroom_gxy.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.JClassListBean;
import com.callerix.cloudclassroom_gxy.ui.fragment.NewClazzCourseListFragment;
import com.callerix.cloudclassroom_gxy.ui.fragment.NewClazzIntroFragment;

public class NewClassDetailFragmentPageAdapter extends FragmentPagerAdapter{
    private  String[] titleArr;
    private Fragment[] fragmentArr;

    public NewClassDetailFragmentPageAdapter(FragmentManager fm, JClassListBean.CLASSLISTBean bean) {
        super(fm);
        // Fills both arrays before the pager can call getCount or getItem.
        showView(bean);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentArr[position];
    }

    @Override
    public int getCount() {
        // Always 2, one page per entry built in showView.
        return fragmentArr.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleArr[position];
    }
    /**
     * Index 0 is the introduction and index 1 the course list, in both the title and the fragment
     * arrays.
     */
    void showView(JClassListBean.CLASSLISTBean bean) {
        titleArr = new String[]{
                MyApplication.getStringResid(R.string.tv_class_hint_detail_intro), MyApplication.getStringResid(R.string.tv_class_hint_course)
        };
        fragmentArr = new Fragment[]{
                new NewClazzIntroFragment(bean), new NewClazzCourseListFragment(bean)
        };
    }
    /**
     * Stores the bean as a Serializable under "bean", with "position" and "type" as ints; both
     * ints are primitives, so they are always written.
     */
    public static Fragment newInstance(Fragment fragment, JClassListBean.CLASSLISTBean bean, @Nullable int position, @Nullable int type) {
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        args.putInt("position", position);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }
}
