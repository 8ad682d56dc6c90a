/*
 * Static logging front that formats each entry with level, timestamp, thread name, tag and method
 * and hands it to two sink objects. Nothing is written unless both loggingEnabled and debugEnabled
 * are true, so both sinks must be set before those flags are. logError and logException add an
 * error-code message or a stack trace, and route it through error.
 */
package app.printer;

import android.util.Log;

import app.util.PrinterStatusMessages;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class PrintLogger {
    /**
     * One formatter per thread, since SimpleDateFormat is not safe to share across threads.
     */
    public static ThreadLocal<SimpleDateFormat> dateFormatCache = new ThreadLocal<>();
    public static boolean loggingEnabled = false;
    public static com.melbebex.www.jcprintersdk.c0_2 debugLoggerA;
    public static com.melbebex.www.jcprintersdk.c0_2 debugLoggerB;
    public static boolean debugEnabled;

    /**
     * The code is shown in hex and its message is looked up by the code shifted right 8 bits:
     * 0x1500 prints "0x1500" with the message for 0x15.
     */
    public static void logError(String tag, String method, int errorCode) {
        String message;
        if (debugEnabled) {
            error(tag, method, Log.getStackTraceString(new Throwable()));
        }
        message = String.format(Locale.getDefault(), "onError code: %s, msg: %s"
                , "0x" + Integer.toHexString(errorCode), PrinterStatusMessages.getStatusMessage(errorCode >> 8));
        error(tag, method, message);
    }

    public static void debug(String tag, String method, String message) {
        if (!loggingEnabled) {
            return;
        }
        if (!debugEnabled) {
            return;
        }
        // Each sink call is guarded separately, so an IllegalArgumentException from one sink still
        // lets the other receive the entry.
        try {
            debugLoggerB.a("DEBUG", formatMessage("DEBUG", tag, method, message));
        } catch (IllegalArgumentException e) {
            e.getMessage();
        }
        try {
            debugLoggerA.a("DEBUG", formatMessage("DEBUG", tag, method, message));
        } catch (IllegalArgumentException e) {
            e.getMessage();
        }
    }

    public static void error(String tag, String method, String message) {
        if (!loggingEnabled) {
            return;
        }
        if (!debugEnabled) {
            return;
        }
        try {
            debugLoggerA.a("ERROR", formatMessage("ERROR", tag, method, message));
        } catch (IllegalArgumentException iae) {
            iae.getMessage();
        }
        try {
            debugLoggerB.a("ERROR", formatMessage("ERROR", tag, method, message));
        } catch (IllegalArgumentException iae) {
            iae.getMessage();
        }
    }

    public static void info(String tag, String method, String message) {
        if (!loggingEnabled) {
            return;
        }
        if (!debugEnabled) {
            return;
        }
        // Unlike debug and error, an IllegalArgumentException from a sink is not caught here, and
        // a failure in the first sink skips the second.
        debugLoggerA.a("INFO", formatMessage("INFO", tag, method, message));
        debugLoggerB.a("INFO", formatMessage("INFO", tag, method, message));
    }

    public static void logException(String tag, String method, Exception e) {
        if (debugEnabled) {
            error(tag, method, Log.getStackTraceString(e));
        }
    }

    public static String formatMessage(String level, String tag, String method, String message) {
        // A null message yields an empty string, which callers still pass to the sinks.
        if (message == null) {
            return "";
        }

        message = message.trim();
        Date date = new Date();
        DateFormat simpleDateFormat = dateFormatCache.get();
        if (simpleDateFormat == null) {
            // Produces lines of the form PrintSDK: LEVEL: timestamp to milliseconds: thread:
            // tag#method(): trimmed message.
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US);
            dateFormatCache.set((SimpleDateFormat) simpleDateFormat);
        }
        return "PrintSDK: " + level + ": " + simpleDateFormat.format(date) + ": " + Thread.currentThread().getName() +
                ": " + tag + "#" + method + "(): " + message;
    }
}
