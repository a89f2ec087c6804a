/*
 * Application class for a process daemon library: it supplies a two-process keep-alive setup, sets
 * up crash handling in the main process, and shuts the app down through Control when memory is low
 * or an exception reaches its own handler. onCreate stores the application context for
 * getAppContext, finds the current process name by pid, and only in the process named
 * "com.dalrilio" installs MyUncaughtException and checks free memory. uncaughtException logs the
 * stack built by getMessage and leaves any open room and channel. It then shows a toast and writes
 * a crash file on a helper thread, and closes through Control after a short sleep.
 */
package com.renlelin.guard;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.velnora.librtc.LibRtc;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.marswin89.marsdaemon.DaemonApplication;
import com.marswin89.marsdaemon.DaemonConfigurations;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;

public class MyApplication1  extends DaemonApplication implements Thread.UncaughtExceptionHandler
{
    // 应用上下文，在onCreate()中初始化
    private static Context instance;

    @Override
    public void attachBaseContextByDaemon(Context base)
    {
        super.attachBaseContextByDaemon(base);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Until this runs, getAppContext returns null.
        instance = getApplicationContext();

        // Every process of the app, the main one and the :process1 and :process2 daemons, runs
        // onCreate, so the process name picks the setup; a null name skips both branches.
        String processName = getProcessName(this);
        if (processName != null)
        {
            boolean flag = processName.equals("com.dalrilio");
            if (flag) //项目默认的进程
            {
                // Only the thread running onCreate gets this handler; other threads keep the
                // default one.
                Thread.currentThread().setUncaughtExceptionHandler(new MyUncaughtException(this));
                displayBriefMemory();
                Log.e("yang", "项目默认的进程");
            }
            else
            {
                Log.e("yang", "service1 or service2");
            }
        }
    }

    private  void displayBriefMemory() {
        final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);

        // availMem is in bytes, so shifting by 10 gives KB, and 50 * 1024 KB is 50 MB; for
        // example, 40 MB free is 40960 KB, which is below the limit and triggers the warning.
        if ((info.availMem >> 10)  < 50 * 1024 )
        {
            // A Toast needs a Looper, so this thread prepares one and then loops so the toast can
            // be shown.
            new Thread()
            {
                public void run() {
                    Looper.prepare();
                    Toast.makeText(MyApplication1.this, "当前手机内存不足5%，请清理。", Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }
            }.start();
            try
            {
                // The calling thread waits one second so the toast can appear before Control
                // closes the app.
                Thread.sleep(1000);
                Control control = Control.getSingleton();
                control.getClose();
            }catch (InterruptedException er)
            {
                er.printStackTrace();
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        String currateTime = CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "");
        Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, currateTime + "error**********MyApplication =====" + getMessage(ex));
        // A non-zero EBD_HANDLE marks an open room; the handle goes back to 0 only after leaving
        // the room, stopping the channel and reporting status 0, so this cleanup runs once.
        if (OverallSituation.EBD_HANDLE != 0 )
        {
            OverallSituation.voeActivity.m_ebd.EConnLeaveRoom(OverallSituation.EBD_HANDLE);
            LibRtc.getInstance().StopChannel(OverallSituation.USERID);
            Control.getSingleton().lnet.NConnSetMyAppStatus(Control.getSingleton().m_handle, 0);
            OverallSituation.EBD_HANDLE = 0;
        }

        new Thread()
        {
            public void run() {
                Looper.prepare();
                Toast.makeText(MyApplication1.this, "程序发生意外!", Toast.LENGTH_SHORT).show();
                // Only the exception message goes to the file, not the stack text built by
                // getMessage.
                writeLog(ex.getMessage());
                Looper.loop();
            }
        }.start();

        try
        {
            // The 600 ms pause gives the toast thread time to start before Control closes the app.
            Thread.sleep(600);
            Control control = Control.getSingleton();
            control.getClose();
        }catch (InterruptedException er)
        {
            er.printStackTrace();
        }
    }



    public  static String getMessage(Throwable ex)
    {
        // 拼接异常的堆栈信息
        String tr = "";
        StringBuffer sb = new StringBuffer();
        // The cause is used when there is one, otherwise the exception itself; each frame adds one
        // separator and segment, and every segment repeats the cause's toString, so three frames
        // give three segments.
        Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
        StackTraceElement[] stacks = (cause.getStackTrace());
        for (int i = 0; i < stacks.length; i++) {
            sb.append("-----------------------------------");
            sb.append("class: ").append(stacks[i].getClassName())
                    .append("; *********method: ")
                    .append(stacks[i].getMethodName()).append(";******** line: ")
                    .append(stacks[i].getLineNumber())
                    .append("; ******** Exception: ")
                    .append(cause.toString());
        }
        tr = sb.toString();
        return tr;
    }

    /**
     * All callbacks are empty, so daemon start and death events are ignored.
     */
    class MyDaemonListener implements DaemonConfigurations.DaemonListener
    {
        @Override
        public void onPersistentStart(Context context)
        {
        }

        @Override
        public void onDaemonAssistantStart(Context context)
        {
        }

        @Override
        public void onWatchDaemonDaed()
        {
        }
    }

    @Override
    protected DaemonConfigurations getDaemonConfigurations()
    {
        String os = Build.VERSION.RELEASE;
        //取系统主版本号
        String[] osNum = os.split("\\.");
        // The major version is the text before the first dot, so "8.1.0" gives 8; a release string
        // whose first part is not a number throws NumberFormatException here.
        int androidVersion = Integer.parseInt(osNum[0]);
        // For major version 4 or lower, null is returned and the library gets no daemon
        // configuration.
        if (androidVersion > 4)
        {
            // Each configuration pairs a process name with the service and receiver that run in
            // it: process1 with Service1 and Receiver1, process2 with Service2 and Receiver2.
            DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration(
                    "com.dalrilio" + ":process1",
                    Service1.class.getCanonicalName(),
                    Receiver1.class.getCanonicalName());

            DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration(
                    "com.dalrilio" + ":process2",
                    Service2.class.getCanonicalName(),
                    Receiver2.class.getCanonicalName());

            DaemonConfigurations.DaemonListener listener = new MyApplication1.MyDaemonListener();
            return new DaemonConfigurations(configuration1, configuration2, listener);
        }
        return null;
    }
    public static Context getAppContext()
    {
        return instance;
    }

    private void writeLog(String log)
    {
        CharSequence timestamp = DateFormat.format("yyyyMMdd_kkmmss", System.currentTimeMillis());
        // The renlelin folder on external storage must already exist, or opening the file throws and
        // nothing is written.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/renlelin";
        // The file name has one-second precision, and FileOutputStream truncates an existing file,
        // so two crashes in the same second leave only the later log.
        String fileName = path + "/crash_" + timestamp + ".txt";
        FileOutputStream fileOutputStream = null;
        try
        {
            fileOutputStream = new FileOutputStream(fileName);
            OutputStreamWriter osw = new OutputStreamWriter(fileOutputStream);
            BufferedWriter bw = new BufferedWriter(osw);
            bw.write(log);
            bw.newLine();
            // Closing the BufferedWriter flushes the text through the whole stream chain.
            bw.close();
            osw.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Matches the running processes against this pid; returns null if the list is null or no entry
     * with a name matches.
     */
    private String getProcessName(Context context)
    {
        String currentProcName = null;
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return currentProcName;
        }
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps)
        {
            if (proInfo.pid == android.os.Process.myPid())
            {
                if (proInfo.processName != null)
                {
                    currentProcName = proInfo.processName;
                    break;
                }
            }
        }
        return currentProcName;
    }
}
