/*
 * Shows a static points-explanation page: the layout is inflated and the shared header gets the
 * title 积分说明 and a visible back image whose click finishes the activity. When login data is
 * missing, programClear is called instead. onDestroy drops the view references, leaves the shared
 * context list and calls the singleton's gc.
 */
package com.dalrilio.learning;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;

//积分说明
public class AnswerIntegralActivity extends Activity{

	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;

	protected void onCreate(Bundle savedInstanceState) {
		if (Control.getSingleton().lnet.data_LoginRenlelin==null){
			Control.getSingleton().programClear(this);
		}else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
			this.setContentView(R.layout.anwer_integral);// 加载xml
			CommonUtil.getInstance().setColor(AnswerIntegralActivity.this,getResources().getColor(R.color.work));
			// 初始化对象
			main_header 		= (RelativeLayout) 			findViewById(R.id.main_header);
			// Searched inside main_header so the back image of the included header is found.
			main_header_back 	= (ImageView) 				main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name 	= (TextView) 				main_header.findViewById(R.id.main_header_name);
			main_header_name.setText("积分说明");
			main_header_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onDestroy() {
		main_header				=null;
		main_header_back 		=null;
		main_header_name		=null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

}
