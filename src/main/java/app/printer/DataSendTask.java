/*
 * Sends each page's header as one command carrying the line count, line width, copy count and
 * finished flag.
 */
package app.printer;

import app.protocol.PrinterDataExchange;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

public class DataSendTask extends DefaultPrintTask {
    public static volatile DataSendTask instance;

    public static DataSendTask getInstance() {
        if (instance == null) {
            synchronized (DataSendTask.class) {
                if (instance == null) {
                    instance = new DataSendTask();
                }
            }
        }
        return instance;
    }

    @Override
    public void sendPageHeader(PrintTask2 pageProgress) {
        JobParams pageBuffer = (JobParams) pageProgress.pageData;
        // Pages with at least maxPacket lines are sent as one copy; shorter pages carry the
        // requested quantity, so with quantity 3 a short page sends 3.
        int min = pageBuffer.lineCount >= maxPacket ? 1 : pageProgress.quantity;

        // Holds sendDataLock so the header cannot interleave with other sends guarded by that
        // lock; a nonzero result becomes 5642.
        synchronized (PrinterDataExchange.sendDataLock) {
            if (PrinterDataExchange.sendPageSizeWithFlag(pageBuffer.lineCount, pageBuffer.lineWidth, min, 0, pageBuffer.finished, outputStream, inputStream, callback) != 0) {
                //失败
                throw new JCPrinter.PrinterException(5642);
            }
        }
    }
}
