/*
 * Turns RGBA page bytes or a source bitmap into a two-colour print bitmap, then pushes it to a
 * drawing device one copy at a time. startJob stores the callback and sets copies to 1. commitData
 * stores the task and runs drawPages. cancelJob sets copies to 0 under the shared lock so the draw
 * loop stops. The label type kept in multiple is passed to the draw call and, through
 * cutOffsetForType, decides how many rows are cropped from the top.
 */
package app.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.jingchen.jcimagesdk.ImageParam;

import app.util.PrintBitmapUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class BitmapPrintTask extends AbstractPrintTask {

    /**
     * Drawing target for every page; drawPages passes the label type as the last argument of
     * drawBitmap.
     */
    public final zpSDK.zpSDK.a graphics;

    /**
     * Set by commitData, cleared by cancelJob, and re-read by drawPages after each locked draw.
     */
    public PrintTask2 currentTask;

    public BitmapPrintTask(@NonNull final zpSDK.zpSDK.a graphics, @NonNull final Context context) {
        this.graphics = graphics;
    }

    @Override
    public boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // Holding lock keeps this from landing in the middle of a drawBitmap call, and a copies
        // value of 0 fails the loop condition in drawPages on its next check.
        synchronized (lock) {
            copies = 0;
            super.abort();
        }
        currentTask = null;
        return true;
    }

    @Override
    public void commitData(PrintTask2 currentTask, String remain, String extra) {
        this.currentTask = currentTask;
        drawPages();
    }

    @Override
    public int[] computeCropRect(int rotate, int pageWidth, int pageHeight, int density) {
        // Entries are read by generatePageData as top, left, bottom, right; only top (40 rows for
        // label type 5, else 0) and right (the cut offset) can be non-zero.
        int[] crop = new int[4];
        int labelCutOffset = PrintBitmapUtils.computeCutOffset(rotate, pageWidth, pageHeight, PrintBitmapUtils.CUTTING_POSITION_RIGHT, maxPrintWidth());
        crop[0] = (int) cutOffsetForType(multiple);
        crop[1] = 0;
        crop[2] = 0;
        crop[3] = labelCutOffset;
        return crop;
    }

    @Override
    public boolean endJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        return true;
    }

    @Override
    public int getPrintMultiple() {
        return 8;
    }

    @Override
    public Object generatePageData(int rotate, byte[] pageData, int pageWidth, int pageHeight, int mmTop, int mmLeft, int mmBottom, int mmRight, int pageSections) {
        // Four bytes per pixel are required, so a 100x50 page needs at least 20,000 bytes.
        if (pageData.length < pageWidth * 4 * pageHeight) {
            throw new JCPrinter.PrinterException(6656);
        }
        int[] crop = computeCropRect(rotate, pageWidth, pageHeight, rotate);
        int width = pageWidth - crop[3];
        int height = pageHeight - crop[2];
        PrintLogger.debug(NiimbotPrintTask.class.getSimpleName(), "generatePageData", "data ： " + new String(pageData));
        // One byte per kept pixel, (width - left) by (height - top); this matches the pixels the
        // loop accepts, so put stays in bounds.
        ByteBuffer buffer = ByteBuffer.allocate((width - crop[1]) * (height - crop[0]));
        int valueLeftMM = (mmLeft);
        int valueRightMM = (mmRight);
        int valueTopMM = (mmTop);
        int valueBottomMM = (mmBottom);
        // With 8 pixels per mm, margins of 5 mm left and 5 mm right need at least 80 pixels of
        // page width.
        if (mm2Pix(valueLeftMM) + mm2Pix(valueRightMM) > pageWidth || mm2Pix(valueTopMM) + mm2Pix(valueBottomMM) > pageHeight ||
                mmTop < 0 || mmLeft < 0 || mmBottom < 0 || mmRight < 0) {
            throw new JCPrinter.PrinterException(5376);

        }

        for (int heightIndex = 0; heightIndex < pageHeight; heightIndex++) {
            for (int widthIndex = 0; widthIndex < pageWidth; widthIndex++) {
                // 只处理裁剪区域内的像素，每个像素取 RGBA 数据中的第二个字节
                if (!(crop[1] <= widthIndex && widthIndex < width && crop[0] <= heightIndex && heightIndex < height)) {
                    continue;
                }
                // 边距内的像素填白
                boolean needWhite = widthIndex < crop[1] + mm2Pix(valueLeftMM) || widthIndex > width - mm2Pix(valueRightMM) ||
                        heightIndex < crop[0] + mm2Pix(valueTopMM) || heightIndex > height - mm2Pix(valueBottomMM);
                byte ColorR;
                try {
                    // Index 1 of each RGBA quad is used as the pixel value; a read past the array
                    // end counts as white.
                    ColorR = pageData[(pageWidth * heightIndex + widthIndex) * 4 + 1];
                } catch (Exception e) {
                    e.printStackTrace();
                    ColorR = (byte) 0xFF;
                }
                if (needWhite) {
                    buffer.put((byte) 0xFF);
                } else {
                    buffer.put(ColorR);
                }
            }
        }
        ImageParam param = new ImageParam();
        param.width = pageWidth - crop[1] - crop[3];
        param.height = pageHeight - crop[0] - crop[2];
        param.data = buffer.array();
        PrintLogger.debug(NiimbotPrintTask.class.getSimpleName(), "generatePageData", "pageHeight is " + param.height);
        if (param.width > maxPrintWidth()) {
            throw new JCPrinter.PrinterException(6147);
        }
        if (param.width <= 0 || param.height <= 0) {
            throw new JCPrinter.PrinterException(6147);
        }
        int[] colors = new int[param.data.length];
        for (int colorIndex = 0; colorIndex < colors.length; colorIndex++) {
            int blackPixel = 0xFF, whitePixel = 0xFF, redPixel = 0xFF;
            // Only bytes exactly 0 become black, and every other value becomes white, so mid greys
            // print as white.
            if (param.data[colorIndex] == 0) {
                blackPixel = 0x00;
                whitePixel = 0x00;
                redPixel = 0x00;
            }
            colors[colorIndex] = Color.rgb(redPixel, blackPixel, whitePixel);
        }
        return Bitmap.createBitmap(colors, param.width, param.height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public int getPageIndex() {
        return 0;
    }

    @Override
    public PrintTask2 getPagePrintTask() {
        return currentTask;
    }

    public double cutOffsetForType(int labelType) {
        if (labelType != 5) {
            return 0;
        }
        return 40;
    }

    public int maxPrintWidth() {
        // 8 x 74 = 592 pixels.
        return getPrintMultiple() * 74;
    }

    /**
     * Maps choices 1 to 4 to label types 1, 5, 0 and 4 and returns 0; any other input stores and
     * returns -3.
     */
    public int applyLabelType(int multiple) {
        int val;
        switch (multiple) {
            case 1:
                val = 1;
                break;
            case 2:
                val = 5;
                break;
            case 3:
                val = 0;
                break;
            case 4:
                val = 4;
                break;
            default:
                val = -3;
        }
        if (val != -3) {
            this.multiple = val;
            return 0;
        }
        this.multiple = val;
        return val;
    }

    public final void drawPages() {
        // Requires the committed task to carry a Bitmap, and that same bitmap is drawn for every
        // copy.
        Bitmap pageBitmap = (Bitmap) currentTask.pageData;
        while (currentTask != null && !currentTask.isFinished() && copies == 1) {

            PrintLogger.debug(BitmapPrintTask.class.getSimpleName(),
                    "printPage", "drawBitmap begin");
            synchronized (lock) {
                PrintLogger.debug(BitmapPrintTask.class.getSimpleName(),
                        "printPage", "bitmap width:" + pageBitmap.getWidth() + " ,height: " + pageBitmap.getHeight() + "labelType:" + multiple);
                graphics.drawBitmap(pageBitmap, 0, 0, pageBitmap.getWidth(),
                        pageBitmap.getHeight(), 0, multiple);
                // Pause grows with remain at 32 ms per unit; for example, remain 5 holds the lock
                // for 160 ms.
                SystemClock.sleep(currentTask.remain * 32);
                try {
                    // The short wait releases lock so cancelJob can get in between copies.
                    lock.wait(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            PrintLogger.debug(BitmapPrintTask.class.getSimpleName(),
                    "printPage", "drawBitmap end");
            // Captured locally so the posted progress callback still has this copy's task even if
            // cancelJob clears the field.
            final PrintTask2 t = currentTask;
            if (t == null) {
                break;
            }
            t.consumeOne();
            handler.post(() -> notifyProgress(t));
        }
    }

    private void notifyProgress(PrintTask2 t) {
        callback.onProgress(t.getPageIndex(), t.getPrintedCount(), new HashMap<>());
    }


    @Override
    public int mm2Pix(double mm) {
        // Eight pixels per mm, with any fraction rounded up: 1.3 mm gives 10.4, which becomes 11,
        // while 2.5 mm gives exactly 20.
        double dx = (mm * 8.0);
        return (int) (dx - Math.floor(dx) >= 1e-10 ? (int) dx + 1 : dx);
    }

    @Override
    public void startJob(PrintCallback callback, InputStream inputStream, OutputStream outputStream) {
        this.callback = callback;
        // drawPages loops only while copies is 1, so this must run before commitData.
        copies = 1;
    }

    @Override
    public Object generatePageData(int rotate, Bitmap pageBitmap, int countWidthB21DocumentSize, int countHeightB21DocumentSize, int pageSections, int mmLeft, int mmTop, int mmRight, int mmBottom) {

        if (pageBitmap == null) return null;

        // Drawing the source at the origin of a document-sized canvas clips anything larger and
        // leaves uncovered areas transparent.
        Bitmap rotatedBmp = Bitmap.createBitmap(
                mm2Pix(countWidthB21DocumentSize),
                mm2Pix(countHeightB21DocumentSize),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(rotatedBmp);
        canvas.drawBitmap(pageBitmap, 0, 0, null);

        if (rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate);
            // Rotation comes before cropping, and a 90 or 270 degree matrix swaps the bitmap's
            // width and height.
            rotatedBmp = Bitmap.createBitmap(rotatedBmp, 0, 0,
                    rotatedBmp.getWidth(),
                    rotatedBmp.getHeight(),
                    matrix,
                    true);
        }

        pageBitmap = PrintBitmapUtils.cropPrintBitmap(rotate,
                mm2Pix(countWidthB21DocumentSize),
                mm2Pix(countHeightB21DocumentSize),
                rotatedBmp,
                mm2Pix(mmLeft),
                mm2Pix(mmTop),
                mm2Pix(mmRight),
                mm2Pix(mmBottom),
                PrintBitmapUtils.MAX_LABEL_WIDTH_B11_B50,
                getPrintMultiple(),
                PrintBitmapUtils.CUTTING_POSITION_RIGHT);
        return pageBitmap;
    }
}
