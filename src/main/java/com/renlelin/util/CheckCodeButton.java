package com.renlelin.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

/**
 * 获取验证码按钮 (PhoneRegisterActivity, PhoneBindActity): the answer to sending a code (2031) and
 * the 60-second countdown before the button takes a new request.
 */
@SuppressLint("HandlerLeak")
public class CheckCodeButton extends Handler {

	private final Button button;
	private int second;

	public CheckCodeButton(Button button) {
		this.button = button;
	}

	/** 发送验证码结果 (2031) */
	public void sendResult(int result) {
		if (result == 1) {
			Toast.makeText(button.getContext(), "验证码已发送。", Toast.LENGTH_SHORT).show();
			// On success the button stays as the caller left it until the countdown ends; only
			// failure or the end of the countdown re-enables it.
			second = 60;
			sendEmptyMessage(0);
		} else {
			button.setEnabled(true);
			Toast.makeText(button.getContext(), "验证码发送失败!", Toast.LENGTH_SHORT).show();
		}
	}

	/** 验证码倒计时 */
	@Override
	public void handleMessage(Message msg) {
		// Each message shows the current value and schedules the next one 1000 ms later; 60 gives
		// "60秒" down to "1秒", then the label is reset about 60 s after sending.
		if (second > 0) {
			button.setText(second + "秒");
			second--;
			sendEmptyMessageDelayed(0, 1000);
		} else {
			button.setText("获取验证码");
			button.setEnabled(true);
		}
	}
}
