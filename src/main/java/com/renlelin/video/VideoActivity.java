/*
 * Plays a course video in landscape and decides whether the viewing counts. onStart checks login,
 * builds the layout, fills the resource id into the download URL template, and reads the shared
 * recordCourseInfo2 to set the homework button before doEvent copies and clears it. onResume hands
 * the URL and any saved position to the player; onPause saves that position and stops playback.
 * Watch time is summed across onStart/onStop and checked in onDestroy, which may post a view log,
 * while finishEvent and startHomework decide whether leaving goes through the homework dialog.
 */
package com.renlelin.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renlelin.ClsNet;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.CourseHomeworkActivity;
import com.dalrilio.R;
import com.dalrilio.TopActivity;

public class VideoActivity extends Activity implements VideoEvent {
	/** 记录每次看视频开始时间 */
	long time = 0;
	/** Watch time (ms) up to the last onStop; the next onStart counts on from it */
	private long watched = 0;
	/**
	 * Static reference to the instance from onStart until onDestroy sets it back to null.
	 */
	public static VideoActivity videoActivity;
	CommonVideoView videoView;
	private MyVideoView myVideoView = null;
	private String url;
	private Bundle outSta = null;
	private ImageView write_homework;
	/**
	 * Holds 0 until the first onResume has passed it to videoView.start, and 1 afterwards;
	 * onCreate resets it for each new instance.
	 */
	private int isPlay = 0;
	private CommonVideoView comvv;
	/**
	 * Copy of the shared course record taken by doEvent. It stays null when sign is not 0 or no
	 * record was waiting, which turns off both the view log and the homework dialog on exit.
	 */
	private ClsNet.RecordCourseInfo2 courseInfo;
	/**
	 * Passed with my_status_string to DeleteDialog. homeworkEvent sets it to 0 or 1, and leaves
	 * both fields untouched for a my_status other than 1 or 3.
	 */
	private int my_status;
	private String my_status_string;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕一直亮

		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		isPlay = 0;

	}

	@Override
	protected void onStart() {
		super.onStart();

		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {

			Control.getSingleton().programClear(this);

		} else {
			// Layout and view lookups run on every onStart, so each return to the screen rebuilds
			// the views.
			setContentView(R.layout.content_main);
			videoView = (CommonVideoView) this
					.findViewById(R.id.common_videoView);
			write_homework = (ImageView) findViewById(R.id.write_homework);
			final int orientation = this.getResources().getConfiguration().orientation;

			videoActivity = this;

			url = Control.getSingleton().lnet.NQueryUrl("download",
					"getresource");

			// The placeholder in the template is replaced with video_file_resid for sign 0 and
			// with path for sign 1; any other sign leaves it in the URL.
			switch (this.getIntent().getIntExtra("sign", 0)) {
			case 0:
				url = url.replace("[resourceid]", getIntent()
						.getStringExtra("video_file_resid"));
				// Moving the start back by the time already watched makes onStop's now minus time
				// the running total. For example, with 300 s watched, a restart at clock 2000 s
				// gives time 1700 s, and stopping at 2100 s stores 400 s. With sign 1, time stays
				// 0, so watched never grows.
				time = System.currentTimeMillis() - watched;
				break;
			case 1:
				url = url.replace("[resourceid]",
						getIntent().getStringExtra("path"));
				break;
			}

			// homeworkEvent must run before doEvent, because doEvent sets recordCourseInfo2 to
			// null after copying it.
			homeworkEvent();
			myVideoView = videoView.getMyVideoView();
			doEvent();

		}

	}

	@Override
	protected void onStop() {
		if (time > 0) {
			watched = System.currentTimeMillis() - time;
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		Control.getSingleton().lnet.setDebugLog(
				OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp(
						"yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis() + "")
						+ "*******PlayvideoActivity.onDestroy=====");

		// Without a course record nothing is posted, however long the video ran.
		if (courseInfo != null) {

			Control.getSingleton().lnet.setDebugLog(
					OverallSituation.LOG,
					CommonUtil.getInstance().getStringTimestamp(
							"yyyy-MM-dd HH:mm:ss",
							System.currentTimeMillis() + "")
							+ "*******PlayvideoActivity  =====onDestroy22222222222222222222222-/------"
							+ courseInfo.duration + "**************" + time
							+ "****************"
							+ (System.currentTimeMillis() - time) / 1000
							+ "****************" + courseInfo.duration * 0.4

					);

			// A view is logged only when the timer was started and the seconds on screen, summed
			// over each onStart to onStop, exceed 40% of the duration; for example, a 600 s course
			// needs more than 240 s.
			if (

			time > 0 && watched / 1000 > courseInfo.duration * 0.4

			) {
				Control.getSingleton().lnet.setDebugLog(
						OverallSituation.LOG,
						CommonUtil.getInstance().getStringTimestamp(
								"yyyy-MM-dd HH:mm:ss",
								System.currentTimeMillis() + "")
								+ "*******PlayvideoActivity 444444444444444444444=====");

				// The course id comes from the launching Intent's courseid extra, or 0 when it is
				// absent.
				Control.getSingleton()
						.lnet.NConnEduAddRecordCourseViewLog(
								Control.getSingleton().m_handle,
								getIntent().getLongExtra("courseid", 0));
			}
		}

		videoActivity = null;
		super.onDestroy();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.e("Rubin", "onConfigurationChanged");
		// Landscape selects the player's full-screen layout, and any other orientation the normal
		// one.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			videoView.setFullScreen2();
		} else {
			videoView.setNormalScreen2();
		}
	}

	@Override
	public void onPause() {
		Control.getSingleton().lnet.setDebugLog(
				OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp(
						"yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis() + "")
						+ "*******PlayvideoActivity.onPause=====");
		// The position goes into a static shared by all instances, so the next onResume, of this
		// or another player, seeks to it.
		OverallSituation.mPositionWhenPaused = myVideoView.getCurrentPosition();
		Log.e("Rubin",
				"onPause mPositionWhenPaused: "
						+ OverallSituation.mPositionWhenPaused);
		myVideoView.stopPlayback();
		super.onPause();
	}

	@Override
	public void onResume() {
		Control.getSingleton().lnet.setDebugLog(
				OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp(
						"yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis() + "")
						+ "*******PlayvideoActivity.onResume=====");
		Log.e("Rubin",
				"onResume mPositionWhenPaused: "
						+ OverallSituation.mPositionWhenPaused);

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			videoView.setFullScreen2();

		}

		comvv = videoView.getComvv();

		myVideoView.setVideoURI(Uri.parse(url));
		// 有暂停时记下的位置,就从该位置继续
		if (OverallSituation.mPositionWhenPaused >= 0) {
			Log.e("Rubin", "mPositionWhenPaused >= 0");
			myVideoView.seekTo(OverallSituation.mPositionWhenPaused);

			// Resetting to -1 makes a saved position apply to one seek only.
			OverallSituation.mPositionWhenPaused = -1;
		}
		// 开始播放
		videoView.start(url, this, isPlay);
		isPlay = 1;
		OverallSituation.EBD_HANDLE = 1;
		super.onResume();
	}

	public void doEvent() {
		// Runs only for sign 0 and only while a record is waiting. Copying and then nulling the
		// shared record means only the first onStart consumes it.
		if (Control.getSingleton().lnet.recordCourseInfo2 != null
				&& this.getIntent().getIntExtra("sign", 0) == 0) {
			courseInfo = Control.getSingleton().lnet.recordCourseInfo2;

			// 判断该收藏是否已存在本地收藏表中，不存在，则添加侧收藏
			if (TopActivity.topActivity.adapter.selectExistence(
					"collection_tb", "courseid", courseInfo.courseid) == 0) {

				// 把视频插入本地表中
				TopActivity.topActivity.adapter.addCollection(
						courseInfo.courseid, courseInfo.title,
						courseInfo.subject, courseInfo.price,
						courseInfo.teachername, courseInfo.classname,
						courseInfo.gradename, courseInfo.duration,
						courseInfo.video_file_resid, courseInfo.effect_time,
						courseInfo.introduction);

			}

			Control.getSingleton().lnet.recordCourseInfo2 = null;

		}

	}

	private void homeworkEvent() {
		if (Control.getSingleton().lnet.recordCourseInfo2 != null) {

			// The button changes only when the course has questions. Identity 2 then gets the
			// details icon with status 0; others get it from their own my_status, with 1 giving
			// status 1 and 3 giving status 0.
			if (Control.getSingleton().lnet.recordCourseInfo2.exist_questios == 1) {
				if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2

				) {
					write_homework.setImageResource(R.drawable.ico_zyxq);
					my_status = 0;
					my_status_string = "查看题目详情!";
				} else {

					switch (Control.getSingleton().lnet.recordCourseInfo2.my_status) {
					case 1:
						write_homework.setImageResource(R.drawable.ico_zyx);
						my_status = 1;
						my_status_string = "留有课后作业!";
						break;
					case 3:
						write_homework.setImageResource(R.drawable.ico_zyxq);
						my_status = 0;
						my_status_string = "查看题目详情!";
						break;
					}
				}

			}

		}

		// The listener is set even when no record was present, so a click then opens the dialog
		// with whatever the status fields hold.
		write_homework.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				OverallSituation.deleteDialog = new DeleteDialog(
						VideoActivity.this, R.style.dialog, my_status_string,
						8, my_status);
				OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
				OverallSituation.deleteDialog.show();

			}
		});

	}

	@Override
	public void finishEvent() {
		// Identity 2 finishes at once. For anyone else, a course with questions shows the same
		// dialog as the homework button instead of leaving, and every other case finishes.
		if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2

		) {
			finish();
		} else {
			if (courseInfo != null) {
				if (courseInfo.exist_questios == 1) {
					OverallSituation.deleteDialog = new DeleteDialog(
							VideoActivity.this, R.style.dialog,
							my_status_string, 8, my_status);
					OverallSituation.deleteDialog
							.setCanceledOnTouchOutside(false);
					OverallSituation.deleteDialog.show();
				} else {

					finish();
				}
			} else {

				finish();
			}
		}

	}

	public void viewChangePort(CommonVideoView commonVideoView) {
		TextView txt_courseNameKey = (TextView) this
				.findViewById(R.id.txt_courseNameKey);
		TextView txt_teacherKey = (TextView) this
				.findViewById(R.id.txt_teacherKey);

	}

	public void startHomework(int type) {
		Control.getSingleton().lnet.setDebugLog(
				OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp(
						"yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis() + "")
						+ "*******PlayvideoActivity.startHomework=====");
		// The record cleared by doEvent is put back into the shared slot for the homework screen,
		// and it is also sent as the info extra along with type.
		Control.getSingleton().lnet.recordCourseInfo2 = courseInfo;
		Intent intent = new Intent(VideoActivity.this,
				CourseHomeworkActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putSerializable("info", courseInfo);
		intent.putExtras(bundle);
		this.startActivity(intent);
		// finish follows startActivity, so backing out of the homework screen does not return to
		// this player.
		finish();

	}

}
