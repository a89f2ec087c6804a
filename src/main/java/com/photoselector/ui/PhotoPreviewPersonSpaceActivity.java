/*
 * Shows a user's album photos full screen in a swipeable pager, with a page counter and a
 * per-photo description fetched from the server. The owner can also edit the description, delete
 * the photo or save it to external storage. Each network call runs on its own thread and reports
 * back as a message to mhandler, which first closes the progress dialog and then updates the
 * screen. The photo, id and description lists are matched by index, and `current` picks the entry
 * that every action works on. A static reference to the live instance is set in onCreate and
 * cleared in onDestroy.
 */
package com.photoselector.ui;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.SoftKeyBoardListener;
import com.dalrilio.AlbumListActivity;
import com.dalrilio.R;
import com.dalrilio.databinding.PhotoPreviewSpaceBinding;
import com.dalrilio.official.http.OkhttpRequest;
import com.photoselector.model.PhotoModel;
import com.photoselector.util.AnimationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 个人空间相册照片预览界面
public class PhotoPreviewPersonSpaceActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Static handle to the live instance, used as the Context for prompts and dialogs and
     * registered in OverallSituation.contextList; it is null after onDestroy.
     */
    public static PhotoPreviewPersonSpaceActivity personSpaceActivity;
    /**
     * Server photo ids, index-aligned with photos; delete and edit requests send the id at
     * `current`.
     */
    private ArrayList<String> idsArrayList;
    private List<PhotoModel> photos;
    /**
     * Descriptions in the order the server returns them, read by the same index as photos; null
     * until a description response has been parsed.
     */
    private ArrayList<String> descripArrayList;
    private LruCache<Integer, Bitmap> mLruCache;
    private int cacheMemory;
    private PhotoPreviewSpaceBinding binding;
    private String userid;
    private boolean isUser;
    private int group_id;
    /**
     * Receives every request result on the main thread. The msg.what value picks the outcome, and
     * for codes 4 and 5 arg1 narrows it further.
     */
    public Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Runs before the switch, so any message, success or failure, closes the progress
            // dialog opened by loading().
            loadingFinish();
            switch (msg.what) {
                case 1:
                    try {
                        String path = (String) msg.obj;
                        CommonUtil.getInstance().promptInfoTop(binding.tvTitle, personSpaceActivity, "图片保存成功", true, null);
                        // Asks the media scanner to index the saved file so it shows up in the
                        // gallery; the file path arrives as msg.obj.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                    } catch (Exception e) {
                        Log.e("yang", "save picture failer");
                    }
                    break;
                case 2:
                    CommonUtil.getInstance().promptInfoTop(binding.tvTitle, personSpaceActivity, "图片保存失败，请稍后再试", true, null);
                    break;
                case 3:
                    int position = (int) msg.obj;
                    Toast.makeText(PhotoPreviewPersonSpaceActivity.this, "当前为第" + (position + 1) + "张图片", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Only arg1 1 counts as a completed delete; any other value only closes the
                    // dialog.
                    switch (msg.arg1) {
                        case 1:
                            CommonUtil.getInstance().promptInfoTop(binding.tvTitle, personSpaceActivity, "图片删除成功", true, null);
                            updatePhotos();
                            break;
                        default:
                            break;
                    }
                    break;
                case 5:
                    switch (msg.arg1) {
                        case 1:
                            CommonUtil.getInstance().promptInfoTop(binding.tvTitle, personSpaceActivity, "图片删除失败，请稍后再试", false, null);
                            break;
                        case 2:
                            CommonUtil.getInstance().promptInfoTop(binding.tvTitle, personSpaceActivity, "图片编辑失败，请稍后再试", false, null);
                            break;
                        case 3:
                            Toast.makeText(PhotoPreviewPersonSpaceActivity.this, "请求出错，请稍后重试", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    break;
                case 6:
                    String info = (String) msg.obj;
                    parseDescrip(info);
                    break;
                case 7:
                    String obj = (String) msg.obj;
                    CommonUtil.getInstance().promptInfoTop(binding.tvTitle, personSpaceActivity, "图片编辑成功", true, null);
                    binding.tvDesciption.setText(binding.edDesciption.getText().toString());
                    // The new text is copied to the display view and also stored in
                    // descripArrayList at `current`, so swiping away and back shows the edited
                    // description.
                    foldContent(binding.tvDesciption.getLineCount());
                    if (descripArrayList != null) {
                        descripArrayList.set(current, binding.edDesciption.getText().toString());
                    }
                    binding.rlDescription2.setVisibility(View.GONE);
                    break;

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.activity_alpha_action_in, 0);
        // The binding has to exist before initView and bindData, which reach every view through
        // it.
        binding = DataBindingUtil.setContentView(this, R.layout.photo_preview_space);
        personSpaceActivity = this;
        OverallSituation.contextList.add(personSpaceActivity);
        initView();
        // Builds the bitmap cache before bindData sets the pager adapter, whose pages load images
        // into this cache.
        initLruCache();
        bindData();

    }


    // 绑定事件
    private void initView() {
        binding.btnBackApp.setOnClickListener(this);
        binding.ivEdit.setOnClickListener(this);
        binding.vpBaseApp.setOnPageChangeListener(this);
        binding.tvCancel.setOnClickListener(this);
        binding.tvDel.setOnClickListener(this);
        binding.tvCancel.setOnClickListener(this);
        binding.rlDescription.setOnClickListener(this);
        binding.tvSave.setOnClickListener(this);
        binding.tvFold.setVisibility(View.GONE);
        binding.tvFold.setOnClickListener(this);
        binding.btnSend.setOnClickListener(this);
        binding.edDesciption.setSelection(binding.tvDesciption.getText().length());
        // 监听软键盘的弹出与收起
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(this);
        // While the keyboard is up the pager is locked so typing can't swipe pages. When it
        // closes, paging comes back only if the edit panel is hidden, and the description editor
        // is always closed.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                binding.vpBaseApp.setNoScroll(true);
            }

            @Override
            public void keyBoardHide(int height) {
                if (binding.rlEditPhotos.getVisibility() == View.GONE) {
                    binding.vpBaseApp.setNoScroll(false);
                } else {
                    binding.vpBaseApp.setNoScroll(true);
                }
                binding.rlDescription2.setVisibility(View.GONE);
            }
        });
    }

    // 绑定数据
    protected void bindData() {
        // Nothing is shown unless the intent carries "photos"; the id list, owner flag, group and
        // start position come from the same extras.
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("photos")) {
            photos = (List<PhotoModel>) extras.getSerializable("photos");
            idsArrayList = (ArrayList<String>) extras.getSerializable("ids");
            isUser = extras.getBoolean("isUser");
            group_id = extras.getInt("group_id");
            Log.e("yang", "group_id :" + group_id);
            userid = getIntent().getStringExtra("userid");
            String photoName = getIntent().getStringExtra("photoName");
            binding.tvTitle.setText(photoName);
            current = extras.getInt("position", 0);
            // Starts the description request at once; the descriptions appear later, when the
            // handler parses the response.
            getPhotos();
            // The counter is 1-based, so with current 2 and ten photos it reads "3/10".
            binding.tvPercent.setText((current + 1) + "/" + photos.size());
            MyPagerAdapter mPagerAdapter = new MyPagerAdapter();
            binding.vpBaseApp.setAdapter(mPagerAdapter);
            binding.vpBaseApp.setCurrentItem(current);
            // Non-owners get a read-only view: delete and the edit icon are hidden, and tapping
            // the description does nothing.
            if (!isUser) {
                binding.tvDel.setVisibility(View.GONE);
                binding.ivEditIcon.setVisibility(View.GONE);
                binding.tvDesciption.setHint("");
                binding.rlDescription.setEnabled(false);
            }
        }
    }


    /**
     * Index of the page on screen; set from the intent, on each page change and after a delete.
     */
    protected int current;
    /**
     * True while the top bar and description bar are slid off screen by a photo tap.
     */
    protected boolean isUp;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLruCache != null) {
            mLruCache.evictAll();
        }
        OverallSituation.contextList.remove(personSpaceActivity);
        personSpaceActivity = null;
    }

    /**
     * A tap on a photo closes the innermost open layer first: the description editor, then the
     * edit panel. Only when both are closed does it toggle the top and bottom bars.
     */
    private View.OnClickListener photoItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hideSoftInput();
            if (binding.rlDescription2.getVisibility() == View.VISIBLE) {
                binding.rlDescription2.setVisibility(View.GONE);
            } else if (binding.rlEditPhotos.getVisibility() == View.VISIBLE) {
                hideLayout();
            } else {
                if (!isUp) {
                    //如果没有做任何编辑操作
                    binding.tvDesciption.setEnabled(false);
                    // fillAfter keeps the bars at their end positions; isUp records this so the
                    // next tap plays the reverse animations.
                    new AnimationUtil(getApplicationContext(), R.anim.translate_up).setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(binding.layoutTopApp);
                    new AnimationUtil(getApplicationContext(), R.anim.translate_down).setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(binding.rlDescription);
                    isUp = true;
                } else {
                    binding.tvDesciption.setEnabled(true);
                    // 如果没有做任何编辑操作
                    new AnimationUtil(getApplicationContext(), R.anim.translate_down_current).setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(binding.layoutTopApp);
                    new AnimationUtil(getApplicationContext(), R.anim.translate_up_current).setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(binding.rlDescription);
                    isUp = false;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_app:
                hideSoftInput();
                finish();
                break;
            // Toggles the save/delete/cancel panel, closing the description editor and keyboard
            // first.
            case R.id.iv_edit:
                if (binding.rlDescription2.getVisibility() == View.VISIBLE) {
                    binding.rlDescription2.setVisibility(View.GONE);
                }
                hideSoftInput();
                if (binding.rlEditPhotos.getVisibility() == View.GONE) {
                    showLayout();
                } else {
                    hideLayout();
                }
                break;
            case R.id.rl_description:
                if (binding.rlDescription2.getVisibility() == View.GONE) {
                    binding.rlDescription2.setVisibility(View.VISIBLE);
                    binding.edDesciption.setFocusable(true);
                    binding.edDesciption.setFocusableInTouchMode(true);
                    binding.edDesciption.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Opens the editor only if it is closed and forces the keyboard up on the edit
                    // field.
                    imm.showSoftInput(binding.edDesciption, InputMethodManager.SHOW_FORCED);
                }
                break;
            case R.id.tv_fold:
                // The button's own label holds the fold state: "展开" means the text is clamped, so
                // the tap shows every line; otherwise it clamps back to five.
                if ("展开".equals(binding.tvFold.getText())) {
                    binding.tvFold.setText("收起");
                    binding.tvDesciption.setMaxLines(Integer.MAX_VALUE);
                    binding.tvDesciption.requestLayout();
                } else {
                    binding.tvFold.setText("展开");
                    binding.tvDesciption.setMaxLines(5);
                    binding.tvDesciption.requestLayout();
                }
                break;
            case R.id.btn_send:
                // An empty description is refused with a toast and nothing is sent.
                if (!TextUtils.isEmpty(binding.edDesciption.getText().toString())) {
                    hideSoftInput();
                    updateDescrip();
                } else {
                    Toast.makeText(personSpaceActivity, "描述不能为空！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_save:
                // 保存
                hideLayout();
                savePic();
                break;
            case R.id.tv_del:
                hideLayout();
                // This branch only shows the confirmation dialog, held in
                // OverallSituation.deleteDialog; it does not call delPhoto.
                OverallSituation.deleteDialog = new DeleteDialog(this, R.style.dialog, "删除此图片", 14, 1L);
                OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
                OverallSituation.deleteDialog.show();
                break;
            case R.id.tv_cancel:
                hideLayout();
                break;
            default:
                break;
        }
    }


    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reports zero pages until photos is loaded.
            return photos == null ? 0 : photos.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Every page gets a new PhotoPreview, which loads its image through the shared
            // mLruCache.
            PhotoPreview photoPreview = new PhotoPreview(getApplicationContext());
            container.addView(photoPreview);
            photoPreview.loadImage(photos.get(position), position, mLruCache);
            photoPreview.setOnClickListener(photoItemClickListener);
            return photoPreview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (null != photos && photos.size() > 0) {
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works by identity, because instantiateItem returns the page view itself as the key
            // object.
            return view == object;
        }

    }

    /**
     * Public entry that deletes the photo at `current` by sending its id as "photolist". It shows
     * the progress dialog first; the outcome reaches mhandler.
     */
    public void delPhoto() {
        //根据照片id删除照片
        loading();
        new Thread(new Runnable() {
            public void run() {
                String url = Control.getSingleton().lnet.NQueryUrl("mobile", "me_phalapi") + "?service=UserPhoto.DeletePhoto";
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("photolist", idsArrayList.get(current) + "");
                    OkhttpRequest.getInstance().delPhotoPersonSpace(map, url, mhandler, 1);
                } catch (Exception e) {
                    Log.e("yang", "删除图片测试出错 :" + e.getMessage());
                }

            }
        }).start();
    }

    // 获取照片信息
    private void getPhotos() {
        // Asks the server for every photo in this user's group; the reply is the JSON that
        // parseDescrip reads. Errors are only logged.
        new Thread(new Runnable() {
            public void run() {
                String url = Control.getSingleton().lnet.NQueryUrl("mobile", "me_phalapi") + "?service=UserPhoto.SelectAllPhoto";
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("userid", userid);
                    map.put("groupid", group_id + "");
                    OkhttpRequest.getInstance().delPhotoPersonSpace(map, url, mhandler, 3);
                } catch (Exception e) {
                    Log.e("yang", "获取所有相册图片描述 :" + e.getMessage());
                }

            }
        }).start();
    }

    // 解析照片描述信息
    private void parseDescrip(String data) {
        try {
            // Expects an object whose "data" string is a JSON array of objects, each with
            // "fld_img_briefing". A missing key throws JSONException, which is logged and leaves
            // the previous list in place.
            JSONObject baseJoson = new JSONObject(data);
            if (!TextUtils.isEmpty(baseJoson.getString("data"))) {
                JSONArray array = new JSONArray(baseJoson.getString("data"));
                // Rebuilds the list from scratch in array order, so entry i is taken as the
                // description of photo i.
                descripArrayList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String descrip = array.getJSONObject(i).getString("fld_img_briefing");
                    descripArrayList.add(descrip);
                }
                binding.tvDesciption.setText(descripArrayList.get(current));
                //对照片描述进行自动折叠，超过5行会自动折叠
                binding.tvFold.setVisibility(View.VISIBLE);
                foldContent(binding.tvDesciption.getLineCount());
                binding.edDesciption.setText(descripArrayList.get(current));
                // Places the cursor at the end of the loaded text, so editing appends.
                binding.edDesciption.setSelection(descripArrayList.get(current).length());
            }
        } catch (JSONException e) {
            Log.e("yang", "parseDescrip error :" + e.getMessage());
        }
    }

    // 修改照片描述
    private void updateDescrip() {
        // Shows the dialog and closes the editor before the request. The handler shows the new
        // text only after a success reply.
        loading();
        binding.rlDescription2.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                // Sends the logged-in user's id, not the album owner's userid from the intent.
                map.put("userid", Control.getSingleton().lnet.data_LoginRenlelin.userid + "");
                map.put("photoid", idsArrayList.get(current) + "");
                map.put("content", binding.edDesciption.getText().toString());
                String url = Control.getSingleton().lnet.NQueryUrl("mobile", "me_phalapi") + "?service=UserPhoto.UpdatePhoto";
                Log.e("yang", "url :" + url + " photoid:" + idsArrayList.get(current) + " content:" + binding.edDesciption.getText());
                OkhttpRequest.getInstance().delPhotoPersonSpace(map, url, mhandler, 2);
            }
        }).start();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        // Keeps the counter, description text and edit field in step with the new page. The fold
        // label is reset, since each description is folded on its own.
        binding.tvPercent.setText((current + 1) + "/" + photos.size());
        // Before the descriptions arrive, only the counter changes.
        if (descripArrayList != null && descripArrayList.size() > 0) {
            binding.tvDesciption.setText(descripArrayList.get(current));
            binding.tvFold.setText("展开");
            foldContent(binding.tvDesciption.getLineCount());
            binding.edDesciption.setText(descripArrayList.get(current));
            binding.edDesciption.setSelection(descripArrayList.get(current).length());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // 折叠处理方法
    private void foldContent(final int lineCount) {
        // Posting delays the check until the view's current layout work is done, so getLayout() is
        // available when judgeFull reads it.
        binding.tvDesciption.post(new Runnable() {
            @Override
            public void run() {
                if (judgeFull(lineCount)) {
                    binding.tvFold.setVisibility(View.VISIBLE);
                    binding.tvDesciption.setMaxLines(5);
                    binding.tvDesciption.requestLayout();
                } else {
                    binding.tvFold.setVisibility(View.GONE);
                }
            }
        });
    }

    // 判断文字是否有超过5行
    private boolean judgeFull(int lineCount) {
        // Sums the widths of the first five laid-out lines and compares them with the whole text
        // measured as one line. For example, five lines of 300 px give 1500, and a text measuring
        // 1800 px is over, so the fold button shows.
        float five = 0;
        boolean isOver = false;
        // Text shorter than five lines is never folded.
        if (lineCount >= 5) {
            for (int i = 0; i < 5; i++) {
                five += binding.tvDesciption.getLayout().getLineWidth(i);
            }
            if (binding.tvDesciption.getPaint().measureText(binding.tvDesciption.getText().toString()) > five) {
                isOver = true;
            } else {
                isOver = false;
            }
        }
        return isOver;
    }


    private void loading() {
        // Each call creates a new shared dialog through LoadProgressDialog; loadingFinish
        // dismisses whichever one is current.
        LoadProgressDialog.createDialog(personSpaceActivity);
        LoadProgressDialog.customProgressDialog.setTextName("正在执行");
        LoadProgressDialog.customProgressDialog.setCloseable(1);
    }

    private void loadingFinish() {
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    // 隐藏软键盘
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument tells whether any view is connected to the input method; the
        // hide request uses the edit field's window token.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(binding.edDesciption.getWindowToken(), 0);
        }
    }

    // 隐藏可修改照片项
    private void hideLayout() {
        // Only the owner gets the description tap back, matching what bindData disabled for other
        // viewers.
        if (isUser) {
            binding.rlDescription.setEnabled(true);
        }
        binding.vpBaseApp.setNoScroll(false);
        AlphaAnimation alp = new AlphaAnimation(1.0f, 0f);
        alp.setDuration(300);
        alp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is marked GONE only after the 300 ms fade ends, so it stays visible
                // while it fades out.
                binding.rlEditPhotos.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        binding.rlEditPhotos.startAnimation(alp);
    }

    /**
     * Locks paging and description taps while the panel is open. The fade-in runs only if the
     * panel was hidden, and fillAfter holds it at full opacity.
     */
    private void showLayout() {
        binding.rlDescription.setEnabled(false);
        binding.vpBaseApp.setNoScroll(true);
        if (binding.rlEditPhotos.getVisibility() == View.GONE) {
            binding.rlEditPhotos.setVisibility(View.VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setFillAfter(true);
            animation.setDuration(300);
            binding.rlEditPhotos.startAnimation(animation);
        }
    }

    // 下载照片
    private void savePic() {
        // The saved file is named after the last path segment of the original URL. For "a/b/c.jpg"
        // it is saved to external storage under /renlelin/file/c.jpg.
        final String path = photos.get(current).getOriginalPath();
        try {
            String[] pt = path.split("/");
            // A path with no '/' keeps the whole string as the file name. Any exception, such as a
            // null path, is caught and only logged.
            String picName = pt[pt.length - 1];
            final String saveTo = "/renlelin/file/" + picName;
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + saveTo);
            // A file that already exists is not downloaded again; the user is told it exists.
            if (!file.exists()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Gets the relative saveTo path; the result comes back as a message to
                        // mhandler.
                        OkhttpRequest.getInstance().downFile(path, saveTo, mhandler);
                    }
                }).start();
            } else {
                CommonUtil.getInstance().promptInfoTop(binding.tvTitle, personSpaceActivity, "图片已存在", true, null);
            }
        } catch (Exception e) {
            Log.e("yang", "picture split failer");
        }

    }

    private void initLruCache() {
        // 缓存大小为最大内存的五分之一
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        cacheMemory = maxMemory / 5;
        mLruCache = new LruCache<Integer, Bitmap>(cacheMemory) {
            protected int sizeOf(Integer key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    // 图片删除后的图片全部更新
    private void updatePhotos() {
        // The album list is told the index before any removal, so it sees the same position as
        // this screen.
        AlbumListActivity.albumListActivity.updatePhotosInfo(current);
        // Removes the same index from all three lists so they stay aligned.
        photos.remove(current);
        idsArrayList.remove(current);
        if (descripArrayList != null) {
            descripArrayList.remove(current);
        }
        // Empties the cache and builds a new one before a fresh adapter reloads the remaining
        // pages.
        mLruCache.evictAll();
        initLruCache();
        if (photos.size() == 0) {
            finish();
        } else {
            binding.vpBaseApp.setAdapter(new MyPagerAdapter());
            // If the index is still valid, the pager stays there and shows the photo that moved
            // into that slot. If the last photo was deleted, it steps back: with five photos,
            // deleting index 4 leaves four and current becomes 3.
            if (current < photos.size()) {
                binding.vpBaseApp.setCurrentItem(current);
            } else {
                if (photos.size() > 1) {
                    current = current - 1;
                } else {
                    current = 0;
                }
                binding.vpBaseApp.setCurrentItem(current);
            }
            binding.tvPercent.setText((current + 1) + "/" + photos.size());
            if (descripArrayList != null) {
                // Resets both description views to the new current entry.
                binding.tvDesciption.setText(descripArrayList.get(current));
                binding.edDesciption.setText(descripArrayList.get(current));
                binding.edDesciption.setSelection(descripArrayList.get(current).length());
            }
        }
    }

}
