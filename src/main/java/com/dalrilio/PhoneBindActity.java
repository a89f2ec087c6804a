/*
 * Binds a new phone number through four server steps, starting each from a button tap or from the
 * previous step's public result method. Tapping get code stores the typed number in phone, and
 * every later request sends that stored value. Submit goes on only while the field still holds it,
 * which ties the code to the number it was sent to. Each button is disabled while its request is
 * pending. It is enabled again when that step fails, or when the bind finishes.
 */
package com.dalrilio;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CheckCodeButton;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

/**
 * 绑定手机号. The extra phoneNumber is the number bound now ("" or none when unbound). The new
 * number is checked (2030 checkPhoneResult), a code is sent to it (2031 sendCodeResult), the code
 * is verified (2032 verifyCodeResult) and the number bound (2035 bindPhoneResult); the answers come
 * back through Control's handler.
 */
public class PhoneBindActity extends Activity implements OnClickListener {

	/**
	 * Set in onCreate after the login check and cleared in onDestroy only while it still points at
	 * this instance.
	 */
	public static PhoneBindActity phoneBindActity;
	/** check type of the code sent for binding (1 注册, 2 找回密码) */
	private static final int CHECK_TYPE_BIND = 3;
	private EditText bind_phone, bind_code;
	private Button bind_get_code, bind_submit;
	/**
	 * The number the code was requested for; null until get code is tapped, which submit checks
	 * first.
	 */
	private String phone;
	private CheckCodeButton checkCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		phoneBindActity = this;
		OverallSituation.contextList.add(this);
		setContentView(R.layout.phone_bind);
		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));

		RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
		ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_back.setOnClickListener(this);
		((TextView) main_header.findViewById(R.id.main_header_name)).setText("绑定手机");

		String phoneNumber = getIntent().getStringExtra("phoneNumber");
		TextView bind_phone_current = (TextView) findViewById(R.id.bind_phone_current);
		// The regex masks the middle six of eleven digits, e.g. 12345678901 is shown as
		// 123******01; a string with no run of eleven digits is shown unchanged.
		if (TextUtils.isEmpty(phoneNumber)) {
			bind_phone_current.setText("当前未绑定手机号");
		} else {
			bind_phone_current.setText("当前绑定: "
					+ phoneNumber.replaceAll("(\\d{3})\\d{6}(\\d{2})", "$1******$2"));
		}
		bind_phone = (EditText) findViewById(R.id.bind_phone);
		bind_code = (EditText) findViewById(R.id.bind_code);
		bind_get_code = (Button) findViewById(R.id.bind_get_code);
		checkCode = new CheckCodeButton(bind_get_code);
		bind_submit = (Button) findViewById(R.id.bind_submit);
		bind_get_code.setOnClickListener(this);
		bind_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.bind_get_code:
			phone = bind_phone.getText().toString().trim();
			// Accepts only 11 digits starting with 1, e.g. 13800000000; anything else toasts and
			// sends nothing.
			if (!phone.matches("1\\d{10}")) {
				toast("请输入正确的手机号码!");
			} else if (isNetwork()) {
				// Stays disabled unless checkPhoneResult reports the number taken; after a send,
				// the 2031 answer goes to checkCode.
				bind_get_code.setEnabled(false);
				Control.getSingleton().lnet.NConnCheckMobilePhoneAvailable(Control.getSingleton().m_handle, phone);
			}
			break;
		case R.id.bind_submit:
			String code = bind_code.getText().toString().trim();
			// Changing the number after asking for a code forces a new request, since the code
			// went to phone and not to the current text.
			if (phone == null || !phone.equals(bind_phone.getText().toString().trim())) {
				toast("请先获取验证码!");
			} else if (code.equals("")) {
				toast("请输入验证码!");
			} else if (isNetwork()) {
				// Enabled again by a failed verifyCodeResult or by bindPhoneResult.
				bind_submit.setEnabled(false);
				Control.getSingleton().lnet.NConnVerifyCheckCode(Control.getSingleton().m_handle, phone,
						CHECK_TYPE_BIND, code);
			}
			break;
		default:
			break;
		}
	}

	private boolean isNetwork() {
		if (Control.getSingleton().isNetworkAvailable(this)) {
			return true;
		}
		toast("当前没有可用网络！");
		return false;
	}

	/** 手机号检测结果 (2030): 1 the number is free, then the code is sent */
	public void checkPhoneResult(int result) {
		// Any result other than 1 is reported as the number already being bound.
		if (result == 1) {
			Control.getSingleton().lnet.NConnSendCheckCodeToMobilePhone(Control.getSingleton().m_handle, phone,
					CHECK_TYPE_BIND);
		} else {
			bind_get_code.setEnabled(true);
			toast("该手机号已被绑定!");
		}
	}

	/** 发送验证码结果 (2031) */
	public void sendCodeResult(int result) {
		checkCode.sendResult(result);
	}

	/** 验证码校验结果 (2032): a right code binds the number */
	public void verifyCodeResult(int result) {
		if (result == 1) {
			Control.getSingleton().lnet.NConnBindMobilePhone(Control.getSingleton().m_handle, phone);
		} else {
			bind_submit.setEnabled(true);
			toast("验证码错误!");
		}
	}

	/** 绑定结果 (2035): the bound number is asked for again (2036), so the me and settings screens show it */
	public void bindPhoneResult(int result) {
		// Enabled on both outcomes; on success the screen finishes right after asking for the
		// bound number again.
		bind_submit.setEnabled(true);
		if (result == 1) {
			toast("绑定成功!");
			Control.getSingleton().lnet.NConnGetMyBindPhone(Control.getSingleton().m_handle);
			finish();
		} else {
			toast("绑定失败!");
		}
	}

	private void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// Pending messages with what 0 are dropped from checkCode, so none are handled after the
		// screen is gone.
		if (checkCode != null) {
			checkCode.removeMessages(0);
		}
		OverallSituation.contextList.remove(this);
		// Cleared only when it is still this instance, so a newer bind screen keeps its reference.
		if (phoneBindActity == this) {
			phoneBindActity = null;
		}
		super.onDestroy();
	}
}
