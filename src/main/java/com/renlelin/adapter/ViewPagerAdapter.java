package com.renlelin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a ViewPager made of ready views (the chat screen's emoticon pages; ViewPagAdater for the
 * document and TV list tabs).
 */
public class ViewPagerAdapter extends PagerAdapter {
	/**
	 * Each view is one page, used as is; a view that already has a parent cannot be added.
	 */
	private List<? extends View> pageViews;

	public ViewPagerAdapter(List<? extends View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageViews.get(position);
		// destroyItem removes the page again, so a page that scrolls back is never added twice.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the view itself.
		return view == object;
	}
}
