/*
 * A single shared print task that converts at 8 dots per millimetre and limits width to 576 dots.
 * Its crop trims a cutting margin from the top and a computed offset from the right.
 */
package app.printer;

import app.util.PrintBitmapUtils;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

public class Printer203Dpi extends ProtocolV3PrinterTask {

    public static volatile Printer203Dpi instance;

    public static Printer203Dpi getInstance() {
        if (instance == null) {
            synchronized (Printer203Dpi.class) {
                if (instance == null) {
                    instance = new Printer203Dpi();
                }
            }
        }
        return instance;
    }

    @Override
    public float getDpi() {
        return 8F;
    }

    @Override
    public int getPrintWidth() {
        return 576;
    }

    /**
     * Label type 2 reserves 6.0; every other type reserves nothing.
     */
    public double getCuttingMarginMm(int labelType) {
        if (labelType == 2) {
            return 6.0;
        }

        return 0.0;
    }

    @Override
    public int[] computeImageCrop(int labelType, int orientation, double width, double height) {
        int offset = PrintBitmapUtils.computeCutOffset(orientation, (int) width, (int) height, PrintBitmapUtils.CUTTING_POSITION_RIGHT, getPrintWidth());

        final double cuttingMargin = getCuttingMarginMm(labelType);
        final boolean isRotated = orientation == 90 || orientation == 270;
        if (isRotated ? width < cuttingMargin : height < cuttingMargin) {
            // Label is smaller than the cutting margin
            throw new JCPrinter.PrinterException(isRotated ? 6148 : 6145);
        }

        return new int[]{mm2Pix(cuttingMargin), 0, 0, offset};
    }
}
