/*
 * Singleton B16PrintTask whose waitProgress polls the printer for page progress during a print. A
 * call returns true as soon as the page counter changes, after reporting each newly printed page
 * through pageTask and postProgress. It returns false when state becomes 2 or 3. An error frame, a
 * null reply, five consecutive all-zero replies, or 300 polls without progress set
 * ProtocolConstants.printStopped, set state to 4 and throw PrinterException. lastPage is a field
 * and keeps its value between calls, so callers call waitProgress repeatedly, one call per page
 * change.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import app.util.ByteArraySearch;
import app.util.ByteUtils;
import app.protocol.PrinterDataExchange;

import java.util.Arrays;

public class ProgressWaitTask extends B16PrintTask {

    public static volatile ProgressWaitTask instance;

    public static ProgressWaitTask getInstance() {

        if (instance == null) {

            synchronized (ProgressWaitTask.class) {

                if (instance == null) {

                    instance = new ProgressWaitTask();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean waitProgress() {

        // Reset on each call, and also by every non-empty reply, so only five empty replies in a
        // row stop the print.
        emptyResponseCount = 0;

        // At most 300 polls are made. Only non-empty replies without page progress are followed by
        // the 100 ms sleep, so all-zero replies are polled again without a delay.
        for (int i = 0; i < 300; i++) {

            byte[] progressResponse = PrinterDataExchange.requestWaitPageNumber(outputStream, inputStream);
            if (progressResponse == null) {

                ProtocolConstants.printStopped = true;
                state.set(4);
                throw new JCPrinter.PrinterException(5644);
            }

            // Only a reply of exactly 30 zero bytes counts as empty; an all-zero reply of any
            // other length is treated as data.
            if (Arrays.equals(progressResponse, new byte[30])) {

                emptyResponseCount++;

                // 空闲了5次之后停止打印并抛出异常
                if (emptyResponseCount == 5) {

                    ProtocolConstants.printStopped = true;
                    state.set(4);
                    throw new JCPrinter.PrinterException(5644);
                }
            }

            else {

                emptyResponseCount = 0;

                // 状态为 2 或 3 时结束等待
                if (state.get() == 2 || state.get() == 3) {

                    return false;
                }

                int index = ByteArraySearch.indexOfBytes(progressResponse, ProtocolConstants.statusFrameHeader);

                // 判断是否有异常并抛出
                if (index != -1) {

                    if (progressResponse[index] == (byte) 0x55
                            && progressResponse[index + 1] == (byte) 0x55
                            && progressResponse[index + 2] == (byte) 0xdb) {

                        ProtocolConstants.printStopped = true;
                        state.set(4);
                        int errorIndex = index + 4;
                        // The error type is byte index+4; a reply too short to hold it gives code
                        // 5644.
                        if (errorIndex >= progressResponse.length) {

                            throw new JCPrinter.PrinterException(5644);
                        }
                        else {
                            // 首先获取错误类型
                            byte errorType = progressResponse[errorIndex];

                            // 错误类型 0x11 按 0x0F 上报
                            if (errorType == 0x11) {
                                errorType = 0x0F;

                            }

                            // 根据 errorType 抛出异常
                            throw new JCPrinter.PrinterException(errorType << 8);
                        }
                    }
                }

                // 连页进度
                else {

                    // The progress header is searched only when the status header was not found.
                    index = ByteArraySearch.indexOfBytes(progressResponse, ProtocolConstants.progressFrameHeader);

                    // 提取并记录当前打印页数
                    if (index != -1 && progressResponse[index] == (byte) 0x55
                            && progressResponse[index + 1] == (byte) 0x55
                            && progressResponse[index + 2] == (byte) 0xb3) {

                        // The length check makes sure index+5 exists before the two counter bytes
                        // are read.
                        if (progressResponse.length >= index + 6) {

                            // The high byte is signed and the low byte unsigned. For example, 0x01
                            // and 0x2C give 256 + 44 = 300.
                            int currentPage = (progressResponse[index + 4] << 8)
                                    + ByteUtils.toUnsignedInt(progressResponse[index + 5]);

                            if (currentPage != lastPage) {

                                PrintLogger.info("B18NewPrintTask", "waitProgress",
                                        "page:" + currentPage + "   lastPage:" + lastPage);
                                // Each page between the previous and the current counter is
                                // consumed and reported separately. A counter that goes backwards
                                // gives a negative delta, which reports nothing but still updates
                                // lastPage and returns true.
                                int delta = currentPage - lastPage;
                                lastPage = currentPage;

                                for (int j = 0; j < delta; j++) {

                                    pageTask.consumeOne();
                                    postProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
                                }

                                // 在下一页打印之间稍作等待
                                try {

                                    // jobLock.wait needs the caller to hold jobLock's lock,
                                    // otherwise it throws IllegalMonitorStateException.
                                    jobLock.wait(10L);
                                }
                                catch (InterruptedException e) {

                                    e.printStackTrace();
                                }

                                // true is returned only when the counter changes; a repeated page
                                // falls through to the sleep and the next poll.
                                return true;
                            }
                        }
                    }
                }

                // 停100毫秒
                try {

                    Thread.sleep(100L);
                }
                catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }
        }

        // Reached after 300 polls without progress, an error or a state change.
        ProtocolConstants.printStopped = true;
        state.set(4);
        throw new JCPrinter.PrinterException(5644);
    }

}
