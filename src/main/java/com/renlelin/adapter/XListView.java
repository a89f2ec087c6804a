/*
 * Tracks the finger in onTouchEvent through three phases. DOWN resets tracking. MOVE either grows
 * the header at the top or counts upward travel at the bottom. Any other action decides whether to
 * fire a callback. mPullRefreshing and mPullLoading block repeat callbacks until the screen calls
 * stopRefresh or stopLoadMore. The header is an XListViewHeader whose container height is the
 * pull's visible height.
 */
package com.renlelin.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that loads more when pulled: pulling down at the top past the header's height calls
 * onRefresh (the chat screen loads older messages), pulling up at the bottom calls onLoadMore.
 * stopRefresh and stopLoadMore end those states.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * The header grows by finger travel divided by 1.8; for example, a 90 px drag adds 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	private XListViewHeader mHeaderView;
	/**
	 * 60 dp in pixels (120 px at density 2). It is both the pull-down ready threshold and the
	 * pull-up distance needed for onLoadMore.
	 */
	private int mHeaderReadyHeight;
	/**
	 * -1 means no gesture is being tracked; the next event seeds it.
	 */
	private float mLastY = -1;
	/**
	 * Total upward travel in pixels while the last row is visible.
	 */
	private float mPullUp;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mHeaderView = new XListViewHeader(context);
		mHeaderReadyHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		// Added first and not selectable, so position 0 is the header; that is why
		// getFirstVisiblePosition() == 0 means the header row is on screen.
		addHeaderView(mHeaderView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setVisibleHeight(0);
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		}
	}

	/**
	 * Clears the flag so the next pull-up at the bottom can call onLoadMore again.
	 */
	public void stopLoadMore() {
		mPullLoading = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose first event seen here is not ACTION_DOWN.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				mPullUp = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				final float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				if (!mPullRefreshing && getFirstVisiblePosition() == 0
						&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
					// Upward moves give a negative deltaY and shrink the header; setVisibleHeight
					// stops it at 0.
					mHeaderView.setVisibleHeight(mHeaderView.getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
					mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderReadyHeight
							? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
					// Keeps the list pinned to the top while the header grows.
					setSelection(0);
				} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
					// deltaY is negative when moving up, so subtracting it adds the distance.
					mPullUp -= deltaY;
				}
				break;
			// Any action other than DOWN and MOVE ends the pull.
			default:
				mLastY = -1;
				if (!mPullRefreshing && getFirstVisiblePosition() == 0 && mHeaderView.getVisibleHeight() > 0) {
					if (mHeaderView.getVisibleHeight() > mHeaderReadyHeight) {
						mPullRefreshing = true;
						// Holds the header at exactly the ready height while the listener loads.
						mHeaderView.setVisibleHeight(mHeaderReadyHeight);
						mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
						if (mListViewListener != null) {
							mListViewListener.onRefresh();
						}
					} else {
						mHeaderView.setVisibleHeight(0);
					}
				} else if (!mPullLoading && mPullUp > mHeaderReadyHeight) {
					mPullLoading = true;
					if (mListViewListener != null) {
						mListViewListener.onLoadMore();
					}
				}
				mPullUp = 0;
				break;
		}
		// Always passes the event on, so normal scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}
}
