/*
 * Runs app-wide setup: it keeps a static handle to the Application, installs itself as the default
 * handler for uncaught exceptions and checks free memory at startup. Both the low-memory path and
 * the crash path show a Toast from a new Looper thread, wait briefly and then call
 * Control.getClose. getMessage builds the text that the crash handler writes through setDebugLog.
 */
package com.dalrilio;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

public class MyApplication extends Application implements Thread.UncaughtExceptionHandler{
	/**
	 * Assigned in onCreate; getAppContext returns null before that.
	 */
	private static MyApplication sInstance;

	public static Context getAppContext() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	
		// From here on, an exception that no thread catches goes to uncaughtException below.
		Thread.setDefaultUncaughtExceptionHandler(this);
		displayBriefMemory();
	}
	
	// 可用内存低于 50MB 时提示并关闭程序
	private void displayBriefMemory() { 
		  ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);  
		  ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo(); 
		  activityManager.getMemoryInfo(info); 
		  // Shifting right by 10 turns bytes into KB, and 51200 KB is 50 MB. Example: 40 MB free
		  // is 41,943,040 bytes, which gives 40960 KB, below 51200, so the warning appears and the
		  // app closes.
		  if (info.availMem >> 10 < 51200) { 
			  new Thread(){
				  public void run() {
					  // A Toast shown off the main thread needs a prepared Looper, and loop()
					  // keeps that thread alive so the Toast can be displayed.
					  Looper.prepare();
					  Toast.makeText(MyApplication.this,"当前手机内存不足5%，请清理。",Toast.LENGTH_SHORT).show();  
					  Looper.loop();
				  }
				}.start();
				try {
					// The pause lets the Toast appear before getClose runs.
					Thread.sleep(1000);
					Control.getSingleton().getClose();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		  } 
		 }

	@Override
	public void uncaughtException(Thread thread, final Throwable ex) {
		//写入错误日志
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"error**********MyApplication =====" + getMessage(ex));
		//错误提示
		new Thread(){
			public void run() {
				Looper.prepare();
				Toast.makeText(MyApplication.this,"程序发生意外!",Toast.LENGTH_SHORT).show();  
				Looper.loop();
			}
		}.start();
		try {
			// The wait here is 600 ms, shorter than the 1000 ms startup warning, and gives the
			// Toast time to appear before the app closes.
			Thread.sleep(600);
			Control.getSingleton().getClose();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 拼接所有的 调用栈 信息
	 * @param ex
	 */
	 public static String getMessage(Throwable ex) {
		 StringBuffer sb = new StringBuffer();  
		 // Frames come from the cause when there is one, otherwise from the exception itself.
		 Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
		 StackTraceElement[] stacks = cause.getStackTrace();
		// For each frame this appends a separator, the class, method and line, and
		// cause.toString(). An empty stack gives an empty string.
		for (int i = 0; i < stacks.length; i++) {
			 sb.append("-----------------------------------");
			 sb.append("class: ").append(stacks[i].getClassName())
				 .append("; *********method: ").append(stacks[i].getMethodName())
				 .append(";******** line: ").append(stacks[i].getLineNumber())
				 .append("; ******** Exception: ").append(cause.toString());
		}
		 return sb.toString();
	 }

}
