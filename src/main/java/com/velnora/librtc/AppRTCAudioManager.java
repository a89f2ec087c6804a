package com.velnora.librtc;

import android.content.Context;
import android.media.AudioManager;

/**
 * Puts the device's audio into call mode while a channel carries sound: init() saves the mode,
 * speaker and microphone state, takes the voice-call audio focus and switches to
 * MODE_IN_COMMUNICATION; close() gives all of it back. Each change of the speaker runs the
 * listener handed to create().
 */
public class AppRTCAudioManager {
    private final Runnable onStateChangeListener;
    private final AudioManager audioManager;
    private boolean initialized = false;
    private int savedAudioMode = AudioManager.MODE_INVALID;
    private boolean savedIsSpeakerPhoneOn = false;
    private boolean savedIsMicrophoneMute = false;

    private AppRTCAudioManager(Context context, Runnable deviceStateChangeListener) {
        this.onStateChangeListener = deviceStateChangeListener;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AppRTCAudioManager create(Context context, Runnable deviceStateChangeListener) {
        return new AppRTCAudioManager(context, deviceStateChangeListener);
    }

    public void init() {
        // A second init would save the call mode as the mode to restore, so it is skipped.
        if (initialized) {
            return;
        }
        // The state is saved before any change, so close can restore the device as found.
        savedAudioMode = audioManager.getMode();
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        savedIsMicrophoneMute = audioManager.isMicrophoneMute();

        // Focus is taken with a null listener; close abandons it with the same null listener.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(false);
        initialized = true;
    }

    public void setSpeakerphoneOn(boolean on) {
        // The listener runs only when the speaker state really changes.
        if (audioManager.isSpeakerphoneOn() == on) {
            return;
        }
        audioManager.setSpeakerphoneOn(on);
        if (onStateChangeListener != null) {
            onStateChangeListener.run();
        }
    }

    public void close() {
        // close without init does nothing.
        if (!initialized) {
            return;
        }
        // Restores in reverse order of init, giving focus back last.
        audioManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        audioManager.setMicrophoneMute(savedIsMicrophoneMute);
        audioManager.setMode(savedAudioMode);
        audioManager.abandonAudioFocus(null);
        initialized = false;
    }
}
