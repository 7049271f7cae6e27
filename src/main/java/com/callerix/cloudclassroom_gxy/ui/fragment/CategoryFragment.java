/*
 * Builds the course catalogue tab: a list of subjects under a header that holds the category grid,
 * the year strip and the all/micro-course switch. onCreateView wires the views, then fetches the
 * category groups, or reads their cache offline, and showGroups fills both group tabs and selects
 * the first group. Choosing a group or category calls loadSubjects, which fetches or reads that
 * category's subject file, and showSubjects stores the result in mSubjectList. refreshList filters
 * mSubjectList into the adapter using isFineColumns, tvYear and tvCharge, so those must be set
 * before it runs.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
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
import com.callerix.cloudclassroom_gxy.ui.CourseListActivity;
import com.callerix.cloudclassroom_gxy.ui.SerachActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue tab, in the shape of CategoryActivity: two category groups (the second is the
 * quality column), the group's categories, and the chosen category's subjects, filtered by year and
 * by all/micro-course except in the quality column. A subject opens its course list. Answers are
 * cached in the same JSON files as CategoryActivity's and read back offline.
 */
public class CategoryFragment extends BaseFragment implements View.OnClickListener {

    private View line01, line02, rl_cate;
    private TextView tv1, tv2;
    private LinearLayout hsv_content;
    private CategoryAdapter categoryAdapter;
    private SubjectListAdapter subjectListAdapter;
    private CategoryGroupBean mBean;
    private List<Category> mCategorys = new ArrayList<Category>();
    private List<Subject> mSubjectList = new ArrayList<Subject>();
    /**
     * True when the second group is chosen; the year and type filters are then skipped and
     * subjects open as type 12.
     */
    private boolean isFineColumns; // 品质专栏
    /**
     * True for the all tab, false for the micro-course tab; it is read only when isFineColumns is
     * false.
     */
    private boolean tvCharge = true; // 全部，微课
    /**
     * Year prefix matched against each subject's create_time; initYears sets it to the first year.
     */
    private String tvYear;
    private String categoryJson = MyApplication.getUserJsonDir() + "/category.json";
    /**
     * Cache file of the category last loaded; showSubjects reads this path, so it follows the most
     * recent loadSubjects call.
     */
    private String subjectJson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, null);
        view.findViewById(R.id.iv_back).setVisibility(View.GONE);
        view.findViewById(R.id.iv_search).setOnClickListener(this);
        view.findViewById(R.id.rl_1).setOnClickListener(this);
        view.findViewById(R.id.rl_2).setOnClickListener(this);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        line01 = view.findViewById(R.id.line01);
        line02 = view.findViewById(R.id.line02);

        // The category grid, year strip and switch live in a list header so they scroll away with
        // the subjects.
        View header = inflater.inflate(R.layout.empty_view, null);
        View title = inflater.inflate(R.layout.title_course, null);
        ((LinearLayout) header.findViewById(R.id.add_ll)).addView(title,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl_cate = title.findViewById(R.id.rl_cate);
        hsv_content = (LinearLayout) title.findViewById(R.id.hsv_content);
        GridView gvCategory = (GridView) title.findViewById(R.id.gv_category);
        categoryAdapter = new CategoryAdapter(ctx, mCategorys);
        gvCategory.setAdapter(categoryAdapter);
        gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Marks the tapped cell and reloads subjects; the year and switch choices are
                // kept.
                categoryAdapter.refresh(position);
                loadSubjects(mCategorys.get(position).getId());
            }
        });
        ((RadioGroup) title.findViewById(R.id.ll_tv)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                tvCharge = checkedId == R.id.tv_all;
                refreshList();
            }
        });
        initYears(inflater);

        ListView mListView = (ListView) view.findViewById(R.id.listView);
        subjectListAdapter = new SubjectListAdapter(ctx, new ArrayList<Subject>());
        // The header is added before setAdapter, as older Android versions require for list header
        // views.
        mListView.addHeaderView(header);
        mListView.setAdapter(subjectListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Taps on the header are ignored; positions count the one header, so position 3
                // maps to adapter item 2.
                if (position < mListView.getHeaderViewsCount()) {
                    return;
                }
                Subject item = (Subject) subjectListAdapter.getItem(position - 1);
                Intent intent = new Intent(ctx, CourseListActivity.class);
                // Quality-column subjects open as type 12 titled with the subject name; the others
                // open as type 8 under a fixed title.
                intent.putExtra("type", isFineColumns ? 12 : 8);
                intent.putExtra("name", isFineColumns ? item.getName() : "课程列表");
                intent.putExtra("subject_id", item.getId());
                startActivity(intent);
            }
        });

        if (netWorkUtil.isNetworkAvailable()) {
            dialog_loading.show();
            // The callback runs showGroups on success and failure alike, so a failed request falls
            // back to the last saved file.
            download("http://203.0.113.10:7007/device/category.do", categoryJson, null, new Runnable() {
                @Override
                public void run() {
                    showGroups();
                }
            });
        } else {
            showGroups();
        }
        return view;
    }

    /** The year strip: this year first and chosen. */
    private void initYears(LayoutInflater inflater) {
        String[] years = DateUtil.Arr_YearsDate();
        // The first year in the array is selected at start, and only its underline is shown.
        tvYear = years[0];
        for (int i = 0; i < years.length; i++) {
            final View item = inflater.inflate(R.layout.item_linearlayout, null);
            final String year = years[i];
            ((TextView) item.findViewById(R.id.tv_item)).setText(year + "年");
            item.findViewById(R.id.tv_bottom).setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            // Each year takes a fifth of the screen width, so five fit across the strip.
            hsv_content.addView(item, MyApplication.getWidth() / 5, LinearLayout.LayoutParams.MATCH_PARENT);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every underline is cleared before the tapped one is shown, so exactly one
                    // year is marked.
                    for (int j = 0; j < hsv_content.getChildCount(); j++) {
                        hsv_content.getChildAt(j).findViewById(R.id.tv_bottom).setVisibility(View.GONE);
                    }
                    item.findViewById(R.id.tv_bottom).setVisibility(View.VISIBLE);
                    tvYear = year;
                    refreshList();
                }
            });
        }
    }

    /** Posts user_id, signature and, when given, category_id; either way done runs on the cached file. */
    private void download(final String url, final String path, final String category_id, final Runnable done) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.addBodyParameter("user_id", user_id);
                // The category request sends no category_id; the subject request passes it as
                // text.
                if (category_id != null) {
                    params.addBodyParameter("category_id", category_id);
                }
                params.addBodyParameter("signature", getSignature());
                netWorkUtil.getHttp().download(HttpMethod.POST, url, path, params, true,
                        new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                done.run();
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                done.run();
                            }
                        });
            }
        }).start();
    }

    private void showGroups() {
        String json = FileUtil.ReadTxtFile(categoryJson);
        // mBean keeps its previous value when the file is not JSON, so an earlier good load stays
        // usable.
        if (FileUtil.isJson(json)) {
            mBean = new Gson().fromJson(json, CategoryGroupBean.class);
        }
        // Only status 1 is treated as usable. The code then reads groups 0 and 1, so it needs at
        // least two groups; otherwise only the dialog closes and the tabs stay empty.
        if (mBean != null && mBean.getStatus() == 1) {
            tv1.setText(mBean.getCategory_group().get(0).getGroup_name());
            tv2.setText(mBean.getCategory_group().get(1).getGroup_name());
            selectGroup(0);
        } else {
            dialog_loading.dismiss();
        }
    }

    private void selectGroup(int index) {
        isFineColumns = index == 1;
        line01.setVisibility(isFineColumns ? View.GONE : View.VISIBLE);
        line02.setVisibility(isFineColumns ? View.VISIBLE : View.GONE);
        rl_cate.setVisibility(isFineColumns ? View.GONE : View.VISIBLE);
        // The group's category list replaces mCategorys, so grid taps index into the chosen group.
        // The first category is highlighted and its subjects loaded, which needs at least one
        // category.
        mCategorys = mBean.getCategory_group().get(index).getCategory();
        categoryAdapter.refreshList(mCategorys);
        categoryAdapter.refresh(0);
        loadSubjects(mCategorys.get(0).getId());
    }

    private void loadSubjects(int c_id) {
        // Each category has its own cache file, so category 7 uses 7_subject.json.
        subjectJson = MyApplication.getUserJsonDir() + "/" + c_id + "_subject.json";
        if (netWorkUtil.isNetworkAvailable()) {
            dialog_loading.show();
            download("http://203.0.113.10:7007/device/subject.do", subjectJson, "" + c_id, new Runnable() {
                @Override
                public void run() {
                    showSubjects();
                }
            });
        } else {
            showSubjects();
        }
    }

    private void showSubjects() {
        // Closes the dialog opened by loadSubjects, and also the one from the category download,
        // which showGroups leaves open on success.
        dialog_loading.dismiss();
        String json = FileUtil.ReadTxtFile(subjectJson);
        // Reset first so a missing file or a status other than 1 shows an empty list rather than
        // the previous category's subjects.
        mSubjectList = new ArrayList<Subject>();
        if (FileUtil.isJson(json)) {
            SubjectBean bean = new Gson().fromJson(json, SubjectBean.class);
            if (bean.getStatus() == 1) {
                mSubjectList = bean.getSubject();
            }
        }
        refreshList();
    }

    /** As CategoryActivity.getFilterSubject: all in the quality column, else by year and, for micro-courses, type 2. */
    private void refreshList() {
        List<Subject> list = new ArrayList<Subject>();
        for (Subject subject : mSubjectList) {
            // A subject passes if the quality column is chosen, or if its create_time starts with
            // tvYear and either all is chosen or its type is 2. On the micro-course tab a type 1
            // subject of the chosen year is dropped, while a type 2 one is kept.
            if (isFineColumns || (subject.getCreate_time().startsWith(tvYear) && (tvCharge || subject.getType() == 2))) {
                list.add(subject);
            }
        }
        subjectListAdapter.refresh(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                startActivity(new Intent(ctx, SerachActivity.class));
                break;
            case R.id.rl_1:
            case R.id.rl_2:
                // The group tabs do nothing until a status-1 category answer has loaded.
                if (mBean != null && mBean.getStatus() == 1) {
                    selectGroup(v.getId() == R.id.rl_1 ? 0 : 1);
                }
                break;
            default:
                break;
        }
    }
}
