/*
 * Singleton print task with a 576-dot print width and a getDpi of 8. It pads the image on the left
 * by a minimum length and at the bottom by the right-side cut offset. It refuses images that are
 * too short along the checked axis.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import app.util.PrintBitmapUtils;

public class NarrowLabelLayout extends ProtocolV2PrinterTask {

    public static volatile NarrowLabelLayout instance;

    public static NarrowLabelLayout getInstance() {
        if (instance == null) {
            synchronized (NarrowLabelLayout.class) {
                if (instance == null) {
                    instance = new NarrowLabelLayout();
                }
            }
        }
        return instance;
    }

    @Override
    public float getDpi() {
        return 8f;
    }

    /**
     * Only type 2 has a minimum, 6; every other type gives 0, which any non-negative size passes.
     */
    public double getMinLengthForType(int type) {
        return type == 2 ? 6d : 0d;
    }

    @Override
    public int[] computeImageCrop(int ratio, int rotate, double width, double height) {
        int offset = PrintBitmapUtils.computeCutOffset(rotate, (int) width, (int) height, PrintBitmapUtils.CUTTING_POSITION_RIGHT, getPrintWidth());
        double minLength = this.getMinLengthForType(ratio);
        // Rotated 90 or 270, the width is checked and a short one fails with 6148; otherwise the
        // height is checked, failing with 6145.
        if (rotate == 90 || rotate == 270) {
            if (width < minLength) {
                throw new JCPrinter.PrinterException(6148);
            }
        } else {
            if (height < minLength) {
                throw new JCPrinter.PrinterException(6145);
            }
        }
        return new int[]{
                mm2Pix(minLength), // padding left
                0, // padding top
                0, // padding right
                offset // padding bottom
        };
    }

    @Override
    public int getPrintWidth() {
        return 576;
    }
}
