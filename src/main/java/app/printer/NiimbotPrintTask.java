/*
 * Turns one page image into encoded JobParams data and streams it to the printer over the task's
 * input and output streams, sending it again for each copy counted by a PrintTask2. A caller
 * builds page data with one of the generatePageData overloads, opens the job with startJob, hands
 * the page over with commitData, and closes it with endJob or cancelJob. commitData runs
 * printPage. Under jobLock, printPage sends the page start, the page height, the chunked pixel
 * data and the end-of-page wait for each copy while state stays 1. The shared state counter gates
 * every step. Subclasses supply the dots-per-millimetre factor, the print width and the crop rule.
 */
package app.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import app.protocol.PortWriter;
import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;
import app.util.Base64Bitmaps;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.jingchen.jcimagesdk.ImageParam;
import com.jingchen.jcimagesdk.JcImageSdkApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the base print task: it turns a page image into a JobParams and streams it once per
 * copy. In this code, state 0 is idle, 1 is started, 3 is cancelled (isCancelled) and 4 follows a
 * send failure. States 2, 5 and 6 are only checked, never set.
 */
public abstract class NiimbotPrintTask implements PrintTask {
    /**
     * Set by both startJob overloads. Errors, progress and end-job failures are all reported
     * through it.
     */
    public PrintCallback callback;
    /**
     * Copy count read from the printerImageProcessingInfo JSON by the HTML-based generatePageData.
     */
    public int printQuantity = 0;
    /**
     * Progress callbacks are posted to the main looper, so onProgress runs on the UI thread
     * whichever thread runs printPage.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts the copies left for the current page. commitData sets it and cancelJob clears it.
     */
    public PrintTask2 pageTask;
    /**
     * The encoded page that printPage sends for every copy, taken from the committed task's
     * pageData.
     */
    public JobParams pageData;
    /**
     * Passed as the label-type argument of computeImageCrop by the Bitmap generatePageData
     * overload. It starts at -1.
     */
    public int orientation = -1;
    public int pageIndex = 1;

    /**
     * Number of lines per acknowledged block. sendPrintData checks one acknowledgement for each
     * block sent while at least this many lines remain.
     */
    public static int defaultChunkHeight = 200;
    public InputStream inputStream;
    public OutputStream outputStream;

    /**
     * Job state shared by the caller's thread and printPage. It is read and written atomically,
     * and the print loop is additionally guarded by jobLock.
     */
    public AtomicInteger state = new AtomicInteger();
    public final Object lock = new Object();
    public int resolution = 200;
    // 任务锁
    public final Object jobLock = new Object();

    public String taskId;

    public boolean paused = false;

    public abstract float getDpi();

    public abstract int getPrintWidth();

    @Override
    public synchronized void commitData(PrintTask2 task, String threadTag, String taskId) {
        int currentState = state.get();
        if (currentState != 0 &&
                currentState != 1 &&
                currentState != 5) {
            return;
        }

        this.pageTask = task;
        PrintLogger.debug(NiimbotPrintTask.class.getSimpleName(), "commitData", "task is " + pageTask.toString());
        this.taskId = taskId;
        // The cast expects the task to carry a JobParams as produced by the generatePageData
        // overloads.
        this.pageData = (JobParams) task.pageData;
        try {
            printPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startJob(PrintCallback callback) {
        this.callback = callback;
        PrinterDataExchange.sCancelJob = false; // 重置取消标记
        try {
            markJobStarted();
        } catch (JCPrinter.PrinterException e) {
            handleException(e);
        }
    }

    @Override
    public boolean endJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        try {
            if (this.outputStream == null) {
                this.outputStream = outputStream;
            }
            if (this.inputStream == null) {
                this.inputStream = inputStream;
            }
            int currentState = state.get();
            if (currentState != 6 &&
                    currentState != 3) {
                sendEndJob();
            }
            // sendEndJob reports a failed end through callback.onError rather than throwing, so
            // state still returns to 0 in that case.
            state.set(0);
        } catch (JCPrinter.PrinterException e) {
            handleException(e);

            return false;
        } finally {
            JobState.getInstance().setRunning(true);
        }
        return true;
    }

    @Override
    public boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        PrintLogger.debug(NiimbotPrintTask.class.getSimpleName(), "cancelJob", "call method");
        PrinterDataExchange.sCancelJob = true; // 标记需要取消
        pageTask = null;
        synchronized (jobLock) {
            if (state.get() == 6) {
                return true;
            }
            sendEndJob();
            state.set(3);
        }
        JobState.getInstance().setRunning(true);
        return true;
    }

    /**
     * 生成页面数据
     */
    @Override
    public Object generatePageData(String html, String printInfoStr, int format) {
        try {
            try {
                // 提取必要的JSON字段
                JSONObject printerImageProcessingInfo = new JSONObject(printInfoStr);
                JSONObject nestedObject= printerImageProcessingInfo.getJSONObject("printerImageProcessingInfo");
                printQuantity = nestedObject.getInt("printQuantity");

                // 高度、宽度单位为毫米
                double width = nestedObject.getDouble("width");
                double height = nestedObject.getDouble("height");

                // 验证页面尺寸
                if (width <= 0 || height <= 0) {
                    throw new JCPrinter.PrinterException(6147);
                }

                int pageOrientation = 0;
                // 获取页面方向（如果存在）
                if (nestedObject.has("orientation")) {
                    pageOrientation = nestedObject.getInt("orientation");
                }

                // 验证页面方向
                if (pageOrientation != 0 && pageOrientation != 90 && pageOrientation != 180 && pageOrientation != 270) {
                    throw new JCPrinter.PrinterException(6400);
                }

                applyMargins(pageOrientation, nestedObject, width, height);

                // mm2Pix rounds each side up to whole dots; for example, 50.3 mm at factor 8 is
                // 402.4, which becomes 403. The format argument is passed on as the label type.
                int[] imageCrop = computeImageCrop(format, pageOrientation, mm2Pix(width), mm2Pix(height));

                nestedObject.put("imageCrop", new JSONArray(imageCrop));
                // printMultiple carries getDpi(), the same dots-per-millimetre factor that mm2Pix
                // uses.
                nestedObject.put("printMultiple", getDpi());

                // 拼接最终JSON参数
                PrintLogger.debug(NiimbotPrintTask.class.getSimpleName(), "generatePageData", "SDK测试-开始生成数据，" +
                        "打印数据为:" + html + ",打印机信息数据为:" + printerImageProcessingInfo);
                ImageParam param = JcImageSdkApi.generatePrintData(html, printerImageProcessingInfo.toString());
                if (param == null || param.data == null) {
                    throw new JCPrinter.PrinterException(6656);
                }
                final int pageWidth = param.width;
                final int pageHeight = param.height;
                PrintLogger.debug(NiimbotPrintTask.class.getSimpleName(), "generatePageData", "pageHeight is " + pageHeight);
                // The rendered width must fit within getPrintWidth, which is 576 dots on
                // Printer203Dpi.
                if (pageWidth > getPrintWidth()) {
                    throw new JCPrinter.PrinterException(6147);
                }
                if (pageWidth <= 0 || pageHeight <= 0) {
                    throw new JCPrinter.PrinterException(6147);
                }
                JobParams pageData = createPageData(param.data, pageWidth, pageHeight, false, true);
                // scaleX and scaleY keep the millimetre size and index keeps the orientation in
                // degrees; none of them hold pixel values.
                pageData.scaleX = width;
                pageData.scaleY = height;
                pageData.index = pageOrientation;
                // data holds the rendered bytes that were handed to createPageData.
                pageData.data = param.data;
                return pageData;
            } catch (JSONException e) {
                throw new JCPrinter.PrinterException(6656);
            }
        } catch (JCPrinter.PrinterException e) {
            state.set(3);
            callback.onError(e.errorCode);
            return null;
        }
    }

    /**
     * Validates an optional four-value margin array given in millimetres and converts it in place
     * to dots, or inserts four zeros when it is absent. Every value must be non-negative. Entries
     * 0 and 2 together must be smaller than one page side, and entries 1 and 3 smaller than the
     * other; at 0 and 180 degrees width and height swap roles. Example: at orientation 0 with
     * height 30 and margin [10,0,10,0], 20 is below 30, so the check passes and the array becomes
     * [80,0,80,0] at factor 8.
     */
    public void applyMargins(int pageOrientation, JSONObject printerImageProcessingInfo, double width, double height) throws JSONException {
        if (printerImageProcessingInfo.has("margin")) {
            // 将单位转换为像素
            JSONArray margin = printerImageProcessingInfo.getJSONArray("margin");
            if (margin.length() != 4) {
                throw new JCPrinter.PrinterException(5376);
            }
            for (int i = 0; i < margin.length(); i++) {
                if (margin.getDouble(i) < 0) {
                    throw new JCPrinter.PrinterException(5376);
                }
            }

            double pageWidth;
            double pageHeight;
            if (pageOrientation == 90 || pageOrientation == 270) {
                pageWidth = width;
                pageHeight = height;
            } else {
                pageWidth = height;
                pageHeight = width;
            }

            if (pageWidth <= margin.getDouble(0) + margin.getDouble(2) ||
                    pageHeight <= margin.getDouble(1) + margin.getDouble(3)) {
                throw new JCPrinter.PrinterException(5376);
            }

            for (int i = 0; i < margin.length(); i++) {
                margin.put(i, mm2Pix(margin.getDouble(i)));
            }
        } else {
            JSONArray defaultMargin = new JSONArray();
            defaultMargin.put(0);
            defaultMargin.put(0);
            defaultMargin.put(0);
            defaultMargin.put(0);
            printerImageProcessingInfo.put("margin", defaultMargin);
        }
    }

    /**
     * Applies the margins and then the crop through JcImageSdkApi to a Base64 JPEG of the bitmap.
     * It decodes the result, binarizes it and keeps one byte per pixel. It returns null if either
     * SDK step yields null.
     */
    public final ImageParam buildImageParam(int pageOrientation, int leftPercent, int topPercent, int rightPercent, int bottomPercent, Bitmap bm, int[] imageCrop) {
        byte[] marginData = JcImageSdkApi.imageMarginPro(
                Base64Bitmaps.encodeBase64Jpeg(bm),
                leftPercent,
                topPercent,
                rightPercent,
                bottomPercent);
        if (marginData == null) {
            return null;
        }
        byte[] bytes = JcImageSdkApi.imageCrop(
                new String(marginData),
                imageCrop[0],
                imageCrop[1],
                imageCrop[2],
                imageCrop[3]);
        if (bytes == null) {
            return null;
        }
        ImageParam param = new ImageParam();
        Bitmap bp = Base64Bitmaps.decodeBase64Bitmap(new String(bytes));
        param.height = bp.getHeight();
        param.width = bp.getWidth();
        // data first holds the SDK's encoded bytes and is replaced below by the one-byte-per-pixel
        // buffer.
        param.data = bytes;
        Bitmap rawData = PrintPacketBuilder.binarizeBitmap(bp);
        byte[] pixels = PrintPacketBuilder.reorderPixelBytes(rawData);
        ByteBuffer byteBuffer = ByteBuffer.allocate(param.height * param.width);
        for (int i = 0; i < param.height; i++) {
            for (int j = 0; j < param.width; j++) {
                byte b;
                try {
                    // The reordered array is read as four bytes per pixel and byte 1 of each pixel
                    // is kept, so a 300x200 image yields a 60,000-byte buffer. An index beyond the
                    // array is written as white (0xFF).
                    b = pixels[(i * param.width + j) * 4 + 1];
                } catch (Exception e) {
                    e.printStackTrace();
                    b = (byte) 0xFF;
                }
                byteBuffer.put(b);
            }
        }
        param.data = byteBuffer.array();
        return param;
    }

    @Override
    public Object generatePageData(int orientation, byte[] bitmap, int pageWidth, int pageHeight, int topCrop, int leftCrop, int bottomCrop, int rightCrop, int printMultiple) {
        // At least width*height*4 bytes are required; for example, a 100x50 page needs 20,000.
        if (bitmap.length < 4 * pageWidth * pageHeight) {
            throw new JCPrinter.PrinterException(6656);
        }

        // 计算图像剪切参数
        int[] crops = computeImageCrop(orientation, 0, pageWidth, pageHeight);

        // crops is ordered top, left, bottom, right. cropRight and cropBottom are the exclusive
        // column and row limits of the kept area.
        int cropRight = pageWidth - crops[3];
        int cropBottom = pageHeight - crops[2];
        ByteBuffer byteBuffer = ByteBuffer.allocate((cropRight - crops[1]) * (cropBottom - crops[0]));


        int margin_left_Percent = leftCrop;
        int margin_up_Percent = topCrop;

        int margin_right_Percent = rightCrop;
        int margin_bottom_Percent = bottomCrop;
        // Border widths are checked against the full page, not the cropped area, and any negative
        // value fails.
        if (margin_left_Percent + margin_right_Percent > pageWidth
                || margin_up_Percent + margin_bottom_Percent > pageHeight
                || margin_up_Percent < 0 || margin_left_Percent < 0
                || margin_bottom_Percent < 0 || margin_right_Percent < 0) {
            throw new JCPrinter.PrinterException(5376);
        }

        byte WHITE_PIXEL = (byte) 0xFF;
        for (int i = 0; i < pageHeight; i++) {
            for (int j = 0; j < pageWidth; j++) {
                // Example: with crops {48,0,0,16} on a 576x400 page, rows 0 to 47 and columns 560
                // to 575 are skipped, leaving a 560x352 buffer.
                if ((j < crops[1]) || (j >= cropRight) || (i < crops[0]) || (i >= cropBottom)) {
                    // 剪切范围外的像素跳过
                    continue;
                }

                // 在留白边界范围内的线是空白色
                boolean isMargin = ((j < (crops[1] + margin_left_Percent)) ||
                        (j >= (cropRight - margin_right_Percent))
                        || (i < (crops[0] + margin_up_Percent)) ||
                        (i >= (cropBottom - margin_bottom_Percent)));
                byte b;
                try {
                    b = bitmap[(i * pageWidth + j) * 4 + 1];
                } catch (Exception e) {
                    e.printStackTrace();
                    b = (byte) 0xFF;
                }

                // Border pixels are forced to white (0xFF) rather than dropped, so the buffer
                // keeps the cropped size.
                if (!isMargin) {
                    byteBuffer.put(b);
                } else {
                    byteBuffer.put(WHITE_PIXEL);
                }

            }
        }

        ImageParam param = new ImageParam();
        param.width = pageWidth - crops[1] - crops[3];
        param.height = pageHeight - crops[0] - crops[2];
        param.data = byteBuffer.array();
        final int pageHeight1 = param.height;
        PrintLogger.debug(NiimbotPrintTask.class.getSimpleName(), "generatePageData", "pageHeight is " + pageHeight1);
        if (param.width > getPrintWidth()) {
            throw new JCPrinter.PrinterException(6147);
        }
        if (param.width <= 0 || param.height <= 0) {
            throw new JCPrinter.PrinterException(6147);
        }
        JobParams pageBuffer = createPageData(param.data, param.width, param.height, false, true);

        // Integer division by 8 of the uncropped size; for example, 576 gives 72.
        pageBuffer.scaleX = pageWidth / 8;
        pageBuffer.scaleY = pageHeight / 8;
        pageBuffer.lineCount = param.height;
        pageBuffer.lineWidth = param.width;
        pageBuffer.data = param.data;
        pageBuffer.index = 0;
        return pageBuffer;
    }

    /**
     * Delegates encoding to PrintPacketBuilder with a fixed 200 and the subclass print width.
     * Every generatePageData overload calls it with tone off and black runs on.
     */
    public JobParams createPageData(byte[] imageData, int width, int height, boolean allowTone, boolean allowBlackRun) {
        return PrintPacketBuilder.encodeBitmapData(imageData, width, height, 200, getPrintWidth(), allowTone, allowBlackRun);
    }

    /**
     * 计算图像剪切参数。
     *
     * @param labelType   标签类型
     * @param orientation 方向
     * @param width       图像原始宽度
     * @param height      图像原始高度
     *
     * @return 图像剪切参数
     */
    public abstract int[] computeImageCrop(int labelType, int orientation, double width, double height);

    @Override
    public int mm2Pix(double mm) {
        double dex = mm * getDpi();
        double remainder = dex - Math.floor(dex);
        if (remainder >= 1e-10) {
            return (int) dex + 1;
        } else {
            return (int) dex;
        }
    }

    @Override
    public PrintTask2 getPagePrintTask() {
        return pageTask;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    public StringBuffer timingBuffer;

    /**
     * First clears the running flag. Under jobLock it returns at once in state 2 or 3 and sends
     * print-start when idle. Then, while copies remain and state is 1, it sends one full copy per
     * pass and posts progress. A PrinterException from any step sets state 4 and goes to
     * handleException.
     */
    public void printPage() {
        // 打印任务进度
        PrintTask2 pagePrintTask = pageTask;
        try {
            PortWriter.write(new byte[]{});
            if (shouldSleepBeforePrint()) {
                JobState.getInstance().setRunning(false);
            }

            synchronized (jobLock) {
                PrintLogger.debug(NiimbotPrintTask.class.getSimpleName(), "printPage", "begin state:" + state.get());
                if (state.get() == 2
                        || state.get() == 3) {
                    return;
                }
                PrintLogger.info("NiimbotPrinterTask", "startJob", "printPage");
                if (state.get() == 0) {
                    markJobStarted();
                }

                // 循环打印任务进度
                // 如果是 START 状态且还有剩余页数，继续打印
                while (!pagePrintTask.isFinished()
                        && (state.get() == 1)) {
                    PrintLogger.debug(NiimbotPrintTask.class.getSimpleName(), "printPage", "send PageData begin");

                    // Each copy is a complete exchange: page start, page height, data blocks, then
                    // the end-of-page wait. Any failing step throws and leaves the loop.
                    sendPageStart();
                    // 发送页容器数据
                    sendPageSize(pageData);
                    sendPrintData(pageData);
                    waitEndPageAck();

                    pagePrintTask.consumeOne();
                    postProgress(pagePrintTask.getPageIndex(), pagePrintTask.getPrintedCount());

                    // 剩余页数为0且状态为2时退出循环
                    if (pagePrintTask.remain <= 0 && (state.get() == 2)) {
                        PrintLogger.debug(NiimbotPrintTask.class.getSimpleName(),
                            "startPrint", "pagePrintTask.remain is" +
                                    pagePrintTask.remain + "----print state is "
                                            + state);
                        break;
                    }

                    try {
                        // Waiting on jobLock releases it for up to 10 ms, which is the window in
                        // which cancelJob can take the lock between copies.
                        jobLock.wait(10);
                    } catch (InterruptedException ex) {
                        Thread.currentThread().interrupt();
                    }
                    PrintLogger.debug(NiimbotPrintTask.class.getSimpleName(), "printPage", "send PageData end, state:" + state.get());
                }
            }
        } catch (JCPrinter.PrinterException e) {
            state.set(4);

            handleException(e);

        }

        PrintLogger.debug(NiimbotPrintTask.class.getSimpleName(), "printPage", "end state:" + state);
    }

    /**
     * Subclasses can return false to leave the running flag untouched during printPage.
     */
    public boolean shouldSleepBeforePrint() {
        return true;
    }

    public void sendPageStart() {
        int value = PrinterDataExchange.sendPageStart(outputStream, inputStream);
        if (value != 0) {
            state.set(4);
            throw new JCPrinter.PrinterException(5637);
        } else {
            PrintLogger.info("NiimbotPrinterTask", "sendPageStart", "页开始成功");
        }
    }

    /**
     * Skips the print-start frame when state is already 1, so a repeated call only reasserts the
     * state. A non-zero reply sets state 4 and throws.
     */
    public void markJobStarted() {
        if (state.get() != 1) {
            int value = PrinterDataExchange.sendPrintStart(outputStream, inputStream);
            if (value != 0) {
                state.set(4);
                throw new JCPrinter.PrinterException(2306);
            }
        }

        PrintLogger.info("NiimbotPrinterTask", "startJob", "设置为PRINT_STATE_START");
        state.set(1);
    }

    /**
     * Scans data from start towards end, comparing pattern byte by byte, and returns the first
     * index where it starts, or -1. Null or empty inputs give -1, and end is clamped to the data
     * length.
     */
    public int indexOfBytes(byte[] data, byte[] pattern, int start, int end) {
        if (data == null || pattern == null ||
                data.length == 0 || pattern.length == 0) {
            return -1;
        }

        if (end > data.length) end = data.length;

        for (int i = start; i < end; i++) {
            if (data[i] == pattern[0] && (i + pattern.length) < end) {
                int j = 1;
                // 继续比较后续字节是否匹配
                while (j < pattern.length && data[i + j] == pattern[j]) {
                    j++;
                }
                // 如果遍历完整个 pattern，说明找到了
                if (j == pattern.length) {
                    return i;
                }
            }
        }
        return -1; // 没有找到
    }

    /**
     * Writes one chunk, then busy-waits about one millisecond by appending to timingBuffer, which
     * spaces consecutive chunk writes. An IOException is turned into a PrinterException.
     */
    public void sendBlock(JobParams.Chunk chunk) {
        try {
            PrinterDataExchange.writeData(outputStream, chunk.bytes);

            long now = System.currentTimeMillis();
            timingBuffer = new StringBuffer();
            while (System.currentTimeMillis() - now < 1) {
                timingBuffer.append("1111111111");
            }
            timingBuffer = null;
        } catch (IOException ex) {
            throw new JCPrinter.PrinterException(5632);
        }
    }

    /**
     * Logs every error, but reports it only when a callback is set, the job is not cancelled and
     * the code is not in getIgnoredErrors.
     */
    public void handleException(JCPrinter.PrinterException ex) {
        PrintLogger.logException(NiimbotPrintTask.class.getSimpleName(), "handleException", ex);
        if (callback != null && !isCancelled() && !getIgnoredErrors().contains(ex.errorCode)) {
            callback.onError(ex.errorCode);
        }
    }

    /**
     * Empty here; subclasses can return error codes that should stay silent.
     */
    public HashSet getIgnoredErrors() {
        return new HashSet();
    }

    public boolean isCancelled() {
        return state.get() == 3;
    }

    /**
     * Sends the page's line count as its height. Any non-zero result aborts the current copy.
     */
    public void sendPageSize(JobParams data) {
        if (PrinterDataExchange.sendPageHeight(data.lineCount, outputStream, inputStream, callback) != 0) {
            throw new JCPrinter.PrinterException(5642);
        }
    }

    /**
     * Writes every chunk of each block. After each block, while at least defaultChunkHeight lines
     * remain, it checks that the printer acknowledged block number index. Example: 450 lines in
     * three blocks checks block 1 (450 left) and block 2 (250 left), but not block 3 (50 left).
     * The last argument tells the checker whether state is idle.
     */
    public void sendPrintData(JobParams data) {
        int lineHeight = data.lineCount;
        PrintLogger.debug(NiimbotPrintTask.class.getSimpleName(), "sendPrintData", "pageHeight is " + lineHeight);
        int index = 1;

        // 发送数据部分
        JobParams.Block[] blocks = data.blocks;
        for (JobParams.Block block : blocks) {
            for (JobParams.Chunk chunk : block.chunks) {
                sendBlock(chunk);
            }

            if (lineHeight >= defaultChunkHeight) {
                int dataOffset = index++;
                boolean isWantedFrame = ResponseParser.checkDataMatched(outputStream, inputStream, dataOffset, state.get() == 0);
                lineHeight -= defaultChunkHeight;

                if (!isWantedFrame) {
                    throw new JCPrinter.PrinterException(1539);
                }
            }
        }
    }

    /**
     * A result of -1 maps to 5632; any other non-zero result is thrown as the error code itself.
     */
    public void sendPageSetting(int type) {
        int value = PrinterDataExchange.sendParameterFrame(type, outputStream, inputStream, callback);
        if (value != 0) {
            if (value == -1) {
                throw new JCPrinter.PrinterException(5632);
            } else {
                throw new JCPrinter.PrinterException(value);
            }
        }
    }

    /**
     * Sends the end-job frame through printWithRetry with 15. A non-zero result is reported as
     * onError(5632, 3) and returns false; this method never throws that failure.
     */
    public boolean sendEndJob() {
        PrintLogger.debug(NiimbotPrintTask.class.getSimpleName(), "sendEndJob", "begin");

        try {
            int value = ResponseParser.printWithRetry(15, outputStream, inputStream, callback);
            if (value == 0) {
                return true;
            } else {
                if (callback != null) {
                    callback.onError(5632, 3);
                }
            }
        } finally {
            PrintLogger.debug(NiimbotPrintTask.class.getSimpleName(), "sendEndJob", "end");
        }

        return false;
    }

    /**
     * 等待打印页结束的响应
     */
    public void waitEndPageAck() {
        // Any non-zero result throws, and printPage turns that into state 4.
        int value = ResponseParser.printWithCheck(15, outputStream, inputStream, callback);
        PrintLogger.info(NiimbotPrintTask.class.getSimpleName(), "sendEndPage", "receive response");
        if (value != 0) {
            throw new JCPrinter.PrinterException(5638);
        }
    }


    @Override
    public void startJob(PrintCallback callback, InputStream in, OutputStream out) {
        this.pageIndex = 1; // 重置页面索引
        this.inputStream = in;
        this.outputStream = out;
        this.callback = callback;
        PrintLogger.info("NiimbotPrinterTask", "startJob", "inputStream:" + inputStream + "  this:" + this);
        PrinterDataExchange.sCancelJob = false; // 重置取消标记
        try {
            JobState.getInstance().setRunning(false);
            state.set(0);
            PrintLogger.info("NiimbotPrinterTask", "startJob", "设置为PRINT_STATE_IDLE");
        } catch (JCPrinter.PrinterException e) {
            handleException(e);
        }
    }


    @Override
    public Object generatePageData(int orientation, Bitmap bitmap, int pageWidth, int pageHeight, int printMultiple, int offsetLeft, int offsetTop, int rightOffset, int bottomOffset) {
        try {
            if (orientation != 0 && orientation != 90 && orientation != 180 && orientation != 270) {
                throw new JCPrinter.PrinterException(6400);
            }


            final int topPercent = mm2Pix(offsetTop);
            final int leftPercent = mm2Pix(offsetLeft);
            final int rightPercent = mm2Pix(rightOffset);
            final int bottomPercent = mm2Pix(bottomOffset);

            final int printPageWidth = mm2Pix(pageWidth);
            final int printPageHeight = mm2Pix(pageHeight);

            // 使用统一的边界检查方法
            checkPageBounds(orientation, leftPercent, topPercent, rightPercent, bottomPercent, printPageWidth, printPageHeight);

            // Because the canvas is filled with white first, any area the source bitmap does not
            // cover prints white, so the source size need not match the page.
            Bitmap bm = Bitmap.createBitmap(printPageWidth, printPageHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bm);
            canvas.drawColor(Color.WHITE);
            // 画图片
            canvas.drawBitmap(bitmap, 0, 0, null);
            // At 90 or 270 degrees, the rotated bitmap comes out with its width and height
            // swapped.
            if (orientation != 0) {
                // 处理图像方向
                Matrix matrix = new Matrix();
                matrix.setRotate(orientation);
                bm = Bitmap.createBitmap(
                        bm,
                        0,
                        0,
                        bm.getWidth(),
                        bm.getHeight(),
                        matrix,
                        true
                );
            }

            // The orientation field, not a parameter, supplies the label type. The crop is
            // computed from the unrotated page size.
            int[] imageCrop = computeImageCrop(this.orientation, orientation, printPageWidth, printPageHeight);
            ImageParam param = buildImageParam(orientation, leftPercent, topPercent, rightPercent, bottomPercent, bm, imageCrop);
            if (param == null) {
                throw new JCPrinter.PrinterException(6656);
            }
            if (pageWidth <= 0 || pageHeight <= 0) {
                throw new JCPrinter.PrinterException(6147);
            }
            JobParams pageData = createPageData(param.data, param.width, param.height, false, true);
            // scaleX and scaleY keep the millimetre size as given, while lineCount and lineWidth
            // take the processed image size.
            pageData.scaleX = pageWidth;
            pageData.scaleY = pageHeight;
            pageData.lineCount = param.height;
            pageData.lineWidth = param.width;
            pageData.index = orientation;
            return pageData;
        } catch (JCPrinter.PrinterException e) {
            state.set(3);
            callback.onError(e.errorCode);
            return null;
        }
    }

    // Send progress callback to UI thread
    public void postProgress(int pageIndex, int printedCount) {
        mainHandler.post(() -> notifyProgress(pageIndex, printedCount));
    }

    /**
     * Passes the caller's map through, whereas the two-argument form always sends an empty one.
     */
    public void postProgress(int pageIndex, int printedCount, HashMap params) {
        mainHandler.post(() -> notifyProgress(pageIndex, printedCount, params));
    }

    // 实际的进度回调
    private void notifyProgress(int pageIndex, int printedCount) {
       callback.onProgress(pageIndex, printedCount, new HashMap<String, Object>());
    }

    private void notifyProgress(int pageIndex, int printedCount, HashMap params) {
        callback.onProgress(pageIndex, printedCount, params);
    }

    /**
     * Requires non-negative margins. Left plus right must then be below one side and top plus
     * bottom below the other; for orientations other than 90 and 270 the sides swap, matching
     * applyMargins. Example: a 400x240 dot page at orientation 0 compares left plus right against
     * 240.
     */
    public void checkPageBounds(int pageOrientation, int leftPercent, int topPercent, int rightPercent, int bottomPercent, int printPageWidth, int printPageHeight) {
        if (leftPercent < 0 || topPercent < 0 || rightPercent < 0 || bottomPercent < 0) {
            throw new JCPrinter.PrinterException(5376);
        }
        if (pageOrientation != 90 && pageOrientation != 270) {
            // 如果方向不是90或270，交换printPageWidth和printPageHeight
            int temp = printPageWidth;
            printPageWidth = printPageHeight;
            printPageHeight = temp;
        }

        if (printPageWidth <= leftPercent + rightPercent
                || printPageHeight <= topPercent + bottomPercent) {
            throw new JCPrinter.PrinterException(5376);
        }
    }
}
