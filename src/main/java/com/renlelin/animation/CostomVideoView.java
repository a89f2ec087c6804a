package com.renlelin.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that fills the box its layout gives it instead of keeping the video's aspect
 * ratio: the recorded clip is played back over the whole camera preview area.
 */
public class CostomVideoView extends VideoView {

	public CostomVideoView(Context context) {
		super(context);
	}

	public CostomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CostomVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Under EXACTLY or AT_MOST it takes the whole size offered, even for wrap_content; under
		// UNSPECIFIED it gets 0.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
