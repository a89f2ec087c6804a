/*
 * Plays a class activity video full screen in a VideoView with the standard MediaController. A
 * path starting with http goes in as a URI, anything else as a file path. Playback errors and a
 * missing path each show a toast. Playback is paused in onPause and stopped in onDestroy.
 */
package com.dalrilio;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.dalrilio.databinding.ClassSpaceVideoPlayBinding;
import com.renlelin.util.OverallSituation;

/**
 * 班级活动视频播放: plays the intent's "videoPath", a local file or an http address.
 */
public class ClassSpaceVideoPalyActivity extends Activity {

	private VideoView video_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OverallSituation.contextList.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ClassSpaceVideoPlayBinding mbind = DataBindingUtil.setContentView(this, R.layout.class_space_video_play);

		String videoPath = getIntent().getStringExtra("videoPath");
		video_view = mbind.videoView;
		video_view.setMediaController(new MediaController(this));
		// Returning true marks the error handled, so VideoView shows no dialog of its own and
		// calls no completion listener.
		video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(ClassSpaceVideoPalyActivity.this, "视频播放失败", Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		// A null or empty path leaves the screen open on an empty player; the error listener was
		// set first.
		if (videoPath == null || videoPath.equals("")) {
			Toast.makeText(this, "视频地址有误", Toast.LENGTH_SHORT).show();
			return;
		}
		// Any string starting with http, https included, takes the URI branch.
		if (videoPath.startsWith("http")) {
			video_view.setVideoURI(Uri.parse(videoPath));
		} else {
			video_view.setVideoPath(videoPath);
		}
		video_view.requestFocus();
		video_view.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		video_view.pause();
	}

	@Override
	protected void onDestroy() {
		video_view.stopPlayback();
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
