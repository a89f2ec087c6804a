/*
 * Shows four class tables (course schedule, duty roster, rest timetable, parent duty) as pictures,
 * one at a time, chosen from a horizontal tab strip. currentPosition (0–3) picks the visible
 * table, and every server call sends currentPosition + 1 as the table type. Fetching runs on a
 * background thread whose reply reaches the handler as message 3, which fills tablePathMap and the
 * image views. Uploads start in noticeBitmap, which scales and saves the chosen picture, after
 * which message 1 sends it, and updataImage takes the result. Deleting goes through showDialog and
 * deleteData and is answered by message 7.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.CameraActivity;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.R;
import com.dalrilio.databinding.ClassTimetableBinding;
import com.dalrilio.official.http.OkhttpRequest;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 班级课程表fragment
 */
@SuppressLint("ValidFragment")
public class ClassTimetableFragment extends Fragment implements   View.OnClickListener {
	/**
	 * Set to true when the album picker is launched and cleared again in noticeBitmap.
	 */
	public boolean isChoose;
	private ClassTimetableBinding mbind;
	/**
	 * Index of the selected tab, 0 to 3. Upload, delete and preview all act on this index rather
	 * than on the view that was tapped.
	 */
	private int currentPosition = 0;
	private List<String> tableList;
	/**
	 * Picker sheet with the camera, album and cancel buttons. It is looked up in the host
	 * activity's layout, not in this fragment's binding.
	 */
	public RelativeLayout update_photo;
	private FragmentActivity activity;
	private String maxPath = null;
	private String minPath = null;
	private int height = 0;
	private int width = 0;
	/**
	 * Divisor for the decoded picture's width and height. It is overwritten twice in noticeBitmap,
	 * first for the small copy and then for the large one.
	 */
	private int size = 1;
	/**
	 * Smaller scaled copy, written to the "min" file. bitMaxMap is the larger copy, which is shown
	 * on screen and uploaded.
	 */
	private Bitmap bitMap = null;
	private Bitmap bitMaxMap = null;
	/**
	 * Keys are tab positions 0–3. A value is either a download URL built from a query reply or a
	 * local file path written by noticeBitmap. A missing key means no picture is known, and the
	 * preview and the tab click both check for this.
	 */
	private Map<Integer, String> tablePathMap = new HashMap<>();
	/**
	 * Read from the intent extra "classId", defaulting to 0. It is sent as text when querying and
	 * cast to int when uploading.
	 */
	private long classId = 0;
	/**
	 * Created with the default constructor, so it runs on the thread that builds the fragment,
	 * normally the main thread; background threads post here so views are touched safely. Message
	 * 1 uploads, 2 frees the small bitmap, 3 carries a query reply, and 7 carries a delete reply.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if (!Control.getSingleton().isNetworkAvailable(activity)) {
						Toast.makeText(activity, "当前网络不可用", Toast.LENGTH_SHORT).show();
						return;
					}
					// The progress dialog opened here is dismissed in updataImage.
					LoadProgressDialog.createDialog(activity);
					LoadProgressDialog.customProgressDialog.setTextName("图片上传中……");
					// Shows the large copy in the current tab's image view straight away, before
					// the server has answered.
					switch (currentPosition){
						case 0:
							mbind.ivPicClassSchedule.setImageBitmap(bitMaxMap);
							break;
						case 1:
							mbind.ivPicDaylight.setImageBitmap(bitMaxMap);
							break;
						case 2:
							mbind.ivPicRestTable.setImageBitmap(bitMaxMap);
							break;
						case 3:
							mbind.ivPicParentDuty.setImageBitmap(bitMaxMap);
							break;
					}
					// Uploads the path stored for currentPosition, which noticeBitmap set to
					// maxPath, using table type currentPosition + 1.
					Control.getSingleton().lnet.NConnUploadSchoolClassPics(Control.getSingleton().m_handle, (int) classId,
							currentPosition + 1, tablePathMap.get(currentPosition));
					break;
				case 2:
					// Sent by noticeBitmap when the chosen file has no readable size.
					if (bitMap != null && !bitMap.isRecycled()) {
						bitMap.recycle();
						bitMap = null;
					}
					break;
				case 3:
					try {
						parseActivityInfo(msg.obj.toString());
					} catch (Exception e) {
						Log.e("classtable", "classTimetableFragment parseActivityInfo failer " + e.getMessage());
					}
					break;
				case 7:
					try {
						// A picture counts as deleted only when ret is 200 and data is 1. The
						// image then returns to the placeholder, its delete button is hidden and
						// the map entry is removed, so a later preview reports that there is no
						// picture.
						JSONObject baseJoson = new JSONObject(msg.obj.toString());
						if (baseJoson.getInt("ret") == 200) {
							if (baseJoson.getInt("data") == 1) {
								switch (currentPosition) {
									case 0:
										mbind.ivPicClassSchedule.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.lack_pic));
										mbind.btnDelClassSchedule.setVisibility(View.GONE);
										break;
									case 1:
										mbind.ivPicDaylight.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.lack_pic));
										mbind.btnDelDaylight.setVisibility(View.GONE);
										break;
									case 2:
										mbind.ivPicRestTable.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.lack_pic));
										mbind.btnDelRestTable.setVisibility(View.GONE);
										break;
									case 3:
										mbind.ivPicParentDuty.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.lack_pic));
										mbind.btnDelParentDuty.setVisibility(View.GONE);
										break;
								}
								tablePathMap.remove(currentPosition);
							} else {
								Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
							}
						}
						if (LoadProgressDialog.customProgressDialog != null) {
							LoadProgressDialog.customProgressDialog.dismiss();
						}
					} catch (Exception e) {
						Log.e("classtable", "parseActivityInfo error :" + e.getMessage());
					}
					break;
			}
		}
	};
	/**
	 * Serial taken from the most recent query reply. deleteData sends it under the key "classid"
	 * in place of classId.
	 */
	private String fld_sn="";




	/**
	 * Stores the host activity directly; initView falls back to getActivity() when this field is
	 * null.
	 */
	@SuppressLint("ValidFragment")
	public ClassTimetableFragment(FragmentActivity activity) {
		this.activity = activity;
	}

	public ClassTimetableFragment() {
	}


	/**
	 * A type of 1 means success. The table is then fetched again, so the local path in
	 * tablePathMap is replaced by the server's download URL.
	 */
	public void updataImage(int type){
		System.out.println("*****22222222******");
		if(LoadProgressDialog.customProgressDialog!=null){
			LoadProgressDialog.customProgressDialog.dismiss();
		}
		if(type==1){
			requestData(currentPosition + 1);
			Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Expects ret 200 and a non-empty data that parses as JSON with fld_sn, fld_img and type. The
	 * picture URL is the "getresource" download URL with "[resourceid]" replaced by fld_img, and
	 * type 1–4 is stored under key 0–3.
	 */
	private void parseActivityInfo(String info){
		Log.e("classtable", "info=== :" + info);
		try {
			JSONObject baseJoson = new JSONObject(info);
			if (baseJoson.getInt("ret") == 200&&!TextUtils.isEmpty(baseJoson.getString("data"))) {
				JSONObject dataObj = new JSONObject(baseJoson.getString("data"));
				fld_sn =dataObj.getString("fld_sn");
				String picUrl = Control.getSingleton().lnet.NQueryUrl("download", "getresource");
				picUrl = picUrl.replace("[resourceid]", dataObj.getString("fld_img"));
				int dataType = dataObj.getInt("type");
				System.out.println((dataType - 1) + "*****0000000000******" + picUrl);
				tablePathMap.put(dataType - 1, picUrl);
				// Identity 2 is the role that may delete. All four delete buttons are switched
				// together, whichever tab is showing.
				if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
					mbind.btnDelClassSchedule.setVisibility(View.VISIBLE);
					mbind.btnDelDaylight.setVisibility(View.VISIBLE);
					mbind.btnDelRestTable.setVisibility(View.VISIBLE);
					mbind.btnDelParentDuty.setVisibility(View.VISIBLE);
				} else {
					mbind.btnDelClassSchedule.setVisibility(View.GONE);
					mbind.btnDelDaylight.setVisibility(View.GONE);
					mbind.btnDelRestTable.setVisibility(View.GONE);
					mbind.btnDelParentDuty.setVisibility(View.GONE);
				}
				// A type outside 1–4 is still stored in the map, but no image view is updated.
				switch (dataType - 1) {
					case 0:
						showPic(picUrl, mbind.ivPicClassSchedule);
						break;
					case 1:
						showPic(picUrl, mbind.ivPicDaylight);
						break;
					case 2:
						showPic(picUrl, mbind.ivPicRestTable);
						break;
					case 3:
						showPic(picUrl, mbind.ivPicParentDuty);
						break;
				}
			} else {
				// A non-200 reply or an empty data hides every delete button.
				mbind.btnDelClassSchedule.setVisibility(View.GONE);
				mbind.btnDelDaylight.setVisibility(View.GONE);
				mbind.btnDelRestTable.setVisibility(View.GONE);
				mbind.btnDelParentDuty.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.e("classtable", "parseActivityInfo error :" + e.getMessage());
		}
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mbind = DataBindingUtil.inflate(inflater, R.layout.class_timetable, container, false);
		initView();
		return mbind.getRoot();
	}

	private void initView() {
		// update_photo belongs to the host activity's layout, not this fragment's. With the
		// no-argument constructor the host is taken from getActivity().
		if (activity == null) {
			activity = getActivity();
		}
		// The host layout must contain a RelativeLayout with this id; its three buttons and the
		// sheet itself route clicks to onClick.
		update_photo = (RelativeLayout) activity.findViewById(R.id.update_photo);
		update_photo.findViewById(R.id.camera_bt).setOnClickListener(this);
		update_photo.findViewById(R.id.photo_album_bt).setOnClickListener(this);
		update_photo.findViewById(R.id.photo_cancel_bt).setOnClickListener(this);
		update_photo.setOnClickListener(this);
		mbind.btnUpload.setOnClickListener(this);
		// Starts with only the first table's container visible, matching currentPosition 0.
		hideAllPicture();
		mbind.rlClassSchedule.setVisibility(View.VISIBLE);
		mbind.btnDelClassSchedule.setOnClickListener(this);
		mbind.btnDelDaylight.setOnClickListener(this);
		mbind.btnDelRestTable.setOnClickListener(this);
		mbind.btnDelParentDuty.setOnClickListener(this);
		mbind.ivPicClassSchedule.setOnClickListener(this);
		mbind.ivPicDaylight.setOnClickListener(this);
		mbind.ivPicRestTable.setOnClickListener(this);
		mbind.ivPicParentDuty.setOnClickListener(this);
		classId = activity.getIntent().getIntExtra("classId", 0);
		// Only identity 2 gets the upload button; everyone else also loses the delete buttons.
		if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
			mbind.btnUpload.setVisibility(View.VISIBLE);
		} else {
			mbind.btnUpload.setVisibility(View.GONE);
			mbind.btnDelClassSchedule.setVisibility(View.GONE);
			mbind.btnDelDaylight.setVisibility(View.GONE);
			mbind.btnDelRestTable.setVisibility(View.GONE);
			mbind.btnDelParentDuty.setVisibility(View.GONE);
		}
		// Builds the tab strip first, then fetches type 1, the table for the first tab.
		initData();
		requestData(currentPosition + 1);
	}

	private void hideAllPicture() {
		mbind.rlClassSchedule.setVisibility(View.GONE);
		mbind.rlDaylight.setVisibility(View.GONE);
		mbind.rlRestTable.setVisibility(View.GONE);
		mbind.rlParentDuty.setVisibility(View.GONE);
		mbind.btnDelClassSchedule.setVisibility(View.GONE);
		mbind.btnDelDaylight.setVisibility(View.GONE);
		mbind.btnDelRestTable.setVisibility(View.GONE);
		mbind.btnDelParentDuty.setVisibility(View.GONE);
	}

	/**
	 * type is 1–4. The network check runs on the calling thread, so no thread is started while
	 * offline. The reply reaches the handler as message 3.
	 */
	private void requestData(final int type) {
		if (!Control.getSingleton().isNetworkAvailable(activity)) {
			Toast.makeText(activity, "当前网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		Log.e("classtable", "11111111111111 :");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = Control.getSingleton().lnet.NQueryUrl("mobile", "me_phalapi")+ "?service=PhotoShow.ImgShow";
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("classid", "" + classId);
					map.put("type", "" + type);
					Log.e("classtable", "2222222222 :");
					OkhttpRequest.getInstance().classTimeTable(map, url, handler, 3);
				} catch (Exception e) {
					Log.e("classtable", "获取班级活动列表 error:" + e.getMessage());
				}
			}
		}).start();
	}


	/**
	 * Request code 110 is the one the album picker is launched with in onClick. The free-space
	 * value divided by 1024 twice must be above 100, or a toast reports that storage is full.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
			case 110:
				if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
					if (data != null && data.getExtras() != null) {

					}
				} else {
					Toast.makeText(activity, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The order of these labels sets positions 0–3, which must match the four image views and
	 * server types 1–4.
	 */
	private void initData() {
		tableList = new ArrayList<>();
		tableList.add("课程表");
		tableList.add("值日表");
		tableList.add("作息时间表");
		tableList.add("家长执勤表");
		GalleryAdapter galleryAdapter = new GalleryAdapter();
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mbind.myRecyclerview.setLayoutManager(linearLayoutManager);
		mbind.myRecyclerview.setAdapter(galleryAdapter);
	}

	/**
	 * The image and delete clicks do not pass their own position; preview and delete use
	 * currentPosition, which is kept in step with the visible container.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.update_photo:
				hideLayout();
				break;
			case R.id.btn_upload:
				showLayout();
				break;
			case R.id.iv_pic_class_schedule:
				gotoPreviewPic();
				break;
			case R.id.btn_del_class_schedule:
				showDialog("删除这条内容？");
				break;
			case R.id.iv_pic_Daylight:
				gotoPreviewPic();
				break;
			case R.id.btn_del_Daylight:
				showDialog("删除这条内容？");
				break;
			case R.id.iv_pic_rest_table:
				gotoPreviewPic();
				break;
			case R.id.btn_del_rest_table:
				showDialog("删除这条内容？");
				break;
			case R.id.iv_pic_parent_duty:
				gotoPreviewPic();
				break;
			case R.id.btn_del_parent_duty:
				showDialog("删除这条内容？");
				break;
			case R.id.camera_bt:
				hideLayout();
				// Starts the camera screen with type 12 and does not wait for a result.
				Intent imageIntent = new Intent(activity, CameraActivity.class);
				imageIntent.putExtra("type", 12);
				startActivity(imageIntent);
				break;
			case R.id.photo_album_bt:
				isChoose = true;
				hideLayout();
				// Launched with request code 110, which onActivityResult handles, and the extra
				// value 12.
				CommonUtils.launchActivityForResult(activity, PhotoSelectorActivity.class, 110, 12);
				break;

			case R.id.photo_cancel_bt:
				hideLayout();
				break;
			default:
				break;
		}

	}


	/**
	 * The positive button opens a progress dialog and deletes table currentPosition + 1. The
	 * neutral button does nothing beyond closing the dialog.
	 */
	protected void showDialog(String title) {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		TextView titleView = new TextView(activity);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleView.setPadding(0, 40, 0, 0);
		titleView.setTextColor(ContextCompat.getColor(activity, R.color.font_color_black));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setText(title);
		dialog.setCustomTitle(titleView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LoadProgressDialog.createDialog(activity);
				LoadProgressDialog.customProgressDialog.setTextName("正在删除图片");
				deleteData(currentPosition + 1);

			}
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.show();
	}

	/**
	 * The dialog is dismissed here when offline because showDialog opened it before calling this.
	 * Otherwise the reply reaches the handler as message 7, which dismisses it.
	 */
	private void deleteData(final int type) {
		if (!Control.getSingleton().isNetworkAvailable(activity)) {
			Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
			if (LoadProgressDialog.customProgressDialog != null) {
				LoadProgressDialog.customProgressDialog.dismiss();
			}
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = Control.getSingleton().lnet.NQueryUrl("mobile", "me_phalapi")+ "?service=PhotoShow.DelTable";
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("classid", fld_sn);
					map.put("type", "" + type);
					OkhttpRequest.getInstance().classTimeTable(map, url, handler, 7);
				} catch (Exception e) {
					Log.e("classtable", "获取班级活动列表 error:" + e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Decodes only the bounds first to learn the size. It then builds two scaled copies, each
	 * rotated by the angle from BitmapUtil when that angle is not 0. The small copy is saved with
	 * flag 0, so no upload follows; the large one is saved with flag 1, which posts message 1 once
	 * the file is written. For example, a 4000×3000 picture with a divisor of 4 is decoded at
	 * 1000×750.
	 */
	public void noticeBitmap(final String tempSelectPath) {
		isChoose = false;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
		// outHeight.
		BitmapFactory.decodeFile(tempSelectPath, opts);
			// A width or height of 0 means the file could not be decoded, so the upload is
			// abandoned.
			if (opts.outHeight == 0 || opts.outWidth == 0) {
				Toast.makeText(activity, "图片有误，发送失败。", Toast.LENGTH_SHORT).show();
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
				return;
			}
			height = opts.outHeight;
			width = opts.outWidth;
			size = BitmapUtil.getInstance().getAbbreviationsSize(height, width);
			int angle = BitmapUtil.getInstance().rotate(tempSelectPath);
			if (angle == 0) {
				bitMap = BitmapUtil.getInstance().convertToBitmap(tempSelectPath, width / size, height / size);
			} else {
				bitMap = BitmapUtil.getInstance()
						.rotaingImageView(angle, BitmapUtil.getInstance().convertToBitmap(tempSelectPath, width / size, height / size));
			}
			minPath = OverallSituation.PhotoPATH + "min" + BitmapUtil.getInstance().getPhotoFileName(".png");
			fileImage(bitMap, minPath, 0);
			size = BitmapUtil.getInstance().getImageMinSize(height, width);
			if (angle == 0) {
				bitMaxMap = BitmapUtil.getInstance().convertToBitmap(tempSelectPath, width / size, height / size);
			} else {
				bitMaxMap =
						BitmapUtil.getInstance().rotaingImageView(angle, BitmapUtil.getInstance().convertToBitmap(tempSelectPath, width / size, height / size));
			}
			maxPath = OverallSituation.PhotoPATH + BitmapUtil.getInstance().getPhotoFileName(".png");
			fileImage(bitMaxMap, maxPath, 1);
			// Stored before the background write finishes. The upload is only triggered
			// afterwards, by message 1 from fileImage.
			tablePathMap.put(currentPosition,maxPath);

	}

	/**
	 * The size parameter shadows the field and is only a flag. PNG is lossless, so the quality
	 * value of 100 does not change the output.
	 */
	private void fileImage(final Bitmap bitmap, final String paths, final int size) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(paths);
				FileOutputStream out;
				try {
					out = new FileOutputStream(file);
					if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
						out.flush();
						out.close();
					}
					if (size != 0) {
						handler.obtainMessage(1).sendToTarget();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Passes a single PhotoModel holding the stored URL or local path under "photos", with type 1.
	 */
	private void gotoPreviewPic() {
		if(tablePathMap.get(currentPosition)!=null) {
			ArrayList<PhotoModel> selected = new ArrayList<>();
			PhotoModel photoModel = new PhotoModel();
			photoModel.setOriginalPath(tablePathMap.get(currentPosition));
			selected.add(photoModel);
			Bundle bundle = new Bundle();
			bundle.putSerializable("photos", selected);
			bundle.putInt("type", 1);
			CommonUtils.launchActivity(activity, PhotoPreviewActivity.class, bundle);
		}else{
			Toast.makeText(activity, "当前无图片。", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * The placeholder covers both loading and failure, and DiskCacheStrategy.SOURCE caches the
	 * downloaded original rather than the resized result.
	 */
	private void showPic(String picUrl,ImageView ivPic) {
		Glide.with(activity).load(picUrl).asBitmap().placeholder(R.drawable.lack_pic).error(R.drawable.lack_pic).
				diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivPic);
	}

	/**
	 * Locks swiping in the host's ViewPager while the picker sheet is open. This happens only when
	 * the host is a ClassSpaceActivity.
	 */
	private void isNoScroll(boolean NoScroll){
		if(activity instanceof ClassSpaceActivity){
			((ClassSpaceActivity) activity).mbing.viewPager.setNoScroll(NoScroll);
		}
	}
	/**
	 * Fades out over 300 ms. The sheet is set to GONE only when the animation ends, so it stays
	 * visible during the fade.
	 */
	public void hideLayout() {
		isNoScroll(false);
		AlphaAnimation alp=new AlphaAnimation(1.0f, 0.0f);
		alp.setDuration(300);
		alp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				update_photo.setVisibility(View.GONE);
			}
		});
		update_photo.startAnimation(alp);
	}

	/**
	 * Animates only when the sheet is hidden. setFillAfter keeps the final alpha of 1 after the
	 * fade-in.
	 */
	private void showLayout() {
		isNoScroll(true);
		if (update_photo.getVisibility() == View.GONE) {
			update_photo.setVisibility(View.VISIBLE);
			AlphaAnimation alp=new AlphaAnimation(0.0f, 1.0f);
			alp.setFillAfter(true);
			alp.setDuration(300);
			update_photo.startAnimation(alp);
		}
	}

	/**
	 * Tab strip adapter. Each bind highlights the item whose position equals currentPosition.
	 */
	public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
		@Override
		public int getItemCount() {
			return tableList.size();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = LayoutInflater.from(activity).inflate(R.layout.recycler_item, viewGroup, false);
			ViewHolder viewHolder = new ViewHolder(view);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, final int position) {
			viewHolder.name.setText(tableList.get(position));
			viewHolder.name.setSelected(position == currentPosition);
			viewHolder.name.setTextColor(activity.getResources().getColor(position == currentPosition ? R.color.work : R.color.font_gray));
			viewHolder.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switches tab. Every container is hidden, then only the chosen one is shown.
					// The picture is fetched again whether or not one is cached.
					currentPosition = position;
					hideAllPicture();
					System.out.println("****1111****" + tablePathMap.get(position));
					// With a cached picture, identity 2 sees the delete buttons; for other roles
					// the upload button is hidden again, though initView already hid it.
					if (!TextUtils.isEmpty(tablePathMap.get(position))) {
						if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
							mbind.btnDelClassSchedule.setVisibility(View.VISIBLE);
							mbind.btnDelDaylight.setVisibility(View.VISIBLE);
							mbind.btnDelRestTable.setVisibility(View.VISIBLE);
							mbind.btnDelParentDuty.setVisibility(View.VISIBLE);
						} else {
							mbind.btnUpload.setVisibility(View.GONE);
						}
						requestData(currentPosition + 1);
					} else {
							requestData(currentPosition + 1);
					}
					// Shows the cached URL or path at once. A later query reply for this type may
					// replace it through message 3.
					switch (currentPosition) {
						case 0:
							mbind.rlClassSchedule.setVisibility(View.VISIBLE);
							showPic(tablePathMap.get(position),mbind.ivPicClassSchedule);
							break;
						case 1:
							mbind.rlDaylight.setVisibility(View.VISIBLE);
							showPic(tablePathMap.get(position),mbind.ivPicDaylight);
							break;
						case 2:
							mbind.rlRestTable.setVisibility(View.VISIBLE);
							showPic(tablePathMap.get(position),mbind.ivPicRestTable);
							break;
						case 3:
							mbind.rlParentDuty.setVisibility(View.VISIBLE);
							showPic(tablePathMap.get(position),mbind.ivPicParentDuty);
							break;
					}
					// Re-binds every item so the highlight and text colour move to the new tab.
					notifyDataSetChanged();
				}
			});
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			TextView name;

			public ViewHolder(View view) {
				super(view);
				name = (TextView) view.findViewById(R.id.recycler_item_name);
				// The padding values are in pixels, not dp.
				name.setBackground(ContextCompat.getDrawable(activity,R.drawable.schdule_item_class_space));
				name.setPadding(30, 18, 30, 18);
			}
		}
	}

}
