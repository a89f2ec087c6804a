/*
 * Handles uncaught exceptions by ending the process instead of letting the default crash handling
 * run. It reads TopActivity.topActivity: when one is set, it starts a helper thread to write the
 * message to a crash file, kills the package's background processes and exits; otherwise it exits
 * at once. getMessage builds a stack description from the exception's cause.
 */
package com.renlelin.guard;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Log;

import com.dalrilio.TopActivity;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class MyUncaughtException implements Thread.UncaughtExceptionHandler
{
    private MyApplication1 application1;
    public MyUncaughtException(MyApplication1 application1)
    {
        this.application1 = application1;
    }
    @Override
    public void uncaughtException(Thread t, Throwable ex)
    {
        Log.e("yang", "MyUncaughtException tell me why ??");
        try
        {
            // With a top activity known, background processes of the package are killed before
            // the process exits; with none, the process exits at once.
            if (TopActivity.topActivity != null)
            {
                // The writer runs on its own thread with a Looper, and nothing waits for it before
                // the exit below.
                new Thread()
                {
                    public void run() {
                        Looper.prepare();
                        writeLog(ex.getMessage());
                        Looper.loop();
                    }
                }.start();
                ActivityManager activityManager = (ActivityManager) TopActivity.topActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and
                // affects only processes that are in the background.
                activityManager.killBackgroundProcesses("com.dalrilio");
                System.exit(0);
            }
            else
            {
                System.exit(0);
            }
        }catch (Exception e)
        {
            Log.e("yang", "MyUncaughtException tell me why 555550：" + e.getMessage());
        }
    }

    private void writeLog(String log)
    {
        CharSequence timestamp = DateFormat.format("yyyyMMdd_kkmmss", System.currentTimeMillis());
        // Crash files go to the debuglogs subfolder, which must already exist for the open to
        // succeed.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/renlelin/debuglogs";
        String fileName = path + "/crash_" + timestamp + ".txt";
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(fileName);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            BufferedWriter bw = new BufferedWriter(osw);
            bw.write(log);
            bw.newLine();
            bw.close();
            osw.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }



    public  static String getMessage(Throwable ex)
    {
        // 拼接异常的堆栈信息
        String tr = "";
        try
        {
            StringBuffer sb = new StringBuffer();
            // If there is no cause, getCause() returns null, and the exception this throws is
            // caught below, so an empty result is returned.
            StackTraceElement[] stacks = (ex.getCause().getStackTrace());
            for (int i = 0; i < stacks.length; i++)
            {
                sb.append("-----------------------------------");
                sb.append("class: ").append(stacks[i].getClassName())
                        .append("; *********method: ")
                        .append(stacks[i].getMethodName()).append(";******** line: ")
                        .append(stacks[i].getLineNumber())
                        .append("; ******** Exception: ")
                        .append(ex.getCause().toString());
            }
            tr = sb.toString();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return tr;
    }
}
