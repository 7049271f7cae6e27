package com.callerix.cloudclassroom_gxy.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.callerix.cloudclassroom_gxy.R;

/**
 * A ListView whose rows show their delete button (R.id.delete_action) when swiped to the left,
 * if the OnDeleteListioner allows deleting that row. Any touch outside the shown button hides it
 * again and calls onBack(); the touch is then used up, so it clicks no row.
 */
public class DelSlideListView extends ListView implements GestureDetector.OnGestureListener {

    private GestureDetector mDetector;
    private OnDeleteListioner mOnDeleteListioner;
    /** The row whose delete button shows, or -1. */
    private int mDeletePosition = -1;
    /** True while the rest of a gesture that hid the button is being swallowed. */
    private boolean mSwallow;

    public DelSlideListView(Context context) {
        super(context);
        init(context);
    }

    public DelSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DelSlideListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mDetector = new GestureDetector(context, this);
    }

    public void setDeleteListioner(OnDeleteListioner listener) {
        mOnDeleteListioner = listener;
    }

    /** Hides the delete button after its row has been deleted. */
    public void deleteItem() {
        showDelete(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mSwallow = false;
            if (mDeletePosition != -1 && !isOnDeleteButton(ev)) {
                showDelete(-1);
                mSwallow = true;
                if (mOnDeleteListioner != null) {
                    mOnDeleteListioner.onBack();
                }
            }
        }
        if (mSwallow) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mSwallow = false;
            }
            return true;
        }
        if (mDetector.onTouchEvent(ev) && action == MotionEvent.ACTION_UP) {
            // The swipe showed a button: it must not also click the row it ended on.
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOnDeleteButton(MotionEvent ev) {
        View button = deleteButton(mDeletePosition);
        if (button == null || button.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        button.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(button, rect);
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    private View deleteButton(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        return row == null ? null : row.findViewById(R.id.delete_action);
    }

    private void showDelete(int position) {
        mDeletePosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View button = getChildAt(i).findViewById(R.id.delete_action);
            if (button != null) {
                button.setVisibility(getFirstVisiblePosition() + i == position ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Rows that are bound anew show the button only if they are the chosen row.
        showDelete(mDeletePosition);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || mOnDeleteListioner == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (dx < 0 && Math.abs(dx) > Math.abs(dy) * 2 && Math.abs(velocityX) > Math.abs(velocityY)) {
            int position = pointToPosition((int) e1.getX(), (int) e1.getY());
            if (position != INVALID_POSITION && mOnDeleteListioner.isCandelete(position)) {
                showDelete(position);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }
}
