/*
 * Runs a screen for composing a school notice. The user picks target groups from two lists, a
 * class list and a teacher/school list, both built from the Category passed in the launching
 * intent. The user can also type text, attach one photo (saved as a thumbnail plus an optional
 * larger copy) and hold a button to record one voice clip. The submit handler checks these inputs
 * and passes them to one of the `lnet` send calls. The touch listener, click listener and public
 * entry points share state: the selection flags inside the ChannelBean lists, `voice_path`/`time`
 * for the recording, and `path`/`paths` for the image files. The static `sendNoticeActivity_2` is
 * assigned in onCreate and cleared in onDestroy.
 */
package com.dalrilio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.renlelin.animation.MyListView;
import com.renlelin.bean.Category;
import com.renlelin.bean.ChannelBean;
import com.renlelin.control.Control;
import com.renlelin.gif.JumpingBeans;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.ExtAudioRecorder;
import com.renlelin.util.OverallSituation;
import com.dalrilio.photo.util.Bimp;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发校内通知
 */
public class SendNoticeActivity_2 extends AppCompatActivity {
    private RelativeLayout main_header;// 头部布局
    private ImageView main_header_back;
    private TextView main_header_name;
    /**
     * Static handle to the live instance; set in onCreate and nulled in onDestroy. Toasts, layout
     * inflation and finish() in this class go through it.
     */
    public static SendNoticeActivity_2 sendNoticeActivity_2;
    private ImageView notice_content_voice;// 语音
    private TextView notice_content_voice_second;// 秒数
    private AnimationDrawable animationDrawable;
    private ImageView send_notice_enclosure;// 附件
    private Button send_notice_image;// 拍摄
    private Button send_notice_photo;// 相册
    public TextView notice_submit;// 发送
    private Category category = null;
    private ArrayList<Long> userIds = new ArrayList<Long>();
    private ArrayList<String> userNames = new ArrayList<String>();
    private TextView txt_test;
    private JumpingBeans jumpingBeans;
    /**
     * Passed as the notice type to both send calls. The submit handler rejects the value 0, and
     * nothing shown here changes it from 2.
     */
    private int informtype = 2;// 发送类型
    private ExtAudioRecorder recorder;
    private File file;
    private EditText send_notice_content;
    private String content;
    private ImageView enclosure_del;// 取消图片附件
    private ImageView voice_del;// 取消音频附件
    private ImageView send_notice_voice;// 音频
    private RelativeLayout dialog_m;//录音dialog
    private ImageView dialog_imageView;
    private Chronometer dialog_chronometer;//计时
    private AudioManager audio;
    private ScrollView scrollView;
    /**
     * True while a press that began on the record button is in progress. It is also the touch
     * listener's return value, so the record gesture is consumed while other touches fall through
     * to the scroll view.
     */
    private boolean scrollViewTouch = false;
    /**
     * Lets the move handler re-anchor `y` only once per gesture; it is reset to true on ACTION_UP.
     */
    private boolean view_size = true;
    /**
     * File of the current recording. An empty string means no clip, and submit checks this when
     * deciding whether there is any content.
     */
    private String voice_path = "";
    /**
     * Holds the recording start time in milliseconds while recording, then the clip length in
     * whole seconds after release. It is sent as the voice duration.
     */
    private long time = 0;
    private RelativeLayout voice_layout;// 音频布局
    /**
     * True while the recorded clip is playing; it decides whether a tap on the voice layout starts
     * or stops playback.
     */
    private boolean voice_paly = false;
    private MyClickListener myClickListener;
    /**
     * Decoded thumbnail shown on the attachment button.
     */
    private Bitmap bitMap = null;
    /**
     * Larger decoded copy, built only when the thumbnail was downscaled. It is recycled before
     * leaving, sending or opening the preview.
     */
    private Bitmap bitMaxMap = null;
    /**
     * `size` is the integer downscale divisor applied to both image dimensions; 1 means the
     * thumbnail is full size.
     */
    private int height, width,size = 1;
    /**
     * `path` is the saved thumbnail file and `paths` the larger file; they are equal when no
     * downscale happened. An empty `paths` means no image is attached.
     */
    private String path = "",paths = "";
    private LinearLayout send_notice_imageplay;
    private MyListView lv_teacher,lv_class;
    private List<ChannelBean> teacherList = null,classList = null;

    /**
     * True only while a recording was started successfully and not cancelled. ACTION_UP ignores
     * the release when it is false.
     */
    private boolean jurisdiction = true;
    /**
     * Reference Y (in the touched view's coordinates) from which an upward drag is measured to
     * cancel recording.
     */
    private float y = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Without login data the screen is not built at all, and the program is cleared instead;
        // only the AudioManager lookup below still runs.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(SendNoticeActivity_2.this);
        } else {
            Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******SendNoticeActivity.onCreate=====");
            // Registers this activity in the global context list; onDestroy removes it again.
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.send_notice_2);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
            OverallSituation.albumPosition = true;
            myClickListener = new MyClickListener();
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText(getResources().getString(R.string.notice));
            // Must be read before initView, because initData iterates `category.mCategoryItem` and
            // would fail if the extra were missing.
            category = (Category) getIntent().getSerializableExtra("group_user");
            main_header_back.setOnClickListener(myClickListener);
            // Assigned before initView because adapters and listeners created there use the static
            // handle.
            sendNoticeActivity_2 = this;
            initView();
            initVoice();
            scrollView = (ScrollView) findViewById(R.id.notice_scroll);
            scrollView.smoothScrollTo(0, 20);
            // Uses the same listener as the record button; for any view other than the record
            // button it only hides the image preview.
            scrollView.setOnTouchListener(touchListener);
        }
        audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		super.onCreate(savedInstanceState);
	}
	/**
	 * One player is reused for every playback; it is reset before each new data source and after
	 * each stop.
	 */
	MediaPlayer mMediaPlayer = new MediaPlayer();

    /**
     * 初始化录音方法
     */
    private void initVoice() {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******SendNoticeActivity.initVoice=====");
        // Fixed scratch path, separate from the per-recording names generated on touch.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/renlelin/music/" + "renlelin" + ".wav";// 录音地址
        recorder = ExtAudioRecorder.getInstanse(false);
        // Starts and immediately stops a recording to the scratch file, then deletes that file, so
        // nothing from this step remains on storage.
        recorder.recordChat(path);
        recorder.stopRecord();
        file = new File(path);
        file.delete();// 删除录音文件
        dialog_m = (RelativeLayout) findViewById(R.id.dialog_m);
        dialog_imageView = (ImageView) findViewById(R.id.dialog_imageView);
        dialog_chronometer = (Chronometer)findViewById(R.id.dialog_chronometer);
        voice_layout = (RelativeLayout) findViewById(R.id.voice_layout);
        voice_layout.setOnClickListener(myClickListener);
        notice_content_voice_second = (TextView) findViewById(R.id.notice_content_voice_second);
        notice_content_voice = (ImageView) findViewById(R.id.notice_content_voice);
    }
    /**
     * Ends a recording and hides its dialog. It deletes no file and does not reset `time`; callers
     * do that depending on whether the clip is kept.
     */
    private void voiceStop(){
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******SendNoticeActivity.voiceStop=====");
        dialog_m.setVisibility(View.GONE);
        dialog_chronometer.stop();
        // Guarded because the dialog image may not hold an animation yet if recording never
        // reached its start.
        if (dialog_imageView.getDrawable() instanceof AnimationDrawable) {
            animationDrawable = (AnimationDrawable) dialog_imageView.getDrawable();
            animationDrawable.stop();
        }
        recorder.stopRecord();
    }
    /**
     * Called when the first read from the recorder yields nothing. Clearing `jurisdiction` makes
     * the following ACTION_UP skip the keep/discard logic, and the partial file is deleted here.
     */
    public void stopAudio(){
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******SendNoticeActivity.stopAudio=====");
        jurisdiction = false;
        time = 0;
        voiceStop();
        send_notice_voice.setImageResource(R.drawable.rec_link);
        file = new File(voice_path);
        file.delete();
        voice_path = "";
        Toast.makeText(sendNoticeActivity_2, "录音权限没有开启。", Toast.LENGTH_SHORT).show();
    }
	private void initView() {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,  CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")  + "*******SendNoticeActivity.initView=====");

        send_notice_content = (EditText) findViewById(R.id.send_notice_content);
        // Any touch on the text box hides the image preview. Returning false lets the EditText
        // still handle focus and cursor placement.
        send_notice_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                send_notice_imageplay.setVisibility(View.GONE);
                return false;
            }
        });

        lv_teacher = (MyListView) findViewById(R.id.lv_teacher);
        lv_class = (MyListView) findViewById(R.id.lv_class);
        send_notice_enclosure = (ImageView) findViewById(R.id.send_notice_enclosure);
        send_notice_imageplay = (LinearLayout) findViewById(R.id.send_notice_imageplay);
        send_notice_image = (Button) findViewById(R.id.send_notice_image);
        send_notice_photo = (Button) findViewById(R.id.send_notice_photo);
        notice_submit = (TextView) findViewById(R.id.notice_submit);
        txt_test = (TextView) findViewById(R.id.txt_test);
        // Animated dots on the hint text; stopped the first time the editor gains focus and, if
        // still visible, in onDestroy.
        jumpingBeans = JumpingBeans.with(txt_test).appendJumpingDots().build();
        enclosure_del = (ImageView) findViewById(R.id.enclosure_del);
        enclosure_del.setOnClickListener(myClickListener);
        voice_del = (ImageView) findViewById(R.id.voice_del);
        voice_del.setOnClickListener(myClickListener);
        send_notice_voice = (ImageView) findViewById(R.id.send_notice_voice);
        send_notice_voice.setOnTouchListener(touchListener);
        send_notice_enclosure.setOnClickListener(myClickListener);
        send_notice_image.setOnClickListener(myClickListener);
        send_notice_photo.setOnClickListener(myClickListener);
        notice_submit.setOnClickListener(myClickListener);

        // Must run before the adapters are built. Each adapter stores a reference to the same list
        // object, so selection flags changed in saveState are seen by both the adapters and the
        // submit logic.
        initData();
        teacherAdapter = new MyAdapter();
        teacherAdapter.setAdapterData(teacherList);
        lv_teacher.setAdapter(teacherAdapter);
        classAdapter = new MyAdapter();
        classAdapter.setAdapterData(classList);
        lv_class.setAdapter(classAdapter);

        send_notice_content.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only shows a toast; the text itself is not shortened here.
                if (send_notice_content.getText().toString().length() > 199) {
                    Toast.makeText(sendNoticeActivity_2, "字数超过输入限制。", Toast.LENGTH_SHORT).show();
                }
                // The range from `start` to the cursor is the text just inserted. For example,
                // typing "a" at offset 5 puts the cursor at 6, giving substring(5,6) = "a".
                int index = send_notice_content.getSelectionStart();
                String indexString = send_notice_content.getText().toString().substring(start, index);
                if (!indexString.equals("")) {
                    // If any inserted character fails both checks, the whole inserted range is
                    // removed. That deletion fires this callback again with the cursor at `start`,
                    // so the substring is empty and nothing further happens.
                    if (!lengthChar(indexString)) {
                        Toast.makeText(sendNoticeActivity_2, "禁止输入非法表情!", Toast.LENGTH_SHORT).show();
                        Editable edit = send_notice_content.getText();
                        edit.delete(start, index);
                    }
                }
            };

            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            public void afterTextChanged(Editable arg0) {
            }
        });

        send_notice_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    jumpingBeans.stopJumping();
                    txt_test.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns false at the first character that passes neither the ASCII check nor the Chinese
     * check; an empty string yields true.
     */
    private boolean lengthChar(String content) {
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

    /**
     * 初始化老师，班级
     */
    private void initData(){
        teacherList = new ArrayList<ChannelBean>();
        classList = new ArrayList<ChannelBean>();

        ClsNet.TNConnEventData_SchoolChannelInfo channelInfo = null;
        // Starts at index 1, so the first category item never becomes a list entry. Items with
        // channel_type 1 become class entries, and every other type becomes a teacher/school
        // entry.
        for (int i = 1;i < category.mCategoryItem.size();i++){
            channelInfo = category.mCategoryItem.get(i);
            if(channelInfo.channel_type == 1){
                classList.add(initBean(channelInfo));
            }else{
                teacherList.add(initBean(channelInfo));
            }
        }
    }

    private ChannelBean  initBean(ClsNet.TNConnEventData_SchoolChannelInfo channelInfo){
        ChannelBean channelBean = new ChannelBean();
        // The display name is the school name directly followed by the class name. Each entry
        // starts unselected.
        channelBean.setShowName(channelInfo.schoolname + channelInfo.classname);
        channelBean.setSelect(false);
        channelBean.setSchoolid(channelInfo.schoolid);
        channelBean.setGrade(channelInfo.grade);
        channelBean.setClassid(channelInfo.classid);
        channelBean.setChannel_type(channelInfo.channel_type);
        return channelBean;
    }

    /**
     * True as soon as one entry in the list is selected.
     */
    private boolean isSelected(List<ChannelBean> list){
        for (ChannelBean channelBean:list){
            if (channelBean.isSelect()){
                return true;
            }
        }

        return false;
    }

    /**
     * Number of selected entries; submit uses it to decide whether to send to classes.
     */
    private int selectedCount(List<ChannelBean> list){
        int count = 0;
        for (ChannelBean channelBean:list){
            if (channelBean.isSelect()){
                count++;
            }
        }

        return count;
    }

    /**
     * View holder cached on each row through setTag, so recycled rows skip findViewById.
     */
    class Holder{
        private TextView txt_group_name;
        private ImageView iv_group;
        public Holder(View v){
            txt_group_name = (TextView) v.findViewById(R.id.txt_group_name);
            iv_group = (ImageView) v.findViewById(R.id.rbtn_group);
        }
    }

    /**
     * Renders one list of ChannelBean rows. Type-1 (class) rows get a checkbox-style icon, and
     * other rows get a radio-style icon.
     */
    class MyAdapter extends BaseAdapter{
        private List<ChannelBean> groupList;

        public void setAdapterData(List<ChannelBean> list){
            groupList = list;
        }

        @Override
        public int getCount() {
            // `setAdapterData` must be called before the adapter is attached, or `groupList` is
            // null here.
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
            ChannelBean channelBean = groupList.get(position);
            Holder holder;
            if (convertView == null){
                convertView = LayoutInflater.from(sendNoticeActivity_2).inflate(R.layout.send_notice_item, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }

            // The row view may be recycled from another position, so both the icon and the
            // selected state are set on every bind.
            if (channelBean.getChannel_type() == 1){
                holder.iv_group.setImageResource(R.drawable.check_button_new);
            }else{
                holder.iv_group.setImageResource(R.drawable.radio_button_new);
            }
            if (channelBean.isSelect()){
                holder.iv_group.setSelected(true);
            }else{
                holder.iv_group.setSelected(false);
            }
            holder.txt_group_name.setText(channelBean.getShowName());
            final Holder holder1 = holder;
            // Only the name text is clickable. The listener is rebound on each bind so that it
            // captures the current position.
            holder.txt_group_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveState(holder1, position);
                }
            });
            return convertView;
        }

        /**
         * Toggles the tapped entry, then enforces the rules between the two lists: class and
         * teacher selections exclude each other, and teacher entries behave like radio buttons.
         */
        private void saveState(Holder holder,int position){
            if (groupList.get(position).isSelect()){
                holder.iv_group.setSelected(false);
                groupList.get(position).setSelect(false);
            }else{
                holder.iv_group.setSelected(true);
                groupList.get(position).setSelect(true);
            }

            // Picking a class clears all teacher selections. Several classes may stay selected
            // while they share a grade. For example, tapping class A (grade 3) and then B (grade
            // 3) keeps both; tapping C (grade 4) clears the class list, selects the entry at C's
            // position and switches `current_grade` to 4.
            if (groupList.get(position).getChannel_type() == 1) {
                clearSelectState(teacherList);
                teacherAdapter.notifyDataSetChanged();
                if (current_grade == -1){
                    current_grade = groupList.get(position).getGrade();
                }else{
                    if (current_grade != groupList.get(position).getGrade()){
                        clearSelectState(classList);
                        classList.get(position).setSelect(true);
                        current_grade = groupList.get(position).getGrade();
                        classAdapter.notifyDataSetChanged();
                    }
                }
            }else{
                // A teacher/school tap clears that list and selects only the tapped entry, then
                // clears every class selection.
                clearSelectState(teacherList);
                teacherList.get(position).setSelect(true);
                teacherAdapter.notifyDataSetChanged();
                clearSelectState(classList);
                classAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Sets the flag to false on every selected entry; both callers refresh the matching
         * adapter afterwards.
         */
        private void clearSelectState(List<ChannelBean> list){
            for (ChannelBean channelBean:list){
                if (channelBean.isSelect()){
                    channelBean.setSelect(false);
                }
            }
        }
    }

    private MyAdapter teacherAdapter;
    private MyAdapter classAdapter;
    /**
     * Grade of the class selection in force; -1 means no class has been picked yet.
     */
    private int current_grade = -1;
    private int lastClassPosition = -1;
    /**
     * 录音操作处理
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // A press on the record button starts a record gesture. A touch on any other view only
            // hides the photo preview and, with `scrollViewTouch` false, returns false so
            // scrolling still works.
            if (view.getId() == R.id.send_notice_voice) {
                scrollViewTouch = true;
            }else{
                send_notice_imageplay.setVisibility(View.GONE);
            }
            if (scrollViewTouch) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Recording is only attempted when external storage is mounted; otherwise
                        // the press does nothing.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // Each recording gets a new generated file name under the music
                            // folder.
                            voice_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/renlelin/music/" + BitmapUtil.getInstance().getPhotoFileName(".wav");// 录音地址
                            recorder = ExtAudioRecorder.getInstanse(false);
                            recorder.recordChat(voice_path);
                            // Reads one 1024-byte buffer straight from the recorder. Fewer than
                            // one byte read is handled as the microphone being unavailable, and
                            // stopAudio cleans up.
                            byte[] buffer = new byte[1024];
                            int read = recorder.audioRecorder.read(buffer, 0, buffer.length);
                            if (read < 1) {
                                stopAudio();
                                return scrollViewTouch;
                            }
                            y = event.getY();
                            jurisdiction = true;
                            // Start time kept in milliseconds; ACTION_UP turns it into a duration.
                            time = System.currentTimeMillis();
                            dialog_m.setVisibility(View.VISIBLE);
                            // Resets the on-screen timer to zero for this recording.
                            dialog_chronometer.setBase(SystemClock.elapsedRealtime());
                            dialog_chronometer.start();
                            dialog_imageView.setImageResource(R.drawable.microphone_s);
                            animationDrawable = (AnimationDrawable) dialog_imageView.getDrawable();
                            animationDrawable.start();
                            send_notice_voice.setImageResource(R.drawable.rec_active);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Ends the gesture, so later touches on the scroll view fall through
                        // again.
                        scrollViewTouch = false;
                        view_size = true;
                        if (jurisdiction){
                            // The division is on whole numbers and truncates before rounding. For
                            // example, 1999 ms gives 1 s and 900 ms gives 0 s, which is rejected
                            // below.
                            time = Math.round((System.currentTimeMillis() - time) / 1000);
                            voiceStop();
                            send_notice_voice.setImageResource(R.drawable.rec_boico);
                            // Clips under one second are deleted and the recorder button is reset,
                            // leaving no voice attachment.
                            if (time < 1) {// 判断发送语音长度
                                send_notice_voice.setImageResource(R.drawable.rec_link);
                                Toast.makeText(sendNoticeActivity_2, "语音长度少于1秒，请重新录音。", Toast.LENGTH_SHORT).show();
                                file = new File(voice_path);
                                file.delete();
                                voice_path = "";
                                time = 0;
                                return scrollViewTouch;
                            } else {
                                // A kept clip replaces the record button with the playback layout,
                                // so only one clip exists at a time; voice_del restores the
                                // button.
                                voice_layout.setVisibility(View.VISIBLE);
                                send_notice_voice.setVisibility(View.GONE);
                                notice_content_voice_second.setText(time + "\"");
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The first move below Y 400 re-anchors the cancel reference there, and
                        // this happens once per gesture.
                        if (view_size){
                            if (event.getY()>400){
                                view_size = false;
                                y = event.getY();
                            }
                        }

                        // Dragging more than 100 px above the reference cancels the recording. For
                        // example, with a press at Y 300, a move to Y 180 gives 300 − 180 = 120,
                        // so the clip is stopped, its file deleted and `jurisdiction` cleared so
                        // release keeps nothing.
                        if (y - event.getY() > 100){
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
            // True while a record gesture is active, which consumes the event.
            return scrollViewTouch;
        }

    };

    /**
     * 停止播放语音
     */
    private void voice_stop() {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "")  + "*******SendNoticeActivity.voice_stop=====");
        // The icon is only an animation while playing, so the cast is done just in that case.
        if (voice_paly) {
            animationDrawable = (AnimationDrawable) notice_content_voice.getDrawable();
            animationDrawable.stop();
        }
        voice_paly = false;
        notice_content_voice.setImageResource(R.drawable.rec_boico);

        // Stop and reset return the shared player to its idle state, ready for the next
        // setDataSource.
        mMediaPlayer.stop();
        mMediaPlayer.reset();
    }

    /**
     * 发送成功
     */
    public void sendSuccess() {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"") + "*******SendNoticeActivity.sendSuccess=====");
        try {
            // Shows the success prompt on the top activity's header rather than on this screen,
            // which is about to close.
            CommonUtil.getInstance().promptInfo(TopActivity.topActivity.main_header_name, TopActivity.topActivity, "校内通知成功发出!");
            Control.getSingleton().schoolInform_list.clear();
            // Blocks the calling thread for 500 ms before updating the indicator and closing this
            // screen.
            Thread.sleep(500);
            // Entry 1 of the friend activity's message views is shown with the "issued" image.
            ImageView imageViewFriend = OverallSituation.friendActivity.msgViews.get(1);
            imageViewFriend.setVisibility(View.VISIBLE);
            imageViewFriend.setImageResource(R.drawable.has_been_issued);
            sendNoticeActivity_2.finish();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩图片
     */
    public void returnBitmap() {
        // Compresses the image chosen through the album selection kept in `Bimp.selectBitmap`.
        noticeBitmap(Bimp.selectBitmap.imagePath);
    }

    /**
     * 拍摄图片
     */
    public void imageBitmap(String path) {
        // Only compresses when the available-size value, after two divisions by 1024, exceeds 100;
        // otherwise a storage warning is shown.
        if (CommonUtil.getInstance().getSystemAvailableSize()/1024/1024 > 100){
            noticeBitmap(path);
        }else{
            Toast.makeText(sendNoticeActivity_2,"当前储存空间不足,无法发送图片！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 压缩图片处理
     */
    private void noticeBitmap(String notString) {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"") + "*******SendNoticeActivity.noticeBitmap=====lujing===" + notString);
        send_notice_imageplay.setVisibility(View.GONE);
        // A bounds-only decode fills outWidth/outHeight without allocating pixels. A zero
        // dimension means the file could not be read, and the method returns with the attachment
        // unchanged.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(notString, opts);
        if (opts.outHeight == 0 || opts.outWidth == 0) {
            return;
        }
        enclosure_del.setVisibility(View.VISIBLE);
        height = opts.outHeight;
        width = opts.outWidth;
        // The divisor comes from the image dimensions. For example, with size 4 a 4000×3000 image
        // is decoded at 1000×750.
        size = BitmapUtil.getInstance().getAbbreviationsSize(height,width);
        // A nonzero angle read from the file makes the decoded bitmap rotate by that angle.
        int angle = BitmapUtil.getInstance().rotate(notString);
        if (angle == 0){
            bitMap = BitmapUtil.getInstance().convertToBitmap(notString,width/size,height/size);// 待压缩图片
        }else{
            bitMap = BitmapUtil.getInstance().rotaingImageView(angle,BitmapUtil.getInstance().convertToBitmap(notString,width/size,height/size));// 待压缩图片
        }
        // The thumbnail is saved with a "min" prefix and also shown on the attachment button.
        path = OverallSituation.PhotoPATH + "min" + BitmapUtil.getInstance().getPhotoFileName(".png");
        BitmapUtil.getInstance().fileImage(bitMap,path,0);
        send_notice_enclosure.setImageBitmap(bitMap);
        // With no downscale the thumbnail is the full image, so both paths point to the same file.
        // Otherwise a second decode with another divisor produces the larger copy saved under its
        // own name.
        if (size == 1){
            paths = path;
        }else{
            size = BitmapUtil.getInstance().getImageMinSize(height, width);
            if (angle == 0){
                bitMaxMap = BitmapUtil.getInstance().convertToBitmap(notString,width/size,height/size);
            }else{
                bitMaxMap = BitmapUtil.getInstance().rotaingImageView(angle,BitmapUtil.getInstance().convertToBitmap(notString,width/size,height/size));
            }
            paths = OverallSituation.PhotoPATH + BitmapUtil.getInstance().getPhotoFileName(".png");
            BitmapUtil.getInstance().fileImage(bitMaxMap,paths,0);
        }
    }

    /**
     * 拍摄图片
     */
    public void captureImage(String imagePath) {
        // Same storage check and compression path as imageBitmap.
        if (CommonUtil.getInstance().getSystemAvailableSize()/1024/1024 > 100){
            noticeBitmap(imagePath);
        }else{
            Toast.makeText(sendNoticeActivity_2,"当前储存空间不足,无法发送图片！",Toast.LENGTH_SHORT).show();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"") + "*******SendNoticeActivity.onActivityResult=====" + requestCode);

		switch (requestCode) {
		case 5:
            // Recipients from request 5 replace the current lists only when the result carries
            // user IDs. `data` must be non-null for this request code.
            if (data.getSerializableExtra("groupUserId") != null) {
                userIds = (ArrayList<Long>) data.getSerializableExtra("groupUserId");
                userNames = (ArrayList<String>) data.getSerializableExtra("groupUserName");
            }

            if (userNames != null) {
                if (userNames.size() > 0) {
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < userNames.size(); i++) {
                        stringBuffer.append(userNames.get(i) + ",");
                    }
                }
            }
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"") + "*******SendNoticeActivity.MyClickListener=====" + view.getId());

            switch (view.getId()) {
                // Frees the large bitmap before closing; the saved image files are left in place.
                case R.id.main_header_back:
                    if (bitMaxMap != null) {
                        if (!bitMaxMap.isRecycled()) {// 回收并且置为null
                            bitMaxMap.recycle();
                            bitMaxMap = null;
                        }
                    }
                    sendNoticeActivity_2.finish();
                    break;
                case R.id.voice_layout:    //播放语音
                    // A tap toggles playback. Playback errors are only printed, and the icon
                    // animation is started before the player is prepared.
                    if (voice_paly) {
                        voice_stop();
                    } else {
                        voice_paly = true;
                        notice_content_voice.setImageResource(R.drawable.boico_rec_bnt);
                        animationDrawable = (AnimationDrawable) notice_content_voice.getDrawable();
                        animationDrawable.start();
                        try {
                            mMediaPlayer.reset();
                            mMediaPlayer.setDataSource(voice_path);
                            mMediaPlayer.prepare();
                            mMediaPlayer.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The completion listener is reattached on each tap, so the icon resets when a
                    // clip ends on its own.
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            voice_stop();
                        }
                    });
                    break;
                case R.id.notice_submit:// 发送
                    // The large copy is already saved to a file, so its bitmap is no longer needed
                    // once sending starts.
                    if (bitMaxMap != null) {
                        if (!bitMaxMap.isRecycled()) {// 回收并且置为null
                            bitMaxMap.recycle();
                            bitMaxMap = null;
                        }
                    }

                    int member_num = 0;
                    long[] send_to_members = null;
                    boolean be_except = true;
                    content = send_notice_content.getText().toString();
                    String fileParh = "";
                    // The image argument is "larger*thumbnail" joined by an asterisk, or empty
                    // when no photo is attached.
                    if (!paths.equals("")){
                        fileParh = paths + "*" + path;
                    }

                    // Explicit recipients from request 5 are copied into a primitive array.
                    // `be_except` becomes false, and the count is passed alongside the array.
                    if (userIds.size() > 0) {
                        send_to_members = new long[userIds.size()];
                        for (int i = 0; i < userIds.size(); i++) {
                            send_to_members[i] = userIds.get(i);
                        }

                        be_except = false;
                        member_num = send_to_members.length;
                    }

                    // Checks run in this order: a group is selected, then the type is nonzero,
                    // then at least one of text, photo or voice is present, then the network is
                    // available.
                    if (!isSelected(teacherList) && !isSelected(classList)){
                        Toast.makeText(sendNoticeActivity_2, "请先选择要发送的群。", Toast.LENGTH_SHORT).show();
                        return;
                    }else if(informtype == 0){
                        Toast.makeText(sendNoticeActivity_2, "请先选择要发送的消息类型。", Toast.LENGTH_SHORT).show();
                        return;
                    }else if (content.equals("") && fileParh.equals("") && voice_path.equals("")) {
                        // 没有文本，语音，图片
                        Toast.makeText(sendNoticeActivity_2, "请先填写内容或附件。", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!Control.getSingleton().isNetworkAvailable(sendNoticeActivity_2)) {
                        Toast.makeText(sendNoticeActivity_2, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(sendNoticeActivity_2, "正在发送，请稍候！", Toast.LENGTH_SHORT).show();
                    // Disabling submit stops a second tap from sending the same notice again while
                    // this one is in progress.
                    notice_submit.setEnabled(false);

                    String schoolid = "";
                    int channel_type = 0;
                    int grade = 0;
                    // Class sends use the school and grade of the last selected class. All
                    // selected class IDs are joined with a trailing comma; for example, IDs 11 and
                    // 12 give "11,12,".
                    if (selectedCount(classList) > 0){
                        StringBuffer stringBuffer = new StringBuffer();
                        for (ChannelBean channelBean:classList){
                            if (channelBean.isSelect()){
                                schoolid = channelBean.getSchoolid();
                                grade = channelBean.getGrade();
                                stringBuffer.append(channelBean.getClassid() + ",");
                            }
                        }
                        Log.e("yang","发到班级群 schoolid："+schoolid+" grade:"+grade+" stringBuffer:"+stringBuffer+" content:"+content+" fileParh:"+fileParh);
                        Control.getSingleton().lnet.NConnSendSchoolInformToClasses(Control.getSingleton().m_handle, informtype,schoolid, grade, stringBuffer.toString(), content, fileParh, voice_path, (int)time,null);

                    }else{
                        // Otherwise the first selected teacher/school entry supplies the school,
                        // grade and channel type. The explicit recipient list is only used on this
                        // path.
                        for (ChannelBean channelBean:teacherList){
                            if (channelBean.isSelect()){
                                schoolid = channelBean.getSchoolid();
                                grade = channelBean.getGrade();
                                channel_type = (int) channelBean.getChannel_type();
                                break;
                            }
                        }

                        // Types 2 and 5 send with grade 0, and types 3 and 4 pass the entry's
                        // grade. Any other type sends nothing.
                        switch (channel_type){
                            case 2:
                            case 5:
                                Log.e("yang","发到学校群 schoolid："+schoolid+" grade:"+grade + " type:" + channel_type+" content:"+content+" send_to_members:" + send_to_members + " member_num:" + member_num);
                                Control.getSingleton().lnet.NConnSendSchoolInform(Control.getSingleton().m_handle, informtype, channel_type, schoolid,0,0, content,fileParh,voice_path, (int)time, send_to_members,member_num, be_except,null);
                                break;
                            case 3:
                            case 4:
                                Log.e("yang","发到年级群  schoolid："+schoolid+" grade:"+grade + " type:" + channel_type+" content:"+content+" send_to_members:" + send_to_members + " member_num:" + member_num);
                                Control.getSingleton().lnet.NConnSendSchoolInform(Control.getSingleton().m_handle, informtype, channel_type, schoolid,grade,0, content,fileParh,voice_path, (int)time, send_to_members,member_num, be_except,null);
                                break;
                        }
                    }
                    break;
                case R.id.send_notice_image:// 拍照
                    Intent cameraIntent = new Intent(sendNoticeActivity_2,
                            CameraActivity.class);
                    // Opens the camera screen with extra type 2 and without requesting a result.
                    cameraIntent.putExtra("type", 2);
                    startActivity(cameraIntent);
                    break;
                case R.id.send_notice_photo:// 相册
                    // Opens the photo picker with request code 110 and the value 2.
                    CommonUtils.launchActivityForResult(sendNoticeActivity_2,
                            PhotoSelectorActivity.class,
                            110,
                            2);
                    break;
                case R.id.send_notice_enclosure:// 照片展示
                    // Shows the full preview and frees the large bitmap.
                    send_notice_imageplay.setVisibility(View.VISIBLE);
                    if (bitMaxMap != null) {
                        if (!bitMaxMap.isRecycled()) {// 回收并且置为null
                            bitMaxMap.recycle();
                            bitMaxMap = null;
                        }
                    }
                    break;
                case R.id.enclosure_del:// 删除照片附件
                    enclosure_del.setVisibility(View.GONE);
                    send_notice_enclosure.setImageResource(R.drawable.add_link);
                    // Deletes both image files (the same file twice when no downscale happened)
                    // and clears both paths, so submit sees no photo.
                    file = new File(paths);
                    file.delete();
                    file = new File(path);
                    file.delete();
                    paths = "";
                    path = "";
                    break;
                case R.id.voice_del:
                    // Deletes the clip, restores the record button and stops any playback so the
                    // player does not keep the deleted file open.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOk = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The first Back press closes the photo preview if it is open instead of leaving
                // the screen; key repeats go to the default handling.
                if (event.getRepeatCount() == 0) {
                    if (send_notice_imageplay.getVisibility() == View.VISIBLE) {
                        send_notice_imageplay.setVisibility(View.GONE);
                    } else {
                        isOk =  super.onKeyDown(keyCode, event);
                    }
                } else {
                    isOk = super.onKeyDown(keyCode, event);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys adjust the music stream, the one used for clip playback, and `isOk`
                // stays true so the key is consumed.
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            default:
                isOk = super.onKeyDown(keyCode, event);
                break;
        }
        return isOk;
    }

    @Override
    protected void onDestroy() {
        // Only stops the dots while the hint is still shown; focusing the editor has already
        // stopped them otherwise.
        if (txt_test != null && txt_test.getVisibility() == View.VISIBLE) {
            jumpingBeans.stopJumping();// 停止动画
        }
        // Undoes the registration and static handle set in onCreate, so nothing keeps a reference
        // to this destroyed screen.
        OverallSituation.contextList.remove(sendNoticeActivity_2);
        sendNoticeActivity_2 = null;

        teacherAdapter = null;
        classAdapter = null;
        classList = null;
        teacherList = null;
        Control.getSingleton().gc();
        super.onDestroy();
    }
}
