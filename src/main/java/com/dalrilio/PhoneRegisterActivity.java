/*
 * Runs registration and password recovery on one screen; from decides which server call each step
 * makes. Registering checks that the number is free, recovery that it exists, and after the code
 * is verified the first calls NConnRegistNewUser and the second NConnModifyPassword. The number
 * and password are stored in phone and pass when the buttons are tapped, and the result methods
 * send those stored values. On success, LoginActivity's doLogin or resetPassword is called if that
 * screen exists, and this screen finishes. Unlike the logged-in screens, onCreate does not require
 * login data.
 */
package com.dalrilio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CheckCodeButton;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

/**
 * 手机注册 / 找回密码. from 1 registers a new account with a phone number, from 2 sets a new
 * password for the account bound to a phone number. Every step goes to the server and its answer
 * comes back through Control's handler: checkPhoneResult (2030 / 2034), sendCodeResult (2031),
 * verifyCodeResult (2032), registResult (2033), modifyPasswordResult (2037).
 */
public class PhoneRegisterActivity extends Activity implements OnClickListener {

	public static PhoneRegisterActivity phoneRegisterActivity;
	/** 1 注册 2 忘记密码; also the check type of the code sent to the phone */
	public int from;
	private EditText register_phone, register_code, register_pass,
			register_pass_again, register_name;
	private Button register_get_code, register_submit;
	private RadioGroup register_identity;
	/**
	 * Captured at tap time; verifyCodeResult sends these stored values, not the fields' current
	 * text.
	 */
	private String phone, pass;
	private CheckCodeButton checkCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		phoneRegisterActivity = this;
		OverallSituation.contextList.add(this);
		setContentView(R.layout.phone_register);
		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
		from = getIntent().getIntExtra("from", 1);

		RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
		ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_back.setOnClickListener(this);
		TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);

		register_phone = (EditText) findViewById(R.id.register_phone);
		register_code = (EditText) findViewById(R.id.register_code);
		register_pass = (EditText) findViewById(R.id.register_pass);
		register_pass_again = (EditText) findViewById(R.id.register_pass_again);
		register_name = (EditText) findViewById(R.id.register_name);
		register_identity = (RadioGroup) findViewById(R.id.register_identity);
		register_get_code = (Button) findViewById(R.id.register_get_code);
		checkCode = new CheckCodeButton(register_get_code);
		register_submit = (Button) findViewById(R.id.register_submit);
		register_get_code.setOnClickListener(this);
		register_submit.setOnClickListener(this);
		if (from == 2) {
			main_header_name.setText("找回密码");
			((LinearLayout) findViewById(R.id.register_user_layout)).setVisibility(View.GONE);
			register_submit.setText("重置密码");
		} else {
			main_header_name.setText("注册");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.register_get_code:
			phone = register_phone.getText().toString().trim();
			if (!phone.matches("1\\d{10}")) {
				toast("请输入正确的手机号码!");
			} else if (isReady()) {
				register_get_code.setEnabled(false);
				// Registering needs a free number and recovery an existing one; both answers
				// return through checkPhoneResult.
				if (from == 1) {
					Control.getSingleton().lnet.NConnCheckMobilePhoneAvailable(Control.getSingleton().m_handle, phone);
				} else {
					Control.getSingleton().lnet.NConnCheckMobilePhoneExists(Control.getSingleton().m_handle, phone);
				}
			}
			break;
		case R.id.register_submit:
			String code = register_code.getText().toString().trim();
			// The password is not trimmed, so spaces count toward the 6 to 20 length and must
			// match the second entry exactly.
			pass = register_pass.getText().toString();
			if (phone == null || !phone.equals(register_phone.getText().toString().trim())) {
				toast("请先获取验证码!");
			} else if (code.equals("")) {
				toast("请输入验证码!");
			} else if (pass.length() < 6 || pass.length() > 20) {
				toast("密码长度为6-20个字符!");
			} else if (!pass.equals(register_pass_again.getText().toString())) {
				toast("两次密码不一致!");
			} else if (from == 1 && (register_name.getText().toString().trim().equals("")
					|| register_name.getText().toString().trim().length() > 10)) {
				toast("昵称为1-10个字符!");
			} else if (isReady()) {
				register_submit.setEnabled(false);
				Control.getSingleton().lnet.NConnVerifyCheckCode(Control.getSingleton().m_handle, phone, from, code);
			}
			break;
		default:
			break;
		}
	}

	/** 网络可用且已连接服务器 */
	private boolean isReady() {
		if (!Control.getSingleton().isNetworkAvailable(this)) {
			toast("当前没有可用网络！");
			return false;
		}
		if (!OverallSituation.isInit) {
			toast("正在连接服务器，请稍后再试。");
			return false;
		}
		return true;
	}

	/**
	 * 手机号检测结果 (2030 可注册 / 2034 已注册): 1 means the number may go on, then the code is sent.
	 */
	public void checkPhoneResult(int result) {
		if (result == 1) {
			Control.getSingleton().lnet.NConnSendCheckCodeToMobilePhone(Control.getSingleton().m_handle, phone, from);
		} else {
			register_get_code.setEnabled(true);
			// The failure text follows the mode: already registered when registering, not
			// registered when recovering.
			toast(from == 1 ? "该手机号已注册!" : "该手机号未注册!");
		}
	}

	/** 发送验证码结果 (2031) */
	public void sendCodeResult(int result) {
		checkCode.sendResult(result);
	}

	/** 验证码校验结果 (2032): a right code registers the account or sets the new password */
	public void verifyCodeResult(int result) {
		if (result == 1) {
			if (from == 1) {
				// Identity is 2 when the teacher radio button is checked and 1 otherwise,
				// including when none is checked.
				int identity = register_identity.getCheckedRadioButtonId() == R.id.register_teacher ? 2 : 1;
				Control.getSingleton().lnet.NConnRegistNewUser(Control.getSingleton().m_handle, phone, pass,
						register_name.getText().toString().trim(), identity);
			} else {
				Control.getSingleton().lnet.NConnModifyPassword(Control.getSingleton().m_handle, phone, pass);
			}
		} else {
			register_submit.setEnabled(true);
			toast("验证码错误!");
		}
	}

	/** 注册结果 (2033): logs in with the new account's id (ClsNet.m_lOut_new_userid) */
	public void registResult(int result) {
		register_submit.setEnabled(true);
		if (result == 1) {
			toast("注册成功!");
			if (LoginActivity.loginActivity != null) {
				// The new user id becomes the login name as a decimal string; if the login screen
				// is gone nobody is logged in, but this screen still finishes.
				LoginActivity.loginActivity.doLogin(Control.getSingleton().lnet.m_lOut_new_userid + "", pass, 1);
			}
			finish();
		} else {
			toast("注册失败!");
		}
	}

	/** 重置密码结果 (2037) */
	public void modifyPasswordResult(int result) {
		register_submit.setEnabled(true);
		if (result == 1) {
			toast("密码已重置，请用新密码登录!");
			if (LoginActivity.loginActivity != null) {
				LoginActivity.loginActivity.resetPassword();
			}
			finish();
		} else {
			toast("密码重置失败!");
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
		phoneRegisterActivity = null;
		super.onDestroy();
	}
}
