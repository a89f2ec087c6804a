/*
 * Drives a video view and its overlay panels inside a given root layout. It is set up through
 * chained setters that each return this, ending with startPlay. The constructor looks up every
 * view, stops any playback left on the same video view, and sends the play icon, replay panel,
 * full-screen and back buttons through one click listener that does nothing while touch is
 * forbidden. The flags isForbidTouch, isPortrait and isPaused decide what a tap does. The player's
 * callbacks hide the loading panel once the video is prepared and show the replay panel on
 * completion or error. Orientation changes go to the TVShowInterface when one is set, and the top
 * bar shows only in landscape.
 */
package com.renlelin.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrilio.R;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.dou361.ijkplayer.widget.IjkVideoView;
import com.renlelin.Interface.TVShowInterface;

/**
 * The live-class and TV player, driving the views of a tvshow_player layout (rootView): the
 * video, its thumbnail, the loading and replay panels, the prompt, the top bar (title, viewers,
 * back) and the full-screen button, which asks the screen (TVShowInterface.changeState) to turn.
 * Set up in a chain: new MyPlayerView(activity, rootView).setScaleType(0).hideMenu(true)
 * .forbidTouch(false).showThumbnail(l).setPlaySource(url).startPlay().
 */
public class MyPlayerView {

	/** 直播状态, as the live lists give it (DirectSeedingAdapter): 即将开始 */
	public static final int STATUS_SOON = 0;
	/** 正在直播 */
	public static final int STATUS_LIVE = 1;
	/** 直播历史: its recording plays (TVShowActivity marks a history programme with a stream so) */
	public static final int STATUS_HISTORY = 2;

	private final Activity activity;
	private final IjkVideoView videoView;
	private final ImageView ivTrumb;
	private final View appVideoLoading;
	private final View appVideoReplay;
	private final TextView appVideoStatusText;
	private final ImageView playIcon;
	private final TextView txtPrompt;
	private final View topbar;
	private final TextView tvName;
	private final TextView txtAudicen;
	private final View settingsContainer;
	private final View selectStreamContainer;
	private final View videoControllerLayout;
	private TVShowInterface tvShowInterface;
	private String url;
	private boolean isForbidTouch = false;
	/** 竖屏 (the screen's own state starts portrait) */
	private boolean isPortrait = true;
	/** Paused with the play icon: the next tap resumes where it stopped. */
	private boolean isPaused = false;

	public MyPlayerView(Activity activity, View rootView) {
		this.activity = activity;
		videoView = (IjkVideoView) rootView.findViewById(R.id.video_view);
		ivTrumb = (ImageView) rootView.findViewById(R.id.iv_trumb);
		appVideoLoading = rootView.findViewById(R.id.app_video_loading);
		appVideoReplay = rootView.findViewById(R.id.app_video_replay);
		appVideoStatusText = (TextView) rootView.findViewById(R.id.app_video_status_text);
		playIcon = (ImageView) rootView.findViewById(R.id.play_icon);
		txtPrompt = (TextView) rootView.findViewById(R.id.txt_prompt);
		tvName = (TextView) rootView.findViewById(R.id.tv_name);
		txtAudicen = (TextView) rootView.findViewById(R.id.txt_audicen);
		// The included top bar's root holds the title, the viewers and back.
		topbar = (View) tvName.getParent();
		settingsContainer = rootView.findViewById(R.id.simple_player_settings_container);
		selectStreamContainer = rootView.findViewById(R.id.simple_player_select_stream_container);
		videoControllerLayout = rootView.findViewById(R.id.videoControllerLayout);

		// A player made on the same rootView replaces the one before: stop what that one played.
		videoView.stopPlayback();
		appVideoReplay.setVisibility(View.GONE);
		appVideoLoading.setVisibility(View.GONE);
		playIcon.setVisibility(View.VISIBLE);

		// One listener serves all four buttons and tells them apart by view id. It reads the flags
		// when the tap happens, so later calls to forbidTouch or topbarState take effect at once.
		View.OnClickListener clicks = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isForbidTouch) {
					return;
				}
				int id = v.getId();
				// A tap while playing pauses the video. A tap on the play icon after a pause
				// resumes from the same point. Every other case, including the replay panel after
				// the end or an error, reloads the source from the start through startPlay.
				if (id == R.id.play_icon || id == R.id.app_video_replay) {
					if (videoView.isPlaying()) {
						videoView.pause();
						isPaused = true;
						playIcon.setVisibility(View.VISIBLE);
					} else if (isPaused && id == R.id.play_icon) {
						isPaused = false;
						playIcon.setVisibility(View.GONE);
						videoView.start();
					} else {
						startPlay();
					}
				} else if (id == R.id.screen_status_img) {
					toggleScreen();
				} else if (id == R.id.iv_back) {
					// In landscape, back only returns to portrait. In portrait it leaves the
					// screen.
					if (!isPortrait) {
						toggleScreen();
					} else {
						MyPlayerView.this.activity.onBackPressed();
					}
				}
			}
		};
		playIcon.setOnClickListener(clicks);
		appVideoReplay.setOnClickListener(clicks);
		rootView.findViewById(R.id.screen_status_img).setOnClickListener(clicks);
		rootView.findViewById(R.id.iv_back).setOnClickListener(clicks);

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				appVideoLoading.setVisibility(View.GONE);
				ivTrumb.setVisibility(View.GONE);
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				showReplay("播放结束");
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showReplay("播放出错，点击重试");
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener, and the error text stays shown.
				return true;
			}
		});
	}

	private void showReplay(String text) {
		appVideoLoading.setVisibility(View.GONE);
		appVideoStatusText.setText(text);
		appVideoReplay.setVisibility(View.VISIBLE);
		// The play icon is hidden, so the replay panel is the only way to restart.
		playIcon.setVisibility(View.GONE);
	}

	/** 横竖屏切换: the screen turns, and the top bar shows in landscape only. */
	private void toggleScreen() {
		// The flag flips before the interface is told, so the screen receives the new orientation.
		// topbarState then writes the same value again.
		isPortrait = !isPortrait;
		if (tvShowInterface != null) {
			tvShowInterface.changeState(isPortrait);
		}
		topbarState(isPortrait);
	}

	/** The video is always fitted into its box; 0 (fit) is the only type the screens use. */
	public MyPlayerView setScaleType(int scaleType) {
		return this;
	}

	/** 隐藏设置菜单 (volume, brightness, stream choice) */
	public MyPlayerView hideMenu(boolean isHide) {
		// Both menu containers always share one visibility.
		int visibility = isHide ? View.GONE : View.VISIBLE;
		settingsContainer.setVisibility(visibility);
		selectStreamContainer.setVisibility(visibility);
		return this;
	}

	/** 禁止触摸: the player's buttons do nothing and the controls are hidden. */
	public MyPlayerView forbidTouch(boolean forbid) {
		isForbidTouch = forbid;
		videoControllerLayout.setVisibility(forbid ? View.GONE : View.VISIBLE);
		playIcon.setVisibility(forbid ? View.GONE : View.VISIBLE);
		return this;
	}

	/** 显示缩略图 until the video starts */
	public MyPlayerView showThumbnail(OnShowThumbnailListener listener) {
		ivTrumb.setVisibility(View.VISIBLE);
		// With a null listener, the image view is shown with whatever it already holds.
		if (listener != null) {
			listener.onShowThumbnail(ivTrumb);
		}
		return this;
	}

	public MyPlayerView setPlaySource(String url) {
		this.url = url;
		return this;
	}

	/** 开始播放 */
	public MyPlayerView startPlay() {
		if (TextUtils.isEmpty(url)) {
			// A null or empty URL shows the prompt and plays nothing. Any text already in the
			// prompt is kept, because showPrompt fills in its default only when the prompt is
			// empty.
			showPrompt(true);
			return this;
		}
		appVideoReplay.setVisibility(View.GONE);
		playIcon.setVisibility(View.GONE);
		appVideoLoading.setVisibility(View.VISIBLE);
		// isPaused is reset so a later tap on the play icon follows a fresh playback and does not
		// resume an older pause.
		isPaused = false;
		// The loading panel stays until onPrepared hides it, together with the thumbnail.
		videoView.setVideoPath(url);
		videoView.start();
		return this;
	}

	public void setTVShowInterface(TVShowInterface tvShowInterface) {
		this.tvShowInterface = tvShowInterface;
	}

	/** true: portrait, the top bar hidden; false: landscape, the top bar shown. */
	public void topbarState(boolean portrait) {
		// This also sets isPortrait but does not call the interface. The screen uses it to bring
		// the player in line with its own orientation without a loop back.
		isPortrait = portrait;
		topbar.setVisibility(portrait ? View.GONE : View.VISIBLE);
	}

	/** 直播状态: 0 not started stops the player with a prompt; 1 live and 2 history (its recording) play. */
	public void setSeedingStatus(int status) {
		// Values other than 0, 1 and 2 change nothing. Status 1 or 2 only hides the prompt and
		// does not start playback.
		if (status == STATUS_SOON)
			stopWithPrompt("直播尚未开始");
		else if (status == STATUS_LIVE || status == STATUS_HISTORY)
			txtPrompt.setVisibility(View.GONE);
	}

	/** A TV programme's state, with the same meaning as setSeedingStatus. */
	public void setTVStatus(int status) {
		setSeedingStatus(status);
	}

	private void stopWithPrompt(String text) {
		isPaused = false;
		// No replay panel or play icon is shown, so only a new startPlay brings the video back.
		videoView.stopPlayback();
		appVideoLoading.setVisibility(View.GONE);
		playIcon.setVisibility(View.GONE);
		txtPrompt.setText(text);
		txtPrompt.setVisibility(View.VISIBLE);
	}

	/** 无节目提示 */
	public void showPrompt(boolean show) {
		// The default text is filled in only when the prompt is empty. So after
		// setSeedingStatus(0), showPrompt(true) still shows "直播尚未开始".
		if (show && TextUtils.isEmpty(txtPrompt.getText())) {
			txtPrompt.setText("暂无节目");
		}
		txtPrompt.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 恢复系统亮度 */
	public void defaultBrightness() {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// BRIGHTNESS_OVERRIDE_NONE hands the window's brightness back to the system setting.
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		activity.getWindow().setAttributes(lp);
	}

	/** 标题和观看人数 (top bar, landscape) */
	public void baseInfo(String title, String viewNum) {
		tvName.setText(title);
		txtAudicen.setText(viewNum);
	}

	public void onDestroy() {
		// Stops playback on the video view; the listeners set in the constructor stay attached.
		videoView.stopPlayback();
	}
}
