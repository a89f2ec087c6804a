/*
 * Runs a course-browsing screen whose tabs (class courses, boutique courses, a web page of teacher
 * courses, a school-year list and favourites) share one RefreshListView, one IndustryAdapter and
 * one WebView. A tab tap in MyListener changes classType, points the adapter at that tab's list
 * and may start a server query through getNConnSearchEduRecordCourse or getSchoolCourse, which
 * record the tab in pendingTypes. recordCourse takes a course total, drops it when the oldest
 * pending query belongs to another tab, and otherwise has the handler merge Control's shared
 * RecordCourse_list into the tab's list after a short delay. Pull-to-refresh and load-more run on
 * worker threads and end by posting handler messages that hide the list's header or footer. Search
 * filters come from chained chooser dialogs whose picks return through textViewValue and sbjValue.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.RefreshListView;
import com.renlelin.bean.SchoolSubject;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DialogSure;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.JavaScriptInterface;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.SchoolDialogSure;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 选课布局
 */
@SuppressLint({ "ShowToast", "SetJavaScriptEnabled", "HandlerLeak" })
public class RealestateActivity extends BaseActivity_2 implements
		OnRefreshListener {

	// Label of the tab that is highlighted now. Each tab click first turns it black, then
	// highlights the new tab's label and points this field at it, so it must be set before any tab
	// click; class_lesson sets it during initView.
	private TextView industryName;
	private TextView industry_classes_name;

	public RefreshListView industry_list;
	public LinearLayout progress_layout;
	private ImageView industry_classes;
	private ImageView industry_boutique;
	private ImageView industry_fameteacher;
	private ImageView industry_collect;
	private TextView nodata;
	private TextView search_grade;
	private TextView search_discipline;
	private Button search_ok;
	private TextView search_province;
	private TextView search_city;
	private TextView search_area;
	private TextView search_school;
	private LinearLayout search_condition;
	private LinearLayout search_layout;

	private TextView class_own;
	private TextView class_choice;
	private LinearLayout class_condition;
	private LinearLayout class_layout;

	private WebView realestate_web;
	private String webHost;// 网页模板所在主机
	private LinearLayout ly_noClass;// 无班级布局
	private Button btn_setPersonInfo;// 完善个人信息按钮
	private TextView txt_prompt;
    private TextView industry_grade_name;//学年
    private TextView industry_boutique_name;//精品名校 点播
    private TextView industry_fameteacher_name;//名师名课 直播
    private TextView industry_collect_name;//收藏

	// Scratch result of getResouceid. getView and the record-button handler read it straight after
	// the call, and both run on the UI thread, so each value is used before the next call
	// overwrites it.
	private int resouceid;
	private IndustryAdapter industryAdapter;
	private LayoutInflater inflater;
	private MyListener myListener;
	String str = "";
	private int firstItem;
	private boolean sign = true;

	private ArrayList<ClsNet.EduCourseInfo> courseInfosList = new ArrayList<ClsNet.EduCourseInfo>();
	public ArrayList<ClsNet.RecordCourseInfo2> classCourseList = new ArrayList<ClsNet.RecordCourseInfo2>();// 班级课程
	public ArrayList<ClsNet.RecordCourseInfo2> boutiqueCourseList = new ArrayList<ClsNet.RecordCourseInfo2>();// 精品课程

	private ArrayList<ClsNet.RecordCourseInfo2> fameteacherList = new ArrayList<ClsNet.RecordCourseInfo2>();
	private ArrayList<ClsNet.RecordCourseInfo2> gradeList = new ArrayList<ClsNet.RecordCourseInfo2>();
	public ArrayList<ClsNet.RecordCourseInfo2> collectList = new ArrayList<ClsNet.RecordCourseInfo2>();// 收藏
	// ArrayList copy of R.array.subject_arr. A subject's index here picks its icon from
	// DrawableArray.SUBJECT_RES_IDS.
	private ArrayList<String> list;
	// First-visit flags. isFirst_btq makes only the first boutique visit query the server,
	// isFirst_class does the same for clsNormal and isFirst_School for getSchoolCourse; later
	// visits reuse the cached list until a flag is set back to true.
	private boolean isFirst_btq = true;
	private boolean isFirst_class = true;
	private boolean isFirst_School = true;
	// Offset of the last page request for each tab. The handler clears the tab's list before
	// merging when the offset is 0, so 0 means a fresh first page and any other value means an
	// appended page.
	int btqBeginIndex = 0;// 加载更多 课程下标起始位置
	int clsBeginIndex = 0;// 加载更多 课程下标起始位置
	// Snapshot of the other-class label and its class number, written by handler message 8 and
	// read back by initView so a rebuilt layout shows the class chosen before.
	private String clsChoice = "";
	private int tempClsNo = 0;

	public int classType = 1; // 课程类型 1班级课程、2学年、3精品课程、4名师名课、5收藏
	// The tabs of the course queries not answered yet, oldest first: the server answers in order.
	private ArrayList<Integer> pendingTypes = new ArrayList<Integer>();
	// Grade sent with each class-course query. Pull-to-refresh and load-more resend it together
	// with classNum, so the two must describe the same class.
	public int recordCourceGrade;
	// Set to 0 before the own-class chooser opens and to 1 before the other-class chooser opens;
	// micClasstextValue reads it to know which list the chosen position indexes.
	private int recordCourceFlag;

	/**
	 * 搜索条件
	 */
	private int search_grade_value = 0;
	// A boutique query sends these string filters as they stand. After getUrl has run they hold
	// "0" instead of an empty string, because getUrl writes "0" into them and leaves it there.
	private String search_discipline_value = ""; // 学科ID
	private String search_city_value = "";// 城市ID
	private String search_school_value = "";// 学校ID
	// Class number sent with class-course queries and passed to the record screen as "classid". 0
	// means no class is chosen yet; class_lesson and initView then take the first number from the
	// user's comma-separated classes string.
	public int classNum = 0;
	public String[] subject_text;

	public boolean hadInitLayout;
    // Gate for the tab clicks and the own-class click; while it is false those taps do nothing.
    public boolean HeaderView = true;

	// Other methods depend on this having run, since it binds every view, puts the adapter on
	// classCourseList and calls class_lesson, which may start the first class query. class_lesson
	// runs before the search filters are reset, which does not matter because class queries ignore
	// those filters.
	public void initView(View _layoutView, LayoutInflater _Inflater) {
		inflater = _Inflater;

		OverallSituation.RealestateFlag = true;
		OverallSituation.ACTIVITY = 3;
		myListener = new MyListener();

		subject_text = TopActivity.topActivity.getResources().getStringArray(
				R.array.subject_arr);
		// subject_text stays public; list is a separate ArrayList so that contains and indexOf can
		// be used for the icon lookup.
		list = new ArrayList<String>(Arrays.asList(subject_text));

		this.industry_list = (RefreshListView) _layoutView.findViewById(R.id.industry_list);
		this.progress_layout = (LinearLayout) _layoutView.findViewById(R.id.progress_layout);
        this.industry_classes = (ImageView) _layoutView.findViewById(R.id.industry_classes);//班级课程
        this.industry_boutique = (ImageView) _layoutView.findViewById(R.id.industry_boutique);//精品课程
        this.industry_fameteacher = (ImageView) _layoutView.findViewById(R.id.industry_fameteacher);//名师课程
        this.industry_collect = (ImageView) _layoutView.findViewById(R.id.industry_collect);//收藏
		this.nodata = (TextView) _layoutView.findViewById(R.id.nodata);//暂无数据

        this.industry_classes_name = (TextView) _layoutView.findViewById(R.id.industry_classes_name);
        this.industry_grade_name = (TextView) _layoutView.findViewById(R.id.industry_grade_name);
        this.industry_boutique_name = (TextView) _layoutView.findViewById(R.id.industry_boutique_name);
        this.industry_fameteacher_name = (TextView) _layoutView.findViewById(R.id.industry_fameteacher_name);
        this.industry_collect_name = (TextView) _layoutView.findViewById(R.id.industry_collect_name);

        this.search_layout = (LinearLayout) _layoutView.findViewById(R.id.search_layout);
		this.search_condition = (LinearLayout) _layoutView.findViewById(R.id.search_condition);
        this.search_province = (TextView) search_condition.findViewById(R.id.search_province);//省
        this.search_city = (TextView) search_condition.findViewById(R.id.search_city);//市
		this.search_area = (TextView) search_condition.findViewById(R.id.search_area);//区
        this.search_school = (TextView) search_condition.findViewById(R.id.search_school);//学校
        this.search_grade = (TextView) search_condition.findViewById(R.id.search_grade);//学年
        this.search_discipline = (TextView) search_condition.findViewById(R.id.search_discipline);//学科
        // The subject field is made visible here, whatever the layout file sets.
        search_discipline.setVisibility(View.VISIBLE);
        this.search_ok = (Button) search_condition.findViewById(R.id.search_ok);//确定

		this.class_layout = (LinearLayout) _layoutView.findViewById(R.id.class_layout);
		this.class_condition = (LinearLayout) _layoutView.findViewById(R.id.class_condition);
		this.class_own = (TextView) class_condition.findViewById(R.id.class_own);//班级课程班级
		this.class_choice = (TextView) class_condition.findViewById(R.id.class_choice);//班级课程班级选择

		realestate_web = (WebView) _layoutView
				.findViewById(R.id.realestate_web);
		// JavaScript is enabled and a JavaScriptInterface object is exposed under the name
		// javaScriptInterface, so pages loaded in this view can call into the app.
		realestate_web.getSettings().setJavaScriptEnabled(true);// 支持js
		realestate_web
				.addJavascriptInterface(new JavaScriptInterface(),
						"javaScriptInterface");// 供网页JS调用
		// HelloWebViewClient keeps links to the template host inside this view and passes any
		// other link to the system.
		realestate_web.setWebViewClient(new HelloWebViewClient());

		// Layout that prompts the user to complete their personal info; class_lesson shows it when
		// the user has no school.
		ly_noClass = (LinearLayout) _layoutView.findViewById(R.id.ly_noClass);
		btn_setPersonInfo = (Button) _layoutView.findViewById(R.id.btn_setPersonInfo);
		btn_setPersonInfo.setOnClickListener(myListener);

		txt_prompt = (TextView) _layoutView.findViewById(R.id.txt_prompt);

		// The adapter starts on classCourseList because class_lesson, called below, selects the
		// class tab.
		industryAdapter = new IndustryAdapter();
		industryAdapter.industryData(classCourseList);

		industry_list.setAdapter(industryAdapter);
		industry_list.setOnRefreshListener(this);

		industry_classes.setOnClickListener(myListener);
		industry_boutique.setOnClickListener(myListener);
		industry_fameteacher.setOnClickListener(myListener);
		industry_collect.setOnClickListener(myListener);

        search_province.setOnClickListener(myListener);
		search_city.setOnClickListener(myListener);
		search_area.setOnClickListener(myListener);
		search_school.setOnClickListener(myListener);
		search_grade.setOnClickListener(myListener);
		search_discipline.setOnClickListener(myListener);
		search_ok.setOnClickListener(myListener);
		class_own.setOnClickListener(myListener);
		class_choice.setOnClickListener(myListener);// 班级课程 班级
		class_lesson();//班级课程赋值操作
        // mProvinceDatas is emptied before initProvinceDatas refills it; the province dialog is
        // built from this list.
        mProvinceDatas.clear();
        initProvinceDatas();

        /**
         * 获取班级信息
         */
        if(clsChoice.equals("其他班级")||TextUtils.isEmpty(clsChoice)){
            if(!(TextUtils.isEmpty(Control.getSingleton().lnet.data_UserCardInfo.classes)) && !("none".equals(Control.getSingleton().lnet.data_UserCardInfo.classes))){
                classNum = Integer.parseInt(Control.getSingleton().lnet.data_UserCardInfo.classes.split(",")[0].trim());
            }
        } else {
            class_choice.setText(clsChoice);
            class_choice.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_blue));
            classNum = tempClsNo;
        }
		//初始化网络请求条件
		search_grade_value = 0;
		search_discipline_value = "";
		search_city_value = "";
		search_school_value = "";
        valueNull();
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onDownPullRefresh() {
		// Refresh runs on a worker thread. Each branch either starts a new first-page query, or,
		// on tabs that have no server paging, waits one second and posts message 6 only to hide
		// the pull header.
		new Thread() {
			public void run() {
				switch (classType) {
				case 1:// 班级课程
                    Log.e("yang","下拉刷  recordCourceGrade:"+recordCourceGrade+" classNum:"+classNum);
					// Offset 0 makes the handler replace classCourseList instead of appending to
					// it. RecordCourse_list is cleared so that rows from an earlier reply are not
					// merged with the new one.
					clsBeginIndex = 0;
					Control.getSingleton().RecordCourse_list.clear();
                    // A class query needs a school id. A teacher with no taught classes gets the
                    // school-wide list instead, and isFirst_School is set to true so that
                    // getSchoolCourse goes to the server rather than showing the cached list.
                    if (Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid != 0) {//判断是否有学校
                        if (Control.getSingleton().lnet.connData_UserSchoolInfo.be_teacher == 1) {//是否教师
                            if(Control.getSingleton().lnet.connData_UserSchoolInfo.teach_class_count>0) {//是否有教课班级
                                getNConnSearchEduRecordCourse(0, recordCourceGrade);
                            } else {
                                isFirst_School = true;
                                getSchoolCourse();
                            }
                        } else {//默认入校班级
                            getNConnSearchEduRecordCourse(0, recordCourceGrade);
                        }
                    }
					break;
				case 2:// 学年课程
					try {
						sleep(1000);
						// Message 6 hides the pull header; the one-second sleep only keeps the
						// refresh indicator on screen for a moment.
						handler.obtainMessage(6).sendToTarget();
					} catch (InterruptedException e) {

					}
					break;
				case 3:// 精品名校
					// Boutique refresh starts again at offset 0 with the current search filters.
					// The grade argument 0 is ignored there, because case 3 of
					// getNConnSearchEduRecordCourse sends search_grade_value.
					btqBeginIndex = 0;
					Control.getSingleton().RecordCourse_list.clear();
					getNConnSearchEduRecordCourse(0, 0);
					break;
				// Tab 4 shows the WebView instead of the list, so there is nothing to refresh.
				case 4:// 明星名课
					break;
				case 5:// 收藏课程
					try {
						sleep(1000);
						handler.obtainMessage(6).sendToTarget();
					} catch (InterruptedException e) {

					}
					break;
				default:
					break;
				}
			};
		}.start();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadingMore() {
		// Load-more also runs on a worker thread. Tabs 2 and 5 have no paging and only hide the
		// footer after one second.
		new Thread() {
			@Override
			public void run() {
				switch (classType) {
				case 1:// 班级课程
					// Stops when nothing is loaded yet or the list already holds clsSize courses,
					// the total stored by recordCourse. With 40 of 45 loaded the next request
					// starts at 40; once 45 are held, the footer is only hidden.
					if (classCourseList.size() == 0 || classCourseList.size() >= clsSize) {
						try {
							sleep(1000);
							handler.obtainMessage(7).sendToTarget();
						} catch (InterruptedException e) {
						}
						return;
					} else {
						// The offset equals the current list size, so the handler appends the
						// reply instead of clearing the list.
						clsBeginIndex = classCourseList.size();
						Control.getSingleton().RecordCourse_list.clear();
						System.out.println(classCourseList.size()+"******"+clsSize);
                        if (Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid != 0) {//判断是否有学校
                            if (Control.getSingleton().lnet.connData_UserSchoolInfo.be_teacher == 1) {//是否教师
                                if(Control.getSingleton().lnet.connData_UserSchoolInfo.teach_class_count>0) {//是否有教课班级
                                    getNConnSearchEduRecordCourse(classCourseList.size(), recordCourceGrade);
                                } else {
                                    isFirst_School = true;
                                    getSchoolCourse();
                                }
                            } else {//默认入校班级
                                getNConnSearchEduRecordCourse(classCourseList.size(), recordCourceGrade);
                            }
                        }
					}
					break;
				case 2:// 学年
					try {
						sleep(1000);
						handler.obtainMessage(7).sendToTarget();
					} catch (InterruptedException e) {

					}
					break;
				case 3:// 精品名校
					// btqBeginIndex is updated before the size check. With 20 loaded and btqSize
					// 20, no request is sent and the footer is hidden after one second.
					btqBeginIndex = boutiqueCourseList.size();
					Control.getSingleton().RecordCourse_list.clear();
					if (boutiqueCourseList.size()<btqSize) {
						getNConnSearchEduRecordCourse(
								boutiqueCourseList.size(), 0);
					} else {
						try {
							sleep(1000);
							handler.obtainMessage(7).sendToTarget();
						} catch (InterruptedException e) {
						}
						return;
					}
					break;
				case 4:// 明星名课
					break;
				case 5:// 收藏课程
					try {
						sleep(1000);
						handler.obtainMessage(7).sendToTarget();
					} catch (InterruptedException e) {
					}
					break;
				default:
					break;
				}
			};
		}.start();
	}

	// Handles every clickable view on the screen. Tab taps recolour labels and icons, switch
	// classType and the adapter's list. Search taps open chooser dialogs in the order province,
	// city, area, school, grade, subject, and each refuses to open until the level above it is
	// chosen.
	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
            Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",  System.currentTimeMillis()+"") + "*******RealestateActivity.MyListener=====");
			switch (v.getId()) {

            case R.id.btn_setPersonInfo://设置个人信息
                Intent setting = new Intent(TopActivity.topActivity,SettingInformationActivity.class);
                TopActivity.topActivity.startActivity(setting);//跳转系统设置
                break;
			case R.id.industry_classes://班级课程
                // Tapping the current tab again only recolours the labels. A real switch calls
                // class_lesson to rebuild the class tab and posts message 9 to scroll to the top.
                if (HeaderView) {
                    industryName.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_color_black));
                    industry_classes_name.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.dianbo));
                    if (classType != 1) {
                        classType = 1;
                        class_lesson();
                        handler.obtainMessage(9).sendToTarget();
                    }
                }
                break;
			case R.id.industry_boutique://精品课程
				if(HeaderView){
					industryName.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_color_black));
					industry_boutique_name.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.dianbo));
					TopActivity.topActivity.main_header_back.setVisibility(View.GONE);
					nodata.setText("当前暂无数据");
					// Only a real switch to tab 3 changes views. The first visit shows the
					// progress bar and queries offset 0; later visits reuse boutiqueCourseList and
					// only decide whether the no-data text shows.
					if(classType != 3){
						classType = 3;
						class_layout.setVisibility(View.GONE);
						industry_list.setVisibility(View.VISIBLE);
						realestate_web.setVisibility(View.GONE);
						search_layout.setVisibility(View.VISIBLE);
						imageEnabled(3);
						Control.getSingleton().RecordCourse_list.clear();// 精品名校
						industryName = industry_boutique_name;
						if(isFirst_btq){
							isFirst_btq = false;
							progress_layout.setVisibility(View.VISIBLE);
							getNConnSearchEduRecordCourse(0, 0);// 精品名校
						}else{
                            if(boutiqueCourseList.size()==0){
                                nodata.setVisibility(View.VISIBLE);
                            }else {
                                nodata.setVisibility(View.GONE);
                            }
                        }
						// The adapter gets the list object itself, so rows the handler merges into
						// it later appear after notifyDataSetChanged.
						industryAdapter.industryData(boutiqueCourseList);
						industryAdapter.notifyDataSetChanged();
						handler.obtainMessage(9).sendToTarget();
					}
				}
				break;
			case R.id.industry_fameteacher://名师名课
				if(HeaderView){
					industryName.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_color_black));
					industry_fameteacher_name.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.dianbo));
                    nodata.setVisibility(View.GONE);
                    nodata.setText("当前暂无数据");
					// Switching to tab 4 hides the list, shows the WebView and loads the page
					// address getUrl builds from the current filters.
					if(classType != 4){
						classType = 4;
						search_layout.setVisibility(View.VISIBLE);
						industry_list.setVisibility(View.GONE);
						realestate_web.setVisibility(View.VISIBLE);
						imageEnabled(4);
						Control.getSingleton().RecordCourse_list.clear();// 重置课程
						industryName = industry_fameteacher_name;
						class_layout.setVisibility(View.GONE);
						getUrl();
					}
				}
				break;
			// The school-year tab shows gradeList with the search row hidden. imageEnabled(2)
			// matches no icon, so every tab icon returns to its normal image.
			case R.id.industry_grade://学年
				if(HeaderView){
					industryName.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_color_black));
					industry_grade_name.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.dianbo));
					TopActivity.topActivity.main_header_back.setVisibility(View.GONE);
					nodata.setText("当前暂无数据");
					if(classType != 2){
						classType = 2;
						search_layout.setVisibility(View.GONE);
						industry_list.setVisibility(View.VISIBLE);
						realestate_web.setVisibility(View.GONE);
						imageEnabled(2);
						class_layout.setVisibility(View.GONE);
						Control.getSingleton().RecordCourse_list.clear();// 重置课程
						industryName = industry_grade_name;

						industryAdapter.industryData(gradeList);
						industryAdapter.notifyDataSetChanged();
					}
				}
				break;
			case R.id.industry_collect://收藏
				if(HeaderView){
					industryName.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_color_black));
					industry_collect_name.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.dianbo));
					TopActivity.topActivity.main_header_back.setVisibility(View.GONE);
					nodata.setText("当前暂无数据");
					if(classType != 5){
						classType = 5;
                        nodata.setVisibility(View.GONE);
						search_layout.setVisibility(View.GONE);
						realestate_web.setVisibility(View.GONE);
						imageEnabled(5);
						Control.getSingleton().RecordCourse_list.clear();// 重置课程
						industryName = industry_collect_name;

						// collectList is emptied before selectCollection is called for the
						// logged-in user's favourites. The list view is shown only if collectList
						// holds items when that call returns.
						collectList.clear();
						TopActivity.topActivity.adapter
								.selectCollection(Control.getSingleton().lnet.data_LoginRenlelin.userid);
						class_layout.setVisibility(View.GONE);
						if(collectList.size()>0){
							industry_list.setVisibility(View.VISIBLE);
						}else{
							industry_list.setVisibility(View.GONE);
						}
						industryAdapter.industryData(collectList);
						industryAdapter.notifyDataSetChanged();
					}
				}
				break;
			case R.id.class_choice:// 班级课程选择
				// Flag 1 tells micClasstextValue that the chosen position indexes
				// otherClassRecordList. If that list is empty, a toast is shown instead of the
				// dialog.
				recordCourceFlag = 1;
                if(CommonUtil.getInstance().otherClassRecordList.size()!=0){
                    OverallSituation.schoolDialogSure = new SchoolDialogSure(TopActivity.topActivity, R.style.dialog, 3, CommonUtil.getInstance().otherClassRecordList);
                    OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
                    OverallSituation.schoolDialogSure.show();
                    industry_classes_name.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.dianbo));
                } else {
                    Toast.makeText(TopActivity.topActivity, "已无其他班级", Toast.LENGTH_SHORT).show();
                }
				break;
			case R.id.class_own:// 班级课程 班级选择
                if (HeaderView) {
                    OverallSituation.ACTIVITY = 3;
                    recordCourceFlag = 0;
                    industryName.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_color_black));
                    // Identity 1 goes back to its joined class from in_classe and queries again
                    // only when classNum is not 0. Other identities get a chooser when they have
                    // more than one class; otherwise they fall back to teach_classes[0] and query
                    // again only if its class number differs from classNum.
                    if (Control.getSingleton().lnet.data_UserCardInfo.identity == 1) {
                        class_choice.setText("其他班级");
                        class_choice.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_color_black));
                        if (classNum != 0) {
                            recordCourceGrade = Control.getSingleton().lnet.connData_UserSchoolInfo.in_classe.grade;
                            classNum = Control.getSingleton().lnet.connData_UserSchoolInfo.in_classe.classid;
                            getNConnSearchEduRecordCourse(0, Control.getSingleton().lnet.connData_UserSchoolInfo.in_classe.grade);
                        }
                    } else {
                        if (CommonUtil.getInstance().myClassRecordList.size() > 1) {
                            OverallSituation.schoolDialogSure = new SchoolDialogSure(TopActivity.topActivity, R.style.dialog, 3, CommonUtil.getInstance().myClassRecordList);
                            OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
                            OverallSituation.schoolDialogSure.show();
                        } else {
                            class_choice.setText("其他班级");
                            class_choice.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_color_black));
                            class_own.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_blue));

                            // The same empty-or-"none" test as in initView decides whether the
                            // user has any class at all.
                            if (!(TextUtils.isEmpty(Control.getSingleton().lnet.data_UserCardInfo.classes)) && !("none".equals(Control.getSingleton().lnet.data_UserCardInfo.classes))) {
                                int num = Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[0].class_no;
                                if(classNum!= num){
                                    classNum = num;
                                    recordCourceGrade = Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[0].grade;
                                    classCourseList.clear();
                                    getNConnSearchEduRecordCourse(0, Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[0].grade);
                                }
                            } else {
                                Toast.makeText(TopActivity.topActivity, "您当前还没有班级。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Paging restarts at 0 so the next reply replaces the class list rather than
                    // extending it.
                    clsBeginIndex = 0;
                    Control.getSingleton().RecordCourse_list.clear();
                    industry_classes_name.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.dianbo));
                }
				break;
            //查询 网络请求条件选择
            case R.id.search_province:
                // Province names are copied into an array for the dialog. Mode 7 is also the case
                // in textViewValue that stores a province pick.
                String[] pn = new String[mProvinceDatas.size()];
                for (int i = 0; i < pn.length; i++) {
                    pn[i] = mProvinceDatas.get(i).getName();
                }
                OverallSituation.schoolDialogSure = new SchoolDialogSure(TopActivity.topActivity, R.style.dialog, 7, pn);
                OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
                OverallSituation.schoolDialogSure.show();
                break;
            case R.id.search_city:
                // Cities need a chosen province; areas need both a province and a city.
                if (mCurrentProvice == null || TextUtils.isEmpty(mCurrentProvice.getName())) {
                    Toast.makeText(TopActivity.topActivity, "请先选择省份。", Toast.LENGTH_SHORT).show();
                } else {
                    String[] cn = new String[cities.size()];
                    for (int i = 0; i < cn.length; i++) {
                        cn[i] = cities.get(i).getName();
                    }
                    OverallSituation.schoolDialogSure = new SchoolDialogSure(TopActivity.topActivity, R.style.dialog, 6, cn);
                    OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
                    OverallSituation.schoolDialogSure.show();
                }
                break;
            case R.id.search_area:
                if (mCurrentProvice == null || TextUtils.isEmpty(mCurrentProvice.getName())) {
                    Toast.makeText(TopActivity.topActivity, "请先选择省份。", Toast.LENGTH_SHORT).show();
                } else if (mCurrentCity == null || TextUtils.isEmpty(mCurrentCity.getName())) {
                    Toast.makeText(TopActivity.topActivity, "请先选择市区。", Toast.LENGTH_SHORT).show();
                } else {
                    String[] an = new String[areas.size()];
                    for (int i = 0; i < an.length; i++) {
                        an[i] = areas.get(i).getName();
                    }
                    OverallSituation.schoolDialogSure = new SchoolDialogSure(TopActivity.topActivity, R.style.dialog, 0, an);
                    OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
                    OverallSituation.schoolDialogSure.show();
                }
                break;
            case R.id.search_school:
                // A school needs a province and a city, plus an area when the area row is visible.
                // textViewValue hides that row when the chosen city has no areas.
                if (TextUtils.isEmpty("" + search_city.getText())
                        || TextUtils.isEmpty("" + search_province.getText())) {
                    Toast.makeText(TopActivity.topActivity, "请先选择地区！！！", Toast.LENGTH_SHORT).show();
                } else if (search_area.getVisibility() == View.VISIBLE && TextUtils.isEmpty("" + search_area.getText())) {
                    Toast.makeText(TopActivity.topActivity, "请先选择地区！！！", Toast.LENGTH_SHORT).show();
                } else {
                    // An empty or null schools list means no school can be offered for the chosen
                    // region, so a toast is shown instead of the dialog.
                    if (schools == null || schools.size() == 0) {
                        Toast.makeText(TopActivity.topActivity, "当前学校未开通。", Toast.LENGTH_SHORT).show();
                    } else {
                        String[] sn = new String[schools.size()];
                        for (int i = 0; i < sn.length; i++) {
                            sn[i] = schools.get(i).getName();
                        }
                        OverallSituation.schoolDialogSure = new SchoolDialogSure(TopActivity.topActivity, R.style.dialog, 1, sn);
                        OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
                        OverallSituation.schoolDialogSure.show();
                    }
                }
                break;
            case R.id.search_grade:
                if (TextUtils.isEmpty("" + search_school.getText())) {
                    Toast.makeText(TopActivity.topActivity, "请先选择学校！！！", Toast.LENGTH_SHORT).show();
                } else {
                    // Grade labels come from R.array.school_grade; textViewValue case 2 expects
                    // each item in the form "id,label".
                    String[] grade = TopActivity.topActivity.getResources().getStringArray(R.array.school_grade);
                    OverallSituation.schoolDialogSure = new SchoolDialogSure(TopActivity.topActivity, R.style.dialog, 2, grade);
                    OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
                    OverallSituation.schoolDialogSure.show();
                }
                break;
            case R.id.search_discipline://选择学科
                // Subjects depend on the grade, so while search_grade_value is 0 the subject
                // dialog does not open. sbjList comes from getSbjByGd for the chosen grade.
                if (search_grade_value == 0) {
                    Toast.makeText(TopActivity.topActivity, "请先选择年级。", Toast.LENGTH_SHORT).show();
                } else {
                    final ArrayList<SchoolSubject> sbjList = CommonUtil.getInstance().getSbjByGd(search_grade_value);
                    OverallSituation.schoolDialogSure = new SchoolDialogSure(TopActivity.topActivity, R.style.dialog, 9, sbjList, 0);
                    OverallSituation.schoolDialogSure.setCanceledOnTouchOutside(false);
                    OverallSituation.schoolDialogSure.show();
                }
                break;
            case R.id.search_ok://提交
                // On the web tab the page is rebuilt from the filters. Otherwise the boutique list
                // is emptied and fetched again from offset 0. search_layout becomes visible only
                // on tabs 3 and 4, so the else branch serves tab 3.
                Control.getSingleton().RecordCourse_list.clear();// 重置课程
                if (classType == 4) {
                    getUrl();
                } else {
                    nodata.setVisibility(View.GONE);
                    boutiqueCourseList.clear();
                    btqBeginIndex = 0;
                    progress_layout.setVisibility(View.VISIBLE);
                    getNConnSearchEduRecordCourse(0, 0);// 精品名校
                }
                break;
			}
		}
	}

	/**
	 * 引用webView
	 */
	private class HelloWebViewClient extends WebViewClient {
		/**
		 * Returns true in every case, so the WebView never loads a link by itself. An http or
		 * https link whose host matches the host of the last template address stays in this view;
		 * any other link goes to an ACTION_VIEW intent. Until getUrl has run, webHost is null and
		 * every link leaves the view. When no app can handle the link, the exception is printed
		 * and nothing opens.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			String host = uri.getHost();
			if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& host != null && webHost != null && host.equalsIgnoreCase(webHost)) {
				view.loadUrl(url);
			} else {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					TopActivity.topActivity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
	}

	// 加载更多参数
	public long btqSize = 0;
	public long clsSize = 0;

	// A Handler made with no arguments binds to the looper of the thread that builds this object.
	// Worker threads and reply code reach the views only by posting messages here.
	public Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
            // Message 1 follows recordCourse's delay. It hides the refresh header and the progress
            // bar, then merges RecordCourse_list into the current tab's list. Only tabs 1 and 3
            // merge rows; other tabs ignore the message apart from hiding the header.
            case 1://加载更多
                obtainMessage(6).sendToTarget();//取消刷新
                progress_layout.setVisibility(View.GONE);//隐藏ProgressBar
                switch (classType) {
                    case 1://班级课程
                        // Offset 0 marks a new first page, so the old rows are dropped; otherwise
                        // the page is appended. Null entries in the reply are skipped.
                        if (clsBeginIndex == 0) {
                            classCourseList.clear();
                        }
                        for (ClsNet.RecordCourseInfo2 cI : Control.getSingleton().RecordCourse_list) {
                            if (cI != null) {
                                classCourseList.add(cI);
                            }
                        }
                        //取消加载更多
                        obtainMessage(7).sendToTarget();
                        if(classCourseList.size()!=0){
                            nodata.setVisibility(View.GONE);//隐藏暂无数据
                        } else {
                            nodata.setVisibility(View.VISIBLE);//显示暂无数据
                        }
                        //设置课程适配器
                        industryAdapter.industryData(classCourseList);
                        industryAdapter.notifyDataSetChanged();
                        break;
                    case 3://精品课程
                        if (btqBeginIndex == 0) {
                            boutiqueCourseList.clear();
                        }
                        for (ClsNet.RecordCourseInfo2 cI : Control.getSingleton().RecordCourse_list) {
                            if (cI != null) {
                                boutiqueCourseList.add(cI);
                            }
                        }
                        obtainMessage(7).sendToTarget();//取消加载更多
                        if(boutiqueCourseList.size()!=0){
                            nodata.setVisibility(View.GONE);//隐藏暂无数据
                        } else {
                            nodata.setVisibility(View.VISIBLE);//显示暂无数据
                        }
                        //精品课程名称高亮
                        industry_boutique_name.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.dianbo));
                        //设置课程适配器
                        industryAdapter.industryData(boutiqueCourseList);
                        industryAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
				break;
			// Shows the header back button. Tapping it hides the button again and reloads the
			// first teacher page through getUrl.
			case 2://后退到网页初始内容
				TopActivity.topActivity.main_header_back.setVisibility(View.VISIBLE);
				TopActivity.topActivity.main_header_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						TopActivity.topActivity.main_header_back.setVisibility(View.INVISIBLE);
						getUrl();//加载的初始网址
					}
				});
				break;
			case 6://取消刷新
                // hideHeaderView is called only when the list has a header view.
                if (industry_list.getHeaderViewsCount() != 0) {//判断是否有刷新状态
					industry_list.hideHeaderView();
				}
                break;
			case 7://取消加载更多
                if (industry_list.getFooterViewsCount() != 0) {//判断是否由加载到底部状态
                    industry_list.hideFooterView();//取消加载更多
				}
                break;
            // Saves the other-class label and classNum so that initView can restore them.
            case 8:
                if (class_choice != null) {
                    clsChoice = class_choice.getText().toString();
                    tempClsNo = classNum;
                }
                break;
            // Scrolls the list back to its first row after a tab switch.
            case 9:
                industry_list.setSelection(0);
                break;
                default:
                    break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 班级课程赋值操作
	 */
	private void class_lesson() {
        // Rebuilds the class tab for the user's identity. Identity 1 needs a school and a finished
        // join (identity_status 1) before clsNormal loads courses. Identity 2 loads its taught
        // classes through clsNormal, or the school-wide list through getSchoolCourse when it
        // teaches none. Without a school, a prompt with the personal-info button replaces the
        // list.
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******RealestateActivity.class_lesson=====");

        search_layout.setVisibility(View.GONE);
        industry_list.setVisibility(View.VISIBLE);
        realestate_web.setVisibility(View.GONE);
        // classType is set here as well, so both initView and a tab 1 click leave the screen on
        // tab 1.
        classType = 1;
        imageEnabled(1);

        class_choice.setText("其他班级");
        class_own.setText("我的班级");
        class_choice.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_color_black));
        class_own.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_blue));
        industryName = industry_classes_name;
        industry_classes_name.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.dianbo));
        industry_collect_name.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_color_black));

        // Cleared so that a reply to an earlier query is not merged into this tab.
        Control.getSingleton().RecordCourse_list.clear();
        // Same first-class fallback as in initView: with classNum still 0, the first entry of the
        // classes string is parsed, unless the string is empty or "none".
        if (classNum == 0) {
            if(!(TextUtils.isEmpty(Control.getSingleton().lnet.data_UserCardInfo.classes)) && !("none".equals(Control.getSingleton().lnet.data_UserCardInfo.classes))){
                classNum = Integer.parseInt(Control.getSingleton().lnet.data_UserCardInfo.classes.split(",")[0].trim());
            }
        }

        // Only identities 1 and 2 see the class chooser row; the branches below may hide it again.
        if (Control.getSingleton().lnet.data_UserCardInfo.identity == 1
                || Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
            class_layout.setVisibility(View.VISIBLE);
        }
        if (Control.getSingleton().lnet.data_UserCardInfo.identity == 1) {
            if (Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid == 0) {// 未加入学校
                txt_prompt.setText("您尚未加入班级，请完善班级信息");
                btn_setPersonInfo.setText("完善班级信息");
                ly_noClass.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
                industry_list.setVisibility(View.INVISIBLE);
                class_layout.setVisibility(View.GONE);
                // The adapter gets a new empty list, so the hidden list holds no rows from another
                // tab.
                industryAdapter.industryData(new ArrayList<ClsNet.RecordCourseInfo2>());
            } else {
                if (Control.getSingleton().lnet.data_UserCardInfo.identity_status == 1) {// 加校成功
                    nodata.setText("暂无数据");
                    clsNormal();
                } else {
                    nodata.setVisibility(View.VISIBLE);
                    nodata.setText("您尚未加入班级");
                    ly_noClass.setVisibility(View.GONE);
                    class_layout.setVisibility(View.GONE);
                    industryAdapter.industryData(new ArrayList<ClsNet.RecordCourseInfo2>());
                }
            }
        } else if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
            if (Control.getSingleton().lnet.connData_UserSchoolInfo.teach_class_count > 0) {
                clsNormal();
            } else {
                if (Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid == 0) {// 未加入学校
                    class_layout.setVisibility(View.GONE);
                    nodata.setVisibility(View.GONE);
                    ly_noClass.setVisibility(View.VISIBLE);
                    industry_list.setVisibility(View.GONE);
                } else {
                    // A teacher who has a school but no taught classes sees the school's course
                    // list, and the class chooser row is hidden.
                    getSchoolCourse();
                    class_layout.setVisibility(View.GONE);
                    ly_noClass.setVisibility(View.GONE);
                    industry_list.setVisibility(View.VISIBLE);
                }
            }
        }
	}

	// Sends one course query for the current classType and records that tab in pendingTypes, so
	// that recordCourse can match the reply. It is called from worker threads as well, so the
	// no-network toast is posted to the handler, because a Toast must be shown from a looper
	// thread. Without a network nothing is queued and pendingTypes stays unchanged.
	private void getNConnSearchEduRecordCourse(int begin_index, int grade) {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******RealestateActivity.getNConnSearchEduRecordCourse=====");

        if (!Control.getSingleton().isNetworkAvailable(TopActivity.topActivity)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TopActivity.topActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        // The tab is added before the request goes out, so pendingTypes keeps the order in which
        // queries are sent; recordCourse relies on that order.
        pendingTypes.add(classType);
        switch (classType) {
            case 1://班级课程
                System.out.println(classType+"******+++++++++"+classNum+"******* ********------------" + begin_index);
                Log.e("yang", "班级课年级："+grade+" 班级："+classNum);
                // Tab 1 filters only by grade and classNum, tab 3 only by the search filters, and
                // any other tab sends no filters.
                Control.getSingleton().lnet.NConnSearchEduRecordCourse(Control.getSingleton().m_handle, classType, "", "", grade, classNum, "", begin_index);
                break;
            case 3://精品课程
                Log.e("yang", "search_city_value:"+search_city_value+"search_school_value:"+search_school_value+"search_grade_value:"+search_grade_value+"search_discipline_value:"+search_discipline_value);
                Control.getSingleton().lnet.NConnSearchEduRecordCourse(Control.getSingleton().m_handle, classType, search_city_value, search_school_value, search_grade_value, 0, search_discipline_value, begin_index);
                break;
            default:
                Control.getSingleton().lnet.NConnSearchEduRecordCourse(Control.getSingleton().m_handle, classType, "", "", 0, 0, "", begin_index);
                break;
        }
    }

    /**
     * 初始化
     */
	private void valueNull(){
        // Clears the chosen region and school objects and every filter value, leaving grade 0. It
        // runs at first setup and whenever a new province is picked.
        mCurrentProvice = null;
        mCurrentCity = null;
        mCurrentDistrict = null;

        mCurrentSchool = null;
        search_city_value = "";
        search_school_value = "";
        search_grade_value = 0;
        search_discipline_value = "";
    }

    /**
     * 获取查询的条件
     * @param sige 条件字段
     * @param value 条件词
     * @param position 条件下标
     */
    public void textViewValue(int sige,String value,int position){
        // Applies a pick from a chooser dialog; sige gives the level: 7 province, 6 city, 0 area,
        // 1 school, 2 grade, 9 subject. Each level clears every level below it, and
        // search_city_value holds the id of the most specific region chosen so far.
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******RealestateActivity.textViewValue=====" + sige);

        switch(sige){
            case 0:
                search_area.setText(value);
                // school_area(position) must leave mCurrentDistrict set for the picked row,
                // because its old id is read on the next line.
                school_area(position);
                search_city_value = mCurrentDistrict.getOldId();
                search_school.setText("");
                search_grade.setText("");
                search_discipline.setText("");

                search_school_value = "";
                search_discipline_value = "";
                search_grade_value = 0;
                break;
            case 1:
                search_school.setText(value);
                school_school(position);
                // Likewise school_school(position) must leave mCurrentSchool set, because its id
                // becomes the school filter here.
                search_school_value = mCurrentSchool.getId();
                search_grade.setText("");
                search_discipline.setText("");

                search_discipline_value = "";
                search_grade_value = 0;
                break;
            case 2:
                // value must have the form "id,label": for "3,Label" the grade becomes 3 and the
                // field shows "Label". A value without a comma throws, and a non-numeric id makes
                // parseInt throw.
                search_grade.setText(value.split(",")[1]);
                search_grade_value = Integer.parseInt(value.split(",")[0]);
                search_discipline.setText("");
                search_discipline_value = "";
                break;
            case 6:
                search_city.setText(value);
                school_city(position);
                // The city's old id replaces the province id as the region filter; the school list
                // and all lower choices are cleared.
                search_city_value = mCurrentCity.getOldId();

                schools = null;
                mCurrentDistrict = null;
                mCurrentSchool = null;
                search_area.setText("");
                search_school.setText("");
                search_grade.setText("");
                search_discipline.setText("");

                search_school_value = "";
                search_discipline_value = "";
                search_grade_value = 0;
                // When the chosen city has no areas, the area row is hidden and school_not_area is
                // called with the same sige; otherwise the area row is shown so an area can be
                // picked.
                if (areas == null) {
                    search_area.setVisibility(View.GONE);
                    school_not_area(sige);
                } else {
                    search_area.setVisibility(View.VISIBLE);
                }
                break;
            case 7:
                search_province.setText(value);
                // valueNull runs before school_province, so the new province and its id are not
                // wiped afterwards. areas and schools are reset so that lists from the old
                // province cannot be picked.
                valueNull();
                school_province(position);
                search_city_value = mCurrentProvice.getOldId();

                areas = null;
                schools = null;
                search_city.setText("");
                search_area.setText("");
                search_school.setText("");
                search_grade.setText("");
                search_discipline.setText("");
                break;
            case 9:
                // Uses the same "id,label" form as the grade, but keeps the id as a string.
                search_discipline.setText(value.split(",")[1]);
                search_discipline_value = value.split(",")[0];
                break;
        }
    }

    /**
     * @param position 班级列表 下标
     */
    public void micClasstextValue(int position) {
        // Applies a class picked in the class dialog. Both lists are cleared first so the offset-0
        // reply starts from an empty list. recordCourceFlag selects which list position indexes;
        // the label is built from the grade text and the class number, and the other chooser's
        // label is reset.
        classCourseList.clear();
        Control.getSingleton().RecordCourse_list.clear();
        if (recordCourceFlag == 0) {
            class_own.setText(CommonUtil.getInstance().gradeChange(CommonUtil.getInstance().myClassRecordList.get(position).getGrade()) + CommonUtil.getInstance().myClassRecordList.get(position).getClass_no() + "班");
            class_own.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_blue));
            class_choice.setText("其他班级");
            class_choice.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_color_black));
            classNum = CommonUtil.getInstance().myClassRecordList.get(position).getClass_no();
            recordCourceGrade = CommonUtil.getInstance().myClassRecordList.get(position).getGrade();
            getNConnSearchEduRecordCourse(0,CommonUtil.getInstance().myClassRecordList.get(position).getGrade());
        } else {
            class_choice.setText(CommonUtil.getInstance().gradeChange(CommonUtil.getInstance().otherClassRecordList.get(position).getGrade()) + CommonUtil.getInstance().otherClassRecordList.get(position).getClass_no() + "班");
            class_choice.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_blue));
            class_own.setText("我的班级");
            class_own.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_color_black));
            classNum = CommonUtil.getInstance().otherClassRecordList.get(position).getClass_no();
            recordCourceGrade = CommonUtil.getInstance().otherClassRecordList.get(position).getGrade();
            getNConnSearchEduRecordCourse(0,CommonUtil.getInstance().otherClassRecordList.get(position).getGrade());
        }
	}
    /**
     * 加载默认班级课程
     */
    private void clsNormal() {
        // The first call fetches the default class, which is a teacher's first taught class or a
        // student's joined class. Later calls show the cached classCourseList. quitClean and
        // updateBaseInfo set the flag back so that the next call fetches again.
        if (isFirst_class) {
            isFirst_class = false;
            clsBeginIndex = 0;
            progress_layout.setVisibility(View.VISIBLE);
            if (Control.getSingleton().lnet.connData_UserSchoolInfo.be_teacher == 1) {
                recordCourceGrade = Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[0].grade;
                classNum = Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[0].classid;
            } else {
                recordCourceGrade = Control.getSingleton().lnet.connData_UserSchoolInfo.in_classe.grade;
                classNum = Control.getSingleton().lnet.connData_UserSchoolInfo.in_classe.classid;
            }
            getNConnSearchEduRecordCourse(0,recordCourceGrade);
        } else {
            showClassCourseList();
        }
    }
    // Makes the next clsNormal call query the server again instead of showing the cache.
    public void quitClean(){
        isFirst_class = true;
    }
    /**
     * 显示班级课程列表
     */
    private void showClassCourseList() {
        // An empty list shows the no-data text and gives the adapter a new empty list rather than
        // classCourseList.
        if (classCourseList.size() == 0) {
            nodata.setVisibility(View.VISIBLE);
            nodata.setText("当前暂无数据");
            industryAdapter.industryData(new ArrayList<ClsNet.RecordCourseInfo2>());
        } else {
            nodata.setVisibility(View.GONE);
            industryAdapter.industryData(classCourseList);
        }
        industryAdapter.notifyDataSetChanged();
    }

    /**
     * 改变小图标颜色
     *
     * @param id
     */
    private void imageEnabled(int id) {
        // Resets all four tab icons, then highlights one of them. Any id other than 1, 3, 4 and 5
        // leaves every icon in its normal state.
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******RealestateActivity.imageEnabled=====");

        industry_classes.setBackgroundResource(R.drawable.bjk);
        industry_boutique.setBackgroundResource(R.drawable.jpk);
        industry_fameteacher.setBackgroundResource(R.drawable.msk);
        industry_collect.setBackgroundResource(R.drawable.scj);
        switch (id) {
            case 1:// 班级课程
                this.industry_classes.setBackgroundResource(R.drawable.bjk_h);
                break;
            case 3:// 精品名校
                this.industry_boutique.setBackgroundResource(R.drawable.jpk_h);
                break;
            case 4:// 明星名课
                this.industry_fameteacher.setBackgroundResource(R.drawable.msk_h);
                break;
            case 5:// 收藏课程
                this.industry_collect.setBackgroundResource(R.drawable.scj_h);
                break;
        }
    }

    /**
     * 返回到最初的页面
     */
    public void clickBack() {
        // Posts message 2 so that the back button is shown and wired from the handler's thread.
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******RealestateActivity.clickBack=====");

        Message message = new Message();
        message.what = 2;
        handler.sendMessage(message);
    }

    /**
     * 获取url
     */
    public void getUrl() {
        // Builds the teacher page address. Empty filters become "0" and are joined to the user id
        // with "_", so user 15 with no filters gives "15_0_0_0_0", which replaces "[action]" in
        // the template from NQueryUrl. The "0" values stay in the fields afterwards. The template
        // host is kept in webHost, which HelloWebViewClient uses to keep same-host links inside
        // the view.
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******RealestateActivity.getUrl=====");

        if (search_city_value.equals("")) {
            search_city_value = "0";
        }
        if (search_school_value.equals("")) {
            search_school_value = "0";
        }
        if (search_discipline_value.equals("")) {
            search_discipline_value = "0";
        }
        String urlParameter = "" + Control.getSingleton().lnet.data_LoginRenlelin.userid + "_" + search_city_value + "_"
                + search_school_value + "_" + search_grade_value + "_"
                + search_discipline_value;
        String temp = Control.getSingleton().lnet.NQueryUrl("mobile", "me_master_list");// 获取URL模板
        temp = temp.replace("[action]", urlParameter);
        webHost = Uri.parse(temp).getHost();
        realestate_web.loadUrl(temp);
        industry_fameteacher_name.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.dianbo));
    }

    // Stores the total for the active tab only. A 500 ms delay then triggers handler message 1,
    // which reads RecordCourse_list. A late reply to another tab's query is dropped.
    public void recordCourse(long target) {// target 为课程总数
        // remove(0) takes the oldest pending tab; comparing its Integer with the int classType
        // unboxes it, so tab numbers are compared by value. If pendingTypes is empty, the reply is
        // accepted for the current tab. Example: tab 3 is queried, the user switches to tab 1,
        // then the reply arrives: 3 is not 1, so the fetched rows are cleared and the total is
        // ignored.
        if (!pendingTypes.isEmpty() && pendingTypes.remove(0) != classType) {
            Control.getSingleton().RecordCourse_list.clear();
            return;
        }
        if (classType == 1)
            clsSize = target;// 班级课程
        else if (classType == 3)
            btqSize = target;// 精品名校
        // The delay runs on a new thread, and the merge itself happens in handler message 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // Row index of the favourite whose delete button was tapped last. deleteCourse removes that
    // row, so it must follow such a tap.
    private int deletePosition = 0;
    // Course of the row bound or tapped most recently. getView overwrites it on every bind, so
    // each click handler reloads it from its own position first.
    public ClsNet.RecordCourseInfo2 courseInfo;
    // Removes the remembered favourite from collectList and refreshes the list; an index past the
    // end of the list throws.
    public void deleteCourse() {
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "") + "*******RealestateActivity.deleteCourse=====");

        collectList.remove(deletePosition);
        industryAdapter.industryData(collectList);
        industryAdapter.notifyDataSetChanged();
    }

    // Views and course of the row whose like request was sent last; zansuess updates these.
    TextView zan_num;
    ImageView zan;
    private ClsNet.RecordCourseInfo2 zanCourse;
    // Marks zanCourse as liked, raises its count by one and shows the new count, then shrinks the
    // like icon to nothing around its centre over 200 ms. When that animation ends, the icon
    // switches to the liked image. A like tap must have set zanCourse, zan_num and zan before this
    // runs.
    public void zansuess() {
        zanCourse.has_dianzan = 1;
        zanCourse.dianzan_num++;
        zan_num.setText("" + zanCourse.dianzan_num);

        ScaleAnimation scale1 = new ScaleAnimation(1, 0, 1, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scale1.setDuration(200);
        scale1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                zan.setImageResource(R.drawable.zan_hover);
                ScaleAnimation scale2 = new ScaleAnimation(0, 1, 0, 1,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scale2.setDuration(200);
                scale2.start();
            }
        });
        zan.setAnimation(scale1);
        scale1.start();
    }

    // Applies a SchoolSubject picked in the subject dialog (mode 9); its id is stored as text for
    // the boutique query.
    public void sbjValue(int sige, SchoolSubject sbj) {
        switch (sige) {
            case 9:
                search_discipline.setText(sbj.getName());
                search_discipline_value = sbj.getId() + "";
                break;
        }
    }

    /**
     * 更新基本信息
     */
    public void updateBaseInfo() {
        // Updates class targets after the school info changes. With a school, teachers take
        // teach_classes[0] and everyone else takes in_classe. When a teacher has taught classes,
        // or a non-teacher's join has succeeded, paging and the first-load flag are reset so the
        // class tab fetches again on its next clsNormal call. Without a school, nothing changes.
        if (Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid != 0) {
            if (ly_noClass != null) {
                ly_noClass.setVisibility(View.GONE);
            }
            if (Control.getSingleton().lnet.connData_UserSchoolInfo.be_teacher == 1) {
                Log.e("yang", "lnet.connData_UserSchoolInfo.be_teacher == 1");
                // These writes go to the instance held in OverallSituation.realestateActivity, not
                // necessarily to this one.
                OverallSituation.realestateActivity.recordCourceGrade = Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[0].grade;
                OverallSituation.realestateActivity.classNum = Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[0].classid;

                if (Control.getSingleton().lnet.connData_UserSchoolInfo.teach_class_count > 0) {
                    clsBeginIndex = 0;
                    Control.getSingleton().RecordCourse_list.clear();
                    isFirst_class = true;
                }
            } else {
                OverallSituation.realestateActivity.recordCourceGrade = Control.getSingleton().lnet.connData_UserSchoolInfo.in_classe.grade;
                OverallSituation.realestateActivity.classNum = Control.getSingleton().lnet.connData_UserSchoolInfo.in_classe.classid;

                if (Control.getSingleton().lnet.data_UserCardInfo.identity_status == 1) {
                    clsBeginIndex = 0;
                    Control.getSingleton().RecordCourse_list.clear();
                    isFirst_class = true;
                }
            }
        }
    }

    // Queries the school's course list once and records the tab in pendingTypes, as the other
    // queries do; later calls show the cached class list. Callers set isFirst_School back to true
    // to force a new request.
    public void getSchoolCourse() {
        if (isFirst_School) {
            isFirst_School = false;
            pendingTypes.add(classType);
            Control.getSingleton().lnet.NConnSearchSchoolRecordCourse(Control.getSingleton().m_handle, Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid, clsBeginIndex);
        } else {
            showClassCourseList();
        }
    }

    /**
     * 课程展示适配器
     */
	class IndustryAdapter extends BaseAdapter {
		/**
		 * List the adapter shows. industryData swaps the reference, so a tab change needs
		 * notifyDataSetChanged afterwards, and getCount needs industryData to have been called
		 * once, which initView does.
		 */
		private ArrayList<ClsNet.RecordCourseInfo2> RecordCourse_list = null;

		public void industryData(ArrayList<ClsNet.RecordCourseInfo2> _RecordCourse_list) {
			RecordCourse_list = _RecordCourse_list;
		}

		@Override
		public int getCount() {
			return RecordCourse_list.size();
		}

		/**
		 * Returns the row position rather than the course; the click handlers read the course
		 * straight from the list.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

        /**
         * 获取id
         * @param _subject
         */
		private void getResouceid(String _subject) {
			// Picks the subject icon: the subject's index in the subject array selects the same
			// index of SUBJECT_RES_IDS, and an unknown subject gets the last entry. The two arrays
			// must stay in the same order.
			if(list.contains(_subject)){
				resouceid = DrawableArray.SUBJECT_RES_IDS[list.indexOf(_subject)];
			} else {
				resouceid = DrawableArray.SUBJECT_RES_IDS[DrawableArray.SUBJECT_RES_IDS.length-1];
			}
		}

		/**
		 * Binds one course row, reusing the Holder kept in the view's tag when the list recycles a
		 * row. Tab 1 shows the record button and hides the coin and price; tab 5 shows the delete
		 * button and hides likes; other tabs show the watch count.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			courseInfo = RecordCourse_list.get(position);
			Holder holder;
			if (convertView == null) {

				holder = new Holder();
				convertView = inflater.inflate(R.layout.realestate_item, null);

				holder.realestate_item_image = (ImageView) convertView
						.findViewById(R.id.realestate_item_image);
				holder.btn_buy = (ImageView) convertView
						.findViewById(R.id.realestate_item_buy);
				holder.realestate_details = (ImageView) convertView
						.findViewById(R.id.realestate_details);
				holder.realestate_record = (Button) convertView
						.findViewById(R.id.record);
				holder.realestate_item_houses = (TextView) convertView
						.findViewById(R.id.realestate_item_houses);
				holder.realestate_item_money = (TextView) convertView
						.findViewById(R.id.realestate_item_money);
				holder.realestate_item_square = (TextView) convertView
						.findViewById(R.id.realestate_item_square);
				holder.realestate_item_teacher = (TextView) convertView
						.findViewById(R.id.realestate_item_teacher);
				holder.realestate_item_category = (TextView) convertView
						.findViewById(R.id.realestate_item_category);
				holder.realestate_watch_num = (TextView) convertView
						.findViewById(R.id.realestate_watch_num);
				holder.realestate_dele = (ImageView) convertView
						.findViewById(R.id.realestate_dele);
				holder.watch_num_layout = (LinearLayout) convertView
						.findViewById(R.id.watch_num_layout);
				holder.realestate_item_coin = (ImageView) convertView
						.findViewById(R.id.realestate_item_coin);

				holder.realestate_zan = (ImageView) convertView.findViewById(R.id.realestate_zan);
				holder.realestate_zan_num = (TextView) convertView.findViewById(R.id.realestate_zan_num);
				

				convertView.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
			}

			getResouceid(courseInfo.subject);
			holder.realestate_item_image.setBackgroundResource(resouceid);

			holder.realestate_item_houses.setText(courseInfo.title);
			holder.realestate_item_money.setText(courseInfo.price + "");
			// Duration is split into minutes and seconds; an integer duration of 125 shows as
			// 2'5".
			holder.realestate_item_square.setText(courseInfo.duration / 60
					+ "'" + courseInfo.duration % 60 + "\"");
			holder.realestate_item_teacher.setText(courseInfo.teachername);
			holder.realestate_zan_num.setText(courseInfo.dianzan_num+"");
			if(courseInfo.has_dianzan==1){
				holder.realestate_zan.setImageResource(R.drawable.zan_hover);
			}else{
				holder.realestate_zan.setImageResource(R.drawable.zan_link);
			}
			
			// Likes are hidden on the favourites tab and shown on every other tab. Each visibility
			// is set in both branches, so a recycled row keeps no state from its last tab.
			if (classType == 5) {
				holder.realestate_zan.setVisibility(View.GONE);
				holder.realestate_zan_num.setVisibility(View.GONE);
				holder.realestate_details.setVisibility(View.VISIBLE);
			} else {
				holder.realestate_zan.setVisibility(View.VISIBLE);
				holder.realestate_zan_num.setVisibility(View.VISIBLE);
				holder.realestate_details.setVisibility(View.VISIBLE);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The category text gets no left margin on tab 1, where the coin and price are hidden,
			// and a 6-pixel margin on other tabs.
			layoutParams.setMargins((classType == 1 ? 0 : 6), 0, 0, 0);
			holder.realestate_item_category.setLayoutParams(layoutParams);


			holder.realestate_item_coin.setVisibility(classType == 1?View.GONE:View.VISIBLE);
			holder.realestate_item_money.setVisibility(classType == 1?View.GONE:View.VISIBLE);
			
			switch (classType) {
			case 1: // 班级课程
				holder.realestate_record.setVisibility(View.VISIBLE);
				holder.realestate_dele.setVisibility(View.GONE);
				holder.watch_num_layout.setVisibility(View.GONE);
				holder.realestate_item_category.setText(courseInfo.gradename + "-" + courseInfo.subject);
				break;
			case 5: // 收藏
				holder.realestate_dele.setVisibility(View.VISIBLE);
				holder.realestate_record.setVisibility(View.GONE);
				holder.watch_num_layout.setVisibility(View.GONE);
				
				// Favourites of coursetype 1 show the class name; other favourites show grade and
				// subject.
				if (courseInfo.coursetype == 1) {
					holder.realestate_item_category.setText(courseInfo.classname);
				} else {
					holder.realestate_item_category.setText(courseInfo.gradename + "-" + courseInfo.subject);
				}
				
				break;
			default:
				holder.watch_num_layout.setVisibility(View.VISIBLE);
				holder.realestate_record.setVisibility(View.GONE);
				holder.realestate_dele.setVisibility(View.GONE);
				holder.realestate_watch_num.setText(courseInfo.viewnum + "");
				holder.realestate_item_category.setText(courseInfo.gradename + "-" + courseInfo.subject);
				break;
			}

			// Opens the record screen with the subject icon, classNum and the course. The
			// listeners are set again on every bind, so a recycled row acts on its new position.
			holder.realestate_record.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					courseInfo = RecordCourse_list.get(position);
                    getResouceid(courseInfo.subject);// 图片
                    Intent intent = new Intent(TopActivity.topActivity, RealestateRecordActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("resouceid", resouceid);
                    bundle.putInt("classid", classNum);
                    bundle.putSerializable("info", courseInfo);
                    intent.putExtras(bundle);
                    TopActivity.topActivity.startActivity(intent);
				}
			});

            //收藏删除课程
			holder.realestate_dele.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is kept for deleteCourse; the confirm dialog gets mode 11 and
					// the course id.
					deletePosition = position;
					courseInfo = RecordCourse_list.get(position);

					OverallSituation.dialogSure = new DialogSure(TopActivity.topActivity, R.style.dialog,
							"是否删除当前播放记录。", "", 11, courseInfo.courseid,
							"");

					OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
					OverallSituation.dialogSure.show();
				}
			});
            /**
             * 购买
             */
			holder.btn_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					courseInfo = RecordCourse_list.get(position);
                    // From favourites the shared recordCourseInfo2 is set to null; from any other
                    // tab it holds the tapped course before onDemandCourse runs.
                    if (classType == 5) {
                        Control.getSingleton().lnet.recordCourseInfo2 = null;
                    } else {
                        Control.getSingleton().lnet.recordCourseInfo2 = courseInfo;
                    }
                    JavaScriptInterface.onDemandCourse(TopActivity.topActivity, courseInfo.can_view, courseInfo.courseid, courseInfo.video_file_resid,courseInfo.price);
                }
            });
            /**
             * 点击课程进入详情页面
             */
            holder.realestate_item_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    courseInfo = RecordCourse_list.get(position);
                    // The tapped course is put in the shared recordCourseInfo2 before the detail
                    // screen starts, and classType is passed along as an extra.
                    Control.getSingleton().lnet.recordCourseInfo2 = courseInfo;

                    Intent intent = new Intent(TopActivity.topActivity, InterspaceActivity.class);
                    intent.putExtra("sign", 7);
                    intent.putExtra("courseid", courseInfo.courseid);
                    intent.putExtra("classType", classType);
                    TopActivity.topActivity.startActivity(intent);
                }
            });

			// holder1 keeps this row's views so that the like reply animates this row.
			Holder holder1 = holder;
			holder.realestate_zan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					courseInfo = RecordCourse_list.get(position);
                    //未点赞时发送点赞请求
                    if (courseInfo.has_dianzan == 0) {
                        Control.getSingleton().lnet.NConnDianZan(Control.getSingleton().m_handle, 1, courseInfo.courseid);
                        zanCourse = courseInfo;
                        zan_num = holder1.realestate_zan_num;
                        zan = holder1.realestate_zan;
                    }
				}
			});
			return convertView;
		}
	}

	// Keeps a row's child views in the row's tag, so a recycled row is bound without calling
	// findViewById again.
	class Holder {
		private LinearLayout watch_num_layout;// 观看人数布局
		private ImageView realestate_item_image;// 图片
		private TextView realestate_item_houses;// 标题名称
		private TextView realestate_item_money;// 价格
		private TextView realestate_item_square;// 时长
		private TextView realestate_item_teacher;// 讲师
		private TextView realestate_item_category;// 课程类型
		private TextView realestate_watch_num;// 观看人数
		private ImageView btn_buy;// 购买
		private Button realestate_record;
		private ImageView realestate_details;
		private ImageView realestate_dele;
		private ImageView realestate_item_coin;

		private ImageView realestate_zan;
		private TextView realestate_zan_num;
	}
}
