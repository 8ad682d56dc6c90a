/*
 * Singleton page task that sends page dimensions with the width capped and builds a four-value
 * crop array from the cut offset, using the streams and callback inherited from PageStartTask.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import app.protocol.PrinterDataExchange;
import app.util.PrintBitmapUtils;

public class DefaultPrinter extends PageStartTask {

    public static volatile DefaultPrinter instance;

    public static PageStartTask getInstance() {
        if (instance == null) {
            synchronized (DefaultPrinter.class) {
                if (instance == null) {
                    instance = new DefaultPrinter();
                }
            }
        }
        return instance;
    }

    @Override
    public void sendPageSize(JobParams params) {
        // 页宽最多 384 点
        int paperWidth = Math.min(384, params.lineWidth);
        // Height goes first, then width: lineWidth 400 with lineCount 240 is sent as (240, 384).
        // Any nonzero result aborts with a PrinterException.
        int result = PrinterDataExchange.sendPageDimensions(params.lineCount, paperWidth, this.outputStream, this.inputStream, this.callback);
        if (result != 0) {
            throw new JCPrinter.PrinterException(5642);
        }
    }

    @Override
    public int[] computeImageCrop(int paperWidth, int pageHeight, double paperGap, double signHeight) {
        int cropOffset = PrintBitmapUtils.computeCutOffset(pageHeight, (int) paperGap, (int) signHeight, PrintBitmapUtils.CUTTING_POSITION_BOTH_SIDES, getPrintWidth());
        // A zero or negative offset is clamped to 0, giving {0, 0, width, 0}. A positive offset
        // fills both the second and fourth slots. The width is mm2Pix of the paper ratio.
        if (cropOffset > 0) {
            return new int[]{0, cropOffset, mm2Pix(getPaperRatio(paperWidth)), cropOffset};
        } else {
            cropOffset = 0;
            return new int[]{0, cropOffset, mm2Pix(getPaperRatio(paperWidth)), cropOffset};
        }
    }
}
