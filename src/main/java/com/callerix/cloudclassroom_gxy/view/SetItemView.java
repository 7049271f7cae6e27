/*
 * Compound LinearLayout for a settings row. It inflates a fixed layout and fills its icon, title
 * and divider from XML attributes. Only the attribute constructor builds the row; the plain
 * constructor leaves the layout empty.
 */
package com.callerix.cloudclassroom_gxy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;

/**
 * 自定义个人中心的条目
 *
 */
public class SetItemView extends LinearLayout {

    /**
     * 图标
     */
    private Drawable mIco;

    /**
     * 标题
     */
    private String mTitle;

    /**
     * 是否显示分割线
     */
    private boolean isShowLinear;


    public SetItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //从属性自定义资源中，取得我们在属性中自定义的属性值
        TypedArray mTypedAarray = context.obtainStyledAttributes(attrs,
                R.styleable.SetItemView);
        // Every attribute is read before recycle, because the TypedArray can't be used after it.
        mIco = mTypedAarray.getDrawable(R.styleable.SetItemView_ico);
        mTitle = mTypedAarray.getString(R.styleable.SetItemView_ItemText01);
        // The divider is shown unless the attribute sets it to false.
        isShowLinear = mTypedAarray.getBoolean(R.styleable.SetItemView_isShowLinear, true);
        mTypedAarray.recycle();
        // The layout is inflated with no parent and then added, so it becomes this view's single
        // child.
        View rootView = inflate(context, R.layout.set_itemview_layout, null);
        addView(rootView);
        // GONE hides the divider without reserving its space. A missing icon falls back to
        // btn_set01, and a missing title becomes empty text.
        rootView.findViewById(R.id.linear).setVisibility(isShowLinear ? VISIBLE : GONE);
        ((ImageView) rootView.findViewById(R.id.img01)).setImageDrawable(mIco == null ? context.getResources().getDrawable(R.drawable.btn_set01) : mIco);
        ((TextView) rootView.findViewById(R.id.title01)).setText(TextUtils.isEmpty(mTitle) ? "" : mTitle);
    }

    public SetItemView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);


    }
}
