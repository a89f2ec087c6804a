/*
 * Runs one chat screen, either a one-to-one conversation or a group channel, chosen in onCreate
 * from the launching intent; after that, most branches split on whether channelInfo is set.
 * History is paged from the local store into chatArrayList and drawn by MsgAdapter, while
 * addChatUser, addChatSpeak and addChatSpeakVoide append incoming messages and raise the unread
 * prompt. Every outgoing text, voice or image send ends in msgSuccess, which adds a provisional
 * row whose item id is a negative random number; chatMagUpdata or imageSend later settle that row,
 * and afterSend queues a copy into newAddChatList so onRefresh keeps it. Images pass through two
 * compression steps before handler message 6 sends a two-path attachment string, and a batch of
 * picked photos is walked one at a time through the counter num. State is shared through static
 * fields such as chatSingle and the OverallSituation globals, which onDestroy clears.
 */
package com.dalrilio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renlelin.adapter.FaceAdapter;
import com.renlelin.adapter.ViewPagerAdapter;
import com.renlelin.adapter.XListView;
import com.renlelin.adapter.XListViewHeader;
import com.renlelin.animation.MyEditText;
import com.renlelin.animation.Rotate3dAnimation;
import com.renlelin.bean.ChatSingleBean;
import com.renlelin.control.Control;
import com.renlelin.gif.FireworkView;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteChatMsg;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.ExtAudioRecorder;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.SmileUtil;
import com.renlelin.util.SmileyParser;
import com.renlelin.util.SoftKeyBoardListener;
import com.renlelin.video.VideoActivity;
import com.dalrilio.photo.util.Res;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Besides the activity role it serves as the item-click listener of the emoji grid, whose position
 * is looked up in the FaceAdapter of the current page, and as the XListView listener, so a pull on
 * the list header loads an older slice of history through onRefresh.
 */
@SuppressLint({"SdCardPath", "UseSparseArrays", "HandlerLeak", "ShowToast", "SimpleDateFormat"})
public class ChatSingle extends Activity implements OnItemClickListener, XListView.IXListViewListener {
    // Static handle to the live instance, set in onCreate before the OverallSituation
    // registrations and nulled in onDestroy; the listeners and toasts in this class use it as
    // their Context, so it is null before onCreate and after onDestroy.
    public static ChatSingle chatSingle;
    private Intent intent;
    private LinearLayout send_btn;
    private RelativeLayout linear_album, iv_Photograph;
    private LinearLayout main_layout;

    private InputMethodManager m;

    public MyEditText msg_et;
    private Button send_k;
    private ImageView expression;
    private ImageView expression_k;
    private ImageView microphone;
    private ImageView microphone_k;
    private ImageView image_play;
    private ImageView main_header_function;
    private RelativeLayout iv_play;
    private TextView main_header_name;
    private MyListener myListener;
    private Chronometer dialog_chronometer;
    private ImageView dialog_imageView;
    private AnimationDrawable animationDrawable;
    private RelativeLayout bottom_m;
    private RelativeLayout dialog_m;
    private RelativeLayout bottom_rl;

    // Text waiting to be pasted into the input box; copyContent inserts it at the cursor and sets
    // it to an empty string instead when the combined length would reach 200 characters.
    public static String COPY_CONTENT;//粘贴内容
    private ImageView main_header_back;
    private RelativeLayout main_header;
    // Rows drawn by MsgAdapter, oldest first. onCreate and onRefresh replace the whole list with
    // what the local store returns, so rows that exist only in memory survive a refresh only
    // because they are also queued in newAddChatList.
    public ArrayList<ChatSingleBean> chatArrayList = new ArrayList<ChatSingleBean>();
    // Created in onCreate and nulled by viewNull in onDestroy; the delayed task in onRefresh
    // checks it for null so a refresh posted just before the screen closes does nothing.
    public MsgAdapter adapter = null;
    private SmileyParser parser;
    private XListView listView;
    // True while the emoji panel ralayout is open. The expression buttons toggle it, while
    // touching the input box, opening the photo panel or opening the voice bar clears it.
    private boolean smile_flag = false;
    private ExtAudioRecorder recorder;
    // Path of the voice file for the current press; set on ACTION_DOWN and read by msgSuccess,
    // which builds the voice content from it whenever time is positive.
    private String stringpath = "";
    // 表情底部标签
    private LinearLayout iv_image;
    // 表情主布局
    private ViewPager vp_face;

    // 表情页界面集合
    private List<View> pageViews;
    // 游动显示表情标签
    private ArrayList<ImageView> pointViews;
    // 表情选择面板
    public RelativeLayout ralayout;
    public RelativeLayout layout_image_play;
    // Number of emoji cells per pager page, handed to SmileUtil.Init_viewPager when the pages are
    // built.
    private int pageSize = 15;
    // Filled by SmileUtil.Init_viewPager with the emoji ids of each page, alongside faceAdapters.
    private List<List> emojlis = new ArrayList<List>();
    // One adapter per emoji page; onItemClick reads the entry at index current to turn a grid
    // position into a drawable id.
    private List<FaceAdapter> faceAdapters = new ArrayList<FaceAdapter>();
    private SmileUtil smile;
    // 表情总数
    private List emojis = new ArrayList();
    // Index into faceAdapters of the emoji page in view. onPageSelected stores the pager page
    // minus one because pager page 0 is an edge page, so pager page 3 maps to adapter 2; Init_Data
    // resets it to 0 together with pager page 1.
    private int current = 0;
    // Drawable id to emoji text code; onItemClick inserts the code, not the image, and
    // SmileyParser renders it back to a picture.
    private HashMap<Integer, String> smileMap = new HashMap<Integer, String>();
    // Shared by recording and sending. ACTION_DOWN stores the start time in milliseconds,
    // ACTION_UP turns it into whole seconds, and msgSuccess treats any positive value as a voice
    // send before resetting it to 0. Example: a press at 10000 ms released at 12600 ms gives 2600
    // / 1000 = 2 in long arithmetic, so the clip is sent as 2 seconds, while a release at 10900 ms
    // gives 0 and is rejected as too short.
    private long time = 0;
    // Non-null only in a group chat, either passed in the group extra or found by isGrunut; send
    // calls, read marks, user names and the avatar click all choose between channel and private
    // behaviour by testing it.
    public ClsNet.TNConnEventData_SchoolChannelInfo channelInfo = null;
    // Whether the last tapped voice clip sits in an incoming row; it picks which idle sound icon
    // to restore when playback stops, is cut off by a new recording, or moves to another row.
    private boolean hm;

    // Peer user id in a private chat or channel id in a group chat. It keys the history query in
    // onCreate and onRefresh and is the target of every send.
    public long id;
    // Last text read from the input box by the send button or by onItemClick; onCreate places the
    // cursor at its length, which is 0 on a fresh screen.
    public String sendStr = "";
    // Peer or channel name shown in the header and stored with each new row as the conversation
    // name.
    public String username = "";
    // Peer avatar passed in a private chat; it stays an empty string in group mode, so getView
    // then takes each sender's own face from the row.
    public String sayface = "";
    // Scratch handle used only to delete voice files after a cancelled, too short or failed
    // recording.
    private File file;
    // Last non-empty text of the input box, kept by the text watcher; copyContent and
    // copyInnerContent place the cursor at its length after re-rendering the text.
    private String msg_ed_content;
    // Row view of the last tapped voice clip; changeImageVisable uses it to reset that row's icon
    // when a different clip is tapped.
    private View mLastView;
    // Avatar bitmaps keyed by sender id and filled lazily in getView; once a sender has an entry
    // it is reused for every later row of that sender.
    private Map<Long, Bitmap> faceMap = new HashMap<Long, Bitmap>();
    // One player shared by all voice rows, so starting a clip always stops and resets it first,
    // and updataChat, revokeChat and onDestroy stop it as well.
    MediaPlayer mMediaPlayer = new MediaPlayer();
    public int cpyFlag = 2;
    public boolean isChatContent = true;
    // The provisional row of the latest send, set by msgSuccess and by the lookups in
    // chatMagUpdata and imageSend; afterSend consumes it and sets it back to null.
    public ChatSingleBean tempBean = null;
    // True when free storage passed the threshold in onCreate. When false, media rows get
    // placeholder images and no click handlers, and voice rows are not laid out at all.
    private boolean spaceSize = true;
    // True when the screen was opened as a group chat whose channel is missing from the user's
    // group list; onCreate then disables input, and getView shows sender names as in a group.
    boolean is = false;
    // Set to true by every send path in this class.
    public boolean androidChat = false;
    // Client id of the latest send: a negative number as text from randomNumber, or the caller's
    // userdata. It becomes the provisional item id of the new row so the later success or failure
    // callback can find that row again.
    private String random = "";
    // Queue of contents handed to sendEditMsg. msgSuccess takes the head as the content of the new
    // row and then removes it, so each send and its row pair up in order.
    private ArrayList<String> pathContents = new ArrayList<String>();
    // When true, sendEditMsg refuses to send and shows a toast instead.
    public boolean beIgnored = false;

    // 发送状态：成功、失败、发送中
    private int Success = 0;
    // Send status values stored in each bean; getView and deleteChatMsg compare against Fail and
    // SendLoad.
    private int Fail = 1;
    private int SendLoad = 2;

    // 语音播放状态
    private int pos = -1;
    // Item id of the clip now playing, 0 when none; revokeChat compares it with the withdrawn
    // message so playback stops if that clip is the one playing.
    private long playItemid = 0;
    // Position of the last tapped voice row, -1 when none; getView refreshes mLastView when it
    // rebinds that position, and changeImageVisable skips the icon reset when the same row is
    // tapped twice.
    private int mLastPosition = -1;
    // True from the start of a clip until it completes or a recording begins; incoming-message
    // handlers skip unreadPrompt meanwhile, so the list neither jumps nor counts unread rows
    // during playback.
    private boolean isMediaPlay = false;
    // Icon of the row whose clip is playing, so ACTION_DOWN can stop its animation and restore the
    // idle image when a recording starts.
    private ImageView playQ = null;

    // Handler built when the activity object is created, so its messages are handled on the main
    // thread; compressThumbnails posts message 6 to it from the compression callback.
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Every message is logged with a timestamp before it is dispatched.
        public void handleMessage(android.os.Message msg) {
            Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChatSingle.handler=====" + msg.what);
            switch (msg.what) {
                // Both image files are ready at this point: paths holds the larger image and path
                // the thumbnail. Any bitmap left over from handleBitmap is recycled first.
                case 6: {
                    if (bitMap != null && !bitMap.isRecycled()) {
                        bitMap.recycle();
                        bitMap = null;
                    }
                    // Builds the attachment content "[attachment:full*thumb]"; addFileView case 3
                    // splits it on '*', draws the second part in the bubble and opens the first
                    // part on tap. Passing "" makes sendEditMsg draw a fresh random id.
                    sendEditMsg("[attachment:" + paths + "*" + path + "]", "");
                }
                break;
                default:
                    break;
            }
        }
    };


    //录音权限
    private boolean jurisdiction = true;

    // Handles an incoming private message. It passes the message to addChatSingle with object type
    // 1 and, only when a positive row id comes back, marks the message read, appends a bean,
    // updates the recent-chats entry and either scrolls or counts it as unread. Unlike the channel
    // handlers it does not compare the sender with id before appending.
    public void addChatUser(ClsNet.TNConnEventData_SpeakInfo dataSpeakInfo) {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChatSingle.addChatUser=========" + dataSpeakInfo.itemid);
        if (dataSpeakInfo != null) {
            CommonUtil.getInstance().getDowningFace(dataSpeakInfo.userface, dataSpeakInfo.fromuserid);
            // Content is derived from the message type and raw content by
            // CommonUtil.getChatContent, and this same string goes into the store, the bean and
            // the recent-chats entry.
            String content = CommonUtil.getInstance().getChatContent(dataSpeakInfo.msgtype, dataSpeakInfo.content);
            String timeDate = Control.getSingleton().lnet.NConnGetServerTime(Control.getSingleton().m_handle);
            // target_id is passed in the duration slot, the number that voice rows show as
            // seconds.
            addChatC_id = TopActivity.topActivity.adapter.addChatSingle(1, dataSpeakInfo.userface.trim(), Control.getSingleton().lnet.data_LoginRenlelin.userid, dataSpeakInfo.itemid, dataSpeakInfo.fromuserid, dataSpeakInfo.fromuserid, username, "list_say_he_item", dataSpeakInfo.username, content, timeDate, dataSpeakInfo.userface.trim(), (int) dataSpeakInfo.target_id);
            if (addChatC_id > 0) {
                // Read mark kind 2 is used here for private messages and kind 4 in the channel
                // handlers.
                Control.getSingleton().lnet.NConnSetMsgReadedById(Control.getSingleton().m_handle, 2, dataSpeakInfo.itemid);
                ChatSingleBean bean = new ChatSingleBean();
                bean.setC_id((int) addChatC_id);
                bean.setSendid(dataSpeakInfo.fromuserid);
                bean.setObjectid(id);
                bean.setItemid(dataSpeakInfo.itemid);
                bean.setLayout("list_say_he_item");
                bean.setChatname(dataSpeakInfo.username);
                bean.setChatcontent(content);
                bean.setChatdate(timeDate);
                bean.setChatface(dataSpeakInfo.userface.trim());
                bean.setDuring((int) dataSpeakInfo.target_id);
                OverallSituation.recentlyActivity.updateNewMsg(0, id, content, timeDate, dataSpeakInfo.userface.trim(), dataSpeakInfo.username, false, (int) dataSpeakInfo.itemid);
                chatArrayList.add(bean);
                adapter.notifyDataSetChanged();
                // Also queued so that onRefresh, which reloads a window computed from count fixed
                // at onCreate, appends this row again after loading.
                newAddChatList.add(bean);
                // While a clip plays the new row is added without scrolling and without raising
                // the unread counter.
                if (!isMediaPlay) {
                    unreadPrompt();
                }
            }
        }
    }

    // Handles an incoming channel message. It always goes to addChatSingle with object type 0, but
    // it is appended to this screen only when the returned row id is positive and the channel is
    // the one open here; otherwise, when the channel matches OverallSituation.ChatGroupId, only
    // the newGroupMsg flag is raised.
    public void addChatSpeak(ClsNet.TNConnEventData_ChannelSpeakInfo channelSpeakInfo) {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChatSingle.addChatSpeak=====" + channelSpeakInfo.itemid);
        if (channelSpeakInfo != null) {
            CommonUtil.getInstance().getDowningFace(channelSpeakInfo.speakerface, channelSpeakInfo.speakerid);
            String timeDate = Control.getSingleton().lnet.NConnGetServerTime(Control.getSingleton().m_handle);
            String layout;
            // Messages the logged-in user sent from elsewhere come back through this path and are
            // drawn on the own-message side.
            if (Control.getSingleton().lnet.data_LoginRenlelin.userid == channelSpeakInfo.speakerid) {
                layout = "list_say_me_item";
            } else {
                layout = "list_say_he_item";
            }
            addChatC_id = TopActivity.topActivity.adapter.addChatSingle(0, "", Control.getSingleton().lnet.data_LoginRenlelin.userid, channelSpeakInfo.itemid, channelSpeakInfo.speakerid, channelSpeakInfo.channelid, username, layout, channelSpeakInfo.speakername, channelSpeakInfo.content.trim(), timeDate, channelSpeakInfo.speakerface.trim(), 0);
            Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChatSingle.handler=====addChatC_id=====" + addChatC_id);
            // Both conditions are needed: a stored row from another channel must not appear in
            // this list.
            if (addChatC_id > 0 && id == channelSpeakInfo.channelid) {
                Control.getSingleton().lnet.NConnSetMsgReadedById(Control.getSingleton().m_handle, 4, channelSpeakInfo.itemid);
                ChatSingleBean bean = new ChatSingleBean();
                bean.setC_id((int) addChatC_id);
                bean.setSendid(channelSpeakInfo.speakerid);
                bean.setObjectid(id);
                bean.setItemid(channelSpeakInfo.itemid);
                bean.setLayout(layout);
                bean.setChatname(channelSpeakInfo.speakername);
                bean.setChatcontent(channelSpeakInfo.content.trim());
                bean.setChatdate(timeDate);
                bean.setChatface(channelSpeakInfo.speakerface.trim());
                bean.setDuring(0);
                chatArrayList.add(bean);
                adapter.notifyDataSetChanged();
                newAddChatList.add(bean);
                // Refreshes the recent-chats entry of this channel with the new content, time and
                // speaker.
                OverallSituation.recentlyActivity.msgSpeakUpdata(id, channelSpeakInfo.itemid, channelSpeakInfo.content.trim(), "", username, timeDate, channelSpeakInfo.speakerid, channelSpeakInfo.speakername);
                if (!isMediaPlay) {
                    unreadPrompt();
                }
            } else if (OverallSituation.ChatGroupId == channelSpeakInfo.channelid) {
                OverallSituation.newGroupMsg = true;
            }
        }
    }

    // Same flow as addChatSpeak for voice messages. The content is prefixed with
    // OverallSituation.VIDEO, the marker getView tests to draw a voice row, the duration comes
    // from target_id, and the open conversation is matched on sendto.
    public void addChatSpeakVoide(ClsNet.TNConnEventData_SpeakInfo dataSpeakInfo) {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChatSingle.addChatSpeakVoide=====" + dataSpeakInfo.itemid);
        if (dataSpeakInfo != null) {
            CommonUtil.getInstance().getDowningFace(dataSpeakInfo.userface, dataSpeakInfo.fromuserid);
            String timeDate = Control.getSingleton().lnet.NConnGetServerTime(Control.getSingleton().m_handle);
            String layout;
            if (Control.getSingleton().lnet.data_LoginRenlelin.userid == dataSpeakInfo.fromuserid) {
                layout = "list_say_me_item";
            } else {
                layout = "list_say_he_item";
            }
            // The voice prefix is added before storing, so a reload from storage draws the row as
            // voice too.
            addChatC_id = TopActivity.topActivity.adapter.addChatSingle(0, "", Control.getSingleton().lnet.data_LoginRenlelin.userid, dataSpeakInfo.itemid, dataSpeakInfo.fromuserid, dataSpeakInfo.sendto, username, layout, dataSpeakInfo.username, OverallSituation.VIDEO + dataSpeakInfo.content.trim(), timeDate, dataSpeakInfo.userface.trim(), (int) dataSpeakInfo.target_id);
            // sendto identifies the conversation here; compare channelid in addChatSpeak.
            if (addChatC_id > 0 && id == dataSpeakInfo.sendto) {
                Control.getSingleton().lnet.NConnSetMsgReadedById(Control.getSingleton().m_handle, 4, dataSpeakInfo.itemid);
                ChatSingleBean bean = new ChatSingleBean();
                bean.setC_id((int) addChatC_id);
                bean.setItemid(dataSpeakInfo.itemid);
                bean.setSendid(dataSpeakInfo.fromuserid);
                bean.setObjectid(dataSpeakInfo.sendto);
                bean.setLayout(layout);
                bean.setChatname(dataSpeakInfo.username);
                bean.setChatcontent(OverallSituation.VIDEO + dataSpeakInfo.content.trim());
                bean.setChatdate(timeDate);
                bean.setChatface(dataSpeakInfo.userface.trim());
                bean.setDuring((int) dataSpeakInfo.target_id);
                chatArrayList.add(bean);
                adapter.notifyDataSetChanged();
                newAddChatList.add(bean);
                // The item id is cast to int for msgSpeakUpdata, as in msgSuccess.
                OverallSituation.recentlyActivity.msgSpeakUpdata(id, (int) dataSpeakInfo.itemid, OverallSituation.VIDEO + dataSpeakInfo.content.trim(), "", username, timeDate, dataSpeakInfo.fromuserid, dataSpeakInfo.username);
                if (!isMediaPlay) {
                    unreadPrompt();
                }
            } else if (OverallSituation.ChatGroupId == dataSpeakInfo.sendto) {
                OverallSituation.newGroupMsg = true;
            }
        }
    }

    // Appends a row for a message the logged-in user sent, copying sender, item id, content and
    // duration from the network layer's dataSpeakInfo while the caller supplies the row id and
    // time. It nulls dataSpeakInfo at the end, so each message may be appended only once and a
    // second call needs a new dataSpeakInfo.
    public void synchronization(long c_id, String timeDate) {
        ChatSingleBean bean = new ChatSingleBean();
        bean.setC_id((int) c_id);
        bean.setSendid(Control.getSingleton().lnet.dataSpeakInfo.fromuserid);
        bean.setObjectid(id);
        bean.setItemid(Control.getSingleton().lnet.dataSpeakInfo.itemid);
        bean.setLayout("list_say_me_item");
        bean.setChatname(Control.getSingleton().lnet.data_LoginRenlelin.username);
        bean.setChatcontent(Control.getSingleton().lnet.dataSpeakInfo.content);
        bean.setChatdate(timeDate);
        bean.setChatface(Control.getSingleton().lnet.data_LoginRenlelin.face.trim());
        bean.setDuring((int) Control.getSingleton().lnet.dataSpeakInfo.target_id);
        chatArrayList.add(bean);
        adapter.notifyDataSetChanged();
        // Scrolling to size, one past the last index, brings the newest row into view.
        listView.smoothScrollToPosition(chatArrayList.size());
        Control.getSingleton().lnet.dataSpeakInfo = null;
    }

    // Builds the screen only when login data exists; otherwise programClear runs and all view
    // setup is skipped, while the audio manager, super.onCreate and the index client are set up on
    // both paths. The order is: pick private, group or former-member mode from the intent, load
    // the newest history slice, then wire the input, panels and listeners.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            // The returned server time is discarded here.
            Control.getSingleton().lnet.NConnGetServerTime(Control.getSingleton().m_handle);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The layout must be set before any findViewById below.
            setContentView(R.layout.chat);
            CommonUtil.getInstance().setColor(ChatSingle.this, getResources().getColor(R.color.work));
            // Set early because toasts, the OverallSituation registrations and the listeners all
            // go through chatSingle.
            chatSingle = ChatSingle.this;
            Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChatSingle.onCreate=====");
            // Registers this screen in the shared context list; onDestroy removes it again.
            OverallSituation.albumPosition = false;
            OverallSituation.contextList.add(chatSingle);
            OverallSituation.context = chatSingle;

            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            microphone = (ImageView) findViewById(R.id.microphone);
            microphone_k = (ImageView) findViewById(R.id.microphone_k);
            expression = (ImageView) findViewById(R.id.expression);
            expression_k = (ImageView) findViewById(R.id.expression_k);
            image_play = (ImageView) findViewById(R.id.image_play);
            linear_album = (RelativeLayout) findViewById(R.id.iv_album);
            iv_Photograph = (RelativeLayout) findViewById(R.id.iv_Photograph);
            iv_play = (RelativeLayout) findViewById(R.id.iv_play);
            layout_image_play = (RelativeLayout) findViewById(R.id.layout_image_play);
            // Hidden until unreadPrompt counts a new message arriving below the visible rows.
            btn_unread = (Button) findViewById(R.id.btn_unread);
            btn_unread.setVisibility(View.GONE);
            // Tapping the counter clears it and jumps straight to the newest row.
            btn_unread.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    unreadCount = 0;
                    btn_unread.setVisibility(View.GONE);
                    listView.setSelection(chatArrayList.size());
                }
            });
            dialog_chronometer = (Chronometer) findViewById(R.id.dialog_chronometer);
            dialog_imageView = (ImageView) findViewById(R.id.dialog_imageView);
            bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);
            bottom_m = (RelativeLayout) findViewById(R.id.bottom_m);
            dialog_m = (RelativeLayout) findViewById(R.id.dialog_m);
            send_k = (Button) findViewById(R.id.send_k);
            send_btn = (LinearLayout) findViewById(R.id.send_btn);
            msg_et = (MyEditText) findViewById(R.id.et_msg);
            msg_et.requestFocus();
            mFireworkView = (FireworkView) findViewById(R.id.fire_work);
            mFireworkView.bindEditText(msg_et);
            main_header_function = (ImageView) findViewById(R.id.main_header_function);
            Intent intent = getIntent();
            // type 1 means userid carries a channel id; isGrunut looks it up among the user's
            // groups, fills channelInfo when found and returns true when not. Any other type reads
            // the channel object from the group extra, which is absent in a private chat.
            if (intent.getIntExtra("type", 0) == 1) {
                is = isGrunut();
            } else {
                channelInfo = (ClsNet.TNConnEventData_SchoolChannelInfo) intent.getSerializableExtra("group");
            }
            parser = new SmileyParser(ChatSingle.this);
            // Private mode needs both: no channel object and no failed group lookup.
            if (channelInfo == null && is == false) {
                System.out.println("-*****11111111111111111111111111111*******");
                username = getIntent().getStringExtra("username").toString();
                id = getIntent().getLongExtra("userid", 0);
                sayface = getIntent().getStringExtra("sayface");
                main_header_name.setText(username);
                // Records the open private chat globally; the back paths and onDestroy set it back
                // to 0.
                OverallSituation.ChatSingle = id;
            } else {
                System.out.println("-*****22222222222222222222222222*******");
                // Former member: the conversation stays readable, but the send controls and the
                // member button are switched off.
                if (is == true) {
                    // 已不是群组成员，禁用输入
                    Toast.makeText(chatSingle, "你已不是该群成员,无法发送消息。", 0).show();
                    id = getIntent().getLongExtra("userid", 0);
                    expression.setEnabled(false);
                    microphone.setEnabled(false);
                    image_play.setEnabled(false);
                    msg_et.setEnabled(false);
                    main_header_function.setVisibility(View.GONE);
                    username = getIntent().getStringExtra("username").toString();
                    main_header_name.setText(username);
                } else {
                    main_header_function.setVisibility(View.VISIBLE);
                    main_header_function.setImageResource(R.drawable.qun_cy);
                    id = channelInfo.channelid;
                    OverallSituation.ChatGroupId = id;
                    Log.e("yang", "频道id:" + id);
                    // Clears this channel's unread mark and redraws the friend list so the mark
                    // disappears there too.
                    if (Control.getSingleton().group_new_msg.contains(id)) {
                        Control.getSingleton().group_new_msg.remove(Long.valueOf(id));
                        OverallSituation.friendActivity.exAdapter.notifyDataSetChanged();
                    }
                    OverallSituation.recentlyActivity.getInfoBean();
                    username = channelInfo.classname;
                    main_header_name.setText(username);
                    // Joins the channel so its live messages arrive; onDestroy leaves it again
                    // through NConnLeaveChannel.
                    Control.getSingleton().lnet.NConnTryEnterChannel(Control.getSingleton().m_handle, id);
                }
            }
            // The query's third and fourth arguments are count - calculationNum*10 and
            // calculationNum*10. With 25 stored rows the first load passes 15 and 10, and each
            // onRefresh raises calculationNum, so the next passes 5 and 20. count is not updated
            // for later messages.
            count = TopActivity.topActivity.adapter
                    .selectChatSingleCount(Control.getSingleton().lnet.data_LoginRenlelin.userid, id);
            // With no stored rows chatArrayList stays the empty list created with the field.
            if (count > 0) {
                chatArrayList = TopActivity.topActivity.adapter
                        .selectChatSingle(Control.getSingleton().lnet.data_LoginRenlelin.userid, id,
                                count - (calculationNum * 10),
                                calculationNum * 10);
            }
            main_layout = (LinearLayout) findViewById(R.id.main_layout);
            // The threshold compares the available size divided by 1024 twice with 100;
            // captureImage and onActivityResult apply the same test before sending images.
            if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
                main_layout.setVisibility(View.GONE);
                spaceSize = true;
            } else {
                main_layout.setVisibility(View.VISIBLE);
                spaceSize = false;
            }
            vp_face = (ViewPager) findViewById(R.id.vp_contains);
            ralayout = (RelativeLayout) findViewById(R.id.ll_facechoose);
            iv_image = (LinearLayout) findViewById(R.id.iv_image);
            listView = (XListView) findViewById(R.id.show_lv);
            listView.setXListViewListener(this);
            // The adapter reads chatArrayList through the field, so later reassignments of the
            // list are picked up on the next notifyDataSetChanged.
            adapter = new MsgAdapter();
            listView.setAdapter(adapter);
            // 跳到最底部，显示最新的数据
            listView.setSelection(chatArrayList.size() - 1);


            // sendStr is empty on a fresh screen, so the cursor goes to position 0.
            msg_et.setSelection(sendStr.length());
            m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // editText触摸
            msg_et.setOnTouchListener(new android.view.View.OnTouchListener() {
                // Touching the input closes the emoji and photo panels; returning false lets the
                // EditText still take focus and move the cursor.
                public boolean onTouch(View v, MotionEvent event) {
                    ralayout.setVisibility(View.GONE);
                    layout_image_play.setVisibility(View.GONE);
                    smile_flag = false;
                    m.hideSoftInputFromWindow(chatSingle.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    return false;
                }
            });
            // The keyboard listener keeps the newest row in view each time the keyboard opens.
            new SoftKeyBoardListener(this);
            SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(final int height) {
                    listView.setSelection(chatArrayList.size() - 1);
                }

                @Override
                public void keyBoardHide(final int height) {
                }
            });

            // Keeps the send button and the photo button mutually exclusive with the input's
            // emptiness and rejects newly typed characters that fail lengthChar.
            msg_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!msg_et.getText().toString().equals("")) {
                        image_play.setVisibility(View.GONE);
                        send_btn.setVisibility(View.VISIBLE);
                        msg_ed_content = msg_et.getText().toString();
                    } else {
                        image_play.setVisibility(View.VISIBLE);
                        send_btn.setVisibility(View.INVISIBLE);
                    }
                    // The inserted span runs from start to the cursor. When any character of it
                    // fails, the span is deleted; that deletion fires onTextChanged again with the
                    // cursor at start, so the span is empty and nothing more is removed.
                    int index = msg_et.getSelectionStart();
                    String indexString = msg_et.getText().toString().substring(start, index);
                    if (!indexString.equals("")) {
                        if (!lengthChar(indexString)) {
                            Toast.makeText(chatSingle, "禁止输入非法表情!", 0).show();
                            Editable edit = msg_et.getText();
                            edit.delete(start, index);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            // 监听事件
            myListener = new MyListener();
            main_header_function.setOnClickListener(myListener);
            send_btn.setOnClickListener(myListener);
            bottom_rl.setOnClickListener(myListener);
            bottom_m.setOnClickListener(myListener);
            microphone_k.setOnClickListener(myListener);
            microphone.setOnClickListener(myListener);
            expression.setOnClickListener(myListener);
            expression_k.setOnClickListener(myListener);
            main_header_back.setOnClickListener(myListener);
            image_play.setOnClickListener(myListener);
            send_k.setOnTouchListener(touchListener);

            iv_play.setOnClickListener(myListener);

            // Pairs each emoji drawable id with the text code at the same index of
            // parser.mSmileyTexts, so both arrays must be in the same order and mSmileyTexts must
            // be at least as long.
            for (int i = 0; i < DrawableArray.DEFAULT_SMILEY_RES_IDS.length; i++) {
                emojis.add(DrawableArray.DEFAULT_SMILEY_RES_IDS[i]);
                smileMap.put(DrawableArray.DEFAULT_SMILEY_RES_IDS[i], parser.mSmileyTexts[i]);
            }

            // SmileUtil builds the pager pages and the dot indicators from emojis; Init_Data later
            // attaches the pages to vp_face.
            smile = new SmileUtil();
            pageViews = smile.Init_viewPager(chatSingle, emojis, emojlis, pageSize, faceAdapters);
            pointViews = smile.Init_Point(chatSingle, pageViews, iv_image);

            linear_album.setOnClickListener(myListener);
            iv_Photograph.setOnClickListener(myListener);
        }
        // Runs on both paths, so onKeyDown can adjust volume even when setup was skipped.
        audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        super.onCreate(savedInstanceState);
        // The index client is connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    // Returns true only when every character passes either CommonUtil's chatasciiString test or
    // its chineseString test; it stops at the first failure, and an empty string passes.
    private boolean lengthChar(String indexString) {
        boolean iss = true;
        for (int i = 0; i < indexString.length(); i++) {
            if (!(CommonUtil.getInstance().chatasciiString(indexString.charAt(i))) && !(CommonUtil.getInstance().chineseString(indexString.charAt(i) + ""))) {
                iss = false;
                break;
            }
        }
        return iss;
    }

    // 6.0以上系统判断录音权限
    public void judgeGrant() {
        // Runtime permissions exist from API 23 on; older systems grant at install, so nothing is
        // asked. Request code 1 is the one onRequestPermissionsResult switches on.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ChatSingle.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            }
        }
    }

    // Only prints the outcome; a missing permission is detected later, when the first read on
    // ACTION_DOWN yields no data.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("111111111111111111111111111111111111111111111111");
                } else {
                    System.out.println("22222222222222222222222222222222222222222");
                }
                break;
            default:
                break;
        }
    }

    // Clears the launcher badge count each time the chat comes to the foreground.
    @Override
    protected void onResume() {
        super.onResume();
        ShortcutBadger.removeCount(ChatSingle.this);
    }

    // Fallback used when Tiny cannot compress the picked photo. It reads the bounds only, then
    // writes two scaled and rotated copies: a thumbnail to path, scaled by getAbbreviationsSize,
    // and a larger image to paths, scaled by getImageMinSize and written on a background thread.
    private void handleBitmap(String paths) {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChatSingle.handleBitmap=====");
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(paths, opts);
        // Zero bounds mean the file could not be decoded: the user is told, any batch is abandoned
        // and isFinish is set so leaving the screen works again.
        if (opts.outHeight != 0 && opts.outWidth != 0) {
            // 原图高度
            height = opts.outHeight;
            // 原图宽度
            width = opts.outWidth;
            // Width and height are divided by size with integer division; a 4000 by 3000 photo
            // with a divisor of 4 is requested at 1000 by 750.
            size = BitmapUtil.getInstance().getAbbreviationsSize(height, width);
            int angle = BitmapUtil.getInstance().rotate(paths);
            if (angle == 0) {
                bitMap = BitmapUtil.getInstance().convertToBitmap(paths, width / size, height / size);
            } else {
                bitMap = BitmapUtil.getInstance().rotaingImageView(angle, BitmapUtil.getInstance().convertToBitmap(paths, width / size, height / size));
            }
            // The thumbnail file name starts with "min" under PhotoPATH.
            path = OverallSituation.PhotoPATH +
                    "min" + BitmapUtil.getInstance().getPhotoFileName(".png");
            BitmapUtil.getInstance().fileImage(bitMap, path, 0);
            size = BitmapUtil.getInstance().getImageMinSize(height, width);
            if (angle == 0) {
                bitMap = BitmapUtil.getInstance().convertToBitmap(paths, width / size, height / size);
            } else {
                bitMap = BitmapUtil.getInstance().rotaingImageView(angle, BitmapUtil.getInstance().convertToBitmap(paths, width / size, height / size));
            }
            // paths is set before the thread starts because the thread reads the field when
            // writing the file.
            this.paths =
                    OverallSituation.PhotoPATH +
                            BitmapUtil.getInstance().getPhotoFileName(".png");
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            BitmapUtil.getInstance().fileImage(bitMap, ChatSingle.this.paths, 1);
                        }
                    }).start();
        } else {
            Toast.makeText(chatSingle, "图片有误，发送失败。", 0).show();
            if (photos != null && photos.size() > 0) {
                if (LoadProgressDialog.customProgressDialog != null) {
                    LoadProgressDialog.customProgressDialog.dismiss();
                }
                photos.clear();
            }
            isFinish = true;
        }
    }

    // First compression step: Tiny compresses the picked file with default options. On success the
    // output becomes paths, the full image, and compressThumbnails makes the preview; on failure
    // handleBitmap scales the file by hand. The photo panel is hidden first.
    private void compressImage(final String path) {
        layout_image_play.setVisibility(View.GONE);
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(path).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap bitmap, String outfile) {
                if (isSuccess) {
                    paths = outfile;
                    compressThumbnails(outfile);
                } else {
                    handleBitmap(path);
                }
            }
        });
    }

    // Second step with options.size set to 50 to produce the preview. Either way handler message 6
    // is posted; if this step fails, path falls back to the full image so the attachment still has
    // two parts.
    private void compressThumbnails(String path) {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        options.size = 50f;
        Tiny.getInstance().source(path).asFile().withOptions(options).compress(new FileCallback() {
            @Override
            public void callback(boolean isSuccess, String outfile) {
                if (isSuccess) {
                    ChatSingle.this.path = outfile;
                    // The last segment after '/' is the file name; "/a/b/x.jpg" gives "x.jpg". The
                    // copy under PhotoPATH is what addFileView tries when the thumbnail no longer
                    // decodes at its first path.
                    String[] out = outfile.split("\\/");
                    CopySdcardFile(outfile, OverallSituation.PhotoPATH + out[out.length - 1]);
                    // Posting to handler moves the send onto the handler's thread instead of the
                    // compression callback.
                    handler.obtainMessage(6).sendToTarget();
                } else {
                    ChatSingle.this.path = paths;
                    handler.obtainMessage(6).sendToTarget();
                }
            }
        });
    }

    // Copies on a new thread and returns at once, so the caller does not wait for the copy; any
    // exception ends the copy silently.
    public void CopySdcardFile(final String fromFile, final String toFile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream fosfrom = new FileInputStream(fromFile);
                    OutputStream fosto = new FileOutputStream(toFile);
                    byte bt[] = new byte[1024];
                    int c;
                    // read returns -1 at the end of the file and the loop stops on any count below
                    // 1; each pass writes only the c bytes actually read.
                    while ((c = fosfrom.read(bt)) > 0) {
                        fosto.write(bt, 0, c);

                    }
                    fosfrom.close();
                    fosto.close();
                } catch (Exception ex) {
                }
            }
        }).start();
    }

    // Attaches the emoji pages and shows pager page 1, the first real page, which matches current
    // 0. The expression buttons call it on every toggle, so the pager is rebuilt and back on its
    // first page each time.
    public void Init_Data() {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChatSingle.Init_Data=====");
        vp_face.setAdapter(new ViewPagerAdapter(pageViews));
        vp_face.setCurrentItem(1);
        current = 0;
        vp_face.setOnPageChangeListener(new OnPageChangeListener() {
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageSelected(int arg0) {
                // Pager page 3 maps to faceAdapters entry 2.
                current = arg0 - 1;
                // 描绘分页点
                smile.draw_Point(arg0, pointViews);
                // 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
                if (arg0 == pointViews.size() - 1 || arg0 == 0) {
                    // Landing on an edge page bounces to its neighbour, and since draw_Point ran
                    // for the edge page, the neighbour's dot has to be redrawn by hand.
                    if (arg0 == 0) {
                        vp_face.setCurrentItem(arg0 + 1);
                        // 初始冲时0跳到1 2 也会调用这个方法 导致1 2的背景色异常 这里重新设置一下
                        pointViews.get(1).setBackgroundResource(R.drawable.d2);
                    } else {
                        vp_face.setCurrentItem(arg0 - 1);
                        // 解决方法同上
                        pointViews.get(arg0 - 1).setBackgroundResource(R.drawable.d2);
                    }
                }
            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    // 隐藏键盘
    public void hindManager() {
        // HIDE_NOT_ALWAYS closes the keyboard unless it was opened with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(chatSingle.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // Last reported upload task and byte counts, stored on every progress call that matches a
    // send.
    private int taskid;
    private long finishsize;
    private long allsize;

    // Upload progress callback. The task id is mapped back to a send's random id through
    // randomTypeMap, which sendEditMsg fills, and the percentage text is stored in uploadSizeMap
    // for addFileView and uploadText to read; unknown task ids are ignored.
    public void imageUpload(int taskid, long finishsize, long allsize) {
        if (OverallSituation.randomTypeMap.get(taskid) != null) {
            this.taskid = taskid;
            this.finishsize = finishsize;
            this.allsize = allsize;
            // Example: 512000 of 2048000 bytes gives 0.25, which the percent formatter with one
            // fraction digit turns into 25.0% in an English locale.
            double size = (double) finishsize / (double) allsize;
            NumberFormat nFromat = NumberFormat.getPercentInstance();
            nFromat.setMinimumFractionDigits(1);
            Log.e("dahui", taskid + "***00000*****" + OverallSituation.randomTypeMap.get(taskid) + "******000000*****" + nFromat.format(size));

            // Keyed by the random string; uploadText later looks it up with the row's item id plus
            // "", and since that id was parsed from the same string, "-1234" finds "-1234".
            OverallSituation.uploadSizeMap.put(OverallSituation.randomTypeMap.get(taskid), nFromat.format(size));
            adapter.notifyDataSetChanged();
        }
    }

    private GoogleApiClient client;

    // Describes this screen as a completed view action for the App Indexing API; onStart reports
    // it and onStop ends it.
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("ChatSingle Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    // The client must be connected before AppIndexApi.start is given it.
    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    // Ends the indexing action before disconnecting, the reverse of onStart.
    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    // Finds the provisional bean by its random id, newest first since it was appended last. It
    // swaps in the server item id and marks it Success, and that row becomes tempBean. afterSend
    // runs even if no row matched; it does nothing while tempBean is null.
    public void chatMagUpdata(long itemid, final String random, int type) {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChatSingle.chatMagUpdata=====" + random);
        for (int i = chatArrayList.size() - 1; i > -1; i--) {
            // random is parsed to a long to match the provisional item id that msgSuccess set from
            // the same string.
            if (chatArrayList.get(i).getItemid() == Long.parseLong(random)) {
                chatArrayList.get(i).setItemid(itemid);
                chatArrayList.get(i).setSuccess(Success);
                tempBean = chatArrayList.get(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        afterSend(Success);
    }

    // Row id from the latest addChatSingle call, shared by the incoming handlers and msgSuccess;
    // zero or less is treated as not stored, and no row is appended then.
    private long addChatC_id;

    // Despite its name, it creates the provisional row for a send that was just handed to the
    // network layer: status SendLoad, item id the negative random value, and content either the
    // head of pathContents or, when time is positive, a voice marker built from stringpath. It
    // then updates the recent-chats list, stores the row, and either compresses the next photo of
    // a batch or closes the dialog and scrolls.
    public void msgSuccess(String random, int type) {
        long itemid = Long.parseLong(random);
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChatSingle.msgSuccess=====");
        String sendTime = Control.getSingleton().lnet.NConnGetServerTime(Control.getSingleton().m_handle);
        String content = "";
        ChatSingleBean bean = new ChatSingleBean();
        bean.setSendid(Control.getSingleton().lnet.data_LoginRenlelin.userid);
        bean.setObjectid(id);
        bean.setSuccess(SendLoad);
        bean.setLayout("list_say_me_item");
        bean.setChatname(Control.getSingleton().lnet.data_LoginRenlelin.username);
        bean.setChatdate(sendTime);
        bean.setChatface(
                Control.getSingleton().lnet.data_LoginRenlelin.face.trim());
        // time above 0 is only left by a voice send; it is zeroed right after so a later text send
        // is not taken for voice.
        if (time > 0) {
            content = OverallSituation.VIDEO + stringpath;
            bean.setDuring((int) time);
        } else {
            if (pathContents.size() > 0) {
                content = pathContents.get(0);
            }
            bean.setDuring(0);
        }
        time = 0;
        bean.setChatcontent(content);
        bean.setItemid(itemid);
        int objecttype;
        // type 4 is passed for channel sends and 2 for private ones; object type 0 and 1 match
        // what addChatSpeak and addChatUser store.
        if (type == 4) {
            objecttype = 0;
            OverallSituation.recentlyActivity.msgSpeakUpdata(
                    id,
                    (int) itemid,
                    content,
                    "",
                    username,
                    Control.getSingleton().lnet.NConnGetServerTime(Control.getSingleton().m_handle),
                    Control.getSingleton().lnet.data_LoginRenlelin.userid,
                    Control.getSingleton().lnet.data_LoginRenlelin.username);
        } else {
            objecttype = 1;
            int item = OverallSituation.recentlyActivity
                    .updateContent(id);
            // updateContent returns -1 when the peer has no entry yet, and msgUpdata creates one.
            if (item == -1) {
                OverallSituation.recentlyActivity
                        .msgUpdata(
                                id,
                                (int) itemid,
                                content,
                                sayface,
                                username,
                                Control.getSingleton().lnet.NConnGetServerTime(Control.getSingleton().m_handle));
            } else {
                OverallSituation.recentlyActivity
                        .recentlyList.get(item).setContent(content);
                OverallSituation.recentlyActivity
                        .recentlyList
                        .get(item)
                        .setThetime(
                                Control.getSingleton().lnet.NConnGetServerTime(Control.getSingleton().m_handle));
                // Moves the entry to the front: inserting at 0 shifts the old copy to item + 1,
                // which is then removed. An entry at index 3 is copied to 0 and its old copy at 4
                // is dropped.
                OverallSituation.recentlyActivity
                        .recentlyList.add(
                        0, OverallSituation.recentlyActivity
                                .recentlyList.get(item));
                OverallSituation.recentlyActivity
                        .recentlyList.remove(item + 1);
            }
            OverallSituation.recentlyActivity.friendAdapter
                    .notifyDataSetChanged();
        }
        // The row is stored with the peer's avatar and name as the conversation, and the logged-in
        // user as both owner and sender.
        addChatC_id = TopActivity.topActivity.adapter.addChatSingle(objecttype, sayface, Control.getSingleton().lnet.data_LoginRenlelin.userid, itemid, Control.getSingleton().lnet.data_LoginRenlelin.userid, id, username, "list_say_me_item", Control.getSingleton().lnet.data_LoginRenlelin.username, content, sendTime, Control.getSingleton().lnet.data_LoginRenlelin.face, bean.getDuring());
        // Only a stored row is shown and becomes tempBean; if storing fails, the send has no row
        // for the later callbacks to find.
        if (addChatC_id > 0) {
            chatArrayList.add(bean);
            bean.setC_id((int) addChatC_id);
            tempBean = bean;
        }
        // Drops the content just used, keeping pathContents in step with the sends.
        if (pathContents.size() > 0) {
            pathContents.remove(0);
        }
        // num counts the photos of the picked batch already handed over. After the third of three,
        // num becomes 3, equals the size, and the batch ends: dialog closed, list cleared, back
        // allowed again and the scratch bitmap recycled.
        if (photos != null && photos.size() > 0) {
            num++;
            if (num < photos.size()) {
                // The next photo starts only after this row exists, so a batch is sent strictly
                // one photo at a time.
                compressImage(photos.get(num).getOriginalPath());
                adapter.notifyDataSetChanged();
                // 跳到最底部，显示最新的数据
                listView.smoothScrollToPosition(chatArrayList.size());
            } else {
                adapter.notifyDataSetChanged();
                // 跳到最底部，显示最新的数据
                listView.smoothScrollToPosition(chatArrayList.size());
                if (LoadProgressDialog.customProgressDialog != null) {
                    LoadProgressDialog.customProgressDialog.dismiss();
                }
                photos.clear();
                isFinish = true;
                if (bitMap != null && !bitMap.isRecycled()) {
                    bitMap.recycle();
                    bitMap = null;
                }
            }
        } else {
            if (LoadProgressDialog.customProgressDialog != null) {
                LoadProgressDialog.customProgressDialog.dismiss();
            }
            adapter.notifyDataSetChanged();
            listView.smoothScrollToPosition(chatArrayList.size());
        }
    }

    // Takes a copy of tempBean with the final status and queues it in newAddChatList, so the
    // message survives the list rebuild in onRefresh. tempBean is cleared afterwards, and
    // nothing is queued when it is null, so each send may be confirmed or failed only once.
    public void afterSend(int flag) {
        // Nothing is queued twice: the first settling call clears tempBean, and any later one
        // returns at once.
        Log.d("yang", "afterSend()");
        if (tempBean == null) {
            return;
        }
        // A fresh bean goes into the queue, so later changes to the row in chatArrayList do not
        // alter the queued copy.
        ChatSingleBean bean = new ChatSingleBean();
        bean.setSendid(tempBean.getSendid());
        bean.setObjectid(tempBean.getObjectid());
        bean.setSuccess(flag);
        bean.setLayout("list_say_me_item");
        bean.setChatname(tempBean.getChatname());
        bean.setChatdate(tempBean.getChatdate());
        bean.setChatface(tempBean.getChatface());
        bean.setChatcontent(tempBean.getChatcontent());
        bean.setItemid(tempBean.getItemid());
        bean.setC_id(tempBean.getC_id());
        tempBean = null;
        newAddChatList.add(bean);
    }

    // Failure path of a send despite its name: it shows msg, abandons any photo batch, marks the
    // provisional row with this random id as Fail and queues it through afterSend, so getView
    // shows the failure mark and the long-press menu offers resend.
    public void imageSend(String msg, final String random) {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChatSingle.imageSend=====" + random);
        if (photos != null && photos.size() > 0) {
            if (LoadProgressDialog.customProgressDialog != null) {
                LoadProgressDialog.customProgressDialog.dismiss();
            }
            Toast.makeText(chatSingle, msg, 0).show();
            photos.clear();
            isFinish = true;
        } else {
            Toast.makeText(chatSingle, msg, 0).show();
        }
        // Searches from the newest row down, where the provisional row was appended.
        for (int i = chatArrayList.size() - 1; i > -1; i--) {
            if (chatArrayList.get(i).getItemid() == Long.parseLong(random)) {
                chatArrayList.get(i).setSuccess(Fail);
                tempBean = chatArrayList.get(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        afterSend(Fail);
    }

    // Returns received kilobytes from TrafficStats.getTotalRxBytes, or 0 when per-uid statistics
    // are unsupported; 5,000,000 bytes give 4882 after the integer division by 1024.
    public long getTotalRxBytes() {
        return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
                : (TrafficStats.getTotalRxBytes() / 1024);// 转为KB

    }

    // Shared send for typed text and image attachments. Without network it only closes any dialog
    // and warns, and it refuses when beIgnored is set. Otherwise it picks the client id, queues
    // the content, hands it to the channel or private call, maps the returned upload id to the
    // client id for imageUpload, and creates the provisional row through msgSuccess.
    public void sendEditMsg(String sendStr, String userdata) {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChatSingle.sendEditMsg=====");
        if (Control.getSingleton().isNetworkAvailable(chatSingle)) {
            if (beIgnored == true) {
                Toast.makeText(chatSingle, "您不是对方好友，无法发送。", 0).show();
            } else {
                androidChat = true;
                // An empty userdata asks for a fresh negative id; any other value is used as the
                // id as it is.
                if (userdata.equals("")) {
                    random = randomNumber();
                } else {
                    random = userdata;
                }
                if (channelInfo != null) {
                    // The content is queued before the network call because msgSuccess, called
                    // right after, takes its row content from this queue.
                    pathContents.add(sendStr);
                    int uploadId = Control.getSingleton().lnet.NConnSpeakInChannel(
                            Control.getSingleton().m_handle, id, sendStr,
                            random);
                    // Lets imageUpload turn progress for this upload id into the row's percentage.
                    OverallSituation.randomTypeMap.put(uploadId, random);
                    msgSuccess(random, 4);
                } else {
                    pathContents.add(sendStr);
                    int uploadId = Control.getSingleton().lnet.NConnSendChatSpeak(
                            Control.getSingleton().m_handle, id, sendStr,
                            random);
                    Log.e("dahui", uploadId + "******-1-1-1-1-*****" + random);
                    OverallSituation.randomTypeMap.put(uploadId, random);
                    msgSuccess(random, 2);
                }
                // Clearing the input also fires the text watcher, which swaps the send button back
                // for the photo button.
                msg_et.setText("");
            }
        } else {
            if (LoadProgressDialog.customProgressDialog != null) {
                LoadProgressDialog.customProgressDialog.dismiss();
            }
            adapter.notifyDataSetChanged();
            listView.smoothScrollToPosition(chatArrayList.size());
            Toast.makeText(chatSingle, "请连接网络。", 0).show();
        }
    }

    // Yields a number from 0 to -9999 as text; Math.random() = 0.12345 gives 1234.5, cast to 1234,
    // so "-1234". Negative ids keep provisional rows apart from server ids, which getView treats
    // as confirmed when positive.
    private String randomNumber() {
        return -(int) (Math.random() * 10000) + "";
    }

    // 显示文字输入栏，隐藏语音栏
    private void editVisibile() {
        // Swaps the voice bar for the text bar with two 500 ms Rotate3dAnimation turns, 90 to 0
        // degrees for bottom_rl and 0 to -90 for bottom_m; bottom_m becomes invisible only when
        // its turn ends, so it stays drawn during the animation.
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChatSingle.editVisibile=====");
        bottom_rl.setVisibility(View.VISIBLE);
        Rotate3dAnimation in = new Rotate3dAnimation(90, 0, bottom_rl.getWidth() / 2, 0,
                0, false);
        in.setDuration(500);
        bottom_rl.startAnimation(in);

        Rotate3dAnimation out = new Rotate3dAnimation(0, -90, bottom_m.getWidth() / 2,
                bottom_m.getHeight(), 0, false);
        out.setDuration(500);
        out.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottom_m.setVisibility(View.INVISIBLE);
            }
        });
        bottom_m.startAnimation(out);
    }

    // 图片
    public void captureImage(String path) {
        // Checks network and the same storage threshold as onCreate before starting the
        // compression steps for a single image path.
        if (Control.getSingleton().isNetworkAvailable(chatSingle)) {
            if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
                compressImage(path);
            } else {
                Toast.makeText(chatSingle, "当前储存空间不足,无法发送图片！", 0).show();
            }
        } else {
            Toast.makeText(chatSingle, "请连接网络。", 0).show();
        }
    }

    // 发送录音
    public void sendRecorder(String path, int date) {
        // time is set first because msgSuccess treats a positive time as a voice send and uses it
        // as the duration in seconds.
        time = date;
        if (channelInfo == null) {
            random = randomNumber();
            Control.getSingleton().lnet.NConnSendChatAudio(Control.getSingleton().m_handle, id, path, (int) time, random);
            msgSuccess(random, 2);
            androidChat = true;
        } else {
            random = randomNumber();
            Control.getSingleton().lnet.NConnSendChannelAudio(Control.getSingleton().m_handle, id, path, (int) time, random);
            msgSuccess(random, 4);
            androidChat = true;
        }
    }

    // 按住说话按钮的触摸监听，上滑取消
    private float y;
    // Press-to-talk on send_k. DOWN checks network and storage, starts recording to a timestamped
    // file and probes one 1 KB read. MOVE cancels when the finger slides up far enough. UP sends
    // when jurisdiction still allows it and the clip lasts a whole second. Returning true keeps
    // MOVE and UP events coming to this listener.
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Without network jurisdiction is cleared so the release sends nothing.
                    if (Control.getSingleton().isNetworkAvailable(chatSingle)) {
                        // Recording goes to external storage, so it must be mounted.
                        if (Environment.getExternalStorageState().equals("mounted")) {
                            stringpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/renlelin/music/" + BitmapUtil.getInstance().getPhotoFileName(".wav");
                            recorder = ExtAudioRecorder.getInstanse(false);
                            recorder.recordChat(stringpath);
                            byte[] buffer = new byte[1024];
                            // A read of fewer than 1 byte is taken as missing record permission:
                            // stopAudio cancels the recording, deletes the file and clears
                            // jurisdiction.
                            int r = recorder.audioRecorder.read(buffer, 0, buffer.length);
                            if (r < 1) {
                                stopAudio();
                            } else {
                                // 在点击时另外一条语音在播放切换到语音时播放状态恢复暂停样式
                                isMediaPlay = false;
                                // A clip playing when recording starts is stopped and its icon
                                // reset, so the two never run together.
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                mLastPosition = -1;
                                pos = -1;
                                if (playQ != null) {
                                    animationDrawable.stop();
                                    if (hm) {
                                        playQ.setImageResource(R.drawable.sound2);
                                    } else {
                                        playQ.setImageResource(R.drawable.sound);
                                    }
                                }
                                // Remembered press height, compared against on MOVE.
                                y = event.getY();
                                jurisdiction = true;
                                // Start time in milliseconds; ACTION_UP turns it into seconds.
                                time = System.currentTimeMillis();
                                send_k.setText("松开结束");
                                send_k.setBackgroundResource(R.drawable.chat_btn);
                                dialog_m.setVisibility(View.VISIBLE);
                                // The chronometer counts from now, matching the recording start.
                                dialog_chronometer.setBase(SystemClock.elapsedRealtime());
                                dialog_chronometer.start();
                                dialog_imageView.setImageResource(R.drawable.microphone_s);
                                animationDrawable = (AnimationDrawable) dialog_imageView.getDrawable();
                                animationDrawable.start();
                                microphone.setImageResource(R.drawable.microphone_down);
                            }
                        } else {
                            Toast.makeText(chatSingle, "请安装储存卡。", 0).show();
                        }
                    } else {
                        jurisdiction = false;
                        Toast.makeText(chatSingle, "请连接网络。", 0).show();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (y > 0) {
                        // Sliding up more than 100 pixels cancels: from y = 400 to 290 is 110, so
                        // the recording stops, its file is deleted, and jurisdiction is cleared so
                        // UP sends nothing.
                        if (y - event.getY() > 100) {
                            jurisdiction = false;
                            voiceStop();
                            time = 0;
                            file = new File(stringpath);
                            file.delete();
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // 当没有录音权限时，程序记录录音时间及录音线程保持不变状态
                    if (jurisdiction) {
                        // Whole seconds by integer division before rounding: 2600 ms gives 2, 900
                        // ms gives 0.
                        time = Math.round((System.currentTimeMillis() - time) / 1000);
                        voiceStop();
                        // Under a second is refused and the file deleted instead of sent.
                        if (time > 0) {
                            if (channelInfo == null) {
                                random = randomNumber();
                                Control.getSingleton().lnet.NConnSendChatAudio(Control.getSingleton().m_handle, id,
                                        stringpath, (int) time, random);
                                msgSuccess(random, 2);
                                androidChat = true;
                            } else {
                                random = randomNumber();
                                Control.getSingleton().lnet.NConnSendChannelAudio(Control.getSingleton().m_handle, id,
                                        stringpath, (int) time, random);
                                msgSuccess(random, 4);
                                androidChat = true;
                            }
                        } else {
                            Toast.makeText(chatSingle, "语音长度少于1秒，请重新录音。", 0).show();
                            file = new File(stringpath);
                            file.delete();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            return true;
        }
    };

    // Used by onKeyDown to route the volume keys to the music stream.
    private AudioManager audio;

    // 录音结束按钮
    private void voiceStop() {
        // Restores the idle state of the talk button, overlay and microphone icon and stops the
        // recorder; it needs recorder to exist, which ACTION_DOWN and the microphone button both
        // set up.
        send_k.setText("按住说话");
        send_k.setBackgroundResource(R.drawable.chat_btn_down);
        dialog_m.setVisibility(View.GONE);
        dialog_chronometer.stop();
        animationDrawable = (AnimationDrawable) dialog_imageView.getDrawable();
        animationDrawable.stop();
        microphone.setImageResource(R.drawable.microphone);
        recorder.stopRecord();
    }

    // 录音文件删除
    public void stopAudio() {
        // Cancels a recording: clears jurisdiction and time so a later release sends nothing, then
        // stops and deletes the file. The toast names the permission also when onPause is the
        // caller.
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChatSingle.stopAudio=====");
        jurisdiction = false;
        time = 0;
        voiceStop();
        file = new File(stringpath);
        file.delete();
        Toast.makeText(chatSingle, "录音权限没有开启。", 0).show();
    }

    @Override
    protected void onPause() {
        // A visible recording overlay means a recording is running, so leaving the screen cancels
        // it instead of letting it run on in the background.
        if (dialog_m.getVisibility() == View.VISIBLE) {
            stopAudio();
        }
        super.onPause();
    }

    // False while a picked photo batch is being sent; the back key and the header back button
    // refuse to leave meanwhile, and onActivityResult, msgSuccess, imageSend and handleBitmap
    // switch it.
    private boolean isFinish = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes only when no batch is running, and its result is isFinish; the volume keys
        // adjust the music stream with the volume UI and a sound, so playback volume changes even
        // without audio playing; any other key returns isFinish.
        boolean flag = true;
        try {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    if (isFinish) {
                        OverallSituation.ChatSingle = 0;
                        finish();
                    } else {
                        Toast.makeText(chatSingle, "正在发送图片，请稍后。", 0).show();
                    }
                    // The back key is reported handled only when the screen actually finishes.
                    flag = isFinish;
                    break;
                }
                case KeyEvent.KEYCODE_VOLUME_UP: {
                    flag = true;
                    audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    break;
                }
                case KeyEvent.KEYCODE_VOLUME_DOWN: {
                    flag = true;
                    audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    break;
                }
                default: {
                    flag = isFinish;
                    break;
                }
            }
            return flag;
        } catch (Exception ex) {
            // If anything above throws, the key is reported by the batch state, as for other keys.
            return isFinish;
        }
    }

    // 图片上传进度遮罩

    private TextView uploadText(Long id) {
        // Builds the translucent percentage overlay for an uploading image and registers it in
        // uploadViewMap by item id, so addFileView can later update its text in place; it starts
        // at 0% when no progress has arrived.
        TextView uploadTextView = new TextView(chatSingle);
        uploadTextView.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        uploadTextView.setTextColor(Color.WHITE);
        uploadTextView.setBackgroundColor(Color.BLACK);
        uploadTextView.setAlpha(0.4f);
        if (OverallSituation.uploadSizeMap.get(id + "") == null) {
            uploadTextView.setText("0%");
        } else {
            uploadTextView.setText(OverallSituation.uploadSizeMap
                    .get(id + ""));
        }
        uploadTextView.setTextSize(18);
        uploadTextView.setGravity(Gravity.CENTER);
        uploadViewMap.put(id, uploadTextView);
        return uploadTextView;
    }

    // Row views cached as the view's tag; chat keeps the bean last bound, so getView can tell
    // whether a recycled view was inflated for the same layout.
    public class Holder {
        private ImageView listview_item_head,
                q, chat_fail;
        private RelativeLayout upload;
        private TextView user_name, listview_item_time, listview_item_content, listview_chexiao, num;
        private LinearLayout messagedetail, messageFile, message_layout;
        private ProgressBar chat_load;
        /**
         * Resource id of the inflated layout; voice rows compare it with list_say_he_item and
         * list_say_me_item to choose icons.
         */
        int itemLayout = 0;
        ChatSingleBean chat;
        View lin;
    }

    // True when this row's time is under three minutes after the previous row's, and getView then
    // hides its timestamp. 10:00:00 followed by 10:02:59 differ by 179000 ms, below 180000, so
    // hidden; 10:03:00 is shown. Position 0 and unparsable dates return false.
    private boolean dateTime(int position) {
        if (position > 0) {
            try {
                long temp = format.parse(chatArrayList.get(position).getChatdate()).getTime() - format.parse(chatArrayList.get(position - 1).getChatdate()).getTime();
                if (temp < (3 * 60 * 1000)) {
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // Rows created after the last load, both incoming and settled sends; onRefresh appends them
    // after reloading history. Nothing in this class removes entries.
    public ArrayList<ChatSingleBean> newAddChatList = new ArrayList<ChatSingleBean>();
    // Binds chatArrayList to the list; getItem and getItemId both return the position itself.
    public class MsgAdapter extends BaseAdapter {
        public MsgAdapter() {
        }

        public int getCount() {
            return chatArrayList.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView only when it was built for the same layout; otherwise it inflates the
         * layout named by the bean. It then sets the send indicators and renders one of: a
         * withdrawn notice, a voice bubble, an attachment image, a resource image, a file link or
         * plain text, attaching click and long-press handlers per row.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ChatSingleBean chatBean = chatArrayList.get(position);
            View view = convertView;
            Holder holder = null;
            boolean flags = false;
            // Layout names are compared with !=, so reuse happens only when the holder's bean
            // holds the same string object.
            if (view == null || ((Holder) view.getTag()).chat.getLayout() != chatBean.getLayout()) {
                flags = true;

            }
            if (flags) {
                holder = new Holder();
                // The bean's layout string is resolved to a resource id by name.
                holder.itemLayout = Res.getLayoutID(chatBean.getLayout());
                LayoutInflater mInflater = LayoutInflater.from(ChatSingle.this);
                view = mInflater.inflate(holder.itemLayout, null);
                holder.lin = view;
                holder.messagedetail = (LinearLayout) view.findViewById(R.id.messagedetail);
                holder.listview_item_head = (ImageView) view
                        .findViewById(R.id.user_face);
                holder.num = (TextView) view.findViewById(R.id.num);
                holder.user_name = (TextView) view.findViewById(R.id.user_name);
                holder.listview_item_content = (TextView) view
                        .findViewById(R.id.messagedetail_row_msg);
                holder.q = (ImageView) view.findViewById(R.id.q);
                holder.listview_item_time = (TextView) view
                        .findViewById(R.id.messagedetail_row_date);
                holder.messageFile = (LinearLayout) view
                        .findViewById(R.id.messageFile);
                holder.chat_fail = (ImageView) view.findViewById(R.id.chat_fail);
                holder.listview_chexiao = (TextView) view
                        .findViewById(R.id.listview_chexiao);
                holder.message_layout = (LinearLayout) view
                        .findViewById(R.id.message_layout);
                holder.chat_load = (ProgressBar) view.findViewById(R.id.chat_load);
                holder.upload = (RelativeLayout) view
                        .findViewById(R.id.upload);

                // The holder goes into the tag so a recycled view skips the findViewById calls.
                Holder tag = holder;
                view.setTag(tag);
            } else {
                holder = (Holder) view.getTag();
            }
            // A pending own row shows no spinner; pending own images show the percentage overlay
            // that addFileView adds.
            if (chatBean.getSuccess() == SendLoad) {
                // 发送中
                if (chatBean.getLayout().equals("list_say_me_item")) {
                    holder.chat_load.setVisibility(View.GONE);
                } else {
                    holder.chat_load.setVisibility(View.VISIBLE);
                }
            } else {
                holder.chat_load.setVisibility(View.GONE);
                // Server ids are positive while provisional ids from randomNumber are not, so the
                // failure mark can only appear on a row never confirmed and marked Fail.
                if (chatBean.getItemid() > 0) {
                    holder.chat_fail.setVisibility(View.GONE);
                } else {
                    // 如果发送失败显示感叹号
                    if (chatBean.getSuccess() == Fail) {
                        holder.chat_fail.setVisibility(View.VISIBLE);
                    } else {
                        holder.chat_fail.setVisibility(View.GONE);
                    }
                }
            }
            // Rows with item id 0 hide the bubble and show only their content in listview_chexiao,
            // with the same three-minute timestamp rule.
            if (chatBean.getItemid() == 0) {
                holder.message_layout.setVisibility(View.GONE);
                holder.listview_chexiao.setVisibility(View.VISIBLE);
                if (dateTime(position)) {
                    holder.listview_item_time.setVisibility(View.GONE);
                } else {
                    holder.listview_item_time.setText(CommonUtil.getInstance().setFormatDate(chatBean.getChatdate()));
                }
                holder.listview_chexiao.setText(chatBean.getChatcontent());
                holder.chat = chatBean;
            } else {
                holder.message_layout.setVisibility(View.VISIBLE);
                holder.listview_chexiao.setVisibility(View.GONE);
                // 是否显示用户名
                if (channelInfo != null || is == true) {
                    // Sender names are shown in group mode and in the former-member mode.
                    holder.user_name.setText(chatBean.getChatname());
                }
                // 图像下载验证
                CommonUtil.getInstance().getDowningFace(chatBean.getChatface(), chatBean.getSendid());
                // The first avatar for a sender is cached: own face for the logged-in user,
                // sayface in a private chat, otherwise the face stored with the row.
                if (faceMap.get(chatBean.getSendid()) == null) {
                    if (chatBean.getSendid() == Control.getSingleton().lnet.data_LoginRenlelin.userid) {
                        faceMap.put(chatBean.getSendid(), CommonUtil.getInstance().getFace(Control.getSingleton().lnet.data_LoginRenlelin.face));
                    } else {
                        if (!"".equals(sayface) && sayface != null) {
                            faceMap.put(
                                    chatBean.getSendid(),
                                    CommonUtil.getInstance().getFace(sayface));
                        } else {
                            faceMap.put(
                                    chatBean.getSendid(),
                                    CommonUtil.getInstance().getFace(chatBean.getChatface()));
                        }
                    }
                }
                // Rows whose content starts with the voice prefix are drawn as a clip with its
                // length in seconds; with too little storage such rows get no voice layout.
                if (chatBean.getChatcontent().startsWith(OverallSituation.VIDEO)) {
                    // 语音展示样式与点击事件
                    if (spaceSize) {
                        // substring(9) drops a fixed nine characters, so it relies on the voice
                        // prefix being nine characters long.
                        final String videoPath = chatBean.getChatcontent().substring(9, chatBean.getChatcontent().length());
                        // Paths under the app's external folder are local recordings played in
                        // place; any other name is a server file downloaded into IMAGEPATH once,
                        // and only when the resolved path stays inside that folder.
                        if (!videoPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath() + "/renlelin/")) {
                            if (!new File(OverallSituation.IMAGEPATH + videoPath).exists() && isInsideFolder(OverallSituation.IMAGEPATH, videoPath)) {
                                Control.getSingleton().lnet.NDownloadResourceFile(
                                        Control.getSingleton().m_handle,
                                        videoPath, OverallSituation.IMAGEPATH
                                                + videoPath, videoPath);
                            }
                        }
                        holder.listview_item_content.setVisibility(View.GONE);
                        holder.messageFile.setVisibility(View.GONE);
                        holder.q.setVisibility(View.VISIBLE);
                        holder.num.setVisibility(View.VISIBLE);
                        // Duration is shown with a trailing double quote, e.g. 5".
                        holder.num.setText(chatBean.getDuring() + "\"");
                        // Rebinding the last tapped position refreshes mLastView, so
                        // changeImageVisable resets the view now on screen.
                        if (mLastPosition == position) {
                            mLastView = view;
                        }
                        // The row at pos shows the animated icon, so the playing clip keeps
                        // animating after the list redraws.
                        if (holder.itemLayout == R.layout.list_say_he_item) {
                            holder.q.setImageResource(R.drawable.sound2);
                            if (pos == position) {
                                holder.q.setImageResource(R.drawable.sound_he);
                                animationDrawable = (AnimationDrawable) holder.q.getDrawable();
                                animationDrawable.start();
                            }
                        } else if (holder.itemLayout == R.layout.list_say_me_item) {
                            holder.q.setImageResource(R.drawable.sound);
                            if (pos == position) {
                                holder.q.setImageResource(R.drawable.sound_me);
                                animationDrawable = (AnimationDrawable) holder.q
                                        .getDrawable();
                                animationDrawable.start();
                            }
                        }

                        final Holder holder1 = holder;
                        // Tapping the clip that is playing stops it and restores its idle icon.
                        // Tapping another stops the shared player, points it at the local file and
                        // plays it, or shows a loading toast when the file is not there yet. A
                        // completion listener restores the icon of this row when the clip ends.
                        holder.messagedetail.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                playQ = holder1.q;
                                if (holder1.itemLayout == R.layout.list_say_he_item) {
                                    // Called before hm is updated, so the previous row's icon is
                                    // reset according to the previous tap's side.
                                    adapter.changeImageVisable(holder1.lin, position);
                                    hm = true;
                                    holder1.q.setImageResource(R.drawable.sound_he);
                                } else if (holder1.itemLayout == R.layout.list_say_me_item) {
                                    adapter.changeImageVisable(holder1.lin, position);
                                    hm = false;
                                    holder1.q.setImageResource(R.drawable.sound_me);
                                }
                                animationDrawable = (AnimationDrawable) holder1.q.getDrawable();
                                animationDrawable.start();
                                // pos equal to this position means the clip is already playing:
                                // the tap acts as stop.
                                if (pos == position) {
                                    mMediaPlayer.reset();
                                    animationDrawable = (AnimationDrawable) holder1.q.getDrawable();
                                    animationDrawable.stop();
                                    playItemid = 0;
                                    playQ = null;
                                    if (hm) {
                                        holder1.q.setImageResource(R.drawable.sound2);
                                    } else {
                                        holder1.q.setImageResource(R.drawable.sound);
                                    }
                                    pos = -1;
                                } else {
                                    pos = position;
                                    try {
                                        mMediaPlayer.stop();
                                        mMediaPlayer.reset();
                                        isMediaPlay = true;
                                        // Local recordings are read from their own path,
                                        // downloaded clips from IMAGEPATH.
                                        if (videoPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath() + "/renlelin/")) {
                                            File file = new File(videoPath);
                                            System.out.println(videoPath + "************");
                                            if (file.exists()) {
                                                mMediaPlayer.setDataSource(videoPath);
                                            } else {
                                                Toast.makeText(chatSingle, "正在加载语音,请稍后。", 0).show();
                                                mMediaPlayer.reset();
                                                animationDrawable = (AnimationDrawable) holder1.q.getDrawable();
                                                animationDrawable.stop();
                                                playItemid = 0;
                                                playQ = null;
                                                if (hm) {
                                                    holder1.q.setImageResource(R.drawable.sound2);
                                                } else {
                                                    holder1.q.setImageResource(R.drawable.sound);
                                                }
                                                pos = -1;
                                            }
                                        } else {
                                            File file = new File(OverallSituation.IMAGEPATH + videoPath);
                                            if (file.exists()) {
                                                mMediaPlayer.setDataSource(OverallSituation.IMAGEPATH + videoPath);
                                            } else {
                                                Toast.makeText(chatSingle, "正在加载语音,请稍后。", 0).show();
                                                mMediaPlayer.reset();
                                                animationDrawable = (AnimationDrawable) holder1.q.getDrawable();
                                                animationDrawable.stop();
                                                playItemid = 0;
                                                playQ = null;
                                                if (hm) {
                                                    holder1.q.setImageResource(R.drawable.sound2);
                                                } else {
                                                    holder1.q.setImageResource(R.drawable.sound);
                                                }
                                                pos = -1;
                                            }
                                        }
                                        // prepare runs synchronously, so playback starts only
                                        // after the file has been read.
                                        mMediaPlayer.prepare();
                                        mMediaPlayer.start();
                                        // Remembered so revokeChat can stop playback if this
                                        // message is withdrawn.
                                        playItemid = chatBean.getItemid();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Set on each tap, replacing the previous listener, so completion
                                // always resets the row tapped last.
                                mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        playQ = null;
                                        isMediaPlay = false;
                                        animationDrawable = (AnimationDrawable) holder1.q.getDrawable();
                                        animationDrawable.stop();
                                        if (hm) {
                                            holder1.q.setImageResource(R.drawable.sound2);
                                        } else {
                                            holder1.q.setImageResource(R.drawable.sound);
                                        }
                                        mMediaPlayer.stop();
                                        mMediaPlayer.reset();
                                        playItemid = 0;
                                        mLastPosition = -1;
                                        pos = -1;
                                    }
                                });
                            }
                        });

                    }
                } else if (chatBean.getChatcontent().startsWith("[attachment:")) {
                    String images = chatBean.getChatcontent().substring("[attachment:".length(), chatBean.getChatcontent().length() - 1);
                    addFileView(position, holder, images, 3, chatBean.getLayout(), chatBean.getSuccess(), chatBean.getItemid());
                } else if (chatBean.getChatcontent().indexOf("[img:") > -1) {
                    // 资源包图片类型展示
                    addFileView(position, holder, chatBean.getChatcontent(), 1, chatBean.getLayout(), chatBean.getSuccess(), chatBean.getItemid());
                } else if (chatBean.getChatcontent().indexOf("[file:") > -1) {
                    // 资源包文件类型展示
                    addFileView(position, holder, chatBean.getChatcontent(), 2, chatBean.getLayout(), chatBean.getSuccess(), chatBean.getItemid());
                } else {
                    // 文本展示
                    holder.listview_item_content.setVisibility(View.VISIBLE);
                    holder.q.setVisibility(View.GONE);
                    holder.num.setVisibility(View.GONE);
                    holder.messageFile.setVisibility(View.GONE);
                    // Content is filtered by CommonUtil, then emoji codes become pictures, then
                    // web addresses become links.
                    String content = CommonUtil.getInstance().filterContent(chatBean.getChatcontent());
                    holder.listview_item_content.setText(parser.replaceGif(holder.listview_item_content, content));
                    // The auto-link mask turns web addresses into links when the text is set; the
                    // LinkMovementMethod set by setLink makes them clickable.
                    holder.listview_item_content.setAutoLinkMask(Linkify.WEB_URLS);
                    // 转入链接
                    setLink(holder.listview_item_content);

                    final Holder tag = holder;
                    // Link handling is switched off while the menu is open so the long press does
                    // not also follow a link; if no menu is created, it is restored at once.
                    holder.listview_item_content.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View arg0) {
                            tag.listview_item_content.setMovementMethod(null);
                            deleteChatMsg(position, chatBean.getLayout());
                            if (deleteChatMsg != null) {
                                deleteChatMsg.setOnDismissListener(deleteChatMsg);
                                deleteChatMsg.LinkEvent(tag.listview_item_content);
                            } else {
                                setLink(tag.listview_item_content);
                            }
                            // The position updataChat removes if the menu's delete is chosen.
                            index = position;
                            return true;
                        }
                    });

                }
                holder.chat = chatBean;
                // The cache was filled a few lines up, so every sender has an entry by now.
                holder.listview_item_head.setImageBitmap(faceMap.get(chatBean.getSendid()));
                // Timestamps are hidden for rows under three minutes after the previous one.
                if (dateTime(position)) {
                    holder.listview_item_time.setVisibility(View.GONE);
                } else {
                    holder.listview_item_time.setText(CommonUtil.getInstance().setFormatDate(chatBean.getChatdate()));
                }
                // Long press on any bubble opens the same menu as text rows.
                holder.messagedetail.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {
                        deleteChatMsg(position, chatBean.getLayout());
                        index = position;
                        return true;
                    }
                });
                holder.messageFile.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {
                        deleteChatMsg(position, chatBean.getLayout());
                        index = position;
                        return true;
                    }
                });
            }
            // In a group, tapping an avatar opens that member's profile and closes this chat.
            if (channelInfo != null) {
                holder.listview_item_head.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Control.getSingleton().isNetworkAvailable(ChatSingle.this)) {
                            Intent intent = new Intent(chatSingle, FriendInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("group_user", channelInfo);
                            bundle.putSerializable("userid", chatBean.getSendid());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            chatSingle.finish();
                        } else {
                            Toast.makeText(ChatSingle.this, "请连接网络。", 0).show();
                        }
                    }
                });
            }
            return view;
        }

        public void changeImageVisable(View view, int position) {
            // Resets the icon of a different row tapped before, found again through the stored row
            // view.
            if (mLastView != null && mLastPosition != position) {
                Holder holder = new Holder();
                holder.q = (ImageView) mLastView
                        .findViewById(R.id.q);
                if (hm) {
                    holder.q.setImageResource(R.drawable.sound2);
                } else {
                    holder.q.setImageResource(R.drawable.sound);
                }
            }
            // The current row becomes the one to reset on the next tap.
            mLastPosition = position;
            mLastView = view;
        }

        /**
         * Fills messageFile for non-text content. sign 1 parses one [img:name] tag with optional
         * text around it, sign 2 parses [file:path]label[/file], and sign 3 draws an attachment
         * from its "full*thumb" pair together with the upload overlay.
         */
        private void addFileView(final int position, Holder holder, String entity, int sign, final String layout, int success, long itemId) {
            holder.messageFile.setVisibility(View.VISIBLE);
            holder.listview_item_content.setVisibility(View.GONE);
            holder.q.setVisibility(View.GONE);
            holder.num.setVisibility(View.GONE);
            // The row view may be recycled, so earlier children are removed before adding new
            // ones.
            holder.messageFile.removeAllViews();
            switch (sign) {
                case 1: {
                    // 资源包图片类型展示
                    if (entity.contains("[img:")) {
                        // Only these extensions are drawn as images; any other [img: content is
                        // shown as plain text.
                        if (entity.indexOf(".png]") != -1 || entity.indexOf(".jpg]") != -1 || entity.indexOf(".jpeg]") != -1 || entity.indexOf(".gif]") != -1 || entity.indexOf(".GIF]") != -1) {
                            int imageStart = entity.indexOf("[img:");
                            // For "hi[img:ab.png]yo" imageStart is 2, image is "ab.png]yo" and
                            // imageStop is 6, so imageFile is "ab.png", the thumbnail is
                            // "ab-thumbnail.png" and "yo" follows as trailing text.
                            final String image = entity.substring(imageStart + 5, entity.length());
                            int imageStop = image.indexOf("]");
                            if (imageStart > 0) {
                                TextView startTextView = new TextView(chatSingle);
                                if (layout.equals("list_say_me_item")) {
                                    startTextView.setTextColor(getResources().getColor(R.color.font_color_black));
                                } else {
                                    startTextView.setTextColor(Color.WHITE);
                                }
                                startTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                                startTextView.setText(parser.replaceGif(startTextView, entity.substring(0, imageStart)));
                                holder.messageFile.addView(startTextView);
                            }
                            final String imageFile = image.substring(0, imageStop);
                            // The name is split on dots and only the first two parts are used for
                            // the thumbnail name.
                            String[] minImages = imageFile.split("\\.");
                            final String minImage = minImages[0] + "-thumbnail." + minImages[1];
                            ImageView imageView = new ImageView(chatSingle);
                            imageView.setOnLongClickListener(new OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View arg0) {
                                    deleteChatMsg(position, layout);
                                    index = position;
                                    return true;
                                }
                            });
                            // GIFs are shown as a fixed 200 by 200 icon; tapping opens the GIF
                            // viewer on the thumbnail file, which is downloaded first when
                            // missing.
                            if (entity.indexOf(".gif]") != -1 || entity.indexOf(".GIF]") != -1) {
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
                                imageView.setImageResource(R.drawable.icon);
                                setGifListen(imageView, OverallSituation.IMAGEPATH + minImage);
                                holder.messageFile.addView(imageView);
                                if (!new File(OverallSituation.IMAGEPATH + minImage).exists()) {
                                    holder.chat_load.setVisibility(View.VISIBLE);
                                    if (isInsideFolder(OverallSituation.IMAGEPATH, minImage)) {
                                        Control.getSingleton().lnet.NDownloadResourceFile(
                                                Control.getSingleton().m_handle,
                                                minImage, OverallSituation.IMAGEPATH
                                                        + minImage, minImage);
                                    }
                                } else {
                                    holder.chat_load.setVisibility(View.GONE);
                                    Glide.with(ChatSingle.this)
                                            .load(OverallSituation.IMAGEPATH
                                                    + minImage)
                                            .placeholder(R.drawable.default_img)
                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                            .into(imageView);
                                }
                            } else {
                                // Static images are sized by bitmapHW from the downloaded
                                // thumbnail; tapping opens the full image from FILEPATH,
                                // downloading it first when it is missing.
                                int w = 100;
                                int h = 100;
                                final Bitmap imageBitmap = BitmapUtil.getInstance().createChatBitmap(OverallSituation.IMAGEPATH + minImage);
                                if (spaceSize) {
                                    imageView.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            // A missing thumbnail means the image has not been
                                            // fetched yet, so the tap only asks the user to wait.
                                            if (imageBitmap == null) {
                                                Toast.makeText(chatSingle, "正在加载，请稍后重试。", 0).show();
                                            } else if (new File(OverallSituation.FILEPATH + imageFile).exists() && BitmapFactory.decodeFile(OverallSituation.FILEPATH + imageFile) != null) {
                                                getImagePath(OverallSituation.FILEPATH + imageFile);
                                            } else {
                                                if (Control.getSingleton().isNetworkAvailable(chatSingle)) {
                                                    if (isInsideFolder(OverallSituation.FILEPATH, imageFile)) {
                                                        LoadProgressDialog.createDialog(chatSingle);
                                                        // The flag is set before the full-size download
                                                        // starts.
                                                        OverallSituation.MaxImageChat = true;
                                                        Control.getSingleton().lnet.NDownloadResourceFile(
                                                                Control.getSingleton().m_handle, imageFile,
                                                                OverallSituation.FILEPATH + imageFile, imageFile);
                                                    }
                                                } else {
                                                    Toast.makeText(chatSingle, "请连接网络。", 0).show();
                                                }
                                            }
                                        }
                                    });
                                    // While the thumbnail is missing, a placeholder and spinner
                                    // are shown and its download is requested.
                                    downloadImage = true;
                                    if (imageBitmap == null) {
                                        holder.chat_load.setVisibility(View.VISIBLE);
                                        imageView.setImageResource(R.drawable.default_img);
                                        w = 100;
                                        h = 100;
                                        if (downloadImage && isInsideFolder(OverallSituation.IMAGEPATH, minImage)) {
                                            Control.getSingleton().lnet.NDownloadResourceFile(Control.getSingleton().m_handle, minImage, OverallSituation.IMAGEPATH + minImage, minImage);
                                            downloadImage = false;
                                        }
                                    } else {
                                        holder.chat_load.setVisibility(View.GONE);
                                        Integer[] HW = bitmapHW(imageBitmap);
                                        w = HW[0];
                                        h = HW[1];
                                        imageView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
                                        imageView.setScaleType(ScaleType.CENTER_CROP);
                                        imageView.setImageBitmap(imageBitmap);
                                    }
                                } else {
                                    imageView.setImageResource(R.drawable.default_img);
                                }
                                // Added with the computed size, 100 by 100 while the thumbnail is
                                // missing.
                                holder.messageFile.addView(imageView, w, h);
                            }
                            // Any text after the closing bracket follows the image as its own text
                            // view.
                            if (imageStop + 1 < image.length()) {
                                TextView stopTextView = new TextView(chatSingle);
                                if (layout.equals("list_say_me_item")) {
                                    stopTextView.setTextColor(getResources().getColor(R.color.font_color_black));
                                } else {
                                    stopTextView.setTextColor(Color.WHITE);
                                }
                                stopTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                                stopTextView.setText(parser.replaceGif(stopTextView, image.substring(imageStop + 1, image.length())));
                                holder.messageFile.addView(stopTextView);
                            }
                        } else {
                            // Content with [img: but no known extension is shown whole as text.
                            TextView stopTextView = new TextView(chatSingle);
                            if (layout.equals("list_say_me_item")) {
                                stopTextView.setTextColor(getResources().getColor(R.color.font_color_black));
                            } else {
                                stopTextView.setTextColor(Color.WHITE);
                            }
                            stopTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                            stopTextView.setText(parser.replaceGif(stopTextView, entity));
                            holder.messageFile.addView(stopTextView);
                        }
                    }
                    break;
                }
                case 2: {
                    // 资源包文件类型展示
                    int start = entity.indexOf("[file:");
                    // For "see [file:docs/a.pdf]Report[/file]!" start is 4; the label is "Report",
                    // the path "docs/a.pdf", and "!" is trailing text.
                    int stop = entity.indexOf("[/file]");
                    if (entity.indexOf("[file:") != -1 && stop != -1) {
                        if (start > 0) {
                            TextView startTextView = new TextView(chatSingle);
                            if (layout.equals("list_say_me_item")) {
                                startTextView.setTextColor(getResources().getColor(R.color.font_color_black));
                            } else {
                                startTextView.setTextColor(Color.WHITE);
                            }
                            startTextView.setText(parser.replaceGif(startTextView, entity.substring(0, start)));
                            holder.messageFile.addView(startTextView);
                        }
                        TextView fileTextView = new TextView(chatSingle);
                        // Splitting on ']' gives the path first and the label second.
                        fileTextView.setText(entity.substring(start, stop).split("]")[1]);
                        fileTextView.setTextColor(Color.BLUE);
                        fileTextView.setPadding(10, 10, 10, 10);
                        holder.messageFile.addView(fileTextView);
                        final String filePath = entity.substring(start + "[file:".length(), stop).split("]")[0];
                        // With too little storage the link is shown but is not clickable.
                        if (spaceSize) {
                            fileTextView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    // mp4 and mp3 are streamed through VideoActivity by path.
                                    // Other types, and a path without a dot, open locally, or
                                    // download first.
                                    String[] str = filePath.split("\\.");
                                    if (str.length > 1 && (str[1].equals("mp4") || str[1].equals("mp3"))) {
                                        Intent intent = new Intent(chatSingle, VideoActivity.class);
                                        intent.putExtra("sign", 1);
                                        intent.putExtra("path", filePath);
                                        startActivity(intent);
                                    } else {
                                        // Existing files open directly; others are downloaded into
                                        // FILEPATH when the path stays inside that folder.
                                        if (new File(OverallSituation.FILEPATH + filePath).exists()) {
                                            CommonUtil.getInstance().openFilePath(chatSingle, filePath);
                                        } else {
                                            if (Control.getSingleton().isNetworkAvailable(chatSingle)) {
                                                if (isInsideFolder(OverallSituation.FILEPATH, filePath)) {
                                                    LoadProgressDialog.createDialog(chatSingle);
                                                    Control.getSingleton().lnet.NDownloadResourceFile(
                                                            Control.getSingleton().m_handle, filePath,
                                                            OverallSituation.FILEPATH + filePath, filePath);
                                                }
                                            } else {
                                                Toast.makeText(chatSingle, "请连接网络。", 0).show();
                                            }
                                        }
                                    }
                                }
                            });
                            fileTextView.setOnLongClickListener(new OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View arg0) {
                                    deleteChatMsg(position, layout);
                                    index = position;
                                    return true;
                                }
                            });
                        }
                        // Text after "[/file]" is added only when there is any.
                        if (stop + "[/file]".length() < entity.length()) {
                            TextView stopTextView = new TextView(chatSingle);
                            if (layout.equals("list_say_me_item")) {
                                stopTextView.setTextColor(getResources().getColor(R.color.font_color_black));
                            } else {
                                stopTextView.setTextColor(Color.WHITE);
                            }
                            stopTextView.setText(parser.replaceGif(stopTextView, entity.substring(stop + "[/file]".length(), entity.length())));
                            holder.messageFile.addView(stopTextView);
                        }
                        break;
                    } else {
                        // Without both tags the whole content is shown as text.
                        TextView stopTextView = new TextView(chatSingle);
                        if (layout.equals("list_say_me_item")) {
                            stopTextView.setTextColor(getResources().getColor(R.color.font_color_black));
                        } else {
                            stopTextView.setTextColor(Color.WHITE);
                        }
                        stopTextView.setText(parser.replaceGif(stopTextView, entity));
                        holder.messageFile.addView(stopTextView);
                    }
                    break;
                }
                // paths[0] is the full image opened on tap and paths[1] the preview. When the
                // preview does not decode, the same file name under PhotoPATH, the copy
                // compressThumbnails made, is tried and also becomes the tap target; failing that
                // a default image is drawn.
                case 3: {
                    final ImageView msg_image = new ImageView(chatSingle);
                    int w = 0;
                    int h = 0;
                    if (spaceSize) {
                        // Splitting on '*' yields exactly the two paths that handler message 6
                        // joined.
                        final String[] paths = entity.split("\\*");
                        Bitmap bitmap = BitmapUtil.getInstance().createChatBitmap(paths[1]);
                        if (bitmap == null) {
                            String[] attachName = paths[1].split("\\/");
                            if (BitmapUtil.getInstance().createChatBitmap(OverallSituation.PhotoPATH + attachName[attachName.length - 1]) == null) {
                                bitmap = BitmapFactory.decodeResource(TopActivity.topActivity.getResources(), R.drawable.default_img);
                            } else {
                                paths[0] = OverallSituation.PhotoPATH + attachName[attachName.length - 1];
                                bitmap = BitmapUtil.getInstance().createChatBitmap(OverallSituation.PhotoPATH + attachName[attachName.length - 1]);
                            }
                        }
                        // Bubble size follows the preview's shape, see bitmapHW.
                        Integer[] HW = bitmapHW(bitmap);
                        w = HW[0];
                        h = HW[1];
                        msg_image.setLayoutParams(new LinearLayout.LayoutParams(w, h));
                        msg_image.setScaleType(ScaleType.CENTER_CROP);
                        msg_image.setImageBitmap(bitmap);
                        msg_image.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                getImagePath(paths[0]);
                            }
                        });
                        msg_image.setOnLongClickListener(new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View arg0) {
                                deleteChatMsg(position, layout);
                                index = position;
                                return true;
                            }
                        });
                    } else {
                        msg_image.setImageResource(R.drawable.default_img);
                    }
                    holder.messageFile.addView(msg_image, w, h);
                    // A pending own image gets the percentage overlay, 19 dp wider and 16 dp
                    // taller than the image; an existing overlay is only given the latest text.
                    // Any other state removes the overlay and forgets its view.
                    if (success == SendLoad && layout.equals("list_say_me_item")) {
                        Log.e("dahui", itemId + "******1111*****" + OverallSituation.uploadSizeMap.get(itemId + ""));
                        if (holder.upload.getChildCount() > 0) {
                            if (uploadViewMap.get(itemId) != null) {
                                if (OverallSituation.uploadSizeMap.get(itemId + "") == null) {
                                    uploadViewMap.get(itemId).setText("0%");
                                } else {
                                    uploadViewMap.get(itemId).setText(OverallSituation.uploadSizeMap.get(itemId + ""));
                                }
                            }
                        } else {
                            holder.upload.addView(uploadText(itemId), (BitmapUtil.dip2px(chatSingle, 19) + w), BitmapUtil.dip2px(chatSingle, 16) + h);
                        }
                    } else {
                        holder.upload.removeAllViews();
                        uploadViewMap.remove(itemId);
                    }
                    break;
                }
            }
        }
    }

    // 监听
    class MyListener implements OnClickListener {

        /**
         * Handles every button of the screen, switching on the clicked view's id.
         */
        @Override
        public void onClick(View v) {
            Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChatSingle.MyListener=====");
            switch (v.getId()) {
                case R.id.iv_play: {
                    Intent paly = new Intent(chatSingle, RecordVideoActivity.class);
                    startActivity(paly);
                    break;
                }
                // The header back button follows the same rule as the back key.
                case R.id.main_header_back: {
                    if (isFinish) {
                        OverallSituation.ChatSingle = 0;
                        finish();
                    } else {
                        Toast.makeText(chatSingle, "正在发送图片，请稍后。", 0).show();
                    }
                    break;
                }
                // 相册
                case R.id.iv_album: {
                    // Request code 110 is the one onActivityResult turns into a photo batch.
                    CommonUtils.launchActivityForResult(chatSingle, PhotoSelectorActivity.class, 110, 1);
                    break;
                }
                case R.id.iv_Photograph: {
                    Intent imageIntent = new Intent(chatSingle, CameraActivity.class);
                    imageIntent.putExtra("type", 1);
                    startActivity(imageIntent);
                    break;
                }
                // Both expression buttons toggle the emoji panel; opening it also hides the
                // keyboard and the photo panel and, when the text bar is hidden, brings it back.
                case R.id.expression_k:
                case R.id.expression: {
                    if (!smile_flag) {
                        hindManager();
                        ralayout.setVisibility(View.VISIBLE);
                        layout_image_play.setVisibility(View.GONE);
                        smile_flag = true;
                        m.hideSoftInputFromWindow(chatSingle.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        if (bottom_rl.getVisibility() == View.INVISIBLE) {
                            editVisibile();
                        }
                    } else {
                        ralayout.setVisibility(View.GONE);
                        smile_flag = false;
                    }
                    // Runs on every toggle, reattaching the pages and returning to the first page.
                    Init_Data();
                    break;
                }
                // Switches from the voice bar back to the text bar.
                case R.id.microphone_k: {
                    editVisibile();
                    break;
                }
                // 弹出录音界面
                case R.id.microphone: {
                    // Before the voice bar appears, a throwaway recording to a fixed file is
                    // started, stopped and deleted; this also sets recorder, which voiceStop
                    // relies on.
                    hindManager();
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                            "/renlelin/music/" + "renlelin" + ".wav";
                    recorder = ExtAudioRecorder.getInstanse(false);
                    recorder.recordChat(path);
                    recorder.stopRecord();
                    file = new File(path);
                    file.delete();
                    // 6.0以上系统控制录音权限
                    judgeGrant();
                    // Shows the voice bar with the same 500 ms rotations as editVisibile, in the
                    // opposite direction.
                    bottom_m.setVisibility(View.VISIBLE);
                    layout_image_play.setVisibility(View.GONE);
                    if (smile_flag) {
                        m.hideSoftInputFromWindow(chatSingle.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        ralayout.setVisibility(View.GONE);
                        smile_flag = false;
                    }
                    Rotate3dAnimation input = new Rotate3dAnimation(90, 0,
                            bottom_m.getWidth() / 2, 0, 0, false);
                    input.setDuration(500);
                    bottom_m.startAnimation(input);

                    Rotate3dAnimation output = new Rotate3dAnimation(0, -90,
                            bottom_rl.getWidth() / 2, bottom_rl.getHeight(), 0,
                            false);
                    output.setDuration(500);
                    output.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            bottom_rl.setVisibility(View.INVISIBLE);
                        }
                    });
                    bottom_rl.startAnimation(output);
                    break;
                }
                // 发送聊天信息
                case R.id.send_btn: {
                    // Whitespace-only input is refused and the box cleared.
                    sendStr = msg_et.getText().toString();
                    if (sendStr != null && !sendStr.equals("") && !sendStr.trim().equals("")) {
                        sendEditMsg(sendStr, "");
                    } else {
                        Toast.makeText(chatSingle, "请输入内容。", 0).show();
                        msg_et.setText("");
                    }
                    break;
                }

                // 图片、拍照面板
                case R.id.image_play: {
                    // Toggles the photo and camera panel and closes the emoji panel.
                    hindManager();
                    if (layout_image_play.getVisibility() == View.VISIBLE) {
                        layout_image_play.setVisibility(View.GONE);
                    } else {
                        ralayout.setVisibility(View.GONE);
                        layout_image_play.setVisibility(View.VISIBLE);
                    }
                    smile_flag = false;
                    break;
                }
                case R.id.btn_unread: {
                    Toast.makeText(chatSingle, "tell me why", Toast.LENGTH_SHORT).show();
                    btn_unread.setVisibility(View.GONE);
                    listView.smoothScrollToPosition(chatArrayList.size());
                    break;
                }
                // Opens the channel's member list and closes this chat, passing empty id and name
                // lists.
                case R.id.main_header_function: {
                    intent = new Intent(chatSingle, GroupMembersActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("group_user", channelInfo);
                    bundle.putSerializable("groupUserId", new ArrayList<Integer>());
                    bundle.putSerializable("groupUserName", new ArrayList<String>());
                    bundle.putInt("sign", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    chatSingle.finish();
                    break;
                }
                default:
                    break;
            }
        }

    }

    // 聊天单条内容删除
    private DeleteChatMsg deleteChatMsg;
    // Position of the last long-pressed row, read by updataChat.
    public int index;

    // Chooses the long-press menu. The int array holds the action codes passed to DeleteChatMsg
    // next to the labels: 0 for delete, 1 for withdraw, 2 for resend and 3 for copy. Incoming rows
    // get delete, plus copy for text; own confirmed rows add withdraw; own pending rows get no
    // menu; own failed rows get delete and resend.
    private void deleteChatMsg(int position, String layout) {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChatSingle.deleteChatMsg=====");
        // Voice, attachments, complete file tags and images with known extensions cannot be
        // copied, so their menus omit copy.
        if (layout.equals("list_say_he_item")) {
            String content = chatArrayList.get(position).getChatcontent();
            if (content.contains("[:video:]") || content.contains("[attachment:")) {
                deleteChatMsg = new DeleteChatMsg(position, new String[]{"删除"}, new int[]{0});
            } else if (content.contains("[file:")) {
                if (content.indexOf("[file:") != -1 && content.indexOf("[/file]") != -1) {
                    deleteChatMsg = new DeleteChatMsg(position, new String[]{"删除"}, new int[]{0});
                } else {
                    deleteChatMsg = new DeleteChatMsg(position, new String[]{"删除", "复制"}, new int[]{0, 3});
                }
            } else if (content.contains("[img:")) {
                if (content.indexOf(".png]") != -1 || content.indexOf(".jpg]") != -1 || content.indexOf(".jpeg]") != -1 || content.indexOf(".gif]") != -1) {
                    deleteChatMsg = new DeleteChatMsg(position, new String[]{"删除"}, new int[]{0});
                } else {
                    deleteChatMsg = new DeleteChatMsg(position, new String[]{"删除", "复制"}, new int[]{0, 3});
                }
            } else {
                deleteChatMsg = new DeleteChatMsg(position, new String[]{"删除", "复制"}, new int[]{0, 3});
            }
        } else {
            // A positive item id means the server confirmed the message, so it can be withdrawn.
            if (chatArrayList.get(position).getItemid() > 0) {
                String content = chatArrayList.get(position).getChatcontent();
                if (content.contains("[:video:]") || content.contains("[attachment:")) {
                    deleteChatMsg = new DeleteChatMsg(position, new String[]{"删除", "撤销"}, new int[]{0, 1});
                } else if (content.contains("[file:")) {
                    if (content.indexOf("[file:") != -1 && content.indexOf("[/file]") != -1) {
                        deleteChatMsg = new DeleteChatMsg(position, new String[]{"删除", "撤销"}, new int[]{0, 1});
                    } else {
                        deleteChatMsg = new DeleteChatMsg(position, new String[]{"删除", "撤销", "复制"}, new int[]{0, 1, 3});
                    }
                } else if (content.contains("[img:")) {
                    if (content.indexOf(".png]") != -1 || content.indexOf(".jpg]") != -1 || content.indexOf(".jpeg]") != -1 || content.indexOf(".gif]") != -1) {
                        deleteChatMsg = new DeleteChatMsg(position, new String[]{"删除", "撤销"}, new int[]{0, 1});
                    } else {
                        deleteChatMsg = new DeleteChatMsg(position, new String[]{"删除", "撤销", "复制"}, new int[]{0, 1, 3});
                    }
                } else {
                    deleteChatMsg = new DeleteChatMsg(position, new String[]{"删除", "撤销", "复制"}, new int[]{0, 1, 3});
                }
            } else if (chatArrayList.get(position).getSuccess() == SendLoad) {
                deleteChatMsg = null;
            } else if (chatArrayList.get(position).getSuccess() == Fail) {
                deleteChatMsg = new DeleteChatMsg(position, new String[]{"删除", "重发"}, new int[]{0, 2});
            }
        }
        // Closes when the user touches outside the menu.
        if (deleteChatMsg != null) {
            deleteChatMsg.show();
            deleteChatMsg.setCanceledOnTouchOutside(true);
        }
    }

    // Removes the row at index, saved by the last long press. Playback stops first because
    // removing a row shifts the positions that pos refers to.
    public void updataChat() {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChatSingle.updataChat=====");
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        pos = -1;
        chatArrayList.remove(index);
        adapter.notifyDataSetChanged();

    }

    // Swaps the row with this item id for the given bean at the same position; if that row's clip
    // is playing it is stopped.
    public void revokeChat(long itemId, ChatSingleBean bean) {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChatSingle.revokeChat=====");
        for (int i = 0; i < chatArrayList.size(); i++) {
            if (chatArrayList.get(i).getItemid() == itemId) {
                chatArrayList.remove(i);
                chatArrayList.add(i, bean);
                if (playItemid == itemId) {
                    mMediaPlayer.stop();
                    mMediaPlayer.reset();
                    pos = -1;
                }
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    // 图片展示（单张）
    public void getImagePath(String path) {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChatSingle.getImagePath=====");
        // Decodes the file fully just to check that it is a readable image before opening the
        // preview with that single photo.
        if (BitmapFactory.decodeFile(path) != null) {
            ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
            PhotoModel photoModel = new PhotoModel();
            photoModel.setOriginalPath(path);
            selected.add(photoModel);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photos", selected);
            bundle.putInt("type", 1);
            CommonUtils.launchActivity(chatSingle, PhotoPreviewActivity.class, bundle);
        } else {
            Toast.makeText(chatSingle, "图片出错,请稍后重试!", 0).show();
        }
    }

    // Gif图片展示
    public void setGifListen(ImageView imageViwe, final String path) {
        // Tapping opens the GIF viewer on the given path.
        imageViwe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gifIntent = new Intent(ChatSingle.this, GifPriviewActivity.class);
                gifIntent.putExtra("gifPath", path);
                startActivity(gifIntent);
            }
        });
    }

    // Counts occurrences of h in s, overlapping ones included, since each search resumes one
    // character after the previous match: "[emot:1][emot:2]" with "[emot:" gives 2, and "aaa" with
    // "aa" gives 2. h must not be empty, or the loop never ends.
    public int getMsgNum(String s, String h) {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChatSingle.getMsgNum=====");
        int msg_num = 0;
        while (true) {
            int foundIndex = s.indexOf(h);
            if (foundIndex < 0) {
                break;
            }
            s = s.substring(foundIndex + 1);
            msg_num++;
        }
        return msg_num;
    }

    // Inserts the tapped emoji's text code at the cursor and re-renders the whole input with
    // pictures. It refuses when the text already holds more than 14 emoji tags or is 190
    // characters or longer; any exception is swallowed.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ChatSingle.onItemClick=====");
        sendStr = msg_et.getText().toString();
        try {
            if (getMsgNum(sendStr, "[emot:") > 14) {
                Toast.makeText(chatSingle, "表情数量已达上限", 0).show();
            } else {
                if (msg_et.getText().toString().length() < 190) {
                    // The grid position is read from the adapter of the page in view, so current
                    // must match the pager.
                    int rid = (Integer) faceAdapters.get(current).getItem(position);
                    int index = msg_et.getSelectionStart();
                    StringBuffer sb = new StringBuffer(msg_et.getText().toString());
                    String smile = smileMap.get(rid).toString();
                    sb = sb.insert(index, smile);
                    msg_et.setText(parser.getFace(sb.toString()));
                    // The cursor lands right after the inserted code: a code of 8 characters at
                    // index 5 puts it at 13.
                    Selection.setSelection(msg_et.getText(), smile.length() + index);
                } else {
                    Toast.makeText(chatSingle, "表情数量已达上限", 0).show();
                }
            }
        } catch (Exception e) {
        }
    }

    // 回调多图片
    List<PhotoModel> photos;

    // resultCode -1 is Activity.RESULT_OK. A valid pick starts a batch: num goes to 0, isFinish
    // false so back is refused, and the first photo is compressed; msgSuccess moves on to each
    // next one.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110 && resultCode == -1) {
            if (Control.getSingleton().isNetworkAvailable(chatSingle)) {
                if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
                    if (data != null && data.getExtras() != null) {
                        photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                        if (photos != null && !photos.isEmpty()) {
                            num = 0;
                            photoSize = photos.size();
                            isFinish = false;
                            compressImage(photos.get(num).getOriginalPath());
                        }
                    }
                } else {
                    Toast.makeText(chatSingle, "当前储存空间不足,无法发送图片！", 0).show();
                }
            } else {
                Toast.makeText(chatSingle, "请连接网络。", 0).show();
            }
        }
    }

    // Leaves the channel when in group mode, clears the global open-chat markers, stops playback
    // and drops view references; chatSingle is nulled after viewNull.
    @Override
    protected void onDestroy() {

        OverallSituation.contextList.remove(chatSingle);
        if (channelInfo != null) {
            Control.getSingleton().lnet.NConnLeaveChannel(Control.getSingleton().m_handle, id);
            OverallSituation.ChatGroupId = 0;
        }
        OverallSituation.ChatSingle = 0;
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        viewNull();
        chatSingle = null;
        // Releases bitmaps held by BitmapUtil.
        BitmapUtil.getInstance().clearBitmap();
        Control.getSingleton().gc();
        super.onDestroy();
    }

    // Drops references to views and data so the closed screen holds less memory; adapter becoming
    // null is what makes a pending onRefresh task return.
    private void viewNull() {
        animationDrawable = null;
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        main_header_function = null;
        linear_album = null;
        iv_Photograph = null;
        iv_play = null;
        myListener = null;
        dialog_m = null;
        bottom_rl = null;
        bottom_m = null;
        dialog_imageView = null;
        dialog_chronometer = null;
        microphone = null;
        microphone_k = null;
        expression_k = null;
        expression = null;
        image_play = null;
        send_k = null;
        send_btn = null;
        listView = null;
        msg_et = null;
        chatArrayList = null;
        adapter = null;
        parser = null;
        recorder = null;
        vp_face = null;
        pageViews = null;
        emojlis = null;
        faceAdapters = null;
        iv_image = null;
        pointViews = null;
        emojis = null;
        smileMap = null;
        ralayout = null;
        layout_image_play = null;
        smile = null;
        m = null;
        channelInfo = null;
        faceMap = null;
        btn_unread = null;
    }

    // Upload overlays keyed by item id, added by uploadText and removed when the row is no longer
    // pending.
    private HashMap<Long, TextView> uploadViewMap = new HashMap<Long, TextView>();
    // Set true on every bind of a missing thumbnail and cleared after its download is requested.
    public boolean downloadImage = true;
    // Stored history rows of this conversation, counted once in onCreate.
    public int count = 0;
    // Number of ten-row slices loaded; onRefresh increments it before each reload.
    public int calculationNum = 1;
    // Parses the stored row times in dateTime; the pattern must match how chat dates are stored.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // Index into photos of the photo now being sent.
    int num = 0;

    // Ends the pull-to-refresh and load-more animations of the list.
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }
    // Size of the picked batch, recorded by onActivityResult.
    public int photoSize = 0;

    // After two seconds, loads one more slice of history, appends newAddChatList and keeps the
    // view near where it was.
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    // With 25 rows the second pull asks for 5 and 20.
                    calculationNum++;
                    chatArrayList = TopActivity.topActivity.adapter
                            .selectChatSingle(Control.getSingleton().lnet.data_LoginRenlelin.userid, id,
                                    count - (calculationNum * 10),
                                    calculationNum * 10);
                    if (newAddChatList.size() > 0) {
                        for (int i = 0; i < newAddChatList.size(); i++) {
                            chatArrayList.add(newAddChatList.get(i));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // With 23 rows, 23 % 10 = 3, so selection goes to 4; with 30 rows it goes to
                    // 11.
                    if (chatArrayList.size() % 10 == 0) {
                        listView.setSelection(11);
                    } else {
                        listView.setSelection(chatArrayList.size() % 10 + 1);
                    }
                    onLoad();
                    // The header's spinner is a static field of XListViewHeader and has to be
                    // hidden by hand.
                    XListViewHeader.mProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        }, 2000);

    }

    // Only schedules an empty task; loading more at the bottom does nothing.
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 2000);
    }

    // Created on the main thread, so the tasks posted by onRefresh run there.
    private Handler mHandler = new Handler();// 更UI线程交互

    // When the newest row lies below the last visible one, the counter rises and the unread button
    // shows it; otherwise the list scrolls to the end. With 40 rows and row 30 the last visible,
    // 39 > 30, so it counts.
    private void unreadPrompt() {
        int visiblePosition = listView.getLastVisiblePosition();
        if (chatArrayList.size() - 1 > visiblePosition) {
            unreadCount++;
            btn_unread.setVisibility(View.VISIBLE);
            btn_unread.setText(unreadCount + "");
        } else {
            listView.smoothScrollToPosition(chatArrayList.size());
        }
    }

    // Clears the unread counter and hides its button.
    public void promptGone() {
        unreadCount = 0;
        btn_unread.setVisibility(View.GONE);
    }

    public int first_unread_position;
    public boolean isFirstUnread = true;
    // Counted by unreadPrompt and reset by the unread button and promptGone.
    private int unreadCount;
    private Button btn_unread;
    // Clipboard service fetched in onCreate.
    private ClipboardManager cm;
    private FireworkView mFireworkView;

    // Pastes COPY_CONTENT at the cursor and re-renders the input with emoji pictures. 150 typed
    // characters plus 49 pasted is 199 and passes; 50 pasted reaches 200, clears COPY_CONTENT and
    // refuses.
    public void copyContent() {
        if (msg_et.getText().toString().length() + COPY_CONTENT.length() < 200) {
            if (msg_ed_content == null) {
                msg_ed_content = "";
            }
            msg_et.getText().insert(msg_et.getSelectionStart(), COPY_CONTENT);
            String content = CommonUtil.getInstance().filterContent(msg_et.getText().toString());
            msg_et.setText(parser.replaceGif(msg_et, content));
            // The cursor goes to the length of the last typed text, not after the pasted part.
            msg_et.setSelection(msg_ed_content.length());
        } else {
            COPY_CONTENT = "";
            Toast.makeText(chatSingle, "内容过长，粘贴失败", 0).show();
        }
    }

    // Re-renders the current input with filtering and emoji pictures, then places the cursor at
    // the length of msg_ed_content.
    public void copyInnerContent() {
        String content = CommonUtil.getInstance().filterContent(msg_et.getText().toString());
        msg_et.setText(parser.replaceGif(msg_et, content));
        msg_et.setSelection(msg_ed_content.length());
    }

    public void inCopy() {
        Toast.makeText(chatSingle, "内容已复制到粘贴板", 0).show();
    }

    // A LinkMovementMethod lets clicks reach the links in the text.
    public void setLink(TextView listview_item_content) {
        if (listview_item_content != null) {
            listview_item_content.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /***
     * 判断点击组聊是否属于群组成员，不属于时返回true
     */
    private boolean isGrunut() {
        // Side effect: the matching channel is stored in channelInfo, which onCreate then uses to
        // enter group mode.
        boolean gruops = true;
        for (int i = 0; i < OverallSituation.friendActivity.grunpLists.size(); i++) {
            ClsNet.TNConnEventData_SchoolChannelInfo info = OverallSituation.friendActivity.grunpLists.get(i);
            System.out.println(info.channelid + "-************" + id);
            if (getIntent().getLongExtra("userid", 0) == info.channelid) {
                channelInfo = info;
                gruops = false;
                break;
            }
        }
        return gruops;
    }

    // Scratch bitmap of the handleBitmap fallback, recycled by handler message 6 or at the end of
    // a batch.
    private Bitmap bitMap = null;
    // Path of the full-size image of the current send, the first half of the attachment string.
    private String paths = null;
    // Path of the thumbnail of the current send, the second half of the attachment string.
    private String path = null;
    private int height = 0;
    private int width = 0;
    // Scale divisor for handleBitmap; 1 means no reduction.
    private int size = 1;

    // Accepts only paths that resolve strictly below base; any IOException rejects. base is joined
    // to name without a separator, so it must end with one: "/sd/img/" with "a/b.png" resolves to
    // "/sd/img/a/b.png" and passes, while "../c.png" resolves to "/sd/c.png" and fails.
    private static boolean isInsideFolder(String base, String name) {
        try {
            File baseDir = new File(base).getCanonicalFile();
            File target = new File(base + name).getCanonicalFile();
            // The trailing separator excludes base itself and sibling folders whose names merely
            // start with base's name.
            return target.getPath().startsWith(baseDir.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // Picks the bubble size from the bitmap's shape, as pixels for 70 by 120 dp when tall, 120 by
    // 60 dp when wide, else 80 by 80 dp; the array is width then height. A 600 by 1000 image is
    // tall because 1000 >= 960.
    private Integer[] bitmapHW(Bitmap bm) {
        Integer[] HW = new Integer[2];
        if (bm.getHeight() >= bm.getWidth() * 1.6) {
            HW[0] = BitmapUtil.dip2px(ChatSingle.this, 70);
            HW[1] = BitmapUtil.dip2px(ChatSingle.this, 120);
        } else if (bm.getWidth() >= bm.getHeight() * 2) {
            HW[0] = BitmapUtil.dip2px(ChatSingle.this, 120);
            HW[1] = BitmapUtil.dip2px(ChatSingle.this, 60);
        } else {
            HW[0] = BitmapUtil.dip2px(ChatSingle.this, 80);
            HW[1] = BitmapUtil.dip2px(ChatSingle.this, 80);
        }
        return HW;
    }
}
