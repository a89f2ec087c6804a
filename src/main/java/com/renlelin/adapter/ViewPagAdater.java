package com.renlelin.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Pages of a ViewPager made of ready views, one a page (the document and TV list tabs): the same
 * adapter as ViewPagerAdapter, under the name these screens use.
 */
public class ViewPagAdater extends ViewPagerAdapter {

	/**
	 * The pages are the given views, passed straight to ViewPagerAdapter.
	 */
	public ViewPagAdater(Context context, List<? extends View> views) {
		super(views);
	}
}
