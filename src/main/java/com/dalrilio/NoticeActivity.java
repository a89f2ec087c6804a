/*
 * Shows a paged list of school notices for one channel. The notices come from the shared
 * schoolInform_list held by the Control singleton. Users can play voice clips, view attached
 * images full size, open other attachments and delete notices they sent. onCreate empties that
 * list and requests the first page; getNoticeAdapter later receives the total count and redraws,
 * and getView requests the next page when the last row is bound and fewer rows than that total are
 * loaded. One MediaPlayer plays every clip, and pos, mLastPosition, mLastView, mImageView and
 * animationDrawable record which row is playing, so a second tap, completion or deleteMsg can stop
 * it and restore that row's icon.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.renlelin.bean.Category;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.VideoActivity;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeActivity extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy. The public methods here use it as the Context for
     * Toasts, dialogs and activity launches, so it must be non-null while they run.
     */
    static public NoticeActivity noticeActivity = null;
    private ListView notice_list;
    private LinearLayout main_layout;
    private MyClickListener myClickListener;
    private ImageView main_header_back;
    public TextView main_header_name;
    private RelativeLayout main_header;
    private Category category = null;
    public MyAdapter myAdapter;
    private ClsNet.TNConnEventData_SchoolChannelInfo schoolChannelInfo;//校园信息
    /**
     * Overwritten with the row being bound on each getView call, so it describes only the latest
     * bound row, not a clicked one.
     */
    private ClsNet.TNConnEventData_SchoolInform schoolInform;
    /**
     * True when more than 100 MB is free at onCreate. When false, voice clips are hidden and not
     * downloaded, images show only the placeholder icon, and taps on file links show a Toast.
     */
    private boolean spaceSize = true;

    /**
     * A single player shared by all rows, so starting a clip in one row stops whichever clip was
     * playing before.
     */
    MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Non-null while a row's voice animation runs; deleteMsg checks this to decide whether
     * playback must be stopped first.
     */
    private AnimationDrawable animationDrawable;
    private AudioManager audio;

    /**
     * Total notice count passed to getNoticeAdapter. It is zero until then, so getView requests no
     * further pages before the first report.
     */
    private long noticeSize = 0;
    /**
     * Position of the row whose clip is playing, or -1. A tap on that same row stops playback
     * instead of restarting it.
     */
    private int pos = -1;
    /**
     * Row last tapped for voice, used by changeImageVisable to reset the previous row's icon. It
     * is set back to -1 on completion and in deleteMsg.
     */
    private int mLastPosition = -1;
    /**
     * Cleared after an image download request is sent; getView sets it true again only when a
     * row's full image exists on disk.
     */
    public boolean downloadImage = true;
    private View mLastView;
    private ImageView mImageView;
    /**
     * Position of the row whose delete icon was tapped last; deleteMsg removes that index from the
     * shared list.
     */
    private int clickNum;

    /**
     * Avatar cache keyed by sender user id. An entry is filled the first time a sender's row is
     * bound and is not cleared here.
     */
    private Map<Long, Bitmap> faceMap = new HashMap<Long, Bitmap>();

    protected void onCreate(Bundle savedInstanceState) {
        // Without login data the app state is cleared and the rest of setup is skipped. The audio
        // lookup and the super call below still run in both branches.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            // Added to the shared context list here and removed again in onDestroy.
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.notice);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
            OverallSituation.context = this;
            // Opening this screen clears the global new_notice flag.
            OverallSituation.new_notice = false;
            myClickListener = new MyClickListener();

            //头部
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText(getResources().getString(R.string.notice));
            noticeActivity = this;
            main_layout = (LinearLayout) findViewById(R.id.main_layout);
            //剩余空间超过100MB时隐藏main_layout
            if((CommonUtil.getInstance().getSystemAvailableSize() / 1024) / 1024 > 100){
                // Dividing by 1024 twice turns 157286400 into 150, which is over 100, so the
                // layout is hidden and spaceSize is true. A value worth 50 MB gives 50 and shows
                // main_layout instead.
                main_layout.setVisibility(View.GONE);
                spaceSize = true;
            }else{
                main_layout.setVisibility(View.VISIBLE);
                spaceSize = false;
            }
            // The starting Intent must carry a Category under "group", because it is dereferenced
            // a few lines below.
            category = (Category) getIntent().getSerializableExtra("group");
            //点击事件
            main_header_back.setOnClickListener(myClickListener);
            notice_list = (ListView) findViewById(R.id.notice_list);
            myAdapter = new MyAdapter();
            notice_list.setAdapter(myAdapter);

            // Index 1 of mCategoryItem supplies the channel, so the category must hold at least
            // two items.
            schoolChannelInfo = category.mCategoryItem.get(1);
            // The shared list is emptied before the first request, so earlier contents are neither
            // shown nor used as the paging offset.
            Control.getSingleton().schoolInform_list.clear();
            // This progress dialog is dismissed in getNoticeAdapter or maxImageNotice.
            LoadProgressDialog.createDialog(this);
            getSchoolInforms(0);
            // Channel types 4 and 5 send true as the flag and every other type sends false.
            // getSchoolInforms uses the same split.
            if(schoolChannelInfo.channel_type == 4 || schoolChannelInfo.channel_type == 5){
                Control.getSingleton().lnet.NConnSetSchoolInformReaded(Control.getSingleton().m_handle, schoolChannelInfo.schoolid, true);
            }else{
                Control.getSingleton().lnet.NConnSetSchoolInformReaded(Control.getSingleton().m_handle, schoolChannelInfo.schoolid, false);
            }
        }
        audio = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
        super.onCreate(savedInstanceState);

    }

    /**
     * Receives the total count for this channel. A positive value is stored in noticeSize and the
     * list is redrawn from the shared list. Zero or less only shows a Toast and leaves noticeSize
     * unchanged. The loading dialog is dismissed first in every case.
     */
    public void getNoticeAdapter (final long target) {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******NoticeActivity.getNoticeAdapter=====");
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
        if(target > 0){
            noticeSize = target;
            myAdapter.notifyDataSetChanged();
        }else{
            Toast.makeText(noticeActivity, "当前无数据!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests notices starting at offset, split by channel_type as in onCreate, and marks the
     * channel read again with schoolid passed as a String. Results arrive outside this method.
     * onCreate passes 0 and getView passes the current list size, so with 20 rows loaded the next
     * request starts at 20.
     */
    public void getSchoolInforms(final int offset){
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******NoticeActivity.getSchoolInforms=====");
        if(schoolChannelInfo.channel_type == 4 || schoolChannelInfo.channel_type == 5) {
            Control.getSingleton().lnet.NConnGetSchoolInforms(Control.getSingleton().m_handle, schoolChannelInfo.schoolid, true, offset);
            Control.getSingleton().lnet.NConnSetSchoolInformReaded(Control.getSingleton().m_handle, schoolChannelInfo.schoolid + "", true);
        }else{
            Control.getSingleton().lnet.NConnGetSchoolInforms(Control.getSingleton().m_handle, schoolChannelInfo.schoolid, false, offset);
            Control.getSingleton().lnet.NConnSetSchoolInformReaded(Control.getSingleton().m_handle, schoolChannelInfo.schoolid+"", false);
        }
    }

    /**
     * Opens the preview screen for a file under FILEPATH. The file is wrapped as the only
     * PhotoModel in the "photos" list, with type 1. If the file is absent, a Toast is shown
     * instead. The loading dialog is dismissed in both cases.
     */
    public void maxImageNotice(String path){
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******NoticeActivity.maxImageNotice=====");
        if(LoadProgressDialog.customProgressDialog != null){
            LoadProgressDialog.customProgressDialog.dismiss();
        }
        if((new File(OverallSituation.FILEPATH+path)).exists()) {
            List<PhotoModel> selected = new ArrayList<PhotoModel>();
            PhotoModel p = new PhotoModel();
            p.setOriginalPath(OverallSituation.FILEPATH + path);
            selected.add(p);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photos", (Serializable) selected);
            bundle.putInt("type", 1);
            CommonUtils.launchActivity(noticeActivity, PhotoPreviewActivity.class, bundle);
        }else {
            Toast.makeText(noticeActivity, "图片出错,请稍后重试!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the notice at clickNum from the shared list and redraws. If a clip animation is
     * running, it is stopped first: the icon is restored, the player is stopped and reset, and
     * pos, mLastPosition and animationDrawable are cleared. clickNum must still be a valid index
     * when this runs.
     */
    public void deleteMsg(){
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******NoticeActivity.deleteMsg=====");
        if(animationDrawable != null){
            // The drawable is read again from mImageView, the voice icon last recorded by
            // changeImageVisable, so the animation stopped is the one shown there.
            animationDrawable = (AnimationDrawable) mImageView.getDrawable();
            animationDrawable.stop();
            mImageView.setImageResource(R.drawable.rec_boico);
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mLastPosition = -1;
            pos = -1;
            animationDrawable = null;
        }
        Control.getSingleton().schoolInform_list.remove(clickNum);
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                try {
                    audio.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_PLAY_SOUND
                                    | AudioManager.FLAG_SHOW_UI);
                    return flag;
                } catch (Exception e) {
                    break;
                }
            case KeyEvent.KEYCODE_VOLUME_UP:
                try {
                    audio.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_PLAY_SOUND
                                    | AudioManager.FLAG_SHOW_UI);
                    return flag;
                } catch (Exception e) {
                    break;
                }

            // Back finishes the activity and still falls through to super.onKeyDown below.
            case KeyEvent.KEYCODE_BACK:
                try {
                    finish();
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
        flag = super.onKeyDown(keyCode, event);
        return flag;
    }

    /**
     * Checks that base plus name resolves inside the folder that base names. Appending x and
     * taking the canonical parent gives that folder. With base /data/img/, dir is /data/img: name
     * a.jpg resolves to /data/img/a.jpg and passes, while ../a.jpg resolves to /data/a.jpg and
     * fails. Any IOException yields false.
     */
    private static boolean isInFolder(String base, String name) {
        try {
            File dir = new File(base + "x").getCanonicalFile().getParentFile();
            File target = new File(base + name).getCanonicalFile();
            return dir != null && target.getPath().startsWith(dir.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        myClickListener = null;
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        notice_list = null;
        myAdapter = null;
        category = null;
        schoolChannelInfo = null;
        schoolInform = null;
        OverallSituation.contextList.remove(this);
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        noticeActivity = null;
        Control.getSingleton().gc();
        super.onDestroy();
    }

    /**
     * Binds rows straight from the shared schoolInform_list, so any change to that list needs
     * notifyDataSetChanged before the ListView shows it.
     */
    @SuppressLint({"HandlerLeak", "SdCardPath"})
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows the loaded list, not noticeSize, so rows appear only as pages
            // arrive.
            return Control.getSingleton().schoolInform_list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }



        // Fills a row from the notice at position and wires its delete, voice, image and file
        // taps. The listeners capture position and local copies rather than the schoolInform
        // field, which changes on every bind.
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            schoolInform = Control.getSingleton().schoolInform_list.get(position);
            Holder holder = null;
            // Holder caches the child lookups on the row's tag, so recycled rows skip
            // findViewById.
            if(convertView == null){
                holder = new Holder();
                convertView = LayoutInflater.from(NoticeActivity.this).inflate(R.layout.notice_item, null);
                holder.notice_face = (ImageView) convertView.findViewById(R.id.notice_face);
                holder.notice_content_image = (ImageView) convertView.findViewById(R.id.notice_content_image);
                holder.notice_name = (TextView) convertView.findViewById(R.id.notice_name);
                holder.notice_datetime = (TextView) convertView.findViewById(R.id.notice_datetime);
                holder.notice_content = (TextView) convertView.findViewById(R.id.notice_content);
                holder.notice_content_file = (TextView) convertView.findViewById(R.id.notice_content_file);
                holder.delete_msg = (ImageView) convertView.findViewById(R.id.delete_msg);
                holder.voice_layout = (RelativeLayout) convertView.findViewById(R.id.voice_layout);
                holder.notice_content_voice = (ImageView) convertView.findViewById(R.id.notice_content_voice);
                holder.notice_content_voice_second = (TextView) convertView.findViewById(R.id.notice_content_voice_second);
                holder.lin = convertView;
                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }
            holder.notice_name.setText(schoolInform.username);
            holder.notice_datetime.setText(schoolInform.effect_time);
            // An empty content string hides the text view instead of leaving a blank line.
            if(schoolInform.content.equals("")){
                holder.notice_content.setVisibility(View.GONE);
            }else{
                holder.notice_content.setVisibility(View.VISIBLE);
                holder.notice_content.setText(schoolInform.content);
            }

            //删除图标
            if(Control.getSingleton().lnet.data_UserCardInfo.identity == 2){
                if(schoolInform.fromuserid == Control.getSingleton().lnet.data_LoginRenlelin.userid){
                    holder.delete_msg.setVisibility(View.VISIBLE);
                }else{
                    holder.delete_msg.setVisibility(View.GONE);
                }
            }else{
                holder.delete_msg.setVisibility(View.GONE);
            }
            holder.delete_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded for deleteMsg. The dialog receives the notice's itemid, read from
                    // the list at tap time, and type 2.
                    clickNum = position;
                    OverallSituation.deleteDialog = new DeleteDialog(noticeActivity, R.style.dialog, "删除该条记录?", 2, Control.getSingleton().schoolInform_list.get(position).itemid);
                    OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
                    OverallSituation.deleteDialog.show();

                }
            });
            // holder is assigned more than once above, so this single-assignment copy is what the
            // anonymous listener can capture.
            Holder voiceHolder = holder;
            if (!schoolInform.audiofile.fileid.equals("") && spaceSize
                    && isInFolder(OverallSituation.IMAGEPATH, schoolInform.audiofile.fileid)) {
                // The voice row shows only for a non-empty fileid that resolves inside IMAGEPATH,
                // and only when spaceSize is true. A missing clip is requested on bind, so it may
                // still be absent when tapped.
                final String videoPath = schoolInform.audiofile.fileid;
                if (!(new File(OverallSituation.IMAGEPATH + videoPath)).exists()) {
                    Control.getSingleton().lnet.NDownloadResourceFile(Control.getSingleton().m_handle, videoPath, OverallSituation.IMAGEPATH + videoPath, videoPath);
                }
                holder.voice_layout.setVisibility(View.VISIBLE);
                // The filename is shown followed by a double-quote mark.
                holder.notice_content_voice_second.setText(schoolInform.audiofile.filename + "\"");
                holder.voice_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets the previously tapped row's icon and records this row. The
                        // animation then starts before the code knows whether playback will
                        // happen, and the branches below stop it where it should not run.
                        changeImageVisable(voiceHolder.notice_content_voice, voiceHolder.lin, position);
                        voiceHolder.notice_content_voice.setImageResource(R.drawable.boico_rec_bnt);
                        animationDrawable = (AnimationDrawable) voiceHolder.notice_content_voice.getDrawable();
                        animationDrawable.start();
                        // This row's clip is already playing, so the tap acts as a stop: the
                        // player is reset and the icon and pos are cleared.
                        if (pos == position) {
                            mMediaPlayer.reset();
                            animationDrawable = (AnimationDrawable) voiceHolder.notice_content_voice.getDrawable();
                            animationDrawable.stop();
                            voiceHolder.notice_content_voice.setImageResource(R.drawable.rec_boico);
                            pos = -1;
                            animationDrawable = null;
                        } else {
                            File f = new File(OverallSituation.IMAGEPATH + videoPath);
                            // The clip is on disk, so any clip from another row is stopped and
                            // this one plays from the start. prepare blocks until the source is
                            // ready, and exceptions are only printed.
                            if (f.exists()) {
                                pos = position;
                                try {
                                    mMediaPlayer.stop();
                                    mMediaPlayer.reset();
                                    mMediaPlayer.setDataSource(OverallSituation.IMAGEPATH + videoPath);
                                    mMediaPlayer.prepare();
                                    mMediaPlayer.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // The file is still missing, so a Toast is shown and the animation
                                // just started is undone.
                                Toast.makeText(noticeActivity, "正在加载文件，请稍后重试。", Toast.LENGTH_SHORT).show();
                                mMediaPlayer.reset();
                                animationDrawable = (AnimationDrawable) voiceHolder.notice_content_voice.getDrawable();
                                animationDrawable.stop();
                                voiceHolder.notice_content_voice.setImageResource(R.drawable.rec_boico);
                                pos = -1;
                                animationDrawable = null;
                            }
                        }
                        // Set on each tap, replacing the previous listener. When playback ends,
                        // this row's icon is restored and the playback state is cleared.
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                animationDrawable = (AnimationDrawable) voiceHolder.notice_content_voice.getDrawable();
                                animationDrawable.stop();
                                voiceHolder.notice_content_voice.setImageResource(R.drawable.rec_boico);
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                mLastPosition = -1;
                                pos = -1;
                                animationDrawable = null;
                            }
                        });
                    }
                });
            }else{
                holder.voice_layout.setVisibility(View.GONE);
            }
            // The attachment id must resolve inside both IMAGEPATH and FILEPATH before any image
            // or file view is shown; otherwise both views are hidden.
            String imageFileId = schoolInform.attachment.fileid;

            if (imageFileId != null && !imageFileId.equals("")
                    && isInFolder(OverallSituation.IMAGEPATH, imageFileId)
                    && isInFolder(OverallSituation.FILEPATH, imageFileId)) {
                // The result of getFileImage chooses between the thumbnail branch and the filename
                // link branch.
                if (BitmapUtil.getInstance().getFileImage(imageFileId)) {
                    if (spaceSize) {
                        // The thumbnail name inserts -thumbnail before the extension, so photo.jpg
                        // becomes photo-thumbnail.jpg.
                        String str[] = imageFileId.split("\\.");
                        String minImage = str[0] + "-thumbnail." + str[1];
                        holder.notice_content_image.setVisibility(View.VISIBLE);
                        holder.notice_content_file.setVisibility(View.GONE);
                        // The thumbnail is decoded only once the full image exists under
                        // IMAGEPATH. If decoding fails, the icon is shown and the full image is
                        // requested again.
                        if ((new File(OverallSituation.IMAGEPATH + imageFileId)).exists()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(OverallSituation.IMAGEPATH + minImage);
                            // Set true just before the null check, so a failed thumbnail decode
                            // always sends a request.
                            downloadImage = true;
                            if (bitmap == null) {
                                holder.notice_content_image.setImageResource(R.drawable.icon);
                                if (downloadImage) {
                                    Control.getSingleton().lnet.NDownloadResourceFile(Control.getSingleton().m_handle, imageFileId, OverallSituation.IMAGEPATH + imageFileId, imageFileId);
                                    downloadImage = false;
                                }
                            } else {
                                holder.notice_content_image.setImageBitmap(bitmap);
                            }
                            // The listener keeps the bitmap decoded at bind time, so a thumbnail
                            // that arrives later needs a rebind before a tap opens the preview.
                            holder.notice_content_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(bitmap == null){
                                        Toast.makeText(noticeActivity, "正在加载，请稍后重试。", Toast.LENGTH_SHORT).show();
                                    }else if ((new File(OverallSituation.FILEPATH + imageFileId)).exists()) {
                                        maxImageNotice(imageFileId);
                                    }else if((new File(OverallSituation.IMAGEPATH + imageFileId)).exists()){
                                        // Only the copy under IMAGEPATH exists. Its bounds are
                                        // read without decoding pixels, then it is scaled down,
                                        // saved under FILEPATH and previewed.
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inJustDecodeBounds = true;
                                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                        BitmapFactory.decodeFile(OverallSituation.IMAGEPATH + imageFileId, options); // 读取图片尺寸
                                        if(options.outHeight != 0 && options.outWidth != 0){
                                            LoadProgressDialog.createDialog(noticeActivity);
                                            // Both dimensions are divided by the factor from
                                            // getImageMinSize. A 4000 by 3000 image with a factor
                                            // of 4 is converted at 1000 by 750.
                                            int min = BitmapUtil.getInstance().getImageMinSize(options.outHeight, options.outWidth);
                                            final Bitmap scaledBitmap = BitmapUtil.getInstance().convertToBitmap(OverallSituation.IMAGEPATH + imageFileId, options.outWidth / min, options.outHeight / min);
                                            // The scaled copy is written off the UI thread, and
                                            // then maxImageNotice runs back on the UI thread. That
                                            // method dismisses a dialog and may start an activity
                                            // or show a Toast.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    BitmapUtil.getInstance().fileImage(scaledBitmap, OverallSituation.FILEPATH + imageFileId, 0);
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            maxImageNotice(imageFileId);
                                                        }
                                                    });
                                                }
                                            }).start();
                                        }
                                    }
                                }
                            });
                        } else {
                            // The full image is not on disk yet, so the icon is shown. The
                            // download is requested only if downloadImage is still set, and the
                            // flag is then cleared, so later binds of this branch skip the request
                            // until another bind sets it again.
                            holder.notice_content_image.setImageResource(R.drawable.icon);
                            if (downloadImage) {
                                Control.getSingleton().lnet.NDownloadResourceFile(Control.getSingleton().m_handle, imageFileId, OverallSituation.IMAGEPATH + imageFileId, imageFileId);
                                downloadImage = false;
                            }
                        }
                    } else {
                        // With low storage, the image slot stays visible with the icon and no
                        // download starts.
                        holder.notice_content_image.setVisibility(View.VISIBLE);
                        holder.notice_content_image.setImageResource(R.drawable.icon);
                    }
                } else {
                    // Attachments that getFileImage rejects show their filename as a tappable
                    // link.
                    holder.notice_content_image.setVisibility(View.GONE);
                    //文本
                    holder.notice_content_file.setVisibility(View.VISIBLE);
                    holder.notice_content_file.setText(schoolInform.attachment.filename);
                    holder.notice_content_file.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With low storage, a tap only shows a Toast.
                            if (spaceSize) {
                                // Index [1] is the text after the first dot, so "x.mp4" goes to
                                // VideoActivity. An id without a dot is opened as a file.
                                String str[] = imageFileId.split("\\.");
                                if(str.length > 1 && (str[1].equals("mp4") || str[1].equals("mp3"))){
                                    Intent intent = new Intent(noticeActivity, VideoActivity.class);
                                    // sign 1 and the bare file id are passed to VideoActivity.
                                    intent.putExtra("sign", 1);
                                    intent.putExtra("path", imageFileId);
                                    startActivity(intent);
                                }else{
                                    // Other files are requested into FILEPATH on the first tap,
                                    // with a progress dialog. Once the file exists, a tap opens
                                    // it.
                                    if (!(new File(OverallSituation.FILEPATH + imageFileId)).exists()) {
                                        LoadProgressDialog.createDialog(noticeActivity);
                                        Control.getSingleton().lnet.NDownloadResourceFile(Control.getSingleton().m_handle, imageFileId, OverallSituation.FILEPATH + imageFileId, imageFileId);
                                    } else {
                                        CommonUtil.getInstance().openFilePath(noticeActivity, imageFileId);
                                    }
                                }
                            } else {
                                Toast.makeText(noticeActivity, "空间不足,文件无法使用。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            } else {
                holder.notice_content_image.setVisibility(View.GONE);
                holder.notice_content_file.setVisibility(View.GONE);
            }


            // Called on every bind. A null entry counts as missing, so if getFace returns null the
            // lookup is tried again on the next bind.
            CommonUtil.getInstance().getDowningFace(schoolInform.userface, schoolInform.fromuserid);
            if(faceMap.get(schoolInform.fromuserid) == null){
                faceMap.put(schoolInform.fromuserid, CommonUtil.getInstance().getFace(schoolInform.userface));
            }
            holder.notice_face.setImageBitmap(faceMap.get(schoolInform.fromuserid));
            // With 20 rows loaded and noticeSize 45, binding row 19 requests offset 20. Once 45
            // rows are loaded, no more requests are made.
            if(position == Control.getSingleton().schoolInform_list.size() - 1){
                if(Control.getSingleton().schoolInform_list.size() < noticeSize){
                    getSchoolInforms(Control.getSingleton().schoolInform_list.size());
                }
            }
            return convertView;
        }


        // Restores the idle icon on the previously tapped row when a different row is tapped. It
        // then records this row's position, root view and icon for the later stop, completion and
        // delete handling.
        public void changeImageVisable(ImageView voiceImage, View convertView,int position) {
            Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******NoticeActivity.changeImageVisable=====");
            if (mLastView != null && mLastPosition != position) {
                // A temporary Holder, used only to look up the old row's icon view.
                Holder lastHolder = new Holder();
                lastHolder.notice_content_voice = (ImageView) mLastView.findViewById(R.id.notice_content_voice);
                lastHolder.notice_content_voice.setImageResource(R.drawable.rec_boico);
            }
            mLastPosition = position;
            mLastView = convertView;
            mImageView = voiceImage;
        }
    }

    /**
     * View lookups for one row, stored as its tag. lin is the row's root view, passed to
     * changeImageVisable.
     */
    class Holder {
        private ImageView notice_face;
        private ImageView notice_content_image;
        private TextView notice_name;
        private TextView notice_datetime;
        private TextView notice_content;
        private TextView notice_content_file;
        private ImageView delete_msg;
        private RelativeLayout voice_layout;
        private ImageView notice_content_voice;
        private TextView notice_content_voice_second;
        View lin;
    }

    /**
     * Back finishes the activity. main_header_function opens SendNoticeActivity with the current
     * category under group_user, but onCreate attaches this listener only to main_header_back.
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_header_function:
                    Intent intent = new Intent(NoticeActivity.this, SendNoticeActivity.class);
                    intent.putExtra("group_user", category);
                    startActivity(intent);
                    break;
                case R.id.main_header_back:
                    finish();
                    break;
            }
        }
    }


}
