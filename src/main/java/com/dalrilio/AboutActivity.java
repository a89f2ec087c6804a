/*
 * Shows the about screen. When the login data held by the Control singleton is present, it
 * registers itself in the shared context list, lays out a title-less page whose back image
 * finishes it, and fills in the version name read through CommonUtil. Otherwise it hands itself to
 * programClear and builds no views. onDestroy undoes the registration and drops its view
 * references.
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

public class AboutActivity extends Activity {

	private RelativeLayout main_header;

	private ImageView main_header_back;

	private TextView main_header_name;

	private TextView about_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// A null login record means no views are created, so the back listener and version text
		// exist only on the else branch.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {

			Control.getSingleton().programClear(this);

		} else {
			OverallSituation.contextList.add(this);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.about);

			CommonUtil.getInstance().setColor(this,
					this.getResources().getColor(R.color.work));

			main_header = (RelativeLayout) this.findViewById(R.id.main_header);

			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			// 显示返回键
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("关于才宝");

			// 显示版本信息
			about_version = (TextView) this.findViewById(R.id.about_version);
			about_version.setText(CommonUtil.getInstance().getVerName(this));

			main_header_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					finish();
				}
			});

		}

		// super.onCreate runs last on both branches, after any layout has been set.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {

		main_header = null;

		main_header_back = null;

		main_header_name = null;
		about_version = null;
		OverallSituation.contextList.remove(this);

		Control.getSingleton().gc();
		super.onDestroy();
	}
}
