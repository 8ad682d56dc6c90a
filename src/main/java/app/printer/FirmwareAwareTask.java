/*
 * Variant of B16PrintTask that sends the start command only when taskId parses to a number of at
 * least 3.0. It reports start failures with the raw result code and resets pageIndex when the job
 * ends.
 */
package app.printer;

import app.protocol.PrinterDataExchange;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FirmwareAwareTask extends B16PrintTask {
    public static volatile FirmwareAwareTask instance;

    public FirmwareAwareTask() {
        new ArrayList<>();
    }

    public static FirmwareAwareTask getInstance() {
        if (instance == null) {
            synchronized (FirmwareAwareTask.class) {
                if (instance == null) {
                    instance = new FirmwareAwareTask();
                }
            }
        }
        return instance;
    }

    /**
     * parseDouble throws on a non-numeric taskId. Below 3.0, for example "2.5", nothing is sent
     * and the returned 0 lets checkStartResult pass.
     */
    @Override
    public int sendFirmwareCommand(String str, OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        if (Double.parseDouble(str) >= 3.0d) {
            return PrinterDataExchange.sendWithPrintCallback(outputStream, inputStream, printCallback);
        }
        return 0;
    }

    /**
     * Unlike the parent, this passes -1 or -3 itself as the exception code rather than 5632.
     */
    @Override
    public void checkStartResult() {
        int sendFirmwareCommand = sendFirmwareCommand(taskId, outputStream, inputStream, callback);
        if (sendFirmwareCommand == -3 || sendFirmwareCommand == -1) {
            throw new JCPrinter.PrinterException(sendFirmwareCommand);
        }
    }

    /**
     * pageIndex goes back to 1 before the parent's endJob runs.
     */
    @Override
    public boolean endJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        pageIndex = 1;
        return super.endJob(outputStream, inputStream, callback);
    }


}
