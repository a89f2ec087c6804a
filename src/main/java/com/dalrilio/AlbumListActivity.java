/*
 * Shows one album's photos in a grid built from lists passed in the launching Intent, and lets the
 * owner preview photos, tick and delete them, edit the album, or add new pictures. onCreate builds
 * the views and, only when the isUser extra is true, inflates the camera/album/cancel panel;
 * initDate then reads the picture, thumbnail and id lists that back the grid. selected,
 * thumbnailArrayList and idsArrayList are parallel lists indexed by grid position, and the
 * adapter, preview launch, setData, album_del and updatePhotosInfo all rely on them staying the
 * same length and order. The static albumListActivity handle lets other classes call setData,
 * album_del, returnBitmap and updatePhotosInfo while the screen is alive. Photos picked in the
 * album picker are resized one at a time through handleBitmap, and albumImageData steps to the
 * next picked photo or calls sendImage once the last is passed.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.JavaScriptInterface;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.http.HttpRequestURL;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewPersonSpaceActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 相册列表页面
 * */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class AlbumListActivity extends Activity {
    private RelativeLayout main_header;
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams layoutParams;
    private ImageView main_header_back;
    private TextView main_header_name;
    private MyOnclick onclick;
    private ImageView album_more;//更多按钮
    private GridView group_members_gridview;
    private GridviewAdapter gridviewAdapter;
    private RelativeLayout album_update_layout;
    private View industry;
    private Button camera_bt;
    private Button photo_album_bt;
    private Button photo_cancel_bt;
    // Static handle to the live instance, used as the Context for toasts, dialogs and Glide; it is
    // set in the logged-in branch of onCreate and set back to null in onDestroy.
    public static AlbumListActivity albumListActivity;
    private LinearLayout work_add_layout;
    private Button work_del;
    private RelativeLayout album_alpha;
    private ImageView album_sj_s5;
    private LinearLayout album_manage_layout;
    private LinearLayout album_manage_photos, album_manage_album;
    // isUser is read from the Intent in initDate and passed on to the preview; isPhoto is set true
    // when the preview opens and false when the picker opens. Both start false.
    public boolean isUser,isPhoto = false;
    private String photoName;

    // Holds the parsed reply of the last deletion, set inside album_del.
    JSONObject jsonObject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without login data the activity hands over to programClear and none of the views or
        // lists below are set up.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(AlbumListActivity.this);
        } else {
            System.out.println("1111111111111111");
            Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance()
                    .getStringTimestamp("yyyy-MM-dd HH:mm:ss",
                            System.currentTimeMillis() + "")
                    + "*******GroupMembersActivity.onCreate=====");
            // Registered in the shared context list here and removed again in onDestroy.
            OverallSituation.contextList.add(this);
            // The no-title feature has to be requested before setContentView adds the content, or
            // Android rejects the request.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.album_list);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
            albumListActivity = this;
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header
                    .findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("相册列表");
            album_update_layout = (RelativeLayout) findViewById(R.id.album_update_layout);

            inflater = LayoutInflater.from(this);
            // Full-size layout params used when the upload panel is placed into
            // album_update_layout.
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            onclick=new MyOnclick();

            work_add_layout = (LinearLayout) findViewById(R.id.work_add_layout);
            work_add_layout.setOnClickListener(onclick);

            group_members_gridview = (GridView) findViewById(R.id.album_gridview);

            album_more = (ImageView) findViewById(R.id.album_more);
            album_more.setOnClickListener(onclick);

            album_manage_layout = (LinearLayout) findViewById(R.id.album_manage_layout);

            album_alpha = (RelativeLayout) findViewById(R.id.album_alpha);
            album_alpha.setOnClickListener(onclick);
            album_sj_s5 = (ImageView) findViewById(R.id.album_sj_s5);
            album_manage_photos = (LinearLayout) findViewById(R.id.album_manage_photos);
            album_manage_album = (LinearLayout) findViewById(R.id.album_manage_album);

            album_manage_photos.setOnClickListener(onclick);
            album_manage_album.setOnClickListener(onclick);

            work_del = (Button) findViewById(R.id.work_del);
            work_del.setOnClickListener(onclick);

            gridviewAdapter = new GridviewAdapter();
            // selected has to exist before initDate, which appends one PhotoModel per picture URL.
            selected = new ArrayList<PhotoModel>();

            // A tap opens the preview at the tapped position with the whole picture list and the
            // parallel ids, so the preview's position lines up with the grid cell.
            group_members_gridview.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    album_update_layout.setVisibility(View.GONE);
                    // 打开预览
                    isPhoto = true;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("photos", selected);
                    bundle.putInt("type", 1);
                    bundle.putInt("position", position);
                    bundle.putBoolean("isUser", isUser);
                    bundle.putInt("group_id", group_id);
                    bundle.putString("userid", userid);
                    bundle.putString("photoName", photoName);
                    bundle.putSerializable("ids", idsArrayList);
                    CommonUtils.launchActivity(AlbumListActivity.this,
                            PhotoPreviewPersonSpaceActivity.class, bundle);
                }
            });

            // The header arrow shares keyDown with the hardware back key, so both behave the same
            // in delete mode.
            main_header_back.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    keyDown();
                }
            });
            // Only when the isUser extra is true is the upload panel inflated and its buttons
            // wired through photo(); otherwise the add button and the more button are hidden.
            if (getIntent().getBooleanExtra("isUser", false)) {
                industry = inflater.inflate(R.layout.update_photo, null);
                album_update_layout.removeAllViews();
                album_update_layout.addView(industry, layoutParams);
                photo();
            } else {
                work_add_layout.setVisibility(View.GONE);
                album_more.setVisibility(View.GONE);
            }
            initDate();
        }
    }

    // Back leaves delete mode first. While work_del is showing, it restores the header text, the
    // add and more buttons and clears administration. Only when work_del is not showing does it
    // finish with a left-to-right slide. checkBoxList is not cleared here, so earlier ticks are
    // still there when delete mode is entered again.
    private void keyDown() {
        if (work_del.getVisibility() == View.VISIBLE) {
            work_del.setVisibility(View.GONE);
            work_add_layout.setVisibility(View.VISIBLE);
            administration = false;
            album_more.setVisibility(View.VISIBLE);
            main_header_name.setText("相册列表");
        } else {
            finish();
            overridePendingTransition(R.anim.activity_translate_in_left2right,
                    R.anim.activity_translate_out_left2right);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Held-down repeats are ignored. The method returns false for every key and does not call
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            keyDown();
        }
        return false;
    }

    // Set from the Intent in initDate. thumbnailArrayList gives the grid its count and image URLs,
    // and idsArrayList gives each cell the id used for ticking and deletion.
    private ArrayList<String> thumbnailArrayList,idsArrayList, pictureArrayList;

    private int group_id = 0;//群id

    private void initDate() {
        // The group_id extra must be a String holding a decimal integer; a missing or non-numeric
        // value makes parseInt throw NumberFormatException.
        group_id = Integer.parseInt(getIntent().getStringExtra("group_id"));
        System.out.println("group_id====" + group_id);
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil
                .getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
                        System.currentTimeMillis() + "")
                + "*******AlbumListActivity.相册id=====" + group_id);
        thumbnailArrayList = (ArrayList<String>) getIntent().getSerializableExtra("thumbnail");
        idsArrayList = (ArrayList<String>) getIntent().getSerializableExtra("ids");
        pictureArrayList = (ArrayList<String>) getIntent().getSerializableExtra("picture");
        isUser = getIntent().getBooleanExtra("isUser", false);
        userid = getIntent().getStringExtra("userid");
        photoName = getIntent().getStringExtra("photoName");
        // The adapter is attached before selected is filled; getCount reads only
        // thumbnailArrayList, which is already set by this point.
        group_members_gridview.setAdapter(gridviewAdapter);

        // One PhotoModel is built per picture URL, in the same order, so index i of selected
        // matches index i of the thumbnail and id lists as long as the caller passed lists of
        // equal length.
        for (int i = 0; i < pictureArrayList.size(); i++) {
            PhotoModel photoModel = new PhotoModel();
            photoModel.setOriginalPath(pictureArrayList.get(i));
            selected.add(photoModel);
        }
        JavaScriptInterface.pictureArrayList.clear();
        JavaScriptInterface.thumbnailArrayList.clear();
        JavaScriptInterface.idArrayList.clear();
    }


    // One PhotoModel per full-size picture. It is sent to the preview as "photos" and to
    // AlbumCreateActivity as "picture".
    ArrayList<PhotoModel> selected;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // What 1 refreshes the grid after setData has changed the lists on the main thread.
            switch (msg.what) {
                case 1:
                    if (gridviewAdapter != null) {
                        gridviewAdapter.notifyDataSetChanged();
                    } else {
                        // If the adapter field is null, a new adapter is built and attached
                        // instead of being notified.
                        gridviewAdapter = new GridviewAdapter();
                        group_members_gridview.setAdapter(gridviewAdapter);
                    }
                    break;
            }
        }
    };
    // Puts a newer picture list at the front of the grid. If equalList finds the same picture URLs
    // already shown, nothing happens. Otherwise every thumbnail URL is downloaded and decoded on
    // the calling thread. Then, on the UI thread, each picture, thumbnail and id is inserted at
    // indexes 0..n-1. For example, with old0..old2 shown and two new entries, the grid becomes
    // new0, new1, old0, old1, old2. thumbnail and ids must be at least as long as picture.
    public void setData(final ArrayList<String> picture, final ArrayList<String> thumbnail, final ArrayList<String> ids) {
        Log.e("albumlog", "picture.size():" + picture.size());
        if (!equalList(selected, picture)) {
            System.out.println(picture.size() + "=======数据大小=====");
            Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil
                    .getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
                            System.currentTimeMillis() + "")
                    + "*******AlbumListActivity.数据大小=====" + picture.size());
            // A thumbnail whose download throws is skipped by the catch, so bitmaps can end up
            // shorter than picture. A stream that BitmapFactory cannot decode still adds a null.
            final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
            for (int x = 0; x < picture.size(); x++) {
                try {
                    bitmaps.add(BitmapFactory.decodeStream(new URL(thumbnail.get(x)).openStream()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // All list changes and the refresh message are made on the UI thread, which is where
            // the adapter reads the lists.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    for (int x = 0; x < picture.size(); x++) {
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setOriginalPath(picture.get(x));
                        // Every entry of picture is inserted, not only the ones missing from the
                        // grid.
                        selected.add(x, photoModel);
                        thumbnailArrayList.add(x, thumbnail.get(x));
                        idsArrayList.add(x, ids.get(x));
                    }
                    // bitmapList is only filled here and cleared in onDestroy; the grid itself
                    // loads thumbnails through Glide.
                    bitmapList.addAll(0, bitmaps);
                    JavaScriptInterface.pictureArrayList.clear();
                    JavaScriptInterface.thumbnailArrayList.clear();
                    JavaScriptInterface.idArrayList.clear();
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            });
        }
    }

    ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();

    // Returns true only when the sizes match and every original path in selected appears somewhere
    // in pictures. Order is not compared, so [a,b] against [b,a] is true. Counts are not compared
    // either, so [a,a] against [a,b] is also true.
    public boolean equalList(ArrayList<PhotoModel> selected,
                             ArrayList<String> pictures) {
        if (selected.size() == pictures.size()) {
            for (PhotoModel sel : selected) {
                if (!pictures.contains(sel.getOriginalPath())) return false;
            }
        } else return false;
        // On a match the three JavaScriptInterface lists are cleared here. On a mismatch setData
        // clears them instead, so they end up cleared either way.
        JavaScriptInterface.idArrayList.clear();
        JavaScriptInterface.thumbnailArrayList.clear();
        JavaScriptInterface.pictureArrayList.clear();
        return true;
    }

    // Handles one image path. It hides the upload panel and needs both a network connection and an
    // available size that exceeds 100 after being divided by 1024 twice. Only then does it open
    // the progress dialog and process the file; otherwise a toast explains which check failed.
    public void returnBitmap(String path) {
        album_update_layout.setVisibility(View.GONE);
        if (Control.getSingleton().isNetworkAvailable(albumListActivity)) {
            if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
                LoadProgressDialog.createDialog(albumListActivity);
                LoadProgressDialog.customProgressDialog.setTextName("正在上传，请稍后...");
                handleBitmap(path);
            } else {
                Toast.makeText(albumListActivity, "当前储存空间不足," + "无法发送图片！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(albumListActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
        }
    }

    // The count follows thumbnailArrayList, and both getItem and getItemId return the position
    // itself rather than a photo.
    private class GridviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return thumbnailArrayList.size();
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            Holder holder;
            // Recycled cells keep their Holder in the view tag, so findViewById runs only when a
            // new cell is inflated.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(AlbumListActivity.this).inflate(R.layout.album_list_item2, null);
                holder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
                holder.churchwork_category = (CheckBox) convertView.findViewById(R.id.churchwork_category);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The checkbox shows only in delete mode (administration).
            if (administration) {
                holder.churchwork_category.setVisibility(View.VISIBLE);
            } else {
                holder.churchwork_category.setVisibility(View.GONE);
            }
            // The tick is rebuilt from checkBoxList by photo id on every bind, because a recycled
            // cell still carries the previous cell's checked state.
            if (checkBoxList.contains(idsArrayList.get(position))) {
                holder.churchwork_category.setChecked(true);
            } else {
                holder.churchwork_category.setChecked(false);
            }
            // The listener is set again on every bind so that it refers to this position's id.
            // Each click toggles that id in checkBoxList and rewrites the header with the new
            // count.
            holder.churchwork_category.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (checkBoxList.contains(idsArrayList.get(position))) {
                        checkBoxList.remove(idsArrayList.get(position));
                    } else {
                        checkBoxList.add(idsArrayList.get(position));
                    }
                    main_header_name.setText("已选择" + checkBoxList.size() + "张照片");
                }
            });
            // Glide caches the source image on disk and shows default_img until the thumbnail
            // arrives. A failure while starting the load is only logged with its position.
            try {
                //使用glide加载
                Glide.with(albumListActivity)
                        .load(thumbnailArrayList.get(position))
                        .placeholder(R.drawable.default_img)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存原始图片
                        .into(holder.members_item_face);
            } catch (Exception e) {
                Log.e("albumlog","个人空间相册照片"+position+" 出错了");
            }
            return convertView;
        }

    }


    // administration means delete mode, which the adapter reads to show checkboxes. manage means
    // the more menu is open.
    private boolean administration = false;
    private boolean manage = false;


    class Holder {
        private ImageView members_item_face;
        private CheckBox churchwork_category;
    }

    // One listener serves every button, switching on the view id. The camera, album and cancel
    // buttons exist only after photo() has wired them.
    private class MyOnclick implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Toggles the more menu together with the album_alpha overlay and the album_sj_s5
                // indicator, keeping manage in step with what is visible.
                case R.id.album_more://更多按钮
                    if (manage) {
                        album_manage_layout.setVisibility(View.GONE);
                        album_alpha.setVisibility(View.GONE);
                        album_sj_s5.setVisibility(View.GONE);
                        manage = false;
                    } else {
                        album_manage_layout.setVisibility(View.VISIBLE);
                        album_alpha.setVisibility(View.VISIBLE);
                        album_sj_s5.setVisibility(View.VISIBLE);
                        manage = true;
                    }
                    break;
                // Enters delete mode. It closes the menu, redraws the grid so the checkboxes
                // appear, shows the current tick count and swaps the add button for the delete
                // button.
                case R.id.album_manage_photos:
                    System.out.println("管理照片");
                    album_manage_layout.setVisibility(View.GONE);
                    album_alpha.setVisibility(View.GONE);
                    album_sj_s5.setVisibility(View.GONE);
                    manage = false;
                    album_more.setVisibility(View.GONE);
                    administration = true;
                    gridviewAdapter.notifyDataSetChanged();
                    main_header_name.setText("已选择" + checkBoxList.size() + "张照片");
                    work_del.setVisibility(View.VISIBLE);
                    work_add_layout.setVisibility(View.GONE);
                    break;
                // Opens the album editor, with its data packed in a Bundle under the "album"
                // extra. Here "picture" carries the PhotoModel list rather than the String list
                // that initDate reads.
                case R.id.album_manage_album:
                    System.out.println("编辑相册信息");
                    Intent intent = new Intent(AlbumListActivity.albumListActivity, AlbumCreateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("picture", selected);
                    bundle.putSerializable("ids", idsArrayList);
                    bundle.putInt("group_id", group_id);
                    intent.putExtra("album", bundle);
                    startActivity(intent);
                    album_manage_layout.setVisibility(View.GONE);
                    album_alpha.setVisibility(View.GONE);
                    album_sj_s5.setVisibility(View.GONE);
                    manage = false;
                    break;
                case R.id.work_add_layout:
                    // group_id is sent as an int extra, while initDate reads its own group_id as a
                    // String.
                    Intent intent1 = new Intent(albumListActivity, AlbumUploadActivity.class);
                    intent1.putExtra("group_id", group_id);
                    startActivity(intent1);
                    break;
                case R.id.camera_bt:
                    Intent imageIntent = new Intent(albumListActivity,
                            CameraActivity.class);
                    imageIntent.putExtra("type", 5);
                    startActivity(imageIntent);
                    break;
                case R.id.photo_album_bt:
                    isPhoto = false;
                    // Request code 110 is the one onActivityResult handles.
                    CommonUtils.launchActivityForResult(albumListActivity,
                            PhotoSelectorActivity.class, 110, 1);
                    break;
                case R.id.photo_cancel_bt:
                    album_update_layout.setVisibility(View.GONE);
                    break;
                case R.id.work_del:
                    // Joins the checked ids with a trailing comma each, so ids 12 and 15 give
                    // "12,15,". An empty selection sends an empty string. album_del applies a JSON
                    // reply to the lists.
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < checkBoxList.size(); i++) {
                        stringBuffer.append(checkBoxList.get(i) + ",");
                    }
                    System.out.println("stringBuffer****" + stringBuffer.toString());
                    HttpRequestURL.getInstance().get_album_del(stringBuffer.toString());
                    break;
                default:
                    break;
            }
        }
    }

    // Runs on the UI thread. When "key" is true, each checked id is looked up again before
    // removal, so indexes stay right as the lists shrink. For example, with ids [7,9,12] and
    // checked [9,12], 9 is removed at index 1 giving [7,12], then 12 at index 1 giving [7]. On
    // success or a false key, checkBoxList is cleared and the grid redrawn, but delete mode stays
    // on. Malformed JSON is only printed and leaves the lists and ticks as they were.
    public void album_del(final String data) {
        System.out.println("data***" + data);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    jsonObject = new JSONObject(data);
                    if (jsonObject.getBoolean("key")) {
                        Toast.makeText(albumListActivity, "删除成功。", Toast.LENGTH_SHORT).show();
                        for (int i = 0; i < checkBoxList.size(); i++) {
                            System.out.println("checkBoxList.get(i)********" + checkBoxList.get(i));
                            int num = idsArrayList.indexOf(checkBoxList.get(i));
                            selected.remove(num);
                            thumbnailArrayList.remove(num);
                            idsArrayList.remove(num);
                        }
                        main_header_name.setText("已选择" + 0 + "张照片");
                    } else {
                        Toast.makeText(albumListActivity, "删除失败。", Toast.LENGTH_SHORT).show();
                    }
                    checkBoxList.clear();
                    gridviewAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    // Photos returned by the picker; num indexes the one being processed.
    private List<PhotoModel> photos;
    // One "largePath*smallPath" entry is collected per processed photo and emptied by sendImage.
    private ArrayList<String> photolArrayList = new ArrayList<String>();
    private String userid;

    // Only request 110 with RESULT_OK is handled, behind the same network and free-space checks as
    // returnBitmap. num is reset to 0 and processing starts with the first picked photo.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 相册
            case 110:
                if (resultCode == RESULT_OK) {
                    if (Control.getSingleton().isNetworkAvailable(albumListActivity)) {
                        if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
                            if (data != null && data.getExtras() != null) {
                                photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                                if (photos != null && !photos.isEmpty()) {
                                    album_update_layout.setVisibility(View.GONE);
                                    num = 0;
                                    LoadProgressDialog.createDialog(albumListActivity);
                                    LoadProgressDialog.customProgressDialog.setTextName("正在上传，请稍后...");
                                    handleBitmap(photos.get(num).getOriginalPath());
                                }
                            }
                        } else {
                            Toast.makeText(albumListActivity, "当前储存空间不足," + "无法发送图片！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(albumListActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    // height and width hold the source bounds of the current file, and size holds the last scale
    // divisor from getAlbumSize.
    private int num = 0, height = 0, width = 0, size = 1;
    private Bitmap bitMap = null;
    // paths is the large output file and path the small one for the photo handled most recently.
    private String paths = null, path = null;

    // Reads only the image bounds first, so no pixels are decoded. A zero width or height counts
    // as unreadable: it shows a toast and moves on through albumImageData. Otherwise it writes two
    // scaled copies, each rotated by the angle that rotate() reports. The dimensions are divided
    // by the divisor from getAlbumSize; with a 4000x3000 source and a divisor of 20,
    // convertToBitmap gets 200 and 150.
    private void handleBitmap(String tempSelectPath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(tempSelectPath, opts);
        if (opts.outHeight == 0 || opts.outWidth == 0) {
            Toast.makeText(albumListActivity, "图片有误，发送失败。", Toast.LENGTH_SHORT).show();
            albumImageData();
            return;
        }
        height = opts.outHeight;
        width = opts.outWidth;
        int angle = BitmapUtil.getInstance().rotate(tempSelectPath);
        size = BitmapUtil.getInstance().getAlbumSize(height, width, 200);
        if (angle == 0) {
            bitMap = BitmapUtil.getInstance().convertToBitmap(tempSelectPath, width / size, height / size);
        } else {
            bitMap = BitmapUtil.getInstance().rotaingImageView(
                    angle,
                    BitmapUtil.getInstance().convertToBitmap(tempSelectPath,
                            width / size, height / size));
        }
        // The small copy is named with a "min" prefix under PhotoPATH and written right away with
        // 0 as the third argument.
        path = OverallSituation.PhotoPATH + "min"
                + BitmapUtil.getInstance().getPhotoFileName(".png");
        BitmapUtil.getInstance().fileImage(bitMap, path, 0);
        // The second divisor is computed with 600 instead of 200 for the larger copy.
        size = BitmapUtil.getInstance().getAlbumSize(height, width, 600);
        if (angle == 0) {
            bitMap = BitmapUtil.getInstance().convertToBitmap(tempSelectPath, width / size, height / size);
        } else {
            bitMap = BitmapUtil.getInstance().rotaingImageView(
                    angle,
                    BitmapUtil.getInstance().convertToBitmap(tempSelectPath,
                            width / size, height / size));
        }
        paths = OverallSituation.PhotoPATH
                + BitmapUtil.getInstance().getPhotoFileName(".png");
        // Large path first, then small, joined by "*".
        photolArrayList.add(paths + "*" + path);
        // The large copy is written on a new thread with 5 as the third argument. On success
        // handleBitmap does not call albumImageData itself.
        new Thread(new Runnable() {

            @Override
            public void run() {
                BitmapUtil.getInstance().fileImage(bitMap, paths, 5);
            }
        }).start();

    }

    // Moves num to the next picked photo and processes it, or calls sendImage once num reaches the
    // end. With three photos, num goes 0→1 and 1→2, and then 2→3 triggers sendImage. With no
    // picker result it goes straight to sendImage.
    public void albumImageData() {
        if (photos != null && !photos.isEmpty()) {
            num++;
            if (num < photos.size()) {
                handleBitmap(photos.get(num).getOriginalPath());
            } else {
                sendImage();
            }
        } else {
            sendImage();
        }
    }

    // Copies the collected entries into an array, prints them and empties photolArrayList so the
    // next batch starts fresh.
    public void sendImage() {
        String[] str = new String[photolArrayList.size()];
        photolArrayList.toArray(str);
        System.out.println("str===="+photolArrayList.toString());
        photolArrayList.clear();
    }

    // Needs industry to be inflated already, which is why onCreate calls it only in the isUser
    // branch.
    private void photo() {
        camera_bt = (Button) industry.findViewById(R.id.camera_bt);
        photo_album_bt = (Button) industry.findViewById(R.id.photo_album_bt);
        photo_cancel_bt = (Button) industry.findViewById(R.id.photo_cancel_bt);
        camera_bt.setOnClickListener(onclick);
        photo_album_bt.setOnClickListener(onclick);
        photo_cancel_bt.setOnClickListener(onclick);
    }

    // Blocking OkHttp GET that decodes the body into a Bitmap. It returns null on any non-2xx
    // status or any exception. Because execute blocks, the call must run off the main thread;
    // Android refuses network calls on the main thread.
    public Bitmap getImage(String url) {
        Bitmap bmp = null;
        try {
            // 使用OkHttp方式请求网络
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            // 执行请求
            Response respon = client.newCall(request).execute();
            if (respon.isSuccessful()) {
                byte[] bytes = respon.body().bytes();
                bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } else {
                bmp = null;
            }
        } catch (Exception e) {
            Log.e("netlog", "获得消息 Exception responData：" + e.getMessage());
            e.getStackTrace();
        }
        return bmp;
    }

    // Removes one position from all three parallel lists so they stay aligned, then redraws. The
    // position must be within range.
    public void updatePhotosInfo(int positon) {
        selected.remove(positon);
        thumbnailArrayList.remove(positon);
        idsArrayList.remove(positon);
        gridviewAdapter.notifyDataSetChanged();
    }
    // Ids ticked in delete mode, kept in tick order. The adapter, work_del and album_del read it.
    private ArrayList<String> checkBoxList = new ArrayList<String>();

    // Asks InterspaceActivity to refresh its album view if it is still open. It then drops the
    // view and list references, unregisters from the shared context list and clears the static
    // handle.
    @Override
    protected void onDestroy() {
        Log.e("albumlog","onDestroy");
        if(InterspaceActivity.interspaceActivity!=null){
            InterspaceActivity.interspaceActivity.refreshAlbum();
        }

        main_header = null;
        main_header_back = null;
        main_header_name = null;
        group_members_gridview = null;
        gridviewAdapter = null;
        onclick = null;
        album_update_layout = null;
        selected = null;
        inflater = null;
        layoutParams = null;
        thumbnailArrayList = null;
        photolArrayList = null;
        photos = null;
        bitMap = null;
        camera_bt = null;
        photo_album_bt = null;
        photo_cancel_bt = null;
        industry = null;
        bitmapList = null;
        OverallSituation.contextList.remove(this);
        albumListActivity = null;
        super.onDestroy();
    }
}
