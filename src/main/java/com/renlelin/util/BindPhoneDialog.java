/*
 * Shows a dialog with one button that opens PhoneBindActity. onCreate inflates the layout and
 * registers the dialog itself as the button's listener. A click starts the activity from the
 * stored context, then calls close, which dismisses the dialog and runs the Control singleton's
 * gc.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.renlelin.control.Control;
import com.dalrilio.PhoneBindActity;
import com.dalrilio.R;

/**
 * 绑定手机号
 */
public class BindPhoneDialog extends Dialog implements View.OnClickListener {
	/**
	 * mContext is set by both constructors to the context passed in.
	 */
	private Context mContext;
	private Button btn_bind_phone;

	public BindPhoneDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public BindPhoneDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_dialog);
		btn_bind_phone = (Button) findViewById(R.id.btn_bind_phone);
		btn_bind_phone.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, PhoneBindActity.class);
		mContext.startActivity(intent);
		close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, dismisses the dialog. Returning false reports the key as
		// unhandled.
		dismiss();
		return false;
	}

	public void close() {
		dismiss();
		Control.getSingleton().gc();
	}
}
