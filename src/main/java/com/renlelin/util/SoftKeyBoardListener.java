/*
 * Watches the activity window's visible height on every global layout and reports a drop of more
 * than 200 pixels as the keyboard showing, and a rise of more than 200 as it hiding, passing the
 * change in pixels. setListener builds the watcher and attaches the callback, and the callback
 * fires only from that point on. The stored height is the baseline for each comparison and is
 * moved only when an event fires.
 */
package com.renlelin.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起：窗口可见高度变小超过200像素视为弹出，恢复视为收起
 */
public class SoftKeyBoardListener {

	private View rootView;
	/** 上一次的窗口可见高度 */
	int rootViewVisibleHeight;
	private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

	public SoftKeyBoardListener(Activity activity) {
		rootView = activity.getWindow().getDecorView();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				int visibleHeight = r.height();
				// Zero means no height is known yet, so the first layout only records the baseline
				// and reports nothing.
				if (rootViewVisibleHeight == 0) {
					rootViewVisibleHeight = visibleHeight;
					return;
				}
				if (rootViewVisibleHeight == visibleHeight) {
					return;
				}
				// Example: baseline 1920 and visible 1100 gives 820, more than 200, so
				// keyBoardShow(820) runs and 1100 becomes the baseline. A change of 200 or less
				// leaves the baseline where it was.
				if (rootViewVisibleHeight - visibleHeight > 200) {
					// 软键盘弹出
					if (onSoftKeyBoardChangeListener != null) {
						onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
					}
					rootViewVisibleHeight = visibleHeight;
				} else if (visibleHeight - rootViewVisibleHeight > 200) {
					// 软键盘收起
					if (onSoftKeyBoardChangeListener != null) {
						onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
					}
					rootViewVisibleHeight = visibleHeight;
				}
			}
		});
	}

	private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
		this.onSoftKeyBoardChangeListener = listener;
	}

	public interface OnSoftKeyBoardChangeListener {
		void keyBoardShow(int height);

		void keyBoardHide(int height);
	}

	public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
		SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
		softKeyBoardListener.setOnSoftKeyBoardChangeListener(listener);
	}
}
