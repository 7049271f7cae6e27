/*
 * Draws gray divider lines over the grid's visible cells after the normal child drawing. The
 * column count is the grid width divided by the first child's width. Each cell then gets a bottom
 * line, a right line or both, depending on whether it ends a row or sits in an incomplete last
 * row. Extra vertical lines then mark the empty slots of that row.
 */
package com.callerix.cloudclassroom_gxy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.callerix.cloudclassroom_gxy.R;

/**********************************************************
 * 描述：自定义带分隔线的GridView.
 * 
 **********************************************************/
public class LineGridView extends GridView {

	public LineGridView(Context context) {
		super(context);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		// Children are drawn first, so the lines appear on top of them.
		super.dispatchDraw(canvas);

		View localView1 = getChildAt(0);
		// 没有子项时无需画线
		if (localView1 == null || localView1.getWidth() == 0) {
			return;
		}
		// 求出每行有几列
		int column = getWidth() / localView1.getWidth();
		if (column == 0) {
			return;
		}
		// 每页有多少个Item
		int childCount = getChildCount();
		// 画笔
		Paint localPaint;
		localPaint = new Paint();
		// 描出一个矩形
		localPaint.setStyle(Paint.Style.STROKE);
		// 设置颜色，可以根据你布局的来设置
		localPaint.setColor(getContext().getResources().getColor(R.color.gray));

		for (int i = 0; i < childCount; i++) {
			View cellView = getChildAt(i);

			// With 7 cells in 3 columns, cells 3 and 6 get only a bottom line, cell 7 (past 7 - 7
			// % 3 = 6) gets only a right line, and the rest get both.
			if ((i + 1) % column == 0) {
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(),
						localPaint);
			} else if ((i + 1) > (childCount - (childCount % column))) {
				canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(),
						localPaint);
			} else {
				canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(),
						localPaint);
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(),
						localPaint);
			}

		}
		
		if (childCount % column != 0) {
			for (int j = 0; j < (column - childCount % column); j++) {
				View lastView = getChildAt(childCount - 1);
				// Each empty slot's line sits j cell widths right of the last cell's right edge; 7
				// cells in 3 columns draw 2 lines, at offsets 0 and one cell width.
				canvas.drawLine(lastView.getRight() + lastView.getWidth() * j, lastView.getTop(), lastView.getRight()
						+ lastView.getWidth() * j, lastView.getBottom(), localPaint);
			}
		}

	}

}
