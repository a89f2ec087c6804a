/*
 * A second mode-driven dialog where `sige` sets labels and visibility for up to three buttons and
 * selects what each click does. Each constructor that takes parameters also publishes the instance
 * through the static `dialogSure` field. The agree and refuse buttons call `close` first and then
 * run the mode's action. The third button acts only in mode 13 and then closes. `courseid` and
 * `video_file_resid` carry the payload for the course, file and homework modes.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.guard.JobWakeUpService;
import com.renlelin.video.TVShowActivity;
import com.renlelin.video.VideoActivity;
import com.dalrilio.CameraActivity;
import com.dalrilio.ChurchWorkWebActivity;
import com.dalrilio.DirectSeedingDetailsActivity;
import com.dalrilio.EvaluationDetailsActivity;
import com.dalrilio.FriendInfoActivity;
import com.dalrilio.HomeworkActivity;
import com.dalrilio.InteractionActivity;
import com.dalrilio.InterspaceActivity;
import com.dalrilio.LibrtcActivity;
import com.dalrilio.LoadingActivity;
import com.dalrilio.R;
import com.dalrilio.SettingInformationActivity;
import com.dalrilio.TopActivity;

import java.io.File;

public class DialogSure extends Dialog{
	private Context myContext;
	public TextView dialog_text;
	private TextView dialog_text2;
	private Button dialog_agree;
	private Button dialog_refuse;
	private Button dialog_t;
	private String text="";
	private String text2;
	/**
	 * Mode selector shared by the label setup and all three click handlers; modes matched by no
	 * case only close on click.
	 */
	public int sige=0;
	/**
	 * Holds a course id for purchase, viewing or uncollecting, but in mode 13 it is a list
	 * position passed to `HomeworkActivity`.
	 */
	private long courseid=0;
	/**
	 * Used as a file name under `IMAGEPATH` in mode 12, parsed as an integer seatwork id by the
	 * mode-13 third button, and forwarded to `VideoActivity` by `recordCourse`.
	 */
	private String video_file_resid;
	/**
	 * Points to the most recently built dialog; `close` clears `OverallSituation.dialogSure`, not
	 * this field.
	 */
	public static DialogSure dialogSure;
	
	/**
	 * Sets neither `myContext` nor `dialogSure`, so the modes that start activities from
	 * `myContext` need another constructor.
	 */
	public DialogSure(Context context) {
		super(context);
	}

	public DialogSure(Context context,int theme,String text,int sige){
		super(context, theme);
		this.myContext=context;
		dialogSure=this;
		this.text=text;
		this.sige=sige;
	}
	
	public DialogSure(Context context,int theme,String text,String text2,int sige){
		super(context, theme);
		this.myContext=context;
		dialogSure=this;
		this.text=text;
		this.text2=text2;
		this.sige=sige;
	}
	
	public DialogSure(Context context,int theme,String text,String text2,int sige,long courseid,String video_file_resid){
		super(context, theme);
		this.myContext=context;
		dialogSure=this;
		this.text=text;
		this.text2=text2;
		this.sige=sige;
		this.courseid=courseid;
		this.video_file_resid=video_file_resid;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog);
		
		dialog_text=(TextView)this.findViewById(R.id.dialog_text);
		dialog_text2=(TextView)this.findViewById(R.id.dialog_text2);
		dialog_agree=(Button)this.findViewById(R.id.dialog_agree);
		dialog_refuse=(Button)this.findViewById(R.id.dialog_refuse);
		dialog_t=(Button)this.findViewById(R.id.dialog_t);
		dialog_text.setText(text);
		

		
		switch (sige) {
		case 1:
			//邀请通话或发消息
			dialog_t.setVisibility(View.VISIBLE);
			dialog_agree.setText("直接通话");
			dialog_t.setText("发送消息");
			dialog_refuse.setText("取消");
			break;
		case 2:
			//对方邀请加入互动电子白板
			if(text2.equals("")){
				dialog_text2.setVisibility(View.GONE);
			}else{
				dialog_text2.setVisibility(View.VISIBLE);
				dialog_text2.setText(text2);
			}
			break;
		case 4:
		case 5:
		case 14:
		case 15:
		case 22:
		case 23:
		case 31:
		case 41:
			// Single-button notices: agree is INVISIBLE, so it keeps its layout space, and the
			// refuse button labelled as confirm closes the dialog.
			dialog_agree.setVisibility(View.INVISIBLE);
			dialog_refuse.setText("确定");
			break;
		case 8:
		case 9:
		case 30:
			dialog_text2.setVisibility(View.VISIBLE);
			dialog_text2.setText(text2);
			dialog_agree.setText("确定");
			dialog_refuse.setText("取消");
			break;
		case 10:
			dialog_agree.setText("进入课堂");
			dialog_refuse.setText("取消");
			break;
		case 13:
			dialog_t.setVisibility(View.VISIBLE);
			// Users with identity 2 get the answer-explanation label; all others get the
			// my-answers label.
			if(Control.getSingleton().lnet.data_UserCardInfo.identity==2){
				dialog_agree.setText("题目解答");
				dialog_t.setText("检测结果");
			}else{
				dialog_agree.setText("我的答卷");
				dialog_t.setText("检测结果");
			}
			dialog_refuse.setText("取消");
			break;	
		default:
			dialog_agree.setText("确定");
			dialog_refuse.setText("取消");
			break;
		}
		
		dialog_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses before acting, so the dialog is already gone when an activity starts
				// or the process ends.
				close();
				switch (sige) {
				case 0:
					Control.getSingleton().getClose();
					break;
				case 2:
					// 对方邀请加入互动电子白板
					TopActivity.topActivity.cancel();
					// `reset` after `stop` returns the player to its idle state so it can be
					// prepared again.
					Control.getSingleton().mMediaPlayer.stop();
					Control.getSingleton().mMediaPlayer.reset();
					if (VideoActivity.videoActivity != null) {
						VideoActivity.videoActivity.finish();
					}
					if (DirectSeedingDetailsActivity.directSeedingDetailsActivity != null) {
						DirectSeedingDetailsActivity.directSeedingDetailsActivity
								.finish();
					}
					if (TVShowActivity.tVShowActivity != null) {
						TVShowActivity.tVShowActivity.finish();
					}
					// Replies true to accept the whiteboard invitation; the refuse handler sends
					// false with the same arguments.
					Control.getSingleton().lnet.NConnReplyEboardInvitation(
							Control.getSingleton().m_handle,
							Control.getSingleton().jid, 0, true,
							Control.getSingleton().jos);
					break;
				case 3:
					// `OverallSituation.isVideo` chooses which of the two interaction screens to
					// finish.
					if (OverallSituation.isVideo) {
						LibrtcActivity.librtcActivity.finish();
					} else {
						InteractionActivity.interactionActivity.finish();
					}
					break;
				case 6:
					InteractionActivity.interactionActivity.phone();
					break;
				case 7:
					InteractionActivity.interactionActivity.handleBitmap();
					break;
				case 9:
					//充值
					System.out.println("***********充值************");
					System.out.println("**********观看*************");
					Control.getSingleton().lnet.NConnEduBuyRecordCourse(Control.getSingleton().m_handle, courseid);
					break;
				case 10:
					recordCourse();
					break;
				case 11:
					// Only a return value of 1 counts as success and removes the course from the
					// list screen.
					int cancle_collect=TopActivity.topActivity.adapter.deleteCollection(courseid);
					if(cancle_collect==1){
						Toast.makeText(TopActivity.topActivity, "删除成功!", Toast.LENGTH_SHORT).show();
						OverallSituation.realestateActivity.deleteCourse();
					}else{
						Toast.makeText(TopActivity.topActivity, "删除失败!", Toast.LENGTH_SHORT).show();
					}
					break;
				case 12:
					// Opens the file with an external viewer; an empty MIME type from
					// `getFileType` shows an unsupported-format toast instead.
					File file=new File(OverallSituation.IMAGEPATH+video_file_resid);
					//调用系统的方法来打开文件
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					String type = BitmapUtil.getInstance().getFileType(video_file_resid);
					if(!type.equals("")){
						intent.setDataAndType(Uri.fromFile(file), type);
						myContext.startActivity(intent);
					}else{
						Toast.makeText(myContext, "不支持该格式。", Toast.LENGTH_SHORT).show();
					}
					break;
				case 13:
					Intent homework=new Intent(myContext,HomeworkActivity.class);
					// State 0 with `courseid` cast to an int position.
					homework.putExtra("state", 0);
					homework.putExtra("position", (int)courseid);
					myContext.startActivity(homework);
					break;
				case 20:
					Intent setting=new Intent(TopActivity.topActivity,SettingInformationActivity.class);
					TopActivity.topActivity.startActivity(setting);
					break;
				case 21:
					ChurchWorkWebActivity.churchWorkWebActivity.getAnswers();
					break;
				case 30:
					FriendInfoActivity.friendInfoActivity.resetPassword();
					break;
				case 40:
					EvaluationDetailsActivity.detailsActivity.updataFile();
					break;
				}

			}

		});
		
		dialog_refuse.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				close();
				switch (sige) {
				case 2:
					// 对方邀请加入互动电子白板
					TopActivity.topActivity.cancel();
					// Declining also stops the screen service and reports app status 0 before the
					// negative reply.
					Intent a = new Intent(TopActivity.topActivity,
							ScreenService.class);
					TopActivity.topActivity.stopService(a);
					// 告诉对方我的状态
					Control.getSingleton().lnet.NConnSetMyAppStatus(
							Control.getSingleton().m_handle, 0);
					Control.getSingleton().lnet.NConnReplyEboardInvitation(
							Control.getSingleton().m_handle,
							Control.getSingleton().jid, 0, false,
							Control.getSingleton().jos);
					Control.getSingleton().mMediaPlayer.stop();
					Control.getSingleton().mMediaPlayer.reset();

					break;
				case 5:
					// Updates the flag and cancels notification 0, stops the job only on API 21 or
					// later where `JobScheduler` exists, then closes the app through `Control`.
					TopActivity.topActivity.adapter.updateFlag();
					TopActivity.topActivity.notificationManager.cancel(0);
					if(Build.VERSION.SDK_INT>=21){
						JobWakeUpService.stopJob();
					}
					Control.getSingleton().getClose();
					break;
				case 8:
					// Sends `Control`'s `autoLogin` code to the loading screen's handler.
					Message message=new Message();
					message.what=Control.getSingleton().autoLogin;
					LoadingActivity.activity.handler.sendMessage(message);
					break;
				case 15:
					LoadingActivity.activity.finish();
					// Kills the current process right after finishing the loading screen;
					// `System.exit` follows as a second exit path.
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(1);
					break;
				case 23:
					if(CameraActivity.cameraActivity!=null){
						CameraActivity.cameraActivity.finish();
					}
					break;
				}
			}
		});
		
		dialog_t.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only mode 13 navigates; `parseInt` throws if `video_file_resid` is not numeric.
				if(sige==13){
					Intent interspace=new Intent(myContext,InterspaceActivity.class);
					interspace.putExtra("sign", 5);
					interspace.putExtra("seatworkid", Integer.parseInt(video_file_resid));
					myContext.startActivity(interspace);
				}
				close();
			}
			
		});

		
	}
	
	/**
	 * Dismisses, clears the shared `OverallSituation.dialogSure` and asks `Control` to collect
	 * garbage.
	 */
	public void close(){
		this.dismiss();
		OverallSituation.dialogSure=null;
		Control.getSingleton().gc();
	}
	
	public boolean onKeyDown(int keyCode,KeyEvent event){
		return false;
	}
	
	public void recordCourse(){
		// Marks the pending course viewable and drops the reference, so the flag is applied only
		// once before `VideoActivity` starts with sign 0.
		if(OverallSituation.realestateActivity.courseInfo!=null){
			OverallSituation.realestateActivity.courseInfo.can_view=true;
			OverallSituation.realestateActivity.courseInfo=null;
		}
		Intent intent=new Intent(TopActivity.topActivity,VideoActivity.class);
		intent.putExtra("sign", 0);
		intent.putExtra("courseid", courseid);
		intent.putExtra("video_file_resid", video_file_resid);
		TopActivity.topActivity.startActivity(intent);
	}
}
