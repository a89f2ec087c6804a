package com.renlelin.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dalrilio.R;

/**
 * A list row that slides left to show a delete button (the view with id holder) at its right edge.
 * The adapters put their row in it with setContentView; the lists hand it the sideways moves of a
 * drag and then call adjust to let it snap open or shut.
 */
public class SliderView extends LinearLayout {

	/**
	 * Length in milliseconds of the slide when a drag ends or the row is reset.
	 */
	private static final int SNAP_DURATION = 200;

	private FrameLayout mViewContent;
	private View mHolder;
	private Scroller mScroller;
	/** X of the last move handed in; -1 until a drag starts. */
	private float mLastX = -1;

	public SliderView(Context context) {
		super(context);
		initView();
	}

	public SliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.HORIZONTAL);
		mScroller = new Scroller(getContext());
		View.inflate(getContext(), R.layout.slider_view_merge, this);
		mViewContent = (FrameLayout) findViewById(R.id.slider_content);
		mHolder = findViewById(R.id.holder);
	}

	/** 放入每一行的内容 */
	public void setContentView(View view) {
		mViewContent.removeAllViews();
		mViewContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Closes the row at once (a recycled row is rebound closed). */
	public void shrink() {
		// Stops a running slide first; otherwise computeScroll would carry on and pull the row
		// away from 0 on the next frame.
		mScroller.forceFinished(true);
		mLastX = -1;
		if (getScrollX() != 0) {
			scrollTo(0, 0);
		}
	}

	/** Slides the row shut (another row was touched). */
	public void reset() {
		mLastX = -1;
		smoothScrollTo(0);
	}

	/** Ends a drag: snaps open when open is true, else shut. */
	public void adjust(boolean open) {
		mLastX = -1;
		// Open means scrolled by the holder's width; before layout that width is 0, so the row
		// snaps shut.
		smoothScrollTo(open ? mHolder.getWidth() : 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_MOVE) {
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				mLastX = -1;
			}
			// Down, up and cancel go to LinearLayout; up and cancel also end the drag so the next
			// move starts fresh.
			return super.onTouchEvent(event);
		}
		float x = event.getX();
		// The first move after mLastX was reset only records X, so a stale position never makes
		// the row jump.
		if (mLastX >= 0) {
			// The content follows the finger, from shut (0) to fully open (the holder's width).
			int scrollX = getScrollX() + (int) (mLastX - x);
			// Clamped to 0..holder width: with a 120 px holder at 100, a further 40 px drag left
			// gives 140 and stays at 120.
			scrollX = Math.max(0, Math.min(scrollX, mHolder.getWidth()));
			scrollTo(scrollX, 0);
		}
		mLastX = x;
		// Moves are consumed here, whether or not the row moved.
		return true;
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		mScroller.startScroll(scrollX, 0, destX - scrollX, 0, SNAP_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called while drawing; postInvalidate asks for another frame until the Scroller reaches
		// its end.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
