package com.renlelin.animation;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The courses tab's pull-to-refresh list. It is SilderListView2 under this screen's name: the
 * header and footer, the OnRefreshListener calls and RealestateActivity's HeaderView flag (tabs
 * wait while a refresh runs) are all there.
 */
public class RefreshListView extends SilderListView2 {

	/**
	 * This is the only constructor, so code that builds the list passes null attrs.
	 */
	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
