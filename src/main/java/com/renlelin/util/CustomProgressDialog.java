/*
 * Shows one shared loading dialog, held in the static customProgressDialog and built by
 * createDialog. With sign 0, a cancel button appears; it withdraws the eboard invitation,
 * interrupts FriendInfoActivity's thread, re-enables info_Interaction and sets the app status to
 * 0. The static handler takes the same cancel path on message 0. For any other message, it writes
 * msg.what into progressnum. dismiss clears the static reference, which the handler and the view
 * methods check first.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.dalrilio.FriendInfoActivity;
import com.dalrilio.R;

public class CustomProgressDialog extends Dialog {
	/**
	 * dialogSign and closeable are static, so every instance shares them and the last createDialog
	 * or setCloseable call wins.
	 */
	private static int dialogSign; // 0(视频邀请时的进度条)
	private static boolean closeable;
	public static CustomProgressDialog customProgressDialog = null;
	public static TextView progressnum;

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setCloseable(boolean cls) {
		closeable = cls;
	}

	public static void createDialog(Context context, int sign) {
		dialogSign = sign;
		customProgressDialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.progressdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		progressnum = (TextView) customProgressDialog
				.findViewById(R.id.progressnum);
		if (dialogSign == 0) {
			Button button = (Button) customProgressDialog
					.findViewById(R.id.progress_refuse);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Control.getSingleton().lnet.NConnSendEboardInvitationCancel(
							Control.getSingleton().m_handle,
							OverallSituation.USERID);
					FriendInfoActivity.friendInfoActivity.thread.interrupt();
					customProgressDialog.dismiss();
					FriendInfoActivity.friendInfoActivity.info_Interaction
							.setEnabled(true);
					Control.getSingleton().lnet.NConnSetMyAppStatus(
							Control.getSingleton().m_handle, 0);

				}
			});
		}
	}

	/**
	 * The handler is created during class initialisation, so it binds to the looper of the thread
	 * that first loads this class.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				FriendInfoActivity.friendInfoActivity.info_Interaction
						.setEnabled(true);
				Control.getSingleton().lnet.NConnSendEboardInvitationCancel(
						Control.getSingleton().m_handle, OverallSituation.USERID);
				Control.getSingleton().lnet.NConnSetMyAppStatus(
						Control.getSingleton().m_handle, 0);
				// Unlike the button path, this path tolerates a dialog that was already dismissed.
				if (customProgressDialog != null) {
					customProgressDialog.dismiss();
				}
			} else {
				progressnum.setText(msg.what + "");
			}
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (customProgressDialog == null) {
			return;
		}
		ImageView imageView = (ImageView) customProgressDialog
				.findViewById(R.id.loadingImageView);
		// The background must be an AnimationDrawable or the cast throws. The animation is started
		// on every focus change, whether focus is gained or lost.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	/**
	 * 提示内容
	 * 
	 * @param strMessage
	 */
	public void setMessage(String strMessage) {
		if (customProgressDialog == null) {
			return;
		}
		TextView tvMsg = (TextView) customProgressDialog
				.findViewById(R.id.progress_text);
		tvMsg.setText(strMessage);
	}

	@Override
	public void dismiss() {
		// Clearing the static before super.dismiss means it never points at a dismissed dialog.
		customProgressDialog = null;
		super.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the dialog only once per setCloseable(true), because closeable is reset
		// here. Other keys, and back while closeable is false, skip super, so back does not close
		// it.
		if (keyCode == KeyEvent.KEYCODE_BACK && closeable) {
			closeable = false;
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
}
