/*
 * A single shared instance of helpers for time display, status bar and prompts, storage and device
 * queries, avatar bitmaps, input checks, grades and subjects, and office endpoints. It also keeps
 * state filled from server replies: the JSON parsers replace newSubjectList, the two course-count
 * lists and orgMyInfo, which lookups such as getSbjNameBySbjId later read. Several methods take
 * their Context from TopActivity.topActivity, so that activity has to be set before they run, and
 * the subject and office lookups read maps held by OverallSituation.praserNew.
 */
package com.renlelin.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidadvance.topsnackbar.TSnackbar;
import com.dalrilio.CameraActivity;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.dalrilio.official.bean.OrgMyInfo;
import com.dalrilio.official.bean.UserOrgInfo;
import com.renlelin.bean.GradeBean;
import com.renlelin.bean.MicroCourseCount;
import com.renlelin.bean.SchoolSubject;
import com.renlelin.control.Control;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 共通方法：时间格式、头像、输入字符判断、提示框、年级与科目、OA接口地址等
 */
public class CommonUtil {

	/**
	 * Created on first use by getInstance; the synchronized accessor stops two threads from each
	 * building an instance and ending up with separate state.
	 */
	private static CommonUtil commonUtil = null;

	public static synchronized CommonUtil getInstance() {
		if (commonUtil == null) {
			commonUtil = new CommonUtil();
		}
		return commonUtil;
	}

	/** 我的办公信息(部门、权限)，get_my_orginfo返回后设置 */
	public OrgMyInfo orgMyInfo = null;

	/** 本校的科目(get_school_subjects) */
	public ArrayList<SchoolSubject> newSubjectList = new ArrayList<SchoolSubject>();

	/** 讲群：我的班级的课程数量 */
	public ArrayList<MicroCourseCount> myClassRecordList = new ArrayList<MicroCourseCount>();

	/** 讲群：其他班级的课程数量 */
	public ArrayList<MicroCourseCount> otherClassRecordList = new ArrayList<MicroCourseCount>();

	/*--------------------------------- 时间 ---------------------------------*/

	/**
	 * 毫秒时间戳(字符串)按format格式化，如("yyyy-MM-dd HH:mm:ss", "1500000000000")
	 */
	public String getStringTimestamp(String format, String time) {
		try {
			// The text is trimmed and read as milliseconds since the epoch, then formatted in the
			// default time zone; only NumberFormatException is caught, so for example "abc" yields
			// an empty string.
			return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(Long.parseLong(time.trim())));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/**
	 * 聊天时间("yyyy-MM-dd HH:mm:ss")的显示：今天"HH:mm"，昨天"昨天 HH:mm"，今年"MM-dd HH:mm"，
	 * 更早"yyyy-MM-dd HH:mm"
	 */
	public String setFormatDate(String date) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date);
			Calendar then = Calendar.getInstance();
			then.setTime(d);
			Calendar now = Calendar.getInstance();
			Calendar yesterday = Calendar.getInstance();
			// Calendar.add rolls across year boundaries and sameDay compares the year too, so a
			// message from the last day of the previous year still shows as yesterday.
			yesterday.add(Calendar.DAY_OF_YEAR, -1);
			if (sameDay(then, now)) {
				return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(d);
			} else if (sameDay(then, yesterday)) {
				return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(d);
			} else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
				return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(d);
			}
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(d);
		} catch (ParseException e) {
			return date;
		} catch (NullPointerException e) {
			return "";
		}
	}

	private boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/*--------------------------------- 界面 ---------------------------------*/

	/**
	 * 设置状态栏颜色
	 */
	public void setColor(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = activity.getWindow();
			// The translucent flag has to be cleared and the system-bar-background flag set,
			// otherwise the color set below is not drawn.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}

	/**
	 * 在view所在界面底部弹出提示
	 */
	public void promptInfo(View view, Activity activity, String text) {
		Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
	}

	/**
	 * 在view所在界面顶部弹出提示：成功为蓝色，失败为红色；callback在提示消失时调用，可为null
	 */
	public void promptInfoTop(View view, Activity activity, String text, boolean success, TSnackbar.Callback callback) {
		TSnackbar snackbar = TSnackbar.make(view, text, TSnackbar.LENGTH_SHORT);
		snackbar.getView().setBackgroundColor(activity.getResources().getColor(success ? R.color.work : R.color.red));
		if (callback != null) {
			snackbar.setCallback(callback);
		}
		snackbar.show();
	}

	/**
	 * 两个按钮的对话框：确定发送handler消息sureWhat，取消发送cancelWhat
	 */
	public void showDialog(Context context, String message, String sure, String cancel, final Handler handler,
			final int sureWhat, final int cancelWhat) {
		// Not cancelable, so back and outside taps do nothing and the dialog ends only through a
		// button, sending exactly one of sureWhat or cancelWhat.
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						handler.sendEmptyMessage(sureWhat);
					}
				})
				.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						handler.sendEmptyMessage(cancelWhat);
					}
				}).show();
	}

	/**
	 * 个人信息不完整时的提示框，确定后进入个人信息设置(DialogSure的sige，如20)
	 */
	public void gotoSetingPersonInfo(Context context, String text, int sige) {
		OverallSituation.dialogSure = new DialogSure(context, R.style.dialog, text, sige);
		OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
		OverallSituation.dialogSure.show();
	}

	/**
	 * 来电话、视频邀请或回到前台时关闭还开着的拍照界面
	 */
	public void PhotoCamera() {
		if (CameraActivity.cameraActivity != null) {
			CameraActivity.cameraActivity.finish();
		}
	}

	/*--------------------------------- 文件与设备 ---------------------------------*/

	/**
	 * 建立应用在SD卡上的目录
	 */
	public void createFile() {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		String[] dirs = { OverallSituation.PATH, OverallSituation.IMAGEPATH, OverallSituation.PhotoPATH,
				OverallSituation.FILEPATH, OverallSituation.XMLPATH, OverallSituation.fileName,
				OverallSituation.LibRtc_debuglog_basedir, root + "/renlelin/music/", root + "/renlelin/.video/",
				root + "/renlelin/db/" };
		// Directories that already exist are skipped; mkdirs also creates missing parents, so the
		// order of the list does not matter.
		for (String dir : dirs) {
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}

	/**
	 * SD卡可用空间(字节)
	 */
	public long getSystemAvailableSize() {
		try {
			// getAvailableBytes counts the bytes available to apps on the external storage volume;
			// a path StatFs cannot read throws IllegalArgumentException, reported as 0.
			StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return statFs.getAvailableBytes();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	/**
	 * 手机内存总量，如"2048MB"
	 */
	public String getTotalRam(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// totalMem is in bytes and each division truncates, e.g. 3221225472 bytes gives 3145728
		// KB, then "3072MB".
		return info.totalMem / 1024 / 1024 + "MB";
	}

	/**
	 * 版本名称
	 */
	public String getVerName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 网络状态：0没有网络，1 WIFI，2移动网络
	 */
	public int getNetWorkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one still connecting, gives 0; any connected type other than
		// Wi-Fi, Ethernet included, gives 2.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/**
	 * 用其他应用打开FILEPATH下的文件
	 */
	public void openFilePath(Context context, String name) {
		File file = new File(OverallSituation.FILEPATH + name);
		if (!file.exists()) {
			Toast.makeText(context, "文件不存在。", Toast.LENGTH_SHORT).show();
			return;
		}
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase(Locale.getDefault());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		// ActivityNotFoundException is caught first since it is itself a RuntimeException; any
		// other runtime failure gets the generic message.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开该文件的应用。", Toast.LENGTH_SHORT).show();
		} catch (RuntimeException e) {
			Toast.makeText(context, "文件无法打开。", Toast.LENGTH_SHORT).show();
		}
	}

	/*--------------------------------- 头像与图片 ---------------------------------*/

	/**
	 * 头像：空为默认头像，纯数字n为第n个系统头像，其他为PATH下已下载的自定义头像(没有时为默认头像)；
	 * 返回圆形图片
	 */
	public Bitmap getFace(String face) {
		Context context = TopActivity.topActivity;
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(face)) {
			face = face.trim();
			if (TextUtils.isDigitsOnly(face)) {
				// System faces are 1-based: "3" decodes SYS_FACE[2], while "0" or a number past
				// the array leaves bitmap null and falls back to SYS_FACE[0] below.
				int index = Integer.parseInt(face) - 1;
				if (index >= 0 && index < DrawableArray.SYS_FACE.length) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableArray.SYS_FACE[index]);
				}
			} else {
				// Any other name is a file under PATH; decodeFile returns null when it is missing
				// or undecodable, which the default below also covers.
				bitmap = BitmapFactory.decodeFile(OverallSituation.PATH + face);
			}
		}
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableArray.SYS_FACE[0]);
		}
		// toOvalBitmap keeps the centre square, so every avatar comes back round whatever its
		// source shape.
		return toOvalBitmap(bitmap);
	}

	/**
	 * 头像显示到imageView：type 1在线为彩色，0离线为灰色
	 */
	public void getFace(String face, ImageView imageView, int type) {
		Bitmap bitmap = getFace(face);
		imageView.setImageBitmap(type == 1 ? bitmap : setGrey(bitmap));
	}

	/** 已请求下载的自定义头像 */
	private HashSet<String> downingFaces = new HashSet<String>();

	/**
	 * 自定义头像还没有下载到PATH时向服务器下载(每个头像只请求一次)
	 */
	public void getDowningFace(String face, long userid) {
		if (TextUtils.isEmpty(face)) {
			return;
		}
		face = face.trim();
		// Numeric faces and files already under PATH need nothing; add returns false for a name
		// requested before, so each name is sent at most once per instance.
		if (TextUtils.isDigitsOnly(face) || new File(OverallSituation.PATH + face).exists()
				|| !downingFaces.add(face)) {
			return;
		}
		// The target path PATH + face is the one checked above and read by getFace, so a finished
		// download is shown by later getFace calls.
		Control.getSingleton().lnet.NConnDownUserFace(Control.getSingleton().m_handle, userid, face,
				OverallSituation.PATH + face, face);
	}

	/**
	 * 圆形图片(取中间的正方形)
	 */
	public Bitmap toOvalBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// The output side is the shorter edge; e.g. 200x120 gives size 120, left (200-120)/2 = 40
		// and top 0, so the middle 120x120 is kept.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rectF = new RectF(0, 0, size, size);
		// Clearing to transparent, drawing an opaque circle, then drawing the bitmap with SRC_IN
		// keeps source pixels only inside the circle.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawOval(rectF, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * 灰色图片(离线头像)
	 */
	public Bitmap setGrey(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(grey);
		Paint paint = new Paint();
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 maps each pixel to its grey level and keeps alpha, so a round avatar stays
		// round.
		matrix.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return grey;
	}

	/*--------------------------------- 文字 ---------------------------------*/

	/**
	 * 输入判断：type 0(密码)为可见的英文字符，1(昵称)为英文字母、数字、下划线和汉字
	 */
	public boolean asciiJudge(String text, int type) {
		if (type == 0) {
			// 0x21 to 0x7e is printable ASCII without the space, so a password containing a space
			// fails; both patterns use * and so accept an empty string.
			return Pattern.matches("[\\x21-\\x7e]*", text);
		}
		// Any type other than 0 takes the nickname rule; the range 4E00 to 9FA5 is the common CJK
		// ideograph block.
		return Pattern.matches("[a-zA-Z0-9_\u4e00-\u9fa5]*", text);
	}

	/**
	 * 是否英文字母或数字
	 */
	public boolean chatasciiString(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
	}

	/**
	 * 是否全是汉字
	 */
	public boolean chineseString(String text) {
		return Pattern.matches("[\u4e00-\u9fa5]+", text);
	}

	/**
	 * 去掉聊天内容里的系统表情(四字节字符)：消息以GBK编码收发，存不下这些字符；表情只用本应用的"[emot:..]"
	 */
	public String filterContent(String content) {
		if (content == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < content.length(); i++) {
			char c = content.charAt(i);
			// Characters outside the Basic Multilingual Plane, such as most emoji, arrive as
			// surrogate pairs, so dropping every surrogate char removes them whole: "ok" plus one
			// emoji becomes "ok".
			if (!Character.isSurrogate(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 收到的消息内容：类型12、22为语音，内容前加语音标记
	 */
	public String getChatContent(int msgtype, String content) {
		if (msgtype == 12 || msgtype == 22) {
			return OverallSituation.VIDEO + content;
		}
		return content;
	}

	/**
	 * 去掉HTML标签
	 */
	public static String delHTMLTag(String html) {
		if (html == null) {
			return "";
		}
		// Script and style blocks go first, contents included, so their code is not left behind
		// once tags are stripped; e.g. "<p>a</p><script>x</script>b" gives "ab".
		String text = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE).matcher(html).replaceAll("");
		text = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE).matcher(text).replaceAll("");
		text = Pattern.compile("<[^>]+>").matcher(text).replaceAll("");
		return text.trim();
	}

	/*--------------------------------- 年级与科目 ---------------------------------*/

	/**
	 * 年级id(school_grade的"id,名称")对应的年级；没有时名称为空
	 */
	public GradeBean getGradeName(String id) {
		GradeBean bean = new GradeBean();
		bean.setName("");
		try {
			// The id is set before the lookup so the caller gets it back even without a matching
			// name; an unparseable id returns at once with an empty name.
			bean.setId(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			return bean;
		}
		String[] grades = TopActivity.topActivity.getResources().getStringArray(R.array.school_grade);
		for (String grade : grades) {
			// Each entry is "id,name"; the first entry whose id equals the parsed one supplies the
			// name, e.g. id "7" takes the name from the entry beginning "7,".
			String[] item = grade.split(",");
			if (Integer.parseInt(item[0]) == bean.getId()) {
				bean.setName(item[1]);
				break;
			}
		}
		return bean;
	}

	/**
	 * 年级名称，如7为"初一"
	 */
	public String gradeChange(int grade) {
		return getGradeName(grade + "").getName();
	}

	/**
	 * 年级的科目(R.array.c1至c13，去掉"全部")
	 */
	public ArrayList<SchoolSubject> getSbjByGd(int grade) {
		ArrayList<SchoolSubject> list = new ArrayList<SchoolSubject>();
		// Grades are 1-based indexes into SUBJECT_ID; out-of-range grades return an empty list
		// rather than indexing past the array.
		if (grade < 1 || grade > DrawableArray.SUBJECT_ID.length) {
			return list;
		}
		String[] subjects = TopActivity.topActivity.getResources().getStringArray(DrawableArray.SUBJECT_ID[grade - 1]);
		for (String subject : subjects) {
			String[] item = subject.split(",");
			int id = Integer.parseInt(item[0]);
			if (id != 0) {
				SchoolSubject schoolSubject = new SchoolSubject();
				schoolSubject.setId(id);
				schoolSubject.setName(item[1]);
				list.add(schoolSubject);
			}
		}
		return list;
	}

	/**
	 * 开设该科目的年级
	 */
	public ArrayList<GradeBean> getGradeBySbj(String name) {
		ArrayList<GradeBean> list = new ArrayList<GradeBean>();
		for (int grade = 1; grade <= DrawableArray.SUBJECT_ID.length; grade++) {
			// The break stops at the first name match in a grade, so each grade appears at most
			// once, in ascending order; grades without a name are left out.
			for (SchoolSubject subject : getSbjByGd(grade)) {
				if (subject.getName().equals(name)) {
					GradeBean bean = getGradeName(grade + "");
					if (!TextUtils.isEmpty(bean.getName())) {
						list.add(bean);
					}
					break;
				}
			}
		}
		return list;
	}

	/**
	 * 本校科目(get_school_subjects的data：[{"id":1,"name":"语文"},...])存入newSubjectList
	 */
	public void getSubjectBySchool(String json) {
		try {
			JSONArray array = new JSONArray(json);
			// Clearing comes after the array parses, so malformed JSON keeps the previous list,
			// while a bad element mid-loop leaves it partly filled.
			newSubjectList.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				SchoolSubject subject = new SchoolSubject();
				subject.setId(object.getInt("id"));
				subject.setName(object.getString("name"));
				newSubjectList.add(subject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 科目id对应的科目名称：先查本校科目，再查科目表(subjects.xml)
	 */
	public String getSbjNameBySbjId(int id) {
		for (SchoolSubject subject : newSubjectList) {
			if (subject.getId() == id) {
				return subject.getName();
			}
		}
		return getSubjectById(id + "");
	}

	/**
	 * 科目表(subjects.xml)中id对应的科目名称；没有时为空
	 */
	public String getSubjectById(String id) {
		Map<String, String> map = OverallSituation.praserNew.subject_map;
		// get returns null both for a missing key and for a key mapped to null; either gives an
		// empty string.
		if (map == null || map.get(id) == null) {
			return "";
		}
		return map.get(id);
	}

	/**
	 * 科目表(subjects.xml)中科目名称对应的id；没有时为空
	 */
	public String getSubjectIdByName(String name) {
		Map<String, String> map = OverallSituation.praserNew.subject_map;
		if (map != null) {
			// A linear scan over the whole map; if two ids share a name, which one returns depends
			// on the map's iteration order.
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (entry.getValue() != null && entry.getValue().equals(name)) {
					return entry.getKey();
				}
			}
		}
		return "";
	}

	/**
	 * 讲群各班级课程数量(get_class_record_course_count的data：[{"grade":7,"class_no":3,"count":5},...])：
	 * arg为0时是我的班级，其他为其他班级
	 */
	public void get_class_record_course_count(String json, int arg) {
		// Any arg other than 0 selects the other-classes list; as in getSubjectBySchool, the list
		// is cleared only after the array parses.
		ArrayList<MicroCourseCount> list = arg == 0 ? myClassRecordList : otherClassRecordList;
		try {
			JSONArray array = new JSONArray(json);
			list.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				MicroCourseCount count = new MicroCourseCount();
				count.setGrade(object.getInt("grade"));
				count.setClass_no(object.getInt("class_no"));
				count.setCount(object.getInt("count"));
				list.add(count);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*--------------------------------- 办公 ---------------------------------*/

	/**
	 * 办公接口地址：oa_interface.xml中func的url(TopActivity.getAllUrl解析)，相对地址加接口根地址
	 */
	public String getOaUrlByKey(String key) {
		// doctypeMap serves both endpoint URLs and type values; a value without an http or https
		// scheme is relative and is prefixed with pubUrl, e.g. "list.do" becomes pubUrl +
		// "list.do".
		String url = OverallSituation.praserNew.doctypeMap.get(key);
		if (url == null) {
			return "";
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = OverallSituation.praserNew.pubUrl + url;
		}
		return url;
	}

	/**
	 * 文档类型名称对应的类型值，如"通知消息"为"11"
	 */
	public String getOaValueByKey(String name) {
		String value = OverallSituation.praserNew.doctypeMap.get(name);
		return value == null ? "" : value;
	}

	/**
	 * 我的办公信息(get_my_orginfo的data：{"userid":..,"organizations":[{"orgid":..,"authoritys":..,
	 * "be_principal":..,"be_admin":..,"exist_leader":..,"exist_subordinate":..}]})
	 */
	public void my_orginfo(String json) {
		try {
			JSONObject object = new JSONObject(json);
			OrgMyInfo info = new OrgMyInfo();
			info.setUserid(object.getInt("userid"));
			// organizations is optional; the per-organization flags default to false and
			// authoritys to an empty string, while a missing orgid or userid aborts the whole
			// parse.
			JSONArray array = object.optJSONArray("organizations");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject org = array.getJSONObject(i);
					UserOrgInfo orgInfo = new UserOrgInfo();
					orgInfo.setOrgid(org.getInt("orgid"));
					orgInfo.setAuthoritys(org.optString("authoritys"));
					orgInfo.setBe_principal(org.optBoolean("be_principal"));
					orgInfo.setBe_admin(org.optBoolean("be_admin"));
					orgInfo.setExist_leader(org.optBoolean("exist_leader"));
					orgInfo.setExist_subordinate(org.optBoolean("exist_subordinate"));
					info.getOrganizations().add(orgInfo);
				}
			}
			// orgMyInfo changes only after every entry parses, so a failure keeps the previous
			// info; showWork then runs on OverallSituation.meInformationActivity, which has to be
			// non-null here.
			orgMyInfo = info;
			OverallSituation.meInformationActivity.showWork();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
