package com.renlelin.animation;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list of the office and TV screens, SilderListView2 under another name. Those
 * screens also build it in code with null attributes: the two-argument constructor is the one that
 * adds the header and footer.
 */
public class DocRefreshListView extends SilderListView2 {

	/**
	 * This is the only constructor, so code that builds the list passes null attrs.
	 */
	public DocRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
