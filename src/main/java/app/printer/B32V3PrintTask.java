/*
 * Runs page printing for printers on the V3 protocol. sendPageInfo writes the page start and
 * header, an optional RFID write and the print data, then waits for the end-of-page
 * acknowledgement. waitProgress polls the printer for progress replies, retires finished pages
 * from pendingTasks and posts progress or errors. Both read the shared state field, and states 0,
 * 3 and 4 make them stop early. Error bytes in progress replies pass through reportError, which
 * remaps some codes; the class also fixes the print width, dot density and crop margins used to
 * prepare images.
 */
package app.printer;

import android.text.TextUtils;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import app.protocol.PrinterDataExchange;
import app.util.ByteArraySearch;
import app.util.ByteUtils;
import app.util.PrintBitmapUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * B32V3 打印任务
 */
public class B32V3PrintTask extends ProtocolV3PrinterTask {
    public static volatile B32V3PrintTask instance;

    /**
     * Double-checked locking on the volatile field gives one shared instance, created on the first
     * call.
     */
    public static B32V3PrintTask getInstance() {
        if (instance == null) {
            synchronized (B32V3PrintTask.class) {
                if (instance == null) {
                    instance = new B32V3PrintTask();
                }

            }
        }
        return instance;
    }

    /**
     * 异常错误码转换
     */
    @Override
    public void reportError(JCPrinter.PrinterException e) {
        // Rewrites four codes in place before handing the exception to handleException. Each case
        // breaks, so 0x1100 becomes 0xF00 and is not remapped again to 0xC00. All other codes pass
        // through unchanged.
        switch (e.errorCode) {
            case 0x1100:
                e.errorCode = 0xF00;
                break;
            case 0xE00:
                e.errorCode = 0xD00;
                break;
            case 0xF00:
                e.errorCode = 0xC00;
                break;
            case 0xA00:
                e.errorCode = 0x1400;
                break;
            default:
                break;
        }
        handleException(e);
    }

   

    /**
     * 向打印机发送打印页面的信息
     */
    @Override
    public void sendPageInfo(PrintTask2 pageTaskSub) {
        synchronized (jobLock) {
            PrintLogger.debug("B32V3PrintTask", "sendPageInfo", "获得printLock锁");
            // Under jobLock, states 0, 3 and 4 skip the page before anything is written.
            if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                PrintLogger.debug("B32V3PrintTask", "sendPageInfo", "state： " + state.get());
                return;
            }
            sendPageStart();
            sendPageHeader(pageTaskSub);
            // The RFID write is sent only for printerType 2050 or 2052, and only when the page
            // carries non-empty data. It goes after the header and before the print data.
            if (pageTaskSub.data != null && pageTaskSub.data.length > 0 && (2050 == JCPrinter.printerType || 2052 == JCPrinter.printerType)) {
                sendWriteRfid(pageTaskSub.data);
            }

        }
        // Print data is sent outside jobLock, so other code that takes jobLock is not held up for
        // the whole transfer.
        sendPrintData((JobParams) pageTaskSub.pageData);
        synchronized (jobLock) {
            // State is checked again because it may have changed while the data was sent. The
            // end-page acknowledgement is awaited only when state is not 0, 3 or 4.
            if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                PrintLogger.debug("B32V3PrintTask", "sendPageInfo", "state： " + state.get());
                return;
            } else {
                waitEndPageAck();
            }

        }


    }


    /**
     * 等待打印进度,阻塞获取打印结果
     *
     * @return 如果返回true则终止发送数据
     */
    @Override
    public synchronized boolean waitProgress(boolean countTimeout) {
        // Synchronized on the task instance, so only one poll runs at a time. Returns true at once
        // in states 0, 3 or 4, after five empty replies in a row, or when a reply carries an
        // error.
        if (state.get() != 0 && state.get() != 3 && state.get() != 4) {
            PrintLogger.debug("B32V3PrintTask", "waitProgress", "开始发送数据a3");

            byte[] bytes = PrinterDataExchange.requestWaitPageNumber(outputStream, inputStream);


            //空包数量超过5次，终止打印
            if (bytes == null) {
                // A null reply sets the shared aborted flag and reports 0x1600 through
                // handleException.
                ProtocolConstants.aborted = true;
                handleException(new JCPrinter.PrinterException(0x1600));

            } else {
                // A reply of exactly 30 zero bytes counts as empty. Any other reply resets
                // emptyCount, so only five consecutive empty replies abort.
                if (Arrays.equals(bytes, new byte[30])) {
                    emptyCount++;
                    PrintLogger.debug("B32V3PrintTask", "waitProgress", "emptyCount:" + emptyCount);
                    if (emptyCount >= 5) {
                        ProtocolConstants.aborted = true;
                        handleException(new JCPrinter.PrinterException(0x1600));
                        return true;
                    }
                } else {
                    emptyCount = 0;
                }
            }

            // Re-checked after the exchange because the state may have changed while waiting for
            // the reply. This check returns false, unlike the entry check.
            if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                return false;
            }


            // As read below, a progress frame holds three marker bytes, a length byte at index+3,
            // the page number at index+4..5, the batch at index+6, the spare packet count at
            // index+8..9, an error byte at index+10, the pause state at index+11 and RFID bytes
            // from index+12.
            int index = ByteArraySearch.indexOfBytes(bytes, ProtocolConstants.progressPrefix);
            if (index != -1) {
                // If a reply is shorter than the offsets read here, the IndexOutOfBoundsException
                // is swallowed, so a truncated reply just skips progress parsing.
                try {
                    if (bytes[index] == 0x55
                            && bytes[index + 1] == 0x55
                            && bytes[index + 2] == -77) {

                        byte dataLength = bytes[index + 3];
                        // The bytes at dataLength+5 and dataLength+6 must both be -86. Otherwise
                        // the reply counts as incomplete: it adds a timeout tick when state is 1
                        // and countTimeout is set, and the poll returns false.
                        if (!(bytes[dataLength + 5] == -86
                                && bytes[dataLength + 5 + 1] == -86)) {
                            PrintLogger.debug("B32V3PrintTask", "waitProgress", "包不完整：" + ByteUtils.bytesToHexLiteral(bytes));
                            if (state.get() == 1 && countTimeout) {
                                timeoutCount++;
                            }
                            return false;
                        }

                        //获取备用包数
                        if (bytes.length >= index + 8) {
                            // The spare packet count is big-endian and unsigned, so bytes 0x01 and
                            // 0x2C give 256 + 44 = 300.
                            sparePacketSize = ByteUtils.toUnsignedInt(bytes[index + 8]) << 8;
                            sparePacketSize = sparePacketSize + ByteUtils.toUnsignedInt(bytes[index + 9]);
                            PrintLogger.debug("B32V3PrintTask", "waitProgress", "sparePacket is " + sparePacketSize);
                        }

                        int page = 0;
                        if (bytes.length >= index + 6) {
                            // The high byte is shifted without masking, so it is sign-extended;
                            // bytes 0x00 and 0x05 give page 5.
                            page = bytes[index + 4] << 8;
                            page += ByteUtils.toUnsignedInt(bytes[index + 5]);
                            int bulk = ByteUtils.toUnsignedInt(bytes[index + 6]);
                            // A change in either the batch number or the page number resets
                            // timeoutCount.
                            if (bulk != lastBatch) {
                                lastBatch = bulk;
                                //重新计算超时次数
                                timeoutCount = 0;
                            }
                            if (page != lastPage) {
                                //重新计算超时次数
                                timeoutCount = 0;
                                PrintLogger.info("B32V3PrintTask", "waitProgress", "page:" + page + "   lastPage:" + lastPage + " byte：" + ByteUtils.bytesToHexLiteral(bytes));
                                // pageOffset can exceed one when several pages finished between
                                // polls. With lastPage 3 and page 5, the loop below consumes two
                                // pages, decrementing totalQuantity and posting progress for each.
                                int pageOffset = page - lastPage;

                                lastPage = page;
                                PrintLogger.info("B32V3PrintTask", "waitProgress", "   设置lastPage:" + lastPage);


                                if (pageTask != null) {
                                    // The loop also stops once pageTask becomes null after the
                                    // last pending task finishes.
                                    for (int i = 0; i < pageOffset && pageTask != null; i++) {
                                        pageTask.consumeOne();
                                        totalQuantity--;
                                        PrintLogger.info("B32V3PrintTask", "waitProgress", "pageTask:" + pageTask.toString());

                                        try {
                                            Thread.sleep(10);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        if (2050 == JCPrinter.printerType || 2052 == JCPrinter.printerType) {

                                            byte[] copyOfRange;

                                            String uuid = "";
                                            // RFID bytes start at index+12 and run for dataLength
                                            // - 8 bytes, hex-encoded. With dataLength of 8 or
                                            // less, uuid stays empty and an empty map is posted.
                                            if (dataLength > 8) {
                                                copyOfRange = Arrays.copyOfRange(bytes, index + 12, dataLength - 8 + index + 12);
                                                uuid = ByteUtils.bytesToHex(copyOfRange);
                                                PrintLogger.info("B32V3PrintTask", "waitProgress", "   rfids:" + uuid);
                                            }

                                            HashMap data = new HashMap(2);
                                            if (!TextUtils.isEmpty(uuid)) {
                                                data.put("rfid", uuid);
                                                // carbonUsed is taken from the current page's
                                                // scaleY.
                                                data.put("carbonUsed", ((JobParams) pageTask.pageData).scaleY);
                                            }
                                            postProgress(pageTask.getPageIndex(), pageTask.getPrintedCount(), data);
                                        } else {
                                            postProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
                                        }

                                        // A finished page leaves pendingTasks, and the next one,
                                        // if any, becomes pageTask. The empty case re-reads
                                        // pendingTasks under jobLock before leaving pageTask null.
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
                        if (bytes.length >= index + 12) {
                            // The pause state is stored raw from index+11.
                            pauseState = bytes[index + 11];
                        }

                        // A positive error byte becomes the high byte of the code and is remapped
                        // by reportError; for example 0x11 gives 0x1100, which becomes 0xF00.
                        if (bytes.length >= index + 10 && bytes[index + 10] > 0) {
                            JCPrinter.PrinterException exception = new JCPrinter.PrinterException(bytes[index + 10] << 8);
                            this.reportError(exception);
                            return true;
                        }
                    }
                } catch (IndexOutOfBoundsException ignore) {
                }


            }

            // Status frames are checked separately. Their error byte at +4 goes straight to
            // handleException without reportError's remapping.
            int indexOfBytes = ByteArraySearch.indexOfBytes(bytes, ProtocolConstants.statusFrameHeader);
            if (indexOfBytes != -1) {
                if (bytes.length > indexOfBytes + 4) {
                    if (bytes[indexOfBytes] == 0x55
                            && bytes[indexOfBytes + 1] == 0x55
                            && bytes[indexOfBytes + 2] == -37) {

                        JCPrinter.PrinterException exception = new JCPrinter.PrinterException(bytes[indexOfBytes + 4] << 8);
                        handleException(exception);
                        return true;
                    }
                }
            }
            //超时计数
            if (state.get() == 1 && countTimeout) {
                timeoutCount++;
            }

            //数据回传超时
            if (timeoutCount > timeoutLimit) {
                PrintLogger.debug("B32V3PrintTask", "waitProgressAlways", "超时抛出异常：");
                // A timeout is not returned as a flag. The job is marked aborted and an unchecked
                // PrinterException with 0x160C propagates to the caller.
                ProtocolConstants.aborted = true;
                throw new JCPrinter.PrinterException(0x160C);
            }

        } else {
            return true;
        }
        return false;
    }


    //发送写入RFID信息
    public final void sendWriteRfid(byte[] rfidOrder) {
        PrintLogger.debug("B32V3PrintTask", "sendWriteRFID", ByteUtils.bytesToHexLiteral(rfidOrder));
        try {
            // A result of -3 throws 0x1400, which the IOException catch does not intercept, and 0
            // means success. Any other value, or an IOException, only logs a failure and returns
            // normally, so the page continues.
            int ret = PrinterDataExchange.sendRawFrame(rfidOrder, outputStream, inputStream);
            if (ret == -3) {
                throw new JCPrinter.PrinterException(0x1400);
            }
            if (ret == 0) {
                PrintLogger.debug("B32V3PrintTask", "sendWriteRFID", "success");
                return;
            }
        } catch (IOException e) {
        }
        PrintLogger.debug("B32V3PrintTask", "sendWriteRFID", "fail");
    }

    
    /**
     * 根据打印类型返回裁剪边距（毫米）
     */
    public double getScale(int printType) {
        // Only print type 2 gets a 1 mm margin; every other type gets none.
        if (printType == 2) {
            return 1.0;
        }
        return 0;
    }

    /**
     * 计算图片裁剪
     */
    @Override
    public int[] computeImageCrop(int printType, int labelHeight, double blankTop, double blankBottom) {
        // Positions 0 and 2 hold the getScale margin converted to pixels. Positions 1 and 3 hold
        // the cut offset when it is positive and zero otherwise.
        int offset = PrintBitmapUtils.computeCutOffset(labelHeight, (int) blankTop, (int) blankBottom,
                PrintBitmapUtils.CUTTING_POSITION_BOTH_SIDES, this.getPrintWidth());
        if (offset > 0) {
            return new int[]{mm2Pix(this.getScale(printType)), offset, mm2Pix(this.getScale(printType)), offset};
        } else {
            return new int[]{mm2Pix(this.getScale(printType)), 0, mm2Pix(this.getScale(printType)), 0};
        }
    }

    
    /**
     * 获取打印数据的宽度
     */
    @Override
    public int getPrintWidth() {
        // Integer arithmetic gives 1440 * 3 / 5 = 864 dots.
        return 1440 * 3 / 5;
    }

    /**
     * 获取打印机每毫米的点数
     */
    @Override
    public float getDpi() {
        return 11.81F;
    }



}
