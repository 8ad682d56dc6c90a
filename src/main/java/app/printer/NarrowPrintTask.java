/*
 * Print task for a 384-pixel-wide head on the version 2 protocol, shared as one lazily created
 * instance. sendPageSize reports the page dimensions with width clamped to 384. computeImageCrop
 * trims any excess width from both sides and adds a density-based term.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import app.protocol.PrinterDataExchange;
import app.util.PrintBitmapUtils;

public class NarrowPrintTask extends ProtocolV2PrinterTask {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    public static volatile NarrowPrintTask instance;
    //单例
    public static NarrowPrintTask getInstance(){
        if (instance == null) {
            synchronized (NarrowPrintTask.class) {
                if (instance == null) {
                    instance = new NarrowPrintTask();
                }
            }
        }
        return instance;
    }

    /**
     * Density 2 maps to 1.0 mm and every other density maps to 0.
     */
    public double densityFactor(int density) {
        double densityFactor;
        switch (density) {
            case 2:
                densityFactor = 1.0;
                break;
            default:
                densityFactor = 0;
        }
        return densityFactor;
    }

    @Override
    public void sendPageSize(JobParams imageData) {
        // Lines wider than 384 are reported as 384, and a non-zero reply fails with 5642.
        int width = Math.min(384, imageData.lineWidth);
        int result = PrinterDataExchange.sendPageDimensions(imageData.lineCount, width, outputStream, inputStream, callback);
        if (result != 0) {
            throw new JCPrinter.PrinterException(5642);
        }
    }

    @Override
    public int[] computeImageCrop(int density, int lastPage, double imageWidth, double imageHeight) {
        // A positive croppedLen goes into both the second and fourth entries; otherwise only the
        // density term can be non-zero.
        int croppedLen = PrintBitmapUtils.computeCutOffset(lastPage, (int) imageWidth, (int) imageHeight, PrintBitmapUtils.CUTTING_POSITION_BOTH_SIDES, getPrintWidth());
        if (croppedLen > 0) {
            return new int[]{0, croppedLen, mm2Pix(densityFactor(density)), croppedLen};
        } else {
            return new int[]{0, 0, mm2Pix(densityFactor(density)), 0};
        }
    }

    @Override
    public int getPrintWidth() {
        return 384;
    }

    @Override
    public float getDpi() {
        return 8;
    }

}
