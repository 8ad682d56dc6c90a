/*
 * Runs one print job against a connected printer. printPage sends the page start, an optional RFID
 * write, dimensions, settings and bitmap, then waits for the page-end reply. It then polls
 * progress replies until the current task finishes, fails or is cancelled. The printer's progress
 * count runs across the whole job, so it is turned into a per-task count by subtracting
 * finishedPrintCount, which updateFinishedCount raises once per finished task. The integer state
 * gates each step; cancelJob, endJob and printPage make their key transitions while holding lock.
 * The cancel, page-end and job-end rounds share one pattern: send, read frames, check error
 * frames, apply progress frames, and retry after 500 ms when the reply asks to wait.
 */
package app.printer;

import android.os.SystemClock;
import android.text.TextUtils;

import app.protocol.ErrorPatterns;
import app.protocol.PortWriter;
import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;
import app.protocol.PacketFrame;
import app.util.ByteUtils;
import app.util.PrintBitmapUtils;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingDeque;

public class PrintJob extends PageStartTask {
    public static volatile PrintJob instance;

    // 已计入完成数量的任务
    public final HashSet<app.printer.PrintTask2> finishedJobs = new HashSet<>();
    // 已经完成打印的数量
    public int finishedPrintCount = 0;

    /**
     * Holds the nested PrintTask2 type, not app.printer.PrintTask2. cancelJob clears it, and so
     * does printPage when its state check fails.
     */
    public LinkedBlockingDeque<PrintTask2> taskQueue = new LinkedBlockingDeque<>();

    /**
     * Double-checked locking: the volatile field makes the instance built under the class lock
     * visible to threads that skip the lock on the fast path.
     */
    public static PrintJob getInstance() {
        if (instance == null) {
            synchronized (PrintJob.class) {
                if (instance == null) {
                    instance = new PrintJob();
                }
            }
        }
        return instance;
    }

    /**
     * 解析进度回复报文
     *
     * @param bytes data
     * @return 打印进度与 RFID，没有进度时为 null
     */
    public final ProgressResult parseProgressResponse(byte[] bytes) {
        // Returns from the first progress frame with a usable payload. Frames -58 are only logged,
        // and other commands are ignored. -32 is the signed byte value of 0xe0, the progress
        // command matched in the reply rounds.
        for (ResponseFrame frame : ResponseFrame.parseFrames(bytes)) {
            if (frame.command == -32) {
                // For a two-byte payload, when the current task has data and the printer type is
                // 2050 or 2052, the whole call returns null and ignores any later frames. On those
                // printers only the 14-byte form reports progress.
                if (frame.payload.length == 2) {
                    if (pageTask.data != null && pageTask.data.length > 0 && (JCPrinter.printerType == 2050 || JCPrinter.printerType == 2052)) {
                        // 无RFID进度回复
                        return null;
                    }
                    // The count is big-endian unsigned 16 bits: payload 0x01 0x2C gives (1 << 8) +
                    // 44 = 300.
                    return new ProgressResult((ByteUtils.toUnsignedInt(frame.payload[0]) << 8) + ByteUtils.toUnsignedInt(frame.payload[1]), new byte[]{});
                } else if (frame.payload.length == 14) {
                    // The 14-byte form adds 12 RFID bytes, taken from offsets 2 to 13 and
                    // hex-encoded by ProgressResult.
                    return new ProgressResult((ByteUtils.toUnsignedInt(frame.payload[0]) << 8) + ByteUtils.toUnsignedInt(frame.payload[1]), Arrays.copyOfRange(frame.payload, 2, 14));
                }
            } else if (frame.command == -58) {
                PrintLogger.debug(PrintJob.class.getSimpleName(), "byteToProgress", "reset timeout");
            }
        }
        return null;
    }

    /**
     * Polls the input stream every 50 ms until bytes arrive. respLen is the loop variable; callers
     * pass 0 to wait at all and msRetry 0 for the full budget. After 150 polls, about 7.5 s, it
     * throws 5644 if state is still 1 and otherwise returns quietly. In async mode with state 2, 3
     * or 4 it stops after 50 polls, about 2.5 s, instead of waiting out the full timeout.
     */
    public void waitForPrintQuantity(int msRetry, int respLen, boolean asyncProgress) throws IOException {
        PrintLogger.debug(PrintJob.class.getSimpleName(), "waitPrintQuantityResponse", "wait begin, printState: " + this.state);

        while (respLen == 0) {
            int state = this.state.get();
            if ((state == 3
                    || state == 2
                    || state == 4)
                    && asyncProgress && msRetry >= 50) {
                PrintLogger.debug(PrintJob.class.getSimpleName(), "waitPrintQuantityResponse", "wait interrupt, printState: " + this.state);
                break;
            }
            respLen = inputStream.available();
            if (++msRetry > 150) {
                if (this.state.get() == 1) {
                    PrintLogger.debug(PrintJob.class.getSimpleName(), "waitPrintQuantityResponse", "wait timeout");
                    throw new JCPrinter.PrinterException(5644);
                }
                break;
            } else {
                synchronized (lock) {
                    try {
                        // Waiting on lock releases it, so cancelJob and other lock holders can run
                        // between polls. A notify on lock ends the wait early.
                        lock.wait(50);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag without ending the loop.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
        PrintLogger.debug(PrintJob.class.getSimpleName(), "waitPrintQuantityResponse", "wait end, printState: " + this.state);
    }

    /**
     * The cancel, page-end and job-end rounds call this when a progress frame arrives among their
     * replies. The frame is serialized again and parsed as in polling. A null result, such as a
     * two-byte frame on RFID tasks, is ignored.
     */
    public final void handleProgressFrame(PacketFrame frame) {
        // 只处理包含数据的回复
        ProgressResult progressResult = parseProgressResponse(frame.toBytes());
        if (progressResult != null) {
            // 根据指令更新剩余任务数
            pageTask.setRemainByProgress(progressResult.index - finishedPrintCount);
            // carbonUsed is scaleX when pageData.index is 90 or 270, and scaleY otherwise.
            double carbonUseRatio = (this.pageData.index == 90 || this.pageData.index == 270) ? this.pageData.scaleX : this.pageData.scaleY;
            HashMap<String, Object> progressData = new HashMap<>(1);
            if (!TextUtils.isEmpty(progressResult.rfid)) {
                progressData.put("rfid", progressResult.rfid);
            }
            progressData.put("carbonUsed", carbonUseRatio);
            postProgress(pageTask.getPageIndex(), pageTask.getPrintedCount(), progressData);
            // 报出进度之后若遇到任务完成，更新任务计数
            if (pageTask.isFinished()) {
                updateFinishedCount();
                state.set(5);
            }
        }
    }

    /**
     * Reads every available byte in one go. Error patterns are checked before parsing, so an error
     * reply throws instead of yielding progress. Returns null when nothing arrived before the wait
     * ended. An IOException becomes code 5632.
     */
    public ProgressResult readProgress(boolean asyncProgress) {
        try {
            waitForPrintQuantity(0, 0, asyncProgress);
            if (inputStream.available() > 0) {
                byte[] bytes = new byte[inputStream.available()];
                PrinterDataExchange.readInto(inputStream, bytes);
                handleErrorStatus(bytes);
                return parseProgressResponse(bytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new JCPrinter.PrinterException(5632);
        }
        return null;
    }

    /**
     * Checks pattern codes 1 to 8 first, in order, and throws the first match as code i << 8;
     * pattern 3, for example, gives 768. Only these also set ProtocolConstants.aborted. Patterns
     * 10, 14 and 15 map to fixed codes. Every match sets state 4 before throwing; with no match
     * the method returns normally.
     */
    public final void handleErrorStatus(byte[] bytes) {
        for (int i = 1; i <= 8; i++) {
            if (ResponseParser.containsSequence(bytes, ErrorPatterns.forCode(i))) {
                state.set(4);
                ProtocolConstants.aborted = true;
                throw new JCPrinter.PrinterException(i << 8);
            }
        }
        //其他报错
        if (ResponseParser.containsSequence(bytes, ErrorPatterns.forCode(10))) {
            state.set(4);
            throw new JCPrinter.PrinterException(5120);
        } else if (ResponseParser.containsSequence(bytes, ErrorPatterns.forCode(14))) {
            state.set(4);
            throw new JCPrinter.PrinterException(3328);
        } else if (ResponseParser.containsSequence(bytes, ErrorPatterns.forCode(15))) {
            state.set(4);
            throw new JCPrinter.PrinterException(3072);
        }
    }

    public final void sendPageData(int pageWidth, int pageHeight) {
        // Height goes first. -3 becomes 6144, and any other nonzero result is thrown as its own
        // code.
        int result = PrinterDataExchange.sendPageDimensions(pageHeight, pageWidth, this.outputStream, this.inputStream, this.callback);
        if (result == -3) {
            throw new JCPrinter.PrinterException(6144);
        } else if (result != 0) {
            throw new JCPrinter.PrinterException(result);
        }
    }

    /**
     * Makes up to three reads and stops at the first progress or when state turns 3 or 4. It posts
     * the same rfid and carbonUsed data that handleProgressFrame posts.
     */
    public void waitProgress(boolean asyncProgress) {
        PrintLogger.debug(PrintJob.class.getSimpleName(), "waitProgressResponse", "begin isContinue:" + asyncProgress);
        // The task this call reports on: a cancel on another thread may reset the field meanwhile.
        app.printer.PrintTask2 pageTask = this.pageTask;
        if (pageTask == null) {
            return;
        }
        // A task that is already finished is counted here, and state 5 is set without reading.
        if (pageTask.isFinished()) {
            updateFinishedCount();
            synchronized (lock) {
                // 任务元素都完成了
                state.set(5);
                return;
            }
        }
        // Each readProgress may itself wait about 7.5 s, so three tries bound a synchronous call.
        for (int i = 0; i < 3; i++) {
            if (state.get() == 3 || state.get() == 4) {
                break;
            }
            ProgressResult progressResult = readProgress(asyncProgress);
            if (progressResult != null) {
                PrintLogger.debug(PrintJob.class.getSimpleName(), "waitProgressResponse", "progress:" + progressResult.toString());
                pageTask.setRemainByProgress(progressResult.index - finishedPrintCount);
                PrintLogger.debug(PrintJob.class.getSimpleName(), "waitProgressResponse", "progress response:" + progressResult.index + ", task remain quantity:" + pageTask.remain);
                double carbonUseRatio = (pageData.index == 90 || pageData.index == 270) ? pageData.scaleX : pageData.scaleY;

                HashMap<String, Object> progressData = new HashMap<>(1);
                if (!TextUtils.isEmpty(progressResult.rfid)) {
                    progressData.put("rfid", progressResult.rfid);
                }
                progressData.put("carbonUsed", carbonUseRatio);
                postProgress(pageTask.getPageIndex(), pageTask.getPrintedCount(), progressData);
                break;
            }
        }
        // In async mode this recurses while state stays 1. A later call returns once the task is
        // finished, setting state 5, or once state leaves 1.
        if (asyncProgress) {
            if (state.get() == 1) {
                waitProgress(true);
            }
        }
    }

    /**
     * Sends the task data as a raw frame. -3 throws 5120 and 0 logs success. Any other result or
     * an IOException only logs failure, and printing goes on.
     */
    public final void writeRfid(byte[] rfid) {
        PrintLogger.debug(PrintJob.class.getSimpleName(), "sendWriteRFID", ByteUtils.bytesToHexLiteral(rfid));
        try {
            int result = PrinterDataExchange.sendRawFrame(rfid, this.outputStream, this.inputStream);
            if (result == -3) {
                throw new JCPrinter.PrinterException(5120);
            } else if (result == 0) {
                PrintLogger.debug(PrintJob.class.getSimpleName(), "sendWriteRFID", "success");
                return;
            }
        } catch (IOException ignored) {
        }
        PrintLogger.debug(PrintJob.class.getSimpleName(), "sendWriteRFID", "fail");
    }

    /**
     * Sends the cancel command for up to 10 rounds, each read through readPackets(10, ...). An
     * empty reply throws 5632. Error frames may throw, and progress frames are applied. After 10
     * rounds without success it returns false.
     */
    public boolean abortPrinting() {
        PrintLogger.info(PrintJob.class.getSimpleName(), "cancelPrint", "call method");
        int loopCount = 0;
        while (loopCount < 10) {
            try {
                PacketFrame[] replies = PrinterDataExchange.readPackets(10, this.outputStream, this.inputStream, ProtocolConstants.cancelCommand);
                if (replies.length == 0) {
                    throw new JCPrinter.PrinterException(5632);
                }
                boolean success = false;
                for (PacketFrame frame : replies) {
                    if (frame.getCommand() == -37) {
                        handleErrorStatus(frame.toBytes());
                    }
                    if (frame.getCommand() == (byte) 0xe0) {
                        handleProgressFrame(frame);
                    }
                    if (frame.getCommand() == (byte) 0xd0) {
                        byte[] r = frame.getPayload();
                        if (r != null) {
                            // A first byte of 0 waits 500 ms and skips the rest of this batch, so
                            // the next round resends. A first byte of 1 counts as success once the
                            // batch is done.
                            if (r[0] == 0) {
                                SystemClock.sleep(500);
                                break;
                            }
                            if (r[0] == 1) {
                                success = true;
                            }
                        }
                    }
                }
                if (success) {
                    return true;
                }
            } catch (IOException e) {
                throw new JCPrinter.PrinterException(5632);
            }

            loopCount += 1;
        }
        return false;
    }

    public void reset() {
        // Under the lock, as updateFinishedCount is: a cancel may reset while the print thread
        // still counts its page.
        synchronized (lock) {
            finishedJobs.clear();
            finishedPrintCount = 0;
            pageTask = null;
        }
    }

    /**
     * 更新已经完成打印的元素的数量
     */
    public void updateFinishedCount() {
        // The set stops a task from being counted twice: if both handleProgressFrame and
        // waitProgress see a task with 5 printed copies finish, 5 is added only once.
        synchronized (lock) {
            if (pageTask != null && finishedJobs.add(pageTask)) {
                finishedPrintCount += pageTask.getPrintedCount();
            }
        }
        PrintLogger.debug(PrintJob.class.getSimpleName(), "updateFinishedCount", "finishedPrintCount: " + finishedPrintCount);
    }

    @Override
    public boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        PrintLogger.debug(PrintJob.class.getSimpleName(), "cancelJob", "begin");

        int originalState;
        synchronized (lock) {
            PrintLogger.debug(PrintJob.class.getSimpleName(), "cancelJob", "synchronized begin");
            originalState = state.get();
            if (originalState == 1) {
                // Runs under lock so printPage cannot be inside its send block. Progress frames in
                // the reply re-enter lock through updateFinishedCount, which Java's reentrant
                // monitors allow.
                abortPrinting();
                this.state.set(3);
                PrintLogger.debug(PrintJob.class.getSimpleName(), "cancelJob", "set state:PRINT_STATE_CANCEL");
            }
            PrintLogger.debug(PrintJob.class.getSimpleName(), "cancelJob", "synchronized end");
        }

        // State 6 is tested on the value read under the lock, the others on the current value, so
        // a cancel that has just set 3 takes the third branch.
        if (originalState == 6) {
            this.state.set(0);
        }
        // 后续操作就是发送结束包
        else if (state.get() == 4 || state.get() == 5) {
            endJob(outputStream, inputStream, callback);
            state.set(0);
        }
        else if (this.state.get() == 3) {
            //have progress if there are remain paper
            if (pageTask != null && pageTask.isFinished() == false) {
                // Reads outstanding progress for an unfinished task, ignoring errors so the end
                // packet is still sent.
                try {
                    waitProgress(false);
                } catch (JCPrinter.PrinterException ignored) {
                }
            }

            endJob(outputStream, inputStream, callback);
            state.set(0);
        }

        // 把计数恢复为0
        reset();
        ConnectionHolder.getInstance().setIdle(true);
        // 清空任务队列
        taskQueue.clear();

        PrintLogger.debug(PrintJob.class.getSimpleName(), "cancelJob", "end");
        return true;
    }


    @Override
    public JobParams createPageData(byte[] data, int width, int height, boolean isLongImage, boolean isHorizontal) {
        // isLongImage and isHorizontal are always forced to false here.
        return super.createPageData(data, width, height, false, false);
    }

    @Override
    public boolean endJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        synchronized (lock) {
            if (state.get() == 0) {
                return true;
            }
        }

        try {
            if (!sendEndJob()) {
                return false;
            }
            state.set(0);
            return true;
        } catch (JCPrinter.PrinterException pe) {
            handleException(pe);
            return false;
        } finally {
            // 重置
            ConnectionHolder.getInstance().setIdle(true);
        }
    }

    @Override
    public HashSet getIgnoredErrors() {
        // Returns a new empty set on each call, so changes by one caller do not reach later calls.
        return new HashSet();
    }

    @Override
    public int[] computeImageCrop(int paperWidthMM, int imageHeight, double gapMm, double signPosition) {
        // Same clamping as DefaultPrinter's version, but computeCutOffset receives this class's
        // print width of 856.
        int cropOffset = PrintBitmapUtils.computeCutOffset(imageHeight, (int) gapMm, (int) signPosition, PrintBitmapUtils.CUTTING_POSITION_BOTH_SIDES, getPrintWidth());
        if (cropOffset > 0) {
            return new int[]{0, cropOffset, mm2Pix(getPaperRatio(paperWidthMM)), cropOffset};
        } else {
            cropOffset = 0;
            return new int[]{0, cropOffset, mm2Pix(getPaperRatio(paperWidthMM)), cropOffset};
        }
    }

    @Override
    public int getPrintWidth() {
        return 856;
    }

    @Override
    public void startJob(PrintCallback callback, InputStream inputStream, OutputStream outputStream) {
        super.startJob(callback, inputStream, outputStream);
        // Counters are cleared after the base start so a new job's progress indexes are not offset
        // by an earlier job's finished pages.
        this.finishedJobs.clear();
        this.finishedPrintCount = 0;
    }

    @Override
    public float getDpi() {
        return 11.81F;
    }

    @Override
    public void printPage() {
        PrintLogger.debug(PrintJob.class.getSimpleName(), "printPage", "method begin");
        PortWriter.write(new byte[]{});
        ConnectionHolder.getInstance().setIdle(false);
        if (state.get() == 2) {
            PrintLogger.debug(P1PrintTask.class.getSimpleName(), "printPage", "开始任务之前点击了暂停");
            return;
        }

        try {
            synchronized (lock) {
                PrintLogger.debug(PrintJob.class.getSimpleName(), "printPage", "start print begin");
                int originalState = state.get();
                if (originalState != 0 && originalState != 5) {
                    PrintLogger.error(PrintJob.class.getSimpleName(), "printPage", "failed to start print cause of wrong state:" + originalState);
                    return;
                }
                if (state.get() == 0) {
                    markJobStarted();
                }
                this.state.set(1);

                PrintLogger.debug(PrintJob.class.getSimpleName(), "printPage", "send page data begin");
                if ((originalState = state.get()) == 1) {
                    // The order is fixed: page start, the RFID write for types 2050 and 2052 when
                    // the task has data, dimensions, settings with the remaining count, bitmap,
                    // then the page-end acknowledgement.
                    sendPageStart();
                    if (pageTask.data != null && pageTask.data.length > 0 && (2050 == JCPrinter.printerType || 2052 == JCPrinter.printerType)) {
                        writeRfid(pageTask.data);
                    }
                    sendPageData(pageData.lineWidth, this.pageData.lineCount);

                    sendPageSetting(this.pageTask.remain);

                    sendPrintData(this.pageData);

                    waitEndPageAck();
                    try {
                        // The short wait on lock releases it briefly, letting a pending cancelJob
                        // in.
                        lock.wait(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    PrintLogger.debug(PrintJob.class.getSimpleName(), "printPage", "send page data end");
                } else {
                    PrintLogger.error(PrintJob.class.getSimpleName(), "printPage", "failed to send page data cause of wrong state:" + originalState);
                    taskQueue.clear();
                }
            }

            // Progress is awaited outside the lock so cancelJob can take it meanwhile.
            if (state.get() == 1) {
                this.waitProgress(true);
            }
        } catch (JCPrinter.PrinterException e) {
            // Any printer error while sending or waiting sets state 4 before the error is
            // reported.
            state.set(4);
            handleException(e);
        }
        PrintLogger.debug(PrintJob.class.getSimpleName(), "printPage", "end");
    }

    @Override
    public boolean sendEndJob() {
        int loopCount = 0;
        while (loopCount < 20) {
            try {
                PacketFrame[] replies = PrinterDataExchange.readPackets(10, this.outputStream, this.inputStream, ProtocolConstants.endCommand);
                if (replies.length == 0) {
                    throw new JCPrinter.PrinterException(5632);
                }

                boolean success = false;
                for (PacketFrame frame : replies) {
                    if (frame.getCommand() == -37) {
                        handleErrorStatus(frame.toBytes());
                    } else if (frame.getCommand() == (byte) 0xe0) {
                        handleProgressFrame(frame);
                    }
                    // 结束包的回复
                    if (frame.getCommand() == (byte) 0xf4) {
                        byte[] r = frame.getPayload();
                        if (r != null) {
                            // f40000：稍后重试
                            if (r[0] == 0) {
                                SystemClock.sleep(500);
                                break;
                            } else if (r[0] == 1) {
                                // f40001：成功
                                success = true;
                            }
                        }
                    }
                }
                if (success) {
                    return true;
                }
            } catch (IOException e) {
                throw new JCPrinter.PrinterException(5632);
            }

            loopCount += 1;
        }
        return false;
    }


    @Override
    public void waitEndPageAck() {
        int loopCount = 0;
        while (loopCount < 10) {
            try {
                PacketFrame[] replies = PrinterDataExchange.readPackets(10, this.outputStream, this.inputStream, ProtocolConstants.pageEndCommand);
                if (replies.length == 0) {
                    throw new JCPrinter.PrinterException(5632);
                }

                boolean success = false;

                for (PacketFrame frame : replies) {
                    if (frame.getCommand() == -37) {
                        handleErrorStatus(frame.toBytes());
                    }
                    if (frame.getCommand() == (byte) 0xe0) {
                        handleProgressFrame(frame);
                    }
                    if (frame.getCommand() == (byte) 0xe4) {
                        // 下页数据回复指令
                        byte[] r = frame.getPayload();
                        if (r != null) {
                            // 回复 0 时稍后重试
                            if (r[0] == 0) {
                                SystemClock.sleep(500);
                                break;
                            }
                            if (r[0] == 1) {
                                success = true;
                            }
                        }
                    }
                }
                if (success) {
                    return;
                }
            } catch (IOException e) {
                throw new JCPrinter.PrinterException(5632);
            }

            loopCount += 1;
        }
    }

    public static class ProgressResult {
        public int counter = 0;
        // 打印完成的纸数量
        public int index;
        public String rfid;

        public ProgressResult(int index, byte[] rfidBytes) {
            this.index = index;
            // Hex-encodes the given bytes. The two-byte progress form passes an empty array.
            this.rfid = ByteUtils.bytesToHex(rfidBytes);
        }

        @Override
        public String toString() {
            return "index:" + index + "rfid:" + rfid;
        }
    }

    /**
     * The dataPath argument is not stored. taskQueue holds this nested type, while pageTask and
     * finishedJobs use app.printer.PrintTask2.
     */
    public abstract static class PrintTask2 implements Runnable {
        public PrintTask2(String dataPath) {
        }
    }
}
