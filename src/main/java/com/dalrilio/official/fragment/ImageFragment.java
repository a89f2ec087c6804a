/*
 * Lets the user attach photos to a form in the host activity and turns the attachments into a JSON
 * string for that activity. A panel added to the host's task_update_layout offers the camera or an
 * album picker. Album picks come back through onActivityResult, and each chosen image goes through
 * handleBitmap, which writes a small thumbnail listed in minphotolArrayList and a larger copy
 * listed in photolArrayList. parseAttach adds attachments received from the server: images go to
 * these lists and to tempList, other files to FileFragment's list. uploadPic records the resids of
 * received items in attachArray and starts uploads for the rest, and finishUp passes the JSON to
 * the host's postSend.
 */
package com.dalrilio.official.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renlelin.animation.MyGridView;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.CameraActivity;
import com.dalrilio.R;
import com.dalrilio.official.ComfirmActivity;
import com.dalrilio.official.InformationAddActivity;
import com.dalrilio.official.OfficialActivity;
import com.dalrilio.official.ReleaseDocActivity;
import com.dalrilio.official.TaskAddActivity;
import com.dalrilio.official.TaskReportActivity;
import com.dalrilio.official.bean.NotificationBean;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**仿本地相册获取照片的工具类*/
@SuppressLint("ValidFragment")
public class ImageFragment extends Fragment implements View.OnClickListener {
	/**
	 * Grid adapter over minphotolArrayList; parseAttach and the handler refresh it after the lists
	 * change.
	 */
	public GridviewAdapter adapter;
	/**
	 * Set in onCreateView and cleared in onDestroy, so it is null outside the fragment's view
	 * lifetime; getImagePath starts its activity through it.
	 */
	public static ImageFragment imageFragment;
	private Button camera_bt, photo_album_bt, photo_cancel_bt;
	private RelativeLayout task_update_layout;
	private View industry;
	private LinearLayout.LayoutParams ll;		//软键盘下方显示的图片选择弹框的布局参数
	private ImageView task_image_choice;
	private MyGridView mgv;
	/**
	 * Set when getView requests a download; while it stays true, getView requests no further
	 * downloads.
	 */
	public boolean isDowning;
	/**
	 * Reset to zero at the start of each upload batch in uploadPic.
	 */
	public int sum;
	/**
	 * Index into photos of the album image being processed; onActivityResult resets it to 0 and
	 * albumImageData advances it.
	 */
	private int num = 0;
	/**
	 * Holds the bitmap most recently built by handleBitmap; the background save thread reads this
	 * field when it runs.
	 */
	private Bitmap bitMap = null;
	private String paths = null, path = null;
	private int height = 0, width = 0;
	/**
	 * Downscale divisor from BitmapUtil.getAlbumSize; width and height are divided by it before
	 * decoding.
	 */
	private int size = 1;
	public boolean isEditable = true;
	/**
	 * Received image attachments that already have server resids; needUpPic and the delete handler
	 * use it to tell received images from new local ones.
	 */
	public ArrayList<NotificationBean> tempList = new ArrayList<NotificationBean>();
	/**
	 * Images to upload, appended in the same order as minphotolArrayList; received entries are
	 * dropped from it by needUpPic before uploading.
	 */
	public ArrayList<NotificationBean> photolArrayList = new ArrayList<NotificationBean>();
	/**
	 * Thumbnail entries shown in the grid, one per image from either parseAttach or handleBitmap.
	 */
	public ArrayList<NotificationBean> minphotolArrayList = new ArrayList<NotificationBean>();
	private int flag = 0;
	/**
	 * Maps each photolArrayList index to the value returned by the upload call started for it.
	 */
	private HashMap<Integer, Integer> taskMap = new HashMap<Integer, Integer>();
	/**
	 * Accumulates {resid, title} objects through picResult; finishUp serializes it, and nothing in
	 * this class clears it.
	 */
	JSONArray attachArray = new JSONArray();
	
	public FragmentActivity activity;
	
	/**
	 * The given activity is used to look up task_update_layout and is the target of finishUp's
	 * postSend dispatch.
	 */
	public ImageFragment(FragmentActivity activity) {
		super();
		this.activity = activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Published before the views exist, so code reaching the static field during inflation
		// sees this instance.
		imageFragment = this;
		View view = inflater.inflate(R.layout.official_imgfragment, container,
				false);
		
		task_image_choice = (ImageView) view.findViewById(R.id.task_image_choice);
		mgv = (MyGridView) view.findViewById(R.id.information_gridview);
		
		
		//让 图片选择弹框完全居中
		ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		
		// The chooser panel is inflated separately because it is placed in the host activity's
		// layout, not in this fragment's view.
		industry = inflater.inflate(R.layout.update_photo, null);

		//需要  重新 绑定  因为 activity中原来绑定过，需要清除
		task_update_layout = (RelativeLayout) activity.findViewById(R.id.task_update_layout);
		task_update_layout.removeAllViews();
		// Passing ll makes the panel fill task_update_layout.
		task_update_layout.addView(industry, ll);
		
		camera_bt = (Button) industry.findViewById(R.id.camera_bt);
		photo_album_bt = (Button) industry.findViewById(R.id.photo_album_bt);
		photo_cancel_bt = (Button) industry.findViewById(R.id.photo_cancel_bt);

		camera_bt.setOnClickListener(this);
		photo_album_bt.setOnClickListener(this);
		photo_cancel_bt.setOnClickListener(this);
		task_image_choice.setOnClickListener(this);
		
		adapter = new GridviewAdapter();
		mgv.setAdapter(adapter);
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		imageFragment = null;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_image_choice:
			// The thumbnail button toggles the panel: it fades in over 500 ms when hidden,
			// otherwise hideLayout fades it out.
			if (task_update_layout.getVisibility() == View.GONE) {
				task_update_layout.setVisibility(View.VISIBLE);
				AlphaAnimation alp = new AlphaAnimation(0F, 1F);
				// Keeps the final alpha of 1 after the animation ends.
				alp.setFillAfter(true);
				alp.setDuration(500);
				task_update_layout.startAnimation(alp);

			} else {
				hideLayout();
			}
			break;
		
		case R.id.camera_bt:	//测试 手机摄像 
			// The camera and album choices hide the panel at once, without the fade used by
			// cancel.
			task_update_layout.setVisibility(View.GONE);
		
			Intent ca = new Intent(getActivity(), CameraActivity.class);
			ca.putExtra("type", 10);			//参数中叫做：type， 10为拍照选择
			startActivity(ca);
			break;
		
		
		case R.id.photo_album_bt:		//测试 仿相册
			task_update_layout.setVisibility(View.GONE);
			goForPic();
			break;
		case R.id.photo_cancel_bt:
			hideLayout();
			break;
		}
	}
	
	/**
	 * 隐藏图片选择的弹框
	 */
	private void hideLayout() {
		// Visibility is set to GONE only when the fade ends, so the panel stays visible while it
		// fades.
		AlphaAnimation alp = new AlphaAnimation(1F, 0F);
		alp.setDuration(500);
		alp.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				task_update_layout.setVisibility(View.GONE);
			}
		});
		task_update_layout.startAnimation(alp);
	}

	@SuppressWarnings("unchecked")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("Rubin", "我是ResultFragment的onActivityResult");
		// 110 is the request code used by goForPic; results from other requests are ignored.
		if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
			if (Control.getSingleton().isNetworkAvailable(getActivity())) {
				// Requires the available size, divided by 1024 twice, to exceed 100 before any
				// image is processed.
				if (CommonUtil.getInstance().getSystemAvailableSize()/1024/1024 > 100) {
					if (data != null) {
						if (data.getExtras() != null) {
							// The picker returns the selected photos as a serialized
							// List<PhotoModel> under "photos".
							photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
							if (photos != null) {
								if (!photos.isEmpty()) {
									num = 0 ;
									// The dialog opened here is dismissed by the handler once
									// albumImageData runs past the last photo.
									LoadProgressDialog.createDialog(getActivity());
									LoadProgressDialog.customProgressDialog.setTextName("正在上传，请稍后...");
									// Only the first photo is processed here; each later one is
									// processed by a call to albumImageData.
									handleBitmap(photos.get(num).getOriginalPath());
								}
							}
						}
					}
				} else {
					Toast.makeText(getActivity(), "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), "请连接网络。", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 解析出附件中的resid存入私有列表
	 * @param jsonObject
	 */
	public void parseAttach(JSONObject jsonObject) {
		try {
			Log.e("Rubin", "22222222222 jsonObject:"+jsonObject.toString());
			// "attachment" holds a JSON array encoded as a string, so it is read as text and
			// parsed again.
			String jsonAttach = jsonObject.getString("attachment");
			// The escape backslashes the server leaves in the text are removed before parsing.
			jsonAttach = jsonAttach.replace("\\", "");
			if (!TextUtils.isEmpty(jsonAttach)) {
				JSONArray array = new JSONArray(jsonAttach);
				for (int i = 0; i < array.length(); i++) {
					NotificationBean bean = new NotificationBean();
					String resid = array.getJSONObject(i).getString("resid");
					bean.setAttachment_resid(resid);
					bean.setTitle(array.getJSONObject(i).getString("title"));
					// Image resids go into all three image lists, so they show in the grid and are
					// later skipped for upload by needUpPic; other resids go to the file
					// fragment's list.
					if(BitmapUtil.getInstance().isImage(resid)){
						tempList.add(bean);
						minphotolArrayList.add(bean);
						photolArrayList.add(bean);
					} else {
						FileFragment.fileFragment.fileList.add(bean);
					}
					// Both adapters are notified after each element, not once after the loop.
					adapter.notifyDataSetChanged();
					FileFragment.fileFragment.fileAdapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			Log.e("Rubin", "附件解析出错了" + e.getMessage());
		}
	}
	
	/****
	 * 解锁操作
	 * **/
	public void imgUnEdit(){
		// The grid hides its delete icons on the next getView once this is false.
		isEditable =  false;
		task_image_choice.setOnClickListener(null);
	}
	/****
	 * 这里要考虑回复和接收时不同的处理方式
	 * */
	private void needUpPic(){
		// An Iterator is used because removing from the list inside a for-each loop would throw
		// ConcurrentModificationException.
		Iterator<NotificationBean> ltr = photolArrayList.iterator();  
		 while(ltr.hasNext()){
			 NotificationBean b = ltr.next();
			if(tempList.contains(b)){
				ltr.remove();
			}
		 }
	}
	
	/**
	 * 调用这个方法来进行上传图片功能
	 * */
	public void uploadPic() {
		int orgid = OfficialActivity.officialActivity.orgid;
		// The loading dialog is closed in finishUp; when both photolArrayList and the file list
		// are empty, neither branch runs and finishUp is not called here.
		loading();
		// 在接收时，不在重发之列，只为了取得resid
		if(photolArrayList.size()>0){
			// Received images already have resids, so they are recorded directly instead of being
			// uploaded again.
			for (int i = 0; i < tempList.size(); i++) {
				picResult(tempList.get(i).getAttachment_resid()
						,tempList.get(i).getTitle());
			}
			//放下转发的文件attachment
			for (int i = 0; i < FileFragment.fileFragment.fileList.size(); i++) {
				picResult(FileFragment.fileFragment.fileList.get(i).getAttachment_resid(),FileFragment.fileFragment.fileList.get(i).getTitle());
			}
			
			// Must run after the tempList resids are recorded and before the upload loop, so that
			// only locally added images are uploaded.
			needUpPic();
			if(photolArrayList.size()>0){
				sum = 0;//已回来的上传数(Control收到上传结果时累加)
				for (int i = 0; i < photolArrayList.size(); i++) {
					String rootPath = photolArrayList.get(i).getAttachment_resid();
					// Each element's resid is a local file path set by handleBitmap; the value
					// returned by the upload call is stored under that element's index.
					taskMap.put(i,Control.getSingleton().lnet.NConnUploadResourceFile(Control.getSingleton().m_handle, rootPath, orgid, "OA", "i"));
				}
			} else{
				finishUp();
			}
		} else if (FileFragment.fileFragment.fileList.size() > 0) {
			for (int i = 0; i < FileFragment.fileFragment.fileList.size(); i++) {
				picResult(FileFragment.fileFragment.fileList.get(i).getAttachment_resid(),FileFragment.fileFragment.fileList.get(i).getTitle());
			}
			finishUp();
		}
	}
	
	/**
	 * 将resid 放入下载的公共数组中，供发文..等上传完成后获取
	 * */
	public void picResult(String resid ,String attach) {
		try {
			// Keeps the text after the last slash: "/sdcard/p/a.png" gives "a.png"; with no slash,
			// lastIndexOf is -1, so the whole string is kept.
			String title = attach.substring(attach.lastIndexOf("/")+1);//不要路径 只要名称
			JSONObject object = new JSONObject();
			object.put("resid", resid);
			object.put("title", title);
			attachArray.put(object);
		} catch (JSONException e) {
			Log.e("Rubin", "创建json出错："+e.getMessage());
		}
	}

	public void finishUp() {
		// Serialized before the dialog is dismissed, and handed to whichever of the five host
		// activity types matches; for any other host the JSON is not delivered.
		String fujian = attachArray.toString();
		loadingFinish();
		if(activity instanceof ComfirmActivity){
			((ComfirmActivity)activity).postSend(fujian);
		} else if(activity instanceof InformationAddActivity){
			((InformationAddActivity)activity).postSend(fujian);
		} else if(activity instanceof ReleaseDocActivity){
			((ReleaseDocActivity)activity).postSend(fujian);
		} else if(activity instanceof TaskAddActivity){
			((TaskAddActivity)activity).postSend(fujian);
		} else if(activity instanceof TaskReportActivity){
			((TaskReportActivity)activity).postSend(fujian);
		}
	}
	
	private List<PhotoModel> photos;
	
	
	/**
	 *  使用仿相册的界面，来选取图片，来进行转发
	 */
	private void goForPic() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), PhotoSelectorActivity.class);
		// type 1 is passed to the picker; the result comes back to onActivityResult with request
		// code 110.
		intent.putExtra("type", 1);
		startActivityForResult(intent, 110);
	}
	/**
	 * 显示加载弹框
	 * */
	private void loading() {
		LoadProgressDialog.createDialog(getActivity());
	}
	/**
	 * 移除加载弹框
	 * */
	private void loadingFinish(){ 
		if(LoadProgressDialog.customProgressDialog != null){
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}
	
	/**
	 * 获取相册的图片
	 */
	private Handler handler = new Handler() {
		// The Handler is built with no Looper argument, so these messages run on the thread that
		// created the fragment; what 1 closes the dialog and redraws the grid.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (LoadProgressDialog.customProgressDialog != null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	public void albumImageData() {
		if (photos != null) {
			if (!photos.isEmpty()) {
				// num advances before the bound check, so with 3 photos, calls at num 0 and 1
				// process photos 1 and 2, and the call at num 2 reaches 3 and sends the finish
				// message.
				num++;
				if (num < photos.size()) {
					System.out.println("333333333");
					handleBitmap(photos.get(num).getOriginalPath());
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
		} else {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	/**
	 *  生成所选图片的缩略图和压缩图，并加入列表
	 */
	private void handleBitmap(String tempSelectPath) {
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		// Only the bounds are decoded here; a zero width or height means the file could not be
		// read as an image.
		opts.inJustDecodeBounds = true; // 设置成了true,不占用内存，只获取bitmap宽高
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(tempSelectPath, opts);
		if (opts.outHeight == 0 || opts.outWidth == 0) {
			Toast.makeText(getActivity(), "图片有误，发送失败。", Toast.LENGTH_SHORT).show();
		} else {
			height = opts.outHeight;
			width = opts.outWidth;
			// The EXIF rotation angle; when it is non-zero, each downscaled bitmap is rotated by
			// it before saving.
			int angle = BitmapUtil.getInstance().rotate(tempSelectPath);
			// A divisor for a thumbnail target of 200; for example, with a divisor of 4, a
			// 4000x3000 image is decoded at 1000x750.
			size = BitmapUtil.getInstance().getAlbumSize(height, width, 200);		//根据原图 来 构造出  比例大小
			if (angle == 0) {
				bitMap = BitmapUtil.getInstance().convertToBitmap(tempSelectPath,
						(width / size), (height / size));		//最终  获得原图的   1/size(宽高缩小相同比例1/size,估计为了节约利用内存)
			} else {
				bitMap = BitmapUtil.getInstance().rotaingImageView(angle,
						BitmapUtil.getInstance().convertToBitmap(tempSelectPath,
								(width / size), (height / size)));
			}

			path = OverallSituation.PhotoPATH + "min"
					+ BitmapUtil.getInstance().getPhotoFileName(".png");
			// The thumbnail is saved synchronously, so getView can decode it from its path right
			// away.
			BitmapUtil.getInstance().fileImage(bitMap, path, 0);
			NotificationBean bean1 = new NotificationBean();
			bean1.setAttachment_resid(path);
			// 缩略图列表
			minphotolArrayList.add(bean1);

			
			// The second pass uses a target of 600, giving the larger copy that is uploaded.
			size = BitmapUtil.getInstance().getAlbumSize(height, width, 600);
			if (angle == 0) {
				bitMap = BitmapUtil.getInstance().convertToBitmap(tempSelectPath,
						(width / size), (height / size));
			} else {
				bitMap = BitmapUtil.getInstance().rotaingImageView(angle,
						BitmapUtil.getInstance().convertToBitmap(tempSelectPath,
								(width / size), (height / size)));
			}

			paths = OverallSituation.PhotoPATH
					+ BitmapUtil.getInstance().getPhotoFileName(".png");
			NotificationBean bean = new NotificationBean();
			// The title comes from a separate getPhotoFileName call, not from the paths value.
			bean.setTitle(BitmapUtil.getInstance().getPhotoFileName(".png"));
			bean.setAttachment_resid(paths);
			photolArrayList.add(bean);

			// 放到线程中来处理，避免拖慢滚动效果
			new Thread(new Runnable() {
				public void run() {
					// The larger copy is written on a background thread; its path is already in
					// photolArrayList before the file exists.
					BitmapUtil.getInstance().fileImage(bitMap, paths, 10);
				}
		
			}).start();
		}
	}

	/**
	 * Runs the same network and storage checks as onActivityResult, for one image given by its
	 * path.
	 */
	public void returnBitmap(String path) {
		if (Control.getSingleton().isNetworkAvailable(getActivity())) {
			if (CommonUtil.getInstance().getSystemAvailableSize()/1024/1024 > 100) {
				LoadProgressDialog.createDialog(getActivity());
				LoadProgressDialog.customProgressDialog.setTextName("正在上传，请稍后...");
				handleBitmap(path);
			} else {
				Toast.makeText(getActivity(), "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(), "请连接网络。", Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressWarnings({ "serial", "static-access" })
	public void getImagePath(String path) {
		// The full image is decoded only to check that the file is readable before the preview
		// opens.
		Bitmap mybitmap = BitmapFactory.decodeFile(path);
		if (mybitmap != null) {
			ArrayList<PhotoModel> photoselect = new ArrayList<PhotoModel>();
			PhotoModel photomodel = new PhotoModel();
			photomodel.setOriginalPath(path);
			photoselect.add(photomodel);
			Bundle bundle = new Bundle();
			bundle.putSerializable("photos", photoselect);
			bundle.putInt("type", 1);
			Intent intent = new Intent(getActivity(),PhotoPreviewActivity.class);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			imageFragment.startActivity(intent);
		} else {
			Toast.makeText(getActivity(), "图片出错,请稍后重试!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 判断资源名拼接到图片目录后是否仍位于图片目录之内
	 */
	private boolean isInsideImageFolder(String name) {
		String prefix = OverallSituation.IMAGEPATH;
		try {
			// With an empty prefix the base is the current directory. Canonical paths resolve ".."
			// and symbolic links before the paths are compared.
			String basePath = new File(prefix.length() == 0 ? "." : prefix).getCanonicalPath();
			String targetPath = new File(prefix + name).getCanonicalPath();
			// A trailing separator is added to the base only when the prefix ends with one; for
			// example, prefix "/img/" and name "../x" give "/x", which does not start with
			// "/img/", so the name is rejected.
			if (prefix.length() == 0 || prefix.endsWith("/") || prefix.endsWith(File.separator)) {
				if (!basePath.endsWith(File.separator)) {
					basePath = basePath + File.separator;
				}
			}
			// The length check rejects names that resolve to the folder itself, such as "" or ".".
			return targetPath.startsWith(basePath) && targetPath.length() > basePath.length();
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Caches the two image views of a grid cell, so a recycled cell needs no second findViewById.
	 */
	class Holder {
		private ImageView members_item_face;
		private ImageView members_item_delete;
	}

	public class GridviewAdapter extends BaseAdapter {

		public int getCount() {
			return minphotolArrayList.size();
		}

		public NotificationBean getItem(int position) {
			return minphotolArrayList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.album_list_item, null);
				holder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
				holder.members_item_delete = (ImageView) convertView.findViewById(R.id.members_item_delete);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			// The local file path is tried first (thumbnails from handleBitmap), then the copy
			// under IMAGEPATH (downloaded attachments); only when neither decodes is a download
			// requested.
			final NotificationBean bean = minphotolArrayList.get(position);
			
			// 判断下，如果缩略图不存在，去下载
			
			Bitmap bm = BitmapFactory.decodeFile(OverallSituation.IMAGEPATH+bean.getAttachment_resid());
			
		
			Bitmap bm_3 = BitmapFactory.decodeFile(bean.getAttachment_resid());
			if(bm_3!=null){
				showImg(bm_3, holder, bean.getAttachment_resid());
			} else if (new File(OverallSituation.IMAGEPATH + bean.getAttachment_resid()).exists() && bm!=null) {
				showImg(bm, holder, OverallSituation.IMAGEPATH + bean.getAttachment_resid());
			} else if(!isDowning && isInsideImageFolder(bean.getAttachment_resid())){
				isDowning = true;
				Control.getSingleton().lnet.NDownloadResourceFile(Control.getSingleton().m_handle, bean.getAttachment_resid(), 
						OverallSituation.IMAGEPATH + bean.getAttachment_resid(), bean.getAttachment_resid());
			} 
			
			if (!isEditable) {
				holder.members_item_delete.setVisibility(View.GONE);
			} else {
				// The listener captures this bind's position; notifyDataSetChanged rebinds the
				// cells, so later clicks use the new positions.
				holder.members_item_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {	//除掉 触摸和  选中的图片时
						// Membership in tempList must be checked before removing from it, because
						// the later branch depends on whether the item was received.
						boolean received = tempList.contains(minphotolArrayList.get(position));
						if(received){
							tempList.remove(minphotolArrayList.get(position));
						}
						
						// parseAttach and handleBitmap each add one entry to both lists, but
						// needUpPic removes tempList entries from photolArrayList only, so the
						// upload index is shifted back past any such entries before this one.
						NotificationBean item = minphotolArrayList.remove(position);
						if (received) {
							photolArrayList.remove(item);
						} else {
							int index = position;
							// Example: minphotolArrayList [R, A, B] with R received and already
							// dropped from photolArrayList [A, B]; deleting B at 2 finds R before
							// it, so index 1 is removed.
							for (int i = 0; i < position; i++) {
								NotificationBean b = minphotolArrayList.get(i);
								if (tempList.contains(b) && !photolArrayList.contains(b)) {
									index--;
								}
							}
							photolArrayList.remove(index);
						}
						// Sent as what 1, so the handler also dismisses any open loading dialog
						// when redrawing the grid.
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				});
			}
			return convertView;
		}
		/****
		 * 
		 * 下载成功之后，通过图片的名称显示成图片 ...
		 * 
		 * */
		private void showImg(Bitmap bm, Holder holder,final String path) {
			holder.members_item_face.setImageBitmap(bm);
			// Tapping a thumbnail opens the preview for the path the image was decoded from.
			holder.members_item_face.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					getImagePath(path);
				}
			});
		}
	}
	   

}
