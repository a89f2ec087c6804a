/*
 * Builds the screen where a user writes a notice or a homework item and sends it to school
 * channels. The channel list comes from a Category in the intent. Class channels become
 * checkboxes, so several can be chosen, and all other channels become radio buttons, so only one
 * can be chosen. groupId, classIds and userIds record what is selected. The screen collects text,
 * at most one image (a thumbnail plus an optional larger copy saved under PhotoPATH) and one
 * push-to-talk voice clip. The submit handler checks these and passes them to one of two send
 * calls on the shared Control singleton. The static sendNoticeActivity lets outside callers such
 * as sendSuccess, imageBitmap and captureImage reach the live instance, and onDestroy clears it.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.renlelin.bean.Category;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.ExtAudioRecorder;
import com.renlelin.util.OverallSituation;
import com.dalrilio.photo.util.Bimp;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 通知和作业
 */
@SuppressLint({ "InlinedApi", "ClickableViewAccessibility" })
public class SendNoticeActivity extends Activity {
	private MyClickListener myClickListener;
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private EditText send_notice_content;
	private ImageView send_notice_enclosure;
	private RadioGroup send_notice_radio;
	private LinearLayout send_notice_imageplay;
	private Button send_notice_image;
	private Button send_notice_photo;
	private RadioGroup msg_category;
	private RelativeLayout notice_username;
	private LinearLayout classroom_box;
	private TextView notice_username_text;
	
	// Channels from the "group_user" extra. initView skips index 0, and each item's list index is
	// also the id of its checkbox or radio button, so an id maps back through
	// mCategoryItem.get(id).
	private Category category = null;
	// Channel looked up from groupId at submit time or when picking members.
	private ClsNet.TNConnEventData_SchoolChannelInfo schoolChannelInfo = null;
	// -1 means no channel is selected. Otherwise it is a list index taken from the last clicked
	// checkbox or the checked radio button.
	private int groupId = -1;
	// Members picked in GroupMembersActivity (request 5). An empty list means the whole group. It
	// is cleared whenever the channel selection changes.
	private ArrayList<Long> userIds = new ArrayList<Long>();
	private ArrayList<String> userNames = new ArrayList<String>();
	private TextView notice_username_change;
	private TextView notice_choice_username;
	// 2 is notice and 1 is homework, set by msg_category. It starts at 2, so notice is the
	// default. Submit rejects 0.
	private int informtype = 2;
	public TextView notice_submit;
	private ArrayList<CheckBox> checkBoxs = new ArrayList<CheckBox>();
	// Class ids, as strings, of the checked class checkboxes. More than one switches submit to the
	// multi-class send and hides the member picker.
	private ArrayList<String> classIds = new ArrayList<String>();
	// One player reused for every preview. It is reset before each new data source.
	MediaPlayer mMediaPlayer = new MediaPlayer();
	private ImageView notice_content_voice;
	private TextView notice_content_voice_second;
	private ImageView voice_del;
	private ScrollView scrollView;
	// Set while a gesture that began on the record button is in progress. The shared touch
	// listener only handles and consumes events while this is true.
	private boolean scrollViewTouch = false;
	private ImageView send_notice_voice;
	// Lets ACTION_MOVE move the swipe-cancel baseline once per press. ACTION_UP sets it back.
	private boolean view_size = true;
	private RelativeLayout voice_layout;
	private RelativeLayout dialog_m;
	private ImageView dialog_imageView;
	private Chronometer dialog_chronometer;
	// File of the current recording. The empty string means there is no voice clip, and submit,
	// preview and delete all read it.
	private String voice_path = "";
	private ImageView enclosure_del;
	// During a recording this holds the start time in milliseconds. On release it is replaced by
	// whole seconds, which is the voice length sent on submit.
	private long time = 0;
	private AnimationDrawable animationDrawable;
	private File file;
	private ExtAudioRecorder recorder;//录音
	private AudioManager audio;//音频控制


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without login data, programClear runs and no views are bound or listened to.
		if(Control.getSingleton().lnet.data_LoginRenlelin == null)
        {
			Control.getSingleton().programClear(SendNoticeActivity.this);
        }else{
        	Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp(
    				"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") +"*******SendNoticeActivity.onCreate=====");
        	// Registers the screen in the global context list; onDestroy removes it.
        	OverallSituation.contextList.add(this);
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	setContentView(R.layout.send_notice);
        	CommonUtil.getInstance().setColor(SendNoticeActivity.this,getResources().getColor(R.color.work));
        	OverallSituation.albumPosition = true;
        	myClickListener = new MyClickListener();
        	main_header = (RelativeLayout) findViewById(R.id.main_header);
        	main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        	main_header_back.setVisibility(View.VISIBLE);
        	main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        	main_header_name.setText("发" + getResources().getString(R.string.notice));
        	//获得绑定的班级数据
        	category = (Category) getIntent().getSerializableExtra("group_user");
        	main_header_back.setOnClickListener(myClickListener);
        	// Set before initView because the listeners created there show toasts through this
        	// static reference.
        	sendNoticeActivity = this;
        	initView();
        	initVoice();
        	scrollView = (ScrollView) findViewById(R.id.notice_scroll);
        	scrollView.smoothScrollTo(0, 20);
        	scrollView.setOnTouchListener(touchListener);
        }
		// Set in both branches. The volume-key cases in onKeyDown use it.
		audio = (AudioManager) this.getSystemService(AUDIO_SERVICE); //音频控制对象
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 录音设置
	 */
	private void initVoice() {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp(
				"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") +"*******SendNoticeActivity.initVoice=====");
		// Starts and at once stops a recording into a fixed scratch path, then deletes that file.
		// No audio from this step is kept.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/renlelin/music/"+"renlelin"+".wav";
		recorder = ExtAudioRecorder.getInstanse(false);
		recorder.recordChat(path);
		recorder.stopRecord();
		file = new File(path);
		file.delete();
		
		// Views of the overlay shown while recording (microphone animation and elapsed-time
		// chronometer).
		dialog_m = (RelativeLayout) findViewById(R.id.dialog_m);
		dialog_imageView = (ImageView) findViewById(R.id.dialog_imageView);
		dialog_chronometer = (Chronometer) findViewById(R.id.dialog_chronometer);
		voice_layout = (RelativeLayout) findViewById(R.id.voice_layout);
		voice_layout.setOnClickListener(myClickListener);
		notice_content_voice_second = (TextView) findViewById(R.id.notice_content_voice_second);
		notice_content_voice = (ImageView) findViewById(R.id.notice_content_voice);
	}
	/**
	 * 录音结束
	 */
	private void voiceStop() {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp(
				"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") +"*******SendNoticeActivity.voiceStop=====");
		dialog_m.setVisibility(View.GONE);
		dialog_chronometer.stop();
		// The drawable is only an AnimationDrawable once ACTION_DOWN has set microphone_s. The
		// check avoids a cast failure on the layout's first image.
		if (dialog_imageView.getDrawable() instanceof AnimationDrawable) {
			animationDrawable = (AnimationDrawable) dialog_imageView.getDrawable();
			animationDrawable.stop();
		}
		recorder.stopRecord();
	}
	//用户阻止用户录音
	public void stopAudio(){
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp(
				"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") +"*******SendNoticeActivity.stopAudio=====");
		jurisdiction = false;
		time = 0;
		voiceStop();
		send_notice_voice.setImageResource(R.drawable.rec_link);
		file = new File(voice_path);
		file.delete();
		voice_path = "";
		Toast.makeText(SendNoticeActivity.sendNoticeActivity, "录音权限没有开启。", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 *  初始化控件
	 */
	private void initView() {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp(
				"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") +"*******SendNoticeActivity.initView=====");
		send_notice_content = (EditText) findViewById(R.id.send_notice_content);
		//点击输入框时隐藏添加图片面板
		send_notice_content.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				send_notice_imageplay.setVisibility(View.GONE);
				return false;
			}
		});
		//.点击添加图片按钮显示添加图片面板
		send_notice_enclosure = (ImageView) findViewById(R.id.send_notice_enclosure);
		send_notice_radio = (RadioGroup) findViewById(R.id.send_notice_radio);
		send_notice_imageplay = (LinearLayout) findViewById(R.id.send_notice_imageplay);
		//.调用拍照
		send_notice_image = (Button) findViewById(R.id.send_notice_image);
		//.调用图库
		send_notice_photo = (Button) findViewById(R.id.send_notice_photo);
		notice_username = (RelativeLayout) findViewById(R.id.notice_username);
		classroom_box =   (LinearLayout) findViewById(R.id.send_notice_cheak);
		notice_username_text = (TextView) findViewById(R.id.notice_username_text);
		msg_category = (RadioGroup) findViewById(R.id.msg_category);
		notice_submit = (TextView) findViewById(R.id.notice_submit);
		notice_username_change = (TextView) findViewById(R.id.notice_username_change);
		notice_choice_username = (TextView) findViewById(R.id.notice_choice_username);
		enclosure_del = (ImageView) findViewById(R.id.enclosure_del);
		enclosure_del.setOnClickListener(myClickListener);
		voice_del = (ImageView) findViewById(R.id.voice_del);
		voice_del.setOnClickListener(myClickListener);
		send_notice_voice = (ImageView) findViewById(R.id.send_notice_voice);
		send_notice_voice.setOnTouchListener(touchListener);
		send_context_num = (TextView) findViewById(R.id.send_context_num);
		send_notice_enclosure.setOnClickListener(myClickListener);
		send_notice_image.setOnClickListener(myClickListener);
		send_notice_photo.setOnClickListener(myClickListener);
		notice_username_change.setOnClickListener(myClickListener);
		notice_submit.setOnClickListener(myClickListener);
		RadioButton radioButton = null;
		LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		//--------通知作业群组选择-----start-------
		// 动态加载班级作业群组ln=>checkbox
		
		for (int i = 1; i < category.mCategoryItem.size(); i++) {
			final ClsNet.TNConnEventData_SchoolChannelInfo schoolChannelInfo = category.mCategoryItem.get(i);
			int channel_type = (int) schoolChannelInfo.channel_type;
			//是班级群组
			if(channel_type == 1)
			{
				final int checkBox_id =  i;
				final CheckBox checkBox = new CheckBox(this);
				checkBox.setLayoutParams(layoutParam);
				checkBox.setId(checkBox_id);
				checkBox.setText(schoolChannelInfo.schoolname + schoolChannelInfo.classname);
				checkBox.setTextColor(Color.BLACK);
				checkBox.setTextSize(15);
				checkBox.setPadding(8, 8, 8, 8);
				checkBox.setButtonDrawable(R.drawable.check_button);
				checkBox.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						userIds.clear();
						userNames.clear();
						// clearCheck comes before groupId is set. Clearing a checked radio fires
						// its listener with -1, which sets groupId to -1; doing it first lets the
						// assignment below win.
						send_notice_radio.clearCheck();
						
						groupId = checkBox.getId();
						// Marks that checkboxes are in use, so the next radio check unchecks them
						// all and empties classIds.
						chack = true;
						// Toggles by membership in classIds, not by the checkbox state. After an
						// uncheck, groupId still holds this box's id; the loop at submit time
						// resolves it to the last box still checked. Example: check id 2, then id
						// 5, then uncheck 5: classIds has one entry, groupId is 5, and submit
						// resolves it to 2.
						if (classIds.contains(schoolChannelInfo.classid + "")) {
							classIds.remove(schoolChannelInfo.classid + "");
							if (classIds.size() < 2) {
								notice_username.setVisibility(View.VISIBLE);
							}
							if (classIds.size() == 0) {
								groupId = -1;
							}
						} else {
							classIds.add(schoolChannelInfo.classid + "");
							// The member picker is hidden with two or more classes and shown again
							// below two, because member picking uses a single channel.
							if (classIds.size() > 1) {
								notice_username.setVisibility(View.GONE);
							}
						}
					}
				});// end onClick(View arg0)
				checkBoxs.add(checkBox);
				classroom_box.addView(checkBox);// 将checkbox 加入classroom_box 中
			}
			else
			{
				final int ln_id =  i;
				radioButton = new RadioButton(this);
				radioButton.setLayoutParams(layoutParam);
				radioButton.setId(ln_id);
				radioButton.setText(schoolChannelInfo.schoolname + schoolChannelInfo.classname);
				radioButton.setTextColor(Color.BLACK);
				radioButton.setTextSize(15);
				radioButton.setPadding(8, 8, 8, 8);
				radioButton.setButtonDrawable(R.drawable.radio_button);
				send_notice_radio.addView(radioButton);
			}
		}
		//-------通知作业群组选择-----end--------
		send_notice_radio
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// Any radio change drops the picked members and resets their summary.
			// setChecked(false) does not fire the checkboxes' click listeners, so classIds must be
			// cleared here by hand.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				userIds.clear();
				userNames.clear();
				notice_username_text.setText(R.string.send_notice2);
				notice_choice_username.setVisibility(View.GONE);
				notice_choice_username.setText("");
				groupId = checkedId;
				if (chack && checkedId != -1) {
					for (CheckBox box : checkBoxs) {
						box.setChecked(false);
					}
					classIds.clear();
					chack = false;
					notice_username.setVisibility(View.VISIBLE);
				}
			}
		});
		
		//--------通知作业内容类型选择-----start-------
		msg_category
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.send_notice:
						informtype = 2;
					break;
				case R.id.send_homework:
						informtype = 1;
					break;
				}
			}
		});
		//--------通知作业内容类型选择-----end--------
		send_notice_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counts the whole text on each change. From 200 characters on, it shows a warning
				// toast and the counter reads e.g. "200/200". Input is not blocked.
				int num = send_notice_content.getText().toString().length();
				if(num>199){
					Toast.makeText(sendNoticeActivity, "字数超过输入限制。", Toast.LENGTH_SHORT).show();
				}
				send_context_num.setText(num+"/200");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	// Shared by the scroll view and the record button. Any touch not on the record button hides
	// the image panel.
	private OnTouchListener touchListener = new OnTouchListener() {
		// Baseline y for the swipe-up cancel.
		private float y = 0;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(v.getId()==R.id.send_notice_voice){
				scrollViewTouch = true;
			}else{
				send_notice_imageplay.setVisibility(View.GONE);
			}
			if(scrollViewTouch){
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Without mounted external storage, a press does nothing.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断是否存在sd卡
						// Each press gets a new timestamped file name.
						voice_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/renlelin/music/"+BitmapUtil.getInstance().getPhotoFileName(".wav");
						recorder = ExtAudioRecorder.getInstanse(false);
						recorder.recordChat(voice_path);
						//录音权限
						byte[] buffer = new byte[1024];
						int r = recorder.audioRecorder.read(buffer, 0, buffer.length);  
		                if (r<1) {  
		                	//当无录音权限,记录
		                	stopAudio();
		                	break;
		                }else{
		                	// Records the baseline and the start time, then shows the overlay with
		                	// the chronometer counting from now.
		                	y = event.getY();
		                	jurisdiction = true;
		                	time = System.currentTimeMillis();
							dialog_m.setVisibility(View.VISIBLE);
							dialog_chronometer.setBase(SystemClock.elapsedRealtime());
							dialog_chronometer.start();
							dialog_imageView.setImageResource(R.drawable.microphone_s);
							animationDrawable = (AnimationDrawable) dialog_imageView.getDrawable();
							animationDrawable.start();
							send_notice_voice.setImageResource(R.drawable.rec_active);
		                }
					}
					break;
				case MotionEvent.ACTION_UP:
					scrollViewTouch = false;
					view_size = true;
					// jurisdiction is false after stopAudio or a swipe-cancel, and then release
					// does nothing.
					if(jurisdiction){
						// Long division truncates before Math.round. 1900 ms gives 1 and 999 ms
						// gives 0.
						time = Math.round((System.currentTimeMillis()-time)/1000);
						voiceStop();
						send_notice_voice.setImageResource(R.drawable.rec_boico);
						// Clips under one second are deleted and voice_path is cleared.
						if(time<1){
							send_notice_voice.setImageResource(R.drawable.rec_link);
							Toast.makeText(sendNoticeActivity, "语音长度少于1秒，请重新录音。", Toast.LENGTH_SHORT).show();
							file = new File(voice_path);
							file.delete();
							voice_path = "";
							time = 0;
						}else{
							// A kept clip replaces the record button with the playback row, so
							// only one clip exists. voice_del brings the button back.
							voice_layout.setVisibility(View.VISIBLE);
							send_notice_voice.setVisibility(View.GONE);
							notice_content_voice_second.setText(time+"\"");
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// y is relative to the touched view. The first time a press goes below 400,
					// the baseline moves there. Example: press at 50, drag to 450 (baseline 450),
					// back to 340: 110 > 100, so the clip is cancelled.
					if(view_size && event.getY()>400){
						view_size = false;
						y = event.getY();
					}
					// Moving more than 100 px above the baseline cancels the recording and deletes
					// its file.
					if(y-event.getY()>100){
						jurisdiction = false;
						voiceStop();
						time = 0;
						send_notice_voice.setImageResource(R.drawable.rec_link);
						file = new File(voice_path);
						file.delete();
						voice_path = "";
					}
					break;
				}
			}
			// Returning true while recording keeps MOVE and UP coming to this listener.
			return scrollViewTouch;
		}
	};
	// True while the current press holds a valid recording. It is read on release and cleared by
	// the two cancel paths.
	private boolean jurisdiction = true;
	
	private boolean chack = false;
	public TextView send_context_num;
	String content;
	// Stops preview playback. The icon is cast to AnimationDrawable only while playing, because
	// only then has it been set to the animated one. reset readies the player for the next
	// setDataSource.
	private void voice_stop() {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp(
				"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") +"*******SendNoticeActivity.voice_stop=====");
		if (voice_paly) {
			animationDrawable = (AnimationDrawable) notice_content_voice.getDrawable();
			animationDrawable.stop();
		}
		voice_paly = false;
		notice_content_voice.setImageResource(R.drawable.rec_boico);
		mMediaPlayer.stop();
	        mMediaPlayer.reset();
	}
	
	
	private boolean voice_paly = false;
	
	// Called from outside on a successful send. It sleeps 500 ms on the calling thread, then sets
	// the issued badge on msgViews index 1 of friendActivity, so that activity must exist with at
	// least two views.
	public void sendSuccess()
	{
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp(
				"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") +"*******SendNoticeActivity.sendSuccess=====");
		try {
			Toast.makeText(SendNoticeActivity.sendNoticeActivity, "发送成功!",  Toast.LENGTH_SHORT).show();
			Control.getSingleton().schoolInform_list.clear(); 
			Thread.sleep(500);
			ImageView imageView = OverallSituation.friendActivity.msgViews.get(1);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.has_been_issued);
			finish();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	// Thumbnail shown on the attachment button.
	private Bitmap bitMap = null;
	// Larger copy. Once written to disk it is recycled on back, on submit and when the image panel
	// reopens.
	private Bitmap bitMaxMap = null;
	// Uses the image path stored in Bimp.selectBitmap, without the free-space check done by
	// imageBitmap and captureImage.
	public void returnBitmap() {
		noticeBitmap(Bimp.selectBitmap.imagePath);
	}
	public void imageBitmap(String path) {
		// Images are accepted only when the available-size value, divided by 1024 twice, is above
		// 100.
		if(CommonUtil.getInstance().getSystemAvailableSize()/1024/1024>100){
			noticeBitmap(path);
		}else{
			Toast.makeText(SendNoticeActivity.sendNoticeActivity, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
		}
	}
	
	// path is the thumbnail file and paths is the larger file, or the same file when no scaling
	// was needed. Submit sends them as "paths*path".
	private String path = "";
	private String paths = "";
	private void noticeBitmap(String notString){
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp(
				"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") +"*******SendNoticeActivity.noticeBitmap=====lujing===" + notString);
		send_notice_imageplay.setVisibility(View.GONE);
		// inJustDecodeBounds reads only the dimensions, so a file that cannot be decoded leaves 0
		// and the method returns with nothing changed.
		BitmapFactory.Options opts=new BitmapFactory.Options();
		opts.inJustDecodeBounds=true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(notString, opts);
      //获取图片的基本信息
        if (opts.outHeight == 0 || opts.outWidth == 0) {
			return;
		}
        enclosure_del.setVisibility(View.VISIBLE);
        height = opts.outHeight;
        width = opts.outWidth;
        // Both sides are divided by size. Example: 4000x3000 with size 4 asks for 1000x750.
        size = BitmapUtil.getInstance().getAbbreviationsSize(height, width);
        // A non-zero angle rotates the decoded image before it is saved or shown.
        int angle = BitmapUtil.getInstance().rotate(notString);
        if (angle == 0) {
			bitMap = BitmapUtil.getInstance().convertToBitmap(notString,width/size,height/size);
		}else{
			bitMap = BitmapUtil.getInstance().rotaingImageView(angle, BitmapUtil.getInstance().convertToBitmap(notString,width/size,height/size));
		}
        // The thumbnail file name gets a "min" prefix to keep it apart from the larger copy.
        path = OverallSituation.PhotoPATH + "min" + BitmapUtil.getInstance().getPhotoFileName(".png");
        BitmapUtil.getInstance().fileImage(bitMap, path,0);
        send_notice_enclosure.setImageBitmap(bitMap);
        // A size of 1 means the thumbnail is already at full size, so paths reuses it and no
        // second file is written.
        if(size==1){
        	paths = path;
        }else{
        	//-----高清图片保存，生成原图-------
        	size = BitmapUtil.getInstance().getImageMinSize(height, width);
        	if (angle == 0) {
        		bitMaxMap = BitmapUtil.getInstance().convertToBitmap(notString,width/size,height/size);
			}else{
				bitMaxMap = BitmapUtil.getInstance().rotaingImageView(angle, BitmapUtil.getInstance().convertToBitmap(notString,width/size,height/size));
			}
        	paths = OverallSituation.PhotoPATH + BitmapUtil.getInstance().getPhotoFileName(".png");
        	BitmapUtil.getInstance().fileImage(bitMaxMap,paths,0);
        	//-----end高清图片保存--
        }
	}
	// Same storage check as imageBitmap, for a photo path passed in.
	public void captureImage(String imagePath) {
		if(CommonUtil.getInstance().getSystemAvailableSize()/1024/1024>100){
			noticeBitmap(imagePath);
		}else{
			Toast.makeText(SendNoticeActivity.sendNoticeActivity, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
		}
	}
	
	// Only request 5, the member picker, is handled here.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp(
				"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") +"*******SendNoticeActivity.onActivityResult=====" + requestCode);
		switch (requestCode) {
		
		case 5:// 群组成员选择界面
			// The lists are replaced only when the extra is present; otherwise earlier picks stay.
			if (data.getSerializableExtra("groupUserId") != null) {
				userIds = (ArrayList<Long>) data.getSerializableExtra("groupUserId");
				userNames = (ArrayList<String>) data.getSerializableExtra("groupUserName");
			}
			if (userNames == null || userNames.size() <= 0) {
				notice_username_text.setText(R.string.send_notice2);
				notice_choice_username.setVisibility(View.GONE);
				notice_choice_username.setText("");
			} else {
				// Example: names ["A","B"] give "共2人" and "A,B,", with a trailing comma.
				StringBuffer stringBuffer = new StringBuffer();
				for (int i = 0; i < userNames.size(); i++) {
					stringBuffer.append(userNames.get(i) + ",");
				}
				notice_username_text.setText("共" + userNames.size() + "人");
				notice_choice_username.setVisibility(View.VISIBLE);
				notice_choice_username.setText(stringBuffer.toString());
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	// Dimensions of the last decoded image. size is reused for both divisors.
	private int height;
	private int width;
	private int size = 1;
	
	// Back first closes an open image panel and consumes the key. Volume keys change the music
	// stream with UI and sound and are consumed (ret stays true).
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				if (send_notice_imageplay.getVisibility()==View.VISIBLE) {
					send_notice_imageplay.setVisibility(View.GONE);
				}else{
					ret = super.onKeyDown(keyCode, event);
				}
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:  //音量增大
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,  
				AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		break;  
		
		case KeyEvent.KEYCODE_VOLUME_DOWN:  //音量减小
	        	 
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,  
				AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	// One click dispatcher for every view wired up with myClickListener.
	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp(
					"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") +"*******SendNoticeActivity.MyClickListener=====" + v.getId());
			switch (v.getId()) {
			 case R.id.voice_layout:
				 // Toggles preview of voice_path. Errors from loading or playing are only printed.
				 if (voice_paly) {
					 voice_stop();
				  }else {
					  voice_paly = true;
					  notice_content_voice.setImageResource(R.drawable.boico_rec_bnt);
					  animationDrawable = (AnimationDrawable) notice_content_voice.getDrawable();
					  animationDrawable.start();
					  try{
					    	mMediaPlayer.reset();
					        mMediaPlayer.setDataSource(voice_path); 
					        mMediaPlayer.prepare();
					        mMediaPlayer.start();
					    } catch (Exception e) { 
					        e.printStackTrace(); 
					    } 
				  }
				  // Set again on every click. When playback ends it calls voice_stop, which
				  // restores the icon and resets the player.
				  mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					    public void onCompletion(MediaPlayer mp) {
					    	voice_stop();
					    }
					});
				  break;
			case R.id.main_header_back:
				if (bitMaxMap != null && !bitMaxMap.isRecycled()) {
					bitMaxMap.recycle();
					bitMaxMap = null;
				}
				finish();
				break;
			case R.id.notice_submit:
			{
				// Only the saved file path is needed from here on, so the larger bitmap is freed
				// first.
				if (!(bitMaxMap == null) && !bitMaxMap.isRecycled()) {
					bitMaxMap.recycle();
					bitMaxMap = null;
				}
				long[] send_to_members = null;
				int member_num = 0;
				// Without picked members, members stays null and be_except stays true. With picks,
				// only those ids are sent and be_except is false.
				boolean be_except = true;
				//是否发送给所有成员，true - 排除members 的所有其他成员，false - 只发送members的成员
				String fileParh = "";
				content = send_notice_content.getText().toString();
				
				if (!paths.equals("")) {
					fileParh = paths + "*" + path;
				}
				if (userIds.size() > 0) {
					send_to_members = new long[userIds.size()];
					for (int i = 0; i < userIds.size(); i++) {
						send_to_members[i] = userIds.get(i);
					}
					be_except = false;
					member_num = send_to_members.length;
				}
				// Checks run in order: a channel, then a message type, then at least one of text,
				// image or voice.
				if (groupId == -1 && classIds.size() == 0) {
					Toast.makeText(SendNoticeActivity.this, "请先选择要发送的群。",  Toast.LENGTH_SHORT).show();
					break;
				} else if (informtype == 0) {
					Toast.makeText(SendNoticeActivity.this, "请先选择要发送的消息类型。",  Toast.LENGTH_SHORT).show();
					break;
				} else if (content.equals("") && fileParh.equals("") && voice_path.equals("")) {
					Toast.makeText(SendNoticeActivity.this, "请先填写内容或附件。",  Toast.LENGTH_SHORT).show();
					break;
				} else 
				{
					if(Control.getSingleton().isNetworkAvailable(sendNoticeActivity))
					{
						// Disabled so the same content cannot be sent twice. sendSuccess later
						// finishes the screen.
						notice_submit.setEnabled(false);
						// groupId is the index of the last still checked checkbox or the checked radio
						// button, never -1 here because of the check above.
						for (CheckBox mCheckBox : checkBoxs) {
							if (mCheckBox.isChecked()) {
								groupId = mCheckBox.getId();
							}
						}
						schoolChannelInfo = category.mCategoryItem.get(groupId);
						//发送给班级群
						if (classIds.size() > 1) {
							StringBuffer stringBuffer = new StringBuffer();
							for (int i = 0; i < classIds.size(); i++) {
								stringBuffer.append(classIds.get(i) + ",");
							}
							
							Control.getSingleton().lnet
									.NConnSendSchoolInformToClasses(Control
											.getSingleton().m_handle, informtype,
											schoolChannelInfo.schoolid,
											schoolChannelInfo.grade,
											stringBuffer.toString(), content,
											fileParh,voice_path,(int)time,  null); 
						} else {
							// 消息类型 informtype: 1-作业 2-通知
							int channel_type =  (int)(schoolChannelInfo.channel_type);
							
							// For a single channel, type 1 sends grade and the one class id, types
							// 2 and 5 send zeros for both, and types 3 and 4 send the grade with
							// class 0. Other types send nothing, but the toast below still shows.
							switch(channel_type)
							{
								case 1:
									Control.getSingleton().lnet.NConnSendSchoolInform(
													Control.getSingleton().m_handle,informtype,//(int)消息类型  1-作业 2-通知
													channel_type,//int messageCategory
													schoolChannelInfo.schoolid,
													schoolChannelInfo.grade,Integer.parseInt(classIds.get(0)),
													content, fileParh,voice_path,(int)time,  //message_content,message_content_voice,
													send_to_members, member_num,//long[] toMembers,int memberCount,							
													be_except,null);
									break;
								case 2 :
								case 5:
									Control.getSingleton().lnet.NConnSendSchoolInform(
											Control.getSingleton().m_handle,informtype,//(int)消息类型  1-作业 2-通知
											channel_type,//int messageCategory
											schoolChannelInfo.schoolid,
											0,0,
											content, fileParh,voice_path,(int)time,  //message_content,message_content_voice,
											send_to_members, member_num,//long[] toMembers,int memberCount,							
											be_except,null);
									break;
								case 3 :
								case 4 :
									Control.getSingleton().lnet.NConnSendSchoolInform(
											Control.getSingleton().m_handle,informtype,//(int)消息类型  1-作业 2-通知
											channel_type,//int messageCategory
											schoolChannelInfo.schoolid,
											schoolChannelInfo.grade,0,
											content, fileParh,voice_path,(int)time,  //message_content,message_content_voice,
											send_to_members, member_num,//long[] toMembers,int memberCount,							
											be_except,null);
									break;
							}
						}
						Toast.makeText(sendNoticeActivity, "正在发送，请稍后。。。", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(sendNoticeActivity, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
			case R.id.send_notice_image:
				Intent send_notice_image = new Intent(sendNoticeActivity, CameraActivity.class);
				// Opens the camera screen with type 2.
				send_notice_image.putExtra("type", 2);
				startActivity(send_notice_image);
				break;
			case R.id.send_notice_photo:
				// Opens the photo selector with request code 110.
				CommonUtils.launchActivityForResult(sendNoticeActivity, PhotoSelectorActivity.class, 110, 2);
				break;
			// Needs a selected channel. It resolves groupId the same way submit does and passes
			// the channel and the current picks to the member picker, whose result arrives as
			// request 5.
			case R.id.notice_username_change:// 选择群的学生
				if (groupId == -1) {
					Toast.makeText(SendNoticeActivity.this, "请先选择要发送的群。",  Toast.LENGTH_SHORT).show();
				}else{
					for (CheckBox mCheckBox : checkBoxs) {
						if (mCheckBox.isChecked()) {
							groupId = mCheckBox.getId();
						}
					}
					schoolChannelInfo = category.mCategoryItem.get(groupId);
					Intent intent = new Intent(SendNoticeActivity.this,
							GroupMembersActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("group_user",schoolChannelInfo);
					bundle.putSerializable("groupUserId", userIds);
					bundle.putSerializable("groupUserName", userNames);
					bundle.putInt("sign", 1);
					intent.putExtras(bundle);
					startActivityForResult(intent, 5);
				}
				break;
			case R.id.send_notice_enclosure:
				send_notice_imageplay.setVisibility(View.VISIBLE);
				// Reopening the panel frees the previous larger bitmap; its file stays on disk.
				if (!(bitMaxMap == null) && !bitMaxMap.isRecycled()) {
					bitMaxMap.recycle();
					bitMaxMap = null;
				}
				break;
			// Deletes both image files and resets both paths, so submit no longer attaches an
			// image.
			case R.id.enclosure_del:
				enclosure_del.setVisibility(View.GONE);
				send_notice_enclosure.setImageResource(R.drawable.add_link);
				file = new File(paths);
				file.delete();
				file = new File(path);
				file.delete();
				paths = "";
				path = "";
				break;
			// Deletes the clip, restores the record button, zeroes the length and stops any
			// preview.
			case R.id.voice_del:
				file = new File(voice_path);
				file.delete();
				send_notice_voice.setImageResource(R.drawable.rec_link);
				voice_layout.setVisibility(View.GONE);
				send_notice_voice.setVisibility(View.VISIBLE);
				voice_path = "";
				time = 0;
				voice_stop();
				break;
			}
		}
	}
	// Set in onCreate and cleared in onDestroy. Callers and toasts use it between those two
	// points.
	public static SendNoticeActivity sendNoticeActivity;
	
	@Override
	protected void onDestroy() {
		// Undoes the registration from onCreate and clears the static reference before asking
		// Control to clean up.
		OverallSituation.contextList.remove(this);
		sendNoticeActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}

}
