/*
 * Lets the user collect up to nine photos, from the camera or a multi-photo picker, and compresses
 * each one into a full-size file and a smaller thumbnail file. It shows the thumbnails in a grid
 * that ends with an add cell, then sends every full/thumbnail pair plus a typed text to the
 * network layer for one group id. The two lists photolArrayList (full size) and minphotolArrayList
 * (thumbnails) are kept index-aligned, and the grid, delete, preview and upload code all rely on
 * that. Compression results and UI refreshes go through one Handler: message 1 refreshes the grid,
 * 2 also shows the nine-photo toast, 3 retries the upload, and 4 cancels the upload and closes the
 * screen. The public methods sucess, failer, upLoadException and setProgressSize are the hooks the
 * network side uses to report results, and the isUploading flag guards against repeat sends and
 * changes what the back key does.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.animation.MyGridView;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.bean.NotificationBean;
import com.dalrilio.photo.util.Bimp;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapBatchCallback;

import java.util.ArrayList;
import java.util.List;

public class AlbumUploadActivity extends Activity {

    private TextView album_upload;
    private MyGridView gridview;
    /**
     * Read from the "group_id" intent extra, and 0 when the extra is absent. It is used both for
     * the upload call and for the album refresh after a successful upload.
     */
    private int group_id = 0;

    /**
     * Set in onCreate and cleared in onDestroy. It serves as the Context for toasts, dialogs and
     * activity launches made from callbacks.
     */
    public static AlbumUploadActivity albumUploadActivity;

    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    private TextView about_version;

    /**
     * Full-size image paths; entry i pairs with entry i of minphotolArrayList. The grid takes its
     * cell count from this list but draws thumbnails from the other list, so the two lists must
     * grow and shrink together.
     */
    public ArrayList<NotificationBean> photolArrayList = new ArrayList<NotificationBean>();
    public ArrayList<NotificationBean> minphotolArrayList = new ArrayList<NotificationBean>();

    private MyOnclick onclick;

    public GridviewAdapter adapter;
    private RelativeLayout update_photo;
    private Button camera_bt;
    private Button photo_album_bt;
    private Button photo_cancel_bt;

    /**
     * Rebuilt from the full-size paths by originalPath just before a preview is opened, so that
     * preview positions match grid positions.
     */
    private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();

    private ProgressBar notice_file_bar;
    /**
     * True from the moment a send starts until failer, upLoadException or loadingFinish clears it.
     * While it is set, upLoadEvent does nothing and the back key or header back button opens the
     * give-up panel.
     */
    public boolean isUploading;

    private LinearLayout coverView;

    private RelativeLayout album_give_up;
    private Button give_album_bt;
    private Button give_cancel_bt;
    private EditText album_xiangfa;

    /**
     * Created on the main thread, so its messages run there. Compression callbacks and list edits
     * post here instead of touching views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Dismisses the "processing" dialog opened by captureImage or
                    // onActivityResult, if one is still showing.
                    if (LoadProgressDialog.customProgressDialog != null) {
                        LoadProgressDialog.customProgressDialog.dismiss();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    Toast.makeText(albumUploadActivity, "图片最大为9张!", Toast.LENGTH_SHORT).show();
                    if (LoadProgressDialog.customProgressDialog != null) {
                        LoadProgressDialog.customProgressDialog.dismiss();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    upLoadEvent();
                    break;
                case 4:
                    // Cancels using the last task id reported by setProgressSize. If no progress
                    // has arrived yet, that id is still the int default 0.
                    Control.getSingleton().lnet.NConnCancelUploadResourceFile(Control.getSingleton().m_handle, taskid);
                    finish();
                    break;
            }
        }

        ;
    };

    /**
     * Photos returned by the picker; num is the index of the one currently going through the
     * noticeBitmap fallback chain.
     */
    private List<PhotoModel> photos;

    private String paths = null;
    private String path = null;
    private int height = 0;
    private int width = 0;
    /**
     * Downsample divisor for noticeBitmap. Its value 1 means the image is written once and that
     * file is used as both full size and thumbnail.
     */
    private int size = 1;
    private Bitmap bitMap = null;
    private Bitmap bitMaxMap = null;

    private int num = 0;
    private ArrayList<String> photolDataArrayList = new ArrayList<String>();

    /**
     * The source array handed to Tiny, reassigned by both compression passes.
     */
    private String[] photos_source;

    /**
     * Overwritten on every progress callback, so cancelling always targets the most recently
     * reported task.
     */
    private int taskid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without login data the layout is never inflated and the app-wide clear routine runs
        // instead; super.onCreate is still called below in both branches.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            // Registered here and removed again in onDestroy.
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.album_upload);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
            albumUploadActivity = this;

            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("传照片");

            initView();
        }
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        group_id = getIntent().getIntExtra("group_id",0);
        System.out.println("group_id===="+group_id);
        onclick = new MyOnclick();
        main_header_back.setOnClickListener(onclick);

        album_upload = (TextView) findViewById(R.id.album_upload);
        album_upload.setOnClickListener(onclick);

        gridview = (MyGridView) findViewById(R.id.album_gridview);
        adapter = new GridviewAdapter();
        gridview.setAdapter(adapter);

        update_photo = (RelativeLayout) findViewById(R.id.update_photo);
        camera_bt = (Button) update_photo.findViewById(R.id.camera_bt);
        photo_album_bt = (Button) update_photo.findViewById(R.id.photo_album_bt);
        photo_cancel_bt = (Button) update_photo.findViewById(R.id.photo_cancel_bt);

        camera_bt.setOnClickListener(onclick);
        photo_album_bt.setOnClickListener(onclick);
        photo_cancel_bt.setOnClickListener(onclick);
        update_photo.findViewById(R.id.album_alpha).setOnClickListener(onclick);

        notice_file_bar = (ProgressBar) findViewById(R.id.notice_file_bar);
        coverView = (LinearLayout) findViewById(R.id.coverView);

        album_give_up = (RelativeLayout) findViewById(R.id.album_give_up);
        give_album_bt = (Button) album_give_up.findViewById(R.id.give_album_bt);
        give_cancel_bt = (Button) album_give_up.findViewById(R.id.give_cancel_bt);

        give_album_bt.setOnClickListener(onclick);
        give_cancel_bt.setOnClickListener(onclick);
        album_give_up.findViewById(R.id.album_give2).setOnClickListener(onclick);

        album_xiangfa = (EditText) findViewById(R.id.album_xiangfa);
    }

    /**
     * Wraps each full-size path in a PhotoModel. Grid position n therefore opens the preview on
     * the same photo.
     */
    private void originalPath() {
        selected.clear();
        PhotoModel pto;
        for (NotificationBean bean : photolArrayList) {
            pto = new PhotoModel();
            pto.setOriginalPath(bean.getAttachment_resid());
            selected.add(pto);
        }
    }

    private class MyOnclick implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_header_back:
                    // During an upload the back button asks for confirmation instead of leaving.
                    if (isUploading) {
                        keyDown();
                    } else {
                        finish();
                    }
                    break;
                case R.id.camera_bt:
                    update_photo.setVisibility(View.GONE);
                    Intent imageIntent = new Intent(albumUploadActivity, CameraActivity.class);
                    imageIntent.putExtra("type", 5);
                    startActivity(imageIntent);
                    break;
                case R.id.album_upload:
                    upLoadEvent();
                    break;
                case R.id.photo_album_bt:
                    update_photo.setVisibility(View.GONE);
                    // Request code 110 is the only code that onActivityResult handles.
                    CommonUtils.launchActivityForResult(albumUploadActivity, PhotoSelectorActivity.class, 110, 1);
                    break;
                case R.id.photo_cancel_bt:
                    update_photo.setVisibility(View.GONE);
                    break;
                case R.id.give_album_bt:
                    album_give_up.setVisibility(View.GONE);
                    // Abandons the running network task before closing the screen.
                    Control.getSingleton().lnet.NConnCancelUploadResourceFile(Control.getSingleton().m_handle, taskid);
                    finish();
                    break;
                case R.id.give_cancel_bt:
                    album_give_up.setVisibility(View.GONE);
                    break;
            }
        }

    }

    /**
     * The send only starts when the network is reachable, no send is running and at least one
     * photo exists. minphotolArrayList must have at least as many entries as photolArrayList,
     * because each index reads both lists.
     */
    private void upLoadEvent() {
        if (Control.getSingleton().isNetworkAvailable(this)) {
            if (!isUploading) {
                if (photolArrayList != null && photolArrayList.size() > 0) {
                    album_upload.setText("发送中…");
                    // The flag is set before the network call, so a second tap while the request
                    // is in progress is ignored.
                    isUploading = true;
                    coverView.setVisibility(View.VISIBLE);
                    // each entry is "<full image path>*<thumbnail path>"
                    String[] str = new String[photolArrayList.size()];
                    for(int i=0;i<photolArrayList.size();i++){
                        str[i]=photolArrayList.get(i).getAttachment_resid()+"*"+minphotolArrayList.get(i).getAttachment_resid();
                    }
                    System.out.println("str===="+photolArrayList.toString());
                    // The count passed is the number of full-size entries, matching the length of
                    // str; the text comes straight from the input field.
                    Control.getSingleton().lnet.NConnUploadMyPhotos(Control.getSingleton().m_handle, group_id,str,photolArrayList.size(), album_xiangfa.getText().toString());
                } else {
                    Toast.makeText(albumUploadActivity, "当前无图片", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The camera path. The available size, integer-divided by 1024 twice (mebibytes if the call
     * reports bytes), must exceed 100, otherwise only a toast is shown.
     */
    public void captureImage(String imagePath) {
        if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
            LoadProgressDialog.createDialog(albumUploadActivity);
            LoadProgressDialog.customProgressDialog.setCloseable(1);
            LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");

            // A null list is passed on purpose: a non-empty imagePath makes compressFiles take the
            // single-file branch and never read the list.
            compressFiles(null, imagePath);
        } else {
            Toast.makeText(albumUploadActivity, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
        }
    }

    /************** 压缩图片 Start *******************/

    public void returnBitmap() {
        noticeBitmap(Bimp.selectBitmap.imagePath);
    }

    /**
     * The fallback compressor. It reads only the image bounds, picks a divisor, corrects rotation
     * by the angle BitmapUtil reports, and writes a "min" PNG thumbnail. For example, with a
     * 4000x3000 photo and a divisor of 4, it decodes at 1000x750.
     */
    private void noticeBitmap(String notString) {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
                CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******SendNoticeActivity.noticeBitmap=====lujing===" + notString);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(notString, opts); // 此时返回的bitmap为null
        // Zero dimensions mean the file could not be read as an image, so it is skipped and the
        // chain moves on to the next photo.
        if (opts.outHeight != 0 && opts.outWidth != 0) {
            height = opts.outHeight;
            width = opts.outWidth;
            size = BitmapUtil.getInstance().getAbbreviationsSize(
                    height, width);
            int angle = BitmapUtil.getInstance().rotate(notString);
            if (angle == 0) {
                bitMap = BitmapUtil.getInstance().convertToBitmap(
                        notString, width / size, height / size);
            } else {
                bitMap = BitmapUtil.getInstance().rotaingImageView(
                        angle,
                        BitmapUtil.getInstance().convertToBitmap(notString,
                                width / size, height / size));
            }
            path = OverallSituation.PhotoPATH + "min"
                    + BitmapUtil.getInstance().getPhotoFileName(".png");
            BitmapUtil.getInstance().fileImage(bitMap, path, 0);
            NotificationBean attach=new NotificationBean();
            attach.setAttachment_resid(path);
            minphotolArrayList.add(attach);
            // With a divisor of 1 the thumbnail file also becomes the full-size entry, and the
            // next photo is processed at once.
            if (size == 1) {
                paths = path;
                NotificationBean bean=new NotificationBean();
                bean.setAttachment_resid(paths);
                photolArrayList.add(bean);
                albumImageData();
            } else {
                // A second divisor is used for the full-size copy. That copy is written on a
                // background thread, and unlike the size 1 branch, no call to albumImageData
                // follows.
                size = BitmapUtil.getInstance().getImageMinSize(height, width);
                if (angle == 0) {
                    bitMaxMap = BitmapUtil.getInstance().convertToBitmap(
                            notString, width / size, height / size);
                } else {
                    bitMaxMap = BitmapUtil.getInstance().rotaingImageView(
                            angle,
                            BitmapUtil.getInstance().convertToBitmap(notString,
                                    width / size, height / size));
                }
                paths = OverallSituation.PhotoPATH
                        + BitmapUtil.getInstance().getPhotoFileName(".png");
                NotificationBean bean=new NotificationBean();
                bean.setAttachment_resid(paths);
                photolArrayList.add(bean);
                new Thread(new Runnable() {
                    public void run() {
                        BitmapUtil.getInstance().fileImage(bitMaxMap, paths, 5);
                    }
                }).start();
            }
        } else {
            albumImageData();
        }
    }

    /**
     * Advances num and processes the next picked photo while fewer than nine full-size entries
     * exist; otherwise it posts 2 at the limit or 1 when the list is done. For example, with three
     * photos, num goes 1, then 2, and at 3 it posts 1. Because num is incremented before use, the
     * photo at index num must already have been handled. With no picker result, as on the camera
     * path, it only posts 1.
     */
    public void albumImageData() {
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

    /************** 压缩图片 End *******************/

    /**
     * 第一步:第一次压缩
     *
     * @param photosSource
     */
    private void compressFiles(List<PhotoModel> photosSource, String imageUrl) {
        Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
        // A non-empty single path takes priority; onActivityResult passes "" to force the list
        // branch.
        if (!TextUtils.isEmpty(imageUrl)) {
            photos_source = new String[1];
            photos_source[0] = imageUrl;
        } else {
            photos_source = new String[photosSource.size()];
            for (int i = 0; i < photosSource.size(); i++)
                photos_source[i] = photosSource.get(i).getOriginalPath();
        }
        Tiny.getInstance().source(photos_source).batchAsFile().withOptions(options).batchCompress(new FileWithBitmapBatchCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap[] bitmaps, String[] outfile) {
                if (isSuccess) {
                    for (String out : outfile) {
                        Log.e("yang", "max out:" + out);
                        NotificationBean attach=new NotificationBean();
                        attach.setAttachment_resid(out);
                        // The limit is checked before each add, so extra outputs are dropped. For
                        // example, with 7 entries already present and 4 outputs, only 2 are added.
                        if (photolArrayList.size() >= 9) {
                            break;
                        }
                        photolArrayList.add(attach);
                    }
                    // Receives every output, including dropped ones; the thumbnail pass applies
                    // its own nine-entry limit.
                    compressThumbnails(outfile, imageUrl);
                } else {
                    Log.e("yang", "Tiny compress failer");
                    //失败则返回第一次返回的Source图
                    if (!TextUtils.isEmpty(imageUrl)) {
                        noticeBitmap(imageUrl);
                    } else
                        noticeBitmap(photos.get(num).getOriginalPath());
                }
            }
        });
    }

    /**
     * 第二步：第二次压缩
     */
    private void compressThumbnails(String[] outfiles, String imageUrl) {
        Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
        // Only this thumbnail pass sets a size option; the first pass keeps Tiny's defaults.
        options.size = 50f;
        // For a camera photo the original is compressed again, not the first pass's output.
        if (!TextUtils.isEmpty(imageUrl)) {
            photos_source = new String[1];
            photos_source[0] = imageUrl;
        } else photos_source = outfiles;
        Tiny.getInstance().source(photos_source).batchAsFile().withOptions(options).batchCompress(new FileWithBitmapBatchCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap[] bitmaps, String[] outfile) {
                if (isSuccess) {
                    for (String out : outfile) {
                        Log.e("yang", "compressThumbnails out:" + out);
                        if (minphotolArrayList.size() >= 9) {
                            break;
                        }
                        NotificationBean attach=new NotificationBean();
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
                    // Replaces all thumbnails with copies of the full-size entries, so the lists
                    // stay index-aligned and the grid draws the full-size files.
                    minphotolArrayList.clear();
                    minphotolArrayList.addAll(photolArrayList);
                    handler.obtainMessage(1).sendToTarget();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
                CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******SendNoticeActivity.onActivityResult=====" + requestCode);
        // resultCode is not checked; a cancelled picker is caught by the null checks on data and
        // on the list.
        switch (requestCode) {
            case 110:
                if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
                    if (data != null && data.getExtras() != null) {
                        photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                        if (photos == null || photos.isEmpty()) {
                            return;
                        }
                        // Resets the fallback index for the new batch.
                        num = 0;

                        LoadProgressDialog.createDialog(albumUploadActivity);
                        LoadProgressDialog.customProgressDialog.setCloseable(1);
                        LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");

                        compressFiles(photos, "");
                    }
                } else {
                    Toast.makeText(albumUploadActivity, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public class GridviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The extra cell is the trailing add button.
            return photolArrayList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AlbumUploadActivity.this).inflate(R.layout.album_list_item, null);
                holder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
                holder.members_item_delete = (ImageView) convertView.findViewById(R.id.members_item_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.members_item_delete.setVisibility(View.VISIBLE);
            holder.members_item_face.setVisibility(View.VISIBLE);
            // The cell just past the last thumbnail is the add cell, and it is hidden once nine
            // thumbnails exist.
            if (minphotolArrayList.size() == position) {
                if (minphotolArrayList.size() == 9) {
                    holder.members_item_face.setVisibility(View.GONE);
                    holder.members_item_delete.setVisibility(View.GONE);
                } else {
                    holder.members_item_face.setImageResource(R.drawable.icon_addpic_unfocused);
                    holder.members_item_delete.setVisibility(View.GONE);
                    // Hides the keyboard, opens the camera/album panel, and releases the pixel
                    // memory of the last full-size bitmap noticeBitmap built.
                    holder.members_item_face.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ((InputMethodManager) getSystemService(
                                    Context.INPUT_METHOD_SERVICE)).
                                    hideSoftInputFromWindow(
                                            getWindow().getDecorView()
                                                    .getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                            update_photo.setVisibility(View.VISIBLE);
                            if (bitMaxMap != null) {
                                if (!bitMaxMap.isRecycled()) {
                                    bitMaxMap.recycle();
                                    bitMaxMap = null;
                                }
                            }
                        }
                    });
                }
            } else {
                // Decodes the thumbnail file at full resolution each time the cell is bound.
                // Listeners are set again on every bind because convertView is reused for other
                // positions.
                holder.members_item_face.setImageBitmap(BitmapFactory.decodeFile(minphotolArrayList.get(position).getAttachment_resid()));
                holder.members_item_delete
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Removes the same index from both lists to keep them aligned,
                                // then posts 1 to redraw the grid.
                                minphotolArrayList.remove(position);
                                photolArrayList.remove(position);
                                Message m = new Message();
                                m.what = 1;
                                handler.sendMessage(m);
                            }
                        });

                holder.members_item_face.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        originalPath();
                        Bundle data = new Bundle();
                        data.putSerializable("photos", selected);
                        data.putInt("type", 1);
                        data.putInt("position", position);
                        CommonUtils.launchActivity(albumUploadActivity,
                                PhotoPreviewActivity.class, data);
                    }
                });
            }
            return convertView;
        }

    }

    class ViewHolder {
        private ImageView members_item_face;
        private ImageView members_item_delete;
    }

    /******
     * 网络返回的数据处理  Start***********
     *******/
    public void sucess() {
        Toast.makeText(AlbumListActivity.albumListActivity, "上传成功！", Toast.LENGTH_SHORT).show();
        if (album_give_up.getVisibility() == View.VISIBLE) {
            album_give_up.setVisibility(View.GONE);
        }
        photolArrayList.clear();
        finish();
        InterspaceActivity.interspaceActivity.setAlbumNewData(group_id);
    }

    /**
     * Resets the send UI and clears isUploading before showing the dialog, so that a retry
     * (message 3) passes the guard in upLoadEvent. Giving up posts 4 instead.
     */
    public void failer() {
        album_upload.setText("上传");
        notice_file_bar.setProgress(0);
        coverView.setVisibility(View.GONE);
        if (album_give_up.getVisibility() == View.VISIBLE) {
            album_give_up.setVisibility(View.GONE);
        }
        isUploading = false;
        CommonUtil.getInstance().showDialog(this,
                "网络信号较弱，上传失败", "重新上传", "放弃上传", handler, 3, 4);
    }

    /**
     * The same reset as failer, without clearing the progress bar or offering a retry.
     */
    public void upLoadException() {
        album_upload.setText("上传");
        coverView.setVisibility(View.GONE);
        if (album_give_up.getVisibility() == View.VISIBLE) {
            album_give_up.setVisibility(View.GONE);
        }
        isUploading = false;
    }

    /**
     * Opens a blocking progress dialog and marks a send as running; loadingFinish undoes both.
     */
    private void loading() {
        isUploading = true;
        LoadProgressDialog.createDialog(albumUploadActivity);
        LoadProgressDialog.customProgressDialog.setTextName("图片上传中……");
        LoadProgressDialog.customProgressDialog.setCloseable(1);
    }

    /**
     * 上传文件
     *
     * @param tid
     * @param finishsize
     * @param allsize
     */
    public void setProgressSize(int tid, final long finishsize,
                                final long allsize) {
        if (notice_file_bar.getVisibility() == View.GONE) {
            notice_file_bar.setVisibility(View.VISIBLE);
        }

        taskid = tid;
        Log.e("yang", "setProgressSize taskid:" + taskid);
        notice_file_bar.setMax((int) allsize);
        notice_file_bar.setProgress((int) finishsize);
    }

    /******
     * 网络返回的数据处理  End ***********
     *******/

    public void loadingFinish() {
        isUploading = false;
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event is intercepted during a send; repeats from a held key fall
        // through to super. When not sending, any key closes an open camera/album panel.
        if (isUploading) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                keyDown();
                return true;
            }
        } else if (update_photo.getVisibility() == View.VISIBLE) {
            update_photo.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Swaps the camera/album panel for the give-up confirmation panel.
     */
    private void keyDown() {
        update_photo.setVisibility(View.GONE);
        album_give_up.setVisibility(View.VISIBLE);
    }

    ;

    @Override
    protected void onDestroy() {
        // Clears the static reference, unregisters from contextList, and asks Control to release
        // resources before the framework teardown.
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        about_version = null;
        albumUploadActivity = null;
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }
}
