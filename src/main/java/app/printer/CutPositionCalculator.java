/*
 * Singleton print task for a printer with a dpi value of 8 and a print width of 96. Its only logic
 * is computeImageCrop, which asks PrintBitmapUtils.computeCutOffset for a cut on both sides and
 * places the offset into a four-element crop array.
 */
package app.printer;

import app.util.PrintBitmapUtils;

public class CutPositionCalculator extends ProtocolV3PrinterTask {

    public static volatile CutPositionCalculator instance;

    /**
     * Double-checked locking on the volatile field creates at most one instance, even when several
     * threads call this at once.
     */
    public static CutPositionCalculator getInstance() {

        if (instance == null) {

            synchronized (CutPositionCalculator.class) {

                if (instance == null) {

                    instance = new CutPositionCalculator();
                }
            }
        }
        return instance;
    }


    @Override
    public float getDpi() {
        return 8f;
    }

    @Override
    public int getPrintWidth() {
        return 96;
    }

    @Override
    public int[] computeImageCrop(int bytesPerRow, int bitmapHeight,
                                  double marginRightPixels, double availablePrintWidth) {

        // The margin and the available width are truncated to int before the offset is computed.
        int offset = PrintBitmapUtils.computeCutOffset(bitmapHeight, (int) marginRightPixels,
                (int) availablePrintWidth, PrintBitmapUtils.CUTTING_POSITION_BOTH_SIDES,
                getPrintWidth());

        // A positive offset fills elements 1 and 3 of the array; a zero or negative offset returns
        // all zeros.
        if (offset > 0) {

            return new int[]{0, offset, 0, offset};
        }
        else {

            return new int[]{0, 0, 0, 0};
        }
    }
}
