/*
 * A ListView with a pull-down refresh header and a load-more footer. Both are kept out of sight by
 * a negative top padding equal to their measured height, and shown by setting that padding to
 * zero. Touch moves drive the header's state, scroll callbacks drive the footer, and each ends in
 * an OnRefreshListener call. The host must then call hideHeaderView or hideFooterView to reset the
 * view and flip the shared OverallSituation HeaderView flag back to true. While one of three
 * activity statics is set, sideways drags are also routed to the touched row as a SliderView.
 */
package com.renlelin.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlelin.util.OverallSituation;
import com.dalrilio.EvaluationListActivity;
import com.dalrilio.NoticeListActivity;
import com.dalrilio.R;
import com.dalrilio.RecentlySystomActivity;

import java.text.SimpleDateFormat;

public class SilderListView2 extends ListView implements AbsListView.OnScrollListener {

	private TextView tvState;
	private View headerView;
	/**
	 * Y of the last ACTION_DOWN; each move's pull distance is measured from it.
	 */
	private int downY;
	private Animation upAnimation;
	private Animation downAnimation;
	private ImageView ivArrow;
	private ProgressBar mProgressBar;
	private View footerView;
	/**
	 * Natural heights; their negatives are the paddings that hide footer and header.
	 */
	private int footerViewHeight;
	private int headerViewHeight;
	/**
	 * Set on every scroll; the header follows a pull only while this is 0, meaning the header
	 * position is the first visible one.
	 */
	private int firstVisibleItemPosition;
	private boolean isScrollToBottom;

	/**
	 * Header cycle: DOWN_PULL_REFRESH becomes RELEASE_REFRESH once pulled past the header height,
	 * then REFRESHING on release, and returns to DOWN_PULL_REFRESH only through hideHeaderView.
	 */
	private final int DOWN_PULL_REFRESH = 0;
	private final int RELEASE_REFRESH = 1;
	private final int REFRESHING = 2;
	private int currentState = DOWN_PULL_REFRESH;
	/**
	 * True from the load-more trigger until hideFooterView, so a second load cannot start
	 * meanwhile.
	 */
	private boolean isLoadingMore = false;

	private static final String TAG = "SilderListView";

	private OnRefreshListener mOnRefershListener;

	/* 滑动界面的实体 */
	public SilderListView2(Context context) {
		super(context);
	}

	/**
	 * Only this constructor builds the header and footer and registers the scroll listener.
	 */
	public SilderListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderView();
		initFooterView();
		setOnScrollListener(this);
	}

	public SilderListView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 初始化脚布局
	private void initFooterView() {
		footerView = View.inflate(getContext(), R.layout.listview_realestate_refooter, null);
		// measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural height before
		// any layout.
		footerView.measure(0, 0);
		footerViewHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		addFooterView(footerView);
	}

	// 初始化头布局
	private void initHeaderView() {
		headerView = View.inflate(getContext(), R.layout.listview_realestate_header, null);
		ivArrow = (ImageView) headerView.findViewById(R.id.iv_listview_header_arrow);
		mProgressBar = (ProgressBar) headerView.findViewById(R.id.pb_listview_header);
		tvState = (TextView) headerView.findViewById(R.id.tv_listview_header_state);

		headerView.measure(0, 0);
		headerViewHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		addHeaderView(headerView);
		initAnimation();
	}

	// 获得时间
	private String getLastUpdateTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(System.currentTimeMillis());
	}

	// 初始化动画
	private void initAnimation() {
		// Rotates about the arrow's centre, and fillAfter keeps the end angle: the up turn leaves
		// the arrow at -180, and the down turn carries it from there to -360.
		upAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		upAnimation.setDuration(500);
		upAnimation.setFillAfter(true);

		downAnimation = new RotateAnimation(-180, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		downAnimation.setDuration(500);
		downAnimation.setFillAfter(true);
	}

	// Down事件
	private boolean downEvent(MotionEvent ev) {
		boolean isConsume = true;
		int moveY = (int) ev.getY();
		int diffY = (moveY - downY) / 2;
		int paddingTop = -headerViewHeight + diffY;
		if (firstVisibleItemPosition == 0 && -headerViewHeight < paddingTop) {
			if (paddingTop > 0 && currentState == DOWN_PULL_REFRESH) {
				Log.i(TAG, "松开刷新");
				currentState = RELEASE_REFRESH;
				refreshHeaderView();
			} else if (paddingTop < 0 && currentState == RELEASE_REFRESH) {
				Log.i(TAG, "下拉刷新");
				currentState = DOWN_PULL_REFRESH;
				refreshHeaderView();
			}
			headerView.setPadding(0, paddingTop, 0, 0);
		} else {
			isConsume = super.onTouchEvent(ev);
		}
		return isConsume;
	}

	// 通过当前状态刷新HeaderView
	private void refreshHeaderView() {
		// Called only when the state changes, so each arrow turn starts once per crossing, not on
		// every move.
		switch (currentState) {
		case DOWN_PULL_REFRESH:
			tvState.setText("下拉刷新");
			ivArrow.startAnimation(downAnimation);
			break;

		case RELEASE_REFRESH:
			tvState.setText("松开刷新");
			ivArrow.startAnimation(upAnimation);
			break;

		case REFRESHING:
			ivArrow.clearAnimation();
			ivArrow.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			tvState.setText("正在刷新中...");
			break;
		}
	}

	/**
	 * 滚动状态改变 当处于停下或者快速滑动的状态，加载更多
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires on idle or fling while the last position is visible and no load is running. It
		// shows the footer, jumps to the end so the footer is on screen, and calls onLoadingMore.
		if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE
				|| scrollState == OnScrollListener.SCROLL_STATE_FLING)) {
			if (isScrollToBottom && !isLoadingMore) {
				OverallSituation.realestateActivity.HeaderView = false;
				isLoadingMore = true;
				Log.i(TAG, "加载更多数据");
				footerView.setPadding(0, 0, 0, 0);
				setSelection(getCount());
				if (mOnRefershListener != null) {
					mOnRefershListener.onLoadingMore();
				}
			}
		}
	}

	/**
	 * 滚动中
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstVisibleItemPosition = firstVisibleItem;
		// totalItemCount includes the header and footer, so reaching the bottom means the footer
		// position is visible.
		if (getLastVisiblePosition() == (totalItemCount - 1)) {
			isScrollToBottom = true;
		} else {
			isScrollToBottom = false;
		}
	}

	public void setOnRefreshListener(OnRefreshListener onRefershListener) {
		this.mOnRefershListener = onRefershListener;
	}

	// 隐藏HeaderView
	public void hideHeaderView() {
		// REFRESHING has no way out through touch; this is what restores the arrow, the text and
		// DOWN_PULL_REFRESH.
		OverallSituation.realestateActivity.HeaderView = true;
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		ivArrow.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		tvState.setText("下拉刷新");
		currentState = DOWN_PULL_REFRESH;
	}

	// 隐藏footerView
	public void hideFooterView() {
		OverallSituation.realestateActivity.HeaderView = true;
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		// Re-arms the load-more trigger in onScrollStateChanged.
		isLoadingMore = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isConsume = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) event.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			downEvent(event);
			break;

		case MotionEvent.ACTION_UP:
			// A release in RELEASE_REFRESH pins the header fully open and calls onDownPullRefresh;
			// a release short of that collapses it.
			if (currentState == RELEASE_REFRESH) {
				OverallSituation.realestateActivity.HeaderView = false;
				Log.i(TAG, "刷新数据.");
				headerView.setPadding(0, 0, 0, 0);
				currentState = REFRESHING;
				refreshHeaderView();
				if (mOnRefershListener != null) {
					mOnRefershListener.onDownPullRefresh();
				}
			} else if (currentState == DOWN_PULL_REFRESH) {
				headerView.setPadding(0, -headerViewHeight, 0, 0);
			}
			break;
		default:
			break;
		}

		// A second pass runs only while one of these statics is non-null: a mostly sideways drag
		// on a row goes to that row instead of the list.
		if ((EvaluationListActivity.evaluationListActivity != null || RecentlySystomActivity.recentlySystomActivity != null
				|| NoticeListActivity.noticeListActivity != null)) {
			float curX = event.getX();
			float curY = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isSlider = false;
				mX = curX;
				mY = curY;
				// pointToPosition gives -1 when no row is under the finger; touching a different
				// row resets the row that was slid before.
				int position = pointToPosition((int) curX, (int) curY);
				if (mPosition != position) {
					mPosition = position;
					if (mFocusedItemView != null) {
						mFocusedItemView.reset();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mPosition != -1) {
					// Under 30 px vertical and over 20 px horizontal counts as a sideways slide;
					// returning here skips super.onTouchEvent, so the list does not scroll.
					if (Math.abs(mY - curY) < 30 && Math.abs(mX - curX) > 20) { // 满足此条件屏蔽SilderListView的滑动
						int firstVisibleItemPosition = getFirstVisiblePosition(); // 用mPosition减去第一个可见item的位置，就是当前可见item的索引，再用getChildAt获得对应的View
						int index = (mPosition - firstVisibleItemPosition);
						// Any failure in the cast or the call is logged, and the event is still
						// reported as consumed.
						try {
							mFocusedItemView = (SliderView) getChildAt(index);
							mFocusedItemView.onTouchEvent(event);
							isSlider = true;
							return isConsume;
						} catch (Exception e) {
							Log.e("yang", "校内通知滑动 exception :" + e.getMessage());
							return isConsume;
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			}

			if (isSlider) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					isSlider = false;
					if (mFocusedItemView != null) {
						// Gets true when the finger is lifted left of where it went down, that is,
						// when mX is greater than curX.
						mFocusedItemView.adjust(mX - curX > 0 ? true : false);
						return isConsume;
					}
				}
			}
		}

		isConsume = super.onTouchEvent(event);

		return isConsume;
	}

	/**
	 * Position of the row under the last ACTION_DOWN, or -1 when there is none; mX and mY hold
	 * that touch point.
	 */
	private int mPosition = -1;
	float mX = 0;
	float mY = 0;
	private SliderView mFocusedItemView;
	boolean isSlider = false;
	private boolean isNotice = false;

}
