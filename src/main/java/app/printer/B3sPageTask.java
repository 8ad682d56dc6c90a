/*
 * Sets up page printing for this printer: one lazily created shared instance reports a fixed print
 * width and dpi, checks an image against a margin chosen by image type before returning crop
 * values, and opens each page with a retried page-start exchange that fails the task unless the
 * printer answers 0.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import app.protocol.PrinterDataExchange;
import app.util.PrintBitmapUtils;

public class B3sPageTask extends NiimbotPrintTask {
    public static volatile B3sPageTask instance;

    /**
     * Double-checked locking on the volatile field makes threads calling this method share one
     * instance.
     */
    public static B3sPageTask getInstance() {
        if (instance == null) {
            synchronized(B3sPageTask.class) {
                if (instance == null) {
                    instance = new B3sPageTask();
                }
            }
        }
        return instance;
    }

    /**
     * Only image type 2 gets a margin (6.0); every other type gets 0.0, so its size check can only
     * fail on a negative size.
     */
    public double getMarginForType(int type) {
        if (type == 2) {
            return 6.0;
        }
        return 0.0;
    }

    @Override
    public int[] computeImageCrop(int imageType, int angle, double width, double height) {
        int start = PrintBitmapUtils.computeCutOffset(angle, (int) width, (int) height, PrintBitmapUtils.CUTTING_POSITION_RIGHT, getPrintWidth());
        double threshold = getMarginForType(imageType);
        // Rotation decides which side is checked: at 90 or 270 the width must reach the margin,
        // otherwise the height; e.g. type 2 at angle 0 with height 5 throws because 5 < 6.
        if (angle != 90 && angle != 270) {
            if (height < threshold) {
                throw new JCPrinter.PrinterException(6145);
            }
        } else if (width < threshold) {
            throw new JCPrinter.PrinterException(6148);
        }
        // The margin is converted with mm2Pix and returned first; the cut offset from
        // computeCutOffset is returned last.
        int end = mm2Pix(threshold);
        return new int[]{end, 0, 0, start};
    }

    @Override
    public int getPrintWidth() {
        return 576;
    }

    @Override
    public void setTotalQuantityOfPrints(int quantity) {
    }

    @Override
    public float getDpi() {
        return 8.0F;
    }

    @Override
    public boolean shouldSleepBeforePrint() {
        return true;
    }

    @Override
    public void sendPageStart() {
        int result = PrinterDataExchange.sendPageStartWithRetries(this.outputStream, this.inputStream, 16);
        if (result == 0) {
            PrintLogger.info("B3SPrintTask", "sendPageStart", "页开始成功");
        } else {
            // State 4 is set before the throw, so the task state already shows the failure when a
            // caller catches the exception.
            this.state.set(4);
            throw new JCPrinter.PrinterException(5637);
        }
    }
}
