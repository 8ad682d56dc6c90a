/*
 * Prints one page per printPage call over the printer's streams and counts printed pages by
 * polling the device for progress frames. printPage holds jobLock, starts the job when state is 0,
 * and runs the page steps and the progress wait only when state is then 1. waitProgressResponse
 * calls waitProgress until pageTask is finished or state leaves 1. waitProgress advances pageTask
 * by the pages the printer reports and throws on error frames or timeout. cancelJob can run on
 * another thread and coordinates through cancelRequested, the shared state value and jobLock.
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
import java.util.Arrays;

public class B16PrintTask extends ProtocolV2PrinterTask {
    //B16new
    public static volatile B16PrintTask instance;
    public boolean cancelRequested = false;


    public static B16PrintTask getInstance() {
        if (instance == null) {
            synchronized (B16PrintTask.class) {
                if (instance == null) {
                    instance = new B16PrintTask();
                }
            }
        }
        return instance;
    }

    /**
     * Sends up to 300 wait requests. Returns true when the reported page number changes, and false
     * when a non-empty reply arrives while state is 2 or 3. Otherwise it throws after setting
     * aborted and state 4.
     */
    @Override
    public boolean waitProgress() {
        emptyResponseCount = 0;
        byte[] pageNumber;
        int i;
        for (int round = 0; round < 300; round++) {
            pageNumber = PrinterDataExchange.requestWaitPageNumber(outputStream, inputStream);
            if (pageNumber == null) {
                ProtocolConstants.aborted = true;
                state.set(4);
                throw new JCPrinter.PrinterException(5644);
            } else if (Arrays.equals(pageNumber, new byte[30])) {
                emptyResponseCount++;
                if (emptyResponseCount == 5) {
                    ProtocolConstants.aborted = true;
                    state.set(4);
                    throw new JCPrinter.PrinterException(5644);
                }
            } else {
                emptyResponseCount = 0;
                if (state.get() == 2 || state.get() == 3) {
                    return false;
                }
                i = indexOf(pageNumber, ProtocolConstants.statusFrameHeader);
                if (i != -1) {
                    // A matching status frame aborts with the byte at offset 4 shifted left by 8
                    // as the error code, for example 0x02 gives 512. If the reply ends before that
                    // byte, 5644 is used instead. A status header without this match falls through
                    // to the sleep below.
                    if (pageNumber[i] == 85 && pageNumber[i + 1] == 85 && pageNumber[i + 2] == -37) {
                        ProtocolConstants.aborted = true;
                        state.set(4);
                        if (i + 4 < pageNumber.length) {
                            throw new JCPrinter.PrinterException(pageNumber[i + 4] << 8);
                        }
                        throw new JCPrinter.PrinterException(5644);
                    }
                } else {
                    int indexOf = indexOf(pageNumber, ProtocolConstants.progressFrameHeader);
                    if (indexOf != -1 && indexOf + 5 < pageNumber.length && pageNumber[indexOf] == 85 && pageNumber[indexOf + 1] == 85 && pageNumber[indexOf + 2] == -77) {
                        // Builds a big-endian page number with the low byte read unsigned: bytes
                        // 0x01 and 0x02 give 256 + 2 = 258.
                        int unsignedInt = (pageNumber[indexOf + 4] << 8) + ByteUtils.toUnsignedInt(pageNumber[indexOf + 5]);
                        if (unsignedInt != lastPage) {
                            PrintLogger.info("B16NewPrintTask", "waitProgress", "page:" + unsignedInt + "   lastPage:" + lastPage);
                            // Each page in the gap is consumed separately so pageTask and the
                            // progress callback see all of them. With lastPage 1 and a report of
                            // 3, consumeOne and postProgress run twice.
                            int i4 = unsignedInt - lastPage;
                            lastPage = unsignedInt;
                            for (int i5 = 0; i5 < i4; i5++) {
                                pageTask.consumeOne();
                                postProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
                                pageTask.isFinished();
                            }
                            try {
                                jobLock.wait(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
        }
        ProtocolConstants.aborted = true;
        state.set(4);
        throw new JCPrinter.PrinterException(5644);
    }

    public int sendFirmwareCommand(String str, OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        return PrinterDataExchange.sendWithPrintCallback(outputStream, inputStream, printCallback);
    }

    public void checkStartResult() {
        int sendFirmwareCommand = sendFirmwareCommand(taskId, outputStream, inputStream, callback);
        if (sendFirmwareCommand == -3 || sendFirmwareCommand == -1) {
            throw new JCPrinter.PrinterException(5632);
        }
    }

    public final void waitProgressResponse() {
        PrintLogger.debug("B16NewPrintTask", "waitProgressResponse", "begin");
        while (true) {
            PrintTask2 pageProgress = pageTask;
            if (pageProgress == null || pageProgress.isFinished() || state.get() != 1) {
                break;
            }
            try {
                waitProgress();
            } catch (Exception e1) {
                // After a cancel request the error is dropped and the loop re-tests state, which
                // cancelJob sets to 3, so the loop ends instead of rethrowing.
                if (cancelRequested) {
                    continue;
                } else {
                    throw e1;
                }
            }
        }
        PrintLogger.debug("B16NewPrintTask", "waitProgressResponse", "end");
    }


    @Override
    public boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        PrintLogger.debug("B16NewPrintTask", "cancelJob", " begin");
        cancelRequested = true;
        synchronized (jobLock) {
            // In state 2 or 6 the job ends through printWithRetry with 15 and the method returns
            // at once. This skips the cancel command, sendEndJob and the keep-in-background call
            // below.
            if (state.get() == 2 || state.get() == 6) {
                ResponseParser.printWithRetry(15, outputStream, inputStream, callback);
                state.set(3);
                return true;
            }
        }
        synchronized (jobLock) {
            if (state.get() == 1) {
                // Only state 1 gets the cancel command; every state other than 2 and 6 then gets
                // sendEndJob and state 3.
                PrinterDataExchange.sendCancelCommand(outputStream, inputStream);
                try {
                    jobLock.wait(10);
                    state.set(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            sendEndJob();
            state.set(3);
        }
        ConnectionHolder.getInstance().setKeepInBackground(true);
        PrintLogger.debug("B16NewPrintTask", "cancelJob", " end");
        return true;
    }

    @Override
    public void sendPageSize(JobParams pageBuffer) {
        super.sendPageSize(pageBuffer);
    }


    @Override
    public float getDpi() {
        return 8.0f;
    }

    @Override
    public int getPrintWidth() {
        return 96;
    }


    @Override
    public void printPage() {
        PrintLogger.debug("B16NewPrintTask", "printPage", "begin");
        try {
            cancelRequested = false;
            ConnectionHolder.getInstance().setKeepInBackground(false);
            PortWriter.write(new byte[]{10});
            //获取Printer的对象锁
            synchronized (jobLock) {
                // A new job restarts page counting for waitProgress. If state is not 1 after
                // markJobStarted, the block below is skipped and nothing is sent.
                if (state.get() == 0) {
                    lastPage = 0;
                    markJobStarted();
                }
                // A PrinterException from any step skips the remaining steps and reaches the
                // catch, which sets state 4. The finally block then wakes threads waiting on
                // jobLock, such as cancelJob.
                if (state.get() == 1) {

                    //开始打印任务
                    checkStartResult();
                    //页开始
                    sendPageStart();
                    //页行数宽度
                    sendPageSize(pageData);
                    //设置页信息
                    sendPageSetting(pageTask.remain);
                    //发送打印数据
                    sendPrintData(pageData);

                    //等待页结束
                    waitEndPageAck();
                    //等待进度响应
                    waitProgressResponse();
                    return;
                }
                return;
            }
        } catch (JCPrinter.PrinterException e6) {
            state.set(4);
            handleException(e6);
        } finally {
            synchronized (jobLock) {
                jobLock.notifyAll();
            }
            PrintLogger.debug("B16NewPrintTask", "printPage", "end");
        }

    }

    /**
     * Truncates d and d2 to int and asks for a cut split over both sides of getPrintWidth. A
     * positive offset goes to indices 1 and 3; zero or less gives no crop.
     */
    @Override
    public int[] computeImageCrop(int i, int i2, double d, double d2) {
        int computeCutOffset = PrintBitmapUtils.computeCutOffset(i2, (int) d, (int) d2, PrintBitmapUtils.CUTTING_POSITION_BOTH_SIDES, getPrintWidth());
        if (computeCutOffset > 0) {
            return new int[]{0, computeCutOffset, 0, computeCutOffset};
        }
        return new int[]{0, 0, 0, 0};
    }

}
