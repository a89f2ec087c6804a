/*
 * Lets a teacher send a timed task to chosen classes. onCreate checks for login data; if there is
 * none it calls programClear and builds no views. Otherwise it sets up the header, clears the
 * shared OverallSituation.HOMEWORK selection and calls initView, which makes one checkbox per
 * type-1 channel of the Category passed in as "group_user". The topic icon opens
 * QuestionBankActivity, and onStart picks the icon's image from whether HOMEWORK is set. Submit
 * sends the checked class ids, the HOMEWORK value and the time limit through
 * lnet.NConnSendSeatWork, then shows a progress dialog.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.renlelin.bean.Category;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;

import java.util.ArrayList;

/**
 * 课堂任务界面
 */
public class ClassroomTaskActivity extends Activity {
	private LinearLayout classroom_box;
	private TextView classroom_submit;
	private TextView main_header_name;
	private ImageView main_header_back;
	private ImageView classroom_topic;
	private RelativeLayout main_header;
	private EditText classroom_second_edit;
	/**
	 * Static handle to the live screen, used as the Context for toasts, the network check and the
	 * progress dialog; onDestroy sets it back to null.
	 */
	public static ClassroomTaskActivity classroomTaskActivity;
	private MyListener listener;
	private Category category = null;
	private ClsNet.TNConnEventData_SchoolChannelInfo schoolChannelInfo = null;
	/**
	 * Filled by initView in channel order; each box's view id is its class id, which submit reads
	 * back.
	 */
	private ArrayList<CheckBox> checkBoxs = new ArrayList<CheckBox>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no login data, programClear runs and no layout or fields are set up; super.onCreate
		// still runs at the end.
		if(Control.getSingleton().lnet.data_LoginRenlelin == null){
			Control.getSingleton().programClear(this);
		}else{
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******ClassroomTaskActivity.onCreate=====");
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.classroom_task);
			classroomTaskActivity = this;
			OverallSituation.praser.getData(classroomTaskActivity);
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("发" + getResources().getString(R.string.homewor));
			// Resetting the shared selection makes every new screen start with no topic, so submit
			// is refused until one is chosen.
			OverallSituation.HOMEWORK = "";
			initView();
		}
		super.onCreate(savedInstanceState);
	}
	
	/*页面初始化*/
	@SuppressLint("InlinedApi")
	private void initView() {
		
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******ClassroomTaskActivity.initView=====");
		listener = new MyListener();
		classroom_box = (LinearLayout) findViewById(R.id.classroom_box);
		classroom_submit = (TextView) findViewById(R.id.classroom_submit);
		classroom_topic = (ImageView) findViewById(R.id.classroom_topic);
		classroom_second_edit = (EditText) findViewById(R.id.classroom_second_edit);
		// Keeps the minutes between 1 and 999: typing "1200" becomes "999" and "0" becomes "1",
		// each with a toast. The setText call fires the watcher again, but the new text is in
		// range, so it stops there.
		classroom_second_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text is allowed so the user can clear the field while typing; submit
				// rejects an empty value.
				if (!classroom_second_edit.getText().toString().equals("")) {
					if(Integer.parseInt(classroom_second_edit.getText().toString())>999){
						classroom_second_edit.setText("999");
						Toast.makeText(classroomTaskActivity, "最大不能超过999分钟。", Toast.LENGTH_SHORT).show();
					}else if(Integer.parseInt(classroom_second_edit.getText().toString())<1){
						classroom_second_edit.setText("1");
						Toast.makeText(classroomTaskActivity, "最小不能低于1分钟。", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		// The default of 5 minutes is set after the watcher is attached, so it also passes through
		// the range check.
		classroom_second_edit.setText("5");
		category = (Category) getIntent().getSerializableExtra("group_user");
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Starts at index 1, so the first category item never gets a checkbox; only items with
		// channel_type 1 are shown.
		for (int i = 1; i < category.mCategoryItem.size(); i++ ) {
			schoolChannelInfo = category.mCategoryItem.get(i);
			if(schoolChannelInfo.channel_type == 1){
				CheckBox checkBox = new CheckBox(this);
				checkBox.setLayoutParams(layoutParam);
				// The class id becomes the view id so submit can recover it with getId without
				// another lookup.
				checkBox.setId(schoolChannelInfo.classid);
				checkBox.setText(schoolChannelInfo.schoolname+schoolChannelInfo.classname);
				checkBox.setTextColor(Color.BLACK);
				checkBox.setTextSize(15);
				checkBox.setPadding(8, 8, 8, 8);
				checkBox.setButtonDrawable(R.drawable.check_button);
				classroom_box.addView(checkBox);
				checkBoxs.add(checkBox);
			}
		}
		main_header_back.setOnClickListener(listener);
		classroom_submit.setOnClickListener(listener);
		classroom_topic.setOnClickListener(listener);
	}

	class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******ClassroomTaskActivity.onClick=====");
			switch(v.getId()){
			case R.id.main_header_back:
				finish();
				break;
			case R.id.classroom_topic:
				Intent intent = new Intent(ClassroomTaskActivity.this, QuestionBankActivity.class);
				startActivity(intent);
				break;
			case R.id.classroom_submit:
				// Joins the checked ids with a trailing comma; checked classes 12 and 34 give
				// "12,34,".
				StringBuffer stringBuffer = new StringBuffer();
				for (int i = 0; i < checkBoxs.size(); i++) {
					if(checkBoxs.get(i).isChecked()){
						stringBuffer.append(checkBoxs.get(i).getId()+",");
					}
				}
				// An empty buffer means no box is checked.
				if(stringBuffer.toString().equals("")){
					Toast.makeText(ClassroomTaskActivity.this, "请先选择要发送的群。", Toast.LENGTH_SHORT).show();
					return;
				}
				if(OverallSituation.HOMEWORK==null||OverallSituation.HOMEWORK.equals("")){
					Toast.makeText(ClassroomTaskActivity.this, "请先选择题目。", Toast.LENGTH_SHORT).show();
				}else{
					if(TextUtils.isEmpty(classroom_second_edit.getText().toString())){
						Toast.makeText(ClassroomTaskActivity.this, "答题时间不能为空。", Toast.LENGTH_SHORT).show();
					}else{
						if(Control.getSingleton().isNetworkAvailable(classroomTaskActivity)){
							// The watcher has already kept the value within 1..999, so parseInt
							// gets digits here.
							int limit_second =Integer.parseInt(classroom_second_edit.getText().toString()); 
							// HOMEWORK must hold at least two ';'-separated parts, and the first
							// must parse as an int.
							String[] string = OverallSituation.HOMEWORK.split(";");
							// The limit is sent in seconds: 5 minutes becomes 300.
							Control.getSingleton().lnet.NConnSendSeatWork(Control.getSingleton().m_handle, false, stringBuffer.toString(), 
									Control.getSingleton().lnet.data_UserCardInfo.subject, Integer.parseInt(string[0]), string[1], limit_second*60);
							LoadProgressDialog.createDialog(classroomTaskActivity);
						}else{
							Toast.makeText(classroomTaskActivity, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			}
		}
	}
	
	@Override
	protected void onStart() {
		// onStart also runs when returning from QuestionBankActivity, so the icon shows the
		// determine image once HOMEWORK is non-empty.
		if(!OverallSituation.HOMEWORK.equals("")){
			classroom_topic.setImageResource(R.drawable.determine);
		}else{
			classroom_topic.setImageResource(R.drawable.expression);
		}
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		// Drops view and data references, leaves the shared context list and clears the static
		// handle before asking Control to collect garbage.
		listener = null;
		main_header = null;
		main_header_back = null;
		classroom_topic = null;
		main_header_name = null;
		classroom_box = null;
		classroom_second_edit = null;
		classroom_submit = null;
		category = null;
		schoolChannelInfo = null;
		checkBoxs = null;
		OverallSituation.contextList.remove(this);
		classroomTaskActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
