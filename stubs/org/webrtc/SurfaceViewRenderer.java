/*
 * Stand-in for the WebRTC Android library (org.webrtc), which no registry serves: a media engine
 * that this machine cannot run. Only the members that com.velnora.librtc calls; no audio or video
 * moves. A View that would draw the frames of the tracks it is added to.
 */
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoRenderer.Callbacks
{
	EglBase.Context sharedContext;
	RendererCommon.RendererEvents rendererEvents;

	public SurfaceViewRenderer(Context context)
	{
		super(context);
	}

	public SurfaceViewRenderer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Only stores its arguments; WebRTC's sets up EGL drawing.
	 */
	public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents)
	{
		this.sharedContext = sharedContext;
		this.rendererEvents = rendererEvents;
	}
}
