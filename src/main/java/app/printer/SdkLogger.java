/*
 * Formats and emits SDK log lines. logInfo writes only when both logEnabled and debugLog are true,
 * passing the same formatted INFO line first to infoLogger and then to fileLogger, so both must be
 * set before logging is switched on.
 */
package app.printer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK日志工具类
 */
public abstract class SdkLogger {
    public static boolean logEnabled = false;
    public static com.melbebex.www.jcprintersdk.c0_2 infoLogger;
    public static com.melbebex.www.jcprintersdk.c0_2 fileLogger;
    public static boolean debugLog;

    public static String formatLog(String level, String tag, String method, String message) {
        // A null message yields an empty string, which logInfo still forwards to both loggers.
        if (message == null) {
            return "";
        }
        String nd = message.trim();
        Date now = new Date();
        // SimpleDateFormat is not thread-safe, so each thread keeps its own copy in
        // dateFormatCache, created on first use.
        SimpleDateFormat format = dateFormatCache.get();
        if (format == null) {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US);
            dateFormatCache.set(format);
        }
        String sdf = format.format(now);
        String threadName = java.lang.Thread.currentThread().getName();
        // Gives lines such as "PrintSDK: INFO: <time>: main: h3#sendPageInfo(): text", with the
        // message trimmed.
        return "PrintSDK: " + level + ": " + sdf + ": " + threadName + ": " + tag + "#" + method + "(): " + nd;
    }

    public static void logInfo(String tag, String method, String message) {
        boolean sdk_log_switch = logEnabled;
        if (!sdk_log_switch) {
            return;
        }
        boolean debug_mode = debugLog;
        if (!debug_mode) {
            return;
        }
        infoLogger.a("INFO", formatLog("INFO", tag, method, message));
        fileLogger.a("INFO", formatLog("INFO", tag, method, message));
    }

    public static ThreadLocal<SimpleDateFormat> dateFormatCache = new ThreadLocal<SimpleDateFormat>();

}
