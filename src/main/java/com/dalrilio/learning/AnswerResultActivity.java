/*
 * Shows the level-passed screen with a spinning image and two buttons. After the login-data check,
 * onCreate registers the activity in the shared context list. initView binds the back image and
 * the next button to one MyListener and starts the animation. onDestroy reverses the registration
 * and calls the singleton's gc.
 */
package com.dalrilio.learning;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;

//闯关成功
public class AnswerResultActivity extends Activity{

	private ImageView main_header_back;
	private Button answer_result_next;
	private ImageView answer_result_animation;

	MyListener listener=null;
	protected void onCreate(Bundle savedInstanceState) {
		// If login data is null no views are bound, so the listener and the animation are never
		// set up.
		if (Control.getSingleton().lnet.data_LoginRenlelin==null){
			Control.getSingleton().programClear(this);
		}else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
			this.setContentView(R.layout.answer_result);// 加载xml
			CommonUtil.getInstance().setColor(AnswerResultActivity.this,getResources().getColor(R.color.work));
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
		answer_result_next			= (Button)					findViewById(R.id.answer_result_next);			//下一关

		listener=new MyListener();
		main_header_back			.setOnClickListener(listener);
		answer_result_next			.setOnClickListener(listener);

		answer_result_animation		= (ImageView)				findViewById(R.id.answer_result_animation);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.img_animation);//旋转
		LinearInterpolator lin = new LinearInterpolator();//设置动画匀速运动
		// A LinearInterpolator keeps the rate constant, replacing any easing from the resource so
		// the rotation neither speeds up nor slows down.
		hyperspaceJumpAnimation.setInterpolator(lin);
		answer_result_animation.startAnimation(hyperspaceJumpAnimation);//启动动画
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
			// Both buttons end in finish, so next returns to whichever screen started this one.
			switch(v.getId()){
				case R.id.main_header_back:
					finish();
					break;
				case R.id.answer_result_next:
					finish();
					break;
			}
		}
	}
}
