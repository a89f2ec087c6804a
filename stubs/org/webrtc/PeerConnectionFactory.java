/*
 * Stand-in for the WebRTC Android library (org.webrtc), which no registry serves: a media engine
 * that this machine cannot run. Only the members that com.velnora.librtc calls; no audio or video
 * moves. The factory makes the sources, tracks, streams and connections of the stand-in and keeps
 * the global settings it is given.
 */
package org.webrtc;

public class PeerConnectionFactory
{
	public static class Options
	{
		public int networkIgnoreMask;
	}

	private static boolean tracerInitialized;
	private static String traceFile;
	private static String fieldTrials;
	private static Object applicationContext;

	private final Options options;
	private EglBase.Context localEglContext, remoteEglContext;
	private boolean disposed;

	public static synchronized void initializeInternalTracer()
	{
		tracerInitialized = true;
	}

	public static synchronized boolean startInternalTracingCapture(String tracingFilename)
	{
		if (!tracerInitialized)
			return false;
		traceFile = tracingFilename;
		return true;
	}

	public static synchronized void stopInternalTracingCapture()
	{
		traceFile = null;
	}

	public static synchronized void shutdownInternalTracer()
	{
		tracerInitialized = false;
	}

	public static synchronized void initializeFieldTrials(String fieldTrialsInitString)
	{
		fieldTrials = fieldTrialsInitString;
	}

	/** Nothing native to load here, so this succeeds once it has a context. */
	public static synchronized boolean initializeAndroidGlobals(Object context, boolean initializeAudio, boolean initializeVideo,
			boolean videoHwAcceleration)
	{
		// The audio, video and acceleration flags are ignored here.
		applicationContext = context;
		return context != null;
	}

	public PeerConnectionFactory(Options options)
	{
		this.options = options;
	}

	public void setVideoHwAccelerationOptions(EglBase.Context localEglContext, EglBase.Context remoteEglContext)
	{
		this.localEglContext = localEglContext;
		this.remoteEglContext = remoteEglContext;
	}

	public AudioSource createAudioSource(MediaConstraints constraints)
	{
		return new AudioSource(constraints);
	}

	public VideoSource createVideoSource(CameraVideoCapturer capturer, MediaConstraints constraints)
	{
		return new VideoSource(capturer, constraints);
	}

	/**
	 * The source is ignored here; in WebRTC the track takes its media from it.
	 */
	public AudioTrack createAudioTrack(String id, AudioSource source)
	{
		return new AudioTrack(id);
	}

	public VideoTrack createVideoTrack(String id, VideoSource source)
	{
		return new VideoTrack(id);
	}

	public MediaStream createLocalMediaStream(String label)
	{
		return new MediaStream(label);
	}

	public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, MediaConstraints constraints,
			PeerConnection.Observer observer)
	{
		return disposed ? null : new PeerConnection(rtcConfig, constraints, observer);
	}

	public void stopAecDump()
	{
		// No audio, so no echo canceller dump is being written.
	}

	public void dispose()
	{
		disposed = true;
	}
}
