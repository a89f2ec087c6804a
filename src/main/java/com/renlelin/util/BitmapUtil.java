/*
 * Collects image helpers behind a lazily created singleton: size arithmetic, decoding with
 * downsampling, rotation and scaling, saving, a per-path thumbnail cache for chat, and
 * extension-based file typing. Decoding reads the bounds first, picks a sample factor, then
 * decodes. createChatBitmap builds on getAbbreviationsSize and convertToBitmap and keeps results
 * in chatBitmaps until clearBitmap. fileImage writes a bitmap, then posts a callback on the main
 * thread to the screen that its code selects, reached through that screen's static instance field.
 * The type and icon helpers share one extension parser.
 */
package com.renlelin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.dalrilio.AlbumListActivity;
import com.dalrilio.AlbumUploadActivity;
import com.dalrilio.ChatSingle;
import com.dalrilio.ClassSpaceUploadVideoActivity;
import com.dalrilio.InteractionActivity;
import com.dalrilio.R;
import com.dalrilio.SendNoticeActivity_3;
import com.dalrilio.official.fragment.ImageFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 图片工具：按尺寸读取、旋转、缩放、保存图片，文件类型与图标
 */
public class BitmapUtil {

	private static BitmapUtil bitmapUtil = null;

	/**
	 * Synchronized, so two threads calling at once cannot create two instances.
	 */
	public static synchronized BitmapUtil getInstance() {
		if (bitmapUtil == null) {
			bitmapUtil = new BitmapUtil();
		}
		return bitmapUtil;
	}

	/** 缩略图长边的最大像素 */
	private static final int THUMBNAIL_SIDE = 300;
	/** 发送的大图长边的最大像素 */
	private static final int IMAGE_SIDE = 1280;

	/** 聊天界面已读取的缩略图，退出聊天时清除 */
	private Map<String, Bitmap> chatBitmaps = new HashMap<String, Bitmap>();

	/**
	 * Bound to the main looper, so fileImage can run on a worker thread and still deliver its
	 * callbacks on the UI thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 以时间命名的文件名，如"IMG_20170101_120000_123.png"
	 */
	public String getPhotoFileName(String suffix) {
		// Millisecond precision keeps names made within the same second distinct; the suffix is
		// appended as given, so it must carry its own dot.
		return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date()) + suffix;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
		// density 2.75 is 27.5, plus 0.5 is 28.0, cast to 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/*--------------------------------- 尺寸 ---------------------------------*/

	/**
	 * 使长边不超过maxSide的缩小倍数(至少为1)
	 */
	public int getAlbumSize(int height, int width, int maxSide) {
		int side = Math.max(height, width);
		int size = 1;
		// Integer division in a linear search: for 4000 x 3000 and maxSide 1280, 4000/3 = 1333 is
		// still too big and 4000/4 = 1000 fits, so the result is 4; a long side already within
		// maxSide gives 1.
		while (side / size > maxSide) {
			size++;
		}
		return size;
	}

	/** 缩略图的缩小倍数 */
	public int getAbbreviationsSize(int height, int width) {
		return getAlbumSize(height, width, THUMBNAIL_SIDE);
	}

	/** 发送的大图的缩小倍数 */
	public int getImageMinSize(int height, int width) {
		return getAlbumSize(height, width, IMAGE_SIDE);
	}

	/*--------------------------------- 读取与变换 ---------------------------------*/

	/**
	 * 读取图片并缩放到width x height；读不出时为null
	 */
	public Bitmap convertToBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels; a zero or negative
		// size means the file could not be read as an image.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// A non-positive width or height skips both downsampling and the final resize, so the file
		// is decoded at full size.
		if (width > 0 && height > 0) {
			// Doubles the sample while halving still leaves both sides at or above the target, so
			// the decode is never smaller than requested: 4000 x 3000 with target 1000 x 750 gets
			// sample 4, decoding to 1000 x 750.
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null || width <= 0 || height <= 0
				|| (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
			return bitmap;
		}
		// Resizes exactly to the target, stretching if its ratio differs from the file's; the
		// intermediate decode is recycled unless createScaledBitmap returned the same object.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * 照片的旋转角度(EXIF)
	 */
	public int rotate(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// Only the three plain rotations are mapped; mirrored or other orientation values, a
			// missing tag and a read failure all give 0.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * 图片顺时针旋转angle度
	 */
	public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// Null passes through as null, so a failed decode can be chained straight into this call.
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 图片缩放到newWidth x newHeight
	 */
	public Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
		Matrix matrix = new Matrix();
		// Separate x and y factors, so the aspect ratio is not kept: 800 x 600 to 400 x 400 scales
		// by 0.5 and about 0.667.
		matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 图片按比例缩放到宽度width
	 */
	public Bitmap fitBitmap(Bitmap bitmap, int width) {
		if (bitmap == null || bitmap.getWidth() <= 0) {
			return bitmap;
		}
		// Integer math multiplies before dividing and keeps the ratio, with a floor of 1: 800 x
		// 600 to width 400 gives 600*400/800 = 300.
		int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 下载网络图片(不能在主线程调用)
	 */
	public Bitmap getBitmap(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Timeouts of 10 s to connect and 20 s to read make a stalled server throw a
		// SocketTimeoutException rather than block indefinitely.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		InputStream is = conn.getInputStream();
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			if (bitmap == null) {
				// decodeStream returns null for data that is not an image; it is raised as an
				// IOException so callers handle one failure type.
				throw new IOException("not an image: " + url);
			}
			return bitmap;
		} finally {
			is.close();
			conn.disconnect();
		}
	}

	/**
	 * 聊天中显示的缩略图(读过的留在内存里)；读不出时为null
	 */
	public Bitmap createChatBitmap(String path) {
		Bitmap bitmap = chatBitmaps.get(path);
		// A cached entry that was recycled elsewhere counts as missing; it is decoded again and
		// replaced in the map.
		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		// The target is the original divided by the thumbnail factor, so the long side ends at or
		// below 300: 4000 x 3000 uses factor 14, giving 285 x 214, decoded at sample 8 and then
		// scaled.
		int size = getAbbreviationsSize(opts.outHeight, opts.outWidth);
		bitmap = convertToBitmap(path, opts.outWidth / size, opts.outHeight / size);
		// Failed decodes are not cached, so the next call tries the file again.
		if (bitmap != null) {
			chatBitmaps.put(path, bitmap);
		}
		return bitmap;
	}

	/**
	 * 清除聊天缩略图
	 */
	public void clearBitmap() {
		// Only drops the references; the bitmaps are not recycled here, so views still showing
		// them keep working.
		chatBitmaps.clear();
	}

	/*--------------------------------- 保存 ---------------------------------*/

	/**
	 * 图片保存到文件：扩展名为jpg、jpeg时存为JPEG，否则为PNG
	 */
	public boolean bitmapToFile(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(path);
		// Missing parent folders are created first; the mkdirs result is not checked, so a failure
		// surfaces as the FileNotFoundException caught below.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// The extension is compared case-insensitively: a.JPG is written as JPEG, while photo.webp
		// is written as PNG data.
		String lower = path.toLowerCase(Locale.getDefault());
		Bitmap.CompressFormat format = (lower.endsWith(".jpg") || lower.endsWith(".jpeg"))
				? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100; PNG is lossless and ignores this value.
			bitmap.compress(format, 100, out);
			out.flush();
			return true;
		} catch (IOException e) {
			// Failures are logged and reported only through the return value, never thrown.
			Log.e("BitmapUtil", "bitmapToFile: " + e.getMessage());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 图片保存到path，保存后按code回到处理图片的界面(在主线程)：0不回调，1聊天发送图片，3白板背景，
	 * 5相册上传，7班级空间上传，10办公附件，11校内通知
	 */
	public void fileImage(Bitmap bitmap, String path, final int code) {
		// The write runs on the calling thread and finishes before any callback is posted, so the
		// target screen sees the completed file.
		bitmapToFile(path, bitmap);
		if (code == 0) {
			return;
		}
		// Each case checks its static instance for null, so a screen that is not open is skipped
		// without error.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Codes without a case, such as 2, post a runnable that does nothing.
				switch (code) {
				case 1:
					if (ChatSingle.chatSingle != null) {
						ChatSingle.chatSingle.handler.sendEmptyMessage(6);
					}
					break;
				case 3:
					if (InteractionActivity.interactionActivity != null) {
						InteractionActivity.interactionActivity.sendImage();
					}
					break;
				case 5:
					// The upload screen takes precedence over the album list when both instances
					// exist.
					if (AlbumUploadActivity.albumUploadActivity != null) {
						AlbumUploadActivity.albumUploadActivity.albumImageData();
					} else if (AlbumListActivity.albumListActivity != null) {
						AlbumListActivity.albumListActivity.albumImageData();
					}
					break;
				case 7:
					if (ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity != null) {
						ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity.albumImageData();
					}
					break;
				case 10:
					if (ImageFragment.imageFragment != null) {
						ImageFragment.imageFragment.albumImageData();
					}
					break;
				case 11:
					if (SendNoticeActivity_3.sendNoticeActivity_2 != null) {
						SendNoticeActivity_3.sendNoticeActivity_2.albumImageData();
					}
					break;
				}
			}
		});
	}

	/*--------------------------------- 文件类型 ---------------------------------*/

	private String extension(String name) {
		if (name == null) {
			return "";
		}
		int dot = name.lastIndexOf('.');
		// Takes the text after the last dot, lowercased; a null name or one with no dot gives "",
		// and "archive.tar.GZ" gives "gz".
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.getDefault());
	}

	/**
	 * 是否图片文件(按扩展名)
	 */
	public boolean isImage(String name) {
		String ext = extension(name);
		// The decision rests on the extension alone; the file's contents are never opened.
		return ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif")
				|| ext.equals("bmp") || ext.equals("webp");
	}

	/**
	 * 附件是否图片
	 */
	public boolean getFileImage(String name) {
		return isImage(name);
	}

	/**
	 * 文件的MIME类型；不认识的扩展名为""
	 */
	public String getFileType(String name) {
		// MimeTypeMap takes a lowercase extension without the dot, which is what extension()
		// supplies.
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(name));
		return type == null ? "" : type;
	}

	/**
	 * 附件图标：图片、音频、文档、其他
	 */
	public int attachIcon(String name) {
		String ext = extension(name);
		// Checked in order: image types first, then audio, then office and text documents, with a
		// generic icon for everything else, including names with no extension.
		if (isImage(name)) {
			return R.drawable.default_img;
		} else if (ext.equals("mp3") || ext.equals("wav") || ext.equals("amr") || ext.equals("aac")) {
			return R.drawable.mp3;
		} else if (ext.equals("doc") || ext.equals("docx") || ext.equals("xls") || ext.equals("xlsx")
				|| ext.equals("ppt") || ext.equals("pptx") || ext.equals("pdf") || ext.equals("txt")) {
			return R.drawable.icon_official_document;
		}
		return R.drawable.icon_attachment;
	}
}
