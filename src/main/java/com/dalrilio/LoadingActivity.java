/*
 * Startup screen that checks the storage permission on API 23 and later, then opens the local
 * database to read saved credentials. With a network available, it initializes the connection
 * while a one-second timer counts toward a timeout. Outcomes arrive as numbered messages on the
 * handler. Cases 0, 3, 5 and 6 return to LoginActivity with the saved id and password, case 1
 * finishes login and opens TopActivity, and case 4 kills the process.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.renlelin.adapter.DBAdapter;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends Activity {
	public static LoadingActivity activity;
	/**
	 * Saved credentials from selectByFlag: index 0 is the user id, 1 the password, and 2 the
	 * auto-login flag compared with "1".
	 */
	String[] array;
	DBAdapter adapter;
	public NumberFormat nFromat;

	private Intent intent;
	public Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Counts timer ticks; case 5 resets it to 0.
	 */
	private int size = 0;

	private long m_handle;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("userid", array[0]);
				intent.putExtra("password", array[1]);
				startActivity(intent);
				activity.finish();
				break;
			case 1:
				// The handle returned earlier by NConnLogin is handed to the controller and marked
				// ready before the main screen opens.
				Control.getSingleton().m_handle = m_handle;
				Control.getSingleton().lnet.NConnSetReady(m_handle);
				intent = new Intent(activity, TopActivity.class);
				activity.startActivity(intent);
				activity.finish();
				break;
			case 3:
				Toast.makeText(activity, "登录失败，连接超时", Toast.LENGTH_SHORT).show();
				intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("userid", array[0]);
				intent.putExtra("password", array[1]);
				startActivity(intent);
				activity.finish();
				break;

			case 4:
				// Kills the process; System.exit runs only if the process survives that call.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(1);
				break;
			case 5:
				// The timeout path clears the loading flag and cancels the timer so it stops
				// counting before the redirect.
				OverallSituation.loadTimeLength = false;
				size = 0;
				mTimer.cancel();
				Toast.makeText(activity, "网络连接超时,请重新登录。", Toast.LENGTH_SHORT)
						.show();
				intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("userid", array[0]);
				intent.putExtra("password", array[1]);
				startActivity(intent);
				activity.finish();
				break;
			case 6:
				Toast.makeText(activity, "当前无连接，请连接后登录!", Toast.LENGTH_SHORT)
						.show();
				intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("userid", array[0]);
				intent.putExtra("password", array[1]);
				startActivity(intent);
				activity.finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		activity = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading);
		activity=this;
		Control.getSingleton().autoLogin = 1;
		OverallSituation.isInit = false;
		OverallSituation.isACTIVITY=activity;
		OverallSituation.contextList.add(this);
		// Below API 23, storage permission is granted at install, so loading starts at once.
		if (Build.VERSION.SDK_INT >= 23) {
			judgeGrant();
		} else {
			memory();
		}
	}

	public void memory() {
		OverallSituation.loadTimeLength = true;
		// Percent format with at least one fraction digit; in an English locale, 0.5 formats as
		// 50.0%.
		nFromat = NumberFormat.getPercentInstance();
		nFromat.setMinimumFractionDigits(1);
		CommonUtil.getInstance().createFile();
		adapter = new DBAdapter(this);
		adapter.openDatabase();
		array = adapter.selectByFlag();
		if (Control.getSingleton().isNetworkAvailable(activity)) {
			Control.getSingleton().getInstance("");
			setTime();
		} else {
			// Without a network, message 6 sends the user back to the login screen with a toast.
			Message message = new Message();
			message.what = 6;
			handler.sendMessage(message);
		}
	}

	private void setTime() {
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				size++;
				// The first run happens at once (delay 0), so size reaches 10 about nine seconds
				// in. Only the exact value 10 posts message 5, and the task keeps counting until
				// the timer is cancelled.
				if (size == 10) {
					Message message = new Message();
					message.what = 5;
					handler.sendMessage(message);
				}
			}
		};
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	public void login() {
		// A flag of "1" logs in automatically and keeps the handle for message 1; any other value
		// goes back to the login screen.
		if (array[2].equals("1")) {
			Control.getSingleton().autoLogin = 1;
			m_handle = Control.getSingleton().lnet.NConnLogin(array[0], array[1], 1);
		} else {
			Control.getSingleton().autoLogin = 0;
			Message message = new Message();
			message.what = 0;
			// handleMessage is called directly, so the redirect runs at once on the calling thread
			// instead of being queued.
			handler.handleMessage(message);
		}
	}

	public void initError(String mes) {
		Toast.makeText(activity, mes, Toast.LENGTH_SHORT).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The three-second wait gives the toast time to show before message 4 kills
					// the process.
					Thread.sleep(3000);
					Message message = new Message();
					message.what = 4;
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	
	public void judgeGrant() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
				//-> 请求授权，并要区分申请权限的用途(用code来区分申请哪个权限)
				int RESULT_CODE = 1;
				String[] permissionArrays = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,};
				ActivityCompat.requestPermissions(this, permissionArrays,
						RESULT_CODE);
			} else {
				//-> 已经开启授权，直接执行相关业务代码
				Log.e("yang","有权限");
				memory();
				
			}
		}
	}
	@Override
	  public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                         int[] grantResults) {
	      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	      switch (requestCode) {
	          case 1: {
	              // If request is cancelled, the result arrays are empty.
	              if (grantResults.length > 0
	                      && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            	  System.out.println("111111111111111111111111111111111111111111111111");
	            	  Log.e("yang","用户同意授权");
	            	  memory();
	              } else {
	            	  
	            	  Log.e("yang","用户拒绝授权");
	            	  System.out.println("22222222222222222222222222222222222222222");
	            	  finish();
	              }
	              return;
	          }
	      }
	  } 
}
