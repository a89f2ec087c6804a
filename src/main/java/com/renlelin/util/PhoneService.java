/*
 * Background service that watches the phone's call state. onCreate registers an inner
 * PhoneStateListener with the TelephonyManager, and onBind returns null, so the service cannot be
 * bound. Each state change is written to the network layer's debug log with a timestamp. The
 * static sign flag is set on ringing and cleared when the line goes idle, so it stays true while a
 * call is answered.
 */
package com.renlelin.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.renlelin.control.Control;
import com.dalrilio.InteractionActivity;
import com.dalrilio.R;
import com.dalrilio.RecordVideoActivity;
import com.dalrilio.TopActivity;

/**
 * 电话监听;
 */
public class PhoneService extends Service
{
	TelephonyManager tm; 
	public static boolean  sign=false;
	
	@Override
	public void onCreate()
	{
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		// LISTEN_CALL_STATE limits callbacks to onCallStateChanged.
		tm.listen(new TelPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public void onDestroy()
	{
		tm =null;
		super.onDestroy();
	}
	
	private class TelPhoneStateListener extends PhoneStateListener
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			switch(state)
			{
				// 0 is CALL_STATE_IDLE: the call has ended, so any open interaction screen is
				// closed.
				case 0:
					// Every case swallows exceptions, so a null singleton or activity reference
					// does not stop the listener.
					try
					{
						sign=false;
						System.out.println("无任何状态**********无任何状态");
						Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"无任何状态**********无任何状态");
						
						if(InteractionActivity.interactionActivity!=null)
						{
							InteractionActivity.interactionActivity.finish();	
						}
					}catch(Exception ex){}
					break;
				// 1 is CALL_STATE_RINGING: video recording and the interaction screen are closed,
				// and the user is told the live interaction was disconnected.
				case 1:
					try
					{
						sign=true;
						Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"电话进来时**********电话进来时");
						if(RecordVideoActivity.recordVideoActivity!=null)
						{
							RecordVideoActivity.recordVideoActivity.finish();	
						}
						
						if(InteractionActivity.interactionActivity!=null)
						{
							InteractionActivity.interactionActivity.finish();
							OverallSituation.dialogSure=new DialogSure(TopActivity.topActivity, R.style.dialog,"同步互动已断开。", 22);
							OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
							OverallSituation.dialogSure.show();
									
						}
						System.out.println("电话进来时**********电话进来时");
					}catch(Exception ex){}
					break;
				// 2 is CALL_STATE_OFFHOOK: the change is only logged, and sign keeps the value set
				// while ringing.
				case 2:
					try
					{
						Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"接起电话时**********接起电话时");
						System.out.println("接起电话时**********接起电话时");	
					}catch(Exception ex){}
					break;
			}
		}

	}
}
