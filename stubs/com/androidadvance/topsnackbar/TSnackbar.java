/*
 * Stand-in for the TSnackbar library (com.androidadvance.topsnackbar), which no registry serves: a
 * snackbar that shows at the top. make() finds the screen's frame above the given view; show() puts
 * the text in a bar at the top of it; after the duration, when a newer snackbar shows or when it
 * is swiped away, the bar goes and the Callback hears why.
 */
package com.androidadvance.topsnackbar;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TSnackbar
{
	public static final int LENGTH_INDEFINITE = -2;
	public static final int LENGTH_SHORT = -1;
	public static final int LENGTH_LONG = 0;

	public static abstract class Callback
	{
		public static final int DISMISS_EVENT_SWIPE = 0;
		public static final int DISMISS_EVENT_TIMEOUT = 2;
		public static final int DISMISS_EVENT_CONSECUTIVE = 4;

		public void onDismissed(TSnackbar snackbar, int event)
		{
		}

		public void onShown(TSnackbar snackbar)
		{
		}
	}

	private static TSnackbar current;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private final ViewGroup parent;
	private final TextView view;
	private final int duration;
	private Callback callback;
	private final Runnable timeout = new Runnable()
	{
		public void run()
		{
			dismiss(Callback.DISMISS_EVENT_TIMEOUT);
		}
	};

	private TSnackbar(ViewGroup parent, CharSequence text, int duration)
	{
		this.parent = parent;
		this.duration = duration;
		view = new TextView(parent.getContext());
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0xEE323232);
		int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		// A sideways swipe over half the bar's width sends it away.
		view.setOnTouchListener(new View.OnTouchListener()
		{
			float downX;

			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
					downX = event.getRawX();
				else if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getRawX() - downX) > v.getWidth() / 2f)
					dismiss(Callback.DISMISS_EVENT_SWIPE);
				return true;
			}
		});
	}

	/** The bar goes into the nearest FrameLayout above the view (the content frame), else the view's parent. */
	public static TSnackbar make(View view, CharSequence text, int duration)
	{
		ViewGroup fallback = view instanceof ViewGroup ? (ViewGroup) view : null;
		View v = view;
		while (v != null)
		{
			if (v instanceof FrameLayout)
				return new TSnackbar((ViewGroup) v, text, duration);
			if (fallback == null && v instanceof ViewGroup)
				fallback = (ViewGroup) v;
			ViewParent p = v.getParent();
			v = p instanceof View ? (View) p : null;
		}
		if (fallback == null)
			throw new IllegalArgumentException("No suitable parent found from the given view.");
		return new TSnackbar(fallback, text, duration);
	}

	public TSnackbar setCallback(Callback callback)
	{
		this.callback = callback;
		return this;
	}

	public View getView()
	{
		return view;
	}

	public void show()
	{
		if (current != null && current != this)
			current.dismiss(Callback.DISMISS_EVENT_CONSECUTIVE);
		current = this;
		// The bar is added at once, with no slide-in; the library animates it in and calls onShown
		// when that ends.
		if (parent instanceof FrameLayout)
			parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		else
			parent.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (callback != null)
			callback.onShown(this);
		if (duration != LENGTH_INDEFINITE)
			handler.postDelayed(timeout, duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
	}

	private void dismiss(int event)
	{
		if (view.getParent() == null)
			return;
		handler.removeCallbacks(timeout);
		// The bar is removed at once; the library animates it out first.
		parent.removeView(view);
		if (current == this)
			current = null;
		if (callback != null)
			callback.onDismissed(this, event);
	}
}
