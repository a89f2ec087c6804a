/*
 * Shows one quiz question with four radio-button choices and a countdown that starts at three
 * minutes. onCreate first checks the singleton's login data. When that data is null it hands off
 * to programClear and builds no views. Otherwise it registers itself in the shared context list,
 * inflates the layout, binds views in initView and starts the timer in time(). A Timer thread
 * ticks once a second and posts each update to the UI thread, where the shared recLen and second
 * fields change. onDestroy cancels the timer and undoes the registration.
 */
package com.dalrilio.learning;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;

import java.util.Timer;
import java.util.TimerTask;

//答题页面
public class AnswerActivity extends Activity{

	private TextView answer_title;//文本信息
	private TextView answer_content;//题目内容
	private TextView answer_num;//题目个数
	private TextView answer_num_size;//题目序号

	private RadioGroup msg_category;//选择
	private RadioButton answer_A;//A选项
	private RadioButton answer_B;//B选项
	private RadioButton answer_C;//C选项
	private RadioButton answer_D;//D选项
	private Button answer_next;//下一题
	private TextView count_down;//计时器

	private ImageView main_header_back;

	/**
	 * Chosen option as 1 to 4 for A to D; stays 0 until a choice is checked.
	 */
	private int answer=0;

	MyListener listener=null;

	// 倒计时处理
	private int recLen=3;
	/**
	 * recLen holds minutes and second holds seconds. With second at 0, the first tick borrows a
	 * minute: recLen 3 becomes 2 and second becomes 60 then 59, so the label goes from 3:00 to
	 * 2:59.
	 */
	private int second=0;
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (second==0){
						recLen--;
						second=60;
					}
					second--;
					// Single-digit seconds get a leading zero, e.g. 5 shows as 2:05.
					if (second>9){
						count_down.setText(recLen+":"+second);
					}else if (second>=0){
						count_down.setText(recLen+":0"+second);
					}
					// This is reached only after the final 0:59 to 0:00 run, 180 ticks in all.
					// cancel then stops the Timer so no further ticks are posted.
					if (recLen==0&&second==0){
						timer.cancel();
						Toast.makeText(AnswerActivity.this, "倒计时完！", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		// Without login data the views are never bound and the timer is never scheduled.
		if (Control.getSingleton().lnet.data_LoginRenlelin==null){
			Control.getSingleton().programClear(this);
		}else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
			this.setContentView(R.layout.answer);// 加载xml
			CommonUtil.getInstance().setColor(AnswerActivity.this,getResources().getColor(R.color.work));
			// 初始化对象
			initView();
			time();
		}
		super.onCreate(savedInstanceState);
	}
	/**
	 * 初始化对象
	 *
	 */
	private void initView() {
		main_header_back			= (ImageView)				findViewById(R.id.main_header_back);			//返回
		answer_title				= (TextView)				findViewById(R.id.answer_title);				//文本信息
		answer_content				= (TextView)				findViewById(R.id.answer_content);				//题目内容
		answer_num					= (TextView)				findViewById(R.id.answer_num);					//题目个数
		answer_num_size				= (TextView)				findViewById(R.id.answer_num_size);				//题目序号

		msg_category				= (RadioGroup)				findViewById(R.id.msg_category);				//选择
		answer_A					= (RadioButton)				findViewById(R.id.answer_A);					//A选项
		answer_B					= (RadioButton)				findViewById(R.id.answer_B);					//B选项
		answer_C					= (RadioButton)				findViewById(R.id.answer_C);					//C选项
		answer_D					= (RadioButton)				findViewById(R.id.answer_D);					//D选项
		answer_next					= (Button)					findViewById(R.id.answer_next);					//下一题


		listener=new MyListener();
		main_header_back			.setOnClickListener(listener);
		answer_next					.setOnClickListener(listener);

		msg_category.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id outside the four buttons leaves answer unchanged.
				switch (checkedId) {
					case R.id.answer_A://A选项
						answer=1;
						break;
					case R.id.answer_B://B选项
						answer=2;
						break;
					case R.id.answer_C://C选项
						answer=3;
						break;
					case R.id.answer_D://D选项
						answer=4;
						break;
				}
			}
		});
	}
	private void time() {
		count_down= (TextView) findViewById(R.id.count_down);

		count_down.setText(recLen +":00" );
		// The first tick comes one second after start, then one every second, matching the
		// one-second decrement in the task.
		timer.schedule(task, 1000, 1000);// timeTask



	}
	@Override
	protected void onDestroy() {
		// 停止倒计时
		timer.cancel();
		listener=null;
		answer_title							=null;
		answer_content							=null;
		answer_num								=null;
		answer_num_size							=null;

		msg_category							=null;
		answer_A								=null;
		answer_B								=null;
		answer_C								=null;
		answer_D								=null;
		answer_next								=null;

		main_header_back						=null;

		// Pairs with the add in onCreate so the shared list no longer holds this finished screen.
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
	class MyListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Shared by the back image and the next button; only the back id has a case, which
			// closes the screen.
			switch(v.getId()){
				case R.id.main_header_back:
					finish();
					break;
			}
		}
	}
}
