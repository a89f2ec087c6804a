/*
 * Lets the user compose a class activity post made of either up to nine photos or one recorded
 * video, plus a caption, and sends it through the shared Control network layer. Photos returned by
 * the picker (request 110) or passed to captureImage go first through compressFiles, which fills
 * photolArrayList with full-size images, and then through compressThumbnails, which fills the
 * parallel minphotolArrayList; the handler then refreshes the grid adapter, which reads both lists
 * by the same index. A recorded video (request 120) empties both lists and switches the screen to
 * a video preview whose thumbnail file and duration come from getVideoThumbnail. upLoadEvent sends
 * either the photo path pairs or the video, while the public methods sucess, failer and
 * setProgressSize update the screen with the upload's outcome and progress. isUploading blocks
 * repeated sends and turns the back key into the give-up panel.
 */
package com.dalrilio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @函数功能: 相册更新
 */

public class ClassSpaceUploadVideoActivity extends AppCompatActivity {

	private RelativeLayout main_header;
	private ImageView     main_header_back;
	private TextView main_header_name;
    private TextView about_version;//版本号
    /**
     * Read from the "group_id" extra in initView; within this class it is only printed.
     */
    private int      group_id  = 0;
    /**
     * True from the start of a send until sucess, failer or loadingFinish resets it.
     */
    public  boolean  isUploading;//上传中
    private MyOnclick onclick;
    private TextView album_upload;//上传
    /**
     * Set in onCreate and cleared in onDestroy; used as the Context for toasts, intents and
     * dialogs, including from inner listeners.
     */
    public static ClassSpaceUploadVideoActivity classSpaceUploadVideoActivity;
    private MyGridView gridview;
    public  GridviewAdapter adapter;
    /**
     * Paths of the compressed full-size photos; entry i must pair with entry i of
     * minphotolArrayList, and callers stop adding at 9.
     */
    public ArrayList<NotificationBean> photolArrayList = new ArrayList<NotificationBean>();
    /**
     * Thumbnail paths; the grid uses its size to place the trailing add tile.
     */
    public ArrayList<NotificationBean> minphotolArrayList = new ArrayList<NotificationBean>();
    private RelativeLayout update_photo;//上传或拍照布局
    private Button record_bt;//录像
    private RelativeLayout album_give_up;//放弃上传布局
    private EditText album_xiangfa;
    /**
     * List returned by the picker under "photos"; num indexes into it while albumImageData walks
     * through the list.
     */
    private List<PhotoModel> photos;//照片选择返回列表
    /**
     * Rebuilt by originalPath just before a preview is opened.
     */
    private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
    private ArrayList<String> photolDataArrayList  = new ArrayList<String>();//选择照片所有路径
    /**
     * Stays 0 until setProgressSize reports a task; used to cancel that task when the user gives
     * up.
     */
    private int taskid;//待上传的任务id
    private ProgressBar notice_file_bar;//上传进度条布局
    private LinearLayout coverView;//上传不可点击布局
    private int classId;
    private RelativeLayout fl_video;
    private ImageView iv_play;
    private ImageView iv_screenshot;
    /**
     * Empty means no video is chosen; upLoadEvent takes the photo branch whenever this or
     * screenshotPath is empty.
     */
    private String videoPath = "";
    /**
     * Whole seconds, e.g. a metadata duration of 12500 ms gives 12.
     */
    private int videoDuration;
    private String screenshotPath;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data no layout is inflated and initView never runs, so every view field
		// stays null.
		if (Control.getSingleton().lnet.data_LoginRenlelin==null) {
			Control.getSingleton().programClear(this);
		}else{
			// Removed from contextList again in onDestroy.
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.album_upload);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
			// Assigned before initView because the listeners created there use this static field
			// as their Context.
			classSpaceUploadVideoActivity=this;
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			main_header_name.setText("班级活动");
			initView();
		}
	}

    private void initView() {
        group_id=getIntent().getIntExtra("group_id",0);
        System.out.println("group_id===="+group_id);

        fl_video = (RelativeLayout) findViewById(R.id.fl_video);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_screenshot = (ImageView) findViewById(R.id.iv_screenshot);
        // videoPath is still empty at this point, so the retriever fails inside getVideoThumbnail,
        // the exception is swallowed and a null bitmap is set.
        iv_screenshot.setImageBitmap(getVideoThumbnail(videoPath));

		onclick=new MyOnclick();

        iv_play.setOnClickListener(onclick);
        findViewById(R.id.iv_del).setOnClickListener(onclick);

		main_header_back.setOnClickListener(onclick);
		album_upload = (TextView) findViewById(R.id.album_upload);
		album_upload.setOnClickListener(onclick);
        gridview = (MyGridView) findViewById(R.id.album_gridview);
        adapter = new GridviewAdapter();
        gridview.setAdapter(adapter);
        update_photo = (RelativeLayout) findViewById(R.id.update_photo);
        update_photo.findViewById(R.id.camera_bt).setOnClickListener(onclick);
        record_bt = (Button) update_photo.findViewById(R.id.record_bt);
        record_bt.setVisibility(View.VISIBLE);
        update_photo.findViewById(R.id.photo_album_bt).setOnClickListener(onclick);
        update_photo.findViewById(R.id.photo_cancel_bt).setOnClickListener(onclick);
        record_bt.setOnClickListener(onclick);
        update_photo.findViewById(R.id.album_alpha).setOnClickListener(onclick);
        notice_file_bar = (ProgressBar) findViewById(R.id.notice_file_bar);
        coverView = (LinearLayout) findViewById(R.id.coverView);
        album_give_up= (RelativeLayout) findViewById(R.id.album_give_up);
        album_give_up.findViewById(R.id.give_album_bt).setOnClickListener(onclick);
        album_give_up.findViewById(R.id.give_cancel_bt).setOnClickListener(onclick);
        album_xiangfa = (EditText) findViewById(R.id.album_xiangfa);
        album_xiangfa.setHint("这一刻的想法（不超过200字符）");
        album_xiangfa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text between start and the cursor is what was just typed or pasted; e.g.
                // typing one character at start 5 moves the cursor to 6, so substring(5, 6) is
                // that character.
                int index=album_xiangfa.getSelectionStart();
                String indexString=album_xiangfa.getText().toString().substring(start,index);
                if(!indexString.equals("")){
                    // When any inserted character fails both CommonUtil checks, the whole
                    // insertion is deleted; the deletion runs the watcher again with an empty
                    // insertion, which passes.
                    if(!lengthChar(indexString)){
                        Toast.makeText(classSpaceUploadVideoActivity, "禁止输入非法表情", Toast.LENGTH_SHORT).show();
                        Editable edit =album_xiangfa.getText();
                        edit.delete(start,index);
                    }

                }
                // At 200 or more characters the text is cut to its first 199 and the cursor moved
                // to the end; e.g. a paste reaching 205 keeps 199, and the setText call runs the
                // watcher again with 199, so the cut does not repeat.
                if (s.length() >= 200) {
                    album_xiangfa.setText(s.subSequence(0, 199));
                    album_xiangfa.setSelection(199);
                    Toast.makeText(classSpaceUploadVideoActivity, "最多200字", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Passed to both upload calls and to the read-marking call in sucess.
        classId = getIntent().getIntExtra("classid",0);
    }
    /**
     * 过滤Emoji表情
     * @param content
     * @return
     */
    private boolean lengthChar(String content){
        boolean isLengths=true;
        for (int i = 0; i < content.length(); i++) {
            if(CommonUtil.getInstance().chatasciiString(content.charAt(i))){
                // 英文字母或者数字,正则表达式
            }else{
                if(CommonUtil.getInstance().chineseString(content.charAt(i)+"")){
                    // 中文,正则表达式
                }else{
                    isLengths=false;
                    break;
                }
            }
        }
        return isLengths;
    }

    /**
     * Builds the preview list from the full-size paths, so a grid position maps to the same photo
     * in the preview.
     */
    private void originalPath(){
        selected.clear();
        for (NotificationBean bean : photolArrayList) {
            PhotoModel pto = new PhotoModel();
            pto.setOriginalPath(bean.getAttachment_resid());
            selected.add(pto);
        }
    }

    /**
     * One shared listener for every button on the screen, dispatching on the view id.
     */
    private class MyOnclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			    case R.id.iv_del:
			        // clearVideo only acts when the video frame is visible; the grid is shown
			        // again so photos can be added instead.
			        clearVideo();
			        gridview.setVisibility(View.VISIBLE);
			        break;
                case R.id.iv_play:
                    playVideo();
                    break;
                case R.id.give_album_bt://放弃上传
                    album_give_up.setVisibility(View.GONE);
                    // Cancels the task held in taskid before closing the screen.
                    Control.getSingleton().lnet.NConnCancelUploadResourceFile(Control.getSingleton().m_handle, taskid);
                    finish();
                    break;
                case R.id.give_cancel_bt://关闭
                    album_give_up.setVisibility(View.GONE);
                    break;
                case R.id.album_upload://上传
					upLoadEvent();
					break;
				case R.id.main_header_back://返回
					// While a send is in progress the back arrow opens the give-up panel instead
					// of leaving.
					if(isUploading){
						keyDown();
					}else{
						finish();
					}
					break;
                case R.id.record_bt://录像
                    update_photo.setVisibility(View.GONE);
                    Intent paly = new Intent(classSpaceUploadVideoActivity, RecordVideoActivity.class);
                    // Request code 120 is matched in onActivityResult, which reads "videoPath"
                    // from the result.
                    startActivityForResult(paly,120);
                    break;
                case R.id.camera_bt://拍摄
                    update_photo.setVisibility(View.GONE);
                    Intent imageIntent = new Intent(classSpaceUploadVideoActivity,
                            CameraActivity.class);
                    imageIntent.putExtra("type", 11);
                    // Started without a request code, so onActivityResult never sees this
                    // activity's result.
                    startActivity(imageIntent);
                    break;
                case R.id.photo_album_bt://相册
                    update_photo.setVisibility(View.GONE);
                    //相册多选
                    CommonUtils.launchActivityForResult(classSpaceUploadVideoActivity, PhotoSelectorActivity.class,110,1);
                    break;
                case R.id.photo_cancel_bt://取消
                    update_photo.setVisibility(View.GONE);
                    break;
				default:
					break;
			}
		}
	}

	/**
	 * Does nothing while isUploading is set, so repeated taps cannot start a second send; handler
	 * message 3 calls it again as the retry.
	 */
	private void upLoadEvent() {
        if(Control.getSingleton().isNetworkAvailable(this)){
            if(!isUploading){
                if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(screenshotPath)) {
                    if (photolArrayList!=null&&photolArrayList.size()>0) {
                        album_upload.setText("发送中…");
                        isUploading = true;
                        coverView.setVisibility(View.VISIBLE);
                        String[] str = new String[photolArrayList.size()];
                        for (int i = 0; i < photolArrayList.size(); i++) {
                            str[i] = photolArrayList.get(i).getAttachment_resid()+"*"+minphotolArrayList.get(i).getAttachment_resid();
                        }
                        Control.getSingleton().lnet.NConnUploadSchoolClassActivityPics(Control.getSingleton().m_handle, classId,str,photolArrayList.size(), album_xiangfa.getText().toString());
                    } else {
                        Toast.makeText(classSpaceUploadVideoActivity, "当前无图片或视频", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    album_upload.setText("发送中…");
                    isUploading = true;
                    coverView.setVisibility(View.VISIBLE);
                    Control.getSingleton().lnet.NConnUploadSchoolClassActivityVideo(Control.getSingleton().m_handle,classId,videoPath,screenshotPath,videoDuration,album_xiangfa.getText().toString());
                }
            }
        }else{
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
	}

    /**
     * Shows one tile per photo plus a trailing add tile, so an empty list still shows the add
     * tile.
     */
    public class GridviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photolArrayList .size()+1;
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
			Holder1 holder;
			if (convertView == null) {
				holder = new Holder1();
				convertView = LayoutInflater.from(ClassSpaceUploadVideoActivity.this).inflate(R.layout.album_list_item, null);
				holder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
				holder.members_item_delete = (ImageView) convertView.findViewById(R.id.members_item_delete);
				convertView.setTag(holder);
			} else {
				holder = (Holder1) convertView.getTag();
			}
			holder.members_item_delete.setVisibility(View.VISIBLE);
			holder.members_item_face.setVisibility(View.VISIBLE);
			// With 3 thumbnails, positions 0 to 2 show photos and position 3 is the add tile; with
			// 9 the add tile is hidden so no tenth photo can be picked.
			if (minphotolArrayList.size() == position) {
				if (minphotolArrayList.size() == 9) {
					holder.members_item_face.setVisibility(View.GONE);
					holder.members_item_delete.setVisibility(View.GONE);
				}else{
					holder.members_item_face.setImageResource(R.drawable.icon_addpic_unfocused);
					holder.members_item_delete.setVisibility(View.GONE);
					holder.members_item_face.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            // 弹出上传或拍照菜单
                            update_photo.setVisibility(View.VISIBLE);
                            // The record button is offered only while no photo is chosen, which
                            // keeps photos and video mutually exclusive.
                            record_bt.setVisibility(photolArrayList.size()>0?View.GONE:View.VISIBLE);
		    				// Frees the large bitmap left over from the scaled branch of
		    				// noticeBitmap before the next pick.
		    				if (bitMaxMap!=null&&!bitMaxMap.isRecycled()) {
		    					bitMaxMap.recycle();
		    					bitMaxMap=null;
		    				}
						}
					});
				}
			}else{
				// Decodes the thumbnail file on every bind, on the UI thread.
				holder.members_item_face.setImageBitmap(BitmapFactory.decodeFile(minphotolArrayList.get(position).getAttachment_resid()));
				holder.members_item_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removing the same index from both lists keeps them paired; message 1
						// then refreshes the grid through the handler.
						minphotolArrayList.remove(position);
						photolArrayList.remove(position);
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				});
				holder.members_item_face.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The preview receives the full-size list, type 1 and the tapped position.
						originalPath();
						Bundle bundle = new Bundle();
						bundle.putSerializable("photos", selected);
						bundle.putInt("type", 1);
						bundle.putInt("position", position);
						CommonUtils.launchActivity(classSpaceUploadVideoActivity, PhotoPreviewActivity.class, bundle);
					}
				});
			}
			return convertView;
		}
	}

	class Holder1 {
		private ImageView members_item_face;// 头像
		private ImageView members_item_delete;// 删除
	}

	public void captureImage(String imagePath) {
		// The available size is divided by 1024 twice and must exceed 100; e.g. 209,715,200 gives
		// 200 and passes.
		long avail = CommonUtil.getInstance().getSystemAvailableSize();
		long totalSize = avail / 1024 / 1024;
		if(totalSize>100){
			LoadProgressDialog.createDialog(classSpaceUploadVideoActivity);
			LoadProgressDialog.customProgressDialog.setCloseable(1);
			LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
			compressFiles(null,imagePath);
		}else{
			Toast.makeText(classSpaceUploadVideoActivity, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
		}
	}

    public void returnBitmap(){
		// Processes the image path held in Bimp.selectBitmap.
		noticeBitmap(Bimp.selectBitmap.imagePath);
    }

	/**
	 * Shared working state of noticeBitmap; size is the divisor applied to width and height when
	 * decoding.
	 */
	private int height = 0;
	private int width = 0;
	private int size = 1;
	private Bitmap bitMap=null;
	private String paths=null;
	private String path=null;
    /**
     * Fallback used when compression fails: decodes only the bounds first, so no pixels are
     * loaded, and adds nothing when the file yields zero width or height.
     */
    private void noticeBitmap(String notString) {
    	Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "")+"*******SendNoticeActivity.noticeBitmap=====lujing==="+notString);
    	BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(notString, opts);
		if (opts.outHeight!=0 && opts.outWidth!=0) {
			height = opts.outHeight;
			width = opts.outWidth;
			size = BitmapUtil.getInstance().getAbbreviationsSize(height, width);
			int angle=BitmapUtil.getInstance().rotate(notString);
			if(angle==0){
				// The divisor shrinks both sides, e.g. a 4000 by 3000 image with size 4 is decoded
				// at 1000 by 750.
				bitMap =BitmapUtil.getInstance().convertToBitmap(notString, width/size, height/size);
			}else{
				bitMap = BitmapUtil.getInstance().rotaingImageView(angle, BitmapUtil.getInstance().convertToBitmap(notString, width/size, height/size));
			}
			// The thumbnail is written under a "min"-prefixed name and added to minphotolArrayList
			// in both branches below.
			path = OverallSituation.PhotoPATH + "min" + BitmapUtil.getInstance().getPhotoFileName(".png");
        	BitmapUtil.getInstance().fileImage(bitMap, path,0);
        	NotificationBean attach=new NotificationBean();
        	attach.setAttachment_resid(path);
        	minphotolArrayList.add(attach);
			// With a divisor of 1 the thumbnail file also serves as the full-size entry, so no
			// second file is written.
			if (size==1) {
				paths=path;
	        	NotificationBean bean=new NotificationBean();
	    		bean.setAttachment_resid(paths);
	    		photolArrayList.add(bean);
	    		// The next picked photo is handled through albumImageData.
	    		albumImageData();
			}else{
				// Decodes a second, larger copy using getImageMinSize; its path is added at once
				// while the file is written on a background thread, and unlike the other branch
				// this one does not call albumImageData.
				size=BitmapUtil.getInstance().getImageMinSize(height, width);
				if(angle==0){
					bitMaxMap =BitmapUtil.getInstance().convertToBitmap(notString, width/size, height/size);
				}else{
					bitMaxMap = BitmapUtil.getInstance().rotaingImageView(angle, BitmapUtil.getInstance().convertToBitmap(notString, width/size, height/size));
				}
				paths=OverallSituation.PhotoPATH + BitmapUtil.getInstance().getPhotoFileName(".png");
				NotificationBean bean=new NotificationBean();
				bean.setAttachment_resid(paths);
	    		photolArrayList.add(bean);
	    		new Thread(new Runnable() {
					@Override
					public void run() {
			        	BitmapUtil.getInstance().fileImage(bitMaxMap, paths,7);
					}
				}).start();
			}
		}
    }
    /**
     * Kept until the add tile is tapped, which recycles it.
     */
    private Bitmap bitMaxMap = null;
    
    /**
     * num was reset to 0 by onActivityResult and item 0 is handled by the caller, so the first
     * call here processes index 1; e.g. with 3 photos the calls process 1 and 2, then num reaches
     * 3 and message 1 closes the dialog.
     */
    public void albumImageData(){
    	Log.e("yang","albumImageData()");
    	if(photos!=null && !photos.isEmpty()){
    		num++;
    		if(num<photos.size()){
        		// Once nine full-size photos exist, message 2 shows the limit toast instead of
        		// processing more.
        		if (photolArrayList.size()<9) {
        			noticeBitmap(photos.get(num).getOriginalPath());
    			}else{
    				Message message = new Message();
        			message.what = 2;
        			handler.sendMessage(message);
    			}
        	}else{
        		Message message = new Message();
    			message.what = 1;
    			handler.sendMessage(message);
        	}
    	}else{
    		Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
    	}
    }
    
    /**
     * Input paths of the latest compression batch, overwritten by each compress call.
     */
    private String[] photos_source;
 	private int num = 0;
 	/**
 	 * Created on the main thread during construction, so every message, including those sent from
 	 * compression callbacks, runs on the UI thread.
 	 */
 	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:// 刷新图片列表
				if (LoadProgressDialog.customProgressDialog!=null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				adapter.notifyDataSetChanged();
				break;
			case 2:// 图片最大为9张
				Toast.makeText(classSpaceUploadVideoActivity, "图片最大为9张!", Toast.LENGTH_SHORT).show();
				if (LoadProgressDialog.customProgressDialog!=null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				adapter.notifyDataSetChanged();
				break;
            // Messages 3 and 4 are the retry and give-up choices that failer passes to the dialog.
            case 3:
                upLoadEvent();
                break;
            case 4:
                Control.getSingleton().lnet.NConnCancelUploadResourceFile(Control.getSingleton().m_handle, taskid);
                finish();
                break;
			}
            // Runs after every message: once any photo exists, the video choice is dropped,
            // keeping photos and video exclusive.
            if(photolArrayList.size()>0){
                clearVideo();
            }
		}
 	};

    @Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
    	Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "")+"*******SendNoticeActivity.onActivityResult====="+requestCode);
		switch (requestCode) {
		case 110:
			long avail = CommonUtil.getInstance().getSystemAvailableSize();
			long totalSize = avail / 1024 / 1024;
			// Photos are only processed when the same free-space check as captureImage passes.
			if(totalSize>100){
				if (data!=null&&data.getExtras()!=null) {
					photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
					if(photos!=null && !photos.isEmpty()){
						// Restarts the walk through the new list for albumImageData.
						num=0;
						LoadProgressDialog.createDialog(classSpaceUploadVideoActivity);
						LoadProgressDialog.customProgressDialog.setCloseable(1);
						LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
						compressFiles(photos,"");
					}else{
						// An empty pick returns before super.onActivityResult is called.
						return;
					}
				}
			}else{
				Toast.makeText(classSpaceUploadVideoActivity, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
			}
			break;
		case 120:
            if (data!=null&&data.getExtras()!=null) {
                videoPath = data.getExtras().getString("videoPath");
                changeToVideo();
            }
            break;
        default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Compresses either the single imageUrl, when it is non-empty, or every original path of
     * photos_; the callback adds the outputs to photolArrayList and then starts
     * compressThumbnails.
     */
    private void compressFiles(List<PhotoModel> photos_,String imageUrl)
    {
        Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
        if(!TextUtils.isEmpty(imageUrl)){
            photos_source=new String[1];
            photos_source[0]=imageUrl;
        }else{
            photos_source = new String[photos_.size()];
            for (int i = 0; i <photos_.size() ; i++) {
                photos_source[i]=photos_.get(i).getOriginalPath();
            }
        }

        Tiny.getInstance().source(photos_source).batchAsFile()
                .withOptions(options)
                .batchCompress(new FileWithBitmapBatchCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap[] bitmaps, String[] outfile) {
                        if (isSuccess) {
                            for (String out : outfile) {
                                Log.e("yang","max out:"+out);
                                NotificationBean attach=new NotificationBean();
                                attach.setAttachment_resid(out);
                                // The cap counts photos already present, e.g. 7 existing plus 4
                                // new adds only 2.
                                if(photolArrayList.size()>=9){
                                    break;
                                }
                                photolArrayList.add(attach);
                            }
                            compressThumbnails(outfile,imageUrl);
                        } else {
                                Log.e("yang","Tiny compress failer");
                            if(!TextUtils.isEmpty(imageUrl)){
                                noticeBitmap(imageUrl);
                            }else{
                                // For a picker batch num is 0 here, so the fallback starts with
                                // the first photo and continues through albumImageData.
                                noticeBitmap(photos.get(num).getOriginalPath());
                            }
                        }

                    }
                });
    }

    /**
     * Second pass that produces the thumbnails using a size option of 50; for a single imageUrl
     * the original image is the source instead of the compressed output.
     */
    private void compressThumbnails(String[] outfiles,String imageUrl)
    {
        Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
        options.size=50;
        if(!TextUtils.isEmpty(imageUrl)){
            photos_source=new String[1];
            photos_source[0]=imageUrl;
        }else{
            photos_source=outfiles;
        }
        Tiny.getInstance().source(photos_source).batchAsFile()
                .withOptions(options)
                .batchCompress(new FileWithBitmapBatchCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap[] bitmaps, String[] outfile) {
                        if (isSuccess) {
                            for (String out : outfile) {
                                Log.e("yang","compressThumbnails out:"+out);
                                // Caps thumbnails at nine, matching the cap on full-size entries
                                // so indexes stay paired.
                                if(minphotolArrayList.size()>=9){
                                    break;
                                }
                                NotificationBean attach=new NotificationBean();
                                attach.setAttachment_resid(out);
                                minphotolArrayList.add(attach);
                            }

                            if(photolArrayList.size()<=9){
                                handler.obtainMessage(1).sendToTarget();
                            }else {
                                handler.obtainMessage(2).sendToTarget();
                            }
                        } else {
                            Log.e("yang","Tiny compressThumbnails failer");
                            // On failure the thumbnails are replaced by the full-size paths, so
                            // both lists stay the same length and the grid shows the larger files.
                            minphotolArrayList.clear();
                            minphotolArrayList.addAll(photolArrayList);
                            handler.obtainMessage(1).sendToTarget();
                        }
                    }
                });

    }

    /**
     * Drops any photos and shows the video frame; getVideoThumbnail also sets screenshotPath and
     * videoDuration, which upLoadEvent needs for the video branch.
     */
    private void changeToVideo() {
        minphotolArrayList.clear();
        photolArrayList.clear();
        adapter.notifyDataSetChanged();
        gridview.setVisibility(View.GONE);
        fl_video.setVisibility(View.VISIBLE);
        iv_screenshot.setVisibility(View.VISIBLE);
        iv_screenshot.setImageBitmap(getVideoThumbnail(videoPath));
    }

    private void playVideo() {
        Intent video = new Intent(classSpaceUploadVideoActivity, ClassSpaceVideoPalyActivity.class);
        video.putExtra("videoPath", videoPath);
        startActivity(video);
    }

    /**
     * Only acts while the video frame is visible; emptying both paths makes upLoadEvent take the
     * photo branch.
     */
    private void clearVideo() {
        if (fl_video.getVisibility() == View.VISIBLE) {
            videoPath = "";
            screenshotPath = "";
            iv_play.setVisibility(View.VISIBLE);
            fl_video.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the duration and a frame, then writes that frame as a quality-100 JPEG next to the
     * video; e.g. /x/v1.mp4 gives /x/thumb_v1.jpg. The file name is built from the videoPath
     * field, which callers pass in as filePath.
     */
    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap b = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            videoDuration = Integer.parseInt(duration) / 1000;
            b = retriever.getFrameAtTime();
            File video = new File(videoPath);
            File screenshotFile = new File(video.getParent() + "/thumb_" + video.getName().replace(".mp4", "") + ".jpg");
            screenshotPath = screenshotFile.getAbsolutePath();
            OutputStream os = new FileOutputStream(screenshotFile);
            b.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (IllegalArgumentException e) {
        } catch (RuntimeException e) {
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                // release is wrapped because it can throw, and the SDK declares an IOException on
                // it.
                retriever.release();
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    //按键弹出 放弃上传
	private void keyDown(){
		update_photo.setVisibility(View.GONE);
		album_give_up.setVisibility(View.VISIBLE);
	}

	/**
	 * 成功
	 */
	public void sucess(){
		loadingFinish();
        Control.getSingleton().lnet.NConnSetAllSchoolClassActivityReaded(Control.getSingleton().m_handle,classId);
        photolArrayList.clear();
        minphotolArrayList.clear();
		isUploading=false;
        videoPath = "";
		if(album_give_up.getVisibility()==View.VISIBLE){
			album_give_up.setVisibility(View.GONE);
		}
		ClassSpaceActivity.classSpaceActivity.activityFragment.updateList();

        finish();
	}
	
	/**
	 * 失败
	 */
	public void failer(){
		album_upload.setText("上传");
        notice_file_bar.setProgress(0);
        coverView.setVisibility(View.GONE);
		if(album_give_up.getVisibility()==View.VISIBLE){
			album_give_up.setVisibility(View.GONE);
		}
		isUploading=false;
		CommonUtil.getInstance().showDialog(this,"网络信号较弱，上传失败","重新上传","放弃上传",handler,3,4);
	}

	/**
	 * 加载
	 */
	private void loading(){
		isUploading=true;
		LoadProgressDialog.createDialog(classSpaceUploadVideoActivity);
		LoadProgressDialog.customProgressDialog.setTextName("上传中……");
		LoadProgressDialog.customProgressDialog.setCloseable(1);
	}
	
	/**
	 * 加载完毕
	 */
	public void loadingFinish() {
		isUploading=false;
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		if(isUploading){
			// Only the first back press while uploading opens the panel; held repeats return true
			// without further action.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				keyDown();
			}else{
				res = super.onKeyDown(keyCode, event);
			}
		}else{
			// While the photo menu is open, any key press hides it and is consumed.
			if(update_photo.getVisibility()==View.VISIBLE){
				update_photo.setVisibility(View.GONE);
			}else{
				res = super.onKeyDown(keyCode, event);
			}
		}
	    return res;
    }
	
	@Override
    protected void onDestroy() {
        main_header = null;
        main_header_back = null;
        main_header_name = null;
		about_version=null;
		// Clearing the static instance stops other code from reaching this destroyed activity.
		classSpaceUploadVideoActivity = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
        super.onDestroy();
    }

    public void setProgressSize(int taskid, long finishsize, long allsize) {
        if(notice_file_bar.getVisibility()== View.GONE){
            notice_file_bar.setVisibility(View.VISIBLE);
        }
        // Stored so the give-up paths can cancel this task.
        this.taskid=taskid;
        Log.e("yang", "allsize:" + allsize+" finishsize:"+finishsize);
        // The long sizes are cast to int, so they must stay at or below 2,147,483,647 to show
        // correctly.
        notice_file_bar.setMax((int)allsize);
        notice_file_bar.setProgress((int)finishsize);
    }
}
