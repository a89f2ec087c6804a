/*
 * Builds in code a black frame that stacks the video, a centred loading spinner and error text, a
 * back button at the top left and a bottom bar with play/pause, a seek bar and the time. start()
 * keeps the host's VideoEvent, starts playback and starts a loop that copies the player's position
 * and duration to the seek bar and time label every 500 ms. Dragging the bar seeks the player.
 * Player callbacks hide the spinner once the video is ready, and set the button to 播放 when
 * playback ends or fails. The loop is stopped when the view leaves its window.
 */
package com.renlelin.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The course video player of VideoActivity: the video (MyVideoView) with a back button on top and,
 * at the bottom, play/pause, a seek bar and the time. Back asks the host (VideoEvent.finishEvent)
 * to close, so it can offer the course's homework first.
 */
public class CommonVideoView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private static final int UPDATE_MS = 500;

	private MyVideoView myVideoView;
	private TextView txt_back;
	private TextView txt_play;
	private TextView txt_time;
	private SeekBar seekBar;
	private ProgressBar pb_loading;
	private TextView txt_error;
	private VideoEvent videoEvent;
	private final Handler handler = new Handler();

	/**
	 * Reschedules itself every UPDATE_MS whatever happens, and leaves the bar and time alone until
	 * the duration is known. The bar's max is the duration in ms, so its progress equals the
	 * position in ms.
	 */
	private final Runnable progressUpdate = new Runnable() {
		@Override
		public void run() {
			int duration = myVideoView.getDuration();
			int position = myVideoView.getCurrentPosition();
			if (duration > 0) {
				seekBar.setMax(duration);
				seekBar.setProgress(position);
				txt_time.setText(formatTime(position) + "/" + formatTime(duration));
			}
			handler.postDelayed(this, UPDATE_MS);
		}
	};

	public CommonVideoView(Context context) {
		super(context);
		initView(context);
	}

	public CommonVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setBackgroundColor(Color.BLACK);
		myVideoView = new MyVideoView(context);
		// The video is added first so that every later child is drawn on top of it.
		addView(myVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.CENTER));

		pb_loading = new ProgressBar(context);
		addView(pb_loading, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		txt_error = newText(context, "视频无法播放");
		txt_error.setVisibility(View.GONE);
		addView(txt_error, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));

		txt_back = newText(context, "返回");
		txt_back.setOnClickListener(this);
		addView(txt_back, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.LEFT));

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0x99000000);
		txt_play = newText(context, "暂停");
		txt_play.setOnClickListener(this);
		bar.addView(txt_play);
		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		// Zero width with weight 1 gives the seek bar all the width the play and time labels leave
		// free.
		bar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		txt_time = newText(context, "00:00/00:00");
		bar.addView(txt_time);
		addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));

		myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				pb_loading.setVisibility(View.GONE);
			}
		});
		myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				txt_play.setText("播放");
			}
		});
		myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				pb_loading.setVisibility(View.GONE);
				txt_error.setVisibility(View.VISIBLE);
				txt_play.setText("播放");
				return true;
			}
		});
	}

	private TextView newText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// Converts 10dp to pixels. For example, a density of 2.0 gives 20 px of padding on each
		// side.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	public MyVideoView getMyVideoView() {
		return myVideoView;
	}

	public CommonVideoView getComvv() {
		return this;
	}

	/**
	 * Plays the video the host has set on getMyVideoView(). isPlay is 0 on the first start, when the
	 * spinner shows until the video is ready, and 1 on a resume.
	 */
	public void start(String url, VideoEvent videoEvent, int isPlay) {
		this.videoEvent = videoEvent;
		txt_error.setVisibility(View.GONE);
		// The spinner shows only on a first start (isPlay 0), and onPrepared hides it again.
		pb_loading.setVisibility(isPlay == 0 ? View.VISIBLE : View.GONE);
		myVideoView.start();
		txt_play.setText("暂停");
		// Removing the callback before posting keeps a single loop running when start is called
		// more than once.
		handler.removeCallbacks(progressUpdate);
		handler.post(progressUpdate);
	}

	/** 横屏：占满屏幕 */
	public void setFullScreen2() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// With no layout params yet, for example before the view has a parent, the size is left
		// unchanged.
		if (lp != null) {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			setLayoutParams(lp);
		}
	}

	/** 竖屏：宽度占满，高度按16:9 */
	public void setNormalScreen2() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// Example: a screen 1080 px wide gives 1080 * 9 / 16 = 607 px of height.
			lp.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
			setLayoutParams(lp);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == txt_back) {
			if (videoEvent != null) {
				videoEvent.finishEvent();
			}
		} else if (v == txt_play) {
			// Toggles on the player's state. A restart also hides any earlier error text.
			if (myVideoView.isPlaying()) {
				myVideoView.pause();
				txt_play.setText("播放");
			} else {
				txt_error.setVisibility(View.GONE);
				myVideoView.start();
				txt_play.setText("暂停");
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags seek the player; the loop's own setProgress arrives with fromUser false
		// and does not seek back.
		if (fromUser) {
			myVideoView.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the repeating post so the handler does not keep running the loop after the view is
		// detached.
		handler.removeCallbacks(progressUpdate);
		super.onDetachedFromWindow();
	}

	private static String formatTime(int ms) {
		// Example: 125000 ms is 125 s, which gives "02:05". Minutes are not capped, so 3725000 ms
		// gives "62:05".
		int seconds = ms / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
