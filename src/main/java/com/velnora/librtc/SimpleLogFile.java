/*
 * Singleton logger. Every message is numbered and timestamped, then sent to logcat under the
 * module name. Once init has succeeded, the message is also appended to a per-day text file in the
 * base directory. A single-thread executor does the file writes, so lines land in the order
 * WriteLog was called.
 */
package com.velnora.librtc;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 此类是一个输出日志文件的简单类 使用方法：
 * SimpleLogFile.getInstance().init("/sdcard/errorlog/", modulename);
 * SimpleLogFile.getInstance().WriteLog(e.toString());
 */
public class SimpleLogFile {
    private String basedir;
    private String moudlename;
    /**
     * The counter grows even before init, so numbering in the file can start above 1.
     */
    private int itemindex = 1;
    private boolean hasinit = false;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private static final SimpleLogFile instance = new SimpleLogFile();

    public static SimpleLogFile getInstance() {
        return instance;
    }

    /**
     * basedir must not be empty, because its last character is read. mkdir creates only the last
     * directory level, so init returns false if the parent does not exist. In that case hasinit
     * and the module name stay as they were.
     */
    public boolean init(String basedir, String modulename) {
        this.basedir = basedir;
        if (this.basedir.charAt(this.basedir.length() - 1) != '/') {
            this.basedir += '/';
        }
        File file = new File(this.basedir);
        if (!file.exists() && !file.mkdir()) {
            return false;
        }

        moudlename = modulename;
        hasinit = true;
        return true;
    }

    public boolean WriteLog(final String msg) {
        Date dNow = new Date();
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        // The line is built before the hasinit check, so logcat and the file get the same numbered
        // text.
        final String Content = String.valueOf(itemindex++) + ". " + ft.format(dNow) + "  " + msg;

        Log.d(moudlename, Content);

        if (hasinit) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The file name is computed when the task runs, so a message queued just
                        // before midnight can land in the next day's file.
                        String filaname = GetLogFileName();

                        File file = new File(basedir, filaname);
                        // Opened in append mode and reopened for each message. A failed write is
                        // printed and dropped, and later messages are unaffected.
                        BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));
                        bw.write(Content);
                        bw.write("\r\n");
                        bw.flush();
                        bw.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // true means the message was queued for the file, not that it reached disk.
        return hasinit;
    }


    private SimpleLogFile() {
    }

    /**
     * The module name is followed directly by the yyyy.MM.dd date and ".txt", with no separator.
     */
    private String GetLogFileName() {
        Date dNow = new Date();
        SimpleDateFormat ft = new SimpleDateFormat("yyyy.MM.dd");
        String filename = moudlename + ft.format(dNow) + ".txt";

        return filename;
    }
}
