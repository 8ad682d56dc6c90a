/*
 * Provides a single, lazily created ProtocolV3PrinterTask with a fixed print width of 192 dots and
 * 8 dpi, which crops images evenly from both sides.
 */
package app.printer;

import app.util.PrintBitmapUtils;

public class SingletonPrinter extends ProtocolV3PrinterTask {

    /**
     * volatile together with the second null check inside the lock makes sure only one instance is
     * created and other threads see it fully built.
     */
    public static volatile SingletonPrinter instance;

    public static SingletonPrinter getInstance() {
        if (instance == null) {
            synchronized (SingletonPrinter.class) {
                if (instance == null) {
                    instance = new SingletonPrinter();
                }
            }
        }
        return instance;
    }

    @Override
    public int[] computeImageCrop(int dataLength, int i, double width, double height) {
        // width and height are truncated to int before the offset is computed. A positive offset
        // trims the same amount from left and right, so 8 gives {0, 8, 0, 8}; otherwise nothing is
        // cropped.
        int cutOffset = PrintBitmapUtils.computeCutOffset(i, (int) width,
                (int) height, PrintBitmapUtils.CUTTING_POSITION_BOTH_SIDES, getPrintWidth());
        if (cutOffset > 0) {
            return new int[] { 0, cutOffset, 0, cutOffset };
        }
        return new int[] { 0, 0, 0, 0 };
    }

    @Override
    public int getPrintWidth() {
        return 192;
    }

    @Override
    public float getDpi() {
        return 8;
    }
}
