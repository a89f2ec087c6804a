/*
 * Task hub screen. Its four entries open TaskDetailsActivity with type 1 to 4, and the header add
 * icon opens TaskAddActivity with type 1. initView hides entries by two flags of the user's
 * organisation info, having subordinates and having a leader. Each press builds a fresh Intent in
 * the shared intent field.
 */
package com.dalrilio.official;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;

public class MyTaskActivity extends Activity implements View.OnClickListener{
	public  static MyTaskActivity myTaskActivity;
	private LinearLayout release_task,report_task,accept_task,accept_report;
	private RelativeLayout view_layout1,view_layout2;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data the app state is cleared and onCreate returns before the layout or
		// the static handle is set.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
			return;
		}
		myTaskActivity=this;
		OverallSituation.contextList.add(myTaskActivity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_task);
		// 改变状态栏控件颜色
		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
		initView();
	}
	private void initView() {
		ImageView main_header_back=(ImageView) findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		TextView main_header_name=(TextView) findViewById(R.id.main_header_name);
		main_header_name.setText("我的任务");
		ImageView main_header_function=(ImageView) findViewById(R.id.main_header_function);
		main_header_function.setImageResource(R.drawable.icon_test_add);
		view_layout1=(RelativeLayout) findViewById(R.id.view_layout1);
		view_layout2=(RelativeLayout) findViewById(R.id.view_layout2);
		main_header_back.setOnClickListener(this);
		main_header_function.setOnClickListener(this);
		release_task=(LinearLayout) findViewById(R.id.release_task);
		report_task=(LinearLayout) findViewById(R.id.report_task);
		accept_task=(LinearLayout) findViewById(R.id.accept_task);
		accept_report=(LinearLayout) findViewById(R.id.accept_report);
		release_task.setOnClickListener(this);
		report_task.setOnClickListener(this);
		accept_task.setOnClickListener(this);
		accept_report.setOnClickListener(this);
		// Without subordinates the add icon becomes invisible but keeps its space, and the release
		// and accept-report entries and both dividers are removed.
		if(CommonUtil.getInstance().orgMyInfo.isExist_subordinate()==true){
			main_header_function.setVisibility(View.VISIBLE);
		}else{
			main_header_function.setVisibility(View.INVISIBLE);
			release_task.setVisibility(View.GONE);
			view_layout1.setVisibility(View.GONE);
			view_layout2.setVisibility(View.GONE);
			accept_report.setVisibility(View.GONE);
		}
		// Without a leader the report and accept-task entries and both dividers are removed; a
		// user with neither flag sees no entries at all.
		if(CommonUtil.getInstance().orgMyInfo.isExist_leader()==false){
			report_task.setVisibility(View.GONE);
			view_layout1.setVisibility(View.GONE);
			view_layout2.setVisibility(View.GONE);
			accept_task.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.main_header_function:
			intent=new Intent(MyTaskActivity.this,TaskAddActivity.class);
			intent.putExtra("type", 1);//新增
			startActivity(intent);
			break;
		case R.id.release_task:
			// All four entries open the same details screen and differ only in the type extra: 1
			// release, 2 report, 3 accept task, 4 accept report.
			intent=new Intent(MyTaskActivity.this,TaskDetailsActivity.class);
			intent.putExtra("type",1);
			startActivity(intent);
			break;
		case R.id.report_task:
			intent=new Intent(MyTaskActivity.this,TaskDetailsActivity.class);
			intent.putExtra("type",2);
			startActivity(intent);
			break;
		case R.id.accept_task:
			intent=new Intent(MyTaskActivity.this,TaskDetailsActivity.class);
			intent.putExtra("type",3);
			startActivity(intent);
			break;
		case R.id.accept_report:
			intent=new Intent(MyTaskActivity.this,TaskDetailsActivity.class);
			intent.putExtra("type",4);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//置空各个变量
		release_task=null;
		report_task=null;
		accept_task=null;
		accept_report=null;
		// 回收Activity
		OverallSituation.contextList.remove(myTaskActivity);
		myTaskActivity=null;
		Control.getSingleton().gc();
	}
}
