/*
 * Runs a page-by-page print job over a pair of streams. printPage resets the job and starts a
 * background executor, which sends the start command, asks the caller for data through
 * needDataCallback and then polls progress until every copy is counted. Each call to sendPage
 * queues a PrintTask2 and sends page start, page header, the page's blocks and an end-page
 * acknowledgement, then asks for the next page. waitProgress reads the printer's progress frame to
 * update free buffer space, the printed page count, pause state and errors, and it drops finished
 * tasks from pendingTasks. States 0, 3 and 4 make the send and poll loops stop: handleException
 * moves the job to 4 and cancelJob moves it to 3.
 */
package app.printer;

import android.os.SystemClock;

import app.protocol.PortWriter;
import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;
import app.util.ByteArraySearch;
import app.util.ByteUtils;
import app.util.ThreadPoolFactory;

import com.melbebex.www.jcprintersdk.callback.NeedDataCallBack;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Inherits jobLock, state and the streams. jobLock guards changes to pendingTasks and the switch
 * to the next pageTask, which the sending thread and the polling executor both make.
 */
public abstract class ProtocolV3PrinterTask extends NiimbotPrintTask {
    /**
     * Pages handed in by sendPage and not yet fully printed, in arrival order. The head becomes
     * pageTask when the current task finishes.
     */
    public ArrayList<PrintTask2> pendingTasks = new ArrayList<>();
    /**
     * Runs markJobStarted, the first data request and waitForPrintEnd. printPage replaces it with
     * a fresh executor for each job, and cancelJob shuts it down.
     */
    public ThreadPoolExecutor commitExecutor;
    /**
     * handleException compares this with the current time and delays any error that comes less
     * than 1000 ms after it by one second.
     */
    public long lastErrorTime;
    /**
     * Counts polls in a row made in state 1 with no page or batch change. It is reset by
     * waitForPrintEnd and whenever progress changes.
     */
    public int timeoutCount = 0;
    /** Polls without a page or batch change after which the job fails (5644). */
    public int timeoutLimit = 60;
    /**
     * Last page and batch numbers the printer reported. The polling thread writes them, and
     * printPage and startJob reset them from other threads.
     */
    public volatile int lastPage = 0;
    public volatile int lastBatch = 0;
    /**
     * Copies still to print. waitProgress lowers it by one for each page advance, and the poll and
     * send loops stop when it reaches zero.
     */
    public int totalQuantity;
    /**
     * Printer buffer space. printPage seeds it with maxPacket, each sent block lowers it by
     * packetSize, and each complete progress reply overwrites it.
     */
    public volatile int sparePacketSize;
    public NeedDataCallBack needDataCallback;
    /**
     * Stays true until the first block of a job is sent, which lets that block skip the wait for
     * buffer space.
     */
    public boolean sendFlag = true;
    /**
     * Counts consecutive all-zero 30-byte replies; five in a row abort the job with 5632.
     */
    public int emptyCount = 0;
    /**
     * Byte 11 of the last progress frame. A value of 2 together with job state 2 holds
     * sendPrintData before each block.
     */
    public int pauseState = 0;


    public void setNeedDataCallBack(NeedDataCallBack needDataCallBack) {
        this.needDataCallback = needDataCallBack;
    }


    /**
     * Goes through the same handleException rules, so only the first error of a job reaches the
     * parent handler.
     */
    public void reportError(JCPrinter.PrinterException e) {
        handleException(e);
    }


    /**
     * Queues a page and sends it on the caller's thread. A page whose lineCount reaches maxPacket
     * is sent once per copy with a header quantity of 1; a smaller page is sent once and its
     * header carries the full quantity. Example: with quantity 3 and maxPacket 600, a 700-line
     * page goes out three times and a 300-line page goes out once. After sending, it asks for the
     * next page unless the job has stopped.
     */
    public void sendPage(PrintTask2 printTask2) {
        synchronized (jobLock) {

            // The first page of a job becomes pageTask, the task that waitProgress counts printed
            // copies against.
            if (pageTask == null) {
                pageTask = printTask2;
            }

            if (printTask2 == null) {
                PrintLogger.debug("ProtocolV3PrinterTask", "sendPageData", "无数据");
                return;
            }
            PrintLogger.debug("ProtocolV3PrinterTask", "sendPageData", "printTask:" + printTask2.toString() + " page_height:" + ((JobParams) printTask2.pageData).lineCount + "   maxPacket:" + maxPacket);
            // In state 4 the page is neither queued nor sent.
            if (state.get() == 4) {
                ArrayList<PrintTask2> list = new ArrayList<>();
                list.add(printTask2);
                // 出错时把未发送的页交回调用方
                needDataCallback.onError(new ArrayList<>(list));
                return;
            }

            pendingTasks.add(printTask2);

        }


        // 状态为 0、3、4 时不再发送
        if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
            return;
        }
        try {
            if (((JobParams) printTask2.pageData).lineCount >= maxPacket) {
                for (int j = 0; j < printTask2.quantity; j++) {
                    // The state is checked again before each copy, so a cancel or error between
                    // copies stops the copies that remain.
                    if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                        break;
                    }
                    sendPageInfo(printTask2);
                }

            } else {
                sendPageInfo(printTask2);
            }
            if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                return;
            }
            needDataCallback.need();
        } catch (JCPrinter.PrinterException e) {
            handleException(e);
        }
    }

    /**
     * Sends one page in three stages: start and header under jobLock, the blocks without the lock,
     * then the end-page acknowledgement under jobLock again. The state is checked again after the
     * lock is retaken, so a stop while blocks were going out skips the acknowledgement. Exceptions
     * from any stage propagate to sendPage.
     */
    public void sendPageInfo(PrintTask2 printTask2) {
        synchronized (jobLock) {
            PrintLogger.debug("ProtocolV3PrinterTask", "sendPageInfo", "获得printLock锁");

            if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                PrintLogger.debug("ProtocolV3PrinterTask", "sendPageInfo", "state： " + state.get());
                return;
            }

            sendPageStart();
            sendPageHeader(printTask2);

        }
        // The block data goes out without holding jobLock, so cancelJob on another thread can take
        // the lock in the meantime.
        JobParams pageData2 = (JobParams) printTask2.pageData;
        sendPrintData(pageData2);

        synchronized (jobLock) {

            if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                PrintLogger.debug("ProtocolV3PrinterTask", "sendPageInfo", "state： " + state.get());
                return;
            }
            waitEndPageAck();
        }
    }


    /**
     * 查询一次打印进度并处理打印机返回的状态
     *
     * @return true：任务已停止或已上报错误  false：继续等待
     */
    public synchronized boolean waitProgress(boolean ignorePrinterErr) {

        if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
            return true;
        }
        PrintLogger.debug("ProtocolV3PrinterTask", "waitProgress", "开始发送数据a3");

        byte[] data = PrinterDataExchange.requestWaitPageNumber(outputStream, inputStream);
        // A null reply aborts with 5632. handleException leaves the state at 3 or 4, so the check
        // below returns before the null array is searched.
        if (data == null) {
            ProtocolConstants.aborted = true;
            handleException(new JCPrinter.PrinterException(5632));
        } else {
            // A reply of exactly 30 zero bytes counts as empty; any other reply resets the run of
            // empty replies.
            if (Arrays.equals(data, new byte[30])) {
                ++emptyCount;
                PrintLogger.debug("ProtocolV3PrinterTask", "waitProgress", "emptyCount:" + emptyCount);
                if (emptyCount >= 5) {
                    ProtocolConstants.aborted = true;
                    handleException(new JCPrinter.PrinterException(5632));
                    return true;
                }

            } else {
                emptyCount = 0;
            }
        }
        if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
            return false;
        }
        int index = ByteArraySearch.indexOfBytes(data, ProtocolConstants.progressFrameHeader);
        if (index != -1) {
            try {
                // The full three-byte header is checked again at the position the search found.
                if (data[index] == 0x55 && data[index + 1] == 0x55 && data[index + 2] == (byte) 0xB3) {

                    // 包的状态
                    if (data[index + 3] == 0x08) {
                        // For type 0x08 frames both trailer bytes must be 0xAA. Otherwise the
                        // reply is treated as cut off, counted like an idle poll, and nothing else
                        // in it is used.
                        if ((data[index + 13] != (byte) 0xAA || data[index + 14] != (byte) 0xAA)) {
                            PrintLogger.debug("ProtocolV3PrinterTask", "waitProgress", "包不完整：" + ByteUtils.bytesToHexLiteral(data));
                            if (state.get() == 1 && ignorePrinterErr) {
                                ++timeoutCount;
                            }
                            return false;
                        }
                    }

                    if (data.length >= index + 8) {
                        // Free space is read as a big-endian unsigned value from bytes 8 and 9, so
                        // 0x01, 0x2C gives 256 + 44 = 300. A reply shorter than these offsets
                        // throws IndexOutOfBoundsException, which the catch below swallows.
                        sparePacketSize = ByteUtils.toUnsignedInt(data[index + 7 + 1]) << 8;
                        sparePacketSize += ByteUtils.toUnsignedInt(data[index + 8 + 1]);
                        PrintLogger.debug("ProtocolV3PrinterTask", "waitProgress", "sparePacket is " + sparePacketSize);
                    }

                    if (data.length >= index + 6) {
                        // The page's high byte is sign-extended and its low byte read unsigned;
                        // the batch is one unsigned byte. A change in either value resets
                        // timeoutCount.
                        int page = (data[index + 4] << 8) + ByteUtils.toUnsignedInt(data[index + 5]);
                        int batch = ByteUtils.toUnsignedInt(data[index + 6]);
                        if (batch != lastBatch) {
                            lastBatch = batch;
                            timeoutCount = 0;
                        }
                        if (page != lastPage) {
                            timeoutCount = 0;
                            PrintLogger.info("ProtocolV3PrinterTask", "waitProgress", "page:" + page + "   lastPage:" + lastPage + " byte：" + ByteUtils.bytesToHexLiteral(data));
                            // The difference is the number of copies printed since the last poll.
                            // For example, lastPage 3 and page 5 consume two copies from pageTask
                            // and lower totalQuantity by two.
                            int count = page - lastPage;
                            lastPage = page;

                            PrintLogger.info("ProtocolV3PrinterTask", "waitProgress", "   设置lastPage:" + lastPage);

                            if (pageTask != null) {
                                for (int i = 0; i < count && pageTask != null; i++) {
                                    pageTask.consumeOne();
                                    --totalQuantity;
                                    PrintLogger.info("ProtocolV3PrinterTask", "waitProgress", "pagePrintTask:" + pageTask.toString());

                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    postProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
                                    // A finished task is dropped from pendingTasks and the next
                                    // queued task, if any, takes its place. The loop stops early
                                    // once no task is left.
                                    if (pageTask.isFinished()) {
                                        synchronized (jobLock) {
                                            pendingTasks.remove(pageTask);
                                            if (pendingTasks.size() > 0) {
                                                pageTask = pendingTasks.get(0);
                                            } else {
                                                pageTask = null;
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }

                    if (data.length >= index + 12) {
                        pauseState = data[index + 11];
                    }

                    // 遇到异常或者故障报错
                    if (data.length >= index + 10) {
                        byte errorByte = data[index + 10];
                        // Only error bytes from 1 to 127 count. The code passed on is the byte
                        // shifted left by 8, so 3 becomes 768.
                        if (errorByte > 0) {

                            reportError(new JCPrinter.PrinterException(errorByte << 8));
                            return true;
                        }
                    }
                }

            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        }


        index = ByteArraySearch.indexOfBytes(data, ProtocolConstants.statusFrameHeader);
        // A 0x55 0x55 0xDB status frame always ends the poll as an error, with byte 4 shifted left
        // by 8 as the code.
        if (index != -1 && data.length > index + 4 && data[index] == 0x55 && data[index + 1] == 0x55 && data[index + 2] == (byte) 0xDB) {

            handleException(new JCPrinter.PrinterException(data[index + 4] << 8));
            return true;

        }


        // Only polls from waitForPrintEnd, where ignorePrinterErr is true, count here, and only in
        // state 1; polls from sendPrintData never count.
        if (state.get() == 1 && ignorePrinterErr) {
            ++timeoutCount;
        }
        // timeoutCount must exceed timeoutLimit, so with a limit of 60 the 61st idle poll marks
        // the job aborted and throws 5644.
        if (timeoutCount > timeoutLimit) {
            PrintLogger.debug("ProtocolV3PrinterTask", "waitProgressAlways", "超时抛出异常：");
            ProtocolConstants.aborted = true;
            throw new JCPrinter.PrinterException(5644);
        }
        return false;
    }


    /**
     * Lines per block. It is passed to the encoder, used as the line step in sendPrintData, and
     * subtracted from sparePacketSize for each block.
     */
    public int packetSize = 200;
    /**
     * The line count at which a page is sent once per copy, and the buffer space assumed when a
     * job starts.
     */
    public int maxPacket = 0;
    /**
     * Bytes per write when isSplitPacket is non-zero. When isSplitPacket is 0, each block goes out
     * in a single write.
     */
    public int curChunkSize = 1024;
    public int isSplitPacket = 1;

    /**
     * Values are stored as given; unlike setChunkConfig, a zero is not replaced.
     */
    public void setPacketConfig(int maxPacket, int packetSize) {
        this.packetSize = packetSize;
        this.maxPacket = maxPacket;
    }

    public void setChunkConfig(int curChunkSize, int isSplitPacket) {
        // A chunk size of 0 becomes 200, which keeps the divisor of the chunk-count calculation in
        // sendPrintData non-zero.
        if (curChunkSize == 0) {
            curChunkSize = 200;
        }
        this.curChunkSize = curChunkSize;
        this.isSplitPacket = isSplitPacket;
    }

    public void sendPageHeader(PrintTask2 printTask2) {

        JobParams data = (JobParams) printTask2.pageData;
        int qty;
        // Matches sendPage: a page at or over maxPacket is announced for one copy because it is
        // sent again for each copy.
        if (data.lineCount >= maxPacket) {
            qty = 1;
        } else {
            qty = printTask2.quantity;
        }
        synchronized (PrinterDataExchange.sendDataLock) {
            // Any non-zero reply to the size command fails the page with 5642.
            if (PrinterDataExchange.sendPageSize(data.lineCount, data.lineWidth, qty, outputStream, inputStream, callback) != 0) {
                throw new JCPrinter.PrinterException(5642);
            }
        }
    }

    /**
     * 轮询打印进度，直到任务停止或全部份数打印完毕
     */
    public void waitForPrintEnd() {
        // Both counters start at zero for each wait, so earlier idle or empty polls do not count
        // toward the limits.
        timeoutCount = 0;
        emptyCount = 0;
        // Ends normally once totalQuantity reaches zero. A PrinterException from waitProgress
        // leaves the loop and reaches the executor's handler.
        while (state.get() != 0 && state.get() != 3 && state.get() != 4 && totalQuantity != 0) {
            waitProgress(true);
            try {
                // The delay between polls is 50 ms while printing, 1000 ms in state 2 and 2000 ms
                // when paused is set; state 2 takes precedence over paused.
                int time = 50;
                if (state.get() == 2) {
                    time = 1000;
                } else if (paused) {
                    time = 2000;
                }
                synchronized (jobLock) {
                    // The timed wait on jobLock lasts at most 5 ms; the real delay comes from the
                    // 10 ms sleep loop that follows.
                    jobLock.wait(5);
                }

                long timeStampStart = System.currentTimeMillis();
                long timeStampEnd = 0;
                while (timeStampEnd < time) {
                    timeStampEnd = System.currentTimeMillis() - timeStampStart;
                    Thread.sleep(10);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Unlike the same check in waitProgress, this one also moves the job to state 4 before
            // throwing.
            if (timeoutCount > timeoutLimit) {
                PrintLogger.debug("ProtocolV3PrinterTask", "waitProgressAlways", "超时抛出异常：");
                ProtocolConstants.aborted = true;
                state.set(4);
                throw new JCPrinter.PrinterException(5644);
            }
        }
    }

    @Override
    public void setTotalQuantityOfPrints(int quantity) {
        totalQuantity = quantity;
    }

    /**
     * 根据像素数据创建打印数据
     *
     * @param part 像素数据
     */
    @Override
    public JobParams createPageData(byte[] part, int size, int width, boolean compress, boolean flip) {
        // The encoder receives packetSize and the print width, so the block size set by
        // setPacketConfig shapes the page data.
        return PrintPacketBuilder.encodeBitmapData(part, size, width, packetSize, getPrintWidth(), compress, flip);
    }

    /**
     * 执行打印
     */
    @Override
    public void printPage() {


        // Waits once, for 100 ms, for the stream to appear; there is no further retry.
        if (outputStream == null) {
            SystemClock.sleep(100);
        }

        try {
            byte[] bytes = new byte[0];

            PortWriter.write(bytes);
            if (shouldSleepBeforePrint()) {
                JobState.getInstance().setRunning(false);
            }
            // 执行打印之前要确保各种状态回到初始状态
            synchronized (jobLock) {
                // sparePacketSize restarts at maxPacket and sendFlag at true, so the first block
                // of the new job is sent without waiting for space.
                lastPage = 0;
                lastBatch = 0;
                sendFlag = true;
                pendingTasks.clear();
                sparePacketSize = maxPacket;
                // Any executor left from a previous job is interrupted before a new one is
                // created, so each task object runs one poll loop at a time.
                if (commitExecutor != null) {
                    try {
                        commitExecutor.shutdownNow();
                        commitExecutor = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The random suffix gives each job's executor thread a distinct name.
                commitExecutor = ThreadPoolFactory.newNamedExecutor("CommitDataExecutor-" + UUID.randomUUID());
                commitExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            markJobStarted();
                            // Data is requested only after the start command succeeds and state is
                            // 1; the caller answers by calling sendPage.
                            needDataCallback.need();
                            waitForPrintEnd();
                        } catch (JCPrinter.PrinterException e) {
                            handleException(e);
                        } catch (Exception e) {
                            PrintLogger.debug("ProtocolV3PrinterTask", "waitProgress", "Exception......... " + e.getMessage());
                        }
                        PrintLogger.debug("ProtocolV3PrinterTask", "waitProgress", "waitProgress......... end");
                    }
                });

            }

        } catch (JCPrinter.PrinterException e) {
            handleException(e);
        }
        PrintLogger.debug("ProtocolV3PrinterTask", "printPage", "end state:" + state);

    }

    @Override
    public void waitEndPageAck() {


        synchronized (PrinterDataExchange.sendDataLock) {
            // A reply of 0 to command 0x000F acknowledges the end of the page; any other reply
            // fails with 5638.
            int endPage = ResponseParser.printWithCheck(0x000F, outputStream, inputStream, callback);
            PrintLogger.info(NiimbotPrintTask.class.getSimpleName(), "sendEndPage", "receive response");
            if (endPage == 0) {
                return;
            }
            throw new JCPrinter.PrinterException(5638);


        }
    }

    @Override
    public boolean cancelJob(OutputStream outputStream2, InputStream inputStream2, PrintCallback callback) {
        PrintLogger.debug("ProtocolV3PrinterTask", "cancelJob", "call method");
        // The flag and state 3 are set before jobLock is taken, so send and poll loops on other
        // threads see the cancel and stop.
        PrinterDataExchange.sCancelJob = true;
        pauseState = 0;
        state.set(3);
        synchronized (jobLock) {
            PrintLogger.debug("ProtocolV3PrinterTask", "cancelJob", "获得printLock锁");
            try {
                sendEndJob();
                if (commitExecutor != null) {
                    commitExecutor.shutdownNow();
                }
                // A fixed one-second pause after the end command, still holding jobLock, so no
                // page can start during it.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PrintLogger.debug("ProtocolV3PrinterTask", "cancelJob", "end " + state);

            JobState.getInstance().setRunning(true);
            pageTask = null;

        }


        // Always reports success; failures in the end command are only printed.
        return true;

    }


    @Override
    public void handleException(JCPrinter.PrinterException e) {
        // An error that comes less than 1000 ms after lastErrorTime is delayed by one second
        // first.
        long time = System.currentTimeMillis() - lastErrorTime;
        if (time < 1000) {
            try {
                Thread.sleep(1000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        // After a cancel, errors are dropped without setting the abort flag.
        if (state.get() == 3) {
            PrintLogger.info("ProtocolV3PrinterTask", "handleException", "取消后抛异常return:");

            return;
        }
        ProtocolConstants.aborted = true;

        // Only the first error moves the job to state 4 and reaches the parent's handler; later
        // errors only set the abort flag.
        if (state.get() == 4) {
            return;
        }
        state.set(4);
        super.handleException(e);


    }

    @Override
    public boolean endJob(OutputStream outputStream2, InputStream inputStream2, PrintCallback callback) {
        // Clearing pageTask first keeps any later poll from counting copies against a finished
        // job.
        pageTask = null;
        return super.endJob(outputStream2, inputStream2, callback);
    }

    @Override
    public void markJobStarted() {
        // The start command, carrying totalQuantity, is sent only when the job is not already in
        // state 1; a non-zero reply fails with 2306.
        if (state.get() != 1 && PrinterDataExchange.sendPrintStartWithCount(outputStream, inputStream, totalQuantity) != 0) {
            throw new JCPrinter.PrinterException(2306);
        }
        PrintLogger.info("ProtocolV3PrinterTask", "startJob", "设置为PRINT_STATE_START");
        state.set(1);
    }

    @Override
    public void sendPrintData(JobParams data) {

        JobParams.Chunk[] buf;

        JobParams.Block[] pageData = data.blocks;

        // The number of lines not yet confirmed. Once it falls below packetSize, the current block
        // is the last one and its check uses the full page height.
        int terminal = data.lineCount;

        PrintLogger.debug("ProtocolV3PrinterTask", "sendPrintData", "pageHeight is " + terminal);

        int packetIndex = 1;

        for (JobParams.Block page : pageData) {

            buf = page.chunks;

            boolean readyToSend = false;
            while (true) {

                if (state.get() == 0 || state.get() == 3 || state.get() == 4 || totalQuantity == 0) {
                    break;
                }
                // 首包不必等待打印机的剩余空间
                if (sendFlag) {
                    readyToSend = true;
                    break;
                }
                if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                    break;
                }
                PrintLogger.debug("ProtocolV3PrinterTask", "sendPrintData", "剩余空间 " + sparePacketSize);
                waitProgress(false);
                // Any one of these comparisons is enough to send: free space above the block's
                // chunk count, above packetSize, or above the page's line count.
                if (sparePacketSize > buf.length || sparePacketSize > packetSize || sparePacketSize > data.lineCount) {
                    readyToSend = true;
                    break;
                }

                PrintLogger.debug("ProtocolV3PrinterTask", "sendPrintData", "空间不足 " + sparePacketSize);
                try {
                    Thread.sleep(100);
                    synchronized (jobLock) {
                        jobLock.wait(5);
                    }
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (!readyToSend) {
                break;
            }

            // Holds the block while the printer reports pause state 2 in job state 2. This loop
            // does not poll, so it relies on the polling executor to update pauseState or state.
            while ((pauseState == 2 && state.get() == 2) && totalQuantity != 0) {
                try {
                    Thread.sleep(100);
                    synchronized (jobLock) {
                        jobLock.wait(5);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                PrintLogger.debug("ProtocolV3PrinterTask", "sendPrintData", "暂停等待中： " + state.get());
            }
            if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                break;
            }
            // From here on, every later block of the job waits for buffer space.
            sendFlag = false;
            synchronized (PrinterDataExchange.sendDataLock) {
                try {

                    PrintLogger.debug("ProtocolV3PrinterTask", "sendPrintData", "生成包数据前： " );
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    for (JobParams.Chunk d : buf) {
                        baos.write(d.bytes);
                    }

                    PrintLogger.debug("ProtocolV3PrinterTask", "sendPrintData", "生成包数据后： " );
                    byte[] allData = baos.toByteArray();

                    PrintLogger.debug(PrinterDataExchange.class.getSimpleName(), "writeData", "    allData length:" + allData.length + "     " + String.format("SDK测试-send data %s", ByteUtils.bytesToHexLiteral(allData)));
                    if (isSplitPacket == 0) {
                        outputStream.write(allData);
                    } else {

                        if (curChunkSize == 0) {
                            curChunkSize = 200;
                        }
                        // Example: 450 bytes with a chunk size of 200 go out as three writes of
                        // 200, 200 and 50 bytes.
                        int packetTimes = (int) Math.ceil((float) allData.length / curChunkSize);   //总共发送的次数
                        for (int i = 0; i < packetTimes; i++) {
                            int beginIndex = i * curChunkSize;
                            int endIndex = (i + 1) * curChunkSize;
                            if (endIndex > allData.length) {
                                endIndex = allData.length;
                            }

                            byte[] sendData = Arrays.copyOfRange(allData, beginIndex, endIndex);

                            PrintLogger.debug(PrinterDataExchange.class.getSimpleName(), "writeData", "start:" + beginIndex + "  end:" + endIndex + "    sendData. length:" + sendData.length + "     " + String.format("SDK测试-send data %s", ByteUtils.bytesToHexLiteral(sendData)));
                            outputStream.write(sendData);
                            // 每段之间稍作延迟
                            SystemClock.sleep(1);
                        }
                    }
                    baos.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                int lineCount;

                if (terminal < packetSize) {
                    lineCount = data.lineCount;
                } else {
                    lineCount = packetSize * packetIndex;
                }

                // The space estimate drops by packetSize per block until the next progress reply
                // overwrites it; starting from 600 with 200-line blocks, it reads 400, 200, then
                // 0.
                sparePacketSize = sparePacketSize - packetSize;
                PrintLogger.debug("ProtocolV3PrinterTask", "sendPrintData", "sparePacket is " + sparePacketSize + " packetsize:" + packetSize + "   maxPacket:" + maxPacket);
                // 检查发送数据的正确性
                if (sendLineData(lineCount, page) == 1) {
                    terminal -= packetSize;
                }
                packetIndex++;
            }
        }
        PrintLogger.debug("ProtocolV3PrinterTask", "sendPrintData", "state： " + state.get());
    }

    @Override
    public void startJob(PrintCallback callback, InputStream inputStrem, OutputStream outputStream) {
        // The counters are reset before the parent's startJob runs.
        lastPage = 0;
        lastBatch = 0;
        PrintLogger.debug("ProtocolV3PrinterTask", "sendPrintData", "lastPage =" + lastPage);
        super.startJob(callback, inputStrem, outputStream);
        PrintLogger.info("ProtocolV3PrinterTask", "waitDataCommitNew", "outputStrem4:" + this.inputStream + "   ");

    }

    /**
     * Reads the printer's check result up to 10 times. A result of 1 means the block was accepted
     * and returns at once. A result of 3 resends the whole block in the same split or single-write
     * form as sendPrintData, and any other value just reads again. After 10 results without a 1,
     * it throws 1539.
     */
    public int sendLineData(int lineCount, JobParams.Block buf) {
        for (int i = 0; i < 10; i++) {
            int error;
            // The last argument is true only in state 0.
            error = ResponseParser.checkDataResult(outputStream, inputStream, lineCount, state.get() == 0);
            PrintLogger.info("ProtocolV3PrinterTask", "checkLine", "result:" + error);
            if (error == 1) {
                return 1;
            } else if (error == 3) {

                // 打印机要求重发时重新发送本段数据
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    for (JobParams.Chunk d : buf.chunks) {
                        baos.write(d.bytes);
                    }
                    byte[] allData = baos.toByteArray();

                    PrintLogger.debug(PrinterDataExchange.class.getSimpleName(), "writeData", "    allData length:" + allData.length + "     " + String.format("SDK测试-send data %s", ByteUtils.bytesToHexLiteral(allData)));
                    if (isSplitPacket == 0) {
                        outputStream.write(allData);
                    } else {

                        if (curChunkSize == 0) {
                            curChunkSize = 200;
                        }
                        int packetTimes = (int) Math.ceil((float) allData.length / curChunkSize);   //总共发送的次数
                        for (int j = 0; j < packetTimes; j++) {
                            int beginIndex = j * curChunkSize;
                            int endIndex = (j + 1) * curChunkSize;
                            if (endIndex > allData.length) {
                                endIndex = allData.length;
                            }

                            byte[] sendData = Arrays.copyOfRange(allData, beginIndex, endIndex);

                            PrintLogger.debug(PrinterDataExchange.class.getSimpleName(), "writeData", "    sendData length:" + sendData.length + "     " + String.format("SDK测试-send data %s", ByteUtils.bytesToHexLiteral(sendData)));
                            outputStream.write(sendData);
                            // 每段之间稍作延迟
                            SystemClock.sleep(1);
                        }
                    }
                    baos.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        throw new JCPrinter.PrinterException(1539);
    }

    @Override
    public void sendPageStart() {
        synchronized (PrinterDataExchange.sendDataLock) {
            // Any non-zero reply to the page start command fails with 5637.
            if (PrinterDataExchange.sendPageStart(outputStream, inputStream) != 0) {
                throw new JCPrinter.PrinterException(5637);
            }
            PrintLogger.info("ProtocolV3PrinterTask", "sendPageStart", "页开始成功");
        }
    }

}
