/*
 * Exercises KtLog's daily rotation through one warn call. It plants logs dated 1, retentionDays −
 * 1 and retentionDays days back plus a crash file in the log folder's parent, then checks that
 * today's file got the line, that yesterday's log and the crash file were packed into one zip and
 * removed, and that only the file retentionDays old was deleted.
 */
package com.lanrirex.android.apphelper.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrirex.android.apphelper.utils.LogPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class KtLogTest {

    /**
     * A name may start with .. to place the file beside the log folder; mkdirs creates the folder
     * first so writing never fails on a missing directory.
     */
    private static File write(String name, String text) throws Exception {
        File file = new File(LogPaths.getLogDir(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void writesTodayZipsYesterdayAndDropsFilesPastRetention() throws Exception {
        String yesterday = KtLog.getLogFileName(KtLog.getDateDaysAgo(1));
        File yesterdayLog = write(yesterday, "yesterday's line\r\n");
        File expired = write(KtLog.getLogFileName(KtLog.getDateDaysAgo(KtLog.retentionDays)), "old\r\n");
        File keptOlder = write(KtLog.getLogFileName(KtLog.getDateDaysAgo(KtLog.retentionDays - 1)), "kept\r\n");
        // a file of yesterday's date beside the log folder goes into the same archive
        File beside = write("../crash-" + KtLog.dateFormat.format(KtLog.getDateDaysAgo(1)) + ".txt", "trace");

        KtLog.warn("disk check done");
        // Blocks until an empty task queued after the warn has run, so the work the warn queued
        // first is expected to be done.
        KtLog.writeExecutor.submit(() -> { }).get();

        File today = new File(LogPaths.getLogDir(), KtLog.getCurrentDate() + ".log");
        assertTrue(new String(java.nio.file.Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8)
                .contains("[WARN] disk check done"));
        // The retention boundary: a file retentionDays old is deleted, one a day younger stays.
        assertFalse(expired.exists());
        assertTrue(keptOlder.exists());
        assertFalse(yesterdayLog.exists());
        // The archive takes yesterday's log name with .zip in place of .log.
        File zip = new File(LogPaths.getLogDir(), yesterday.replace(".log", ".zip"));
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            // The crash file is the first entry, stored by its bare name, then yesterday's log
            // with its bytes unchanged.
            assertEquals(beside.getName(), in.getNextEntry().getName());
            assertEquals("trace", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            ZipEntry entry = in.getNextEntry();
            assertEquals(yesterday, entry.getName());
            assertEquals("yesterday's line\r\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertFalse(beside.exists());
    }
}
