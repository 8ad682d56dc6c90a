/*
 * Print task with a width of 384 whose page start goes through a retrying send. Its crop adds a
 * value at index 2 that depends on i.
 */
package app.printer;

import app.util.PrintBitmapUtils;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import app.protocol.PrinterDataExchange;

public class PageStartTask extends NiimbotPrintTask {
    @Override
    public float getDpi() {
        return 8.0f;
    }

    @Override
    public int getPrintWidth() {
        return 384;
    }

    /**
     * Index 2 is mm2Pix of 1.0 when i is 2 and of 0.0 otherwise. Index 3 is the cut offset
     * computed for the right side only.
     */
    @Override
    public int[] computeImageCrop(int i, int i2, double d, double d2) {
        int[] iArr = new int[4];
        iArr[0] = 0;
        iArr[1] = 0;
        iArr[2] = mm2Pix(getPaperRatio(i));
        iArr[3] = PrintBitmapUtils.computeCutOffset(i2, (int) d, (int) d2, PrintBitmapUtils.CUTTING_POSITION_RIGHT, getPrintWidth());
        return iArr;
    }

    public double getPaperRatio(int i) {
        return i == 2 ? 1.0d : 0.0d;
    }

    /**
     * A nonzero result from the send with 16 sets state 4 before throwing 5637.
     */
    @Override
    public void sendPageStart() {
        if (PrinterDataExchange.sendPageStartWithRetries(outputStream, inputStream, 16) != 0) {
            state.set(4);
            throw new JCPrinter.PrinterException(5637);
        }
        PrintLogger.info("B21PrintTask", "sendPageStart", "页开始成功");
    }

    /**
     * The body is empty, so the quantity is neither stored nor sent.
     */
    @Override
    public void setTotalQuantityOfPrints(int i) {
    }
}
