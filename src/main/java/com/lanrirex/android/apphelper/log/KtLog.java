/*
 * A static file logger: the level methods route into logWithException, which filters by LEVEL,
 * optionally collapses repeated messages into dots, and builds a line with timestamp, level and
 * calling frame. The line is then appended to a per-day file named yyyyMMdd.log under logFolder.
 * Every append also deletes the log and zip dated exactly retentionDays back and queues
 * yesterday's log for zipping on a single background thread. Repeat-tracking state is guarded by
 * the class lock in logWithException, and each shared date formatter is locked on its own
 * instance. logFolder is filled from LogPaths on the first write if still empty.
 */
package com.lanrirex.android.apphelper.log;

import android.text.TextUtils;

import com.lanrirex.android.apphelper.utils.KeytopDate;
import com.lanrirex.android.apphelper.utils.LogPaths;
import com.lanrirex.android.apphelper.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fileutil.FileUtils;
import storage.CommandCodes;

public class KtLog {
    public static final String TAG = "KtLog";

    /**
     * Minimum LogType code that gets written; the default 3 passes INFO, WARN, ERROR, SEAT and
     * PRINT and drops VERBOSE and DEBUG.
     */
    public static int LEVEL = 3;
    public static final String _COLON = ": ";
    public static final String _R = "] ";
    public static final String _L = " [";
    public static final String _ENTER = "\n";
    public static final String _R_ENTER = "\r\n";
    public static final String EXTENSION_NAME = ".log";
    public static final String COMPRESSION_NAME = ".zip";
    /**
     * SimpleDateFormat is not thread-safe, so the methods below lock on the formatter instance
     * before formatting.
     */
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    public static final SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Dashed form is used only to match other files in the base directory during archiving, not
     * the yyyyMMdd log names.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * One thread, so queued archive jobs run one at a time in the order appendToFile submits them.
     */
    public static final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

    /**
     * setLogFolder stores a candidate folder only if the whole string matches this slash-separated
     * path pattern.
     */
    public static Pattern pattern = Pattern.compile("(/[\\w!~*'()\\.;?:@&=+$,%#-[\u4e00-\u9fa5]]*)+/?$");

    /**
     * File names are concatenated directly onto this value, so it must end with a separator.
     */
    public static String logFolder = "";

    public static boolean loggingEnabled = true;
    public static boolean detailedFormat = true;
    public static boolean showCallerClass = false;
    public static boolean dedupEnabled = true;

    public static String lastLogMessage;
    /**
     * During a run of identical messages, a line break is written after every 120 dots.
     */
    public static int repeatLineInterval = 120;
    /**
     * Only the log and zip dated exactly this many days back are deleted; files older than that
     * are not touched.
     */
    public static int retentionDays = 90;
    public static int repeatCount = 0;

    /**
     * Codes are compared against LEVEL; PRINT uses Integer.MAX_VALUE, so it passes any LEVEL.
     */
    public enum LogType {
        PRINT(Integer.MAX_VALUE),
        VERBOSE(1),
        DEBUG(2),
        INFO(3),
        WARN(4),
        ERROR(5),
        SEAT(6);

        private int code;


        public int getCode() {
            return code;
        }

        LogType(int code) {
            this.code = code;
        }

    }

    /**
     * Housekeeping runs on every call before the write, so each log line costs several existence
     * checks. The message is appended as UTF-8, and the stream is opened and closed per call.
     */
    public static void appendToFile(String filePath, String message) {
        String yesterday;
        File theOutputFile = new File(filePath);
        try {
            // The file is only created once ensureParentDir reports that the parent directory is
            // usable; any failure is printed and the write is still attempted.
            if (FileUtils.ensureParentDir(filePath) && !theOutputFile.exists()) {
                logInternalMessage(theOutputFile.getPath() + " on created!!!");
                theOutputFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        yesterday = getOldLogFileName();
        if (!TextUtils.isEmpty(yesterday)) {
            deleteLogFile(yesterday);
        }
        yesterday = getOldZipFileName();
        if (!TextUtils.isEmpty(yesterday)) {
            deleteLogFile(yesterday);
        }
        // Multiple appends may queue several jobs before the first one runs; later jobs return
        // early because archiveLogFiles rechecks that yesterday's log still exists.
        final String yesterdayLog = getYesterdayLogFileName();
        if (!TextUtils.isEmpty(yesterdayLog)) {
            writeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    archiveInBackground(yesterdayLog);
                }
            });
        }
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        try {
            // The true flag opens in append mode, so earlier lines of the day are kept.
            fos = new FileOutputStream(theOutputFile, true);
            osw = new OutputStreamWriter(fos, "UTF-8");
            osw.write(message);
            osw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != osw) {
                    osw.close();
                }
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * callerInfo comes from getCallerInfo: simple class name, method, target. In detailed mode a
     * line reads "<timestamp> [INFO] Foo: msg; Method：bar(); Target: a.b.Foo: 42" followed by any
     * trace. Otherwise it reads "<timestamp> [INFO] msg". Both end in \r\n.
     */
    public static void writeFormattedLog(String[] callerInfo, String message, LogType logType, String stackTraceString) {
        StringBuffer buffer = new StringBuffer();
        String displayMessage;
        if (detailedFormat) {
            buffer.append(message);
            buffer.append("; " + callerInfo[1] + callerInfo[2]);
            buffer.append(stackTraceString);
            displayMessage = getCurrentTimestamp() + _L + logType + _R + callerInfo[0]
                    + _COLON + buffer.toString();
        } else {
            buffer.append(getCurrentTimestamp()).append(_L).append(logType).append(_R);
            buffer.append(message);
            buffer.append(stackTraceString);
            displayMessage = buffer.toString();
        }
        displayMessage += _R_ENTER;
        writeToLogFile(displayMessage);
    }

    public static void writeToLogFile(String logMessage) {
        if (loggingEnabled) {
            try {
                // An empty folder falls back to the log directory from LogPaths.
                if (TextUtils.isEmpty(logFolder)) {
                    setLogFolder(File.separator + "log" + File.separator);
                }
                String fileName = logFolder + getCurrentDate() + EXTENSION_NAME;
                long totalSpace = 0;
                // The value is divided by 1024 twice before being compared with 100, which is a
                // 100 MB floor if it is in bytes. Below that, a fixed notice replaces the message.
                totalSpace = CommandCodes.getAvailableSpace();

                if (totalSpace / 1024L / 1024 < 100) {
                    appendToFile(fileName, "SD card space is insufficient" + _R_ENTER);
                } else {
                    appendToFile(fileName, logMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects every file in the LogPaths base directory whose name contains yesterday's
     * yyyy-MM-dd date, plus yesterday's .log itself. It zips them into yesterday's .zip in
     * logFolder and then deletes every collected file. It returns early if yesterday's log is
     * already gone.
     */
    public static void archiveLogFiles(String filepath) {
        try {
            String yesterday = getYesterdayLogFileName();
            if (TextUtils.isEmpty(yesterday)) {
                return;
            }
            ArrayList<String> list = new ArrayList<>();
            File logDir = new File(LogPaths.getBaseDir());
            if (logDir.isDirectory()) {
                File[] files = logDir.listFiles();
                if (files != null && files.length > 0) {
                    String reg = dateFormat.format(getDateDaysAgo(1));
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].getName().contains(reg)) {
                            list.add(files[i].getPath());
                        }
                    }
                }
            }
            list.add(logFolder + filepath);
            // Turns yyyyMMdd.log into yyyyMMdd.zip in the same folder.
            String zipFile = logFolder + filepath.replace(EXTENSION_NAME, COMPRESSION_NAME);
            ZipUtils.zipFileList(list, zipFile);

            for (int i = 0; i < list.size(); i++) {
                // The list holds full paths, so each file is deleted directly.
                deleteFile(new File(list.get(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Body of the job that appendToFile submits to writeExecutor.
     */
    public static void archiveInBackground(String filepath) {
        archiveLogFiles(filepath);
    }

    /**
     * Returns a name only when that file exists, so null tells the caller there is nothing to
     * delete.
     */
    public static String getOldLogFileName() {
        Date date = getDateDaysAgo(retentionDays);
        String fileName = getLogFileName(date);
        if (FileUtils.fileExists(logFolder + fileName)) {
            return fileName;
        }
        return null;
    }

    public static String getOldZipFileName() {
        Date date = getDateDaysAgo(retentionDays);
        String fileName = getZipFileName(date);
        if (FileUtils.fileExists(logFolder + fileName)) {
            return fileName;
        }
        return null;
    }

    public static String getYesterdayLogFileName() {
        Date date = getDateDaysAgo(1);
        String fileName = getLogFileName(date);
        if (FileUtils.fileExists(logFolder + fileName)) {
            return fileName;
        }
        return null;
    }

    public static void debug(String message) {
        log(message, LogType.DEBUG);
    }

    /**
     * The file is renamed to the current millisecond count in its directory, and the renamed path
     * is deleted. If the rename fails, the new path does not exist, so delete returns false and
     * the original remains.
     */
    public static boolean deleteFile(File file) {
        if (file != null) {
            // Rename first so the deleted path is unique.
            String fileRealDirectory = file.getParent();
            File fnew = new File(fileRealDirectory + File.separator
                    + System.currentTimeMillis());
            file.renameTo(fnew);
            return fnew.delete();
        }
        return false;

    }

    /**
     * Both arguments must be non-empty, because the path is logFolder + logFileName; an empty
     * folder would resolve against the working directory.
     */
    public static boolean deleteLogFile(String logFileName) {
        if (TextUtils.isEmpty(logFileName)) {
            logInternalMessage("deleteOldOneFile>>>log args is empty!");
            return false;
        }
        if (TextUtils.isEmpty(logFolder)) {
            logInternalMessage("deleteOldOneFile>>>log folder directory is empty!");
            return false;
        }
        try {
            File file = new File(logFolder + logFileName);
            if (deleteFile(file)) {
                logInternalMessage(logFolder + logFileName + " on deleted!!!");
                return true;
            }
        } catch (Exception e) {
            // This goes through the normal logging path; the lock in logWithException is
            // reentrant, so calling it from inside a write on the same thread does not block.
            errorWithException("delete log file is error", e);
        }
        return false;
    }


    public static void error(String message) {
        log(message, LogType.ERROR);
    }

    public static synchronized void errorWithException(String message, Exception error) {
        logWithException(message, LogType.ERROR, error);
    }

    /**
     * The newline prefix starts the trace on its own line after the message; a null error yields
     * placeholder text instead.
     */
    public static synchronized String getStackTraceString(Throwable error) {
        String result = "error info is null or \"\"";
        if (null != error) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            error.printStackTrace(pw);
            pw.close();
            result = _ENTER + sw.toString();
        }
        return result;
    }

    /**
     * Frames run from Thread.getStackTrace through KtLog's own frames to the app. For Caller.run →
     * info → log → logWithException → getCallerInfo, the first loop skips frames up to
     * getCallerInfo. The second skips the KtLog frames, landing on Caller.run.
     */
    public static synchronized String[] getCallerInfo() {
        String[] callerInfo = new String[3];
        callerInfo[0] = "";
        callerInfo[1] = "";
        callerInfo[2] = "";

        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // The caller is the first frame after the run of KtLog frames. If no such frame exists,
        // all three fields stay empty.
        int depth = 0;
        while (depth < elements.length && !KtLog.class.getName().equals(elements[depth].getClassName())) {
            depth++;
        }
        while (depth < elements.length && KtLog.class.getName().equals(elements[depth].getClassName())) {
            depth++;
        }
        if (depth >= elements.length) {
            if (showCallerClass) {
                logInternalMessage("Stack is too shallow!!!");
            }

            return callerInfo;
        }

        // Keeps the text after the last dot, so "a.b.Foo" becomes "Foo"; a nested class keeps its
        // "$" suffix.
        callerInfo[0] = elements[depth].getClassName().substring(elements[depth].getClassName().lastIndexOf(".") + 1);
        callerInfo[1] = "Method：" + elements[depth].getMethodName() + "()";
        callerInfo[2] = "; Target: " + elements[depth].getClassName() + ": " + elements[depth].getLineNumber();

        return callerInfo;
    }

    public static String getCurrentDate() {
        synchronized (fileDateFormat) {
            // The date comes from KeytopDate, so file names follow that clock rather than the
            // system one directly.
            return fileDateFormat.format(KeytopDate.getDate());
        }
    }

    public static String getCurrentTimestamp() {
        synchronized (timestampFormat) {
            return timestampFormat.format(KeytopDate.getDate());
        }
    }


    public static String getLogFileName(Date date) {
        if (null != date) {
            synchronized (fileDateFormat) {
                return fileDateFormat.format(date) + EXTENSION_NAME;
            }
        }
        return null;
    }

    public static String getZipFileName(Date date) {
        if (null != date) {
            synchronized (fileDateFormat) {
                return fileDateFormat.format(date) + COMPRESSION_NAME;
            }
        }
        return null;
    }

    /**
     * Subtracting from DAY_OF_YEAR relies on Calendar's default lenient mode. Day 5 minus 90 rolls
     * back into the previous year instead of failing.
     */
    public static Date getDateDaysAgo(int daysAgo) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(KeytopDate.getDate());
        cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - daysAgo);
        return cal.getTime();
    }

    public static void info(String message) {
        log(message, LogType.INFO);
    }

    public final static void print(String message) {
        log(message, LogType.PRINT);
    }

    public static void logInternalMessage(String message) {
        // Internal messages are not written anywhere.
        LogType.PRINT.getCode();
    }

    public static void log(String message, LogType logType) {
        logWithException(message, logType, null);
    }

    /**
     * The class lock keeps lastLogMessage and repeatCount consistent across threads. Text plus
     * trace is compared, not level, so the same text at different levels counts as a repeat.
     */
    public static synchronized void logWithException(String message, LogType logType, Exception error) {


        String[] callerInfo;
        boolean handledMessage = false;

        if (LEVEL <= logType.getCode()) {
            callerInfo = getCallerInfo();
            String stackTraceString = error != null ? getStackTraceString(error) : "";
            String messageWithError = message + stackTraceString;

            if (showCallerClass) {
                switch (logType) {
                    case PRINT:
                    case SEAT:
                    case INFO:
                        break;
                    case WARN:
                        break;
                    case ERROR:
                        break;
                    case DEBUG:
                        break;
                    case VERBOSE:
                        break;
                }
            }

            if (loggingEnabled) {

                // Trace for one message sent repeatedly: the first, second and third copies are
                // written in full, with repeatCount moving 0, 1, 2. From the fourth on, a bare "."
                // is written, and a different message first writes a newline to close the dot run.
                if (KtLog.dedupEnabled) {
                    // dedup strategy
                    if (lastLogMessage == null) {
                        lastLogMessage = new String(messageWithError);
                    } else {
                        if (lastLogMessage.equals(messageWithError)) {
                            if (repeatCount >= 2) {
                                messageWithError = ".";
                                handledMessage = true;
                            } else {
                                handledMessage = false;
                            }
                            repeatCount += 1;
                            // Resetting before the counter can overflow makes the next message
                            // start a fresh run.
                            if (repeatCount == Integer.MAX_VALUE) {
                                lastLogMessage = null;
                                repeatCount = 0;
                            }
                        } else {
                            lastLogMessage = new String(messageWithError);
                            if (repeatCount != 0) {
                                writeToLogFile(_ENTER);
                                repeatCount = 0;
                            }
                        }
                    }

                    if (handledMessage) {
                        writeToLogFile(messageWithError);
                        if (repeatCount >= 2) {
                            // Dots start at repeatCount 3, so the break falls when (count - 2)
                            // hits 120, 240, and so on.
                            if ((repeatCount - 2) % repeatLineInterval == 0)
                                writeToLogFile(_ENTER);   // long repeats get a line break every repeatLineInterval logs
                        }
                    } else {
                        // Both the first copy and new messages keep the original message; the
                        // stack trace is passed separately.
                        writeFormattedLog(callerInfo, message, logType, stackTraceString);
                    }

                } else {
                    writeFormattedLog(callerInfo, message, logType, stackTraceString);
                }

            }

        }
    }


    public final static synchronized void setDetailedFormat(boolean detailedFormat) {
        KtLog.detailedFormat = detailedFormat;
    }

    public static void setShowCallerClass(boolean showCallerClass) {
        KtLog.showCallerClass = showCallerClass;
    }

    /**
     * The path is appended to LogPaths' base directory; passing "/log/" yields base + "/log/". A
     * non-matching result leaves logFolder unchanged.
     */
    public final static void setLogFolder(String path) {
        String baseDir = LogPaths.getBaseDir() + path;
        Matcher matcher = pattern.matcher(baseDir);
        if (matcher.matches()) {
            logFolder = baseDir;
        } else {
            logInternalMessage("the url is not match file`s dir");
        }
    }

    /**
     * Values below 1 are ignored; 0 would point the cleanup at today's file while it is being
     * written.
     */
    public final static synchronized void setRetentionDays(int retentionDays) {
        if (retentionDays < 1) return;
        KtLog.retentionDays = retentionDays;
    }

    public static void warn(String message) {
        log(message, LogType.WARN);
    }


}
