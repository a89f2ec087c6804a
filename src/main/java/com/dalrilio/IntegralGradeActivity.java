/*
 * Shows a points-and-level screen whose layout depends on the logged-in user's identity, with a
 * header back button that closes it. When no login data is held, it calls the controller's clear
 * routine instead of building the screen. Otherwise it adds itself to the shared activity list,
 * and onDestroy removes it.
 */
package com.dalrilio;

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

public class IntegralGradeActivity extends Activity {
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		if (Control.getSingleton().lnet.data_LoginRenlelin==null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Identity 2 selects the teacher layout; any other value falls through to the student
			// layout.
			if (Control.getSingleton().lnet.data_UserCardInfo.identity==2) {
				setContentView(R.layout.integral_grade_teacher);
			} else {
				setContentView(R.layout.integral_grade_student);
			}
			CommonUtil.getInstance().setColor(this,
					getResources().getColor(R.color.work));
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("积分等级");
			main_header_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// super.onCreate runs after both branches, so it is reached even when the login check
		// fails.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
