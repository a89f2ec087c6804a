/*
 * Shows two service phone lines under a header with a back button. Tapping the first line's layout
 * or the second line's text opens the dialer with that number filled in. Without login data,
 * programClear is called and nothing is built.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrilio.databinding.CustomerServiceBinding;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

/**
 * 客服中心: the service lines; tapping one opens the dialer with its number.
 */
public class CustomerServiceActivity extends Activity {

	/**
	 * Only set when login data exists; it stays null after programClear.
	 */
	private CustomerServiceBinding mbind;
	/** 客服电话, the lines the login screen dials too */
	private static final String SERVICE_PHONE1 = "0000-0000001", SERVICE_PHONE2 = "0000-0000002";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen branches with else rather than returning, so onCreate reaches its end on
		// both paths.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			mbind = DataBindingUtil.setContentView(this, R.layout.customer_service);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));

			// The binding's mainHeader is its root, so the header is looked up by its id.
			RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
			ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			((TextView) main_header.findViewById(R.id.main_header_name)).setText("客服中心");
			main_header_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			mbind.txtService1.setText("客服电话: " + SERVICE_PHONE1);
			mbind.txtService2.setText("客服电话: " + SERVICE_PHONE2);
			// The first line answers taps on its whole layout, the second only on its text view.
			mbind.lyService1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dial(SERVICE_PHONE1);
				}
			});
			mbind.txtService2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dial(SERVICE_PHONE2);
				}
			});
		}
	}

	/**
	 * ACTION_DIAL only puts the number into the dialer; the user still places the call, so no call
	 * permission is needed.
	 */
	private void dial(String phone) {
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
