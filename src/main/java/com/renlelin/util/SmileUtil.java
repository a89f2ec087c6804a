/*
 * Builds emoji picker pages for a pager: Init_viewPager slices the emojis into five-column grids
 * between two blank pages, Init_Point adds one dot per page view, and draw_Point highlights the
 * dot of the current page. The caller's lists are filled in place, so emojlis[i] and
 * faceAdapters[i] belong to the grid at index i+1 of the returned views.
 */
package com.renlelin.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrilio.R;
import com.renlelin.adapter.FaceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天表情面板：表情按页分成表格，首尾各有一个空白页(滑到时跳回)，下面的圆点表示当前页
 */
public class SmileUtil {

	/**
	 * 表情分页：每页pageSize个，每页一个表格(点击交给context)，首尾加空白页
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<View> Init_viewPager(Context context, List emojis, List<List> emojlis, int pageSize,
			List<FaceAdapter> faceAdapters) {
		// Consecutive slices, e.g. 23 emojis with pageSize 10 give pages of 10, 10 and 3; each
		// slice is copied out of the subList view, and pageSize must be positive for the loop to
		// advance.
		for (int start = 0; start < emojis.size(); start += pageSize) {
			emojlis.add(new ArrayList(emojis.subList(start, Math.min(start + pageSize, emojis.size()))));
		}
		List<View> pageViews = new ArrayList<View>();
		View first = new View(context);
		first.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(first);
		for (List page : emojlis) {
			GridView view = new GridView(context);
			FaceAdapter adapter = new FaceAdapter(context, page);
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			// Grids are clickable only when the context implements OnItemClickListener.
			if (context instanceof AdapterView.OnItemClickListener) {
				view.setOnItemClickListener((AdapterView.OnItemClickListener) context);
			}
			view.setNumColumns(5);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setGravity(android.view.Gravity.CENTER);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			pageViews.add(view);
		}
		View last = new View(context);
		last.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(last);
		return pageViews;
	}

	/**
	 * 每页一个圆点，放进layout；首尾空白页的圆点不显示，第1页为当前页
	 */
	public ArrayList<ImageView> Init_Point(Context context, List<View> pageViews, LinearLayout layout) {
		ArrayList<ImageView> pointViews = new ArrayList<ImageView>();
		int size = BitmapUtil.dip2px(context, 8);
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = size / 2;
			params.rightMargin = size / 2;
			layout.addView(imageView, params);
			// Dots match pageViews index for index, so the blank pages still own a dot, just
			// hidden.
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d2);
			} else {
				imageView.setBackgroundColor(Color.LTGRAY);
			}
			pointViews.add(imageView);
		}
		return pointViews;
	}

	/**
	 * 当前页index的圆点选中，其他不选中
	 */
	public void draw_Point(int index, ArrayList<ImageView> pointViews) {
		// Starts at 1 because dot 0 belongs to the leading blank page; the trailing dot is
		// repainted too but stays GONE.
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundColor(Color.LTGRAY);
			}
		}
	}
}
