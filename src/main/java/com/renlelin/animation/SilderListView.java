package com.renlelin.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The recent-chats list: rows are SliderView instances, and a mostly sideways drag on a row slides
 * it open to show its delete button instead of scrolling the list. SilderListView2 is the same
 * swipe with pull-to-refresh added, for other screens.
 */
public class SilderListView extends ListView {

	private static final String TAG = "SilderListView";

	/** Row under the last ACTION_DOWN; -1 (no row) turns off row swiping. */
	private int mPosition = -1;
	private float mX = 0;
	private float mY = 0;
	private SliderView mFocusedItemView;
	private boolean isSlider = false;

	public SilderListView(Context context) {
		super(context);
	}

	public SilderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SilderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float curX = event.getX();
		float curY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isSlider = false;
			mX = curX;
			mY = curY;
			// A touch off every row gives -1, which turns off swiping for this gesture.
			int position = pointToPosition((int) curX, (int) curY);
			// Touching another row closes the row that was slid open.
			if (mPosition != position) {
				mPosition = position;
				if (mFocusedItemView != null) {
					mFocusedItemView.reset();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The limits are raw pixels and not scaled by density: under 30 px up or down and over
			// 20 px sideways.
			if (mPosition != -1 && Math.abs(mY - curY) < 30 && Math.abs(mX - curX) > 20) {
				// The visible child index is the row position less the first visible position;
				// header views are not SliderViews and are left alone.
				int index = mPosition - getFirstVisiblePosition();
				// An index outside the visible children gives null, which fails the instanceof
				// check.
				if (getChildAt(index) instanceof SliderView) {
					mFocusedItemView = (SliderView) getChildAt(index);
					mFocusedItemView.onTouchEvent(event);
					isSlider = true;
					// While sliding, the move goes only to the row, so the list does not scroll.
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isSlider) {
				isSlider = false;
				if (mFocusedItemView != null) {
					// A finger that ended left of where it went down opens the row.
					Log.i(TAG, "slide " + (mX - curX));
					// true when the finger moved left.
					mFocusedItemView.adjust(mX - curX > 0);
				}
				// The row keeps its place: no click goes to the list for a slide.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				// The list gets CANCEL, so it drops its pressed state and sends no click.
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		// Down always reaches the list, so scrolling and clicks work when no slide follows.
		return super.onTouchEvent(event);
	}
}
