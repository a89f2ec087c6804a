/*
 * Shows the level-failed screen with a back image and two buttons, retry and view failures. After
 * the singleton's login check, onCreate registers the activity in the shared context list.
 * initView hooks all three views to one MyListener. onDestroy removes the activity from that list
 * and calls the singleton's gc.
 */
package com.dalrilio.learning;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;

//闯关失败
public class AnswerResultFailActivity extends Activity{

	private ImageView main_header_back;
	private Button answer_result_next;
	private Button answer_result_see;

	MyListener listener=null;
	protected void onCreate(Bundle savedInstanceState) {
		if (Control.getSingleton().lnet.data_LoginRenlelin==null){
			Control.getSingleton().programClear(this);
		}else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
			this.setContentView(R.layout.answer_result_fail);// 加载xml
			CommonUtil.getInstance().setColor(AnswerResultFailActivity.this,getResources().getColor(R.color.work));
			// 初始化对象
			initView();
		}
		super.onCreate(savedInstanceState);
	}
	/**
	 * 初始化对象
	 *
	 */
	private void initView() {
		main_header_back			= (ImageView)				findViewById(R.id.main_header_back);			//返回
		answer_result_next			= (Button)					findViewById(R.id.answer_result_next);			//再答一次
		answer_result_see			= (Button)					findViewById(R.id.answer_result_see);			//查看失败

		// One listener instance serves all three views; onClick tells them apart by id.
		listener=new MyListener();
		main_header_back			.setOnClickListener(listener);
		answer_result_next			.setOnClickListener(listener);
		answer_result_see			.setOnClickListener(listener);
	}
	@Override
	protected void onDestroy() {
		listener=null;
		main_header_back						=null;


		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
	class MyListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Every handled id ends in finish, so each of the three views closes this screen and
			// returns to the one below it.
			switch(v.getId()){
				case R.id.main_header_back:
					finish();
					break;
				case R.id.answer_result_next:
					finish();
					break;
				case R.id.answer_result_see:
					finish();
					break;
			}
		}
	}
}
