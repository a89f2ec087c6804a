/*
 * Shows and edits the logged-in user's profile: nickname, signature, sex, avatar and the school
 * card (province, city, district, school, identity, grade, class and subject). init binds the
 * views and fills them from the base-info and card-info records held by
 * Control.getSingleton().lnet. setWealth then turns the stored region id into names through
 * getCity and copies the stored ids into the school_*_value fields. Each picker row opens a
 * SchoolDialogSure with a sign number, and textViewValue takes the chosen value keyed by those
 * same numbers. Editors for nickname, signature and avatar are inflated into
 * setting_update_layout, with flag recording which one is open, and the header submit button
 * checks the values in order before sending them with NConnSetMyBaseInfo.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.ClassDialogSure;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.SchoolDialogSure;
import com.dalrilio.CameraActivity;
import com.dalrilio.TopActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;

/**
 * init stores each new instance in the static settingInformationActivity and onDestroy sets it
 * back to null, so that field points at the most recently built screen until a destroy clears it.
 */
@SuppressLint({ "ShowToast", "SdCardPath" })
public class SettingInformationActivity2 extends BaseActivity_2 {
	private LayoutInflater inflater;
	// Every opener calls removeAllViews before addView, and every close path calls removeAllViews
	// and resets flag to -1, so this overlay holds at most one editor at a time.
	RelativeLayout setting_update_layout;// 修改，拍照提示框层
	private MyListener myListener;
	// autograph and photo look up their buttons inside this view, so each must be called only
	// after the matching layout has been inflated into it.
	private View industry;// 弹出的修改布局
	private Button camera_bt;// 拍照按钮
	private Button photo_album_bt;// 相册按钮
	private Button photo_cancel_bt;// 拍照取消按钮
	private LinearLayout face_layout;
	private RelativeLayout nickname_layout, autograph_layout;
	private TextView loginid_tv;// 登录号
	ImageView photo_iv;// 头像
	private ImageView sex_boy, sex_gril;// 性别：男，女
	private RelativeLayout sex_tv;// 性别切换
	private TextView sex_text;
	private TextView setting_autograph;// 显示用户签名
	private TextView setting_nickname;// 显示用户昵称
	private EditText update_auto_edit;// 修改昵称，签名框
	private Button update_auto_bt, update_auto_cancel_bt;// 完成，取消
	private RelativeLayout school_province, school_city, school_area,
			school_school;// 地区
	public TextView school_province_name, school_city_name, school_area_name,
			school_school_name;// 显示地区
	private RelativeLayout school_class, school_identity, school_discipline,
			school_grade;
	public TextView school_class_name, school_identity_name,
			school_discipline_name, school_grade_name;// 显示
	private TextView setting_examine;//身份审核
	private LinearLayout.LayoutParams layoutParams;
	// The value sent as sex on submit: init sets 0 when the stored sex is 0 and 1 for any other
	// stored value, and each tap on the sex row switches between the two.
	private int flag_sex = 0;// 1为男，0为女
	private String gradeArray[];// 年级
	// Used as the Context for toasts and dialogs throughout this class, so it must be set in init
	// before any click can arrive.
	public static SettingInformationActivity2 settingInformationActivity;
	private RelativeLayout main_header;
	private ImageView main_header_back;// 返回
	private TextView main_header_name;// 中间标题
	ImageView main_header_function;// 提交

	private String[] identityArray;// 身份
	// -1 means the overlay is empty, 0 the nickname editor, 1 the signature editor and 2 the
	// avatar chooser. The back key closes the overlay when this is not -1, and the done button
	// uses 0 or 1 to pick the TextView it updates.
	int flag = -1;// 区分用户签名跟昵称
	// Holds the bitmap returnBitmap builds from convertToBitmap(path, 300, 300), rotated when the
	// file reports a non-zero angle.
	private Bitmap myBitMap;
	// 城市ID，班级ID，学校ID,专业ID
	private String school_city_value, school_class_value, school_school_value,
			school_discipline_value;
	// setWealth labels 1 as student, 2 as teacher and 9 as visitor. A value of 0 means no identity
	// has been chosen, and that is one of the two cases in which the identity row opens its
	// picker.
	private int school_identity_value;
	public int school_flag = 0;// 判断是否学生 0：不是， 1:是。
	// 0 means no grade. Submit treats 0 as missing while the grade row is visible, and a non-zero
	// value v selects DrawableArray.SUBJECT_ID[v - 1] as the subject list.
	private int school_grade_value = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Added here and removed again in onDestroy, so the shared list holds this screen only
		// while it is alive.
		OverallSituation.contextList.add(this);
		/** 设置无标题,无标题条 */
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Android requires the window feature request above to come before setContentView, and the
		// layout must be set before init runs, because init looks up every view with findViewById.
		setContentView(R.layout.setting_informationl2);
		CommonUtil.getInstance().setColor(this,getResources().getColor(R.color.work));
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		Control.getSingleton().lnet.setDebugLog(
				OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis() + "") + "*******SettingInformationActivity.init=====");
		// Loads the region lists that getCity and the province, city and district pickers walk, so
		// it must run before setWealth.
		initProvinceDatas();
		OverallSituation.albumPosition = true;
		// The static reference is published before any listener is attached.
		settingInformationActivity=this;
		/** 当前位置 **/
		OverallSituation.ACTIVITY = 2;
		main_header=(RelativeLayout)findViewById(R.id.main_header);
		main_header_back=(ImageView)main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name=(TextView)main_header.findViewById(R.id.main_header_name);
		main_header_name.setText("个人设置");
		main_header_function=(ImageView)main_header.findViewById(R.id.main_header_function);
		main_header_function.setVisibility(View.VISIBLE);
		inflater = LayoutInflater.from(SettingInformationActivity2.this);
		OverallSituation.ActivityFlag = 4;
		myListener = new MyListener();
		face_layout = (LinearLayout) findViewById(R.id.face_layout);// 头像
		nickname_layout = (RelativeLayout) findViewById(R.id.nickname_layout);// 昵称
		autograph_layout = (RelativeLayout) findViewById(R.id.autograph_layout);// 签名
		// 修改层
		setting_update_layout = (RelativeLayout) findViewById(R.id.setting_update_layout);// 初始化修改拍照提示框，修改头像
																			// ，
																			// 修改签名，修改昵称
		loginid_tv = (TextView) findViewById(R.id.loginid_tv);// 初始登录名称
		photo_iv = (ImageView) findViewById(R.id.photo_iv);// 头像
		sex_boy = (ImageView) findViewById(R.id.sex_boy);// 男
		sex_gril = (ImageView) findViewById(R.id.sex_gril);// 女
		sex_tv = (RelativeLayout) findViewById(R.id.sex_tv);// 性别
		sex_text = (TextView) findViewById(R.id.sex_text);// 性别
		 
		setting_autograph = (TextView) findViewById(R.id.setting_autograph);// 签名
		setting_nickname = (TextView) findViewById(R.id.setting_nickname);// 昵称
		// 初始登录名称
		loginid_tv.setText("" + Control.getSingleton().lnet.data_LoginRenlelin.userid);
		school_area = (RelativeLayout) findViewById(R.id.school_area);// 地区
		school_grade = (RelativeLayout) findViewById(R.id.school_grade);// 年级
		school_class = (RelativeLayout) findViewById(R.id.school_class);// 班级
		school_school = (RelativeLayout) findViewById(R.id.school_school);
		school_discipline = (RelativeLayout) findViewById(R.id.school_discipline);
		school_identity = (RelativeLayout) findViewById(R.id.school_identity);
		school_province = (RelativeLayout) findViewById(R.id.school_province);
		school_city = (RelativeLayout) findViewById(R.id.school_city);

		school_area_name = (TextView) findViewById(R.id.school_area_name);
		school_grade_name = (TextView) findViewById(R.id.school_grade_name);
		school_class_name = (TextView) findViewById(R.id.school_class_name);
		school_school_name = (TextView) findViewById(R.id.school_school_name);
		school_discipline_name = (TextView) findViewById(R.id.school_discipline_name);
		school_identity_name = (TextView) findViewById(R.id.school_identity_name);
		school_province_name = (TextView) findViewById(R.id.school_province_name);
		school_city_name = (TextView) findViewById(R.id.school_city_name);
		setting_examine=(TextView)findViewById(R.id.setting_examine);
		// Every editor added to setting_update_layout fills the whole overlay.
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		main_header_back.setOnClickListener(myListener);
		main_header_function.setOnClickListener(myListener);
		face_layout.setOnClickListener(myListener);
		sex_tv.setOnClickListener(myListener);
		nickname_layout.setOnClickListener(myListener);
		autograph_layout.setOnClickListener(myListener);
		school_area.setOnClickListener(myListener);
		school_grade.setOnClickListener(myListener);
		school_class.setOnClickListener(myListener);
		school_school.setOnClickListener(myListener);
		school_discipline.setOnClickListener(myListener);
		school_identity.setOnClickListener(myListener);
		school_province.setOnClickListener(myListener);
		school_city.setOnClickListener(myListener);
		// A stored sex of 0 sets flag_sex to 0 with the red background. Any other stored value
		// gives 1, so a value such as 2 is shown as the second state and would be submitted as 1.
		if (Control.getSingleton().lnet.data_UserBaseInfo.sex == 0) {
			sex_boy.setVisibility(View.VISIBLE);
			sex_gril.setVisibility(View.GONE);
			sex_text.setText("女");
			flag_sex = 0;
			sex_tv.setBackgroundResource(R.drawable.setting_red);
		} else {
			sex_gril.setVisibility(View.VISIBLE);
			sex_boy.setVisibility(View.GONE);
			sex_text.setText("男");
			flag_sex = 1;
			sex_tv.setBackgroundResource(R.drawable.setting_on);
		}

		// The empty check and the text shown both use the base-info username.
		if (!Control.getSingleton().lnet.data_UserBaseInfo.username.trim().equals("")) {
			setting_nickname.setText(Control.getSingleton().lnet.data_UserBaseInfo.username
					.trim());// 昵称
		}
		// When the stored mood is blank after trimming, the signature view keeps the text from the
		// layout.
		if (!Control.getSingleton().lnet.data_UserBaseInfo.mood.trim().equals("")) {
			setting_autograph.setText(Control.getSingleton().lnet.data_UserBaseInfo.mood
					.trim());// 签名
		}
		photo_iv.setImageBitmap(CommonUtil.getInstance().getFace(Control.getSingleton().lnet.data_LoginRenlelin.face));// 头像
		identityArray = getResources().getStringArray(R.array.school_identity);
		// Entries in both arrays are read as "id,label". For example, setWealth parses an entry
		// "7,label" into grade id 7 and shows "label".
		gradeArray = getResources().getStringArray(R.array.school_grade);
		// Must run after gradeArray is loaded, because setWealth loops over it.
		setWealth();// 获得地区，学校，年级，班级id，找到对应名称
	}

	/**
	 * 设置地区
	 */
	private void setWealth() {
		// setWealth fills the region names, school, identity, grade, classes and review status
		// from the stored records. It ends by copying the stored ids into the school_*_value
		// fields, so a submit made without changing anything resends the stored values.
		Control.getSingleton().lnet.setDebugLog(
				OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis() + "") + "*******SettingInformationActivity.setWealth=====");
		// getCity may match a province, a city, a district or nothing. Each of the current
		// selections is therefore checked for null before its name is shown.
		getCity(Control.getSingleton().lnet.data_UserBaseInfo.city);
		Log.e("yang", "UserBaseInfo.city:" + Control.getSingleton().lnet.data_UserBaseInfo.city);
		if (mCurrentProvice != null) {
			school_province_name.setText(mCurrentProvice.getName());
		}
		if (mCurrentCity != null) {
			school_city_name.setText(mCurrentCity.getName());
		}
		if (mCurrentDistrict != null) {
			school_area_name.setText(mCurrentDistrict.getName());
		}
		school_school_name.setText(Control.getSingleton().lnet.data_UserCardInfo.schoolname); // 当前学校名称
		// The case decides which rows stay visible. Submit checks grade and class only while their
		// rows are visible, and it asks for a subject only when the identity is 2.
		switch (Control.getSingleton().lnet.data_UserCardInfo.identity) {// 显示身份id，对应身份名称
		case 1:
			school_identity_name.setText("学生");
			break;
		case 2:
			school_identity_name.setText("教师");
			school_discipline.setVisibility(View.VISIBLE);
			school_discipline_value = Control.getSingleton().lnet.data_UserCardInfo.subject;
			// The grade > 0 guard keeps the index grade - 1 from going below zero. Grade 1 uses
			// SUBJECT_ID[0]. Each subject entry is "id,name" and is matched on its id.
			if (Control.getSingleton().lnet.data_UserCardInfo.grade > 0) {
				String disciplineArray[] = getResources()
						.getStringArray(
								DrawableArray.SUBJECT_ID[Control.getSingleton().lnet.data_UserCardInfo.grade - 1]);
				for (int i = 0; i < disciplineArray.length; i++) {
					if (Control.getSingleton().lnet.data_UserCardInfo.subject
							.equals(disciplineArray[i].split(",")[0])) {
						school_discipline_name.setText(disciplineArray[i]
								.split(",")[1]);
					}
				}
			}
			break;
		case 9:
			school_identity_name.setText("游客");

			// A visitor has no grade, class or subject. The rows are hidden and the values
			// cleared, so the visibility-gated submit checks skip them.
			school_class.setVisibility(View.GONE);
			school_grade.setVisibility(View.GONE);
			school_discipline.setVisibility(View.GONE);
			school_grade_value = 0;
			school_class_value = null;
			school_discipline_value = null;
			break;
		default:
			// Any identity other than 1, 2 or 9, including 0, leaves the label as it is and only
			// changes the row background.
			school_identity.setBackgroundResource(R.drawable.lin_bg);
			break;
		}
		// Each grade entry has its id parsed with Integer.parseInt. When more than one entry
		// matches, the label of the last one is shown.
		for (int i = 0; i < gradeArray.length; i++) {// 显示年级id,对应年级名称
			if (Control.getSingleton().lnet.data_UserCardInfo.grade == Integer
					.parseInt(gradeArray[i].split(",")[0])) {
				school_grade_name.setText(gradeArray[i].split(",")[1]);
			}
		}
		StringBuffer stringBuffer = new StringBuffer();
		// classes is a comma-separated id list. Each id is followed by "班 ," and the final
		// character is cut off. For example, "3,5" builds "3班 ,5班 ," and shows "3班 ,5班 ".
		if (!Control.getSingleton().lnet.data_UserCardInfo.classes.equals("")) {// 显示班级id,多个，对应班级名称
			String[] classArray = Control.getSingleton().lnet.data_UserCardInfo.classes.split(",");
			for (int i = 0; i < classArray.length; i++) {
				stringBuffer.append(classArray[i] + "班" + " ,");
			}
			String classString = stringBuffer.toString();
			school_class_name.setText(classString.substring(0,
					classString.length() - 1));
		}
		// 审核状态：0待审核，1已通过（不显示），2已拒绝，3被请出班级
		switch (Control.getSingleton().lnet.data_UserCardInfo.identity_status) {
		case 0:
			setting_examine.setText("待审核");
			break;
		case 1:
			// Status 1 hides the review label entirely, while the other listed states replace its
			// text.
			setting_examine.setVisibility(View.GONE);
			break;
		case 2:
			setting_examine.setText("已拒绝");
			break;
		case 3:
			setting_examine.setText("被请出班级");
			break;
		default:
			break;
		}
		// These fields, not the on-screen text, are what submit validates and sends.
		school_city_value = Control.getSingleton().lnet.data_UserBaseInfo.city;
		school_class_value = Control.getSingleton().lnet.data_UserCardInfo.classes;
		school_identity_value = Control.getSingleton().lnet.data_UserCardInfo.identity;
		school_school_value = Control.getSingleton().lnet.data_UserCardInfo.schoolid;
		school_grade_value = Control.getSingleton().lnet.data_UserCardInfo.grade;
	}

	/**
	 * 返回id，找到对应名称
	 * 
	 * @param content
	 *            城市id
	 */
	private void getCity(String content) {
		// Searches each province in turn. A match on the province id sets only the province and
		// stops. Otherwise each of its cities is tried, then each city's districts, and a match
		// returns with province and city set, plus district and school list for a district match.
		// content must be non-null, because equals is called on it.
		Control.getSingleton().lnet.setDebugLog(
				OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis() + "") + "*******SettingInformationActivity.getCity=====");
		for (int i = 0; i < mProvinceDatas.size(); i++) {
			// cities and areas are reassigned while the search walks the lists, so after a match
			// they hold the lists of the matched entry. The city and district pickers read them
			// from there. When nothing matches, they keep the lists inspected last.
			cities = mCitisDatasMap.get(mProvinceDatas.get(i).getName());
			if (content.equals(mProvinceDatas.get(i).getOldId())) {
				mCurrentProvice = mProvinceDatas.get(i);
				break;
			} else {
				if (cities != null && cities.size() > 0) {
					for (int j = 0; j < cities.size(); j++) {
						areas = mDistrictDatasMap.get(cities.get(j).getName());
						if (content.equals(cities.get(j).getOldId())) {
							mCurrentProvice = mProvinceDatas.get(i);
							mCurrentCity = cities.get(j);
							return;
						} else {
							if (areas != null) {
								for (int k = 0; k < areas.size(); k++) {
									if (content.equals(areas.get(k).getOldId())) {
										mCurrentProvice = mProvinceDatas.get(i);
										mCurrentCity = cities.get(j);
										// schools is set only on a district match, so a province
										// or city match leaves the school picker list as it was.
										schools = mSchoolDatasMap.get(areas
												.get(k).getName());
										mCurrentDistrict = areas.get(k);
										return;
									}
								}

							}
						}
					}
				}
			}
		}
	}

	/**
	 * 更改名称管理
	 * 
	 * @param sige
	 *            ：标识
	 * @param value
	 *            ：选中的名称，或“id,名称”
	 * @param position
	 *            ：选中的位置
	 * */
	public void textViewValue(int sige, String value, int position) {
		// sige is the number each picker was opened with: 0 district, 1 school, 2 grade, 3 class,
		// 6 city, 7 province, 8 identity and 9 subject. For 0, 1, 6 and 7, value is a plain name.
		// For the others it is "id,name", with the id before the first comma.
		Control.getSingleton().lnet.setDebugLog(
				OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis() + "") + "*******SettingInformationActivity.textViewValue=====");
		switch (sige) {
		// mCurrentDistrict is read right after school_area(position), so that call has to come
		// first. The district id becomes the region value sent on submit, and valueNull clears the
		// school and everything below it.
		case 0:
			school_area_name.setText(value);
			school_area(position);
			school_city_value = mCurrentDistrict.getOldId();
			valueNull();
			break;
		case 1:
			school_school_name.setText(value);
			// school_school(position) runs before mCurrentSchool is read for the id.
			school_school(position);
			school_school_value = mCurrentSchool.getId();
			break;
		case 2:// 年级
			// A grade change clears the subject, because the subject list depends on the grade.
			// For example, "7,label" stores grade 7, and the subject picker will then read
			// SUBJECT_ID[6].
			school_grade_name.setText(value.split(",")[1]);
			school_grade_value = Integer.parseInt(value.split(",")[0]);
			school_discipline_name.setText("");
			school_discipline_value = "";
			break;
		case 3:// 班级
			school_class_name.setText(value.split(",")[1]);
			school_class_value = value.split(",")[0];
			break;
		case 6:
			// Clears the district and every selection below it. When no district list exists for
			// the chosen city, the district row is hidden and school_not_area runs instead, and
			// the school row then stops asking for a district.
			school_city_name.setText(value);
			school_city(position);
			schools = null;
			school_area_name.setText("");
			mCurrentDistrict = null;
			valueNull();
			if (areas == null) {
				school_area.setVisibility(View.GONE);
				school_not_area(position);
			} else {
				school_area.setVisibility(View.VISIBLE);
			}
			break;
		case 7:
			// Choosing a province resets city, district and school. The province id is stored as
			// the region value, so the region check on submit passes as soon as a province is
			// picked.
			school_province_name.setText(value);
			school_province(position);
			school_city_value = mCurrentProvice.getOldId();
			schools = null;
			school_area_name.setText("");
			school_city_name.setText("");
			mCurrentCity = null;
			mCurrentDistrict = null;
			mCurrentSchool = null;
			valueNull();
			break;
		// Grade and class rows are shown first and then adjusted. Identity 1 hides the subject,
		// identity 2 shows it empty, and any other identity hides grade, class and subject and
		// zeroes their values. The class text is cleared for every identity.
		case 8:
			school_identity_name.setText(value.split(",")[1]);
			school_identity_value = Integer.parseInt(value.split(",")[0]);
			school_class.setVisibility(View.VISIBLE);
			school_grade.setVisibility(View.VISIBLE);
			switch (school_identity_value) {
			case 1:
				school_discipline.setVisibility(View.GONE);
				school_discipline_value = null;
				break;
			case 2:
				school_discipline.setVisibility(View.VISIBLE);
				school_discipline_name.setText("");
				school_discipline_value = null;
				break;
			default:
				school_class.setVisibility(View.GONE);
				school_grade.setVisibility(View.GONE);
				school_discipline.setVisibility(View.GONE);
				school_grade_value = 0;
				school_class_value = null;
				school_discipline_value = null;
			}
			school_class_name.setText("");
			break;
		case 9:
			school_discipline_name.setText(value.split(",")[1]);
			school_discipline_value = value.split(",")[0];
			break;
		default:
			break;
		}
	}

	// Resets school, grade, class and subject to "" or 0. Submit treats these values as not
	// chosen.
	private void valueNull() {
		school_school_name.setText("");
		school_school_value = "";
		school_grade_name.setText("");
		school_grade_value = 0;
		school_class_name.setText("");
		school_class_value = "";
		school_discipline_name.setText("");
		school_discipline_value = "";
	}

	/**
	 * 获得班级ID
	 * 
	 * @param name
	 *            :班级名称
	 * @param id
	 *            :班级id
	 * */
	public void getClassId(String name, String id) {
		Control.getSingleton().lnet.setDebugLog(
				OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis() + "") + "*******SettingInformationActivity.getClassId=====");
		// The last character of name is dropped before display, so a name of length n shows n - 1
		// characters. id is stored unchanged as the class value.
		school_class_name.setText(name.substring(0, name.length() - 1));
		school_class_value = id;
	}

	/**
	 * 点击对应的按钮弹出框（昵称，签名）
	 * 
	 */
	private void autograph(int sign) {
		// Wires the editor just inflated into industry. Because the layout is inflated again on
		// each open, every call attaches its watcher to a new EditText.
		Control.getSingleton().lnet.setDebugLog(
				OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis() + "") + "*******SettingInformationActivity.autograph=====");
		update_auto_bt = (Button) industry.findViewById(R.id.update_auto_bt);
		update_auto_cancel_bt = (Button) industry
				.findViewById(R.id.update_auto_cancel_bt);
		update_auto_edit = (EditText) industry
				.findViewById(R.id.update_auto_edit);
		update_auto_edit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the newly inserted text is checked: from start up to the cursor. Typing one
				// character at offset 4 gives start 4 and cursor 5, so substring(4, 5) is tested.
				int index = update_auto_edit.getSelectionStart();
				String indexString = update_auto_edit.getText().toString()
						.substring(start, index);
				if (!indexString.equals("")) {
					switch (sign) {
					case 0:
						if (!CommonUtil.getInstance().asciiJudge(indexString, 1)) {
							Toast.makeText(settingInformationActivity,
									"禁止输入异常字符!", Toast.LENGTH_SHORT).show();
							Editable edit = update_auto_edit.getText();
							// Deleting here fires onTextChanged again with the cursor at start.
							// The substring is then empty and is skipped, so the rejection does
							// not loop.
							edit.delete(start, index);
						}

						break;
					case 1:
						if (!lengthChar(indexString)) {
							Toast.makeText(settingInformationActivity,
									"禁止输入异常字符!", Toast.LENGTH_SHORT).show();
							Editable edit = update_auto_edit.getText();
							edit.delete(start, index);
						}
						break;
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

			}
		});
		// setFilters replaces any earlier filters. The nickname accepts at most 10 characters and
		// the signature at most 30.
		switch (sign) {// 0为昵称，1为签名
		case 0:
			update_auto_edit.setHint(settingInformationActivity
					.getResources().getString(R.string.update_nickname));
			update_auto_edit
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							10) });
			break;
		case 1:
			update_auto_edit.setHint(settingInformationActivity
					.getResources().getString(R.string.update_autograph));
			update_auto_edit
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							30) });
			break;
		}
		// The done and cancel buttons go to the shared listener, which reads flag to know which
		// field the editor belongs to.
		update_auto_bt.setOnClickListener(myListener);
		update_auto_cancel_bt.setOnClickListener(myListener);
	}

	/**
	 * 检查内容是否只含允许的字符（chatasciiString 认可的字符或汉字）
	 */
	private boolean lengthChar(String content) {
		// Each character must pass chatasciiString or, failing that, chineseString. The loop stops
		// at the first character that fails both, and an empty string returns true.
		boolean bool = true;
		for (int i = 0; i < content.length(); i++) {
			if (!CommonUtil.getInstance().chatasciiString(content.charAt(i))) {
				if (!CommonUtil.getInstance().chineseString(content.charAt(i)
						+ "")) {
					bool = false;
					break;
				}
			}
		}
		return bool;
	}

	/**
	 * 照片跟上传
	 * */
	private void photo() {
		Control.getSingleton().lnet.setDebugLog(
				OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis() + "") + "*******SettingInformationActivity.photo=====");
		// Binds the camera, album and cancel buttons of the avatar chooser that was just inflated
		// into industry.
		camera_bt = (Button) industry.findViewById(R.id.camera_bt);
		photo_album_bt = (Button) industry
				.findViewById(R.id.photo_album_bt);
		photo_cancel_bt = (Button) industry
				.findViewById(R.id.photo_cancel_bt);
		camera_bt.setOnClickListener(myListener);
		photo_album_bt.setOnClickListener(myListener);
		photo_cancel_bt.setOnClickListener(myListener);
	}

	/***
	 * result修改头像，1=成功，其他=失败
	 * 
	 * @param result
	 */
	public void uploadFace(int result) {
		Control.getSingleton().lnet.setDebugLog(
				OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis() + "") + "*******SettingInformationActivity.uploadFace=====");
		// On success it shows OverallSituation.PHOTO_IV, which captureImage and returnBitmap set
		// before they request the upload. Any result other than 1 only shows the failure toast.
		if (result == 1) {
			Toast.makeText(settingInformationActivity, "上传成功。", Toast.LENGTH_SHORT)
					.show();
			photo_iv.setImageBitmap(OverallSituation.PHOTO_IV);
		} else {
			Toast.makeText(settingInformationActivity, "上传失败。",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @param path
	 *            拍照图片路径
	 */
	public void captureImage(String path) {
		Control.getSingleton().lnet.setDebugLog(
				OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis() + "") + "*******SettingInformationActivity.captureImage=====");
		// The oval preview is built from the decoded file, while the upload request is given the
		// original path. The chooser overlay is then closed.
		OverallSituation.PHOTO_IV = CommonUtil.getInstance().toOvalBitmap(
				BitmapFactory.decodeFile(path));
		Control.getSingleton().lnet.NConnSetMyCustomFace(
				Control.getSingleton().m_handle, path);
		setting_update_layout.removeAllViews();
		flag = -1;
	}

	/**
	 * @param path
	 *            照片路径
	 */
	public void returnBitmap(String path) {
		// The overlay closes before the checks, so a failed check leaves the chooser closed. Both
		// a network connection and getSystemAvailableSize()/1024/1024 > 100 are required; for
		// example, 200*1024*1024 gives 200 and passes.
		setting_update_layout.removeAllViews();
		flag = -1;
		if(Control.getSingleton().isNetworkAvailable(settingInformationActivity)){
			if(CommonUtil.getInstance().getSystemAvailableSize()/1024/1024>100){
			int angle=BitmapUtil.getInstance().rotate(path);
			if(angle==0){
				myBitMap = BitmapUtil.getInstance().convertToBitmap(path, 300, 300);
			}else{
				// A non-zero angle from rotate(path) is applied to the scaled bitmap, so the saved
				// copy is upright.
				myBitMap = BitmapUtil.getInstance().rotaingImageView(angle, BitmapUtil.getInstance().convertToBitmap(path, 300, 300));
			}
			OverallSituation.PHOTO_IV = CommonUtil.getInstance().toOvalBitmap(myBitMap);
			// The scaled, rotated bitmap is written to this fixed external-storage path on every
			// call, and that copy is uploaded instead of the picked file.
			String paths=Environment.getExternalStorageDirectory().getAbsolutePath()+"/renlelin/.face/feng.png";
			BitmapUtil.getInstance().fileImage(myBitMap,paths , 0);
			Control.getSingleton().lnet.NConnSetMyCustomFace(
					Control.getSingleton().m_handle, paths);
			}else{
				Toast.makeText(settingInformationActivity, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
			}
		}else{
		Toast.makeText(settingInformationActivity, "请连接网络。", Toast.LENGTH_SHORT)
				.show();
		}
	}

	/** 点击事件监听类 **/
	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Control.getSingleton().lnet.setDebugLog(
					OverallSituation.LOG,
					CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
							System.currentTimeMillis() + "") + "*******SettingInformationActivity.MyListener=====");
			switch (v.getId()) {
			case R.id.main_header_back:
				finish();
				break;
			// The submit checks run in order: region, school, grade and class while their rows are
			// shown, then a subject for teachers only. The first value still missing shows its
			// toast and stops the submit.
			case R.id.main_header_function:
				if(TextUtils.isEmpty(school_city_value)){
					Toast.makeText(settingInformationActivity, "请先选择地区。", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(school_school_value)){
					Toast.makeText(settingInformationActivity, "请先选择学校。", Toast.LENGTH_SHORT).show();
				}else if(school_grade.getVisibility()==View.VISIBLE&&school_grade_value==0){
					Toast.makeText(settingInformationActivity, "请先选择年级。", Toast.LENGTH_SHORT).show();
				}else if(school_class.getVisibility()==View.VISIBLE&&TextUtils.isEmpty(school_class_value)){
					Toast.makeText(settingInformationActivity, "请先选择班级。", Toast.LENGTH_SHORT).show();
				}else if(school_identity_value==2&&TextUtils.isEmpty(school_discipline_value)){
					Toast.makeText(settingInformationActivity, "请先选择科目。", Toast.LENGTH_SHORT).show();
				}else{
					if (Control.getSingleton().isNetworkAvailable(settingInformationActivity)) {
						// The button is disabled before the request, so further taps do nothing
						// while this screen stays open.
						main_header_function.setEnabled(false);
						Control.getSingleton().logAndToast(settingInformationActivity, "正在提交!");
						// The nickname shown on screen is also kept in a shared global.
						OverallSituation.settingName = setting_nickname.getText().toString();
						Log.e(
								"yang",
								"setting_nickname:"+setting_nickname.getText()+
								"flag_sex:"+flag_sex+
								"school_city_value:"+school_city_value+
								"setting_autograph:"+setting_autograph+
								"school_identity_value:"+school_identity_value+
								"school_school_value:"+school_school_value+
								"school_grade_value:"+school_grade_value+
								"school_class_value:"+school_class_value+
								"school_discipline_value:"+school_discipline_value);
						Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
								CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + 
								"******* settingInformationActivity submit update =====flag_sex:"+flag_sex
								+ "school_city_value:"+school_city_value
								+ "setting_autograph:"+setting_autograph.getText()
								+ "school_identity_value:"+school_identity_value
								+ "school_school_value:"+school_school_value
								+ "school_grade_value:"+school_grade_value
								+ "school_class_value:"+school_class_value
								+ "school_discipline_value:"+school_discipline_value);
						// Sends nickname, sex, region id, signature, identity, school, grade,
						// class and subject, with null in the second and last positions. Grade,
						// class and subject may be 0, null or "" when their rows were hidden.
						Control.getSingleton().lnet.NConnSetMyBaseInfo(Control.getSingleton().m_handle, setting_nickname.getText().toString(), null, flag_sex, school_city_value, setting_autograph.getText().toString(),school_identity_value,
								school_school_value, school_grade_value, school_class_value, school_discipline_value, null);
						
						}else {
						Toast.makeText(settingInformationActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Java matches cases by value, not by position, so the cases listed after default are
			// still reached.
			default:
				break;
			case R.id.face_layout:// 点击头像
				// Opens the avatar chooser in the overlay. flag 2 lets the back key close it.
				industry = inflater.inflate(R.layout.update_photo, null);// 转换有frame资源文件的布局文件
				setting_update_layout.removeAllViews();
				setting_update_layout.addView(industry, layoutParams);
				photo();// 初始　相册，照相按钮跟上传
				flag = 2;
				break;
			case R.id.sex_tv:// 点击性别
				// Switches between the two states set in init, keeping the icon, label, background
				// and flag_sex in step.
				if (flag_sex == 0) {
					sex_gril.setVisibility(View.VISIBLE);
					sex_boy.setVisibility(View.GONE);
					sex_text.setText("男");
					sex_tv.setBackgroundResource(R.drawable.setting_on);
					flag_sex = 1;
				} else if (flag_sex == 1) {
					sex_boy.setVisibility(View.VISIBLE);
					sex_gril.setVisibility(View.GONE);
					sex_text.setText("女");
					flag_sex = 0;
					sex_tv.setBackgroundResource(R.drawable.setting_red);
				}
				break;
			case R.id.nickname_layout:// 点击修改昵称
				// The nickname and signature editors share one layout. The argument to autograph
				// and the flag value, 0 or 1, decide the hint, the length limit, the character
				// check and the target field.
				industry = inflater.inflate(R.layout.update_autograph, null);// 转换有frame资源文件的布局文件
				setting_update_layout.removeAllViews();
				setting_update_layout.addView(industry, layoutParams);
				autograph(0);
				flag = 0;
				break;
			case R.id.autograph_layout:// 点击修改签名
				industry = inflater.inflate(R.layout.update_autograph, null);// 转换有frame资源文件的布局文件
				setting_update_layout.removeAllViews();
				setting_update_layout.addView(industry, layoutParams);
				autograph(1);
				flag = 1;
				break;
			case R.id.school_identity:
				// The picker opens only when no identity has been chosen yet or the stored card
				// identity is 9. For any other case the tap does nothing. The second test reads
				// the stored record, not school_identity_value.
				if (school_identity_value == 0) {
					OverallSituation.schoolDialogSure = new SchoolDialogSure(
							settingInformationActivity,
							R.style.dialog, 8, identityArray);
					OverallSituation.schoolDialogSure
							.setCanceledOnTouchOutside(false);
					OverallSituation.schoolDialogSure.show();
				}else if(Control.getSingleton().lnet.data_UserCardInfo.identity==9){
					OverallSituation.schoolDialogSure = new SchoolDialogSure(
							settingInformationActivity,
							R.style.dialog, 8, identityArray);
					OverallSituation.schoolDialogSure
							.setCanceledOnTouchOutside(false);
					OverallSituation.schoolDialogSure.show();
				}
				break;
			case R.id.school_province:
				// Province names are listed in the order of mProvinceDatas, so the position
				// returned with sign 7 indexes that list.
				String[] pn1 = new String[mProvinceDatas.size()];
				for (int i = 0; i < pn1.length; i++) {
					pn1[i] = mProvinceDatas.get(i).getName();
				}
				OverallSituation.schoolDialogSure = new SchoolDialogSure(
						settingInformationActivity,
						R.style.dialog, 7, pn1);
				OverallSituation.schoolDialogSure
						.setCanceledOnTouchOutside(false);
				OverallSituation.schoolDialogSure.show();
				break;
			case R.id.school_city:
				if ((mCurrentProvice != null)
						&& (!TextUtils.isEmpty(mCurrentProvice.getName()))) {
					// The list comes from cities as left by the last province selection or by
					// getCity.
					String[] cn1 = new String[cities.size()];
					for (int i = 0; i < cn1.length; i++) {
						cn1[i] = cities.get(i).getName();
					}
					OverallSituation.schoolDialogSure = new SchoolDialogSure(
							settingInformationActivity,
							R.style.dialog, 6, cn1);
					OverallSituation.schoolDialogSure
							.setCanceledOnTouchOutside(false);
					OverallSituation.schoolDialogSure.show();
				} else {
					Toast.makeText(settingInformationActivity, "请先选择省份。",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.school_area://选择地区
				if ((mCurrentProvice != null)
						&& (!TextUtils.isEmpty(mCurrentProvice.getName()))) {
					if ((mCurrentCity != null)
							&& (!TextUtils.isEmpty(mCurrentProvice.getName()))) {
						// The list comes from areas as left by the last city selection or by
						// getCity.
						String[] an = new String[areas.size()];
						for (int i = 0; i < an.length; i++) {
							an[i] = areas.get(i).getName();
						}
						OverallSituation.schoolDialogSure = new SchoolDialogSure(
								settingInformationActivity,
								R.style.dialog, 0, an);
						OverallSituation.schoolDialogSure
								.setCanceledOnTouchOutside(false);
						OverallSituation.schoolDialogSure.show();
					} else {
						Toast.makeText(settingInformationActivity, "请先选择市区。",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(settingInformationActivity, "请先选择省份。",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.school_school:
				// Needs province and city text. District text is required only while its row is
				// visible, and the school list must be non-empty. These toasts use
				// TopActivity.topActivity as their context.
				if(!TextUtils.isEmpty(school_province_name.getText()+"")&&!TextUtils.isEmpty(school_city_name.getText()+"")){
					if (school_area.getVisibility() == View.VISIBLE&&TextUtils.isEmpty(school_area_name.getText()+"")) {
						Toast.makeText(TopActivity.topActivity,"请先选择地区！！！",Toast.LENGTH_SHORT).show();
					}else{
						if (schools != null&&schools.size()!=0) {
							String[] sn = new String[schools.size()];
							for (int i = 0; i < sn.length; i++) {
								sn[i] = schools.get(i).getName();
							}
							OverallSituation.schoolDialogSure = new SchoolDialogSure(
									settingInformationActivity,
									R.style.dialog, 1, sn);
							OverallSituation.schoolDialogSure
									.setCanceledOnTouchOutside(false);
							OverallSituation.schoolDialogSure.show();
						} else {
							Toast.makeText(settingInformationActivity, "当前学校未开通。",
									Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					Toast.makeText(TopActivity.topActivity, "请先选择地区！！！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.school_grade:// 点击年级

				// A grade can be picked only after a school id exists.
				if (TextUtils.isEmpty(school_school_value)) {
					Toast.makeText(settingInformationActivity, "请先选择学校。",
							Toast.LENGTH_SHORT).show();
				} else {
					OverallSituation.schoolDialogSure = new SchoolDialogSure(
							settingInformationActivity,
							R.style.dialog, 2, gradeArray, 0);
					OverallSituation.schoolDialogSure
							.setCanceledOnTouchOutside(false);
					OverallSituation.schoolDialogSure.show();
				}
				break;
			case R.id.school_class:// 点击班级
				if (!TextUtils.isEmpty(school_grade_name.getText() + "")) {
					// A teacher (identity 2) gets the multi-select class dialog, preset from the
					// comma-separated current value, with null treated as "". Others pick a single
					// class through sign 3.
					if(school_identity_value==2){
						ClassDialogSure classDialogSure = new ClassDialogSure(
								settingInformationActivity,R.style.dialog, getResources().getStringArray(R.array.school_class), (school_class_value == null ? "" : school_class_value).split(","));
						classDialogSure.setCanceledOnTouchOutside(false);
						classDialogSure.show();
					}else{
						OverallSituation.schoolDialogSure = new SchoolDialogSure(
								settingInformationActivity,R.style.dialog, 3, getResources().getStringArray(R.array.school_class));
						OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
						OverallSituation.schoolDialogSure.show();
					}
				} else {
					Toast.makeText(settingInformationActivity, "请先选择年级。",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.school_discipline:
				// Blocks the picker when the grade text is empty or "不限". Otherwise grade value v
				// selects SUBJECT_ID[v - 1]; for example, grade 3 lists the array at index 2.
				if (school_grade_name.getText().toString().equals("不限")
						|| school_grade_name.getText().toString() == null
						|| school_grade_name.getText().toString().equals("")) {
					Toast.makeText(settingInformationActivity, "请先选择年级。",
							Toast.LENGTH_SHORT).show();
				} else {
					OverallSituation.schoolDialogSure = new SchoolDialogSure(
							settingInformationActivity,
							R.style.dialog, 9, getResources().getStringArray(
									DrawableArray.SUBJECT_ID[school_grade_value - 1]), 0);
					OverallSituation.schoolDialogSure
							.setCanceledOnTouchOutside(false);
					OverallSituation.schoolDialogSure.show();
				}
				break;
			case R.id.update_auto_bt:// 修改昵称，签名框的完成按钮
				// Empty input keeps the old nickname or signature. The overlay is closed and the
				// keyboard hidden whether or not text was entered.
				String text = update_auto_edit.getText().toString();
				switch (flag) {
				case 0:
					if (!text.equals("")) {
						setting_nickname.setText(text);
					}
					break;
				case 1:
					if (!text.equals("")) {
						setting_autograph.setText(text);
					}
					break;
				}
				setting_update_layout.removeAllViews();
				flag = -1;
				InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm2.hideSoftInputFromWindow(update_auto_bt.getWindowToken(), 0);

				break;
			case R.id.update_auto_cancel_bt:
				setting_update_layout.removeAllViews();
				flag = -1;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						update_auto_cancel_bt.getWindowToken(), 0);
				break;
			case R.id.camera_bt:
				Intent imageIntent=new Intent(settingInformationActivity,CameraActivity.class);
				// The camera screen is started with extra type 4, and the chooser stays open
				// behind it.
				imageIntent.putExtra("type", 4);
				startActivity(imageIntent);
				break;
			case R.id.photo_album_bt:
				// Opens the photo selector with request code 110 and argument 4.
				CommonUtils.launchActivityForResult(settingInformationActivity,PhotoSelectorActivity.class, 110, 4);
				break;
			case R.id.photo_cancel_bt:
				setting_update_layout.removeAllViews();
				flag = -1;
				break;
			case R.id.update_cancel_bt:
				setting_update_layout.removeAllViews();
				flag = -1;
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes an open overlay and consumes the event. With no overlay
		// open, or on repeated key events, the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (flag != -1) {
				setting_update_layout.removeAllViews();
				flag = -1;
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override	
	protected void onDestroy() {
		// Undoes what onCreate and init registered globally, so a later static access finds null
		// rather than this finished screen.
		OverallSituation.contextList.remove(this);
		settingInformationActivity=null;
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
