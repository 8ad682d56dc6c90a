/*
 * Runs a print job page by page over the inherited stream pair and turns the printer's progress
 * frames into callbacks. printPage trims blank rows and encodes the page. In state 0 it sends the
 * job start and total quantity, which moves state to 1. In state 1 it sends page start, the F,
 * size and G parameters, the data blocks with match checks and the end-page command, then polls
 * progress until the page task is finished. cancelJob and printPage share the jobLock monitor and
 * the state value; 3 follows a cancel and 4 any error, and the short jobLock.wait calls let
 * cancelJob enter mid-page.
 */
package app.printer;

import app.protocol.PortWriter;
import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;
import app.util.ByteUtils;
import app.util.PrintBitmapUtils;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CachedPrintTask2 extends ProtocolV2PrinterTask {
    /**
     * Double-checked lazy singleton; volatile so a thread passing the unlocked first check never
     * sees a partly built instance.
     */
    public static volatile CachedPrintTask2 instance;
    /**
     * Rows left between the leading and trailing blank rows, set by printPage. It is sent with the
     * page size, and each reported page carries convertToCarbon of it.
     */
    public int labelLength; // 色带实际走的长度
    /**
     * Blank rows above and below the content, counted by printPage; startOffset is sent as
     * parameter F and is forced to 30 for an all-blank page.
     */
    public int startOffset;
    public int endOffset;
    /**
     * Set by setTotalQuantityOfPrints and sent once per job by sendParamH; printPage rejects zero
     * or less with error 24737.
     */
    public int totalQuantity;
    /**
     * True from the end-page wait in printPage until the page task finishes or a fault frame
     * arrives; cancelJob sends its cancel command only while it is true.
     */
    public boolean awaitingResponse;
    /**
     * Pages confirmed by progress frames since startJob; passed as the first argument of
     * sendParamH.
     */
    public int pagesPrinted = 0;
    /**
     * Set by cancelJob and cleared at each printPage; while true, waitForProgress swallows errors
     * from waitProgress instead of rethrowing them.
     */
    public boolean cancelled = false;

    public static CachedPrintTask2 getInstance() {
        if (instance == null) {
            synchronized (CachedPrintTask2.class) {
                if (instance == null) {
                    instance = new CachedPrintTask2();
                }
            }
        }
        return instance;
    }

    /**
     * Polls the printer up to 300 times, sleeping 100 ms after each reply that brings no new page,
     * so it gives up after about 30 s plus exchange time with aborted set, state 4 and error 5644.
     * It returns false at once in state 2 or 3, and true after handling a page-count change. It
     * calls jobLock.wait, so the caller must hold jobLock, as printPage does.
     */
    @Override
    public boolean waitProgress() {
        int readAttempts = 0;
        while (readAttempts < 300) {
            byte[] progressData = PrinterDataExchange.requestWaitPageNumber(outputStream, inputStream);
            // A null reply means the exchange failed; it ends the job with state 4 instead of
            // retrying.
            if (progressData == null) {
                state.set(4);
                throw new JCPrinter.PrinterException(5644);
            } else if (state.get() != 2 && state.get() != 3) {
                // The fault frame is searched first; if its header is found but the bytes are not
                // 0x55 0x55 0xdb, the progress frame is not tried and the loop just sleeps and
                // retries.
                int start = ProtocolV2PrinterTask.indexOf(progressData, ProtocolConstants.statusFrameHeader);
                if (start != -1) {
                    if (progressData[start] == 0x55 && progressData[start + 1] == 0x55 && ((progressData[start + 2] & 0xff) == 0xdb)) {
                        ProtocolConstants.aborted = true;
                        state.set(4);
                        // The fault byte sits four bytes past the header; a reply cut short before
                        // it still ends the job, with 5644.
                        int index = start + 4;
                        if (index >= progressData.length) {
                            awaitingResponse = false;
                            throw new JCPrinter.PrinterException(5644);
                        }
                        // map the printer's fault byte to the SDK error code
                        byte faultByte = progressData[index];
                        // Three fault bytes are renumbered and all others pass through unchanged;
                        // the thrown code is the byte shifted left by 8, so 0x0e becomes 13 and is
                        // thrown as 3328 (0x0D00).
                        switch (faultByte) {
                            case (byte) 0x0a:
                                progressData[index] = (byte) 20;
                                break;
                            case (byte) 0x0e:
                                progressData[index] = (byte) 13;
                                break;
                            case (byte) 0x0f:
                                progressData[index] = (byte) 12;
                                break;
                        }
                        awaitingResponse = false;
                        throw new JCPrinter.PrinterException(progressData[index] << 8);
                    }
                } else {
                    int pos = ProtocolV2PrinterTask.indexOf(progressData, ProtocolConstants.progressFrameHeader);
                    if (pos != -1 && progressData[pos] == 0x55 && progressData[pos + 1] == 0x55 && ((progressData[pos + 2] & 0xff) == 0xb3) && progressData.length >= pos + 6) {
                        // The page count is big-endian in bytes 4 and 5 after the header, with
                        // only the low byte made unsigned: 0x01 0x2C gives 256 + 44 = 300.
                        int pageNumber = progressData[pos + 4] << 8;
                        byte lowByte = progressData[pos + 5];
                        pageNumber += ByteUtils.toUnsignedInt(lowByte);
                        if (pageNumber != lastPage) {
                            PrintLogger.info("P1NewPrintTask", "waitProgress", "page:" + pageNumber + "   lastPage:" + lastPage);
                            // Several pages can complete between polls: with lastPage 3 and a
                            // reported 5, the loop consumes two pages and posts two progress
                            // callbacks.
                            int pages = pageNumber - lastPage;
                            lastPage = pageNumber;
                            for (int i = 0; i < pages; i++) {
                                pagesPrinted++;
                                pageTask.consumeOne();
                                HashMap info = new HashMap(1);
                                info.put("carbonUsed", convertToCarbon(labelLength));
                                this.postProgress(pageTask.getPageIndex(), pageTask.getPrintedCount(), info);
                            }
                            // Clearing the flag once the page task is done stops cancelJob from
                            // sending its cancel command for a finished page.
                            if (pageTask.isFinished()) {
                                awaitingResponse = false;
                            }
                            try {
                                // The brief wait releases jobLock so a pending cancelJob can run
                                // between progress polls.
                                jobLock.wait(10L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }
                }
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                readAttempts++;
            } else {
                return false;
            }
        }
        ProtocolConstants.aborted = true;
        state.set(4);
        throw new JCPrinter.PrinterException(5644);
    }

    /**
     * Divides by the same factor getDpi returns and rounds up to two decimals: 118 gives 9.9915…
     * and so 10.0.
     */
    public double convertToCarbon(double carbon) {
        BigDecimal bigDecimal = new BigDecimal(carbon / 11.81);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_CEILING);
        return bigDecimal.doubleValue();
    }

    /*
     * Send property F(pagination)
     * This attribute specifies how many lines of blanks to skip starting a page.
     * The unit is pixels.
     */
    public void sendParamF(int start) {
        // A nonzero result is both the failure flag and the error code thrown, after state is set
        // to 4.
        int ret = PrinterDataExchange.sendPageHeight(start, outputStream, inputStream, callback);
        if (ret != 0) {
            state.set(4);
            throw new JCPrinter.PrinterException(ret);
        }
    }

    /*
     * Send attribute G
     */
    public void sendParamG(int param) {
        // printPage passes pageTask.remain here; failure is handled as in sendParamF.
        int ret = PrinterDataExchange.sendParameterFrame(param, outputStream, inputStream, callback);
        if (ret != 0) {
            state.set(4);
            throw new JCPrinter.PrinterException(ret);
        }
    }

    /*
     * Send attribute H(Print sheet count)
     */
    public void sendParamH(int index, int count) {
        // Returning early in state 1 means the count goes out once per job; success is what moves
        // state from 0 to 1 and opens the page branch of printPage.
        if (state.get() == 1) {
            return;
        }
        int ret = PrinterDataExchange.sendLineData(index, count, outputStream, inputStream, callback);
        if (ret != 0) {
            state.set(4);
            throw new JCPrinter.PrinterException(ret);
        }
        state.set(1);
    }

    /*
     * 等待进度上报
     */
    public final void waitForProgress() {
        PrintLogger.debug("P1NewPrintTask", "waitProgressResponse", "begin");
        // Each pass is one waitProgress call; the loop stops once state leaves 1, which cancelJob
        // (3) and any error (4) cause.
        while (pageTask != null && !pageTask.isFinished()) {
            if (state.get() != 1) {
                break;
            }
            try {
                waitProgress();
            } catch (JCPrinter.PrinterException e) {
                // Every throw from waitProgress sets state 4 first, so after a swallowed error the
                // loop exits on the state check.
                if (!cancelled) {
                    throw e;
                }
            } catch (Exception e) {
                if (!cancelled) {
                    throw e;
                }
            }
        }
        PrintLogger.debug("P1NewPrintTask", "waitProgressResponse", "end");
    }

    /**
     * Sets cancelled first so the printing thread stops rethrowing, then needs jobLock, which it
     * gets either between pages or during one of printPage's short waits. In state 2 or 6 it only
     * sends command 0x0f with retries. Otherwise it may send the cancel command, always sends end
     * job, sets state 3 and marks the connection busy.
     */
    @Override
    public boolean cancelJob(OutputStream os, InputStream is, PrintCallback callback) {
        PrintLogger.debug("P1NewPrintTask", "cancelJob", " begin");
        cancelled = true;
        synchronized (jobLock) {
            if (state.get() == 2 || state.get() == 6) {
                ResponseParser.printWithRetry(0x0f, os, is, callback);
                return true;
            }
        }
        // 如果正在等等page 应答,需要给一个错误包立刻打断
        synchronized (jobLock) {
            // The 10 ms wait gives the printing thread a turn with the lock before state is set to
            // 3.
            if (state.get() == 1 && awaitingResponse) {
                PrinterDataExchange.sendCancelCommand(os, is);
                try {
                    jobLock.wait(10);
                    state.set(3); // 不接收处理应答
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            sendEndJob();
            // State 3 makes waitProgress return false and ends the waitForProgress loop.
            state.set(3); // 不接收处理应答
        }
        ConnectionHolder.getInstance().setBusy(true);
        PrintLogger.debug("P1NewPrintTask", "cancelJob", " end");
        return true;
    }

    @Override
    public JobParams createPageData(byte[] imageBytes, int offset, int length, boolean imageFlag, boolean dataModeB) {
        // Encodes the rows with the fixed print width of 672.
        return PrintPacketBuilder.encodeBitmapData(imageBytes, offset, length, 200, getPrintWidth(), imageFlag, dataModeB);
    }

    @Override
    public float getDpi() {
        // Same factor that mm2Pix and convertToCarbon use.
        return 11.81f;
    }

    @Override
    public int getPrintWidth() {
        return 672;
    }

    @Override
    public HashSet getIgnoredErrors() {
        // A new empty set on each call, so no error is ignored.
        return new HashSet();
    }

    /**
     * Rejects a margin array that does not have four non-negative values, or whose entries 0 and 2
     * reach the height or whose entries 1 and 3 reach the width (the two are swapped for rotation
     * 90 and 270). It then rewrites the array in place as pixels through mm2Pix, with a floor of
     * 1.5 (18 pixels). When the cut offset is positive, entries 1 and 3 get at least cut + 18
     * pixels.
     */
    @Override
    public void applyMargins(int rotation, JSONObject param, double width, double height) throws JSONException {
        if (param.has("margin")) {
            JSONArray margin = param.getJSONArray("margin");
            // margin must have four entries
            if (margin.length() != 4) {
                throw new JCPrinter.PrinterException(5376);
            }
            // no negative margins
            for (int i = 0; i < margin.length(); i++) {
                if (margin.getDouble(i) < 0) {
                    throw new JCPrinter.PrinterException(5376);
                }
            }
            int cut = PrintBitmapUtils.computeCutOffset(rotation, mm2Pix(width), mm2Pix(height),
                    PrintBitmapUtils.CUTTING_POSITION_BOTH_SIDES, getPrintWidth());
            double realWidth = width;
            double realHeight = height;
            if (rotation == 90 || rotation == 270) {
                realWidth = height;
                realHeight = width;
            }
            // Each pair must be strictly smaller than its side: height 20 with entries 10 and 10
            // is rejected.
            if (realHeight <= (margin.getDouble(0) + margin.getDouble(2)) || realWidth <= (margin.getDouble(1) + margin.getDouble(3))) {
                throw new JCPrinter.PrinterException(5376);
            }
            if (cut <= 0) {
                for (int i = 0; i < margin.length(); i++) {
                    double d = margin.getDouble(i);
                    if (d < 1.5) {
                        d = 1.5;
                    }
                    margin.put(i, mm2Pix(d));
                }
            } else {
                // Example: cut 10 and entry 1 of 1.0 gives max(12, 28) = 28 pixels; entries 0 and
                // 2 are floored at 1.5 before conversion, entries 1 and 3 only by cut + 18.
                margin.put(0, mm2Pix(Math.max(margin.getDouble(0), 1.5)))
                        .put(1, Math.max(mm2Pix(margin.getDouble(1)), cut + 18))
                        .put(2, mm2Pix(Math.max(margin.getDouble(2), 1.5)))
                        .put(3, Math.max(mm2Pix(margin.getDouble(3)), cut + 18));
            }
        } else {
            // default 1.5mm
            JSONArray margin = new JSONArray();
            // mm2Pix(1.5) is 18, from 17.715 rounded up.
            int margin1_5mm = mm2Pix(1.5);
            margin.put(margin1_5mm).put(margin1_5mm).put(margin1_5mm).put(margin1_5mm);
            param.put("margin", margin);
        }
    }

    @Override
    public int mm2Pix(double value) {
        // Rounds up any fraction above 1e-10 so no partial pixel is lost: 1.5 gives 17.715 and
        // thus 18, while a product within 1e-10 above a whole number is truncated.
        double pix = ((value) * 11.81);
        return (pix - Math.floor(pix)) < 1e-10 ? (int) pix : (int) pix + 1;
    }

    @Override
    public void sendPageSize(JobParams bitmapData) {
        // Sends labelLength rather than the encoded line count, with the encoded line width; for
        // an all-blank page these are 60 and 30.
        int ret = PrinterDataExchange.sendPageDimensions(labelLength, bitmapData.lineWidth, outputStream, inputStream, callback);
        if (ret != 0) {
            state.set(4);
            throw new JCPrinter.PrinterException(ret);
        }
    }

    @Override
    public int[] computeImageCrop(int ratio, int rotate, double width, double height) {
        // Top and bottom both get the two-sided cut offset, raised to 0 when negative; left and
        // right are never padded.
        int offset = PrintBitmapUtils.computeCutOffset(rotate, (int) width, (int) height,
                PrintBitmapUtils.CUTTING_POSITION_BOTH_SIDES, getPrintWidth());
        if (offset <= 0) {
            offset = 0;
        }
        return new int[]{
                0, // padding left
                offset, // padding top  距离顶部多少距离开始打印
                0, // padding right
                offset // padding bottom
        };
    }

    /*
     * Send page data
     */
    @Override
    public void sendPrintData(JobParams data) {
        // Only the first labelLength / defaultChunkHeight blocks (rounded down) get a match check,
        // numbered from 1: with labelLength 250 and a chunk height of 100, blocks 1 and 2 are
        // checked and the rest are sent unchecked. A failed check sets state 4 and throws 1539.
        int remain = labelLength;
        int index = 1;
        for (JobParams.Block block : data.blocks) {
            for (JobParams.Chunk chunk : block.chunks) {
                sendBlock(chunk);
            }
            if (remain >= NiimbotPrintTask.defaultChunkHeight) {
                boolean ret = ResponseParser.checkDataMatched(outputStream, inputStream, index++, state.get() == 0);
                remain -= NiimbotPrintTask.defaultChunkHeight;
                if (ret) {
                    continue;
                }
                state.set(4);
                throw new JCPrinter.PrinterException(1539);
            }
        }
    }

    @Override
    public void waitEndPageAck() {
        // Sends command 0x14 and waits for its answer; failure throws 5638 without setting state
        // here, which the catch in printPage then does.
        int ret = ResponseParser.printWithCheck(0x14, outputStream, inputStream, callback);
        PrintLogger.info(NiimbotPrintTask.class.getCanonicalName(), "sendEndPage", "receive response");
        if (ret != 0) {
            throw new JCPrinter.PrinterException(5638);
        }
    }

    @Override
    public void markJobStarted() {
        // Skipped in state 1 so a multi-page job starts only once; this method does not change
        // state itself, sendParamH does.
        if (state.get() == 1) {
            return;
        }
        if (PrinterDataExchange.sendPrintStart(outputStream, inputStream) != 0) {
            throw new JCPrinter.PrinterException(2306);
        }
        app.util.PrintLogger.logMessage("PrintCache", "总开始成功");
    }

    @Override
    public void setTotalQuantityOfPrints(int num) {
        totalQuantity = num;
    }

    @Override
    public void startJob(PrintCallback callback, InputStream is, OutputStream os) {
        // Resets the counter after the inherited start so sendParamH reports 0 for the first page
        // of the new job.
        super.startJob(callback, is, os);
        pagesPrinted = 0;
    }

    /*
     * 打印一页图片
     */
    @Override
    public void printPage() {
        // Clears flags left by a previous page or cancel before any exchange.
        cancelled = false;
        awaitingResponse = false;
        PortWriter.write(new byte[]{});
        // clean buffer && set idle
        ConnectionHolder.getInstance().setBusy(false);
        startOffset = PrintPacketBuilder.countLeadingWhiteRows(pageData.data,
                pageData.lineWidth);
        endOffset = PrintPacketBuilder.countTrailingWhiteRows(pageData.data,
                pageData.lineWidth);
        // Example: 400 rows with 40 blank at the top and 60 at the bottom give labelLength 300.
        labelLength = pageData.lineCount - startOffset - endOffset;
        JobParams bitmapData;
        // When every row is blank, the trailing count equals lineCount, and a 60-row header-only
        // page with width 30 and start offset 30 is sent instead of the empty image.
        if (pageData.lineCount == endOffset) {
            List<List<List<Byte>>> cmd = new ArrayList<>();
            List<List<Byte>> printData = new ArrayList<>();
            labelLength = 60;
            printData.add(PrintPacketBuilder.buildCommandHeader(labelLength, (byte) 0, (byte) 0));
            cmd.add(printData);
            bitmapData = PrintPacketBuilder.buildPrintData(cmd);
            bitmapData.lineCount = 60;
            bitmapData.lineWidth = 30;
            startOffset = 30;
        } else {
            bitmapData = createPageData(pageData.data,
                    pageData.lineWidth,
                    pageData.lineCount, true, true);
        }
        // The blank-page branch has already set labelLength to 60, so this check rejects only
        // pages whose offsets overrun or leave no rows.
        if (startOffset > pageData.lineCount || endOffset > pageData.lineCount ||
                labelLength <= 0) {
            throw new JCPrinter.PrinterException(6145);
        }
        if (totalQuantity <= 0) {
            throw new JCPrinter.PrinterException(24737);
        }
        try {
            // jobLock is held for the whole page so cancelJob can interleave only during the
            // explicit waits.
            synchronized (jobLock) {
                PrintLogger.debug(CachedPrintTask2.class.getSimpleName(),
                        "printPage", "sendPageStart Queue :" + state);
                if (state.get() == 0) {
                    markJobStarted();
                    sendParamH(pagesPrinted, totalQuantity);
                }
                // Order matters: page start, F offset, size, G with the remaining count of the
                // page task, data, then the end-page answer; progress polling starts only after
                // awaitingResponse is set.
                if (state.get() == 1) { //state打印中多页
                    sendPageStart();
                    sendParamF(startOffset);
                    sendPageSize(bitmapData);
                    sendParamG(pageTask.remain);
                    sendPrintData(bitmapData);
                    waitEndPageAck();
                    try {
                        awaitingResponse = true;
                        jobLock.wait(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    waitForProgress();
                } else {
                    PrintLogger.error(RfidPrintTask.class.getSimpleName(),
                            "printPage", "failed to send page data cause of wrong state:" + state.get());
                }
            }
        } catch (JCPrinter.PrinterException e) {
            // Any PrinterException from the sequence ends in state 4 before handleException; other
            // exceptions pass up unchanged.
            state.set(4);
            handleException(e);
        }
    }
}
