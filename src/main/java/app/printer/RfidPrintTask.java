/*
 * Prints one page per call over the version 2 protocol, then polls the printer for progress until
 * the page task finishes. printPage holds jobLock through the whole exchange and calls
 * waitUntilDone, which calls waitProgress repeatedly. The brief jobLock waits in these methods let
 * cancelJob take the lock mid-print. Shared state is the job state code, lastPage (the last page
 * number the printer reported) and the cancelled flag.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import app.protocol.PortWriter;
import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;
import app.util.ByteUtils;
import app.util.PrintBitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * B32新的打印任务，每次普通打印都要读取返回的进度
 */
public class RfidPrintTask extends ProtocolV2PrinterTask {
    /**
     * Volatile for the double-checked creation in getInstance.
     */
    public static volatile RfidPrintTask instance;

    public static RfidPrintTask getInstance(){
        if (instance == null) {
            synchronized (RfidPrintTask.class) {
                if (instance == null) {
                    instance = new RfidPrintTask();
                }
            }
        }
        return instance;
    }
    /**
     * Set by cancelJob and reset by printPage; while true, waitUntilDone swallows errors instead
     * of rethrowing them.
     */
    public boolean cancelled = false;

    /**
     * 读取打印机返回的进度
     */
    @Override
    public boolean waitProgress() {
        // Up to 300 polls 100 ms apart, about 30 seconds, before the wait fails.
        int times = 0;
        while (times < 300) {
            byte[] respData = PrinterDataExchange.requestWaitPageNumber(outputStream, inputStream);
            if (respData == null) {
                state.set(4);
                throw new JCPrinter.PrinterException(5644);
            }
            // States 2 and 3 end the wait quietly without reading the reply.
            if (state.get() == 2 || state.get() == 3) {
                return false;
            }
            int headerPos = indexOf(respData, ProtocolConstants.statusFrameHeader);
            if (headerPos != -1) {
                // A frame starting 55 55 DB is an error report: the job is marked aborted and the
                // byte four past the header start becomes the error code.
                if (respData[headerPos] == 0x55 && respData[headerPos + 1] == 0x55 && respData[headerPos + 2] == ((byte) 0xDB)) {
                    ProtocolConstants.aborted = true;
                    state.set(4);
                    int value = headerPos + 4;
                    if (value >= respData.length) {
                        throw new JCPrinter.PrinterException(5644);
                    }
                    // Some codes are renumbered before shifting; for example, 14 becomes 13 and is
                    // thrown as 13 << 8 = 3328.
                    switch (respData[value]) {
                        case 10:
                            respData[value] = 20;
                            break;
                        case 14:
                            respData[value] = 13;
                            break;
                        case 15:
                            respData[value] = 12;
                            break;
                    }
                    throw new JCPrinter.PrinterException(respData[value] << 8);
                }

            } else {
                headerPos = indexOf(respData, ProtocolConstants.progressFrameHeader);
                if (headerPos != -1) {
                    // The length check ensures both page-number bytes exist.
                    if (respData.length > headerPos + 5 && respData[headerPos] == 0x55 && respData[headerPos + 1] == 0x55 && respData[headerPos + 2] == ((byte) 0xB3)) {
                        // Big-endian page number with an unsigned low byte, so bytes 00 07 give
                        // page 7.
                        int value = (respData[headerPos + 4] << 8) + ByteUtils.toUnsignedInt(respData[headerPos + 5]);
                        if (value != lastPage) {
                            PrintLogger.info("B32NewPrintTask", "waitProgress", "page:" + value + "   lastPage:" + lastPage);
                            // Each newly reported page consumes one copy and posts one progress
                            // event; lastPage 2 and value 5 give three.
                            int delta = value - lastPage;
                            lastPage = value;
                            for (int i = 0; i < delta; i++) {
                                pageTask.consumeOne();
                                postProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
                            }
                            try {
                                // jobLock.wait requires the caller to hold jobLock, as printPage
                                // does; otherwise Java throws IllegalMonitorStateException.
                                jobLock.wait(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ++times;
        }
        // A timeout is treated like a failed reply.
        ProtocolConstants.aborted = true;
        state.set(4);
        throw new JCPrinter.PrinterException(5644);
    }

    public final void sendRfidWrite(byte[] rfidData) {
        PrintLogger.debug("B32NewPrintTask", "sendWriteRFID", ByteUtils.bytesToHexLiteral(rfidData));
        try {
            // A result of -3 is raised as 5120; any other non-zero result or an IOException is
            // only logged.
            int sendResult = PrinterDataExchange.sendRawFrame(rfidData, outputStream, inputStream);
            if (-3 == sendResult) {
                throw new JCPrinter.PrinterException(5120);
            }
            if (0 == sendResult) {
                PrintLogger.debug("B32NewPrintTask", "sendWriteRFID", "success");
                return;
            }
        } catch (IOException ignore) {
        }
        PrintLogger.debug("B32NewPrintTask", "sendWriteRFID", "fail");
    }

    public double densityFactor(int density) {
        final double densityFactor;
        switch (density) {
            case 2:
                densityFactor = 1.0;
                break;
            default:
                densityFactor = 0;
        }
        return densityFactor;
    }

    public final void waitUntilDone() {
        PrintLogger.debug("B32NewPrintTask", "waitProgressResponse", "begin");
        // Stops once the page task is finished or the state leaves 1, for example when cancelJob
        // sets it to 3.
        while (pageTask != null && !pageTask.isFinished() && state.get() == 1) {
            try {
                waitProgress();
            } catch (JCPrinter.PrinterException e) {
                PrintLogger.debug("B32NewPrintTask", "waitProgressResponse", "error:" + e.errorCode);
                // After a cancel, errors are dropped and the loop re-checks its condition.
                if (!cancelled) {
                    throw e;
                }
            } catch (Exception e) {
                PrintLogger.debug("B32NewPrintTask", "waitProgressResponse", "error:" + e.getMessage());
                if (!cancelled) {
                    throw e;
                }
            }

        }
        PrintLogger.debug("B32NewPrintTask", "waitProgressResponse", "end");
    }


    @Override
    public boolean cancelJob(OutputStream out, InputStream in, PrintCallback callback) {
        PrintLogger.debug("B32NewPrintTask", "cancelJob", " begin");
        cancelled = true;
        synchronized (jobLock) {
            // States 2 and 6 get a retry command and return without ending the job.
            if (state.get() == 2 || state.get() == 6) {
                try {
                    ResponseParser.printWithRetry(15, out, in, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        synchronized (jobLock) {
            if (state.get() == 1) {
                // While printing, a cancel command goes out first; in any other state only the
                // end-job command is sent.
                PrinterDataExchange.sendCancelCommand(out, in);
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
        // printPage clears this again when the next page starts.
        ConnectionHolder.getInstance().setCancelled(true);
        PrintLogger.debug("B32NewPrintTask", "cancelJob", " end");
        return true;
    }


    @Override
    public JobParams createPageData(byte[] pageData, final int pageWidth, final int pageHeight, boolean isBorderless, boolean needDensityProtect) {
        // Borderless and density protection are always passed as false, whatever the caller asks.
        return super.createPageData(pageData, pageWidth, pageHeight, false, false);
    }

    @Override
    public int[] computeImageCrop(int density, int lastPage, double imageWidth, double imageHeight) {
        int croppedLen = PrintBitmapUtils.computeCutOffset(lastPage, (int) imageWidth, (int) imageHeight, PrintBitmapUtils.CUTTING_POSITION_BOTH_SIDES, getPrintWidth());
        if (croppedLen > 0) {
            return new int[]{0, croppedLen, mm2Pix(densityFactor(density)), croppedLen};
        } else {
            return new int[]{0, 0, mm2Pix(densityFactor(density)), 0};
        }
    }

    @Override
    public int getPrintWidth() {
        return 864;
    }

    @Override
    public float getDpi() {
        return 11.81f;
    }

    /**
     * B32过程
     * <p>
     * 页面开始、RFID数据、页面大小、页面设置、页面数据、结束确认，再读取进度
     */
    @Override
    public void printPage() {
        PrintLogger.debug("B32NewPrintTask", "printPage", "method begin");
        PortWriter.write(new byte[0]);
        ConnectionHolder.getInstance().setCancelled(false);
        cancelled = false;
        try {
            synchronized (jobLock) {
                PrintLogger.debug("B32NewPrintTask", "printPage", "start print begin");
                // A fresh job restarts page counting at 0, while a running job keeps lastPage
                // across pages.
                if (state.get() == 0) {
                    lastPage = 0;
                    markJobStarted();
                }
                // Page data is sent only in state 1; any other state is just logged.
                if (state.get() == 1) {
                    sendPageStart();

                    if (pageTask.data != null && pageTask.data.length > 0) {
                        // RFID data is written only for these two values of JCPrinter.printerType.
                        if (2050 == JCPrinter.printerType || 2052 == JCPrinter.printerType) {
                            this.sendRfidWrite(pageTask.data);
                        }
                    }
                    // The end-page acknowledgement must arrive before progress polling begins.
                    sendPageSize(pageData);
                    sendPageSetting(pageTask.quantity);
                    sendPrintData(pageData);
                    waitEndPageAck();

                    try {
                        jobLock.wait(10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    waitUntilDone();
                } else {
                    PrintLogger.error("B32NewPrintTask", "printPage", "failed to send page data cause of wrong state:" + state.get());
                }
            }
        } catch (JCPrinter.PrinterException e) {
            // Any printer error marks the job failed before handleException runs.
            state.set(4);
            handleException(e);
        }
        PrintLogger.debug("B32NewPrintTask", "printPage", "end");
    }
}
