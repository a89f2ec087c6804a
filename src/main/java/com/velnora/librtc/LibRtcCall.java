/*
 * Connects RTC callbacks to the interaction screen and the messaging layer. On connect it shows a
 * success text and indicator, then posts message 1 to the activity's handler after three seconds.
 * On a failed connect it shows a failure text. Outgoing signalling messages go through
 * OverallSituation's EConnTransmitMsgToUser. All other callbacks do nothing.
 */
package com.velnora.librtc;

import android.os.Message;
import android.view.View;

import com.renlelin.util.OverallSituation;
import com.dalrilio.InteractionActivity;

public class LibRtcCall implements LibRtc.LibRtcCallBack {

	@Override
	public void OnChannelCreate(long peer_userid) {
		
	}

	@Override
	public void OnChannelConnected(long peer_userid) {
		if(InteractionActivity.interactionActivity != null){
			InteractionActivity.interactionActivity.connect_content.setText("连接成功");
			InteractionActivity.interactionActivity.connect_ok.setVisibility(View.VISIBLE);
			// The delay runs on a separate thread so the callback returns at once. The handler
			// then receives what=1 on its own looper.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
						Message msg = new Message();
						msg.what = 1;
						InteractionActivity.interactionActivity.handler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
			
		}
	}

	@Override
	public void OnChannelCantConnect(long peer_userid) {
		if(InteractionActivity.interactionActivity != null){
			InteractionActivity.interactionActivity.connect_content.setText("连接失败");
		}
	}

	@Override
	public void OnChannelDisconnect(long peer_userid) {
	}

	@Override
	public void OnChannelClose(long peer_userid) {

	}

	@Override
	public void OnOpenVideoCapture() {
	}

	@Override
	public void OnOnOpenVideoCaptureFail() {

	}

	@Override
	public void OnOnCloseVideoCapture() {

	}

	@Override
	public void OnNeedTransMsgToUser(long peer_userid, String msg) {
		// Forwards the signalling text to peer_userid using the shared EBD_HANDLE and the fixed
		// value 111111.
		OverallSituation.voeActivity.m_ebd.EConnTransmitMsgToUser(OverallSituation.EBD_HANDLE, peer_userid, 111111, msg);
	}

	@Override
	public void OnDestory() {

	}

	@Override
	public void onPeerConnectionError(String description) {

		
	}

}
