/*
 * Crash handler. It logs a fatal error to logcat and to SimpleLogFile, titled with the message of
 * the deepest cause and followed by the full stack trace. It then passes the crash to the default
 * handler captured when it was built, or exits with status 1 if there was none.
 */
package com.velnora.librtc;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class UnhandledExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "LibRtc";
    /**
     * Captured at construction, so a default handler installed later is not chained.
     */
    private final Thread.UncaughtExceptionHandler previousHandler =
            Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        String title = "Fatal error: " + getTopLevelCauseMessage(e);
        String msg = title + "\n\n" + getRecursiveStackTrace(e);
        Log.e(TAG, msg);

        // The file write is only queued on SimpleLogFile's executor, so it may not reach disk
        // before the next handler or System.exit ends the process.
        SimpleLogFile.getInstance().WriteLog(msg);

        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, e);
        } else {
            System.exit(1);
        }
    }

    /**
     * Follows getCause to the end of the chain. A null message at that end appears as "null" in
     * the title.
     */
    private static String getTopLevelCauseMessage(Throwable t) {
        Throwable topLevelCause = t;
        while (topLevelCause.getCause() != null) {
            topLevelCause = topLevelCause.getCause();
        }
        return topLevelCause.getMessage();
    }

    private static String getRecursiveStackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
