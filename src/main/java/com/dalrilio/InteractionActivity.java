/*
 * Runs a call screen that pairs audio-call controls with a shared, multi-page whiteboard, and
 * sends each local whiteboard change to the other side as byte messages through
 * OverallSituation.voeActivity. onCreate checks the login state, and init then wires the toolbar,
 * builds the first page with add_View and waits for layout in WH_num before it measures the board
 * and sends its size. Each page is a stack of three views: a background ImageView, a Draw_Picture
 * for live strokes, and a container of ImageViews that hold committed strokes. Several parallel
 * lists hold these views and their Matrix objects by page index, and target picks the page that
 * clicks, gestures and uploads act on. A photo upload runs in order: captureImage, then
 * handleBitmap, then sendImage, then success or error.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.velnora.librtc.LibRtc;
import com.renlelin.control.Control;
import com.renlelin.drawingboard.Draw_Image;
import com.renlelin.drawingboard.Draw_Picture;
import com.renlelin.drawingboard.UDPSocket;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.CustomProgressDialog;
import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.ScreenService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Lint suppressions cover the anonymous Handler subclass and the Integer-keyed HashMap declared
 * below, among others.
 */
@SuppressLint({ "FloatMath", "SdCardPath", "HandlerLeak", "UseSparseArrays" })
public class InteractionActivity extends Activity {

	// Set in onCreate and nulled in onDestroy; the listener, dialogs and toasts in this class use
	// it as their Context.
	public static InteractionActivity interactionActivity;

	private AudioManager audio;// 音量
	private MyListener myListener;// 按钮监听
	private RelativeLayout main_header;// 标题栏
	private ImageView main_header_back;// 返回按钮
	private TextView main_header_name;// 标题
	public RelativeLayout connect_layout;// 链接状态
	public TextView connect_content;// 链接内容
	public ImageView connect_ok;// 确定按钮
	public ImageButton record_iv;// 静音
	public ImageButton extroverted_iv;// 外放
	public ImageButton clear_iv;// 清空白板
	public ImageButton camera_iv;// 拍照
	public ImageButton mp3_iv;// 音频录制
	public ImageButton stop_iv;// 音频停止播放
	public ImageButton brush_iv;// 画笔
	public ImageButton eraser_iv;// 橡皮擦
	private ViewFlipper tool_draw;// 画板
	private Draw_Picture dLine;// 添加画布
	// One Draw_Picture per page, at the same index as that page's entries in every other per-page
	// list.
	public ArrayList<Draw_Picture> pictureArrayList = new ArrayList<Draw_Picture>();
	private LinearLayout.LayoutParams layoutParams;// 参数
	public Bitmap myBitMap;
	// Maps a page index to the local path of its background image; bitmapClear stores an empty
	// string, and the camera button treats null or empty as "no background".
	public Map<Integer, String> pathMap = new HashMap<Integer, String>();
	// captureImage refuses to start an upload while this is false and shows a toast instead.
	public boolean image_send = true;// 图片传送状态
	// Page that the pending upload belongs to, captured in handleBitmap so success still paints
	// the right page if target changes meanwhile; -1 means none pending.
	private int imageBgTarget = -1;// 接收图片的tool

	// 图片编辑类
	public ArrayList<Integer> page_nums = new ArrayList<Integer>();
	// Counter that add_View increments to number each new page.
	private int page_num = 0;
	// Layer that newImage last created; when move is false, later commits redraw into it.
	private Draw_Image drawImage;
	// Built at screen size in init; newImage grounds every new committed layer into it at the
	// absolute last drag offset.
	private Draw_Image conserve = null;
	// When true, the next newImage starts a new ImageView layer, because existing layers may have
	// moved; touch moves, clearing and page switches set it.
	public boolean move = true;
	// Per page, one Matrix per committed-stroke ImageView, in the same order as listImageArrayList
	// so index i transforms view i.
	public ArrayList<ArrayList<Matrix>> listMatrixs = new ArrayList<ArrayList<Matrix>>();
	// Snapshot of listMatrixs taken when a gesture starts; each move restarts from it so
	// transforms don't compound between events.
	private ArrayList<ArrayList<Matrix>> listSavedMatrix = new ArrayList<ArrayList<Matrix>>();
	// Per page, the committed-stroke ImageViews that newImage adds to that page's imageRelative
	// container.
	public ArrayList<ArrayList<ImageView>> listImageArrayList = new ArrayList<ArrayList<ImageView>>();
	private ArrayList<RelativeLayout> relativeLayout = new ArrayList<RelativeLayout>();// 初始画布
	public ArrayList<ImageView> bgArrayList = new ArrayList<ImageView>();// 背景
	public ArrayList<RelativeLayout> imageRelative = new ArrayList<RelativeLayout>();// 白板容器
	// Snapshot of bgmatrix at gesture start, used the same way as listSavedMatrix.
	private ArrayList<Matrix> bgsavedMatrix = new ArrayList<Matrix>();
	// Per-page transform applied to the background ImageView during drag and zoom.
	public ArrayList<Matrix> bgmatrix = new ArrayList<Matrix>();
	private RelativeLayout reLayout;// 新画板
	private RelativeLayout tool_draw2;// 新种子容器
	private ImageView draw_bg;// 新背景
	private TextView text;
	private ImageView imageView;
	// Board size in pixels, filled by WH_num once the ViewFlipper is laid out; it stays 0 until
	// then, so bitmap sizing and send_WH depend on that callback having run.
	public float image_width = 00, image_height = 00;

	// True means the speaker is on; the extroverted button flips it and the speaker state
	// together.
	private boolean extroverted = true;// 外放
	// True means the microphone is muted.
	private boolean record = false;
	public boolean brush = false;
	public boolean eraser = false;
	private boolean stop = false;
	// True while the recording button shows its stop icon; handler messages 3 and 4 set it, and
	// the mp3 button clears it.
	private boolean wav = false;
	private String mp3FilePath = "";
	// Index of the page currently shown and edited; add_View resets it to 0 and Ytext changes it.
	public int target = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without login data the screen is cleared through programClear and none of the setup
		// runs; super.onCreate is still called at the end in both cases.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);

		} else {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******InteractionActivity.onCreate=====");
			interactionActivity = this;
			// Registered here and removed in onDestroy.
			OverallSituation.contextList.add(interactionActivity);
			// requestWindowFeature has to come before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.interaction);
			CommonUtil.getInstance().setColor(this, this.getResources().getColor(R.color.work));
			// init needs the views inflated by setContentView.
			init();
		}
		super.onCreate(savedInstanceState);
	}

	private void init() {
		try {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******InteractionActivity.init=====");
			audio = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			myListener = new MyListener();
			// Needs TopActivity.topActivity to exist for its screen dimensions; if it doesn't, the
			// catch below logs and the rest of init is skipped.
			conserve = new Draw_Image(interactionActivity, TopActivity.topActivity.dm_width, TopActivity.topActivity.dm_height);
			// Order matters: initView finds tool_draw, add_View adds the first page into it, and
			// WH_num observes its layout.
			initView();
			add_View();
			WH_num();
		} catch (Exception e) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******Exception.init=====");
		}
	}

	private void initView() {
		try {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******InteractionActivity.initView=====");
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			main_header_name.setText(Control.getSingleton().jname);
			main_header_back.setOnClickListener(myListener);

			record_iv = (ImageButton) findViewById(R.id.record_iv);
			extroverted_iv = (ImageButton) findViewById(R.id.extroverted_iv);
			clear_iv = (ImageButton) findViewById(R.id.clear_iv);
			camera_iv = (ImageButton) findViewById(R.id.camera_iv);
			mp3_iv = (ImageButton) findViewById(R.id.mp3_iv);
			// The recording button is shown only when jos equals 1.
			if (Control.getSingleton().jos != 1) {
				mp3_iv.setVisibility(View.GONE);
			}
			stop_iv = (ImageButton) findViewById(R.id.stop_iv);
			brush_iv = (ImageButton) findViewById(R.id.brush_iv);
			eraser_iv = (ImageButton) findViewById(R.id.eraser_iv);

			record_iv.setOnClickListener(myListener);
			extroverted_iv.setOnClickListener(myListener);
			clear_iv.setOnClickListener(myListener);
			camera_iv.setOnClickListener(myListener);
			mp3_iv.setOnClickListener(myListener);
			stop_iv.setOnClickListener(myListener);
			brush_iv.setOnClickListener(myListener);
			eraser_iv.setOnClickListener(myListener);

			tool_draw = (ViewFlipper) findViewById(R.id.tool_draw);
			tool_draw.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
			tool_draw.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
			// Drag and zoom gestures on the whole board go to touchListener.
			tool_draw.setOnTouchListener(touchListener);
			
			connect_layout = (RelativeLayout) findViewById(R.id.connect_layout);
			connect_content = (TextView) findViewById(R.id.connect_content);
			connect_ok = (ImageView) findViewById(R.id.connect_ok);
		} catch (Exception e) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******Exception.initView=====");
		}
	}

	class MyListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_header_back:
				// Back in the header asks for confirmation with dialog type 3 instead of closing
				// at once, the same as the hardware back key in onKeyDown.
				OverallSituation.dialogSure = new DialogSure(interactionActivity, R.style.dialog, "您确定要结束通话吗？", 3);
				OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
				OverallSituation.dialogSure.show();
				break;
			case R.id.record_iv:
				// Each press flips the mute state, passes it to LibRtc for this user and swaps the
				// icon to match.
				if (record) {
					record_iv.setImageResource(R.drawable.record_down);
					LibRtc.getInstance().SetMicMuted(OverallSituation.USERID, false);
					record = false;
				} else {
					record_iv.setImageResource(R.drawable.record_close);
					LibRtc.getInstance().SetMicMuted(OverallSituation.USERID, true);
					record = true;
				}
				break;
			case R.id.extroverted_iv:
				if (extroverted) {
					extroverted_iv.setImageResource(R.drawable.extroverted);
					LibRtc.getInstance().setSpeakerOn(false);
					extroverted = false;
				} else {
					extroverted_iv.setImageResource(R.drawable.extroverted_down);
					LibRtc.getInstance().setSpeakerOn(true);
					extroverted = true;
				}
				break;
			case R.id.clear_iv:
				// After clearing, move is set so the next commit starts a fresh layer, and the
				// one-byte message goes out so the other side also clears.
				bitmapClear();
				move = true;
				byte[] data5 = { 105 };
				OverallSituation.voeActivity.connBroadEBoardAction(data5);
				break;
			case R.id.camera_iv:
				// If the current page already has a background path, a confirmation dialog of type
				// 6 comes first; otherwise the camera opens directly.
				if (pathMap.get(target) != null && !pathMap.get(target).equals("")) {
					OverallSituation.dialogSure = new DialogSure(interactionActivity, R.style.dialog, "你确定要覆盖白板内容吗？", 6);
					OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
					OverallSituation.dialogSure.show();
				} else {
					phone();
				}
				break;
			case R.id.mp3_iv:
				// A second press while recording resets both icons, hides the stop button and
				// clears the flags; otherwise dialog 1 is shown, and handler messages 3 or 4 later
				// switch it to the recording state.
				if (wav) {
					mp3_iv.setImageResource(R.drawable.mp3);
					stop_iv.setImageResource(R.drawable.suspend);
					stop_iv.setVisibility(View.GONE);
					wav = false;
					stop = false;
				} else {
					showDialog(1);
				}
				break;
			case R.id.stop_iv:
				// Toggles only the stop/start icon and the stop flag.
				if (stop) {
					stop_iv.setImageResource(R.drawable.suspend);
					stop = false;
				} else {
					stop_iv.setImageResource(R.drawable.start);
					stop = true;
				}
				break;
			case R.id.brush_iv:
				// Turning the brush off commits pending strokes through newImage before hiding the
				// drawing layers, so nothing drawn is lost; sign -1 comes first.
				if (brush) {
					brush_iv.setImageResource(R.drawable.brush);
					brush = false;
					Draw_Picture.sign = -1;
					newImage();
					newVisibility(0, 1);
				} else {
					// Brush and eraser exclude each other: turning the brush on also turns the
					// eraser off, shows the drawing layers, puts the current page in draw mode and
					// sends a 107 message whose first value is 0, then sets sign to 4.
					brush_iv.setImageResource(R.drawable.brush_down);
					brush = true;
					eraser = false;
					eraser_iv.setImageResource(R.drawable.eraser);
					newVisibility(1, 1);
					pictureArrayList.get(target).draw();
					byte[] data = UDPSocket.getInstance().dispose((byte) 107, 0, 0, 0, 0);
					OverallSituation.voeActivity.connBroadEBoardAction(data);
					Draw_Picture.sign = 4;
				}
				break;
			case R.id.eraser_iv:
				// Mirrors the brush case, with rubber on the Draw_Picture and a first value of 1
				// in the 107 message.
				if (eraser) {
					eraser_iv.setImageResource(R.drawable.eraser);
					eraser = false;
					newImage();
					newVisibility(0, 0);
				} else {
					eraser_iv.setImageResource(R.drawable.eraser_down);
					eraser = true;
					brush = false;
					brush_iv.setImageResource(R.drawable.brush);
					newVisibility(1, 0);
					pictureArrayList.get(target).rubber();
					byte[] data = UDPSocket.getInstance().dispose((byte) 107, 1, 0, 0, 0);
					OverallSituation.voeActivity.connBroadEBoardAction(data);
					Draw_Picture.sign = 4;
				}
				break;
			}
		}

	}

	// Empties the current page: its live strokes, committed layers, background path, image and
	// transforms; an index error is logged by the catch.
	public void bitmapClear() {
		try {
			pictureArrayList.get(target).empty();
			imageRelative.get(target).removeAllViews();
			pathMap.put(target, "");
			// The matrix is reset before the bitmap is dropped, so a later background starts
			// untransformed.
			bgArrayList.get(target).setImageMatrix(new Matrix());
			bgArrayList.get(target).setImageBitmap(null);// 原背景

			// Both per-page lists are cleared together, which keeps matrix i paired with view i.
			listMatrixs.get(target).clear();
			listImageArrayList.get(target).clear();
			// Resets only the current page's background matrix to identity.
			bgmatrix.get(target).reset();
		} catch (Exception e) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******Exception.bitmapClear=====");
		}
	}

	public void phone() {
		try {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ToolbarActivity.phone=====");
			// Opens CameraActivity with extra type 3.
			Intent imageIntent = new Intent(interactionActivity, CameraActivity.class);
			imageIntent.putExtra("type", 3);
			startActivity(imageIntent);
		} catch (Exception e) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******Exception.phone=====");
		}
	}

	private String stringpath = "";

	public void captureImage(String paths) {
		try {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******InteractionActivity.captureImage=====");
			long size = CommonUtil.getInstance().getSystemAvailableSize();
			// The available size divided by 1024 twice must be over 100; for example 209715200
			// gives 200 and passes, while 52428800 gives 50 and shows the storage toast.
			if (size / 1024 / 1024 > 100) {
				if (image_send) {
					// The transform is reset before loading, so the new background isn't shown
					// with an old drag or zoom.
					bgArrayList.get(target).setImageMatrix(new Matrix());
					bgmatrix.get(target).reset();
					// handleBitmap reads the file path from this field instead of taking a
					// parameter.
					stringpath = paths;
					handleBitmap();
				} else {
					Toast.makeText(interactionActivity, "对方正在上传图片，请稍后。", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(interactionActivity, "当前储存空间不足,无法发送图片！", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******Exception.captureImage=====");
		}
	}

	public void handleBitmap() {
		try {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******InteractionActivity.handleBitmap=====");
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without
			// allocating pixels, so the size check costs little memory.
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeFile(stringpath, opts);
			// When either reported dimension is 0, the whole upload is skipped with no message.
			if (opts.outHeight != 0 && opts.outWidth != 0) {
				int height = opts.outHeight;
				int width = opts.outWidth;
				// The rotation angle from BitmapUtil decides whether the decoded bitmap is rotated
				// afterwards.
				int angle = BitmapUtil.getInstance().rotate(stringpath);
				byte direction = 0;
				// A portrait source (width less than height) is decoded at the full board size,
				// and direction 1 tells the other side it is portrait.
				if (width < height) {
					Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******InteractionActivity. =====111111111111");
					if (angle == 0) {
						Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******InteractionActivity. =====22222222222222");
						myBitMap = BitmapUtil.getInstance().convertToBitmap(stringpath, (int) image_width, (int) (image_height));
					} else {
						Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******InteractionActivity. =====33333333333333");
						myBitMap = BitmapUtil.getInstance().rotaingImageView(angle, BitmapUtil.getInstance().convertToBitmap(stringpath, (int) image_width, (int) (image_height)));
					}
					direction = 1;
				} else {
					Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******InteractionActivity. =====44444444444444444");
					// A landscape source keeps its aspect at board width; for example 4000x3000 on
					// a 1000-wide board gives 4000/1000 = 4.0 and 3000/4.0 = 750.
					int heigth = (int) (height / (width / image_width));
					if (angle == 0) {
						Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******InteractionActivity. =====555555555555555");
						myBitMap = BitmapUtil.getInstance().convertToBitmap(stringpath, (int) image_width, heigth);
					} else {
						Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******InteractionActivity. =====666666666666666");
						// In the rotated landscape case, board height and width are passed in that
						// swapped order before rotating by angle.
						myBitMap = BitmapUtil.getInstance().rotaingImageView(angle, BitmapUtil.getInstance().convertToBitmap(stringpath, (int) (image_height), (int) (image_width)));
					}
				}
				Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******InteractionActivity. =====" + myBitMap.getWidth() + "*******" + myBitMap.getHeight());
				path = OverallSituation.PhotoPATH + BitmapUtil.getInstance().getPhotoFileName(".png");
				// Saving the PNG runs on a background thread so the UI thread doesn't block on
				// file writing.
				new Thread(new Runnable() {
					@Override
					public void run() {
						BitmapUtil.getInstance().fileImage(myBitMap, path, 3);// 保存图片
					}
				}).start();
				// Records the page now, before the asynchronous upload finishes.
				imageBgTarget = target;

				// Announces the upload with the portrait/landscape flag before the progress dialog
				// appears.
				byte[] data = { 111, direction };
				OverallSituation.voeActivity.connBroadEBoardAction(data);
				// Any earlier progress dialog is dismissed before createDialog replaces the static
				// reference, so the old dialog isn't left on screen.
				if (CustomProgressDialog.customProgressDialog != null) {
					CustomProgressDialog.customProgressDialog.dismiss();
				}
				CustomProgressDialog.createDialog(interactionActivity, 1);
				CustomProgressDialog.customProgressDialog.setMessage("正在上传图片，请等待。。。");
				CustomProgressDialog.customProgressDialog.setCloseable(true);
				CustomProgressDialog.customProgressDialog.setCanceledOnTouchOutside(false);
				CustomProgressDialog.customProgressDialog.show();
			}
		} catch (Exception e) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******Exception.handleBitmap=====");
		}
	}

	private String path;

	public void sendImage() {
		try {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******InteractionActivity.sendImage=====");
			// Uses the path and page saved by handleBitmap; calling this without a prior
			// handleBitmap stores a null path for page -1.
			pathMap.put(imageBgTarget, path);
			OverallSituation.voeActivity.connChangeEBoardBG(imageBgTarget, path);
			Control.getSingleton().gc();
		} catch (Exception e) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******Exception.sendImage=====");
		}
	}

	public void success() {// 上传图片成功动作
		try {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******InteractionActivity.success=====");
			// The background is painted locally only after the upload succeeds; afterwards
			// imageBgTarget is -1, so a repeated call fails at get(-1) and is logged.
			bgArrayList.get(imageBgTarget).setImageBitmap(myBitMap);
			imageBgTarget = -1;
			myBitMap = null;
			Control.getSingleton().gc();
		} catch (Exception e) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******Exception.success=====");
		}
	}

	public void error() {// 上传图片失败动作
		try {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******InteractionActivity.error=====");
			Toast.makeText(interactionActivity, "上传图片失败。", Toast.LENGTH_SHORT).show();
			// Tells the other side the upload failed with the one-byte message 112.
			byte[] data = { 112 };
			OverallSituation.voeActivity.connBroadEBoardAction(data);
		} catch (Exception e) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******Exception.error=====");
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ToolbarActivity.getPhotoFileName=====");
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	private OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				// Gestures act only when at least one page exists, jos equals 1 and target is set;
				// the listener returns true in every case, so the board consumes all touches.
				if (listMatrixs.size() > 0 && Control.getSingleton().jos == 1 && target > -1) {
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					// One finger down snapshots every matrix on the page and the start point, so
					// each move can be computed from this fixed base.
					case MotionEvent.ACTION_DOWN:
						for (int i = 0; i < listMatrixs.get(target).size(); i++) {
							listSavedMatrix.get(target).get(i).set(listMatrixs.get(target).get(i));
						}
						bgsavedMatrix.get(target).set(bgmatrix.get(target));
						start.set(event.getX(), event.getY());
						mode = DRAG;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						// A second finger starts a zoom only if the fingers are more than 10 px
						// apart, which keeps the scale ratio from being divided by a tiny base
						// distance.
						oldDist = spacing(event);
						if (oldDist > 10f) {
							for (int i = 0; i < listMatrixs.get(target).size(); i++) {
								listSavedMatrix.get(target).get(i).set(listMatrixs.get(target).get(i));
							}
							bgsavedMatrix.get(target).set(bgmatrix.get(target));
							midPoint(mid, event);
							mode = ZOOM;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// Any move marks the layers as shifted, so the next newImage creates a new
						// layer instead of drawing into a moved one.
						move = true;
						if (mode == DRAG) {
							// Each move restores the snapshot and applies the total offset from
							// start; for example, start (100,100) and event (130,90) translate by
							// (30,-10), whatever moves came before.
							for (int i = 0; i < listMatrixs.get(target).size(); i++) {
								listMatrixs.get(target).get(i).set(listSavedMatrix.get(target).get(i));
								listMatrixs.get(target).get(i).postTranslate(event.getX() - start.x, event.getY() - start.y);
							}
							bgmatrix.get(target).set(bgsavedMatrix.get(target));
							bgmatrix.get(target).postTranslate(event.getX() - start.x, event.getY() - start.y);
						} else if (mode == ZOOM) {
							float newDist = spacing(event);
							if (newDist > 10f) {
								// The scale is rounded to two decimals; for example 123.456/100
								// becomes "1.23" and then 1.23. Locale.US keeps '.' as the decimal
								// separator so parseFloat can read it.
								scale = newDist / oldDist;
								DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
								scale = Float.parseFloat(df.format(scale));
								for (int i = 0; i < listMatrixs.get(target).size(); i++) {
									listMatrixs.get(target).get(i).set(listSavedMatrix.get(target).get(i));
									listMatrixs.get(target).get(i).postScale(scale, scale, mid.x, mid.y);
								}
								bgmatrix.get(target).set(bgsavedMatrix.get(target));
								bgmatrix.get(target).postScale(scale, scale, mid.x, mid.y);
							}
						}
						// The new matrices are pushed to the views on every move, background first
						// and then each layer by matching index.
						bgArrayList.get(target).setImageMatrix(bgmatrix.get(target));
						for (int i = 0; i < listImageArrayList.get(target).size(); i++) {
							listImageArrayList.get(target).get(i).setImageMatrix(listMatrixs.get(target).get(i));
						}
						break;
					case MotionEvent.ACTION_UP:
						// Lifting one finger of a pinch sets mode to NONE, so the final UP after a
						// zoom sends 100 times the scale with the midpoint; for example, scale
						// 1.23 is sent as 123.
						if (mode == NONE) {
							byte[] data = UDPSocket.getInstance().dispose((byte) 106, 100 * scale, mid.x, mid.y, (float) 2);
							OverallSituation.voeActivity.connBroadEBoardAction(data);
						} else if (mode == DRAG) {
							// A drag sends the total offset and also keeps it in dragX and dragY
							// for newImage.
							byte[] data = UDPSocket.getInstance().dispose((byte) 106, 0, event.getX() - start.x, event.getY() - start.y, 0);
							dragX = event.getX() - start.x;
							dragY = event.getY() - start.y;
							OverallSituation.voeActivity.connBroadEBoardAction(data);
						}
						break;
					case MotionEvent.ACTION_POINTER_UP:
						mode = NONE;
						break;
					}
				}
			} catch (Exception e) {
				Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******Exception.touchListener=====");
			}
			return true;
		}
	};
	// Gesture states: NONE after a pinch ends, DRAG with one finger, ZOOM with two fingers.
	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;
	private int mode = NONE;
	// Last drag offset; newImage uses its absolute values when grounding into conserve.
	private float dragX = 0, dragY = 0;
	// Last zoom factor, starting at 0; the ACTION_UP branch for NONE sends it as sent.
	private float scale = 0;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 0;

	// Distance between pointers 0 and 1, so the event must have two pointers; for example (0,0)
	// and (30,40) give 50.
	private float spacing(MotionEvent event) {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ToolbarActivity.spacing=====");
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// Writes the average of the first two pointers into point in place; for example (0,0) and
	// (100,50) give (50,25).
	private void midPoint(PointF point, MotionEvent event) {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ToolbarActivity.midPoint=====");
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// Acts only when jos equals 1. v 0 hides the drawing layer of every page (zoom mode) and v 1
	// shows them all (draw mode); each case sends a 109 message carrying that mode and the
	// caller's type, 1 from the brush and 0 from the eraser.
	private void newVisibility(int v, int type) {
		try {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ToolbarActivity.newVisibility=====");
			if (Control.getSingleton().jos == 1) {
				switch (v) {
				case 0:
					for (int k = 0; k < pictureArrayList.size(); k++) {
						pictureArrayList.get(k).setVisibility(View.GONE);
					}
					Toast.makeText(TopActivity.topActivity, "当前是缩放模式。", Toast.LENGTH_SHORT).show();
					byte[] data7 = UDPSocket.getInstance().dispose((byte) 109, (float) 1, type, 0, 0);
					OverallSituation.voeActivity.connBroadEBoardAction(data7);
					break;
				case 1:
					for (int k = 0; k < pictureArrayList.size(); k++) {
						pictureArrayList.get(k).setVisibility(View.VISIBLE);
					}
					Toast.makeText(TopActivity.topActivity, "当前是画板模式。", Toast.LENGTH_SHORT).show();
					byte[] data = UDPSocket.getInstance().dispose((byte) 109, 0, type, 0, 0);
					OverallSituation.voeActivity.connBroadEBoardAction(data);
					break;
				}
			}
		} catch (Exception e) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******Exception.newVisibility=====");
		}
	}

	// Moves the strokes drawn on the current Draw_Picture into an ImageView layer, so they can be
	// dragged and zoomed with the background; it does nothing unless that page's draw flag is set.
	public void newImage() {
		try {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ToolbarActivity.newImage=====");
			if (pictureArrayList.get(target).draw) {
				pictureArrayList.get(target).draw = false;
				if (move) {
					// A new layer gets a board-sized Draw_Image, a MATRIX-scaled ImageView and
					// fresh identity matrices in both matrix lists, so the three per-page lists
					// keep matching indices.
					drawImage = new Draw_Image(interactionActivity, (int) image_width, (int) image_height);
					drawImage.ground(pictureArrayList.get(target).bitmap);
					imageView = new ImageView(interactionActivity);
					imageView.setScaleType(ImageView.ScaleType.MATRIX);// 设置操作图类型为矩阵
					listImageArrayList.get(target).add(imageView);
					listMatrixs.get(target).add(new Matrix());
					listSavedMatrix.get(target).add(new Matrix());
					imageView.setImageBitmap(drawImage.bitmap);
					imageRelative.get(target).addView(imageView);
					move = false;
					conserve.ground(drawImage.bitmap, Math.abs(dragX), Math.abs(dragY));
				} else {
					// While move is false, new strokes are grounded into the existing layer and
					// its bitmap is set again.
					drawImage.ground(pictureArrayList.get(target).bitmap);
					imageView.setImageBitmap(drawImage.bitmap);
				}
				// The live canvas is emptied after every commit, so the strokes are never grounded
				// twice.
				pictureArrayList.get(target).empty();
			}
		} catch (Exception e) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******Exception.newImage=====");
		}
	}

	// Appends one page by adding an entry to every per-page list at the same new index.
	public void add_View() {
		try {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ToolbarActivity.add_View=====");
			page_num++;
			page_nums.add(page_num);
			listMatrixs.add(new ArrayList<Matrix>());
			listSavedMatrix.add(new ArrayList<Matrix>());
			listImageArrayList.add(new ArrayList<ImageView>());
			bgsavedMatrix.add(new Matrix());
			bgmatrix.add(new Matrix());

			reLayout = new RelativeLayout(interactionActivity);
			relativeLayout.add(reLayout);
			tool_draw2 = new RelativeLayout(interactionActivity);
			imageRelative.add(tool_draw2);
			draw_bg = new ImageView(interactionActivity);// 背景
			draw_bg.setScaleType(ImageView.ScaleType.MATRIX); // 设置操作图类型为矩阵
			bgArrayList.add(draw_bg);

			dLine = new Draw_Picture(getApplicationContext(), TopActivity.topActivity.dm_width, TopActivity.topActivity.dm_height);
			pictureArrayList.add(dLine);
			// 合并容器三层
			reLayout.addView(draw_bg, layoutParams);
			reLayout.addView(dLine, layoutParams);
			reLayout.addView(tool_draw2, layoutParams);
			tool_draw.addView(reLayout);
			// 初始化启动页码
			target = 0;
		} catch (Exception e) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******Exception.add_View=====");
		}
	}

	// Switching to the page already shown does nothing; otherwise the previous tab label (text)
	// and the new one are restyled, the new label is remembered, the flipper shows page y, and
	// newImage runs for it.
	public void Ytext(int y, TextView textView) {
		try {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ToolbarActivity.Ytext=====");
			if (target != y) {
				target = y;
				text.setTextColor(getResources().getColor(R.color.font_color_black));
				text.setBackgroundResource(R.drawable.tool_num_bg);
				textView.setTextColor(getResources().getColor(R.color.font_blue));
				textView.setBackgroundResource(R.drawable.tool_num_bg_down);
				text = textView;
				move = true;
				tool_draw.setDisplayedChild(y);
				newImage();
			}
		} catch (Exception e) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******Exception.Ytext=====");
		}
	}

	// num is an index: on ArrayList<Integer>, remove(int) removes by position, not by value.
	public void remove_num(int num) {
		try {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ToolbarActivity.remove_num=====");
			page_nums.remove(num);
			if (page_nums.size() == 0) {
				page_num = 0;
			} else {
				// page_num continues from the last remaining number; for example, removing index 2
				// from [1,2,3] leaves [1,2] and page_num 2, so the next add_View creates 3.
				int a = page_nums.get(page_nums.size() - 1);
				page_num = a;
			}
			// pathMap is keyed by index and loses the entry for num.
			pathMap.remove(num);
			// The same index is removed from every parallel list and from the flipper, which keeps
			// the remaining pages aligned.
			listMatrixs.remove(num);
			listSavedMatrix.remove(num);
			listImageArrayList.remove(num);
			bgsavedMatrix.remove(num);
			bgmatrix.remove(num);
			relativeLayout.remove(num);
			imageRelative.remove(num);
			bgArrayList.remove(num);
			pictureArrayList.remove(num);
			tool_draw.removeViewAt(num);
			Control.getSingleton().gc();
		} catch (Exception e) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******Exception.remove_num=====");
		}
	}

	// The board has no size until it is laid out, so width and height are read in a global layout
	// callback instead of directly.
	private void WH_num() {

		try {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ToolbarActivity.WH_num=====");
			ViewTreeObserver vto2 = tool_draw.getViewTreeObserver();
			vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The listener removes itself first, so this runs once even though global
					// layout fires repeatedly.
					tool_draw.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					image_width = tool_draw.getWidth();
					image_height = tool_draw.getHeight();
					Log.e("dahui", image_width + "*******" + image_height);
					OverallSituation.voeActivity.sige = -1;
					if (OverallSituation.OnUserEnter) {
						// send_WH runs here only if OnUserEnter is already set.
						send_WH();
					}
					if (OverallSituation.voeActivity.data_WH != null) {
						// If data_WH was received before the board was measured, the ratios are
						// computed now; for example, data_WH[0] 1920 over width 960 gives EBD_W
						// 2.0.
						OverallSituation.voeActivity.EBD_W = OverallSituation.voeActivity.data_WH[0] / (float) image_width;
						OverallSituation.voeActivity.EBD_H = OverallSituation.voeActivity.data_WH[1] / (float) image_height;
					}
					OverallSituation.voeActivity.getUserList();
				}
			});

		} catch (Exception e) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******Exception.WH_num=====");
		}
	}

	// Starts audio for this user, then sends the board size in a 110 message; before WH_num has
	// measured, both values are 0.
	public void send_WH() {
		try {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******ToolbarActivity.send_WH=====");
			LibRtc.getInstance().StartAudioWith(OverallSituation.USERID);
			byte[] data = UDPSocket.getInstance().dispose((byte) 110, image_width, image_height, 0, 0);
			OverallSituation.voeActivity.connBroadEBoardAction(data);
		} catch (Exception e) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******Exception.send_WH=====");

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for keys handled here; any key not handled here, or any handler that
		// throws, falls back to the default Activity behaviour.
		boolean z = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			try {
				// The back key opens the end-call confirmation instead of finishing the activity.
				OverallSituation.dialogSure = new DialogSure(interactionActivity, R.style.dialog, "您确定要结束通话吗？", 3);
				OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
				OverallSituation.dialogSure.show();
			} catch (Exception e) {
				z = super.onKeyDown(keyCode, event);
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			try {
				// Volume keys change the voice-call stream, with the system UI and a feedback
				// sound.
				audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			} catch (Exception e) {
				z = super.onKeyDown(keyCode, event);
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			try {
				audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			} catch (Exception e) {
				z = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			z = super.onKeyDown(keyCode, event);
			break;
		}
		return z;
	}

	@Override
	protected void onDestroy() {
		// The session is shut down first: screen service, room, audio channel and app status, then
		// the shared handle and flag are reset.
		Draw_Picture.sign = -1;
		// 服务
		Intent intent = new Intent(TopActivity.topActivity, ScreenService.class);
		TopActivity.topActivity.stopService(intent);
		OverallSituation.voeActivity.m_ebd.EConnLeaveRoom(OverallSituation.EBD_HANDLE);
		LibRtc.getInstance().StopChannel(OverallSituation.USERID);
		Control.getSingleton().lnet.NConnSetMyAppStatus(Control.getSingleton().m_handle, 0);
		OverallSituation.EBD_HANDLE = 0;
		OverallSituation.BOOLBER = false;

		// A progress dialog left open would outlive the activity's window, so it is dismissed
		// here.
		if (CustomProgressDialog.customProgressDialog != null) {
			CustomProgressDialog.customProgressDialog.dismiss();
		}
		OverallSituation.voeActivity.BgFileDownload = true;
		OverallSituation.voeActivity.isEmpty = false;

		// All views and lists are released; each method that reads them wraps its body in
		// try/catch, so a later call logs an exception instead of crashing.
		connect_layout = null;
		connect_content = null;
		connect_ok = null;

		audio = null;
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		record_iv = null;
		extroverted_iv = null;
		clear_iv = null;
		camera_iv = null;
		mp3_iv = null;
		stop_iv = null;
		brush_iv = null;
		eraser_iv = null;
		tool_draw = null;
		dLine = null;
		pictureArrayList = null;
		layoutParams = null;
		page_nums = null;
		drawImage = null;
		listMatrixs = null;
		listSavedMatrix = null;
		listImageArrayList = null;
		relativeLayout = null;
		bgArrayList = null;
		imageRelative = null;
		bgsavedMatrix = null;
		bgmatrix = null;
		reLayout = null;
		tool_draw2 = null;
		draw_bg = null;
		text = null;
		imageView = null;
		pathMap = null;
		// Undoes the registration made in onCreate before the static reference is cleared.
		if (OverallSituation.contextList.contains(interactionActivity)) {
			OverallSituation.contextList.remove(interactionActivity);
		}
		interactionActivity = null;

		// super.onDestroy runs after this class's cleanup.
		super.onDestroy();
	}

	// Created with the field initialisers on the thread that constructs the activity, so its
	// messages change views on that thread.
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					// Message 1 hides the connection status panel.
					connect_layout.setVisibility(View.GONE);
					break;
				case 3:
					// Messages 3 and 4 put the recording button into the same recording state, and
					// the mp3 button's second press undoes it; any exception here is dropped
					// without logging.
					mp3_iv.setImageResource(R.drawable.stop);
					wav = true;
					stop_iv.setVisibility(View.VISIBLE);
					break;
				case 4:
					mp3_iv.setImageResource(R.drawable.stop);
					wav = true;
					stop_iv.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	};
}
