package com.renlelin.animation;

/**
 * Callbacks of the pull-to-refresh lists: a pull past the header asks for the first page again, a
 * scroll to the footer asks for the next page.
 */
public interface OnRefreshListener {

	/** 下拉刷新 */
	public void onDownPullRefresh();

	/** 上拉加载更多 */
	public void onLoadingMore();
}
