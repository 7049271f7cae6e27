/*
 * Runs a GridView whose cells are stretched to fill the view and whose grid lines are drawn by
 * hand. Measuring gives each child an equal share of the width and height, based on the column and
 * row counts. Drawing adds light grey lines between rows and columns, and drag moves are swallowed
 * so the grid does not scroll.
 */
package com.callerix.cloudclassroom_gxy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class MainGridView extends GridView {

    public MainGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MainGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainGridView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //当手指滑动的时候不处理事件
        if (ev.getAction() == MotionEvent.ACTION_MOVE)
            return true;
        // Down and up events still go to GridView, so item clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 得到整个布局的大小
        int cellWidth = MeasureSpec.getSize(widthMeasureSpec);
        int cellHeight = MeasureSpec.getSize(heightMeasureSpec);


        // 调整子View的大小，根据列数进行分配
        int col = getNumColumns();
        // Rows are the item count divided by the column count, rounded up: 7 items in 3 columns
        // give 1 + 2 = 3 rows. With 0 items the row count is 0 and the loop below is skipped.
        int row = getCount() % col == 0 ? 0 : 1;
        row += getCount() / col;

        for (int i = 0; row > 0 && i < getChildCount(); i++) {
            ViewGroup.LayoutParams lp = getChildAt(i).getLayoutParams();
            // Each cell gets an equal share: a 900 by 600 spec with 3 columns and 3 rows makes
            // every child 300 by 200.
            lp.width = cellWidth / col;
            lp.height = cellHeight / row;
        }
    }

    // 重写dispatchDraw方法，主要绘制每个主元素的边框
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // 设置不能够获得焦点
        this.setFocusable(false);

        // 获取子View
        View cellView = getChildAt(0);
        // With no child, or a first child not yet laid out, there is nothing to draw, and
        // returning here keeps the column division below off zero.
        if (cellView == null || cellView.getWidth() == 0)
            return;

        int col = getWidth() / cellView.getWidth();
        // The column count comes from widths, e.g. 900 wide with 300-wide cells gives 3; 7
        // children then give 3 rows.
        int row = (int) Math.ceil(1.0 * getChildCount() / col);

        // 设置画笔
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#e4e4e4"));

        // 画水平线
        for (int i = 0; i < row - 1; i++) {
            cellView = getChildAt(i * col);

            int left = cellView.getLeft();
            int top = cellView.getBottom();
            int right = cellView.getRight() * col;
            int bottom = cellView.getBottom();
            canvas.drawLine(left, top, right, bottom, paint);
        }

        // 画竖线
        for (int i = 0; i < col - 1; i++) {
            cellView = getChildAt(i);

            int left = cellView.getRight();
            int top = cellView.getTop();
            int right = cellView.getRight();
            int bottom = cellView.getBottom() * row;

            // 由于最后一行元素和前面几行元素的数量可能不同，所以如果出现了最后一行的情况就必须要重新计算
            if (getChildAt((row - 1) * col + i) == null)
                bottom = cellView.getBottom() * (row - 1);

            canvas.drawLine(left, top, right, bottom, paint);
        }
    }
}
