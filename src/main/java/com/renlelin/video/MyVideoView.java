package com.renlelin.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The course player's video surface: a VideoView that fills the box CommonVideoView gives it.
 */
public class MyVideoView extends VideoView {

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize(0, spec) takes the size the parent offers. So the surface fills its box
		// and, unlike VideoView's own measuring, does not keep the video's aspect ratio.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
