/*
 * Shows the detail of one notice. onCreate registers the instance and binds the layout, then
 * initData builds the detail URL from session values and fetches it on a worker thread. The reply
 * passes through jsonSubject, which pulls out the "data" field or an error marker, and then
 * through dataEvent, which fills in the text, audio, picture grid, attachments and per-group read
 * records. Read records live in classMap, and classKey maps each group button's position to its
 * key, so a tap in classAdapter swaps the record list shown. One MediaPlayer plays the audio,
 * while TimeThread counts the shown seconds down through mHandler.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.bumptech.glide.Glide;
import com.renlelin.adapter.CommonAdapter;
import com.renlelin.bean.NoticeModel;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.databinding.NoticeDetailBinding;
import com.dalrilio.official.http.HttpRequestURL;
import com.dalrilio.official.http.OkhttpRequest;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.renlelin.util.OverallSituation.FILEPATH;
import static com.renlelin.util.OverallSituation.IMAGEPATH;

public class NoticeDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no detail screen is alive;
     * dataEvent and the attachment click use it as the Context.
     */
    public static NoticeDetailActivity noticeDetailActivity;
    public NoticeDetailBinding mbind;
    /**
     * imgAdater drives the picture grid from imgUrls, and attachAdapter drives the attachment list
     * from attachmentList.
     */
    private CommonAdapter<NoticeModel> imgAdater, attachAdapter;
    /**
     * recordList is only the first, empty backing list of recordAdapter; dataEvent and the class
     * buttons later point the adapter at reader lists taken from classMap.
     */
    private List<NoticeModel> imgUrls, attachmentList, recordList = new ArrayList<NoticeModel>();
    private CommonAdapter<NoticeModel> recordAdapter;
    /**
     * Maps a group key to its reader list. Key 0 holds the single matching class when identity is
     * 1, an index into teach_classes holds each matching class otherwise, and -1 holds the teacher
     * group.
     */
    private HashMap<Integer, List<NoticeModel>> classMap;
    private classAdapter clsAdapter;

    /**
     * PhotoModel entries appended in the same order as imgUrls, so a grid position is also the
     * position passed to the preview screen.
     */
    private ArrayList<PhotoModel> selected;
    private List<NoticeModel> classList = new ArrayList<>();
    /**
     * One label per group in the form "name read/total", for example "X 3/5" for 3 readers out of
     * 5 users, built in the same order as classKey so button i maps to classKey.get(i).
     */
    private List<String> classes = new ArrayList<>();
    private String audioUrl, audioDuration, get_school_inform_detail;
    /**
     * isPlay is true while playback runs; playVoice uses it to choose stop or play, and TimeThread
     * counts down only if it is set when the thread starts. isHaveAudio is set once the reply
     * names an audio resource and decides whether the voice row is shown.
     */
    private boolean isPlay, isHaveAudio;
    private MediaPlayer mMediaPlayer;
    private long iformid;
    /**
     * Set to 1 when play is pressed before the audio file exists on disk; audioLoadSuccess checks
     * it to start playback later.
     */
    private int voiceFlag;
    private String respond;
    private TimeThread thread;
    /**
     * duration is the number of seconds left in the countdown and is lowered by TimeThread.
     * typeDetail comes from the "type" extra, and 0 leaves the send-to line empty.
     */
    private int duration, typeDetail;
    private Thread mThread;
    /**
     * classKey.get(i) is the classMap key of button i. flagList holds "grade,classno" strings
     * already added, so the same class is never added twice.
     */
    List<Integer> classKey = new ArrayList<>();
    List<String> flagList = new ArrayList<>();

    /**
     * Built as a field while the activity is constructed on the main thread, so its messages are
     * handled there. TimeThread sends the seconds left as msg.obj, and each one is shown with a
     * trailing quote mark, as in 5". A non-Integer obj is caught and logged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int duration = (int) msg.obj;
                mbind.txtVoiceDuration.setText(duration + "\"");
            } catch (Exception e) {
                Log.e("yang", "语音时长错误：" + e.getMessage());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in the shared context list here and removed again in onDestroy.
        noticeDetailActivity = this;
        OverallSituation.contextList.add(noticeDetailActivity);
        // Must come before the content view is set, because Android rejects window feature
        // requests after setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflates notice_detail and returns its generated binding; the rest of the class reaches
        // views through mbind.
        mbind = DataBindingUtil.setContentView(this, R.layout.notice_detail);
        CommonUtil.getInstance().setColor(this, this.getResources().getColor(R.color.work));

        // initView runs first so listeners and the hidden state are in place before initData
        // starts the request that later fills the views.
        initView();
        initData();
    }

    private void initView() {
        // The header is an included layout, so its title and back button are looked up by id
        // inside it rather than through binding fields.
        TextView main_header_name = (TextView) mbind.mainHeader.findViewById(R.id.main_header_name);
        main_header_name.setText("通知详情");
        ImageView main_header_back = (ImageView) mbind.mainHeader.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_back.setOnClickListener(this);

        mbind.gwImg.setOnItemClickListener(this);
        mbind.lvAttach.setOnItemClickListener(this);

        mbind.txtTitle.setFocusable(true);
        mbind.txtTitle.setFocusableInTouchMode(true);
        mbind.txtTitle.requestFocus();

        // Hides the record header and separator lines until the reply has been parsed; isHaveAudio
        // is still false here, so the voice row starts as GONE.
        viewVisibity(false);

        // Both the voice row and its icon route to playVoice, so either one toggles playback.
        mbind.lyVoice.setOnClickListener(this);
        mbind.ivVoice.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.ly_voice:
                playVoice();
                break;
            case R.id.iv_voice:
                playVoice();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Class buttons handle taps through their own listeners in classAdapter, so only the
        // picture grid and the attachment list are handled here.
        switch (parent.getId()) {
            case R.id.gw_img:
                Bundle bundle = new Bundle();
                // Passes the whole photo list with the tapped position so the preview opens on the
                // picture that was touched.
                bundle.putSerializable("photos", selected);
                bundle.putInt("type", 1);
                bundle.putInt("position", position);
                CommonUtils.launchActivity(this, PhotoPreviewActivity.class, bundle);
                break;
            case R.id.lv_attach:
                // An attachment already saved under FILEPATH plus its resource id is opened
                // directly; otherwise NoticeFileActivity gets the id and the display name.
                File file = new File(FILEPATH + attachmentList.get(position).getAtttach_resid());
                if (file.exists()) {
                    CommonUtil.getInstance().openFilePath(noticeDetailActivity, attachmentList.get(position).getAtttach_resid());
                } else {
                    Intent intent = new Intent(this, NoticeFileActivity.class);
                    intent.putExtra("file_resid", attachmentList.get(position).getAtttach_resid());
                    intent.putExtra("name", attachmentList.get(position).getAttachName());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Layouts that set an imageUrl attribute call this static method; Glide loads the path
     * asynchronously and shows default_img until the image arrives.
     */
    @BindingAdapter("imageUrl")
    public static void setImageUrl(ImageView imageView, String path) {
        Glide.with(imageView.getContext())
                .load(path)
                .placeholder(R.drawable.default_img)
                .into(imageView);
    }

    /**
     * Stops any playback when the screen leaves the foreground. mMediaPlayer stays null when the
     * notice has no audio, and in that case there is nothing to stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mMediaPlayer != null) {
            isPlay = false;
            mbind.ivVoice.setImageResource(R.drawable.ico_voice_play);
            // Puts the label back to the full length, since the countdown may have left a lower
            // value showing.
            mbind.txtVoiceDuration.setText(audioDuration + "\"");
            stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration done in onCreate and drops the static reference, so other code
        // cannot reach a destroyed screen.
        OverallSituation.contextList.remove(noticeDetailActivity);
        noticeDetailActivity = null;
    }

    private void initData() {
        imgUrls = new ArrayList<>();
        selected = new ArrayList<>();
        // Pictures are laid out three per row.
        mbind.gwImg.setNumColumns(3);
        imgAdater = new CommonAdapter<NoticeModel>(this, imgUrls, R.layout.notice_item_img, 10);
        mbind.setAdapter(imgAdater);


        attachmentList = new ArrayList<>();
        attachAdapter = new CommonAdapter<>(this, attachmentList, R.layout.notice_item_attach, 10);
        mbind.setAttachAdapter(attachAdapter);

        recordAdapter = new CommonAdapter<>(this, recordList, R.layout.notice_item_record, 10);
        mbind.setRecordAdapter(recordAdapter);

        Intent intent = getIntent();
        // Both extras fall back to 0 when they are missing.
        iformid = intent.getLongExtra("iformid", 0);
        typeDetail = intent.getIntExtra("type", 0);
        // The session key is stored on the shared HttpRequestURL instance and is also put into the
        // detail URL below.
        String sessionkey = Control.getSingleton().lnet.NConnGetSessionKey(Control.getSingleton().m_handle);
        HttpRequestURL.getInstance().sessionkey = sessionkey;
        String userid = "" + Control.getSingleton().lnet.data_LoginRenlelin.userid;
        // The template has [userid], [sessionkey] and [informid] placeholders, and each is
        // replaced in turn. For example, user 42 and notice 7 give "...42...7..." with the session
        // key between them.
        get_school_inform_detail = Control.getSingleton().lnet.NQueryUrl("search", "get_school_inform_detail");
        get_school_inform_detail = get_school_inform_detail.replace("[userid]", userid);
        get_school_inform_detail = get_school_inform_detail.replace("[sessionkey]", sessionkey);
        get_school_inform_detail = get_school_inform_detail.replace("[informid]", "" + iformid);
        Log.e("yang", "通知url " + get_school_inform_detail);

        // The HTTP request runs off the UI thread. Only the parsing and view updates are posted
        // back through runOnUiThread, and this worker thread ends after the post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // respond is a field written on this worker thread and read only inside the
                // runnable posted to the UI thread below.
                respond = OkhttpRequest.getInstance().httpGetString(get_school_inform_detail);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The body of the reply is parsed and shown on the UI thread; dataEvent's
                        // own runOnUiThread call then runs at once, because it is already on that
                        // thread.
                        dataEvent(jsonSubject(respond));
                    }
                });
            }
        }).start();
    }

    /**
     * Sizes the class grid as one row wide enough for every label. Each item takes 130 dp plus 8
     * dp of gap, converted to pixels by the screen density. For example, 3 labels at density 2.0
     * give a grid 3*138*2 = 828 px wide with 260 px columns.
     */
    private void initGvClass(List<NoticeModel> classList) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (classList.size() * (130 + 8) * density);
        int itemWidth = (int) (130 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        mbind.gvClass.setColumnWidth(itemWidth);
        mbind.gvClass.setHorizontalSpacing(10);
        mbind.gvClass.setStretchMode(GridView.STRETCH_SPACING);
        // One column per label keeps all class buttons in a single row.
        mbind.gvClass.setNumColumns(classList.size());
        mbind.gvClass.setLayoutParams(params);

        mbind.gvClass.setOnItemClickListener(this);
    }

    /**
     * Returns the "data" field as a string when "result" is true. A false result, malformed JSON
     * or a missing key all return the fixed marker text that dataEvent compares against.
     */
    private String jsonSubject(String json) {
        String s;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getBoolean("result")) {
                Log.e("yang", "詳情data：" + jsonObject.getString("data"));
                s = jsonObject.getString("data").toString();
            } else {
                s = "访问出错!";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            s = "访问出错!";
        }
        return s;
    }

    /**
     * On the marker text it only shows a toast. Otherwise any JSONException from a missing key
     * stops filling in the rest, and the record header stays hidden, because viewVisibity(true) is
     * the last step.
     */
    private void dataEvent(final String data) {
        if ("访问出错!".equals(data)) {
            Toast.makeText(this, "网络不稳，稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObj = new JSONObject(data);
                        mbind.txtTitle.setText(jsonObj.getString("title"));
                        mbind.txtSender.setText(jsonObj.getString("teachername"));
                        mbind.txtSendTime.setText(jsonObj.getString("pubtime"));
                        // The recipients line is shown only when the screen was opened with a
                        // nonzero type.
                        mbind.txtSendTo.setText(typeDetail == 0 ? "" : "发送给： " + jsonObj.getString("sendto"));
                        // The content field is HTML and is turned into styled text.
                        mbind.txtContent.setText(Html.fromHtml(jsonObj.getString("content")));
                        String channeltype = jsonObj.getString("channeltype");
                        //语音
                        audioUrl = jsonObj.getString("audio_resid");
                        // If the audio file is not yet under IMAGEPATH, a download is started.
                        // Play presses before it finishes set voiceFlag and wait for
                        // audioLoadSuccess.
                        if (!TextUtils.isEmpty(audioUrl)) {
                            File file = new File(IMAGEPATH + audioUrl);
                            if (!file.exists())
                                Control.getSingleton().lnet.NDownloadResourceFile(Control.getSingleton().m_handle, audioUrl, IMAGEPATH + audioUrl, audioUrl);
                            audioDuration = jsonObj.getString("audio_duration");
                            // The player is created only here, so playAudio and stopPlay are
                            // reachable only through the voice row, which is visible only when
                            // isHaveAudio is set.
                            mMediaPlayer = new MediaPlayer();
                            isHaveAudio = true;
                            mbind.txtVoiceDuration.setText(audioDuration + "\"");
                        }
                        //图片
                        String pictures = jsonObj.getString("pic_resid");
                        if (!TextUtils.isEmpty(pictures)) {
                            // pic_resid is a comma-separated list of ids, and each fills the
                            // [resourceid] slot of the download URL template. For example, "a1,b2"
                            // yields two grid entries and two preview entries in that order.
                            String[] pics = pictures.split(",");
                            imgUrls.clear();
                            for (int i = 0; i < pics.length; i++) {
                                NoticeModel picModel = new NoticeModel();
                                String getresource = Control.getSingleton().lnet.NQueryUrl("download", "getresource");
                                getresource = getresource.replace("[resourceid]", pics[i]);
                                Log.e("yang", "图片 resid:" + getresource);
                                picModel.setUrl(getresource);
                                imgUrls.add(picModel);
                                PhotoModel pto = new PhotoModel();
                                pto.setOriginalPath(getresource);
                                selected.add(pto);
                            }
                            imgAdater.setAdapter(imgUrls);
                            imgAdater.notifyDataSetChanged();
                        }
                        //附件
                        Log.e("yang", "333 channeltype:");
                        // Cleared before the attachment field is read, so an empty field leaves
                        // the list empty.
                        attachmentList.clear();
                        String attachments = jsonObj.getString("attachments");
                        if (!TextUtils.isEmpty(attachments)) {
                            JSONArray attachArray = new JSONArray(attachments);
                            for (int i = 0; i < attachArray.length(); i++) {
                                String resid = attachArray.getJSONObject(i).getString("resid");
                                String filename = attachArray.getJSONObject(i).getString("filename");

                                NoticeModel attach = new NoticeModel();
                                String getresource = Control.getSingleton().lnet.NQueryUrl("download", "getresource");
                                getresource = getresource.replace("[resourceid]", resid);
                                Log.e("yang", "555 resid:" + getresource);
                                // The byte size is taken from the fourth "-"-separated part of the
                                // download URL. For example, 3500000 bytes is 3417.97 KB, which is
                                // over 1024, so it shows as "3.3 MB", and 500000 bytes shows as
                                // "488.3 KB". A missing or non-numeric part is caught, and that
                                // attachment is left out.
                                String[] ss = getresource.split("-");
                                try {
                                    int size = Integer.parseInt(ss[3]);
                                    double sizeKb = size / 1024.0;

                                    if (sizeKb > 1024) {
                                        double sizeMb = sizeKb / 1024;
                                        attach.setSize(new DecimalFormat("0.0").format(sizeMb) + " MB");
                                    } else {
                                        attach.setSize(new DecimalFormat("0.0").format(sizeKb) + " KB");
                                    }

                                    attach.setAtttach_resid(resid);
                                    attach.setAttachName(filename);
                                    attachmentList.add(attach);
                                } catch (Exception e) {
                                    Log.e("yang", "图片出错：" + e.getMessage());
                                }

                            }
                            attachAdapter.setAdapter(attachmentList);
                            attachAdapter.notifyDataSetChanged();
                        }

                        classMap = new HashMap<>();
                        // These counters are reset for each class and reused later for the teacher
                        // group.
                        int readedCount = 0, unreadCount = 0;
                        boolean hadStudentClass = false, isInClass = false;
                        String send_to_classes = jsonObj.getString("send_to_classes");
                        if (!TextUtils.isEmpty(send_to_classes)) {
                            JSONArray classesArray = new JSONArray(send_to_classes);
                            for (int i = 0; i < classesArray.length(); i++) {
                                String grade_1 = classesArray.getJSONObject(i).getString("grade");
                                String classno_1 = classesArray.getJSONObject(i).getString("classno");
                                //班级
                                String classno = "";
                                // Each school_class entry is a "code,label" pair; the class number
                                // is swapped for the label of the entry whose code matches, and
                                // stays empty when none matches.
                                String[] classnoData = getResources().getStringArray(R.array.school_class);
                                for (int j = 0; j < classnoData.length; j++) {
                                    if (classno_1.equals(classnoData[j].split(",")[0])) {
                                        classno = classnoData[j].split(",")[1];
                                    }
                                }
                                String grade = CommonUtil.getInstance().gradeChange(Integer.parseInt(grade_1));

                                // Readers are added first and non-readers after them, so read
                                // entries appear at the top of the record list.
                                List<NoticeModel> readerList = new ArrayList<>();
                                readedCount = 0;
                                unreadCount = 0;
                                //阅读记录
                                String readed_users = classesArray.getJSONObject(i).getString("readed_users");
                                if (!TextUtils.isEmpty(readed_users)) {
                                    JSONArray readedArray = new JSONArray(readed_users);
                                    readedCount = readedArray.length();
                                    readerList = readerRecordEvent(readerList, readedArray, true);
                                }

                                String unread_users = classesArray.getJSONObject(i).getString("unread_users");
                                if (!TextUtils.isEmpty(unread_users)) {
                                    JSONArray unreadedArray = new JSONArray(unread_users);
                                    unreadCount = unreadedArray.length();
                                    readerList = readerRecordEvent(readerList, unreadedArray, false);
                                }

                                //赋予数据
                                if (Control.getSingleton().lnet.data_UserCardInfo.identity == 1) {
                                    if (Integer.parseInt(grade_1) == Control.getSingleton().lnet.data_UserCardInfo.grade && Integer.parseInt(classno_1) == Integer.parseInt(Control.getSingleton().lnet.data_UserCardInfo.classes)) {
                                        classMap.put(0, readerList);
                                        classes.add(grade + classno + " " + readedCount + "/" + (readedCount + unreadCount));
                                        recordAdapter.setAdapter(classMap.get(0));
                                        recordAdapter.notifyDataSetChanged();
                                        break;
                                    } else {
                                        if (i == classesArray.length() - 1 && !hadStudentClass) {
                                            mbind.txtPrompt.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    // For any other identity, each sent class that matches an
                                    // entry of teach_classes is stored under that entry's index j.
                                    // flagList blocks a repeated grade and class pair, and the
                                    // prompt is shown if no class matched by the last entry.
                                    ClsNet.TNConnData_UserClassInfo[] teach_classes = Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes;
                                    for (int j = 0; j < teach_classes.length; j++) {
                                        if (Integer.parseInt(grade_1) == teach_classes[j].grade && Integer.parseInt(classno_1) == teach_classes[j].class_no) {
                                            Log.e("yang", "grade_1:" + teach_classes[j]);
                                            String flag = grade_1 + "," + classno_1;
                                            if (!flagList.contains(flag)) {
                                                flagList.add(flag);
                                                isInClass = true;
                                                classKey.add(j);
                                                classMap.put(j, readerList);
                                                classes.add(grade + classno + " " + readedCount + "/" + (readedCount + unreadCount));
                                                // Shows the first added class, which matches button
                                                // 0 being marked selected when the buttons are built
                                                // below.
                                                recordAdapter.setAdapter(classMap.get(classKey.get(0)));
                                                recordAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                    if (i == classesArray.length() - 1 && !isInClass) {
                                        mbind.txtPrompt.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }

                        Log.e("yang", "channeltype:" + channeltype + " typedetail:" + typeDetail);
                        //发送给教师
                        String send_to_teachers = jsonObj.getString("send_to_teachers");
                        // Every channeltype except "1" adds a teacher group. Its readers are
                        // stored under key -1, and -1 is appended to classKey after any classes.
                        // Channeltype "2" gets a fixed group label; the others use the sendto
                        // text.
                        if (!"1".equals(channeltype)) {
                            // send_to_teachers must be a JSON object here; if it is missing or
                            // malformed, the JSONException ends the parsing at the outer catch.
                            JSONObject teacherObj = new JSONObject(send_to_teachers);

                            List<NoticeModel> readerList = new ArrayList<>();
                            readedCount = 0;
                            unreadCount = 0;
                            String readed_users = teacherObj.getString("readed_users");
                            if (!TextUtils.isEmpty(readed_users)) {
                                JSONArray readedArray = new JSONArray(readed_users);
                                readedCount = readedArray.length();
                                readerList = readerRecordEvent(readerList, readedArray, true);
                            }
                            String unread_users = teacherObj.getString("unread_users");
                            if (!TextUtils.isEmpty(unread_users)) {
                                JSONArray unreadedArray = new JSONArray(unread_users);
                                unreadCount = unreadedArray.length();
                                readerList = readerRecordEvent(readerList, unreadedArray, false);
                            }
                            classMap.put(-1, readerList);
                            if ("2".equals(channeltype)) {
                                classes.add("学校教师群 " + readedCount + "/" + (readedCount + unreadCount));
                            } else {
                                classes.add(jsonObj.getString("sendto") + " " + readedCount + "/" + (readedCount + unreadCount));
                            }
                            classKey.add(-1);
                            recordAdapter.setAdapter(classMap.get(-1));
                            recordAdapter.notifyDataSetChanged();
                        }

                        // When identity is 1, the class buttons and their container are hidden.
                        // Otherwise one button is built per label with the first one pre-selected,
                        // keeping list positions aligned with classKey.
                        if (Control.getSingleton().lnet.data_UserCardInfo.identity == 1) {
                            mbind.gvClass.setVisibility(View.GONE);
                            mbind.hscClass.setVisibility(View.GONE);
                        } else {
                            classList.clear();
                            List<NoticeModel> clsList = new ArrayList<>();
                            for (int i = 0; i < classes.size(); i++) {
                                NoticeModel classBean = new NoticeModel();
                                classBean.setClassName(classes.get(i));
                                if (i == 0) classBean.setSelect(true);
                                clsList.add(classBean);
                            }
                            Log.e("yang", "自己发出的" + clsList.size());
                            initGvClass(clsList);
                            clsAdapter = new classAdapter(noticeDetailActivity, clsList);
                            mbind.gvClass.setAdapter(clsAdapter);
                        }

                        // The record header and lines are revealed only after every part of the
                        // reply has parsed.
                        viewVisibity(true);
                    } catch (JSONException e) {
                        Log.e("yang", "出错了:" + e.getMessage());
                    }
                }
            });
        }

    }

    /**
     * Appends one entry per user to the list it is given, with name, read time, status text and
     * read flag chosen by isRead, and returns that same list. A malformed entry stops the loop and
     * keeps the entries added so far.
     */
    private List<NoticeModel> readerRecordEvent(List<NoticeModel> readerList, JSONArray readedArray, boolean isRead) {
        try {
            for (int k = 0; k < readedArray.length(); k++) {
                String username = readedArray.getJSONObject(k).getString("username");
                String readtime = readedArray.getJSONObject(k).getString("readtime");
                NoticeModel attach = new NoticeModel();
                attach.setReaderName(username);
                attach.setReadtime(readtime);
                attach.setState(isRead ? "已查阅" : "未查阅");
                attach.setReaded(isRead);
                readerList.add(attach);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return readerList;
    }

    /**
     * The record header and lines switch between VISIBLE and INVISIBLE, so their space is kept
     * while hidden; the voice row switches to GONE and follows isHaveAudio rather than the
     * argument.
     */
    private void viewVisibity(boolean isVisible) {
        mbind.txtRecord.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        mbind.line.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        mbind.line1.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        mbind.line2.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        mbind.lyVoice.setVisibility(isHaveAudio ? View.VISIBLE : View.GONE);
    }

    /**
     * Acts as a toggle: while playing it stops and restores the play icon, otherwise it tries to
     * start playback.
     */
    private void playVoice() {
        if (isPlay) {
            isPlay = false;
            mbind.ivVoice.setImageResource(R.drawable.ico_voice_play);
            stopPlay();
        } else {
            playAudio();
        }
    }

    /**
     * Plays only when the file is on disk. Otherwise it sets voiceFlag and shows a toast, so
     * audioLoadSuccess can start playback once the download completes.
     */
    public void playAudio() {
        File file = new File(IMAGEPATH + audioUrl);
        if (file.exists()) {
            try {
                isPlay = true;
                mbind.ivVoice.setImageResource(R.drawable.ico_voice_stop);
                // stop and reset bring the player back to the idle state that setDataSource
                // requires, so replaying after an earlier run works.
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(IMAGEPATH + audioUrl);
                // prepare is synchronous, so start follows only once the local file has been
                // loaded.
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                // The countdown starts from audio_duration; for example, "12" makes TimeThread
                // post 11, 10 and so on down to 0. A non-numeric value throws and is handled by
                // the catch below.
                duration = Integer.parseInt(audioDuration);
                thread = new TimeThread();
                thread.start();
                // When the audio ends on its own, the play icon and the full length label are
                // restored.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        isPlay = false;
                        mbind.ivVoice.setImageResource(R.drawable.ico_voice_play);
                        mbind.txtVoiceDuration.setText(audioDuration + "\"");
                    }
                });
            } catch (Exception e) {
                // On any failure the playing state, the icon and the player are reset before the
                // error toast is shown.
                isPlay = false;
                mbind.ivVoice.setImageResource(R.drawable.ico_voice_play);
                stopPlay();
                Toast.makeText(this, "哎呀语音出错了……", Toast.LENGTH_SHORT).show();
                Log.e("yang", "语音播放出错：" + e.getMessage());
            }
        } else {
            voiceFlag = 1;
            Toast.makeText(this, "语音加载中……", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Brings the player back to idle so the next playAudio can set a source. Interrupting
     * TimeThread ends its sleep with InterruptedException, which stops the countdown, and the
     * label is restored only if a countdown was ever started.
     */
    private void stopPlay() {
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        if (thread != null) {
            thread.interrupt();
            mbind.txtVoiceDuration.setText(audioDuration + "\"");
        }
    }

    /**
     * Starts playback only if a play request was made while the audio file was still missing.
     */
    public void audioLoadSuccess() {
        if (voiceFlag == 1) {
            playAudio();
        }
    }

    /**
     * Counts down only if playback was running when it started. Every second it lowers duration
     * and posts the new value to mHandler, which updates the label on the UI thread. For example,
     * a duration of 3 posts 2, 1 and 0.
     */
    private class TimeThread extends Thread {
        @Override
        public void run() {
            try {
                if (isPlay)
                    do {
                        Thread.sleep(1000);
                        duration--;
                        mHandler.obtainMessage(0, duration).sendToTarget();
                    } while (duration > 0);
            } catch (InterruptedException e) {
                Log.e("yang", "子线程错误：" + e.getMessage());
            }
        }
    }

    /**
     * Builds one button per group label. Selection is stored in each NoticeModel's select flag, so
     * redrawing after reset paints exactly one selected button.
     */
    private class classAdapter extends BaseAdapter {
        private Context context;
        private List<NoticeModel> classList;
        private boolean isNoSelect;


        public classAdapter(Context context, List<NoticeModel> classList) {
            this.context = context;
            this.classList = classList;
        }

        public void setAdapter(List<NoticeModel> classList) {
            this.classList = classList;
        }

        @Override
        public int getCount() {
            return classList.size();
        }

        @Override
        public NoticeModel getItem(int position) {
            return classList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Reuses recycled rows through the Holder tag, so the Button is looked up only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.notice_item_class, null);
                holder.btn_notice_class = (Button) convertView.findViewById(R.id.btn_notice_class);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            NoticeModel bean = classList.get(position);
            holder.btn_notice_class.setSelected(bean.isSelect());
            // The selected button uses the work color, and the others use the gray font color.
            holder.btn_notice_class.setTextColor(getResources().getColor(bean.isSelect() ? R.color.work : R.color.font_gray));
            holder.btn_notice_class.setText(bean.getClassName());
            final Holder holder1 = holder;
            // The listener is set again on every bind so it captures the current position. For
            // example, with classKey [2, -1], tapping the second button shows the list stored
            // under -1.
            holder.btn_notice_class.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reset(position, holder1);
                    if (Control.getSingleton().lnet.data_UserCardInfo.identity == 1) {
                        recordAdapter.setAdapter(classMap.get(0));
                    } else {
                        recordAdapter.setAdapter(classMap.get(classKey.get(position)));
                    }
                    recordAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class Holder {
            private Button btn_notice_class;
        }

        /**
         * Clears the flag on every model, marks only the tapped one and redraws, so exactly one
         * button is selected.
         */
        public void reset(int position, Holder holder) {
            for (NoticeModel model : classList) {
                model.setSelect(false);
            }

            classList.get(position).setSelect(true);
            notifyDataSetChanged();
        }
    }
}
