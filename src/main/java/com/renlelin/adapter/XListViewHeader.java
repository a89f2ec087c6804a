/*
 * Builds its content in code: a centered container holding the progress wheel and a hint text.
 * XListView sets the container's height through setVisibleHeight and its hint through setState as
 * the pull goes on. The container starts at height 0, so the header takes no space until the list
 * is pulled.
 */
package com.renlelin.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The pull-down header of XListView: a progress wheel and a hint whose height follows the pull.
 */
public class XListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	/** The header's progress wheel; the chat screen hides it when a page has loaded. */
	public static ProgressBar mProgressBar;

	/**
	 * The container's layout height is the header's visible height; the outer layout keeps its own
	 * size.
	 */
	private LinearLayout mContainer;
	private TextView mHintTextView;

	public XListViewHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mContainer = new LinearLayout(context);
		mContainer.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mContainer.setPadding(pad, pad, pad, pad);
		// Writes the static field, so the header built last is the one other code reaches.
		mProgressBar = new ProgressBar(context);
		mProgressBar.setVisibility(View.INVISIBLE);
		mContainer.addView(mProgressBar, new LinearLayout.LayoutParams(pad * 3, pad * 3));
		mHintTextView = new TextView(context);
		mHintTextView.setText("下拉加载更早的消息");
		mContainer.addView(mHintTextView);
		addView(mContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * Only STATE_REFRESHING changes the wheel's visibility; the other states change just the hint,
	 * and unknown values change nothing.
	 */
	public void setState(int state) {
		switch (state) {
			case STATE_NORMAL:
				mHintTextView.setText("下拉加载更早的消息");
				break;
			case STATE_READY:
				mHintTextView.setText("松开加载");
				break;
			case STATE_REFRESHING:
				mHintTextView.setText("正在加载…");
				mProgressBar.setVisibility(View.VISIBLE);
				break;
		}
	}

	public void setVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		// Negative heights become 0; for example, a 30 px header pushed back by 45 px ends at 0.
		lp.height = Math.max(0, height);
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// Reads the layout parameter, not the measured size, so it returns the last value set even
		// before the next layout pass.
		return mContainer.getLayoutParams().height;
	}
}
