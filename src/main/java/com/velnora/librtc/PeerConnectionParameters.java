package com.velnora.librtc;

/**
 * Settings of the peer connections: filled by LibRtc.RtcParameters, copied into ChannelManager
 * with Assign and read by ChannelManager and PeerChannel. A width, height or fps of 0 means
 * "not set" (no constraint); a null codec means the WebRTC default.
 */
public class PeerConnectionParameters {
    public boolean useCamera2;
    public boolean tracing;
    public int videoWidth;
    public int videoHeight;
    public int videoFps;
    public int videoStartBitrate;
    public String videoCodec;
    public boolean videoCodecHwAcceleration;
    public boolean captureToTexture;
    public int audioStartBitrate;
    public String audioCodec;
    public boolean noAudioProcessing;
    public boolean aecDump;
    public boolean useOpenSLES;
    public boolean disableBuiltInAEC;
    public String ice_address;

    /**
     * Copies every field; a new field must be added here or copies lose it. Strings are shared
     * rather than copied, which is enough since Java strings cannot change. other must not be
     * null.
     */
    public void Assign(PeerConnectionParameters other) {
        useCamera2 = other.useCamera2;
        tracing = other.tracing;
        videoWidth = other.videoWidth;
        videoHeight = other.videoHeight;
        videoFps = other.videoFps;
        videoStartBitrate = other.videoStartBitrate;
        videoCodec = other.videoCodec;
        videoCodecHwAcceleration = other.videoCodecHwAcceleration;
        captureToTexture = other.captureToTexture;
        audioStartBitrate = other.audioStartBitrate;
        audioCodec = other.audioCodec;
        noAudioProcessing = other.noAudioProcessing;
        aecDump = other.aecDump;
        useOpenSLES = other.useOpenSLES;
        disableBuiltInAEC = other.disableBuiltInAEC;
        ice_address = other.ice_address;
    }
}
