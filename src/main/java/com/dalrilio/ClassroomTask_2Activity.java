/*
 * Lets a teacher send timed seat work to classes: pick a subject, then one or more classes of a
 * single grade, then a question set from the question bank screen, plus a time limit in minutes.
 * Subjects and classes come from the login's teach_classes and are shown in two grids that share
 * one adapter class, told apart by a flag. Picking a subject filters the classes into
 * classRooms_update, unlocks the grade and clears any chosen topic; the first class picked then
 * locks current_grade. questionResult and the public homework_new field hold the chosen topic,
 * which onResume shows. Submit checks every choice before calling
 * NConnSendSeatWorkToSchoolClassIds, and clearSendInfo or sendFail handle the outcome.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.renlelin.animation.MyGridView;
import com.renlelin.bean.TaskBean;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;

import java.util.ArrayList;

/**
 * Selection is handled by click listeners on each button built in GridViewAdapter.getView, so
 * onItemClick on the class grid has an empty body.
 */
public class ClassroomTask_2Activity extends AppCompatActivity implements
        AdapterView.OnItemClickListener {

	private MyListener listener;

	private RelativeLayout main_header;// 头部布局
	private ImageView main_header_back;// 返回键
	private TextView main_header_name;// 标题

	public EditText classroom_second_edit; // 限定学生做题的时间
	private TextView classroom_submit; // 布置作业

	/**
	 * All taught classes with a nonzero grade and class number. The class grid shows this list
	 * only until the first subject pick.
	 */
	private ArrayList<TaskBean> classRooms = new ArrayList<>();
	/**
	 * Classes that teach the chosen subject. After a subject pick the class grid shows this list,
	 * and getClickGrade and submit index it, so grid positions only match it from then on.
	 */
	private ArrayList<TaskBean> classRooms_update = new ArrayList<>();
	private ArrayList<TaskBean> subjects = new ArrayList<>();
	private GridView subject_gridview;
	private MyGridView classroom_gridview;

	private GridViewAdapter clsAdapter;
	private GridViewAdapter sbjAdapter;
	private ArrayList<String> sbj_names;
	private String choose_subject_name;

	private Button classroom_topic;// 选题
	/**
	 * Set on the first subject pick and never cleared. Class clicks are refused until it is true.
	 */
	private boolean had_choose_Sbj = false;
	private boolean had_choose_cls = false;

	/**
	 * Set in onCreate and cleared in onDestroy so other code can reach the live instance.
	 */
	public static ClassroomTask_2Activity classroomTask2Activity;
	/**
	 * A non-empty value means a question set is chosen. It is sent as the question ids, and
	 * initTitle empties it.
	 */
	public String homework_new = "";
	public String konwledge_point = "";
	/**
	 * -1 means no class picked since the last subject pick, 0 means every class was unchecked
	 * again, and any other value is the grade that new class picks are locked to.
	 */
	private int current_grade = -1;
	private TextView txt_choose_prompt;// 已选择题目提示语

	/**
	 * Index in subjects of the highlighted subject, or -1 for none. getView compares it with each
	 * position.
	 */
	private int clickPosition = -1;
	private int clsClickPosition = -1;
	/**
	 * Number of checked classes. When an uncheck brings it to 0, the grade lock and the chosen
	 * topic are reset.
	 */
	private int selectCount = 0;
	/**
	 * Topic id sent as the catalog id. initTitle sets it to 0.
	 */
	public int konwledge_point_id;
	/**
	 * judge_Name and judge_Id hold the last questionResult until initTitle clears them. temp_Name
	 * and temp_Id keep the topic onResume last showed, so it can be restored.
	 */
	public int judge_Id;// 判断来自于哪块
	public String judge_Name;
	public int temp_Id;
	public String temp_Name;

	// 小标题类
	private class ViewHolder {
		private Button btn_task;

		public ViewHolder(View v) {
			btn_task = (Button) v.findViewById(R.id.btn_task);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// With no login data programClear runs and no layout is set. super.onCreate still runs at
		// the end.
		if (null == Control.getSingleton().lnet.data_LoginRenlelin)
			Control.getSingleton().programClear(this);
		else {
			Control.getSingleton().lnet.setDebugLog(
					OverallSituation.LOG,
					"" + CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "")
							+ "*******ClassroomTaskActivity.onCreate=====");
			// Removed again in onDestroy.
			OverallSituation.contextList.add(this);
			// Must come before setContentView, or Android throws when the feature is requested.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.classroom_task_2);
			// 设置android状态栏颜色
			CommonUtil.getInstance().setColor(ClassroomTask_2Activity.this, getResources().getColor(R.color.work));

			classroomTask2Activity = this;
			// The static reference is assigned first, so the parser gets this instance.
			OverallSituation.praserNew.parseSubject(classroomTask2Activity);

			main_header = (RelativeLayout) findViewById(R.id.main_header);// 头部布局
			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			main_header_name.setText("发" + this.getResources().getString(R.string.homewor));// 标题

			// Needs the layout above, since every view lookup in initView depends on it.
			initView();
		}
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InlinedApi")
	private void initView() {
		Control.getSingleton().lnet.setDebugLog(
				OverallSituation.LOG,
				"" + CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "")
						+ "*******ClassroomTaskActivity.initView=====");

		listener = new MyListener();
		// 初始化对象
		subject_gridview = (GridView) findViewById(R.id.subject_gridview);
		classroom_gridview = (MyGridView) findViewById(R.id.classroom_gridview);
		classroom_submit = (TextView) findViewById(R.id.classroom_submit);
		classroom_second_edit = (EditText) findViewById(R.id.classroom_second_edit);
		classroom_topic = (Button) findViewById(R.id.classroom_topic);
		txt_choose_prompt = (TextView) findViewById(R.id.txt_choose_prompt);
		classroom_gridview.setOnItemClickListener(this);
		// 监听时间控件内容，限定在1到999分钟之间
		classroom_second_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!classroom_second_edit.getText().toString().equals("")) {
					if (Integer.parseInt(classroom_second_edit.getText().toString()) > 999) {
						classroom_second_edit.setText("999");
						toast("最大不能超过999分钟");
					} else if (Integer.parseInt(classroom_second_edit.getText().toString()) < 1) {
						classroom_second_edit.setText("1");
						toast("最小不能低于1分钟");
					}
				}
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		ClsNet.TNConnData_UserClassInfo[] teach_classes = Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes;
		sbj_names = new ArrayList<>();
		// sbj_names must exist before this call, because getSubjects appends to it.
		getSubjects(teach_classes);

		for (int i = 0; i < sbj_names.size(); i++) {
			TaskBean sbj = new TaskBean();
			sbj.setSubject(sbj_names.get(i));
			subjects.add(sbj);
		}
		// Set after the watcher is attached, so the default also passes through the clamp.
		classroom_second_edit.setText("5"); // 设置默认题目时长5分钟
		sbjAdapter = new GridViewAdapter();
		// Flag 0 makes this adapter draw subjects.
		sbjAdapter.gridViewAdapter(subjects, 0);
		subject_gridview.setAdapter(sbjAdapter);

		getAllTeachClass(teach_classes);// 获取所有任教班级

		clsAdapter = new GridViewAdapter();
		// Flag 1 makes it draw classes. A subject pick later swaps its list to classRooms_update
		// through DataNotify.
		clsAdapter.gridViewAdapter(classRooms, 1);
		classroom_gridview.setAdapter(clsAdapter);// 显示所有班级

		main_header_back.setOnClickListener(listener);
		classroom_submit.setOnClickListener(listener);
		classroom_topic.setOnClickListener(listener);
	}

	@Override
	protected void onStart() {
		Log.e("yang", "ClassroomTask_2Activity onStart    ");

		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("yang", "ClassroomTask_2Activity onResume 666   ");

		// Shows the chosen topic only while homework_new is non-empty.
		if (!strIsNull(homework_new)) {

			// With no remembered topic, the current one is remembered. A non-null judge_Name means
			// questionResult ran since the last initTitle, so the new topic replaces the
			// remembered one. Otherwise the remembered topic is restored.
			if (strIsNull(temp_Name)) {// 第一次跳到题库填写，临时名字为空
				temp_Name = konwledge_point;
				temp_Id = konwledge_point_id;
			} else if (!strIsNull(judge_Name)) {// 第二次跳到题库填写，临时名字不为空,切 重选题的名字不为空
				temp_Name = konwledge_point;
				temp_Id = konwledge_point_id;
			} else {// 第二次跳到题库填写，临时名字不为空,切 重选题的名字为空
				konwledge_point = temp_Name;
				konwledge_point_id = temp_Id;
			}

			String homework = homework_new;
			Log.e("yang", "已选的知识点Id：" + homework + "已选的题目名：" + konwledge_point);
			// 设置已选题目的提示语动画效果
			txt_choose_prompt.setVisibility(View.VISIBLE);
			String prompt = "已选定“" + konwledge_point + "”下的题目";
			txt_choose_prompt.setText(prompt);
			// Grows the prompt from zero to full size around its centre over 500 ms.
			ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scale.setDuration(500);
			txt_choose_prompt.startAnimation(scale);
			classroom_topic.setSelected(true);
			classroom_topic.setText("重新选题");
			classroom_topic.setTextColor(getResources().getColor(R.color.chooseClass));

		} else {
			classroom_topic.setSelected(false);
			classroom_topic.setText("选择题目");
			classroom_topic.setTextColor(getResources().getColor(R.color.font_color_black));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	// 去重，获取所有科目数据
	private void getSubjects(ClsNet.TNConnData_UserClassInfo[] teach_classes2) {
		for (int i = 0; i < teach_classes2.length; i++) {
			// subjectid can hold a comma-separated list. Empty parts and "0" are skipped, and
			// names are kept once in first-seen order, e.g. "2,0,3" then "3" yields the names for
			// 2 and 3.
			String[] sbjIds = (teach_classes2[i].subjectid + "").split(",");
			for (int j = 0; j < sbjIds.length; j++) {

				if (!TextUtils.isEmpty(sbjIds[j]) && !"0".equals(sbjIds[j])) {
					String name = CommonUtil.getInstance().getSubjectById(sbjIds[j]);
					if (sbj_names.size() > 0) {
						if (!sbj_names.contains(name))
							sbj_names.add(name);
					} else
						sbj_names.add(name);
				}
			}
		}

	}

	// 获取需要的班级包括年级数据
	private void getAllTeachClass(ClsNet.TNConnData_UserClassInfo[] teach_classes2) {
		for (int i = 0; i < teach_classes2.length; i++) {
			// Entries with grade 0 or class number 0 are left out.
			if (teach_classes2[i].grade != 0 && teach_classes2[i].class_no != 0) {
				TaskBean taskBean = new TaskBean();
				taskBean.setSchoolId(teach_classes2[i].schoolid);
				taskBean.setClassId(teach_classes2[i].classid);
				taskBean.setGrade(teach_classes2[i].grade);
				taskBean.setClass_no(teach_classes2[i].class_no);
				// Stored as text so updateClassRoom can split it the same way.
				taskBean.setSubjectid(teach_classes2[i].subjectid + "");
				classRooms.add(taskBean);
			}
		}
	}

	// ----------创建小标题外部填充适配器----------
	private class GridViewAdapter extends BaseAdapter {

		private ArrayList<TaskBean> list = null;
		private int flag;

		public void gridViewAdapter(ArrayList<TaskBean> classrooms, int flag) {
			this.list = classrooms;
			this.flag = flag;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View converView, ViewGroup parent) {
			ViewHolder holder;
			// 判断convertView是否为空，不为空则复用，否则就创建对象
			if (converView == null) {
				converView = LayoutInflater.from(ClassroomTask_2Activity.this).inflate(R.layout.classroom_task_item, null);
				holder = new ViewHolder(converView);
				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}

			TaskBean bean = null;
			bean = list.get(position);

			// Subjects highlight by clickPosition, classes by each bean's check flag, so redraws
			// follow that state and not recycled button state.
			if (flag == 0) {// 设置科目
				holder.btn_task.setText(bean.getSubject());
				if (clickPosition == position) {
					holder.btn_task.setSelected(true);
					holder.btn_task.setTextColor(getResources().getColor(R.color.chooseClass));
				} else {
					holder.btn_task.setSelected(false);
					holder.btn_task.setTextColor(getResources().getColor(R.color.font_color_black));
				}
			} else {// 设置班级
				holder.btn_task.setText(classAlias(bean.getGrade(), bean.getClass_no()));
				if (bean.isCheck()) {
					holder.btn_task.setSelected(true);
					holder.btn_task.setTextColor(getResources().getColor(R.color.chooseClass));
				} else {
					holder.btn_task.setSelected(false);
					holder.btn_task.setTextColor(getResources().getColor(R.color.font_color_black));

				}
			}
			// A new listener is set on every bind so it captures this position and this adapter's
			// flag.
			holder.btn_task.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final Button btn = (Button) v;
					// Only class buttons can be unselected. Tapping the chosen subject again does
					// nothing.
					if (v.isSelected()) {// 判断当前是否点击过
						if (flag == 1) {// 该点击事件针对班级标题的设置
							v.setSelected(false);
							list.get(position).setCheck(false);
							btn.setTextColor(getResources().getColor(R.color.font_color_black));
							selectCount--;
							// When the last class is unchecked, the grade becomes 0 and the topic
							// is cleared. The next class pick then takes the switch branch, which
							// checks only that class and locks its grade.
							if (selectCount == 0) {
								current_grade = 0;
								initTitle();
							}
						}
					} else {
						if (flag == 0) { // 该点击事件针对科目标题的设置

							had_choose_Sbj = true;// 已经选择科目标记

							// Subject pick: every subject is unchecked, the class count and grade
							// lock are reset, and the topic is cleared. updateClassRoom then
							// refilters the classes, and notifyDataSetChanged redraws this grid so
							// the old subject loses its highlight.
							for (TaskBean bean : list) {
								bean.setCheck(false);
							}
							clickPosition = position;
							clsClickPosition = -1;// 恢复原始位置 --点击了科目选项卡时
							selectCount = 0;
							current_grade = -1;// 恢复原始年级--点击了科目选项卡时
							initTitle();

							v.setSelected(true);
							list.get(position).setCheck(true);
							btn.setTextColor(getResources().getColor(R.color.chooseClass));
							choose_subject_name = list.get(position).getSubject();
							updateClassRoom(choose_subject_name);
							notifyDataSetChanged();

						} else {
							had_choose_cls = true;// 已经选择班级标记
							if (had_choose_Sbj) {
								// Counted before the grade check. The switch branch below
								// overrides it with 1.
								selectCount++;

								// Example: picking a grade-3 class sets current_grade to 3.
								// Another grade-3 class is added. A grade-4 class clears the other
								// checks and the topic, then locks grade 4.
								if (current_grade == -1) {
									current_grade = getClickGrade(position);
									// 赋值 -- 初次点击班级卡，将点击的班级年级赋给current_grade实现锁定本次点击的班级所在年级
									v.setSelected(true);
									list.get(position).setCheck(true);
									btn.setTextColor(getResources().getColor(R.color.chooseClass));
								} else if (current_grade == getClickGrade(position)) {// 只有点击的班级卡属于current_grade对应的年级才为选中状态
									v.setSelected(true);
									list.get(position).setCheck(true);
									btn.setTextColor(getResources().getColor(R.color.chooseClass));
								} else {// 点击的班级不属于当前年级，改为只选中该班级并切换年级
									clsClickPosition = position;
									selectCount = 1;
									initTitle();
									for (int i = 0; i < list.size(); i++) {
										if (i == position)
											list.get(i).setCheck(true);
										else
											list.get(i).setCheck(false);
									}
									current_grade = list.get(position).getGrade();
									// Redraws the class grid so the classes unchecked in the loop
									// lose their highlight.
									DataNotify();
								}
							} else {
								toast("请先选择科目");
							}
						}
					}
				}
			});
			return converView;
		}
	}

	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Control.getSingleton().lnet.setDebugLog(
					OverallSituation.LOG,
					"" + CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "")
							+ "*******ClassroomTaskActivity.onClick=====");

			switch (v.getId()) {
			// 如果点击“返回”
				case R.id.main_header_back:
					finish();
					break;
				case R.id.classroom_submit:

					// Schoolid and grade come from the last checked class. The grade lock keeps
					// all checked classes in one grade.
					int schoolid = 0;
					int grads = 0;

					String questionids = "";
					// 知识点ID
					questionids = homework_new;
					int catalogid = konwledge_point_id;
					StringBuffer classIds1 = new StringBuffer();
					for (int i = 0; i < classRooms_update.size(); i++) {
						if (classRooms_update.get(i).isCheck()) {
							schoolid = classRooms_update.get(i).getSchoolId(); // 学校Id
							grads = classRooms_update.get(i).getGrade();
							// Ids are joined with a trailing comma, e.g. "12,15,".
							classIds1.append(classRooms_update.get(i).getClassId() + ",");
							Log.e("yang", "选中的年级：" + grads + "班级" + classRooms_update.get(i).getClassId());
						}
					}

					if (strIsNull(choose_subject_name)) {
						toast("请先选择科目");
						return;
					}
					// Appending "" turns the buffer into text, which is empty when no class is
					// checked.
					if (strIsNull(classIds1 + "")) {
						toast("请先选择要发送的班级");
						return;
					}
					if (strIsNull(homework_new)) {
						toast("请先选择题目");
						return;
					}
					// Refuses to send when the checked classes' grade differs from current_grade,
					// the grade given to the question bank.
					if (current_grade != grads) {
						toast("年级和所选题目不对应，请重新选题或回到对应年级！");
						return;
					}
					if (strIsNull(classroom_second_edit.getText().toString())) {
						toast("答题时间不能为空");
						return;
					}
					// 根据科目名称获得ID
					int subjectid = Integer.parseInt(CommonUtil.getInstance().getSubjectIdByName(choose_subject_name));

					if (Control.getSingleton().isNetworkAvailable(ClassroomTask_2Activity.this.classroomTask2Activity)) {

						// 作业类型
						int worktype = 1;

						// 作业时长（分钟）
						String second = "";
						second = classroom_second_edit.getText().toString();
						int limit_second = Integer.parseInt(second);
						Control.getSingleton().lnet.NConnSendSeatWorkToSchoolClassIds(
								Control.getSingleton().m_handle,
								schoolid, // 学校ID
								grads, // 年级
								classIds1.toString(), // 多个班级ID,逗号分隔
								subjectid, // 科目ID
								catalogid,// 目录ID
								limit_second * 60, // 答题时间,以秒为单位
								questionids,// 作业题目ID
								worktype); // 作业类型

						// The progress dialog is shown after the request is issued.
						LoadProgressDialog.createDialog(ClassroomTask_2Activity.this.classroomTask2Activity);
					} else {
						toast("当前网络不可用！！！");
					}
					break;
				case R.id.classroom_topic:
					Log.e("yang", "had_choose_Sbj:" + had_choose_Sbj + " current_grade:" + current_grade + " selectCount：" + selectCount);
					// current_grade is -1 after a subject pick with no class yet and 0 after every
					// class was unchecked; both cases are refused here.
					if (had_choose_Sbj && current_grade != 0 && current_grade != -1) {
						// Passes the subject name and the locked grade to the question bank
						// screen.
						Intent intent = new Intent(ClassroomTask_2Activity.this, QuestionBankActivity_2.class);

						Bundle bundle = new Bundle();
						bundle.putString("subject", choose_subject_name);
						bundle.putInt("grade", current_grade);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						toast("请先选择科目和班级");
					}
					break;

			}

		}
	}

	@Override
	protected void onDestroy() {

		// Drops view and list references, empties the topic, and removes the static and global
		// references to this instance.
		listener = null;
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		classroom_second_edit = null;
		classroom_submit = null;
		classRooms = null;
		subjects = null;
		subject_gridview = null;
		clsAdapter = null;
		sbjAdapter = null;
		sbj_names = null;

		konwledge_point = null;
		homework_new = null;
		konwledge_point_id = 0;

		OverallSituation.contextList.remove(this);
		classroomTask2Activity = null;

		Control.getSingleton().gc();

		super.onDestroy();
	}

	// 获取当前点击的班级年级
	private int getClickGrade(int position) {
		// Positions refer to classRooms_update, the list shown after a subject pick.
		int grade = classRooms_update.get(position).getGrade();
		return grade;
	}

	private void shockPrompt(int position, Button btn, ViewHolder holder) {
		// Acts only at index position: if that class is checked, its button shakes, the class is
		// unchecked and its text turns black.
		for (int i = 0; i < classRooms_update.size(); i++) {
			if (classRooms_update.get(i).isCheck() && i == position) {
				Animation shake = AnimationUtils.loadAnimation(classroomTask2Activity, R.anim.translate_shock);// 加载动画资源文件
				btn.startAnimation(shake); // 给组件播放动画效果
				classRooms_update.get(i).setCheck(false);
				holder.btn_task.setTextColor(getResources().getColor(R.color.font_color_black));
			}
		}
	}

	/**
	 * Points the class adapter at the filtered list and redraws. The first call replaces
	 * classRooms as its source.
	 */
	private void DataNotify() {// 适配器数据更新方法
		clsAdapter.gridViewAdapter(classRooms_update, 1);
		clsAdapter.notifyDataSetChanged();
	}

	/**
	 * Each resource entry reads "number,label". The grade label and then the class label are
	 * joined. If no entry matches, that part stays empty.
	 */
	private String classAlias(int grade, int cls) {
		String clsInfo = "";
		String[] grades = getResources().getStringArray(R.array.school_grade_2);
		for (int i = 0; i < grades.length; i++) {
			String[] gradeValues = grades[i].split(",");
			if (grade == Integer.parseInt(gradeValues[0])) {
				clsInfo = gradeValues[1];
				break;
			}
		}

		String[] classes = getResources().getStringArray(R.array.school_class_2);
		for (int i = 0; i < classes.length; i++) {
			String[] classValues = classes[i].split(",");
			if (cls == Integer.parseInt(classValues[0])) {
				clsInfo += classValues[1];
				break;
			}
		}
		return clsInfo;
	}

	// 更新Classroom集合
	private void updateClassRoom(String name) {
		// Rebuilt from scratch on each subject pick, and every class is unchecked first, so no old
		// selection carries over.
		classRooms_update.clear();

		for (int i = 0; i < classRooms.size(); i++) {
			classRooms.get(i).setCheck(false);
			String[] sbjIds = classRooms.get(i).getSubjectid().split(",");
			for (int j = 0; j < sbjIds.length; j++) {
				if (!"".equals(sbjIds[j]) && sbjIds[j] != null) {
					String subjectName = CommonUtil.getInstance().getSubjectById(sbjIds[j]);
					// Matches by subject name, comparing the name mapped from each id with the
					// chosen subject's name.
					if (subjectName.equals(name)) {

						classRooms_update.add(classRooms.get(i));
					}
				}
			}
		}
		DataNotify();

	}

	// 显示Toast时间提示方法
	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	// 判断字符串是否为空
	private boolean strIsNull(String str) {
		// Treats null and "" alike.
		if (null == str || "".equals(str))
			return true;
		return false;
	}

	// 题库(QuestionBankActivity_2)选定的知识点; onResume then shows it
	public void questionResult(String name, int id) {
		konwledge_point = name;
		konwledge_point_id = id;
		judge_Name = name;
		judge_Id = id;
	}

	@SuppressWarnings("static-access")
	public void clearSendInfo(ClsNet.TNConnEventData_SeatWorkInfo seatWorkInfo) {
		// Clears the topic before closing. The sent item is inserted at the head of the shared
		// list and the ChurchWorkActivity list is refreshed, so that instance must be alive.
		initTitle();

		Control.getSingleton().data_SeatWorkInfos.add(0, seatWorkInfo);
		ChurchWorkActivity.churchWorkActivity.myAdapter.notifyDataSetChanged();
		ChurchWorkActivity.churchWorkActivity.noticeSize++;

		finish();
	}

	public void sendFail() {
		// Shows the failure prompt against the time field. All choices are kept so the teacher can
		// send again.
		CommonUtil.getInstance().promptInfo(classroom_second_edit, classroomTask2Activity,
				"作业发送失败，请重新操作！");
	}

	// 恢复原始数据
	public void initTitle() {
		// Clears only the topic and its prompt. Class checks, selectCount and current_grade are
		// left to the callers.
		homework_new = "";
		konwledge_point = "";
		konwledge_point_id = 0;
		judge_Id = 0;
		judge_Name = null;
		temp_Id = 0;
		temp_Name = null;

		String str = "";
		txt_choose_prompt.setText(str);
		txt_choose_prompt.setVisibility(View.GONE);
		classroom_topic.setSelected(false);
		classroom_topic.setText("选择题目");
		classroom_topic.setTextColor(getResources().getColor(R.color.font_color_black));
	}
}
