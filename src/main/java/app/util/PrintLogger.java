/*
 * Holds buffered log lines in a shared static list and, when flushLogs is called, writes them to a
 * per-day file under logDir. Settings are public static fields read on every write.
 * writeLogsToFile is the only method here that reads cacheLogs, and it empties the list and resets
 * cachedLogSize whether or not the write succeeds.
 */
package app.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PrintLogger {

    public static Boolean verboseLogging = false;
    public static Boolean fileLoggingEnabled = true;
    /**
     * A 1 MiB limit checked before writing, so a file can grow past it by one batch; a file of
     * 1,100,000 bytes exceeds 1,048,576 and is overwritten on the next flush.
     */
    public static long maxLogFileSize = 1*1024*1024;
    public static char logLevelTag = 'v';
    public static String logDir = "../sdcard/log";
    public static String logFileName = "PrintErrorLog.txt";
    public static SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US);
    public static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static CopyOnWriteArrayList<String> cacheLogs = new CopyOnWriteArrayList<String>();
    public static long cachedLogSize = 0L;
    /**
     * With an unbounded queue a ThreadPoolExecutor never grows past its core size, so at most 2
     * threads run.
     */
    public static ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(2,3,0, TimeUnit.MILLISECONDS,new LinkedBlockingQueue());

    public static void logMessage(String tag, String message) {
    }
    public static void logError(String tag, String message) {
    }
    public static void flushLogs() {
        if (fileLoggingEnabled) {
            writeLogsToFile();
        }
    }
    public static void writeLogsToFile() {
        Date currentDate = new Date();
        String logFileDateStr = sdfDate.format(currentDate);
        File logDirFile = new File(logDir);
        if (!logDirFile.exists()) {
            logDirFile.mkdirs();
        }
        // The name is the yyyy-MM-dd date from sdfDate, then "_" and logFileName, so each day gets
        // its own file.
        File logFile = new File(logDirFile.toString(), logFileDateStr + "_" + logFileName);
        if (!logFile.exists()) {
            try {
                // A failure here is only printed; the FileWriter below still tries to create the
                // file.
                logFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            long size = fileSize(logFile);
            FileWriter fileWriter;
            // Past the size limit the file is truncated and restarted with this batch rather than
            // appended to.
            if (size > maxLogFileSize) {
                fileWriter = new FileWriter(logFile, false);
            } else {
                fileWriter = new FileWriter(logFile, true);
            }
            BufferedWriter bw = new BufferedWriter(fileWriter);
            try {
                for (String log : cacheLogs) {
                    bw.write(log);
                    bw.newLine();
                }
                // Closing bw also closes fileWriter, and closing it again in finally has no
                // further effect.
                bw.close();
            } finally {
                fileWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even after an IOException, so a batch that failed to write is dropped.
            cacheLogs.clear();
            cachedLogSize = 0L;
        }
    }

    public static long fileSize(File f) {
        // A missing path or a directory counts as size 0.
        if ((!f.exists()) || (!f.isFile())) {
            return 0L;
        }
        return f.length();
    }
}
