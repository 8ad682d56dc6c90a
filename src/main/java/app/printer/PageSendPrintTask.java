/*
 * Prints one page at a time for a ProtocolV3PrinterTask model with a width of 672. sendPageInfo
 * takes jobLock and skips pages in states 0, 3 or 4. It trims white rows at the top and bottom, or
 * substitutes a fixed blank block for an all-white page. It then sends the page start and the page
 * size with a top offset of at least mm2Pix(1.5). The lock is released to stream the bitmap and
 * retaken to wait for the end-of-page ack. reportError rewrites three device codes before
 * handleException.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import app.protocol.PrinterDataExchange;

import java.util.ArrayList;
import java.util.List;

public class PageSendPrintTask extends ProtocolV3PrinterTask {

    public static volatile PageSendPrintTask instance;

    public static PageSendPrintTask getInstance() {
        if (instance == null) {
            synchronized (PageSendPrintTask.class) {
                if (instance == null) {
                    instance = new PageSendPrintTask();
                }
            }
        }
        return instance;
    }

    @Override
    public void reportError(JCPrinter.PrinterException e) {
        int code = e.errorCode;
        // Rewrites the exception's own code: 3584 becomes 3328, 3840 becomes 3072 and 2560 becomes
        // 5120, and other codes pass unchanged.
        if (code == 3584) {
            e.errorCode = 3328;
        } else if (code == 3840) {
            e.errorCode = 3072;
        } else if (code == 2560) {
            e.errorCode = 5120;
        }
        handleException(e);
    }

    @Override
    public void sendPageInfo(PrintTask2 progress) {
        JobParams params = null;
        int offset = 0;
        int dataRows = 0;
        synchronized (jobLock) {
            PrintLogger.debug(TAG, "sendPageInfo", "获得printLock锁");
            // These states skip the page entirely, sending nothing.
            if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                PrintLogger.debug(TAG, "sendPageInfo", "state： " + state.get());
                return;
            }
            final JobParams sourceParams = (JobParams) progress.pageData;
            final byte[] packedData = sourceParams.data;
            dataRows = sourceParams.lineCount;
            // White rows at each end are counted so only the rows between them are sent. 200 rows
            // with 20 blank on top and 30 at the bottom send 150 rows at offset 20, before the
            // minimum offset below applies.
            final int topPad = PrintPacketBuilder.countLeadingWhiteRows(packedData, sourceParams.lineWidth);
            final int bottomPad = PrintPacketBuilder.countTrailingWhiteRows(packedData, sourceParams.lineWidth);
            final int usefulRows = dataRows - topPad - bottomPad;
            // 整页空白时发送一段固定的空白数据
            if (dataRows == bottomPad) {
                final List rows = new ArrayList<>();
                final List single = new ArrayList<>();
                dataRows = 36;
                single.add(PrintPacketBuilder.buildCommandHeader(dataRows, (byte) 0, (byte) 0));
                rows.add(single);
                params = PrintPacketBuilder.buildPrintData(rows);
                params.lineCount = dataRows;
                params.lineWidth = 30;
                offset = 0;
            } else {
                // The whole bitmap is encoded, but lineCount and the row count sent to the device
                // are the trimmed value.
                params = createPageData(packedData, sourceParams.lineWidth, dataRows, true, true);
                params.lineCount = usefulRows;
                dataRows = usefulRows;
                offset = topPad;
            }
            sendPageStart();
            // Raises a small top offset to at least mm2Pix(1.5); the blank-page path, starting at
            // 0, is raised too.
            int i = (int) (mm2Pix(1.5));
            if (offset < i) {
                offset = i;
            }
            // The size goes out while jobLock is held. The bitmap is sent after the lock is
            // released, and the ack wait retakes it and rechecks state, so a cancel in between
            // skips the ack wait.
            sendPageData(params, dataRows, offset, progress.quantity);
        }
        sendPrintData(params);
        synchronized (jobLock) {
            if (state.get() != 0 && state.get() != 3 && state.get() != 4) {
                waitEndPageAck();
            } else {
                PrintLogger.debug(TAG, "sendPageInfo", "state： " + state.get());
            }
        }
    }

    public void sendPageData(JobParams params, int rows, int offset, int quantity) {
        // Pages with at least maxPacket rows are sent with quantity 1. A non-zero reply
        // throws 5642.
        int actualQuantity = quantity;
        if (params.lineCount >= maxPacket) {
            actualQuantity = 1;
        }
        // When called from sendPageInfo, jobLock is already held, so the lock order is jobLock and
        // then sendDataLock.
        synchronized (PrinterDataExchange.sendDataLock) {
            int ret = PrinterDataExchange.sendPageSizeWithFlag(rows, params.lineWidth, actualQuantity, offset, false, outputStream, inputStream, callback);
            if (ret != 0) {
                throw new JCPrinter.PrinterException(5642);
            }
        }
    }


    @Override
    public JobParams createPageData(byte[] gray, int width, int height, boolean scale, boolean clear) {
        return PrintPacketBuilder.encodeBitmapData(gray, width, height, packetSize, getPrintWidth(), scale, clear);
    }

    @Override
    public Object generatePageData(int quantity, byte[] imageBytes, int width, int height, int printWidth, int printHeight, int align1, int align2, int paymentChannel) {
        // Print width and the first alignment are raised to at least 1.5 before pixel conversion,
        // so 0 becomes mm2Pix(1.5); printHeight and align2 pass unchanged.
        return super.generatePageData(quantity, imageBytes, width, height, mm2Pix(Math.max(printWidth, 1.5)), printHeight, mm2Pix(Math.max(align1, 1.5)), align2, paymentChannel);
    }

    @Override
    public int[] computeImageCrop(int threshold, int length, double reserved1, double reserved2) {
        int cut = app.util.PrintBitmapUtils.computeCutOffset(length, (int) reserved1, (int) reserved2, app.util.PrintBitmapUtils.CUTTING_POSITION_BOTH_SIDES, getPrintWidth());
        // A non-positive offset becomes 0, which gives four zeros.
        if (cut <= 0) {
            cut = 0;
        }
        return new int[]{0, cut, 0, cut};
    }

    @Override
    public int getPrintWidth() {
        return 672;
    }

    @Override
    public float getDpi() {
        return 11.81f;
    }


    public static final String TAG = "h3";
}
