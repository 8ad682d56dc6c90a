/*
 * Drives label printing through an LPAPI instance. One of the generatePageData overloads turns
 * page input into a Bitmap, which is stored on a PrintTask2 and passed to commitData. commitData
 * opens an API job, draws the bitmap, then loops: it sends print parameters and waits on the
 * shared lock until onPrintSuccess, handleException or abort wakes it. The copies field acts as a
 * run flag: startJob sets it to 1 and the loop runs only while it stays 1, while abort, endJob and
 * handleException change it. Millimetre values become dots by multiplying by dpi.
 */
package app.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;

import com.dothantech.lpapi.LPAPI;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.jingchen.jcimagesdk.ImageParam;

import app.util.MathUtils;
import app.util.PrintBitmapUtils;
import app.util.PrintBoundsChecker;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * 德佟代理
 */
public class DetongPrintTask extends AbstractPrintTask {

    public LPAPI api;
    /**
     * Negative on purpose: createPrintParams leaves PRINT_DENSITY out while this is below zero, so
     * no density is sent until setDensity is called.
     */
    public int density = -100;
    /**
     * Set by onPrintSuccess and cleared by both startJob overloads; abort polls it to decide its
     * return value.
     */
    public boolean printSucceeded;
    /**
     * Dots per millimetre, returned by getPrintMultiple and used by mm2Pix and getDeviceWidthDots;
     * for example a 50 mm label at 8 becomes 400 dots.
     */
    public int dpi = 8;
    //当前正在打印的任务
    public PrintTask2 currentTask = null;
    /**
     * The commit loop sets this to 1 before waiting, onPrintSuccess sets 2 and handleException
     * sets 0; the loop reads it after the wait to see whether anything answered.
     */
    public int printState = 0;
    /**
     * While true, the commit loop sends parameters through api.b before it waits; success and
     * error set it back to true so the next pass sends again.
     */
    public boolean needCommitNewData = true;

    public DetongPrintTask(LPAPI api) {
        this.api = api;
    }

    @Override
    public boolean cancelJob(OutputStream os, InputStream is, PrintCallback cb) {
        // The streams and callback are ignored; cancelling is the same as abort.
        return abort();
    }

    @Override
    public void commitData(PrintTask2 job, String address, String port) {
        // commitPrintData reads currentTask.pageData, so the job must be non-null and hold a
        // Bitmap before this call.
        currentTask = job;
        commitPrintData();
    }

    @Override
    public boolean abort() {
        // Cancels the API job and clears the task, then polls printSucceeded up to 100 times at 10
        // ms intervals (about one second). It returns true only if a success was seen in that
        // window.
        super.abort();
        api.cancel();
        // Zeroing copies makes the commit loop's copies == 1 check fail, so the loop exits after
        // it wakes.
        copies = 0;
        currentTask = null;
        boolean cancelResult = false;
        for (int i = 0; i < 100; i++) {
            if (printSucceeded) {
                cancelResult = true;
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        }
        copies = 0;
        // Wakes every thread blocked in the commit loop's 30 second wait so it rechecks its
        // condition and leaves at once.
        synchronized (lock) {
            lock.notifyAll();
        }
        PrintLogger.debug(DetongPrintTask.class.getSimpleName(), "cancelPrint", "end");
        return cancelResult;
    }
    
    @Override
    public int[] computeCropRect(int labelType, int greyPixelCount, int pageWidth, int pageHeight) {
        // The array is read as {top, left, bottom, right} by generatePageData. Only slot 1, the
        // first column kept, is non-zero here, so columns before the cut offset are dropped.
        int rightCutOffset = PrintBitmapUtils.computeCutOffset(labelType, greyPixelCount,
                pageWidth, PrintBitmapUtils.CUTTING_POSITION_RIGHT, getDeviceWidthDots());
        return new int[] { 0, rightCutOffset, 0, 0 };
    }

    @Override
    public boolean endJob(OutputStream os, InputStream is, PrintCallback cb) {
        // Zeroing copies also stops any running commit loop at its next check; the result is true
        // whatever the API does.
        api.endJob();
        copies = 0;
        return true;
    }

    @Override
    public int getPrintMultiple() {
        return dpi;
    }

    /**
     * @param gapType      left out of the bundle when negative
     * @param printDensity left out of the bundle when negative
     */
    public final Bundle createPrintParams(int gapType, int printDensity) {
        // Example: createPrintParams(2, -100) gives a bundle holding only GAP_TYPE = 2.
        Bundle bundle = new Bundle();
        if (gapType >= 0) {
            bundle.putInt("GAP_TYPE", gapType);
        }
        if (printDensity >= 0) {
            bundle.putInt("PRINT_DENSITY", printDensity);
        }
        return bundle;
    }

    @Override
    public Object generatePageData(int labelType, byte[] rasterData, int pixelWidth, int paddingTop, int paddingLeft, int paddingBottom, int paddingRight, int density, int fillType) {
        // The raster must hold at least 4 bytes for each of the pixelWidth × paddingTop pixels, or
        // a printer exception is thrown.
        if (rasterData.length < pixelWidth * 4 * paddingTop) {
            throw new JCPrinter.PrinterException(6656);
        }

        // Top, bottom and right crops are 0, so the page keeps its full height and width and only
        // cropRect[1] trims columns. For example, 400 wide, 240 rows and an offset of 16 give a
        // buffer of 240 × 384 bytes.
        int[] cropRect = computeCropRect(labelType, 0, pixelWidth, paddingTop);
        int cropHeight = paddingTop - cropRect[0] - cropRect[2];
        int pageHeight = paddingTop - cropRect[2];
        int pageWidth = pixelWidth - cropRect[3];
        PrintLogger.debug(NiimbotPrintTask.class.getSimpleName(), "generatePageData", "data ： " + new String(rasterData));

        ByteBuffer pageBuffer = ByteBuffer.allocate(cropHeight * (pageWidth - cropRect[1]));
        int originalPixel;
        // The margins in dots must fit inside the raster and none may be negative; otherwise a
        // printer exception is thrown and no bitmap is built.
        if (mm2Pix(paddingBottom) + mm2Pix(density) <= pixelWidth && mm2Pix(paddingLeft) + mm2Pix(paddingRight) <= paddingTop && paddingLeft >= 0 && paddingBottom >= 0 && paddingRight >= 0 && density >= 0) {
            for (int row = 0; row < paddingTop; row++) {
                for (int col = 0; col < pixelWidth; col++) {
                    // Only pixels inside the crop window are written, in row-major order with one
                    // byte each, which matches the buffer size.
                    if (cropRect[1] <= col && col < pageWidth && cropRect[0] <= row && row < pageHeight) {
                        // Pixels in the margin band are forced to white. At dpi 8, paddingBottom =
                        // 2 blanks the first 16 kept columns. The right and bottom limits are
                        // inclusive.
                        boolean zIgnoreArgb = !(cropRect[1] + mm2Pix(paddingBottom) <= col && col <= pageWidth - mm2Pix(density)
                                && cropRect[0] + mm2Pix(paddingLeft) <= row && row <= pageHeight - mm2Pix(paddingRight));
                        // The second byte of each 4-byte pixel is used as the grey level.
                        int colorIndex = (row * pixelWidth + col) * 4 + 1;
                        try {
                            originalPixel = rasterData[colorIndex];
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed read is treated as white.
                            originalPixel = 255;
                        }
                        if (zIgnoreArgb) {
                            pageBuffer.put((byte) 255);
                        } else {
                            pageBuffer.put((byte) originalPixel);
                        }
                    }
                }
            }
            ImageParam imageParam = new ImageParam();
            // Width and height are recomputed from the crop; with the crop above these are
            // pixelWidth - cropRect[1] and paddingTop.
            imageParam.width = pixelWidth - cropRect[1] - cropRect[3];
            imageParam.height = paddingTop - cropRect[0] - cropRect[2];
            imageParam.data = pageBuffer.array();
            PrintLogger.debug(NiimbotPrintTask.class.getSimpleName(), "generatePageData", "pageHeight is " + imageParam.height);
            // A page wider than the device in dots, or an empty page, is rejected with the same
            // exception.
            if (imageParam.width > getDeviceWidthDots()) {
                throw new JCPrinter.PrinterException(6147);
            }
            if (imageParam.width <= 0 || imageParam.height <= 0) {
                throw new JCPrinter.PrinterException(6147);
            }
            int pixelLength = imageParam.data.length;
            int[] pixels = new int[pixelLength];
            // Thresholding: only a byte of exactly 0 becomes black. Any other value, including 1
            // or 255 (stored as -1), becomes white.
            for (int i = 0; i < pixelLength; i++) {
                int value = (imageParam.data[i] == 0) ? 0 : 255;
                pixels[i] = Color.rgb(value, value, value);
            }
            return Bitmap.createBitmap(pixels, imageParam.width, imageParam.height, Bitmap.Config.ARGB_8888);
        } else {
            throw new JCPrinter.PrinterException(5376);
        }
    }

    @Override
    public int getPageIndex() {
        // Always 0 for this printer.
        return 0;
    }

    @Override
    public PrintTask2 getPagePrintTask() {
        return currentTask;
    }

    /**
     * Maps the error name reported by the printer to an error code for the callback.
     */
    public void handleException(Object errorObj) {
        // State is reset and the lock notified before any callback work, so the commit loop wakes
        // even when no callback is set. Setting copies to 4 fails its copies == 1 check.
        needCommitNewData = true;
        printState = 0;
        copies = 0x04;
        synchronized (lock) {
            lock.notifyAll();
        }
        if (callback == null) {
            return;
        }
        // The error name is first mapped to an intermediate code and then to the callback code; a
        // name not listed keeps -1 and falls to the default case.
        String errorInfo = errorObj.toString();
        PrintLogger.info("DetongPrintTask", "handleException", "on errorInfo " + errorInfo);
        int code = -1;
        switch (errorInfo) {
            case "IsPrinting":
                code = 0x0;
                break;
            case "IsRotating":
                code = 0x1;
                break;
            case "VolTooLow":
                code = 0x2;
                break;
            case "VolTooHigh":
                code = 0x3;
                break;
            case "TphNotFound":
                code = 0x4;
                break;
            case "TphTooHot":
                code = 0x5;
                break;
            case "TphTooCold":
                code = 0x6;
                break;
            case "TphOpened":
                code = 0x7;
                break;
            case "CoverOpened":
                code = 0x8;
                break;
            case "No_Paper":
                code = 0x9;
                break;
            case "Unmatched_Ribbon":
                code = 0x0b;
                break;
            case "No_Ribbon":
                code = 0x0a;
                break;
            case "Usedup_Ribbon":
                code = 0x0c;
                break;
            case "Usedup_Ribbon2":
                code = 0x0d;
                break;
            case "Cancelled":
                code = 0x0e;
                break;
            case "Timeout":
                code = 0x0f;
                break;
            case "Other":
                code = 0x10;
                break;
        }
        switch (code) {
            case 0x0:
                notifyError2(2307);
                break;
            case 0x1:
                notifyError2(2305);
                break;
            case 0x2:
                notifyError2(770);
                break;
            case 0x3:
                notifyError2(1026);
                break;
            case 0x4:
                notifyError2(2562);
                break;
            case 0x5:
                notifyError2(1794);
                break;
            case 0x6:
                notifyError2(2818);
                break;
            case 0x7:
                notifyError2(3074);
                break;
            case 0x8:
                notifyError2(256);
                break;
            case 0x9:
                notifyError2(514);
                break;
            case 0xa:
                notifyError2(3330);
                break;
            case 0xb:
                notifyError2(3584);
                break;
            case 0xc:
            // Both used-up ribbon names report the same code.
            case 0xd:
                notifyError2(3842);
                break;
            case 0xe:
                PrintLogger.debug(DetongPrintTask.class.getSimpleName(), "handleException", "user cancel");
                // Cancelled is reported only while aborted is false, so a cancel that follows an
                // abort or an earlier error stays silent.
                if (!aborted) {
                    notifyError2(1280);
                }
                break;
            case 0xf:
                notifyError2(5632);
                break;
            default:
                notifyError2(65280);
                break;
        }
        // Reached only when a callback is set; marks the job aborted so later Cancelled errors are
        // suppressed.
        aborted = true;
    }

    public final void notifyError2(int errorCode) {
        // Without a callback the error is dropped.
        if (callback != null) {
            callback.onError(errorCode);
        }
    }

    public int getDeviceWidthDots() {
        // The device width from api.d() multiplied by dpi; for example 48 × 8 gives 384 dots.
        return api.d().deviceWidth * dpi;
    }

    public int setRotation(int angle) {
        // Maps 1 to 2, 2 to 3 and 3 to 0 and stores the result in multiple, which commitPrintData
        // sends as GAP_TYPE. Any other angle, 0 included, returns -3 and leaves multiple
        // unchanged.
        int temp;
        switch (angle) {
            case 1:
                temp = 2;
                break;
            case 2:
                temp = 3;
                break;
            case 3:
                temp = 0;
                break;
            default:
                return -3;
        }
        multiple = temp;
        return 0;
    }

    /**
     * 打印成功回调
     */
    public void onPrintSuccess() {
        PrintLogger.info("DetongPrintTask", "onPrintSuccess", "onPrintSuccess");
        // printState 2 keeps needCommitNewData true after the commit loop wakes, so parameters are
        // sent again for the next copy.
        printSucceeded = true;
        printState = 2;
        needCommitNewData = true;
        PrintTask2 task = currentTask;
        if (task != null) {
            // Uses up one copy; once the task is finished, isCurrentTaskActive turns false and the
            // commit loop ends. Progress is reported with an empty map.
            task.consumeOne();
            if (callback != null) {
                PrintLogger.info("DetongPrintTask", "onPrintSuccess", "detong print task onProgress " + task.toString());
                callback.onProgress(task.getPageIndex(), task.getPrintedCount(), new HashMap());
            }
        }
        synchronized (lock) {
            PrintLogger.info("DetongPrintTask", "onPrintSuccess", "notify");
            // Wakes a single waiter, which is the commit loop blocked in lock.wait.
            lock.notify();
        }
    }

    /**
     * 默认dpi 8
     *
     * @param dpi
     */
    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    @Override
    public int mm2Pix(double mm) {
        // Rounds up to whole dots, treating a fraction under 1e-10 as exact. At 8: 2.5 mm gives
        // 20.0, so 20, while 2.51 mm gives 20.08, so 21.
        double pix = mm * getPrintMultiple();
        return (int) (pix - Math.floor(pix) < 1e-10 ? pix : 1 + (int) pix);
    }

    public int setDensity(int density) {
        // Shifts to a zero-based level clamped to 0..14: 1 gives 0, 15 or 20 give 14, and 0 gives
        // 0. It always returns 0.
        this.density = Math.max(Math.min(density - 1, 14), 0);
        return 0;
    }

    private boolean isCurrentTaskActive() {
        // The field is read once into a local so that abort clearing currentTask cannot land
        // between the null check and isFinished.
        PrintTask2 task = currentTask;
        return task != null && !task.isFinished();
    }

    /**
     * 提交打印机
     */
    public final void commitPrintData() {
        Bitmap bitmap = (Bitmap) currentTask.pageData;
        // The page size in millimetres comes from the bitmap size and getPrintMultiple, truncated
        // to int; a negative result reports an error and sends nothing.
        int widthMM = (int) MathUtils.divide(bitmap.getWidth(), getPrintMultiple());
        int heightMM = (int) MathUtils.divide(bitmap.getHeight(), getPrintMultiple());
        if (widthMM < 0 || heightMM < 0) {
            notifyError(1540);
            return;
        }
        // The job is opened and the bitmap drawn at the origin before the loop sends any print
        // parameters.
        api.startJob(widthMM, heightMM, 0);
        api.c(bitmap, 0, 0, widthMM, heightMM);
        needCommitNewData = true;

        // Runs while the task has copies left and the copies run flag is still 1.
        while (isCurrentTaskActive() && copies == 1) {
            PrintLogger.debug(DetongPrintTask.class.getSimpleName(), "printPage", "begin");
            synchronized (lock) {
                // If copies is 2, the loop notifies one waiter and exits without printing.
                if (copies == 2) {
                    lock.notify();
                    break;
                }
                //set printstate
                printState = 1;
                if (needCommitNewData) {
                    // The rotation code in multiple goes out as GAP_TYPE, and density is left out
                    // while it is negative.
                    api.b(createPrintParams(multiple, density));
                }
                PrintLogger.debug(DetongPrintTask.class.getSimpleName(), "printPage", "wait for progress  needCommitNewData:" + needCommitNewData);
                try {
                    // Waits at most 30 seconds; success, error and abort all notify this lock.
                    lock.wait(30 * 1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Still 1 means the wait ended with no success or error, so the next pass waits
                // again without sending parameters again.
                if (printState == 1) {
                    needCommitNewData = false;
                }
            }
            PrintLogger.debug(DetongPrintTask.class.getSimpleName(), "printPage", "end");
        }
        PrintLogger.debug(DetongPrintTask.class.getSimpleName(), "printPage", "exit print loop");
    }

    @Override
    public void startJob(PrintCallback cb) {
        super.startJob(cb);
        printSucceeded = false;
        // copies = 1 arms the commit loop, and clearing aborted lets a later Cancelled error be
        // reported.
        copies = 1;
        aborted = false;
    }

    @Override
    public void startJob(PrintCallback cb, InputStream is, OutputStream os) {
        // Unlike the other overload, this one sets the callback directly without calling
        // super.startJob.
        this.callback = cb;
        printSucceeded = false;
        copies = 1;
        aborted = false;
    }

    @Override
    public Object generatePageData(int labelType, Bitmap pageData, int pageWidth, int pageHeight, int marginTop, int marginLeft, int marginBottom, int marginRight, int printCount) {
        // Bounds are checked before the null check. Out-of-bounds margins report an error through
        // the callback and return null.
        if (PrintBoundsChecker.isOutOfBounds(labelType, marginLeft, marginBottom,
                marginRight, printCount, mm2Pix(pageWidth), mm2Pix(pageHeight))) {
            callback.onError(6144);
            return null;
        }
        if (pageData == null) {
            return null;
        }

        // The source is drawn at the origin on a canvas of the page size in dots, so a larger
        // source is clipped and a smaller one leaves the rest transparent.
        Bitmap canvasBitmap = Bitmap.createBitmap(mm2Pix(pageWidth), mm2Pix(pageHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawBitmap(pageData, 0, 0, null);
        Bitmap rotatedBitmap = canvasBitmap;
        if (labelType != 0) {
            Matrix matrix = new Matrix();
            // labelType is used directly as the rotation angle in degrees, for example 90.
            matrix.setRotate(labelType);
            rotatedBitmap = Bitmap.createBitmap(canvasBitmap, 0, 0, canvasBitmap.getWidth(), canvasBitmap.getHeight(), matrix, true);
        }

        // The rotated page is cropped with the margins in dots and cut from the right against the
        // maximum label width constant.
        return PrintBitmapUtils.cropPrintBitmap(labelType, mm2Pix(pageWidth), mm2Pix(pageHeight), rotatedBitmap, mm2Pix(marginLeft), mm2Pix(marginBottom), mm2Pix(marginRight), mm2Pix(printCount), PrintBitmapUtils.MAX_LABEL_WIDTH_B11_B50, getPrintMultiple(), PrintBitmapUtils.CUTTING_POSITION_RIGHT);
    }
}
