/*
 * Stand-in for the ijkplayer video view (com.dou361.ijkplayer.widget.IjkVideoView), which no
 * registry serves: a player engine. Here it is the platform's VideoView.
 */
package com.dou361.ijkplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class IjkVideoView extends VideoView
{
	public IjkVideoView(Context context)
	{
		super(context);
	}

	public IjkVideoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
