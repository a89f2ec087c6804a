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
 * 客服中心: the service lines; tapping the first one opens the dialer with its number.
 */
public class CustomerServiceActivity extends Activity {

	private CustomerServiceBinding mbind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
			mbind.lyService1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + mbind.txtService1.getText().toString().trim()));
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
