/*
 * Shows and edits the signed-in user's profile: avatar, sex, nickname, signature, region, school,
 * identity, grade and class, plus a list of taught grade, subject and class rows for teachers.
 * init fills the views from the user, card and school info held by the Control singleton.
 * setWealth turns that info into labels and into the pending values school_city_value,
 * school_school_value, school_identity_value, school_grade_value and school_class_value. Pickers
 * and edit screens change those values through the public setters textViewValue, settingCity,
 * settingSchool and getClassId, and through onActivityResult. The header action button checks the
 * pending values in order and submits them with sendDate, sending the teaching rows as well for
 * teachers.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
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

import cn.renlelin.ClsNet;

import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.ClassDialogSure;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.SchoolDialogSure;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({ "ShowToast", "SdCardPath" })
public class SettingInformationActivity extends BaseActivity_2 {
	// Looked up inside the panel held in industry, so they are reassigned every time the photo or
	// text panel is inflated again.
	private Button camera_bt, photo_album_bt, photo_cancel_bt,
			update_auto_bt, update_auto_cancel_bt;
	// Static handle to the live instance: set in init and cleared in onDestroy, so it is null
	// before init and after destroy.
	public static SettingInformationActivity settingInformationActivity;
	private LayoutInflater inflater;
	// The panel most recently inflated into setting_update_layout; photo() and autograph() find
	// their buttons in it, so it must be inflated before either is called.
	private View industry;
	private MyListener myListener;
	private LinearLayout face_layout;
	private EditText update_auto_edit;
	private RelativeLayout main_header;
	private TextView main_header_name, setting_autograph, setting_nickname,
			loginid_tv, sex_text, setting_examine;
	private RelativeLayout sex_tv, nickname_layout, autograph_layout,
			school_area, school_grade, school_class, add_msg;
	RelativeLayout setting_update_layout;
	private ImageView main_header_back;
	ImageView photo_iv;
	private ImageView sex_boy, sex_gril;
	// flag_sex 0 goes with the "女" label and 1 with "男"; school_identity_value 1, 2 and 9 go with
	// the student, teacher and visitor labels, and 0 is treated as "not chosen yet" by the
	// identity row.
	private int flag_sex = 0, school_identity_value;
	// 0 means no grade is chosen; the submit check tests for 0, and the subject dialog indexes
	// DrawableArray.SUBJECT_ID with this value minus one, so a real grade starts at 1.
	private int school_grade_value = 0;
	private Bitmap myBitMap;
	ImageView main_header_function;
	// Tracks which edit panel is open: -1 none, 0 nickname, 1 signature, 2 photo; the back key and
	// the confirm button both read it.
	int flag = -1;
	private RelativeLayout school_identity, school_province, school_school, school_city;
	public TextView school_area_name, school_grade_name, school_class_name,
			school_identity_name, school_province_name, setting_school_examine,school_school_name,school_city_name;
	public int school_flag = 0;
	private LinearLayout add_setting;
	private LinearLayout.LayoutParams layoutParams;
	// An empty string means "not chosen" for the submit checks; school_class_value can also be
	// null after a visitor identity is picked, and TextUtils.isEmpty treats both the same.
	private String school_city_value = "", school_school_value = "",
			school_class_value = "";
	HashMap<String, HashMap<String, String>> hashMap = new HashMap<String, HashMap<String, String>>();
	// Each entry is "value,name"; code splits on the comma and parses the first part as an int, so
	// an entry without a numeric first part throws.
	private String[] identityArray, gradeArray;
	// Becomes true once any teaching row result comes back; the teaching list is only submitted
	// when it is true.
	public boolean schoolInfo = false;
	// 任教的年级、科目、班级
	ArrayList<String> grade_nameList = new ArrayList<String>();
	// These six lists and viewList are parallel: index i of each describes one teaching row, so
	// every add, set, remove and clear must touch all of them together. A class value looks like
	// "1,2," and its name like "1班,2班,".
	ArrayList<String> grade_valueList = new ArrayList<String>();
	ArrayList<String> subject_nameList = new ArrayList<String>();
	ArrayList<String> subject_valueList = new ArrayList<String>();
	ArrayList<String> class_nameList = new ArrayList<String>();
	ArrayList<String> class_valueList = new ArrayList<String>();
	// Index of the teaching row being edited by SettingTeachingActivity; -1 means the result adds
	// a new row instead.
	private int updataId = -1;
	ArrayList<View> viewList = new ArrayList<View>();
	private int del = 0;
	// requestWindowFeature must come before setContentView, because Android rejects feature
	// requests after content is added. init must follow setContentView because it looks up views
	// by id.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		OverallSituation.contextList.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_informationl);
		CommonUtil.getInstance().setColor(this,
				getResources().getColor(R.color.work));
		init();
		super.onCreate(savedInstanceState);

		
	}

	public void schoolListEvent(){
	}
	
	// Registers this instance in global state, finds every view, and wires all clickable rows to
	// one shared MyListener. It then shows the stored sex, nickname, signature and avatar, and
	// finally calls setWealth for the school section.
	private void init() {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()
								+ "") + "*******SettingInformationActivity.init=====");
		
		// The province, city and district lists must be loaded before setWealth, because getCity
		// walks them.
		initProvinceDatas();
		OverallSituation.albumPosition = true;
		settingInformationActivity = this;
		OverallSituation.ACTIVITY = 2;
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header
				.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);

		main_header_name.setText("个人设置");

		main_header_function = (ImageView) main_header.findViewById(R.id.main_header_function);
		main_header_function.setVisibility(View.VISIBLE);
		inflater = LayoutInflater.from(this);
		OverallSituation.ActivityFlag = 4;
		myListener = new MyListener();
		face_layout = (LinearLayout) findViewById(R.id.face_layout);
		nickname_layout = (RelativeLayout) findViewById(R.id.nickname_layout);
		autograph_layout = (RelativeLayout) findViewById(R.id.autograph_layout);
		setting_update_layout = (RelativeLayout) findViewById(R.id.setting_update_layout);

		loginid_tv = (TextView) findViewById(R.id.loginid_tv);
		photo_iv = (ImageView) findViewById(R.id.photo_iv);
		sex_boy = (ImageView) findViewById(R.id.sex_boy);
		sex_gril = (ImageView) findViewById(R.id.sex_gril);
		sex_tv = (RelativeLayout) findViewById(R.id.sex_tv);
		sex_text = (TextView) findViewById(R.id.sex_text);
		setting_autograph = (TextView) findViewById(R.id.setting_autograph);
		setting_nickname = (TextView) findViewById(R.id.setting_nickname);
		// Appending "" turns the numeric user id into a String for setText.
		loginid_tv.setText(Control.getSingleton().lnet.data_LoginRenlelin.userid
				+ "");
		school_area = (RelativeLayout) findViewById(R.id.school_area);
		school_grade = (RelativeLayout) findViewById(R.id.school_grade);
		school_class = (RelativeLayout) findViewById(R.id.school_class);
		school_school = (RelativeLayout) findViewById(R.id.school_school);
		school_identity = (RelativeLayout) findViewById(R.id.school_identity);
		school_province = (RelativeLayout) findViewById(R.id.school_province);
		school_city=(RelativeLayout) findViewById(R.id.school_city);
		school_area_name = (TextView) findViewById(R.id.school_area_name);
		school_grade_name = (TextView) findViewById(R.id.school_grade_name);
		school_class_name = (TextView) findViewById(R.id.school_class_name);
		school_school_name=(TextView) findViewById(R.id.school_school_name);
		school_identity_name = (TextView) findViewById(R.id.school_identity_name);
		school_province_name = (TextView) findViewById(R.id.school_province_name);
		school_city_name=(TextView) findViewById(R.id.school_city_name);
		setting_examine = (TextView) findViewById(R.id.setting_examine);

		// MATCH_PARENT in both directions; the same params are reused for the edit panels and for
		// every teaching row.
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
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
		school_identity.setOnClickListener(myListener);
		school_province.setOnClickListener(myListener);
		school_city.setOnClickListener(myListener);
		add_msg = (RelativeLayout) findViewById(R.id.add_msg);
		add_msg.setOnClickListener(myListener);
		setting_school_examine = (TextView) findViewById(R.id.setting_school_examine);

		// Only sex 0 gives the "女" state and flag_sex 0; any other value, for example 2, falls
		// into the "男" branch with flag_sex 1.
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
		// A blank or whitespace-only name keeps the layout's default text; otherwise the trimmed
		// name is shown. The signature below follows the same rule.
		if (!Control.getSingleton().lnet.data_UserBaseInfo.username.trim()
				.equals(""))
			setting_nickname.setText(Control.getSingleton().lnet.data_UserBaseInfo.username
					.trim());
		if (!Control.getSingleton().lnet.data_UserBaseInfo.mood.trim().equals(""))
			setting_autograph.setText(Control.getSingleton().lnet.data_UserBaseInfo.mood.trim());
		photo_iv.setImageBitmap(CommonUtil.getInstance().getFace(
				Control.getSingleton().lnet.data_LoginRenlelin.face));

		identityArray = getResources().getStringArray(R.array.school_identity);
		gradeArray = getResources().getStringArray(R.array.school_grade);
		add_setting = (LinearLayout) findViewById(R.id.add_setting);
		setWealth();
	}


	// 设置资料
	private void setWealth() {
		// Builds the school section from server data: region label, school label,
		// identity-specific rows, grade and class labels, and review status. It then copies the
		// server values into the pending fields that the submit button checks.
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()
								+ "") + "*******SettingInformationActivity.setWealth=====");
		// getCity sets the current province, city and district from the stored city id, and also
		// starts a school request when the id matches a district.
		getCity(Control.getSingleton().lnet.data_UserBaseInfo.city);
		Log.e("yang","UserBaseInfo.city:"+Control.getSingleton().lnet.data_UserBaseInfo.city);
		
		// The area label is built only when all three levels are set; a match at province or city
		// level alone leaves the district unset, so the prompt text is shown.
		if(mCurrentProvice!=null&&mCurrentCity!=null&&mCurrentDistrict!=null){
			school_area_name.setText(mCurrentProvice.getName()
					+ mCurrentCity.getName() + mCurrentDistrict.getName()
					+ "  ");
		}else{
			school_area_name.setText("请选择省市区  ");
		}
		
		if(Control.getSingleton().lnet.data_UserCardInfo.schoolname.equals("")){
			school_school_name.setText("请选择学校  ");
		}else{
			school_school_name.setText(Control.getSingleton().lnet.data_UserCardInfo.schoolname);
		}
		
		
		// Student (1) hides the add-teaching row. Teacher (2) hides the single grade and class
		// rows and shows the teaching list instead. Visitor (9) hides grade and class. Any other
		// value only changes the identity row's background.
		switch (Control.getSingleton().lnet.data_UserCardInfo.identity) {

		case 1:
			school_identity_name.setText("学生");
			add_msg.setVisibility(View.GONE);
			break;
		case 2:
			add_msg.setVisibility(View.VISIBLE);
			school_class.setVisibility(View.GONE);
			school_grade.setVisibility(View.GONE);
			setting_examine.setVisibility(View.GONE);
			school_identity_name.setText("教师");
			// Merges consecutive teaching entries that share grade and subject into one row. For
			// example, entries (grade 3, subject 5, class 1), (3, 5, 2), (4, 5, 1) produce two
			// rows: classes "1,2," for grade 3 and "1," for grade 4.
			ClsNet.TNConnData_UserClassInfo[] infos = Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes;
			for (int i = 0; i < Control.getSingleton().lnet.connData_UserSchoolInfo.teach_class_count; i++) {
				if (i == 0) {
					grade_nameList.add(CommonUtil
							.getInstance()
							.getGradeName(infos[i].grade + "")
							.getName());
					grade_valueList.add(infos[i].grade + "");
					subject_nameList.add(CommonUtil.getInstance()
							.getSbjNameBySbjId(infos[i].subjectid));
					subject_valueList.add(infos[i].subjectid + "");
					class_nameList.add(infos[i].class_no + "班,");
					class_valueList.add(infos[i].class_no + ",");
					settingData();
				} else {
					// Only the previous entry is compared, so equal grade and subject pairs that
					// are not adjacent produce separate rows.
					if (infos[i - 1].grade == infos[i].grade
							&& infos[i - 1].subjectid == infos[i].subjectid) {
						class_nameList.set(class_nameList.size() - 1,
								class_nameList.get(class_nameList.size() - 1)
										+ infos[i].class_no + "班,");
						class_valueList.set(class_valueList.size() - 1,
								class_valueList.get(class_valueList.size() - 1)
										+ infos[i].class_no + ",");
						// After the append, the last index of class_valueList is also the last row
						// in viewList, so its view is redrawn with the longer class text.
						viewUpdata(viewList.get(class_valueList.size() - 1),
								class_valueList.size() - 1);
					} else {
						grade_nameList.add(CommonUtil
								.getInstance()
								.getGradeName(infos[i].grade + "")
								.getName());
						grade_valueList.add(infos[i].grade + "");
						subject_nameList.add(CommonUtil.getInstance()
								.getSbjNameBySbjId(infos[i].subjectid));
						subject_valueList.add(infos[i].subjectid + "");
						class_nameList.add(infos[i].class_no + "班,");
						class_valueList.add(infos[i].class_no + ",");
						settingData();
					}
				}
			}
			// Teacher review status: 0 pending, 1 approved and hidden, 2 rejected, 3 removed from
			// the school; any other value leaves the label as it is.
			switch (Control.getSingleton().lnet.connData_UserSchoolInfo.teacher_identity_status) {
			case 0:
				setting_school_examine.setVisibility(View.VISIBLE);
				setting_school_examine.setText("待审核");
				break;
			case 1:
				setting_school_examine.setVisibility(View.GONE);
				break;
			case 2:
				setting_school_examine.setVisibility(View.VISIBLE);
				setting_school_examine.setText("已拒绝");
				break;
			case 3:
				setting_school_examine.setVisibility(View.VISIBLE);
				setting_school_examine.setText("被请出学校");
				break;
			default:
				break;
			}

			break;

		case 9:
			school_identity_name.setText("游客");
			school_class.setVisibility(View.GONE);
			school_grade.setVisibility(View.GONE);
			// These resets are overwritten by the server grade and classes copied at the end of
			// this method.
			school_grade_value = 0;
			school_class_value = null;
			break;
		default:
			school_identity.setBackgroundResource(R.drawable.lin_bg);
			break;
		}

		// Shows the name of the gradeArray entry whose numeric part equals the stored grade; with
		// no match the label keeps its previous text.
		for (int i = 0; i < gradeArray.length; i++) {
			if (Control.getSingleton().lnet.data_UserCardInfo.grade == Integer
					.parseInt(gradeArray[i].split(",")[0])) {
				school_grade_name.setText(gradeArray[i].split(",")[1]);
			}
		}
		// For classes "1,2" the buffer becomes "1班 ,2班 ,", and dropping the last character shows
		// "1班 ,2班 ".
		StringBuffer stringBuffer = new StringBuffer();
		if (!Control.getSingleton().lnet.data_UserCardInfo.classes.equals("")) {
			String[] classArray = Control.getSingleton().lnet.data_UserCardInfo.classes.split(",");
			for (int i = 0; i < classArray.length; i++) {
				stringBuffer.append(classArray[i] + "班 ,");
			}
			String classString = stringBuffer.toString();
			school_class_name.setText(classString.substring(0, classString.length() - 1));
		}
		// Class review status for the single class row; 1 (approved) hides the label, and unknown
		// values leave it unchanged.
		switch (Control.getSingleton().lnet.data_UserCardInfo.identity_status) {
		case 0:
			setting_examine.setText("待审核");
			break;
		case 1:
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
		// Copying the server values last means a submit without edits resends what the server
		// already holds.
		school_city_value = Control.getSingleton().lnet.data_UserBaseInfo.city;
		school_class_value = Control.getSingleton().lnet.data_UserCardInfo.classes;
		school_identity_value = Control.getSingleton().lnet.data_UserCardInfo.identity;
		Log.e("dahui",Control.getSingleton().lnet.data_UserBaseInfo.city+"**---*--*");
		// A school id of 0 becomes the string "0", which the add-teaching button treats as "no
		// school". The name request that follows is shown by getSchoolName.
		school_school_value = Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid+ "";
		Control.getSingleton().lnet.NConnGetSchoolName(Control.getSingleton().m_handle, school_school_value);
		System.out.println("school_school_value++++"+school_school_value);
		school_grade_value = Control.getSingleton().lnet.data_UserCardInfo.grade;
	}

	// Shows the text after the first colon with every ";" removed; for example "name:Foo;" shows
	// "Foo". Input without a colon has no second part and throws.
	public void getSchoolName(String name){
		String schoolName = name.split(":")[1].replace(";", "");
		if(schoolName.equals("")){
			school_school_name.setText("请选择学校  ");
		}else{
			school_school_name.setText(schoolName+"  ");
		}
	}
	
	/**
	 * 根据城市id获得城市
	 * 
	 */
	private void getCity(String id) {
		// Looks up the stored id by old id at province, then city, then district level, setting
		// the matching levels. A district match also requests the schools of that district. With
		// no match, the current selections stay as they were.
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()
								+ "") + "*******SettingInformationActivity.getCity=====");
		for (int i = 0; i < mProvinceDatas.size(); i++) {

			// cities is assigned before the province test, so on a province match it still holds
			// that province's city list.
			cities = mCitisDatasMap.get(mProvinceDatas.get(i).getName());
			// A province match stops the search with only mCurrentProvice changed.
			if (id.equals(mProvinceDatas.get(i).getOldId())) {
				mCurrentProvice = mProvinceDatas.get(i);
				break;
			}

			if (cities != null && cities.size() > 0) {

				for (int j = 0; j < cities.size(); j++) {
					areas = mDistrictDatasMap.get(cities.get(j).getName());
					if (id.equals(cities.get(j).getOldId())) {
						mCurrentProvice = mProvinceDatas.get(i);
						mCurrentCity = cities.get(j);
						return;
					}
					if (areas != null) {
						for (int k = 0; k < areas.size(); k++) {
							if (id.equals(areas.get(k).getOldId())) {
								mCurrentProvice = mProvinceDatas.get(i);
								mCurrentCity = cities.get(j);
							try {
								// The district's new id is parsed as an int for the school
								// request; a parse or request failure is only logged, and the
								// district is still selected below.
								int  cityId=Integer.parseInt(areas.get(k).getId());
								Control.getSingleton().lnet.NConnGetSchoolsInCity(Control.getSingleton().m_handle,cityId);					
							} catch (Exception e) {
								Log.e("dahui","schoolList something is error "+e.getMessage());
							}
								
								
								mCurrentDistrict = areas.get(k);
								return;
							}
						}
					}
				}
			}
		}
	}

	// 接收返回的修改值
	public void textViewValue(final int sige, String value, int position) {
		// Applies a pick from a selection dialog. sige picks the field: 0 district, 1 school, 2
		// grade, 3 class, 6 city, 7 province, 8 identity. position indexes the current list for
		// that level, and for 2, 3 and 8 value has the form "value,name".
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()
								+ "") + "*******SettingInformationActivity.textViewValue=====");
		switch (sige) {
		case 0:
			school_area_name.setText(value);
			// school_area(position) must run first, because the next line reads the district it
			// selects.
			school_area(position);
			school_city_value=mCurrentDistrict.getOldId();
			// A new region makes the earlier school, grade and class invalid, so they are reset.
			valueNull();
			break;
		case 1:
			try {
				school_school_name.setText(value);
				// Any failure while selecting the school or loading its subjects lands in the
				// catch, which resets the label and shows a toast.
				school_school(position);
				school_school_value = mCurrentSchool.getId2();
				TopActivity.topActivity.getSchoolSubject(school_school_value);
				// Teaching rows belong to the previous school, so they are dropped.
				viewClear();
			} catch (Exception e) {
				school_school_name.setText("请选择学校  ");
				Toast.makeText(this, "暂无该数据", Toast.LENGTH_SHORT).show();
				Log.e("yang","获取区县学校错误："+e.getMessage());
			}
			break;
		case 2:
			// For value "3,Grade 3" the label becomes "Grade 3" and school_grade_value becomes 3.
			school_grade_name.setText(value.split(",")[1]);
			school_grade_value = Integer.parseInt(value.split(",")[0]);
			break;
		case 3:
			school_class_name.setText(value.split(",")[1]);
			school_class_value = value.split(",")[0];
			break;
		case 6:
			school_city_name.setText(value);
			school_city(position);
			// Choosing a city clears the school list, district and lower fields. If the new city
			// has no district list, the area row is hidden and school_not_area(position) handles
			// the city directly.
			schools=null;
			school_area_name.setText("");
			mCurrentDistrict=null;
			valueNull();
			if (areas==null) {
				school_area.setVisibility(View.GONE);
				school_not_area(position);
				
				
			}else{
				school_area.setVisibility(View.VISIBLE);
			}
			break;
		case 7:
			school_province_name.setText(value);
			school_province(position);
			//清掉城市id
			school_city_value=mCurrentProvice.getOldId();
			schools=null;
			school_area_name.setText("");
			school_city_name.setText("");
			mCurrentCity=null;
			mCurrentDistrict=null;
			mCurrentSchool=null;
			valueNull();
			break;
		case 8:
			school_identity_name.setText(value.split(",")[1]);
			school_identity_value = Integer.parseInt(value.split(",")[0]);
			school_class.setVisibility(View.VISIBLE);
			school_grade.setVisibility(View.VISIBLE);
			// Only student (1) and teacher (2) keep the grade and class rows; every other identity
			// hides them and clears the grade and class.
			switch (school_identity_value) {
			case 1:

				break;
			case 2:

				break;
			default:
				school_class.setVisibility(View.GONE);
				school_grade.setVisibility(View.GONE);
				school_grade_value = 0;
				school_class_value = null;
				break;
			}
			school_class_name.setText("");
			break;
		}
	}

	/**
	 * 设置学校
	 * 
	 */
	public void settingSchool(String name, String id) {
		// Used when a school is picked on its own screen: it sets label and value, loads that
		// school's subjects, and drops teaching rows tied to the old school.
		school_school_name.setText(name + "  ");
		school_school_value = id;
		TopActivity.topActivity.getSchoolSubject(school_school_value);
		viewClear();

	}

	/**
	 * 修改城市后 修改数据相关
	 * 
	 */
	public void settingCity(String name, String id) {
		// Used when a region is picked on its own screen: it clears teaching rows and school,
		// grade and class, stores the new region id, and hides the teacher review status, which
		// belonged to the old school.
		viewClear();
		valueNull();
		school_area_name.setText("");
		school_area_name.setText(name);
		school_city_value = id;
		setting_school_examine.setVisibility(View.GONE);
	}

	/**
	 * 设置学校  年级  班级 null
	 * 
	 */
	private void valueNull() {
		// Resets school, grade and class to their "not chosen" markers: "" for school and class, 0
		// for grade.
		school_school_name.setText("请选择学校  ");
		school_school_value = "";
		school_grade_name.setText("");
		school_grade_value = 0;
		school_class_name.setText("");
		school_class_value = "";
	}

	public void getClassId(String name, String id) {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()
								+ "") + "*******SettingInformationActivity.getClassId=====");
		// Drops the trailing separator from the joined names, so "1班,2班," shows as "1班,2班".
		school_class_name.setText(name.substring(0, name.length() - 1));
		school_class_value = id;
	}

	// 发送数据
	public void sendDate(int type) {
		// Submits the profile only when a network is available. Type 0 sends base info with the
		// school but without identity, grade or class, and is used for teachers; type 1 sends
		// everything, and is used for students.
		if (Control.getSingleton().isNetworkAvailable(settingInformationActivity)) {
			// The header button is disabled here so it cannot start a second submit.
			main_header_function.setEnabled(false);

			OverallSituation.settingName = setting_nickname.getText()
					.toString();
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
					CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()
									+ "")+"******* settingInformationActivity submit update =====flag_sex:"+flag_sex+"school_city_value:"+school_city_value
									+"setting_autograph:"+setting_autograph.getText()+"school_identity_value:"+school_identity_value+"school_school_value:"+school_school_value
									+"school_grade_value:"+school_grade_value+"school_class_value:"+school_class_value+"school_discipline_value:");
			if (type == 0) {
				Control.getSingleton().lnet.NConnSetMyBaseInfo2(Control.getSingleton().m_handle, setting_nickname
								.getText().toString(), null, flag_sex,
								school_city_value,
								setting_autograph.getText().toString(), "",
								school_school_value);
			} else {
				Control.getSingleton().lnet.NConnSetMyBaseInfo(Control.getSingleton().m_handle, setting_nickname
								.getText().toString(), null, flag_sex,
								school_city_value,
								setting_autograph.getText().toString(),
								school_identity_value, school_school_value,
								school_grade_value, school_class_value, "",
								null);
			}
		} else {
			Toast.makeText(settingInformationActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
		}
	}

	// 个性签名 昵称修改
	private void autograph(final int sign) {
		// Wires the text panel for nickname (sign 0) or signature (sign 1). Each sign gets its own
		// character check, hint and length limit, and both buttons go to MyListener, which reads
		// flag to decide which label to update.
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()
								+ "") + "*******SettingInformationActivity.autograph=====");
		update_auto_bt = (Button) industry.findViewById(R.id.update_auto_bt);
		update_auto_cancel_bt = (Button) industry
				.findViewById(R.id.update_auto_cancel_bt);
		update_auto_edit = (EditText) industry
				.findViewById(R.id.update_auto_edit);

		update_auto_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The text between start and the cursor is the text just inserted; for example,
				// pasting "ab" at position 4 leaves the cursor at 6 and checks "ab".
				int index = update_auto_edit.getSelectionStart();
				String indexString = update_auto_edit.getText().toString()
						.substring(start, index);
				if (!indexString.equals("")) {
					switch (sign) {
					case 0:
						if (!CommonUtil.getInstance().asciiJudge(indexString, 1)) {
							Toast.makeText(settingInformationActivity, "禁止输入异常字符!", Toast.LENGTH_SHORT)
									.show();
							Editable edit = update_auto_edit.getText();
							// Deleting the rejected text triggers onTextChanged again with nothing
							// inserted, which the empty-string check skips.
							edit.delete(start, index);
						}
						break;

					case 1:
						if (!lengthChar(indexString)) {
							Toast.makeText(settingInformationActivity, "禁止输入异常字符!", Toast.LENGTH_SHORT)
									.show();
							Editable edit = update_auto_edit.getText();
							edit.delete(start, index);
						}
						break;
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		// Nicknames are cut to 10 characters and signatures to 30 by a LengthFilter.
		switch (sign) {
		case 0:
			update_auto_edit
					.setHint(settingInformationActivity.getResources()
							.getString(R.string.update_nickname));
			update_auto_edit
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							10) });
			break;
		case 1:
			update_auto_edit
					.setHint(settingInformationActivity.getResources()
							.getString(R.string.update_autograph));
			update_auto_edit
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							30) });
			break;
		}
		update_auto_bt.setOnClickListener(myListener);
		update_auto_cancel_bt.setOnClickListener(myListener);
	}

	// Returns true only if every character passes either the ASCII or the Chinese check; an empty
	// string returns true.
	private boolean lengthChar(String content) {
		boolean bool = true;
		for (int i = 0; i < content.length(); i++) {
			if (!(CommonUtil.getInstance().chatasciiString(content.charAt(i)))
					&& !(CommonUtil.getInstance().chineseString(content.charAt(i)
							+ ""))) {
				bool = false;
				break;
			}
		}
		return bool;
	}

	// 修改头像
	private void photo() {
		// Wires the photo panel's camera, album and cancel buttons to MyListener; industry must
		// hold the inflated photo panel first.
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()
								+ "") + "*******SettingInformationActivity.photo=====");
		camera_bt = (Button) industry.findViewById(R.id.camera_bt);
		photo_album_bt = (Button) industry.findViewById(R.id.photo_album_bt);
		photo_cancel_bt = (Button) industry.findViewById(R.id.photo_cancel_bt);
		camera_bt.setOnClickListener(myListener);
		photo_album_bt.setOnClickListener(myListener);
		photo_cancel_bt.setOnClickListener(myListener);
	}

	/**
	 * 上传头像
	 * 
	 * @param result
	 *            返回上传状态
	 */
	public void uploadFace(int result) {
		// Result 1 means success and shows OverallSituation.PHOTO_IV, which captureImage or
		// returnBitmap set before the upload; any other result only shows a failure toast.
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()
								+ "") + "*******SettingInformationActivity.uploadFace=====");
		if (result == 1) {
			CommonUtil.getInstance().promptInfo(photo_iv, settingInformationActivity,
					"头像上传成功！");
			photo_iv.setImageBitmap(OverallSituation.PHOTO_IV);
		} else {
			Toast.makeText(settingInformationActivity, "上传失败。", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 设置头像图片
	 * 
	 * @param path
	 *            图片路径
	 */
	public void captureImage(String path) {
		// Stores an oval copy of the image at path for display after upload, sends the file as the
		// new avatar, and closes the photo panel.
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()
								+ "") + "*******SettingInformationActivity.captureImage=====");
		OverallSituation.PHOTO_IV = CommonUtil.getInstance().toOvalBitmap(
				BitmapFactory.decodeFile(path));
		Control.getSingleton().lnet.NConnSetMyCustomFace(Control.getSingleton().m_handle, path);
		setting_update_layout.removeAllViews();
		flag = -1;
	}

	/**
	 * 处理选中的图片并上传为头像
	 */
	public void returnBitmap(String path) {
		// The panel is closed before the checks, so it closes even when no upload happens.
		setting_update_layout.removeAllViews();
		flag = -1;
		if (Control.getSingleton().isNetworkAvailable(settingInformationActivity)) {
			// The free space value divided by 1024 twice must exceed 100 before the image is
			// processed.
			if (CommonUtil.getInstance().getSystemAvailableSize()
					 / 1024 / 1024 > 100) {
				// A non-zero angle means the decoded image, bounded by 300 by 300, is rotated by
				// that angle before use.
				int angle = BitmapUtil.getInstance().rotate(path);
				if (angle == 0)
					myBitMap = BitmapUtil.getInstance().convertToBitmap(
							path, 300, 300);
				else
					myBitMap = BitmapUtil.getInstance()
							.rotaingImageView(angle,
									BitmapUtil.getInstance().convertToBitmap(
											path, 300, 300));
				OverallSituation.PHOTO_IV = CommonUtil.getInstance().toOvalBitmap(
						myBitMap);
				// Every upload overwrites the same file under external storage before sending its
				// path.
				String paths = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/renlelin/.face/feng.png";
				BitmapUtil.getInstance().fileImage(myBitMap, paths, 0);
				Control.getSingleton().lnet.NConnSetMyCustomFace(Control.getSingleton().m_handle,
						paths);
			} else {
				Toast.makeText(settingInformationActivity, "当前储存空间不足,无法发送图片！",Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(settingInformationActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
		}
	}

	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Handles clicks for the header, profile rows, school rows, edit panels and photo
			// buttons, all dispatched by view id.
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
					CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()
									+ "") + "*******SettingInformationActivity.MyListener=====");
			switch (v.getId()) {
			case R.id.main_header_back:
				finish();
				break;
			case R.id.main_header_function:

				// Submit checks run in order: region, then school, then grade and class for
				// students; the first one missing shows its toast and stops.
				if(TextUtils.isEmpty(school_city_value)){
					Toast.makeText(settingInformationActivity, "请先选择地区。", Toast.LENGTH_SHORT).show();
				}else{
					if(TextUtils.isEmpty(school_school_value)){
						Toast.makeText(settingInformationActivity, "请先选择学校。", Toast.LENGTH_SHORT).show();
					}else{
						switch (school_identity_value) {
						case 1:
							if(school_grade_value==0){
								Toast.makeText(settingInformationActivity, "请先选择年级。", Toast.LENGTH_SHORT).show();
							}else{
								if(TextUtils.isEmpty(school_class_value)){
									Toast.makeText(settingInformationActivity, "请先选择班级。", Toast.LENGTH_SHORT).show();
								}else{
									sendDate(1);
								}
							}	
							break;
						case 2:
							// Each row expands to one "school,grade,class,subject" string per
							// class. For school "S", grade "3", class value "1,2," and subject
							// "5", split drops the trailing empty part and yields "S,3,1,5" and
							// "S,3,2,5".
							if(schoolInfo) {
								ArrayList<String> arrayList = new ArrayList<String>();
								for (int i = 0; i < viewList.size(); i++) {
									String[] strings = class_valueList.get(i).split(",");
									for (int j = 0; j < strings.length; j++) {
										arrayList.add(school_school_value + "," + grade_valueList.get(i) + "," + strings[j] + "," + subject_valueList.get(i));
									}
								}
								System.out.println(arrayList);
								String[] classes= new String[arrayList.size()];
								for (int i = 0; i < classes.length; i++) {
									classes[i]=arrayList.get(i);
									System.out.println(classes[i]);
								}
								OverallSituation.friendActivity.hadInitLayout=false;
								Control.getSingleton().lnet.NConnSetMyTeachSchoolClassInfo(Control.getSingleton().m_handle,classes, classes.length);
							}
							// Teachers always submit base info, whether or not the teaching list
							// changed.
							sendDate(0);
							break;
						// Visitors and an unset identity submit nothing here.
						default:
							break;
						}
					}
					
				}


				break;
			case R.id.face_layout:
				// Each panel is inflated fresh, replaces whatever panel was shown, is wired, and
				// then records its kind in flag.
				industry = inflater.inflate(R.layout.update_photo, null);
				setting_update_layout.removeAllViews();
				setting_update_layout.addView(industry, layoutParams);
				photo();
				flag = 2;
				break;
			case R.id.sex_tv:
				// Toggles between the two sex states, updating the icons, label, background and
				// flag_sex together.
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
			case R.id.nickname_layout:
				industry = inflater.inflate(R.layout.update_autograph, null);
				setting_update_layout.removeAllViews();
				setting_update_layout.addView(industry, layoutParams);
				autograph(0);
				flag = 0;
				break;
			case R.id.autograph_layout:
				industry = inflater.inflate(R.layout.update_autograph, null);
				setting_update_layout.removeAllViews();
				setting_update_layout.addView(industry, layoutParams);
				autograph(1);
				flag = 1;
				break;
			case R.id.school_identity:
				// The identity can be chosen only while it is unset locally or the server still
				// reports a visitor (9).
				if (school_identity_value == 0
						|| Control.getSingleton().lnet.data_UserCardInfo.identity == 9) {
					OverallSituation.schoolDialogSure = new SchoolDialogSure(
							settingInformationActivity, R.style.dialog, 8,
							identityArray);
					OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
					OverallSituation.schoolDialogSure.show();
				}
				break;
			// 地区
			case R.id.school_area:
				Intent intent = new Intent(settingInformationActivity, SettingCityActivity.class);
				startActivity(intent);
				break;
			case R.id.school_school:
				// The school screen opens only when the current region has loaded a non-empty
				// school list.
				if(schools!=null&&schools.size()>0){
					Intent intent1 = new Intent(settingInformationActivity, SettingSchoolActivity.class);
					startActivity(intent1);
				}else{
					Toast.makeText(settingInformationActivity, "当前学校未开通。", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.school_grade:
				if(TextUtils.isEmpty(school_school_value)){
					Toast.makeText(settingInformationActivity, "请先选择学校。", Toast.LENGTH_SHORT).show();
				}else{
					OverallSituation.schoolDialogSure = new SchoolDialogSure(
							settingInformationActivity, R.style.dialog, 2,
							gradeArray, 0);
					OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
					OverallSituation.schoolDialogSure.show();
				}
				break;
			case R.id.school_class:
				// The class dialog needs a grade first. Teachers get the class dialog with their
				// current class ids split on commas; a null class value (after picking visitor)
				// counts as none.
				if (!TextUtils.isEmpty(school_grade_name.getText() + "")) {
					if (school_identity_value == 2) {
						ClassDialogSure classDialogSure = new ClassDialogSure(
								settingInformationActivity,
								R.style.dialog,
								getResources()
										.getStringArray(R.array.school_class),
								(school_class_value == null ? "" : school_class_value).split(","));
						classDialogSure.setCanceledOnTouchOutside(false);
						classDialogSure.show();
					} else {
						OverallSituation.schoolDialogSure = new SchoolDialogSure(
								settingInformationActivity,
								R.style.dialog,
								3,
								getResources()
										.getStringArray(R.array.school_class));
						OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
						OverallSituation.schoolDialogSure.show();
					}
				} else {
					Toast.makeText(settingInformationActivity, "请先选择年级。", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.add_msg:
				// The school string "0" comes from a server school id of 0, which means none.
				if(school_school_value.equals("0")){
					Toast.makeText(settingInformationActivity, "请先选择学校。", Toast.LENGTH_SHORT).show();
				}else{
					// -1 tells onActivityResult to append a new row instead of editing one.
					updataId = -1;
					Intent intent2 = new Intent(settingInformationActivity, SettingTeachingActivity.class);
					startActivityForResult(intent2, 110);
				}
				break;
			case R.id.school_discipline:
				// The grade value picks the subject array at index value minus one, so grade 1
				// uses the first array.
				if (!school_grade_name.getText().toString().equals("不限")
						&& school_grade_name.getText().toString() != null
						&& !school_grade_name.getText().toString().equals("")) {
					OverallSituation.schoolDialogSure = new SchoolDialogSure(
							settingInformationActivity,
							R.style.dialog,
							9,
							getResources()
									.getStringArray(
											DrawableArray.SUBJECT_ID[school_grade_value - 1]),
							0);
					OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
					OverallSituation.schoolDialogSure.show();
				} else {
					Toast.makeText(settingInformationActivity, "请先选择年级。", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.update_auto_bt:
				String text = update_auto_edit.getText().toString();
				// flag says which label the confirmed text belongs to; empty text keeps the old
				// label.
				switch (flag) {
				case 0:
					if (!text.equals(""))
						setting_nickname.setText(text);
					break;
				case 1:
					if (!text.equals(""))
						setting_autograph.setText(text);
					break;
				default:
					break;
				}
				setting_update_layout.removeAllViews();
				flag = -1;
				// The soft keyboard is hidden because the panel holding the focused field is
				// removed.
				InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm2.hideSoftInputFromWindow(update_auto_bt.getWindowToken(), 0);
				break;
			case R.id.update_auto_cancel_bt:
				setting_update_layout.removeAllViews();
				flag = -1;
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						update_auto_cancel_bt.getWindowToken(), 0);
				break;
			case R.id.camera_bt:
				Intent imageIntent = new Intent(
						settingInformationActivity,
						CameraActivity.class);
				imageIntent.putExtra("type", 4);
				startActivity(imageIntent);
				break;
			case R.id.photo_album_bt:
				// 跳转相册
				CommonUtils.launchActivityForResult(
						settingInformationActivity,
						PhotoSelectorActivity.class, 110, 4);
				break;
			case R.id.photo_cancel_bt:
				setting_update_layout.removeAllViews();
				flag = -1;
				break;
			case R.id.update_cancel_bt:
				setting_update_layout.removeAllViews();
				flag = -1;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open edit panel and consumes the key; only when no panel is open
		// does it reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (flag != -1) {
				setting_update_layout.removeAllViews();
				flag = -1;
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onDestroy() {
		// Removing this instance and clearing the static handle stops later calls through either
		// from reaching a destroyed screen.
		OverallSituation.contextList.remove(this);
		settingInformationActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}

	// Empties all six parallel lists, viewList and the row container together, keeping their
	// indexes in step.
	private void viewClear() {
		grade_nameList.clear();
		grade_valueList.clear();
		subject_nameList.clear();
		subject_valueList.clear();
		class_nameList.clear();
		class_valueList.clear();
		viewList.clear();
		add_setting.removeAllViews();
	}

	// Adds a row view for the last entry of the parallel lists; the caller must append to all six
	// lists first, so the new view's index finds its data.
	@SuppressLint("InflateParams")
	private void settingData() {

		final View view = inflater.inflate(R.layout.setting_item, null);
		viewList.add(view);
		RelativeLayout add_item = (RelativeLayout) view
				.findViewById(R.id.add_item);
		viewUpdata(view, viewList.indexOf(view));

		add_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The index is looked up at click time, so it stays correct after earlier rows
				// have been removed.
				updataId = viewList.indexOf(view);
				Intent intent = new Intent(settingInformationActivity,
						SettingTeachingActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("class_name", class_nameList.get(updataId));
				intent.putExtra("class_value", class_valueList.get(updataId));
				intent.putExtra("grade_name", grade_nameList.get(updataId));
				intent.putExtra("grade_value", grade_valueList.get(updataId));
				intent.putExtra("subject_name", subject_nameList.get(updataId));
				intent.putExtra("subject_value",
						subject_valueList.get(updataId));
				startActivityForResult(intent, 110);
			}
		});
		add_setting.addView(view, layoutParams);
	}

	// The first line shows grade and subject separated by three spaces, the second the class
	// names; id must be a valid index into the lists.
	private void viewUpdata(View view, int id) {
		TextView add_item_grade = (TextView) view
				.findViewById(R.id.add_item_grade);
		TextView add_item_class = (TextView) view
				.findViewById(R.id.add_item_class);

		add_item_grade.setText(grade_nameList.get(id) + "   "
				+ subject_nameList.get(id));
		add_item_class.setText(class_nameList.get(id));
	}

	// Handles results from the teaching editor: a row is deleted, updated in place, or appended.
	// Any result with extras sets schoolInfo so the list is submitted.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case 110:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					if (data.getExtras() != null) {
						schoolInfo = true;
						del = data.getIntExtra("del", 0);
						// Deletion removes index updataId from every list and the container, so it
						// needs a row to have been opened for editing.
						if (del == 1) {
							add_setting.removeView(viewList.get(updataId));
							class_nameList.remove(updataId);
							class_valueList.remove(updataId);
							grade_nameList.remove(updataId);
							grade_valueList.remove(updataId);
							subject_nameList.remove(updataId);
							subject_valueList.remove(updataId);
							viewList.remove(updataId);
							updataId = -1;
						} else {
							// A valid updataId replaces that row's data and redraws its view; -1
							// appends the new data and builds a view for it.
							if (updataId > -1) {
								class_valueList.set(updataId,
										data.getStringExtra("class_value"));
								class_nameList.set(updataId,
										data.getStringExtra("class_name"));
								grade_nameList.set(updataId,
										data.getStringExtra("grade_name"));
								grade_valueList.set(updataId,
										data.getStringExtra("grade_value"));
								subject_nameList.set(updataId,
										data.getStringExtra("subject_name"));
								subject_valueList.set(updataId,
										data.getStringExtra("subject_value"));
								viewUpdata(viewList.get(updataId), updataId);
								updataId = -1;
							} else {
								class_valueList.add(data
										.getStringExtra("class_value"));
								class_nameList.add(data
										.getStringExtra("class_name"));
								grade_nameList.add(data
										.getStringExtra("grade_name"));
								grade_valueList.add(data
										.getStringExtra("grade_value"));
								subject_nameList.add(data
										.getStringExtra("subject_name"));
								subject_valueList.add(data
										.getStringExtra("subject_value"));
								settingData();
							}
						}
					}
				}
			}
			break;
		}
	}
}
