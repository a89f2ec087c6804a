/*
 * Keeps one process-wide set of WebRTC state: the peer connection factory, shared local audio and
 * camera sources, an optional local preview, and a list of PeerChannel objects, each tied to a
 * remote user id. Most public methods post their work to one single-thread executor, so the
 * channel list, factory and sources change in the order the calls were made. Callbacks to the
 * app's LibRtcCallBack are posted to the activity's UI thread. Init must come first, because it
 * stores the context and activity and queues creation of the constraints and the factory. After
 * that, peer messages and the Start/Stop/Open/Close calls create, reset or remove channels, and
 * CloseUnusedMediaSource frees sources that no channel or preview still needs.
 */
package com.velnora.librtc;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.MediaCodecVideoEncoder;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.voiceengine.WebRtcAudioManager;
import org.webrtc.voiceengine.WebRtcAudioUtils;

/**
 * Used as a singleton: the constructor is private, and callers reach the one instance through
 * getInstance.
 */
public class ChannelManager {
    private static final String TAG = "LibRtc";
    /**
     * Init checks each of these permissions. If any one is missing, Init returns false before
     * hasInit is set, so Init can be called again once the permission is granted.
     */
    private static final String[] MANDATORY_PERMISSIONS = {
            "android.permission.MODIFY_AUDIO_SETTINGS",
            "android.permission.RECORD_AUDIO",
            "android.permission.INTERNET"
    };
    /**
     * Id for the single local video track that OpenMyVideoInternal builds from the shared video
     * source.
     */
    private static final String VIDEO_TRACK_ID = "ARDAMSv0";
    /**
     * Created eagerly when the class loads, so the executor exists before Init runs.
     */
    private static final ChannelManager instance = new ChannelManager();

    /**
     * Makes a second Init call a no-op that still returns true. close clears it, which lets Init
     * run again.
     */
    private boolean hasInit = false;
    private Context context;
    private LibRtc.LibRtcCallBack events;
    private AppRTCAudioManager audioManager = null;
    private PeerConnectionParameters peerConnectionParameters = new PeerConnectionParameters();
    /**
     * Shared EGL context. It is used to init every SurfaceViewRenderer and for the factory's
     * hardware codec options. Init creates it only if it is null, and close releases it and sets
     * it back to null.
     */
    private org.webrtc.EglBase rootEglBase = null;
    private PeerConnectionFactory factory = null;
    /**
     * Passed unchanged to the PeerConnectionFactory constructor, and reset to null in
     * closeInternal.
     */
    private org.webrtc.PeerConnectionFactory.Options options = null;
    /**
     * Built and cached by getIceServerList. It stays null while ice_address has no ';' after its
     * first character.
     */
    private List<PeerConnection.IceServer> iceServers = null;
    /**
     * Shared by all channels. getAudioSourceInternal creates it lazily, and CloseUnusedMediaSource
     * disposes it once the channel list is empty.
     */
    private AudioSource audioSource;
    /**
     * Shared camera source, created lazily by getVideoSourceInternal. It is disposed when neither
     * the local preview nor any channel sends video.
     */
    private VideoSource videoSource;
    /**
     * Lets stopVideoSource and startVideoSource each act only once per stop/restart cycle.
     */
    private boolean videoSourceStopped;
    /**
     * reportError sets this on the UI thread; Init and factory creation clear it. While it is set,
     * further error callbacks are suppressed, and switchCamera and changeCaptureFormat do nothing.
     */
    private boolean isError;
    private CameraVideoCapturer videoCapturer;
    private org.webrtc.VideoTrack localVideoTrack;
    private MediaConstraints videoConstraints;
    private MediaConstraints audioConstraints;
    private int numberOfCameras;
    private Activity mainActivity;
    private long m_userid;
    private boolean micBeMute = false;
    /**
     * Remembered so that an audio manager created later by OpenAudioManager starts with the last
     * requested speaker state.
     */
    private boolean speakerBeOn = true;
    /**
     * Non-null while a local preview is attached. That alone keeps the video source alive in
     * CloseUnusedMediaSource.
     */
    private VideoRenderer localVideoRenderer = null;
    /**
     * Each entry is matched by peerid(). New channels are added on the executor thread, and
     * DeleteChannelInternal removes every entry with a given id.
     */
    private List<PeerChannel> m_channels = new ArrayList<PeerChannel>();
    /**
     * There is a single worker thread, so tasks posted here never overlap and run in the order
     * they were submitted.
     */
    private final ScheduledExecutorService executor;

    private ChannelManager() {
        executor = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Returns false only when a required permission is missing. It returns true when it has just
     * set things up and also when it was already initialised. On return the factory is still null:
     * it is built later by the queued task, so any work posted to the executor after Init sees it.
     */
    public boolean Init(long myuserid, Activity mainActivity, Context c, final LibRtc.LibRtcCallBack events,
                        final PeerConnectionParameters parameter, final String debuglog_basedir, final String debuglog_modulename){
        if (hasInit == false) {
            this.m_userid = myuserid;
            this.mainActivity = mainActivity;
            this.context = c;
            this.events = events;
            // Keeps the manager's own parameter object and merges the caller's settings into it
            // through Assign.
            peerConnectionParameters.Assign(parameter);

            SimpleLogFile.getInstance().init(debuglog_basedir, debuglog_modulename);
            LogDebugMsg("ChannelManager Init 2016.9.9 ");
            //0. check Permission
            for(String permission : MANDATORY_PERMISSIONS) {
                // The check goes through the activity argument, not through the separate context
                // c.
                if(mainActivity.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    LogDebugMsg("ChannelManager Init Permission " + permission + " is not granted");
                    return false;
                }
            }

            //这里要考虑是否重复初始化的问题
            if (rootEglBase == null) {
                // An EGL context left over from an earlier Init without close is reused rather
                // than created again.
                rootEglBase = EglBase.create();
            }
            // Resets session state before the factory task is queued, so a new session starts with
            // no capturer, no track and no error flag.
            factory = null;
            videoSourceStopped = false;
            isError = false;
            videoCapturer = null;
            localVideoTrack = null;

            // Both steps run in one task: constraints first, then the factory. Later executor
            // tasks can therefore rely on audioConstraints, videoConstraints and factory.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    createMediaConstraintsInternal();
                    createPeerConnectionFactoryInternal();
                }
            });

            // Set at once, while the factory task may still be waiting in the executor.
            hasInit = true;
        }else{
            LogDebugMsg("ChannelManager hasInit  return true ");
        }
        return true;
    }

    /**
     * Runs on the executor thread. It sets global WebRTC options (tracing, field trials, OpenSL
     * ES, echo cancellation) before building the factory, because the factory reads them when it
     * is created.
     */
    private void createPeerConnectionFactoryInternal()
    {
        LogDebugMsg("ChannelManager createPeerConnectionFactoryInternal  ");
        PeerConnectionFactory.initializeInternalTracer();
        // With tracing on, the trace goes to webrtc-trace.txt at the root of external storage.
        if (peerConnectionParameters.tracing) {
            PeerConnectionFactory.startInternalTracingCapture(
                    Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                            + "webrtc-trace.txt");
        }
        isError = false;

        //! Initialize field trials.
        PeerConnectionFactory.initializeFieldTrials("");

        // useOpenSLES false blacklists the device for OpenSL ES, even when the device supports it.
        if (!peerConnectionParameters.useOpenSLES) {
            Log.d(TAG, "Disable OpenSL ES audio even if device supports it");
            WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(true);
        } else {
            Log.d(TAG, "Allow OpenSL ES audio if device supports it");
            WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(false);
        }

        // disableBuiltInAEC true selects WebRTC's software echo canceller instead of the platform
        // one.
        if (peerConnectionParameters.disableBuiltInAEC) {
            Log.d(TAG, "Disable built-in AEC even if device supports it");
            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
        } else {
            Log.d(TAG, "Enable built-in AEC if device supports it");
            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(false);
        }

        // Create peer connection factory.
        if (!PeerConnectionFactory.initializeAndroidGlobals(
                context, true, true, peerConnectionParameters.videoCodecHwAcceleration)) {
            // The error goes to the app on the UI thread, and execution then goes on to build the
            // factory anyway.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    events.onPeerConnectionError("Failed to initializeAndroidGlobals");
                }
            });
        }
        if (options != null) {
            LogDebugMsg("Factory networkIgnoreMask option: " + options.networkIgnoreMask);
        }

        factory = new PeerConnectionFactory(options);
        LogDebugMsg("ChannelManager Peer connection factory created. ");
        LogDebugMsg("ChannelManager EGLContext: " + rootEglBase.getEglBaseContext());

        // The same EGL context is given for both encoder and decoder hardware acceleration.
        factory.setVideoHwAccelerationOptions(rootEglBase.getEglBaseContext(), rootEglBase.getEglBaseContext());
    }

    private void onAudioManagerChangedState() {
        LogDebugMsg("ChannelManager onAudioManagerChangedState");
    }

    /**
     * Runs on the caller's thread. The flag is stored even when no audio manager is open, so
     * OpenAudioManager applies it later.
     */
    public void setSpeakerphoneOn(boolean on)
    {
        speakerBeOn = on;
        LogDebugMsg("setSpeakerphoneOn (" + on + ")");
        if(audioManager != null) {
            LogDebugMsg("ChannelManager audioManager.setSpeakerphoneOn(" + on + ")");
            audioManager.setSpeakerphoneOn(on);
        }
    }

    /**
     * Runs on the UI thread. It creates the audio manager only if none exists, so repeated calls
     * from StartChannelWith leave the current one in place.
     */
    private void OpenAudioManager() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogDebugMsg("OpenAudioManager1");
                if(audioManager == null) {
                    LogDebugMsg("OpenAudioManager2");
                    audioManager = AppRTCAudioManager.create(context, new Runnable() {
                        @Override
                        public void run() {
                            onAudioManagerChangedState();
                        }
                    });
                    audioManager.init();
                    audioManager.setSpeakerphoneOn(speakerBeOn);
                }
            }
        });
    }

    /**
     * Posted to the UI thread, where the audio manager is created, so open and close requests run
     * in the order they were posted.
     */
    private void CloseAudioManager(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogDebugMsg("CloseAudioManager1");
                if(audioManager != null){
                    LogDebugMsg("CloseAudioManager2");
                    audioManager.close();
                    audioManager = null;
                }
            }
        });
    }

    /**
     * Only closeInternal is queued on the executor. EGL release, the audio manager close request
     * and OnDestory happen right away on the caller's thread, so they can come before the channels
     * and factory are torn down.
     */
    public void close() {
        LogDebugMsg("ChannelManager close");

        executor.execute(new Runnable() {
            @Override
            public void run() {
                closeInternal();
            }
        });

        if(hasInit) {
            // The release is guarded by hasInit, so a second close does not touch the EGL context,
            // which is already null.
            rootEglBase.release();
            rootEglBase = null;
            hasInit = false;
        }

        CloseAudioManager();

        events.OnDestory();
    }

    /**
     * Runs on the executor thread. It closes every channel, drops the preview, frees the shared
     * sources, and then disposes the factory and stops the internal tracer.
     */
    private void closeInternal(){
        LogDebugMsg("ChannelManager Closing. m_channels.erase m_channels.size=" + m_channels.size());
        for (int i = 0; i < m_channels.size(); i++) {
            m_channels.get(i).closeInternal(true);
        }
        // The list is cleared before CloseUnusedMediaSource so that its empty-list branch disposes
        // the audio source.
        m_channels.clear();

        if (localVideoTrack != null && localVideoRenderer != null) {
            localVideoTrack.removeRenderer(localVideoRenderer);
        }
        // With the renderer null and no channels left, CloseUnusedMediaSource sees the video as
        // unused and disposes it too.
        localVideoRenderer = null;
        CloseUnusedMediaSource();

        // Stops the AEC dump only when the aecDump parameter is set and a factory exists.
        if (factory != null && peerConnectionParameters.aecDump) {
            factory.stopAecDump();
        }
        Log.d(TAG, "Closing peer connection factory.");
        if (factory != null) {
            factory.dispose();
            factory = null;
        }
        options = null;
        LogDebugMsg("ChannelManager Closing ChannelManager done");

        PeerConnectionFactory.stopInternalTracingCapture();
        PeerConnectionFactory.shutdownInternalTracer();

    }

    /**
     * Writes to the SimpleLogFile that Init set up with the debug log directory and module name.
     */
    private void LogDebugMsg(String content){
        SimpleLogFile.getInstance().WriteLog(content);
    }

    //static method
    public static ChannelManager getInstance() {
        return instance;
    }

    //get method
    public ScheduledExecutorService getExecutor(){
        return executor;
    }
    /**
     * Returns whatever listener Init stored. Before Init this is null.
     */
    public LibRtc.LibRtcCallBack getEvents(){
        return events;
    }
    /**
     * Stays null until the factory task queued by Init has run, and again after closeInternal.
     */
    public PeerConnectionFactory getPeerConnectionFactory(){
        return factory;
    }
    public PeerConnectionParameters getPeerConnectionParameters(){
        return peerConnectionParameters;
    }
    /**
     * Changes affect only what is built later, such as a new video source. Constraints and a
     * factory that already exist are not rebuilt.
     */
    public void setPeerConnectionParameters(final PeerConnectionParameters parameter){
        peerConnectionParameters.Assign(parameter);
    }

    public long myuserid(){
        return m_userid;
    }

    /**
     * Runs on the calling thread with no executor hop. It needs the factory and audioConstraints
     * that Init's task created, and it hands the same source to every caller until
     * CloseUnusedMediaSource disposes it.
     */
    public AudioSource getAudioSourceInternal(){
        if (audioSource == null) {
            LogDebugMsg("ChannelManager factory.createAudioSource");
            audioSource = factory.createAudioSource(audioConstraints);
        }
        return audioSource;
    }

    /**
     * Tries front-facing devices first, then all others; the first device whose createCapturer
     * returns non-null is used. For example, with devices [back, front] the first loop picks
     * front. If none opens, videoCapturer keeps its previous value and OnOnOpenVideoCaptureFail is
     * posted.
     */
    private void createCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        LogDebugMsg("ChannelManager createCapturer Looking for front facing cameras.");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                events.OnOpenVideoCapture();
            }
        });
        // First, try to find front facing camera
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                LogDebugMsg("ChannelManager createCapturer Creating front facing camera capturer.");
                videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    LogDebugMsg("ChannelManager return front facing cameras.");
                    return;
                }
            }
        }

        // Front facing camera not found, try something else
        LogDebugMsg("ChannelManager createCapturer Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                LogDebugMsg("ChannelManager createCapturer Creating other camera capturer.");
                videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    LogDebugMsg("ChannelManager return other cameras.");
                    return;
                }
            }
        }
        LogDebugMsg("ChannelManager createCapturer fail");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                events.OnOnOpenVideoCaptureFail();
            }
        });
    }

    /**
     * Camera2 is used only when the device supports it and useCamera2 is set. Otherwise Camera1 is
     * used, with the captureToTexture option. If no camera opens, it reports an error and returns
     * null, leaving videoSource null so the next call tries again.
     */
    public org.webrtc.VideoSource getVideoSourceInternal(){
        if (videoSource == null) {
            boolean useCamera2 = Camera2Enumerator.isSupported() && peerConnectionParameters.useCamera2;

            if (useCamera2) {
                LogDebugMsg("ChannelManager getVideoSourceInternal Creating capturer using camera2 API.");
                createCapturer(new Camera2Enumerator(context));
            } else {
                LogDebugMsg("ChannelManager getVideoSourceInternal Creating capturer using camera1 API.");
                createCapturer(new Camera1Enumerator(peerConnectionParameters.captureToTexture));
            }

            if (videoCapturer == null) {
                reportError("ChannelManager getVideoSourceInternal Failed to open camera");
                return null;
            }

            videoSource = factory.createVideoSource(videoCapturer, videoConstraints);
        }
        return videoSource;
    }

    /**
     * Audio is freed only when no channel remains. Video is kept while a preview is attached or
     * any channel sends video. Example: two channels, one sending video, no preview, so both
     * sources stay. OnOnCloseVideoCapture is posted every time video is unused, even if the source
     * was already null.
     */
    public void CloseUnusedMediaSource(){
        LogDebugMsg("ClsChannelManager::CloseUnusedMediaSource begin");

        if(m_channels.size() == 0){
            LogDebugMsg("ClsChannelManager::CloseUnusedMediaSource close audioSource");
            if (audioSource != null) {
                audioSource.dispose();
            }
            audioSource = null;
            // With no channels left, the speaker and audio routing managed by AppRTCAudioManager
            // are released as well.
            CloseAudioManager();
        }
        boolean video_inuse = false;
        if(localVideoRenderer != null){
            video_inuse = true;
        }
        if(!video_inuse){
            for(int i=0; i<m_channels.size(); ++i){
                if(m_channels.get(i).device_status().video_send){
                    video_inuse = true;
                    break;
                }
            }
        }
        if(!video_inuse){
            LogDebugMsg("ClsChannelManager::CloseUnusedMediaSource close videoCapturer");
            if (videoSource != null) {
                videoSource.dispose();
            }
            videoSource = null;
            videoCapturer = null;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    events.OnOnCloseVideoCapture();
                }
            });
        }
    }

    /**
     * Needs Init to have stored mainActivity. All app callbacks go through here.
     */
    public void runOnUiThread(Runnable command){
        mainActivity.runOnUiThread(command);
    }

    /**
     * Runs on the executor thread inside Init's task. It turns the resolution, fps and
     * audio-processing parameters into MediaConstraints that the shared sources use later.
     */
    private void createMediaConstraintsInternal(){
        LogDebugMsg("ClsChannelManager createMediaConstraintsInternal");
        // Create video constraints if the device has a camera.
        numberOfCameras = CameraEnumerationAndroid.getDeviceCount();
        // With no camera, videoConstraints is not assigned here, so isHDVideo has nothing to read.
        if (numberOfCameras == 0) {
            LogDebugMsg("ClsChannelManager createMediaConstraintsInternal No camera on device. Switch to audio only call.");
        }else if (numberOfCameras > 0) {
            videoConstraints = new MediaConstraints();
            // Get video resolution from settings.
            int videoWidth = peerConnectionParameters.videoWidth;
            int videoHeight = peerConnectionParameters.videoHeight;

            // If video resolution is not specified, default to HD.
            if ((videoWidth == 0 || videoHeight == 0)
                    && peerConnectionParameters.videoCodecHwAcceleration
                    && MediaCodecVideoEncoder.isVp8HwSupported()) {
                // Used only when width or height is 0, hardware acceleration is requested, and a
                // VP8 hardware encoder exists.
                videoWidth = 1280;
                videoHeight = 720;
            }

            if (videoWidth > 0 && videoHeight > 0) {
                // Both sides are capped at 1280, and min equals max, which fixes the size.
                // Example: 1920x1080 becomes 1280x1080.
                videoWidth = Math.min(videoWidth, 1280);
                videoHeight = Math.min(videoHeight, 1280);
                videoConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair("minWidth", Integer.toString(videoWidth)));
                videoConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair("maxWidth", Integer.toString(videoWidth)));
                videoConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair("minHeight", Integer.toString(videoHeight)));
                videoConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair("maxHeight", Integer.toString(videoHeight)));
            }

            // Camera fps from settings, capped at 30.
            int videoFps = peerConnectionParameters.videoFps;
            // Example: 60 fps is capped to 30. A value of 0 or less adds no frame-rate constraint.
            if (videoFps > 0) {
                videoFps = Math.min(videoFps, 30);
                videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                        "minFrameRate", Integer.toString(videoFps)));
                videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                        "maxFrameRate", Integer.toString(videoFps)));
            }
        }

        // Always created. It stays empty unless noAudioProcessing is set, in which case four
        // processing features are turned off.
        audioConstraints = new MediaConstraints();
        // Create audio constraints.
        if (peerConnectionParameters.noAudioProcessing) {
            LogDebugMsg("ClsChannelManager createMediaConstraintsInternal  Disabling audio processing");
            audioConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("googEchoCancellation", "false"));
            audioConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("googAutoGainControl", "false"));
            audioConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("googHighpassFilter", "false"));
            audioConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("googNoiseSuppression", "false"));
        }
    }

    /**
     * Expects ice_address in the form "stun;turnUrl,user,password", split at the first ';'.
     * Example: "A;B,u,p" gives a STUN server A with no credentials and a TURN server B with user u
     * and password p. If the TURN part has fewer than three comma fields, indexing params throws
     * ArrayIndexOutOfBoundsException. The result is cached, so later parameter changes are
     * ignored.
     */
    public List<PeerConnection.IceServer> getIceServerList(){
        if(iceServers == null){
            LogDebugMsg("ClsChannelManager getIceServerList");
            // n must be greater than 0. A missing ';' or one at index 0 returns null, and the
            // parse is tried again on the next call.
            int n = peerConnectionParameters.ice_address.indexOf(";");
            if( n > 0) {
                String stun = peerConnectionParameters.ice_address.substring(0, n);
                String turn =  peerConnectionParameters.ice_address.substring(n+1);

                iceServers = new ArrayList<PeerConnection.IceServer>();
                iceServers.add(new PeerConnection.IceServer(stun, "", ""));
                String[] params = turn.split(",");
                iceServers.add(new PeerConnection.IceServer(params[0], params[1], params[2]));
                LogDebugMsg("ClsChannelManager getIceServerList, stun=" +stun + "  turn=" + params[0] + "  "
                        + "user=" + params[1]);
            }
        }
        return iceServers;
    }

   /**
    * Reads minWidth and minHeight back from videoConstraints, so it needs a device that reported a
    * camera. Example: 1280x720 = 921600 counts as HD, 640x480 does not. A missing or unparsable
    * value counts as 0, which gives false.
    */
   public boolean isHDVideo() {
        int minWidth = 0;
        int minHeight = 0;
        for (MediaConstraints.KeyValuePair keyValuePair : videoConstraints.mandatory) {
            if (keyValuePair.getKey().equals("minWidth")) {
                try {
                    minWidth = Integer.parseInt(keyValuePair.getValue());
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Can not parse video width from video constraints");
                }
            } else if (keyValuePair.getKey().equals("minHeight")) {
                try {
                    minHeight = Integer.parseInt(keyValuePair.getValue());
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Can not parse video height from video constraints");
                }
            }
        }
        if (minWidth * minHeight >= 1280 * 720) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Queued on the executor. The videoSourceStopped flag makes a second stop, or a stop with no
     * source, do nothing.
     */
    public void stopVideoSource() {
        LogDebugMsg("ClsChannelManager stopVideoSource");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (videoSource != null && !videoSourceStopped) {
                    LogDebugMsg("ClsChannelManager stopVideoSource do Stop video source.");
                    videoSource.stop();
                    videoSourceStopped = true;
                }
            }
        });
    }

    /**
     * Only restarts a source that stopVideoSource actually stopped.
     */
    public void startVideoSource() {
        LogDebugMsg("ClsChannelManager startVideoSource");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (videoSource != null && videoSourceStopped) {
                    LogDebugMsg("ClsChannelManager stopVideoSource do Restart video source.");
                    videoSource.restart();
                    videoSourceStopped = false;
                }
            }
        });
    }

    /**
     * Logs at once on the calling thread. The app callback goes to the UI thread and fires only
     * for the first error, until Init or factory creation clears isError.
     */
    private void reportError(final String errorMessage) {
        Log.e(TAG, "ClsChannelManager reportError: " + errorMessage);
        LogDebugMsg("ClsChannelManager reportError: " + errorMessage);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isError) {
                    events.onPeerConnectionError(errorMessage);
                    isError = true;
                }
            }
        });
    }

    public void switchCamera() {
        LogDebugMsg("ClsChannelManager switchCamera");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                switchCameraInternal();
            }
        });
    }

    /**
     * Needs at least two cameras, no earlier error, and an open capturer. Otherwise it reports an
     * error, which also sets isError.
     */
    private void switchCameraInternal() {
        LogDebugMsg("ClsChannelManager switchCameraInternal");
        if (numberOfCameras < 2 || isError || videoCapturer == null) {
            reportError("ClsChannelManager switchCameraInternal Failed to switch camera.  Error : " + isError
                    + ". Number of cameras: " + numberOfCameras);
            return;
        }
        videoCapturer.switchCamera(null);
    }

    public void changeCaptureFormat(final int width, final int height, final int framerate) {
        LogDebugMsg("ClsChannelManager changeCaptureFormat");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                changeCaptureFormatInternal(width, height, framerate);
            }
        });
    }

    /**
     * Unlike switchCameraInternal, a failed precondition here is only logged and never reported to
     * the app.
     */
    private void changeCaptureFormatInternal(int width, int height, int framerate) {
        if (isError || videoCapturer == null) {
            LogDebugMsg("ClsChannelManager changeCaptureFormatInternal Failed to change capture format.  Error : "
                    + isError);
            return;
        }
        LogDebugMsg("ClsChannelManager changeCaptureFormatInternal: " +width + "x" + height + "@" + framerate);
        videoCapturer.onOutputFormatRequest(width, height, framerate);
    }

    /**
     * A null message is dropped on the caller's thread. Other messages are queued so they are
     * handled in order with the other channel operations.
     */
    public void OnMessageFromPeer(final long fromuserid, final String msg) {
        if(msg == null){
            LogDebugMsg("ClsChannelManager OnMessageFromPeer, fromuserid" +fromuserid + " msg=null, return ");
            return;
        }
        //通信部分应该线程同步
        executor.execute(new Runnable() {
            @Override
            public void run() {
                OnMessageFromPeerInternal(fromuserid, msg);
            }
        });
    }

    /**
     * "BYE" removes the peer's channels. Anything else must be JSON with a msgtype; "crt" and
     * "reset" also need the queryaudio and queryvideo booleans. A malformed message or a missing
     * key raises JSONException, which is passed to reportError.
     */
    public void OnMessageFromPeerInternal(final long fromuserid, final String msg) {
        if(msg == null){
            LogDebugMsg("ChannelManager::OnMessageFromPeerInternal fromuserid=" +fromuserid + " msg=null");
            return ;
        }
        LogDebugMsg("ChannelManager::OnMessageFromPeerInternal fromuserid=" +fromuserid + " msg=" + msg);
        if(msg.equals("BYE")){
            // DeleteChannel queues another executor task, so removal and OnChannelClose happen
            // after this task ends.
            DeleteChannel(fromuserid);
        }else {
            try {
                JSONObject json = new JSONObject(msg);
                String msgtype = json.getString("msgtype");
                PeerChannel channel = FindChannel(fromuserid);
                // A missing channel is created with no remote renderer. An existing one is reset
                // with the requested audio and video, keeping its current video_receive setting.
                if (msgtype.equals("crt") || msgtype.equals("reset")) {
                    boolean videoenable = json.getBoolean("queryvideo");
                    boolean audioenable = json.getBoolean("queryaudio");
                    if (channel == null) {
                        channel = new PeerChannel(this, fromuserid, audioenable, videoenable, null);
                        m_channels.add(channel);
                    }else {
                        LogDebugMsg("ChannelManager::OnMessageFromPeer msgtype=" + msgtype + " fromuserid=" + fromuserid + " channel status=" + channel.status());
                        boolean video_receive = channel.device_status().video_receive;//VideoReceive是否和VideoEnable设成一样？
                        channel.ResetConnectionInternal(audioenable, videoenable, video_receive);
                    }
                    // Both "crt" and "reset" go on to the channel as "crt", so it handles them the
                    // same way.
                    msgtype = "crt";
                }
                // Other message types for an unknown peer are only logged and dropped.
                if (channel == null) {
                    LogDebugMsg("ClsChannelManager::OnMessageFromPeer  Error,  msgtype=" + msgtype + "  fromuserid=" + fromuserid + "  channel not exists");
                } else {
                    channel.ReceivePeerMsgInternal(msgtype, json);
                }
            } catch (JSONException e) {
                reportError("WebSocket message JSON parsing error: " + e.toString());
            }
        }
    }

    /**
     * Queued, and a no-op when the peer has no channel. Muting turns the channel's audio off
     * rather than changing the shared audio source.
     */
    public void SetMicMuted(final long peerid, final boolean muted)
    {
        LogDebugMsg("ChannelManager::SetMicMuted peerid=" + peerid + " muted=" + muted);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PeerChannel channel = FindChannel(peerid);
                if(channel != null){
                    channel.setAudioEnabled(!muted);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, not the executor. A peer with no channel reports false, meaning
     * not muted.
     */
    public boolean GetMicMuted(long peerid)
    {
        PeerChannel channel = FindChannel(peerid);
        if(channel != null){
            return ! channel.getAudioEnabled();
        }else{
            return false;
        }
    }

    /**
     * Linear scan that returns the first channel whose peerid matches.
     */
    private PeerChannel FindChannel(long peerid){
        LogDebugMsg("ClsChannelManager::FindChannel peerid=" +peerid);
        for(int i = 0; i< m_channels.size(); ++i){
            if(m_channels.get(i).peerid() == peerid ){
                return m_channels.get(i);
            }
        }
        LogDebugMsg("ClsChannelManager::FindChannel peerid=" +peerid +"return null");
        return null;
    }

    /**
     * OnChannelClose is posted after the internal delete even when no channel with that id
     * existed.
     */
    public void DeleteChannel(final long peerid){
        LogDebugMsg("ClsChannelManager::DeleteChannel peerid=" +peerid);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DeleteChannelInternal(peerid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getEvents().OnChannelClose(peerid);
                    }
                });
            }
        });
    }

    /**
     * The scan restarts after each removal because removing from the list shifts later indexes.
     * This removes every channel with that id, then frees any sources left unused.
     */
    private void DeleteChannelInternal(long peerid) {
        boolean exist = false;
        do {
            exist = false;
            for (int i = 0; i < m_channels.size(); ++i) {
                if (m_channels.get(i).peerid() == peerid) {
                    LogDebugMsg("ClsChannelManager::DeleteChannelInternal peerid=" + peerid);
                    m_channels.get(i).closeInternal(true);
                    m_channels.remove(i);
                    exist = true;
                    break;
                }
            }
        } while (exist);
        CloseUnusedMediaSource();
    }

    /**
     * The view is set up on the caller's thread with the shared EGL context before the channel
     * work is queued. The audio manager is opened on the UI thread only when openaudio is true.
     */
    public void StartChannelWith(final long peeruserid, final boolean openaudio, final boolean sendvideo,
                                 SurfaceViewRenderer view)
    {
        LogDebugMsg("ClsChannelManager::StartChannelWith peerid=" +peeruserid + " openaudio="+openaudio + " sendvideo=" +sendvideo);
        final VideoRenderer.Callbacks callbacks;
        if(view != null){
            view.init(rootEglBase.getEglBaseContext(), null);
            callbacks = view;
        }else{
            callbacks = null;
        }
        if(openaudio) OpenAudioManager();
        executor.execute(new Runnable() {
            @Override
            public void run() {
               StartChannelWithInternal(peeruserid, openaudio, sendvideo, callbacks);
            }
        });
    }

    // ChannelManager 中的线程，在Executor中进行
    private boolean StartChannelWithInternal(long peeruserid, boolean openaudio, boolean sendvideo, VideoRenderer.Callbacks remoteRender){
        // An existing channel only ever gains media here: each flag is ORed with its current
        // state. Example: a channel sending audio only, called with sendvideo true and a view,
        // becomes audio send, video send and video receive. It reconnects only when the reset
        // reports a change. A new channel connects with false.
        LogDebugMsg("ClsChannelManager::StartChannelWithInternal peerid=" +peeruserid + " openaudio="+openaudio + " sendvideo=" +sendvideo);
        PeerChannel channel = FindChannel(peeruserid);
        boolean createAnswer = true;
        if (channel != null) {
            LogDebugMsg("ClsChannelManager::StartChannelWithInternal channel exists peerid="+ peeruserid +" openaudio="+openaudio + " sendvideo=" +sendvideo);

            if(remoteRender != null){
                channel.SetRemoteRenderInternal(remoteRender);
            }
            // Passing a renderer means this side wants to receive the peer's video.
            boolean video_receive = (remoteRender != null) ? true:false;
            boolean open_audio = (openaudio || channel.device_status().audio_send);
            boolean send_video =(sendvideo || channel.device_status().video_send);
            video_receive = (video_receive || channel.device_status().video_receive);
            if( channel.ResetConnectionInternal(open_audio, send_video, video_receive)){
                createAnswer = channel.ConnectToPeerInternal(true);
            }
        }else{
            channel = new PeerChannel(this, peeruserid, openaudio, sendvideo, remoteRender);
            m_channels.add(channel);
            LogDebugMsg("ClsChannelManager::StartChannelWith peeruserid   m_channels.size=" +m_channels.size());
            createAnswer = channel.ConnectToPeerInternal(false);
        }
        return createAnswer;
    }

    /**
     * Queued on the executor. The internal step either drops this side's video or closes the whole
     * channel.
     */
    public void StopVideoWith(final long peeruserid){
        LogDebugMsg("ClsChannelManager::StopVideoWith peerid=" +peeruserid);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                StopVideoWithInternal(peeruserid);
            }
        });
    }

    /**
     * Queued on the executor. It stops only the incoming video, or removes the channel when no
     * audio is being sent.
     */
    public void StopWatchVideo(final long peeruserid){
        LogDebugMsg("ClsChannelManager::StopWatchVideo peerid=" +peeruserid);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                StopWatchVideoInternal(peeruserid);
            }
        });
    }

    /**
     * If the channel still sends audio, it is reset with video send and receive both off and then
     * reconnected. Otherwise nothing remains to keep, so the channel is deleted.
     */
    private void StopVideoWithInternal(long peeruserid){
        LogDebugMsg("ClsChannelManager::StopVideoWithInternal peerid=" +peeruserid);
        PeerChannel channel = FindChannel(peeruserid);
        if(channel != null){
            boolean open_audio = channel.device_status().audio_send;
            if(open_audio){
                if(channel.ResetConnectionInternal(open_audio,false, false)){
                    channel.ConnectToPeerInternal(true);
                }
            }else{
                DeleteChannelInternal(peeruserid);
            }
        }
    }

    /**
     * Keeps sending audio and video but stops receiving the peer's video. A channel that sends no
     * audio is deleted instead.
     */
    private void StopWatchVideoInternal(long peeruserid){
        LogDebugMsg("ClsChannelManager::StopWatchVideoInternal peerid=" +peeruserid);
        PeerChannel channel = FindChannel(peeruserid);
        if(channel != null){
            boolean open_audio = channel.device_status().audio_send;
            boolean send_video = channel.device_status().video_send;
            if(open_audio){
                if(channel.ResetConnectionInternal(open_audio,send_video, false)){
                    channel.ConnectToPeerInternal(true);
                }
            }else{
                DeleteChannelInternal(peeruserid);
            }
        }
    }

    //打开我的视频，或者是打开我的本地摄像
    public void OpenMyVideo(SurfaceViewRenderer view){
        // A null view closes the local preview. A non-null one is set up on the caller's thread
        // before the track work is queued.
        LogDebugMsg("ClsChannelManager::OpenMyVideo");
        if(view != null) {
            view.init(rootEglBase.getEglBaseContext(), null);
        }
        final org.webrtc.VideoRenderer.Callbacks callbacks;
        if(view != null)
            callbacks = view;
        else
            callbacks = null;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                OpenMyVideoInternal(callbacks);
            }
        });
    }

    /**
     * Any attached preview renderer is detached first, so at most one is active. With a renderer,
     * the track is built once from the shared video source and re-enabled. The method returns
     * false when no camera could be opened.
     */
    private boolean OpenMyVideoInternal(org.webrtc.VideoRenderer.Callbacks localRender) {
        if(localVideoTrack != null && localVideoRenderer != null){
            LogDebugMsg("ClsChannelManager::OpenMyVideoInternal Close localVideoRenderer ");
            localVideoTrack.removeRenderer(localVideoRenderer);
            localVideoRenderer = null;
        }
        // A null renderer also drops the track reference. A later open then builds a new track
        // from the current video source.
        if(localRender == null){
            if(localVideoTrack != null){
                //在这里不dispose video mediastreamtrack，dispose()不能调用
                localVideoTrack = null;
            }
        }
        else{
            if(localVideoTrack == null){
                org.webrtc.VideoSource newVideoSource = getVideoSourceInternal();
                if (newVideoSource != null) {
                    localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, newVideoSource);
                } else {
                    return false;
                }
            }
            LogDebugMsg("ClsChannelManager::OpenMyVideoInternal create new VideoRenderer ");
            // A new VideoRenderer wraps the callbacks on each open. The field keeps
            // CloseUnusedMediaSource from freeing the camera.
            localVideoRenderer = new org.webrtc.VideoRenderer(localRender);
            localVideoTrack.setEnabled(true);
            localVideoTrack.addRenderer(localVideoRenderer);
        }
        return true;
    }

    /**
     * Queued on the executor. It detaches the preview first so the following source check can free
     * the camera when no channel sends video.
     */
    public void CloseMyVideo(){
        LogDebugMsg("ClsChannelManager::CloseMyVideo ");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                OpenMyVideoInternal(null);
                CloseUnusedMediaSource();
            }
        });
    }
}
