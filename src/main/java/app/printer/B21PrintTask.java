/*
 * Drives a print job for one printer model: pages queued through sendPage go out as a page start,
 * a size header and blocks of line data, and the printer's progress replies are polled to count
 * printed copies and detect errors. The methods share the inherited state value. State 1 is set by
 * markJobStarted, wait loops sleep while it is 2, and 0, 3 or 4 make every loop and send step
 * return early. jobLock guards the pending task list, the current pageTask and the start and
 * header exchange. sendDataLock serialises exchanges that expect a data reply.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;
import app.util.ByteArraySearch;
import app.util.ByteUtils;
import app.util.PrintBitmapUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

public class B21PrintTask extends ProtocolV3PrinterTask {

    /**
     * Lazily created shared instance; volatile so the double-checked locking in getInstance
     * publishes a fully built object to other threads.
     */
    public static volatile B21PrintTask instance;

    public static B21PrintTask getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // keeps two threads that both saw null from creating two instances.
        if (B21PrintTask.instance == null) {
            synchronized (B21PrintTask.class) {
                if (B21PrintTask.instance == null) {
                    B21PrintTask.instance = new B21PrintTask();
                }
            }
        }
        return B21PrintTask.instance;
    }

    /**
     * Sends the start command with the current totalQuantity only when the state is not already 1,
     * so a repeated call does not resend it; a nonzero reply throws 2306 and leaves the state as
     * it was, otherwise the state becomes 1.
     */
    @Override
    public void markJobStarted() {
        if (state.get() != 1) {
            if (PrinterDataExchange.sendPrintStartWithCount(outputStream, inputStream, totalQuantity) != 0) {
                throw new JCPrinter.PrinterException(2306);
            }
        }
        PrintLogger.info("B21C2BZXPrintTask", "sendPrintStart", "设置为PRINT_STATE_START");
        state.set(1);
    }

    /**
     * Asks the printer up to ten times whether the data through line length arrived. Result 1
     * returns at once, result 3 resends every chunk of the block before asking again, and any
     * other result just asks again. After ten answers other than 1 it throws 1539, so the only
     * value it returns is 1. The last argument tells checkDataResult whether the state is 0.
     */
    @Override
    public int sendLineData(int length, JobParams.Block block) {
        int result;
        int retry = 0;
        while (true) {
            if (retry >= 10) {
                throw new JCPrinter.PrinterException(1539);
            } else {
                // Holding sendDataLock keeps this request and its reply from interleaving with
                // other exchanges that take the same lock.
                synchronized (PrinterDataExchange.sendDataLock) {
                    result = ResponseParser.checkDataResult(outputStream, inputStream, length, state.get() == 0);
                }

                PrintLogger.info("B21C2BZXPrintTask", "sendPrintData", "result:" + result);
                if (result == 1) {
                    return result;
                }else if (result == 3) {
                    // The printer asked for the block again
                    for (JobParams.Chunk chunk : block.chunks) {
                        sendBlock(chunk);
                    }
                }
            }
            retry++;
        }
    }

    /**
     * Queues the page under jobLock and sends it only while the state is not 0, 3 or 4. In state 4
     * the page is not queued; it goes to needDataCallback.onError in a one-element list. A page
     * taller than maxPacket lines is sent once per copy, each with header quantity 1: 1000 lines,
     * maxPacket 800 and quantity 3 give three sendPageInfo calls. A shorter page is sent once with
     * the full quantity in its header. need() runs only if no stop state appeared, and a
     * PrinterException goes to handleException.
     */
    @Override
    public void sendPage(PrintTask2 pageProgress) {
        // pageTask is set only when empty, so the first queued page is the one progress is
        // counted against. A null page is rejected only after that point.
        synchronized (jobLock) {
            if (pageTask == null) {
                pageTask = pageProgress;
            }
            if (pageProgress == null) {
                PrintLogger.debug("B21C2BZXPrintTask", "sendPageData", "无数据");
                return;
            }
            PrintLogger.debug("B21C2BZXPrintTask", "sendPageData", "printTask:" + pageProgress.toString() + " page_height:" + ((JobParams) pageProgress.pageData).lineCount + "   maxPacket:" + maxPacket);
            if (state.get() == 4) {
                ArrayList<PrintTask2> tasks = new ArrayList<>();
                tasks.add(pageProgress);
                needDataCallback.onError(new ArrayList<>(tasks));
                return;
            }
            pendingTasks.add(pageProgress);
        }
        if (state.get() != 0 && state.get() != 3 && state.get() != 4) {
            try {
                if (((JobParams) pageProgress.pageData).lineCount > maxPacket) {
                    for (int pageCount = 0; pageCount < pageProgress.quantity; ++pageCount) {
                        // Checked before each copy so a cancel or error between copies ends the
                        // loop.
                        if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                            return;
                        }
                        sendPageInfo(pageProgress);
                    }
                }else {
                    sendPageInfo(pageProgress);
                }
                if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                    return;
                }
                needDataCallback.need();
            }catch (JCPrinter.PrinterException e) {
                handleException(e);
            }
        }
    }

    @Override
    public void sendPageInfo(PrintTask2 pageProgress) {
        synchronized (jobLock) {
            PrintLogger.debug("B21C2BZXPrintTask", "sendPageInfo", "获得printLock锁");
            // While in state 2 this waits, releasing jobLock briefly on each pass so other
            // threads can take it and change state.
            while (state.get() == 2) {
                try {
                    Thread.sleep(100L);
                }catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    jobLock.wait(10L);
                    continue;
                }catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                PrintLogger.debug("B21C2BZXPrintTask", "sendPageInfo", "state： " + state.get());
                return;
            }

            // Start and header go out under jobLock, but the line data goes out after it is
            // released, so cancelJob can take the lock mid-transfer.
            sendPageStart();
            sendPageHeader(pageProgress);
        }

        sendPrintData((JobParams) pageProgress.pageData);

        synchronized (jobLock) {
            if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                PrintLogger.debug("B21C2BZXPrintTask", "sendPageInfo", "state： " + state.get());
                return;
            }

            // The end-of-page acknowledgement is awaited under jobLock, and only if no stop state
            // appeared while the line data was sent.
            waitEndPageAck();
        }
    }

    /**
     * Polls the printer once and updates sparePacketSize, lastPage, task progress and timeoutCount
     * from the reply. Returns true when the job was already stopped or an error went to
     * handleException, and false when polling can go on. The method synchronises on this task, a
     * different lock from jobLock, so concurrent polls do not overlap.
     */
    @Override
    public synchronized boolean waitProgress(boolean flag) {
        if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
            return true;
        }
        PrintLogger.debug("B21C2BZXPrintTask", "waitProgress", "开始发送数据a3");
        byte[] pageNum = PrinterDataExchange.requestWaitPageNumber(outputStream, inputStream);

        // A null reply marks the job aborted and reports 5632 but does not return here; the state
        // check below decides the result.
        if (pageNum == null) {
            ProtocolConstants.aborted = true;
            handleException(new JCPrinter.PrinterException(5632));
        } else if (Arrays.equals(pageNum, new byte[30])){
            emptyCount++;
            PrintLogger.debug("B21C2BZXPrintTask", "waitProgress", "emptyCount:" + emptyCount);
            if (emptyCount >= 5) {
                ProtocolConstants.aborted = true;
                handleException(new JCPrinter.PrinterException(5632));
                return true;
            }
        }else{
            emptyCount = 0;
        }

        if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
            return false;
        }

        int i;

        // Progress frame: free buffer space, printed page number and error byte
        i = ByteArraySearch.indexOfBytes(pageNum, ProtocolConstants.progressFrameHeader);
        if (i != -1) {
            if (pageNum[i] == 0x55 && pageNum[i + 1] == 0x55 && pageNum[i + 2] == (byte) 0xB3) {
                // Free space is two bytes, high then low, read only when byte i+9 exists: 0x01 and
                // 0x2C give 256 + 44 = 300.
                if (pageNum.length >= i + 10) {
                    sparePacketSize = pageNum[i + 8] << 8;
                    sparePacketSize += ByteUtils.toUnsignedInt(pageNum[i + 9]);
                    PrintLogger.debug("B21C2BZXPrintTask", "waitProgress", "sparePacket is " + sparePacketSize);
                }

                // The printed page count is two bytes at i+4 and i+5. A change resets timeoutCount
                // and advances progress by the difference. With lastPage 3 and page 5 the gap is
                // 2. The current task consumes two copies and totalQuantity drops by 2. Two
                // progress posts go out 10 ms apart.
                if (pageNum.length >= i + 6) {
                    int page = (pageNum[i + 4] << 8) + ByteUtils.toUnsignedInt(pageNum[i + 5]);
                    if (page != lastPage) {
                        this.timeoutCount = 0;

                        PrintLogger.info("B21C2BZXPrintTask", "waitProgress", "page:" + page + "   lastPage:" + lastPage + " byte：" + ByteUtils.bytesToHexLiteral(pageNum));
                        int gap = page - lastPage;
                        lastPage = page;
                        PrintLogger.info("B21C2BZXPrintTask", "waitProgress", "   设置lastPage:" + lastPage);
                        if (pageTask != null) {
                            // The pageTask != null test ends the loop if a finished task leaves no
                            // successor partway through the gap.
                            for (int step = 0; step < gap && pageTask != null; ++step) {
                                pageTask.consumeOne();
                                this.totalQuantity--;
                                PrintLogger.info("B21C2BZXPrintTask", "waitProgress", "pagePrintTask:" + pageTask.toString());
                                try {
                                    Thread.sleep(10L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                postProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
                                // A finished task leaves pendingTasks and the next pending one
                                // becomes current. With none left, pageTask becomes null under
                                // jobLock.
                                if (pageTask.isFinished()) {
                                    pendingTasks.remove(pageTask);
                                    if (pendingTasks.size() > 0) {
                                        pageTask = pendingTasks.get(0);
                                    } else {
                                        synchronized (jobLock) {
                                            if (pageTask != null) {
                                                pageTask = null;
                                            }
                                            if (pendingTasks.size() > 0) {
                                                pageTask = pendingTasks.get(0);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // A positive byte at i+10 becomes an error code in the high byte: 0x03 gives 3 <<
                // 8 = 768.
                if (pageNum.length > i + 10 && (pageNum[i + 10] > 0)) {
                    handleException(new JCPrinter.PrinterException(pageNum[i + 10] << 8));
                    return true;
                }
            }
        }

        // A status frame can appear in the same reply; its byte at j+4 becomes an error code the
        // same way.
        int j = ByteArraySearch.indexOfBytes(pageNum, ProtocolConstants.statusFrameHeader);
        if (j != -1) {
            if (pageNum[j] == 0x55 && pageNum[j + 1] == 0x55 && pageNum[j + 2] == (byte) 0xdb) {
                handleException(new JCPrinter.PrinterException(pageNum[j + 4] << 8));
                return true;
            }
        }

        // timeoutCount grows only on polls made with flag true while the state is 1, and resets
        // only when the printed page changes. Above 200 such polls the job is marked aborted and
        // 5644 is thrown to the caller instead of going to handleException.
        if (state.get() == 1 && flag) {
            ++timeoutCount;
        }
        if (timeoutCount > 200) {
            ProtocolConstants.aborted = true;
            throw new JCPrinter.PrinterException(5644);
        }
        return false;
    }

    /**
     * Sends the page size and copy count under sendDataLock; a nonzero reply throws 5642. Pages
     * over maxPacket lines get quantity 1 because sendPage sends those once per copy.
     */
    @Override
    public void sendPageHeader(PrintTask2 pageProgress) {
        JobParams pageData = (JobParams) pageProgress.pageData;
        int quantity = pageData.lineCount > maxPacket ? 1 : pageProgress.quantity;
        synchronized (PrinterDataExchange.sendDataLock) {
            if (PrinterDataExchange.sendPageSize(pageData.lineCount, pageData.lineWidth, quantity, outputStream, inputStream,callback) != 0) {
                throw new JCPrinter.PrinterException(5642);
            }
        }
    }

    /**
     * Returns 1 for paper type 2 and 0 for any other type; computeImageCrop passes it to mm2Pix
     * for the third crop value.
     */
    public double getPaperScale(int paperType) {
        return (paperType == 2) ? 1 : 0;
    }

    @Override
    public float getDpi() {
        return 8;
    }

    /**
     * Dot width used by createPageData and the cut offset; against the 8 from getDpi it is 384 / 8
     * = 48.
     */
    @Override
    public int getPrintWidth() {
        return 384;
    }

    @Override
    public boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback printerCall) {
        PrintLogger.debug("B21C2BZXPrintTask", "cancelJob", "call method");
        // The flag and state 3 are set before taking jobLock, so loops waiting outside the lock
        // see the cancel and leave. The lock is then held for one more second after the executor
        // is shut down.
        PrinterDataExchange.sCancelJob = true;
        state.set(3);
        synchronized (jobLock) {
            PrintLogger.debug("B21C2BZXPrintTask", "cancelJob", "获得printLock锁");
            try {
                // Ending the job, stopping the executor and the one-second sleep share one try, so
                // an exception in sendEndJob skips the shutdown and the sleep and is only printed.
                sendEndJob();
                ThreadPoolExecutor executor = commitExecutor;
                if (executor != null) {
                    executor.shutdownNow();
                }
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PrintLogger.debug("B21C2BZXPrintTask", "cancelJob", "end " + state);
            // Whether or not that try failed, JobState is set running, pageTask is cleared and
            // true is returned, all under jobLock.
            JobState.getInstance().setRunning(true);
            pageTask = null;
            return true;
        }
    }

    /**
     * The offset from computeCutOffset fills the second and fourth values when positive; zero or
     * negative offsets give 0 there. The third value is mm2Pix of getPaperScale.
     */
    @Override
    public int[] computeImageCrop(int printerMaterialType, int paperHeightPixels, double paperHeight, double printableHeight) {
        int yOffset = PrintBitmapUtils.computeCutOffset(paperHeightPixels, (int) paperHeight, (int) printableHeight, PrintBitmapUtils.CUTTING_POSITION_BOTH_SIDES, getPrintWidth());
        if (yOffset > 0) {
            return new int[]{0, yOffset, mm2Pix(this.getPaperScale(printerMaterialType)), yOffset};
        } else {
            return new int[]{0, 0, mm2Pix(this.getPaperScale(printerMaterialType)), 0};
        }
    }

    /**
     * Encodes the bitmap with packetSize and the 384-dot width, applying the flips; sendPrintData
     * then walks the resulting blocks.
     */
    @Override
    public JobParams createPageData(byte[] bitmap, int widthPixels, int heightPixels, boolean flipHorizontal, boolean flipVertical) {
        return PrintPacketBuilder.encodeBitmapData(bitmap, widthPixels, heightPixels, packetSize, getPrintWidth(), flipHorizontal, flipVertical);
    }

    /**
     * Sends the page's blocks in order. For each block it waits for buffer room, writes the chunks
     * and lowers sparePacketSize by packetSize. sendLineData then confirms the block. A stop state
     * seen in any wait ends the whole page. An interrupt during the room wait restarts that wait
     * for the same block.
     */
    @Override
    public void sendPrintData(JobParams pageBuffer) {
        int remainingLines = pageBuffer.lineCount;
        int blockNo = 1;

        PrintLogger.debug("B21C2BZXPrintTask", "sendPrintData", "pageHeight is " + remainingLines);
        for (JobParams.Block block : pageBuffer.blocks) {
            while (true) {
                // Wait until the printer reports enough free buffer space for this block
                boolean canSend = false;
                try {
                    while (state.get() != 0 && state.get() != 3 && state.get() != 4) {
                        // A set sendFlag skips the wait. Otherwise waitProgress refreshes
                        // sparePacketSize, and one of three tests must pass: more free space than
                        // the block's chunk count, than packetSize, or than the page's line count.
                        // With 150 free, a 100-chunk block passes the first test.
                        if (sendFlag) {
                            canSend = true;
                            break;
                        }

                        if (state.get() == 2) {
                            Thread.sleep(100L);
                            synchronized (jobLock) {
                                jobLock.wait(5L);
                            }
                            continue;
                        }

                        if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                            break;
                        }

                        waitProgress(false);
                        if (sparePacketSize > block.chunks.length || sparePacketSize > packetSize || sparePacketSize > pageBuffer.lineCount) {
                            canSend = true;
                            break;
                        }
                        PrintLogger.debug("B21C2BZXPrintTask", "sendPrintData", "空间不足 " + sparePacketSize);
                        Thread.sleep(100L);
                        synchronized (jobLock) {
                            jobLock.wait(5L);
                        }
                        Thread.sleep(50L);
                    }
                }catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }

                if (!canSend) {
                    PrintLogger.debug("B21C2BZXPrintTask", "sendPrintData", "state： " + state.get());
                    return;
                }

                while (state.get() == 2) {
                    try {
                        Thread.sleep(100L);
                        synchronized (jobLock) {
                            jobLock.wait(5L);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    PrintLogger.debug("B21C2BZXPrintTask", "sendPrintData", "暂停等待中： " + state.get());
                }

                if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                    PrintLogger.debug("B21C2BZXPrintTask", "sendPrintData", "state： " + state.get());
                    return;
                }

                // Clearing sendFlag makes the next block wait on a progress report again.
                sendFlag = false;
                for (JobParams.Chunk chunk : block.chunks) {
                    sendBlock(chunk);
                }

                int l;
                // l is the line total through this block: with lineCount 500 and packetSize 200,
                // blocks 1, 2 and 3 give 200, 400 and then 500, the last because only 100 lines
                // remain.
                l = remainingLines < packetSize ? pageBuffer.lineCount : packetSize * blockNo;
                // Spending packetSize of the reported space makes the next block's check use the
                // reduced figure until waitProgress reads a new one.
                sparePacketSize -= packetSize;
                PrintLogger.debug("B21C2BZXPrintTask", "sendPrintData", "sparePacket is " + sparePacketSize + " packetsize:" + packetSize + "   maxPacket:" + maxPacket);
                int iter = sendLineData(l, block);

                if (iter == 1) {
                    // remainingLines drops by packetSize per confirmed block, which is what
                    // switches l to lineCount for the last block.
                    remainingLines -= packetSize;
                }

                ++blockNo;
                break;
            }
        }
    }
}
