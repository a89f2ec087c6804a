/*
 * Composes and sends a school notice: the user picks target channels from two lists, types a title
 * and body, may hold a button to record a voice clip, and may attach up to nine photos from the
 * camera or a picker. Channels come from the Category in the starting intent and are split by
 * channel type into a class list, where several classes of one grade can be picked, and a teacher
 * list, where only one item can be picked. Photos pass through two compression steps that fill
 * parallel full-size and thumbnail lists, and the main-thread Handler refreshes the grid when that
 * work ends. Submitting checks the form and hands paths, the voice file and its length to the
 * network layer. The public methods setProgressSize, sendSuccess and failer update the screen
 * during and after a send, and the static instance field lets other code reach this screen.
 */
package com.dalrilio;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.renlelin.animation.MyGridView;
import com.renlelin.animation.MyListView;
import com.renlelin.bean.Category;
import com.renlelin.bean.ChannelBean;
import com.renlelin.control.Control;
import com.renlelin.gif.JumpingBeans;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.ExtAudioRecorder;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.bean.NotificationBean;
import com.dalrilio.photo.util.Bimp;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapBatchCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SendNoticeActivity_3 extends AppCompatActivity {

	/**
	 * Static reference to the live screen, set in onCreate and cleared in onDestroy. Toasts,
	 * dialogs and adapters in this class use it as their Context, so it is null before onCreate
	 * finishes its setup and after onDestroy.
	 */
	public static SendNoticeActivity_3 sendNoticeActivity_2;

	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private Category category = null;
	private MyClickListener myClickListener;
	private EditText send_notice_title,send_notice_content;
	private ScrollView scrollView;
	/**
	 * Filled only from request code 5 in onActivityResult; these lists are not read by sendData.
	 */
	private ArrayList<Long> userIds = new ArrayList<Long>(); // 群人员
	private ArrayList<String> userNames = new ArrayList<String>(); // 群人员
	private int informtype=2;
	MediaPlayer mMediaPlayer = new MediaPlayer();
	private ImageView send_notice_voice,send_notice_enclosure,enclosure_del,voice_del;
	private boolean scrollViewTouch=false;
	private ExtAudioRecorder recorder;
	/**
	 * Scratch File handle, reused each time a recording or image file has to be deleted.
	 */
	private File file;
	private RelativeLayout dialog_m;
	private ImageView dialog_imageView;
	private Chronometer dialog_chronometer;
	private AnimationDrawable animationDrawable;
	/**
	 * True until the first move event of a press whose y is over 400; that event moves the
	 * reference point y once, then the flag stays false until ACTION_UP.
	 */
	private boolean view_size=true;
	/**
	 * Path of the current voice recording. It is empty when there is no clip, and sendData passes
	 * it as is.
	 */
	private String voice_path = "";
	private RelativeLayout voice_layout,send_notice_layout1,send_notice_layout;
	private TextView notice_content_voice_second,send_notice_layout_text,send_notice_time,send_notice_del;
	/**
	 * Holds the press start in milliseconds while recording, and after ACTION_UP holds the clip
	 * length in whole seconds, which sendData sends as an int.
	 */
	private long time = 0; // 录音时间
	private AudioManager audio;
	private ImageView notice_content_voice;
	/**
	 * Playback state of the recorded clip, flipped by the voice_layout and send_notice_layout1
	 * clicks and reset by voice_stop.
	 */
	private boolean voice_paly=false;
	/**
	 * bitMap is the thumbnail made by noticeBitmap. bitMaxMap is the larger copy written on a
	 * background thread, and several click paths recycle it once it is not needed.
	 */
	private Bitmap bitMap = null,bitMaxMap=null;
	/**
	 * Divisor used to scale the decoded image width and height in noticeBitmap. A value of 1 means
	 * the thumbnail is also used as the full image.
	 */
	private int size=1;
	private LinearLayout send_notice_imageplay;
	private Button send_notice_image,send_notice_photo;
	private RelativeLayout album_give_up;
	/**
	 * path is the last thumbnail file and paths is the last full-size file made by noticeBitmap;
	 * the enclosure_del click deletes both.
	 */
	private String path="",paths="";
	public TextView notice_submit;
	private GoogleApiClient client;
	private List<ChannelBean> teacherList = null;
	private List<ChannelBean> classList = null;
	/**
	 * Tells ACTION_UP whether to keep the recording. An upward swipe or a failed recorder read
	 * sets it to false.
	 */
	private boolean jurisdiction=true;
	/**
	 * Reference y for the cancel gesture: if the finger moves more than 100 pixels above it, the
	 * recording is dropped.
	 */
	private float y = 0.0f;
	private MyAdapter teacherAdapter,classAdapter;
	private MyListView lv_teacher,lv_class;
	/**
	 * Task id last given to setProgressSize; the give_album_bt click passes it to cancel the
	 * upload.
	 */
	private int taskid;
	/**
	 * Attached to both the record button and the scroll view. Once the record button is pressed,
	 * scrollViewTouch stays true until ACTION_UP, so move and up events that reach the scroll view
	 * are still handled here and consumed. A touch that starts anywhere else only hides the
	 * photo-source panel and is not consumed.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.send_notice_layout) {
				scrollViewTouch = true;
			}else{
				send_notice_imageplay.setVisibility(View.GONE);
			}
			if(scrollViewTouch){
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Recording only starts while external storage is mounted. Otherwise the press
					// shows nothing and no file is made.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						voice_path = Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/renlelin/music/" + BitmapUtil.getInstance().getPhotoFileName(".wav");
						recorder = ExtAudioRecorder.getInstanse(false);
						recorder.recordChat(voice_path);
						// Reads one 1024-byte buffer right away. A read of less than one byte
						// sends the press through stopAudio, which drops the file and shows a
						// toast about the record permission.
						byte[] buffer = new byte[1024];
				        int readSize = recorder.audioRecorder.read(buffer,0, buffer.length);
				        if (readSize < 1) {
				        	stopAudio();
				        	break;
				        }
				        y = event.getY();
				        jurisdiction=true;
						time = System.currentTimeMillis();
						dialog_m.setVisibility(View.VISIBLE);
						dialog_chronometer.setBase(SystemClock.elapsedRealtime());
						dialog_chronometer.start();
						dialog_imageView.setImageResource(R.drawable.microphone_s);
						animationDrawable = (AnimationDrawable) dialog_imageView.getDrawable();
						animationDrawable.start();
						send_notice_layout_text.setText("松开结束");
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Example: a first move at y=450 sets the reference to 450, so a later move to
					// y=340 (110 above it) cancels the recording.
					if(view_size && event.getY() > 400){
						view_size=false;
						y = event.getY();
					}
					// Cancelling stops the recorder, deletes the partial wav file and clears
					// voice_path, so ACTION_UP then does nothing because jurisdiction is false.
					if((y - event.getY()) > 100){
						jurisdiction=false;
						voiceStop();
						time = 0;
						send_notice_layout_text.setText("按住说话");
						file = new File(voice_path);
						file.delete();
						voice_path="";
					}
					break;
				case MotionEvent.ACTION_UP:
					scrollViewTouch=false;
					view_size=true;
					if(jurisdiction){
						// The elapsed milliseconds are divided as longs, so the whole seconds are
						// already truncated before Math.round. For example 1900 ms gives 1 and is
						// kept, while 900 ms gives 0 and is deleted as too short.
						time = Math.round((System.currentTimeMillis() - time) / 1000);
						voiceStop();
						send_notice_layout_text.setText("按住说话");
						if(time < 1){
							send_notice_layout.setVisibility(View.VISIBLE);
							Toast.makeText(sendNoticeActivity_2, "语音长度少于1秒，请重新录音。",  Toast.LENGTH_SHORT).show();
							file = new File(voice_path);
							file.delete();
							voice_path="";
							time=0;
						}else{
							// A kept clip swaps the record button for the playback row and shows
							// the length, for example 3", next to it.
							send_notice_layout1.setVisibility(View.VISIBLE);
							send_notice_layout.setVisibility(View.GONE);
							send_notice_time.setText(time +"\"");
						}
					}
					break;
				}
			}
			return scrollViewTouch;
		}
	};
	private LinearLayout coverView;
	StringBuffer stringB = new StringBuffer();
	public GridviewAdapter adapter;
	private int imageNum = 0;
	private MyGridView gridview;
	List<PhotoModel> photos;
	private ArrayList<PhotoModel> selected = new ArrayList<>();
	public ArrayList<NotificationBean> photolArrayList = new ArrayList<NotificationBean>();
	public ArrayList<NotificationBean> minphotolArrayList = new ArrayList<NotificationBean>();
	/**
	 * Runs on the main thread and so serves the compression callbacks and the failure dialog. Code
	 * 1 ends image processing and refreshes the grid, 2 does the same after the nine-image toast,
	 * 3 retries the upload, and 4 closes the screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(LoadProgressDialog.customProgressDialog != null){
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				adapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(sendNoticeActivity_2, "图片最大为9张!", Toast.LENGTH_SHORT).show();
				if(LoadProgressDialog.customProgressDialog != null){
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				adapter.notifyDataSetChanged();
				break;
			case 3:
				upLoadEvent();
				break;
			case 4:
				SendNoticeActivity_3.this.finish();
				break;
			}
		}
	};
	/**
	 * Index into photos of the picked image that albumImageData and the compression fallback are
	 * working on; it is reset to 0 for each new pick.
	 */
	int num = 0;
	private int lastClassPosition = -1;
	/**
	 * Grade of the classes now picked, or -1 before the first class is picked. saveState uses it
	 * to keep class picks within one grade.
	 */
	private int current_grade = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data the screen is cleared and no views are set up, but the AudioManager
		// and GoogleApiClient below are still made because onKeyDown and onStart use them.
		if(Control.getSingleton().lnet.data_LoginRenlelin == null){
			Control.getSingleton().programClear(this);
		}else{
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******SendNoticeActivity.onCreate=====");
			OverallSituation.contextList.add(this);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.send_notice_3);
			CommonUtil.getInstance().setColor(this,getResources().getColor(R.color.work));
			OverallSituation.albumPosition=true;
			myClickListener = new MyClickListener();
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			main_header_name.setText(getResources().getString(R.string.notice));
			category = (Category)getIntent().getSerializableExtra("group");
			Log.e("yang", "category:" + category);
			main_header_back.setOnClickListener(myClickListener);
			// Set before judgeGrant because the adapters and toasts that initView creates use this
			// static reference as their Context.
			sendNoticeActivity_2=this;
			judgeGrant();
		}
		audio = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	/**
	 * With the record permission already held, or on API levels below 23, the views are set up at
	 * once. Otherwise setup waits for onRequestPermissionsResult, which uses request code 1 to
	 * match. initView runs before initVoice, and the scroll view listener is attached last, once
	 * the views that the touch listener uses exist.
	 */
	public void judgeGrant() {
		//判读是否是6.0以上的手机
		if (Build.VERSION.SDK_INT >= 23) {
			//判断有没有录音权限
			int checkCallPhonePermission = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
			if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
				//请求权限
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
			}else{
				Log.e("yang", "有权限");
				initView();
				initVoice();
				scrollView = (ScrollView) findViewById(R.id.notice_scroll);
				scrollView.smoothScrollTo(0, 20);
				scrollView.setOnTouchListener(touchListener);
			}
		} else {
			Log.e("yang", "有权限");
			initView();
			initVoice();
			scrollView = (ScrollView) findViewById(R.id.notice_scroll);
			scrollView.smoothScrollTo(0, 20);
			scrollView.setOnTouchListener(touchListener);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1:
				// If the permission is refused, initView is never called, so the form stays
				// without listeners or adapters.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					System.out.println("111111111111111111111111111111111111111111111111");
					Log.e("yang", "用户同意授权");
					initView();
					initVoice();
					scrollView = (ScrollView) findViewById(R.id.notice_scroll);
					scrollView.smoothScrollTo(0, 20);
					scrollView.setOnTouchListener(touchListener);
				} else {
					Log.e("yang", "用户拒绝授权");
					System.out.println("22222222222222222222222222222222222222222");
				}
				break;
		}
	}

	/**
	 * Starts and at once stops a recording to a fixed wav file, then deletes that file, so
	 * recorder is already set before any press. It also finds the recording dialog and playback
	 * views used by the touch listener and voiceStop.
	 */
	private void initVoice(){
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******SendNoticeActivity.initVoice=====");
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/renlelin/music/renlelin.wav";
		recorder = ExtAudioRecorder.getInstanse(false);
		recorder.recordChat(path);
		recorder.stopRecord();
		file = new File(path);
		file.delete();
		dialog_m = (RelativeLayout) findViewById(R.id.dialog_m);
		dialog_imageView = (ImageView) findViewById(R.id.dialog_imageView);
		dialog_chronometer = (Chronometer) findViewById(R.id.dialog_chronometer);
		voice_layout=(RelativeLayout) findViewById(R.id.voice_layout);
		voice_layout.setOnClickListener(myClickListener);
		notice_content_voice_second=(TextView) findViewById(R.id.notice_content_voice_second);
		notice_content_voice=(ImageView) findViewById(R.id.notice_content_voice);
	}
	
	/**
	 * Order matters: the dialog and animation are stopped before the recorder. This path requires
	 * initVoice and a prior ACTION_DOWN to have set recorder.
	 */
	private void voiceStop(){
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******SendNoticeActivity.voiceStop=====");
		dialog_m.setVisibility(View.GONE);
		dialog_chronometer.stop();
        if (dialog_imageView.getDrawable() instanceof AnimationDrawable) {
            animationDrawable = (AnimationDrawable)dialog_imageView.getDrawable();
            animationDrawable.stop();
        }
		recorder.stopRecord();
	}
	
	/**
	 * Called when the first recorder read returns nothing. It resets the timer and the keep flag,
	 * restores the record button, deletes the file and tells the user that the record permission
	 * is off.
	 */
	public void stopAudio(){
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******SendNoticeActivity.stopAudio=====");
		jurisdiction=false;
		time = 0;
		voiceStop();
		send_notice_layout.setVisibility(View.VISIBLE);
		send_notice_layout1.setVisibility(View.GONE);
		file = new File(voice_path);
		file.delete();
		voice_path="";
		Toast.makeText(sendNoticeActivity_2, "录音权限没有开启。",  Toast.LENGTH_SHORT).show();
	}

	private void initView() {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******SendNoticeActivity.initView=====");

		send_notice_content = (EditText) findViewById(R.id.send_notice_content);
		// Touching the body field hides the photo-source panel but returns false, so the EditText
		// still handles the touch normally.
		send_notice_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				send_notice_imageplay.setVisibility(View.GONE);
				return false;
			}
		});
		lv_teacher = (MyListView) findViewById(R.id.lv_teacher);
		lv_class = (MyListView) findViewById(R.id.lv_class);
		send_notice_enclosure=(ImageView) findViewById(R.id.send_notice_enclosure);
		send_notice_imageplay=(LinearLayout) findViewById(R.id.send_notice_imageplay);
		send_notice_image=(Button) findViewById(R.id.send_notice_image);
		send_notice_photo=(Button) findViewById(R.id.send_notice_photo);
		notice_submit = (TextView) findViewById(R.id.notice_submit);
		notice_submit.setEnabled(true);
		// txt_test shows animated jumping dots until the body field first gets focus.
		txt_test = (TextView) findViewById(R.id.txt_test);
		jumpingBeans = JumpingBeans.with(txt_test).appendJumpingDots().build();
		enclosure_del=(ImageView) findViewById(R.id.enclosure_del);
		enclosure_del.setOnClickListener(myClickListener);
		voice_del=(ImageView) findViewById(R.id.voice_del);
		voice_del.setOnClickListener(myClickListener);
		send_notice_voice=(ImageView) findViewById(R.id.send_notice_voice);
		send_notice_enclosure.setOnClickListener(myClickListener);
		send_notice_image.setOnClickListener(myClickListener);
		send_notice_photo.setOnClickListener(myClickListener);
		notice_submit.setOnClickListener(myClickListener);
		notice_file_bar=(ProgressBar) findViewById(R.id.notice_file_bar);
		coverView = (LinearLayout) findViewById(R.id.coverView);
		album_give_up=(RelativeLayout) findViewById(R.id.album_give_up);
		album_give_up.findViewById(R.id.give_album_bt).setOnClickListener(myClickListener);
		album_give_up.findViewById(R.id.give_cancel_bt).setOnClickListener(myClickListener);

		// initData must run before the two adapters are made, because it creates the lists they
		// wrap.
		initData();

		teacherAdapter = new MyAdapter();
		teacherAdapter.setAdapterData(teacherList);
		lv_teacher.setAdapter(teacherAdapter);

		classAdapter = new MyAdapter();
		classAdapter.setAdapterData(classList);
		lv_class.setAdapter(classAdapter);

		send_notice_layout1=(RelativeLayout) findViewById(R.id.send_notice_layout1);
		send_notice_layout=(RelativeLayout) findViewById(R.id.send_notice_layout);
		// The record button gets the same touch listener as the scroll view. That is what sets
		// scrollViewTouch for a press.
		send_notice_layout.setOnTouchListener(touchListener);
		send_notice_layout_text=(TextView) findViewById(R.id.send_notice_layout_text);
		send_notice_time=(TextView) findViewById(R.id.send_notice_time);
		send_notice_del=(TextView) findViewById(R.id.send_notice_del);
		send_notice_layout1.setOnClickListener(myClickListener);
		send_notice_del.setOnClickListener(myClickListener);
		send_notice_title = (EditText) findViewById(R.id.send_notice_title);
		gridview = (MyGridView) findViewById(R.id.information_gridview);
		adapter = new GridviewAdapter();
		gridview.setAdapter(adapter);
		
		send_notice_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				// The text from the change start to the cursor is taken to be what was just typed.
				// If lengthChar rejects any character in it, only that range is deleted and a
				// toast appears.
				int index = send_notice_title.getSelectionStart();
				String indexString = send_notice_title.getText().toString().substring(arg1, index);
				if (!indexString.equals("") && !lengthChar(indexString)) {
					Toast.makeText(sendNoticeActivity_2, "请勿输入非法表情!", Toast.LENGTH_SHORT).show();
					Editable edit = send_notice_title.getText();
					edit.delete(arg1, index);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		
		send_notice_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				// The 199-character check only shows a toast; nothing is cut here.
				if(send_notice_content.getText().toString().length()>199){
					Toast.makeText(sendNoticeActivity_2, "字数超过输入限制。",  Toast.LENGTH_SHORT).show();
				}
				
				int index = send_notice_content.getSelectionStart();
				String indexString = send_notice_content.getText().toString().substring(arg1, index);
				if (!indexString.equals("") && !lengthChar(indexString)) {
					Toast.makeText(sendNoticeActivity_2, "请勿输入非法表情!", Toast.LENGTH_SHORT).show();
					Editable edit = send_notice_content.getText();
					edit.delete(arg1, index);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		// The first time the body field gets focus, the dot animation stops and its hint view is
		// hidden.
		send_notice_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					jumpingBeans.stopJumping();
					txt_test.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Builds the app-indexing view action, which onStart passes to the index API and onStop passes
	 * again to end it.
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder().setName("SendNoticeActivity_3 Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
				.build();
		return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
	}

	@Override
	public void onStart() {
		super.onStart();
		client.connect();
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();
		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}
	
	/**
	 * Each call counts one more image and adds the resource id with a trailing comma, except once
	 * the count reaches the attachment count. For example, with 3 photos the third call adds no
	 * comma, giving "a,b,c". Every call then runs sendData again.
	 */
	public void picResult(String resourceid){
		imageNum ++;
		System.out.println("**resourceid**"+resourceid);
		if(imageNum<photolArrayList.size()){
			stringB.append(resourceid+",");
		}else{
			stringB.append(resourceid);
		}
		sendData();
	}

	/**
	 * Any picked class takes priority over the teacher list. Class picks go out in one call with
	 * comma-joined class ids, while a teacher-list pick goes out as a "schoolid:scope" target
	 * string. Both paths send the full-size photo paths, the voice path and the clip length in
	 * seconds.
	 */
	private void sendData(){
		System.out.println("imageNum++++"+imageNum+"********photolArrayList.size()+++++"+photolArrayList.size());
		String[] files = new String[photolArrayList.size()];
		if (photolArrayList.size() > 0) {
			for (int i = 0; i < photolArrayList.size(); i++) {
				files[i] = photolArrayList.get(i).getAttachment_resid();
				Log.e("yang", " files[" + i + "]:" + files[i]);
			}
		}

		String title = send_notice_title.getText().toString();
		int grade = 0;
		if (selectedCount(classList) > 0) {
			StringBuffer classIds = new StringBuffer();
			for (ChannelBean channelBean : classList) {
				if (channelBean.isSelect()) {
					channelBean.getSchoolid();
					grade = channelBean.getGrade();
					int classid = channelBean.getClassid();
					// Finds the teacher's own class with the same school, grade and class number,
					// and uses its classid. A picked class with no match adds nothing, and each id
					// ends in a comma, for example "101,102,".
					for (int i = 0; i < Control.getSingleton().lnet.connData_UserSchoolInfo.teach_class_count; i++) {
						ClsNet.TNConnData_UserClassInfo tnConnData_userClassInfo = Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[i];
						if (tnConnData_userClassInfo.schoolid == Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid && tnConnData_userClassInfo.grade == grade
								&& tnConnData_userClassInfo.class_no == classid) {
							classIds.append(tnConnData_userClassInfo.classid + ",");
							break;
						}
					}
				}
			}
			Log.e("yang", "发到班级群 schoolid：" + Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid + " grade:" + grade + " stringBuffer:" + classIds.toString() + " content:" + content
					+ " title:" + title + " stringB.toString():" + stringB.toString());
			for (int i = 0; i < files.length; i++) {
				Log.e("yang", "qqq files[" + i + "]:" + files[i]);
			}

			Control.getSingleton().lnet.NConnSendSchoolInform3(Control.getSingleton().m_handle, Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid, "", classIds.toString(), title, content, files,
					photolArrayList.size(), "", voice_path, (int) time);
		} else {
			// Only the first picked item is sent, because of the break after the switch. Types 2
			// and 5 target the whole school as "schoolid:0", and types 3 and 4 target a grade, for
			// example school 12 and grade 3 give "12:3". Other types send nothing.
			for (ChannelBean channelBean : teacherList) {
				if (channelBean.isSelect()) {
					channelBean.getSchoolid();
					grade = channelBean.getGrade();
					int channelType = (int) channelBean.getChannel_type();
					switch (channelType){
						case 2://发学校
						case 5:
						Log.e("yang", "发到学校群 schoolid：" + Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid + " grade:" + Control.getSingleton().lnet.connData_UserSchoolInfo
								.schoolid + ":" + 0 + " content:" + content+ " time:" + time + " voice_path:" + voice_path);
							Control.getSingleton().lnet.NConnSendSchoolInform3(Control.getSingleton().m_handle, Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid, Control.getSingleton().lnet
									.connData_UserSchoolInfo.schoolid + ":" + 0, "", title, content, files, photolArrayList.size(), "", voice_path, (int) time);
							break;
						case 3://发年级
						case 4:
							Log.e("yang", "发到年级群  schoolid：" + Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid + " grade:" + grade + " content:" + content + " stringB.toString():" + stringB.toString() + " title:" + title);
							Control.getSingleton().lnet.NConnSendSchoolInform3(Control.getSingleton().m_handle, Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid, Control.getSingleton().lnet
									.connData_UserSchoolInfo.schoolid + ":" + grade, "", title, content, files, photolArrayList.size(), "", voice_path, (int) time);
							break;
					}
					break;
				}
			}
		}
	}

	/**
	 * Rebuilds selected from the full-size paths so that the preview screen gets one model per
	 * grid image, in the same order.
	 */
	private void originalPath(){
		selected.clear();
		for (NotificationBean bean: photolArrayList) {
			PhotoModel pto = new PhotoModel();
			pto.setOriginalPath(bean.getAttachment_resid());
			selected.add(pto);
		}
	}

	/**
	 * Every character must pass either the ASCII check or the Chinese check, and the first one
	 * that fails both makes the result false. An empty string returns true, although both callers
	 * skip empty text first.
	 */
	private boolean lengthChar(String content){
		boolean bool = true;
		for (int i = 0; i < content.length(); i++) {
			if (!CommonUtil.getInstance().chatasciiString(content.charAt(i))) {
				if (!CommonUtil.getInstance().chineseString(content.charAt(i) + "")) {
					bool = false;
					break;
				}
			}
		}
		return bool;
	}

	private void initData(){
		teacherList = new ArrayList<>();
		classList = new ArrayList<>();
		// Starts at index 1, so the first category item never becomes a channel. Channel type 1
		// goes to the class list and every other type goes to the teacher list.
		for (int i = 1; i < category.mCategoryItem.size(); i++) {
			ClsNet.TNConnEventData_SchoolChannelInfo schoolChannelInfo = category.mCategoryItem.get(i);
			if (schoolChannelInfo.channel_type == 1) {
				classList.add(initBean(schoolChannelInfo));
			} else {
				teacherList.add(initBean(schoolChannelInfo));
			}
		}
	}

	private ChannelBean initBean(ClsNet.TNConnEventData_SchoolChannelInfo schoolChannelInfo){
		ChannelBean bean = new ChannelBean();
		bean.setShowName(schoolChannelInfo.schoolname + schoolChannelInfo.classname);
		bean.setSelect(false);
		bean.setSchoolid(schoolChannelInfo.schoolid);
		bean.setGrade(schoolChannelInfo.grade);
		bean.setClassid(schoolChannelInfo.classid);
		bean.setChannel_type(schoolChannelInfo.channel_type);
		return bean;
	}

	/**
	 * Checks run in order: a picked channel, a title that is not blank, a body or at least one
	 * image, and a network. The first check that fails shows a toast and returns. isUploading
	 * stops a second tap from sending twice while a send is in progress, and content is stored
	 * here for sendData to read.
	 */
	private void upLoadEvent(){
		if(bitMaxMap != null && !bitMaxMap.isRecycled()){
			bitMaxMap.recycle();
			bitMaxMap = null;
		}

		String title = send_notice_title.getText().toString();
		content = send_notice_content.getText().toString();
		if (isSelected(teacherList) || isSelected(classList)) {
			if (title.equals("") || title.trim().equals("")) {
				Toast.makeText(sendNoticeActivity_2, "请先填写标题。",  Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(content) && photolArrayList.size() == 0) {
				Toast.makeText(sendNoticeActivity_2, "请先填写内容或附件。",  Toast.LENGTH_SHORT).show();
				return;
			}

			if (!Control.getSingleton().isNetworkAvailable(sendNoticeActivity_2)) {
				Toast.makeText(sendNoticeActivity_2, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!isUploading){
				notice_submit.setText("上传中…");
				isUploading = true;
				coverView.setVisibility(View.VISIBLE);
				sendData();
			}
		} else {
			Toast.makeText(sendNoticeActivity_2, "请先选择要发送的群。",  Toast.LENGTH_SHORT).show();
		}
	}

	private void uploadResourceFile(){
		Toast.makeText(sendNoticeActivity_2, "正在发送，请稍候！", 0).show();
		sendData();
	}

	/**
	 * Returns true on the first picked item; an empty list gives false.
	 */
	private boolean isSelected(List<ChannelBean> list){
		for (ChannelBean bean: list) {
			if (bean.isSelect()) {
				return true;
			}
		}
		return false;
	}

	private int selectedCount(List<ChannelBean> list){
		int count = 0;
		for (ChannelBean bean: list) {
			if (bean.isSelect()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Stops and resets the player so the next play click can set a new data source. It also puts
	 * the play icon back.
	 */
	private void voice_stop(){
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******SendNoticeActivity.voice_stop=====");
		voice_paly=false;
		notice_content_voice.setImageResource(R.drawable.ico_play);
		mMediaPlayer.stop();
		mMediaPlayer.reset();
	}
	
	public void returnBitmap() {
		noticeBitmap(Bimp.selectBitmap.imagePath);
	}
	
	/**
	 * Needs more than 100 after dividing the free space twice by 1024; otherwise it only shows a
	 * toast.
	 */
	public void imageBitmap(String path) {
		if((CommonUtil.getInstance().getSystemAvailableSize()/1024/1024) > 100){
			noticeBitmap(path);
		}else{
			Toast.makeText(sendNoticeActivity_2, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Reads only the image bounds first; a file that cannot be decoded has zero size and is
	 * skipped. It always writes a scaled and rotated thumbnail and adds it to minphotolArrayList.
	 * When the divisor is 1 that thumbnail also becomes the full image, and albumImageData moves
	 * on to the next pick. Otherwise a second divisor makes a larger copy that is written on a
	 * worker thread, and its path is added to photolArrayList at once. Only the divisor-1 branch
	 * calls albumImageData.
	 */
	private void noticeBitmap(final String notString) {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******SendNoticeActivity.noticeBitmap=====lujing===" + notString);
		send_notice_imageplay.setVisibility(View.GONE);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeFile(notString, opts);
			
			// Both lists gain one entry per decoded image, so an image's thumbnail and full-size
			// path share the same index, which the grid and its delete button depend on.
			if(opts.outHeight != 0 &&  opts.outWidth != 0){
				enclosure_del.setVisibility(View.VISIBLE);
				height = opts.outHeight;
				width = opts.outWidth;
				size = BitmapUtil.getInstance().getAbbreviationsSize(height,width);
				int angle = BitmapUtil.getInstance().rotate(notString);
				if (angle == 0) {
					bitMap = BitmapUtil.getInstance().convertToBitmap(notString, width / size, height / size);
				} else {
					Bitmap bMap = BitmapUtil.getInstance().convertToBitmap(notString, width / size, height/ size);
					bitMap = BitmapUtil.getInstance().rotaingImageView(angle, bMap);
				}

				path = OverallSituation.PhotoPATH + "min" + BitmapUtil.getInstance().getPhotoFileName(".png");
				BitmapUtil.getInstance().fileImage(bitMap, path, 0);
				NotificationBean attach = new NotificationBean();
				attach.setAttachment_resid(path);
				minphotolArrayList.add(attach);
				if(size == 1){
					paths = path;
					NotificationBean bean = new NotificationBean();
					bean.setAttachment_resid(paths);
					photolArrayList.add(bean);

					albumImageData();
				}else{
					size = BitmapUtil.getInstance().getImageMinSize(height, width);
					if (angle == 0) {
						bitMaxMap = BitmapUtil.getInstance().convertToBitmap(notString, width / size, height / size);
					} else {
						Bitmap bMap = BitmapUtil.getInstance().convertToBitmap(notString, width / size, height / size);
						bitMaxMap = BitmapUtil.getInstance().rotaingImageView(angle, bMap);
					}
					paths = OverallSituation.PhotoPATH + BitmapUtil.getInstance().getPhotoFileName(".png");
					NotificationBean bean = new NotificationBean();
					bean.setAttachment_resid(paths);
					photolArrayList.add(bean);

					new Thread(new Runnable() {
						@Override
						public void run() {
							BitmapUtil.getInstance().fileImage(bitMaxMap, paths, 11);
						}
					}).start();
				}
			}
	}

	/**
	 * Moves num forward before using it, because the image at the current index is already done.
	 * For example, with 3 picks, num goes 1 and then 2 to process the rest, and reaching 3 sends
	 * code 1. If the attachment list already holds 9, code 2 ends the run instead.
	 */
	public void albumImageData(){
		if (photos != null && !photos.isEmpty()) {
			num++;
			if (num < photos.size()) {
				if (photolArrayList.size() < 9) {
					noticeBitmap(photos.get(num).getOriginalPath());
				} else {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}
			} else {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		} else {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	private int height,width;
	private TextView txt_test;
	private ProgressBar notice_file_bar;
	private JumpingBeans jumpingBeans;
	private String[] photos_source;
	private String content;


	/**
	 * A non-empty imageUrl means one camera capture; otherwise every picked original is
	 * compressed. On success, up to nine outputs in total go into the full-size list before the
	 * thumbnail pass. On failure it falls back to noticeBitmap for the capture, or for the picked
	 * image at num.
	 */
	private void compressFiles(List<PhotoModel> photosSource, String imageUrl) { // 压缩的回调操作
		send_notice_imageplay.setVisibility(View.GONE);
		Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
		if(!TextUtils.isEmpty(imageUrl)){
			photos_source = new String[1];
			photos_source[0] = imageUrl;
		}else{
			photos_source = new String[photosSource.size()];

			for (int i = 0; i < photosSource.size(); i++) {
				photos_source[i] = photosSource.get(i).getOriginalPath();
			}
		}

		Tiny.getInstance().source(photos_source).batchAsFile().withOptions(options).
				batchCompress(new FileWithBitmapBatchCallback() {
					@Override
					public void callback(boolean isSuccess, Bitmap[] bitmaps, String[] outfile) {
						if (isSuccess) {
							for (String out: outfile) {
								Log.e("yang", "max out:" + out);
								NotificationBean attach = new NotificationBean();
								attach.setAttachment_resid(out);
								// Stops at nine in total, counting attachments already held, so
								// later outputs of the batch are dropped.
								if (photolArrayList.size() >= 9)
									break;
								photolArrayList.add(attach);
							}
							compressThumbnails(outfile, imageUrl);
						} else {
							Log.e("yang", "Tiny compress failer");
							if(!TextUtils.isEmpty(imageUrl)){
								noticeBitmap(imageUrl);
							}else{
								noticeBitmap(photos.get(num).getOriginalPath()); // 压缩出错时的兼容方式。
							}
						}
					}
				});
	}

	/**
	 * Makes thumbnails from the camera file, or else from the compressed outputs. The outputs go
	 * into minphotolArrayList up to nine in total. Code 1 or 2 then dismisses the progress dialog
	 * and refreshes the grid.
	 */
	private void compressThumbnails(String[] outfiles, String imageUrl){
		Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
		options.size = 50;
		if(!TextUtils.isEmpty(imageUrl)){
			photos_source = new String[1];
			photos_source[0] = imageUrl;
		}else{
			photos_source = outfiles;
		}
		Tiny.getInstance().source(photos_source).batchAsFile().withOptions(options).
				batchCompress(new FileWithBitmapBatchCallback() {
					@Override
					public void callback(boolean isSuccess, Bitmap[] bitmaps, String[] outfile) {
						if (isSuccess) {
							for (String out: outfile) {
								Log.e("yang", "compressThumbnails out:" + out);
								if (minphotolArrayList.size() >= 9)
									break;
								NotificationBean attach = new NotificationBean();
								attach.setAttachment_resid(out);
								minphotolArrayList.add(attach);
							}
							if (photolArrayList.size() <= 9) {
								handler.obtainMessage(1).sendToTarget();
							} else {
								handler.obtainMessage(2).sendToTarget();
							}
						} else {
							Log.e("yang", "Tiny compressThumbnails failer");
							// On failure the thumbnail list becomes a copy of the full-size list,
							// so both lists have the same length and the grid shows the full
							// files.
							minphotolArrayList.clear();
							minphotolArrayList.addAll(photolArrayList);
							handler.obtainMessage(1).sendToTarget();
						}
					}
				});
	}

	/**
	 * Entry point for an image taken by the camera. It needs the same free-space check as the
	 * picker and shows the progress dialog that handler codes 1 and 2 dismiss.
	 */
	public void captureImage(final String imagePath){
		if((CommonUtil.getInstance().getSystemAvailableSize()/1024/1024) > 100){
			LoadProgressDialog.createDialog(sendNoticeActivity_2);
			LoadProgressDialog.customProgressDialog.setCloseable(1);
			LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
			compressFiles(null, imagePath);
 		}else{
			Toast.makeText(sendNoticeActivity_2, "当前储存空间不足,无法发送图片！",  Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******SendNoticeActivity.onActivityResult=====" + requestCode);
		switch (requestCode) {
		case 5:
			if (data.getSerializableExtra("groupUserId") != null) {
				userIds = (ArrayList<Long>) data.getSerializableExtra("groupUserId");
				userNames = (ArrayList<String>) data.getSerializableExtra("groupUserName");
			}
			if (userNames != null && userNames.size() > 0) {
				StringBuffer stringBuffer = new StringBuffer();
				for (int i = 0; i < userNames.size(); i++) {
					stringBuffer.append(userNames.get(i) + ",");
				}
			}
			break;

		// Result of the photo picker started by the send_notice_photo click with request code 110.
		// Each non-empty pick resets num and compresses all picked files as one batch.
		case 110:
			if((CommonUtil.getInstance().getSystemAvailableSize()/1024/1024) > 100){
				if (data != null && data.getExtras() != null) {
					photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
					if (photos != null && !photos.isEmpty()) {
						num = 0;
						LoadProgressDialog.createDialog(sendNoticeActivity_2);
						LoadProgressDialog.customProgressDialog.setCloseable(1);
						LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
						compressFiles(photos, "");
					} else {
						return;
					}
				}
			}else{
				Toast.makeText(sendNoticeActivity_2, "当前储存空间不足,无法发送图片！",  Toast.LENGTH_SHORT).show();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean state = true;
		switch (keyCode) {
		// Back first hides the photo-source panel if it is open. During an upload it asks for
		// confirmation through the give-up panel, and in all other cases it leaves the screen.
		// Held-key repeats fall through to the default handling.
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				if(send_notice_imageplay != null && send_notice_imageplay.getVisibility() == View.VISIBLE){
					send_notice_imageplay.setVisibility(View.GONE);
				}else{
					if(isUploading){
						keyDown();
					}else{
						state = super.onKeyDown(keyCode, event);
					}
				}
			} else {
				state = super.onKeyDown(keyCode, event);
			}
			break;
		// Volume keys change the music stream, which plays the voice clip, and are consumed
		// because state stays true.
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI
							| AudioManager.FLAG_PLAY_SOUND);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI
							| AudioManager.FLAG_PLAY_SOUND);
			break;
		default:
			state = super.onKeyDown(keyCode, event);
			break;
		}
		return state;
	}

	private void keyDown(){
		send_notice_imageplay.setVisibility(View.GONE);
		album_give_up.setVisibility(View.VISIBLE);
	}


	/**
	 * Clears the upload flag, the cached notice list and the give-up panel, then returns RESULT_OK
	 * with isSuccess true before finishing. Any exception is only logged, so the screen may stay
	 * open if one occurs.
	 */
	public void sendSuccess() {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******SendNoticeActivity.sendSuccess=====");
		try {
			isUploading = false;
			if(album_give_up.getVisibility() == View.VISIBLE){
				album_give_up.setVisibility(View.GONE);
			}
			notice_submit.setEnabled(true);
			Control.getSingleton().schoolInform_list.clear();
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isSuccess", true);
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
			sendNoticeActivity_2.finish();
		} catch (Exception e) {
			Log.e("yang", "校内通知成功发出 error:" + e.getMessage());
		}
	}

	private boolean isUploading = false;
	/**
	 * Undoes the upload state so that the submit button works again, then offers a dialog whose
	 * buttons post handler code 3 to retry through upLoadEvent or code 4 to close the screen.
	 */
	public void failer(){
		notice_submit.setText("上传");
		coverView.setVisibility(View.GONE);
		notice_file_bar.setProgress(0);
		notice_file_bar.setVisibility(View.GONE);
		if(album_give_up.getVisibility() == View.VISIBLE){
			album_give_up.setVisibility(View.GONE);
		}
		isUploading = false;
		CommonUtil.getInstance().showDialog(this, "网络信号较弱，上传失败", "重新上传", "放弃上传", handler, 3, 4);
	}
	
	/**
	 * Sizes are cast to int for the ProgressBar, and the task id is kept for the cancel button.
	 */
	public void setProgressSize(int taskid, long finishsize, long allsize) {
		if(notice_file_bar.getVisibility() == View.GONE){
			notice_file_bar.setVisibility(View.VISIBLE);
		}
		Log.e("yang", "allsize:" + allsize + " finishsize:" + finishsize);
		this.taskid = taskid;
		notice_file_bar.setMax((int)allsize);
		notice_file_bar.setProgress((int)finishsize);
	}

	@Override
	protected void onDestroy() {
		if(txt_test != null && txt_test.getVisibility() == View.VISIBLE){
			jumpingBeans.stopJumping();
		}
		// Removes the screen from the shared context list and clears the static reference, so
		// later calls that use sendNoticeActivity_2 as a Context get null.
		OverallSituation.contextList.remove(sendNoticeActivity_2);
		sendNoticeActivity_2 = null;
		teacherAdapter = null;
		classAdapter = null;
		classList=null;
		teacherList=null;
		Control.getSingleton().gc();
		super.onDestroy();
	}

	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******SendNoticeActivity.MyClickListener=====" + view.getId());
			switch (view.getId()) {
			case R.id.main_header_back:
				// The large bitmap is recycled before leaving. During an upload, back shows the
				// give-up panel instead of closing.
				if(bitMaxMap != null && !bitMaxMap.isRecycled()){
					bitMaxMap.recycle();
					bitMaxMap = null;
				}
				if (isUploading) {
					keyDown();
				}else{
					finish();
				}
				break;
			// The same click toggles playback: a second tap stops it. A new completion listener is
			// set on every click, and it resets the play state when the clip ends.
			case R.id.voice_layout:
			case R.id.send_notice_layout1:
				if(voice_paly){
					voice_stop();
				}else{
					voice_paly=true;
					notice_content_voice.setImageResource(R.drawable.ico_stop);
					try {
						mMediaPlayer.reset();
						mMediaPlayer.setDataSource(voice_path);
						mMediaPlayer.prepare();
						mMediaPlayer.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						voice_stop();
					}
				});
				break;
			case R.id.notice_submit:
				upLoadEvent();
				break;
			case R.id.send_notice_image: // 照相
				// The camera screen is started without a result code. Its image comes back through
				// captureImage, which is public.
				Intent imageIntent = new Intent(sendNoticeActivity_2,CameraActivity.class);
				imageIntent.putExtra("type", 2);
				startActivity(imageIntent);
				break;
			case R.id.send_notice_photo:
				CommonUtils.launchActivityForResult(sendNoticeActivity_2, PhotoSelectorActivity.class, 110, 1);
				break;
			case R.id.send_notice_enclosure:
				send_notice_imageplay.setVisibility(View.VISIBLE);
				if(bitMaxMap != null && !bitMaxMap.isRecycled()){
					bitMaxMap.recycle();
					bitMaxMap = null;
				}
				break;
			case R.id.enclosure_del:
				enclosure_del.setVisibility(View.GONE);
				send_notice_enclosure.setImageResource(R.drawable.add_link);
				// Deletes both the full-size and thumbnail files from the last noticeBitmap call.
				// Entries already in the two attachment lists are not removed.
				file = new File(paths);
				file.delete();
				file = new File(path);
				file.delete();
				paths="";
				path="";
				break;
			case R.id.voice_del:
			case R.id.send_notice_del:
				// Deletes the recorded clip, restores the record button and zeroes the length, so
				// sendData then sends an empty voice path and 0.
				file = new File(voice_path);
				file.delete();
				send_notice_layout1.setVisibility(View.GONE);
				send_notice_layout.setVisibility(View.VISIBLE);
				voice_path="";
				time=0;
				voice_stop();
				break;
			case R.id.give_album_bt:
				album_give_up.setVisibility(View.GONE);
				// Confirming the give-up panel cancels the upload task last reported to
				// setProgressSize, then closes the screen.
				Control.getSingleton().lnet.NConnCancelUploadResourceFile(Control.getSingleton().m_handle,taskid);
				finish();
				break;
			case R.id.give_cancel_bt:
				album_give_up.setVisibility(View.GONE);
				break;

			}
		}
	}

	class Holder {
		private TextView txt_group_name;
		private ImageView iv_group;

		public Holder(View v) {
			txt_group_name = (TextView) v.findViewById(R.id.txt_group_name);
			iv_group = (ImageView) v.findViewById(R.id.rbtn_group);
		}
	}

	/**
	 * One class serves both channel lists. groupList is the list it shows, while saveState also
	 * reaches into teacherList and classList through the outer instance, so those lists and their
	 * adapters must exist before any click.
	 */
	class MyAdapter extends BaseAdapter {
		private List<ChannelBean> groupList;

		public void setAdapterData(List<ChannelBean> list) {
			groupList = list;
		}

		@Override
		public int getCount() {
			return groupList.size();
		}

		@Override
		public Object getItem(int position) {
			return groupList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ChannelBean bean = groupList.get(position);
			Holder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(sendNoticeActivity_2).inflate(R.layout.send_notice_item, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Class channels use a check-box image and all other channels a radio image, which
			// matches the multi-pick and single-pick rules in saveState.
			if (bean.getChannel_type() == 1) {
				holder.iv_group.setImageResource(R.drawable.check_button_new);
			} else {
				holder.iv_group.setImageResource(R.drawable.radio_button_new);
			}

			if (bean.isSelect()) {
				holder.iv_group.setSelected(true);
			} else {
				holder.iv_group.setSelected(false);
			}
			holder.txt_group_name.setText(bean.getShowName());

			final Holder holder1 = holder;
			holder.txt_group_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveState(holder1, position);
				}
			});
			return convertView;
		}

		/**
		 * Toggles the clicked item first. A teacher-list click then clears both lists and picks
		 * that item again, so there is always exactly one teacher pick and no class picks, even
		 * when the item was already picked. A class click clears the teacher list. A class from a
		 * new grade clears the other classes, leaving only it picked; for example, with grade 2
		 * classes picked, a grade 3 tap leaves only the grade 3 class.
		 */
		private void saveState(Holder holder, int position) {
			if (groupList.get(position).isSelect()) {
				holder.iv_group.setSelected(false);
				groupList.get(position).setSelect(false);
			} else {
				holder.iv_group.setSelected(true);
				groupList.get(position).setSelect(true);
			}

			if (groupList.get(position).getChannel_type() != 1) {
				clearSelectState(teacherList);
				teacherList.get(position).setSelect(true);
				teacherAdapter.notifyDataSetChanged();

				clearSelectState(classList);
				classAdapter.notifyDataSetChanged();
			} else {
				clearSelectState(teacherList);
				teacherAdapter.notifyDataSetChanged();

				// The first class click only records its grade. Later clicks within that grade add
				// or remove classes freely.
				if (current_grade== -1) {
					current_grade = groupList.get(position).getGrade();
				}else{
					if (current_grade != groupList.get(position).getGrade()) {
						clearSelectState(classList);
						classList.get(position).setSelect(true);
						current_grade = groupList.get(position).getGrade();
						classAdapter.notifyDataSetChanged();
					}
				}
			}
		}

		private void clearSelectState(List<ChannelBean> list) {
			for (ChannelBean bean : list) {
				if (bean.isSelect()) {
					bean.setSelect(false);
				}
			}
		}
	}

	/**
	 * Shows one cell per attachment plus a trailing add cell. For example, 3 images give 4 cells,
	 * and cell 3 is the add cell because the thumbnail list size equals that position. At nine
	 * thumbnails the add cell is hidden.
	 */
	public class GridviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photolArrayList.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			Holder1 holder;
			if (convertView == null) {
				holder = new Holder1();
				convertView = LayoutInflater.from(SendNoticeActivity_3.this).inflate(R.layout.album_list_item, null);
				holder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
				holder.members_item_delete = (ImageView) convertView.findViewById(R.id.members_item_delete);
				convertView.setTag(holder);
			} else {
				holder = (Holder1) convertView.getTag();
			}
			holder.members_item_delete.setVisibility(View.VISIBLE);
			holder.members_item_face.setVisibility(View.VISIBLE);
			if (minphotolArrayList.size() == position) {
				if (minphotolArrayList.size() == 9) {
					holder.members_item_face.setVisibility(View.GONE);
					holder.members_item_delete.setVisibility(View.GONE);
				} else {
					holder.members_item_face.setImageResource(R.drawable.icon_addpic_unfocused);
					holder.members_item_delete.setVisibility(View.GONE);
					holder.members_item_face.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							send_notice_imageplay.setVisibility(View.VISIBLE);
		 					if(bitMaxMap != null && !bitMaxMap.isRecycled()){
								bitMaxMap.recycle();
								bitMaxMap = null;
		 					}
		 				}
		 			});
				}
			} else {
				System.out.println(photolArrayList.get(position).getAttachment_resid()+"****************************");
				// Cells decode thumbnails from minphotolArrayList, while preview and delete use
				// the same index in photolArrayList, so both lists must stay the same length.
				holder.members_item_face.setImageBitmap(BitmapFactory.decodeFile(minphotolArrayList.get(position).getAttachment_resid()));
				holder.members_item_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Removes the same index from both lists and posts code 1 so the grid
						// rebuilds with fresh positions.
						minphotolArrayList.remove(position);
						photolArrayList.remove(position);
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				});
				holder.members_item_face.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rebuilds the preview models just before launch, so the preview opens on
						// the tapped position over the current full-size images.
						originalPath();
						Bundle bundle = new Bundle();
						bundle.putSerializable("photos", selected);
						bundle.putInt("type",1);
						bundle.putInt("position", position);
						CommonUtils.launchActivity(sendNoticeActivity_2, PhotoPreviewActivity.class, bundle);
					}
				});

			}
			return convertView;
		}
	}

	class Holder1 {
		private ImageView members_item_face, members_item_delete;
	}
}
