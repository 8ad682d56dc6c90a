/*
 * Variant of B16PrintTask that sends page dimensions directly and prints to a width of 192. Its
 * own instance field hides the parent's, so getInstance returns a separate singleton.
 */
package app.printer;

import app.protocol.PrinterDataExchange;
import app.util.PrintBitmapUtils;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

public class CutJobTask extends B16PrintTask {
    public static volatile CutJobTask instance;


    public static CutJobTask getInstance() {
        if (instance == null) {
            synchronized (CutJobTask.class) {
                if (instance == null) {
                    instance = new CutJobTask();
                }
            }
        }
        return instance;
    }

    /**
     * Sends lineCount and lineWidth straight to sendPageDimensions instead of the parent's path;
     * any nonzero result becomes error 5642.
     */
    @Override
    public void sendPageSize(JobParams pageBuffer) {
        if (PrinterDataExchange.sendPageDimensions(pageBuffer.lineCount, pageBuffer.lineWidth, outputStream, inputStream, callback) != 0) {
            throw new JCPrinter.PrinterException(5642);
        }
    }

    /**
     * The inherited printPage and computeImageCrop pick this value up through the virtual call.
     */
    @Override
    public int getPrintWidth() {
        return 192;
    }


    @Override
    public int[] computeImageCrop(int i, int i2, double d, double d2) {
        int computeCutOffset = PrintBitmapUtils.computeCutOffset(i2, (int) d, (int) d2, PrintBitmapUtils.CUTTING_POSITION_BOTH_SIDES, getPrintWidth());
        if (computeCutOffset > 0) {
            return new int[]{0, computeCutOffset, 0, computeCutOffset};
        }
        return new int[]{0, 0, 0, 0};
    }
}
