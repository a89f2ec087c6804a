/*
 * Runs a video-call screen that starts local video for the current user id in a renderer. Its
 * buttons hang up, mute the microphone, toggle the speaker and switch cameras, each one flipping a
 * boolean that tracks its state and swapping its icon. The back key asks for confirmation through
 * a shared dialog instead of closing, and the volume keys adjust the voice-call stream. onDestroy
 * leaves the room, stops the channel and resets the shared call flags.
 */
package com.dalrilio;

import android.app.Activity;
import android.app.Service;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.velnora.librtc.LibRtc;
import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;

import org.webrtc.SurfaceViewRenderer;

public class LibrtcActivity extends Activity {
	private MyListener listener;
	private ImageButton librtc_call, librtc_record, librtc_extroverted,
			librtc_camera;
	/**
	 * extroverted starts true, so the first click on its button turns the speaker off; record true
	 * means the microphone is muted.
	 */
	private boolean extroverted = true;
	private boolean record = false;
	private boolean camera = false;
	private SurfaceViewRenderer localRender;
	private AudioManager audio;
	/**
	 * Set in onCreate and nulled in onDestroy; the click listener finishes the call through it,
	 * and the back-key dialog receives it as its context.
	 */
	public static LibrtcActivity librtcActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		librtcActivity=this;
		OverallSituation.contextList.add(librtcActivity);
		initView();
		audio = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
	}

	private void initView() {
		localRender = (SurfaceViewRenderer) findViewById(R.id.local_video_view);
		LibRtc.getInstance().StartVideoWith(OverallSituation.USERID, localRender);
		listener = new MyListener();
		librtc_call = (ImageButton) findViewById(R.id.librtc_call);
		librtc_record = (ImageButton) findViewById(R.id.librtc_record);
		librtc_extroverted = (ImageButton) findViewById(R.id.librtc_extroverted);
		librtc_camera = (ImageButton) findViewById(R.id.librtc_camera);
		librtc_call.setOnClickListener(listener);
		librtc_record.setOnClickListener(listener);
		librtc_extroverted.setOnClickListener(listener);
		librtc_camera.setOnClickListener(listener);
	}

	class MyListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.librtc_call:
				// Hanging up only finishes the activity; the call teardown happens in onDestroy.
				librtcActivity.finish();
				break;
			case R.id.librtc_record:
				if (record) {
					librtc_record.setImageResource(R.drawable.record_down);
					LibRtc.getInstance().SetMicMuted(OverallSituation.USERID, false);
					record = false;
				} else {
					librtc_record.setImageResource(R.drawable.record_close);
					LibRtc.getInstance().SetMicMuted(OverallSituation.USERID, true);
					record = true;
				}
				break;
			case R.id.librtc_extroverted:
				if (extroverted) {
					librtc_extroverted.setImageResource(R.drawable.extroverted);
					LibRtc.getInstance().setSpeakerOn(false);
					extroverted = false;
				} else {
					librtc_extroverted
							.setImageResource(R.drawable.extroverted_down);
					LibRtc.getInstance().setSpeakerOn(true);
					extroverted = true;
				}
				break;
			case R.id.librtc_camera:
				if (camera) {
					librtc_camera
							.setImageResource(R.drawable.ic_camera_top_bar_sw_camera_normal);
					camera = false;
				} else {
					librtc_camera
							.setImageResource(R.drawable.ic_camera_top_bar_sw_camera_click);
					camera = true;
				}
				// The camera switches on every click; the camera flag only chooses which icon to
				// show.
				LibRtc.getInstance().SwitchCamera();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			OverallSituation.dialogSure = new DialogSure(librtcActivity,
					R.style.dialog, "您确定要结束通话吗？", 3);
			OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
			OverallSituation.dialogSure.show();
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			// The volume keys act on the voice-call stream rather than the default stream and show
			// the system volume UI with a sound.
			audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The room is left with the stored handle before the channel stops and the handle is reset
		// to 0.
		OverallSituation.voeActivity.m_ebd.EConnLeaveRoom(OverallSituation.EBD_HANDLE);
		LibRtc.getInstance().StopChannel(OverallSituation.USERID);
		OverallSituation.EBD_HANDLE=0;
		OverallSituation.BOOLBER=false;
		OverallSituation.isVideo=false;
		OverallSituation.contextList.remove(librtcActivity);
		librtcActivity=null;
		super.onDestroy();
	}
}
