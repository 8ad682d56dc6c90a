/*
 * Sends print data one chunk at a time and pauses after each write for a delay taken from the
 * chunk's own bytes. The rest of the print flow is inherited from D11PrintTask2, and status reads
 * go through PrinterDataExchange.sendWithPrintCallback. getInstance hands out one shared instance.
 */
package app.printer;

import android.os.SystemClock;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import app.protocol.PrinterDataExchange;
import app.util.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class B16PrintTask2 extends D11PrintTask2 {

    public static volatile B16PrintTask2 instance;

    /**
     * Double-checked locking on the volatile field means concurrent first callers still end up
     * sharing one instance.
     */
    public static B16PrintTask2 getInstance() {
        if (instance == null) {
            synchronized (B16PrintTask2.class) {
                if (instance == null) {
                    instance = new B16PrintTask2();
                }
            }
        }
        return instance;
    }

    @Override
    public int readStatusIfSupported(String funcName, OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        return PrinterDataExchange.sendWithPrintCallback(outputStream, inputStream, printCallback);
    }

    /**
     * 根据数据块计算发送后的等待时长
     *
     * @param chunk 包
     */
    public final long getSleepDuration(JobParams.Chunk chunk) {
        // The delay byte is read unsigned, from offset 6 when the third byte is 0x84 and from
        // offset 9 otherwise.
        long value = chunk.bytes[2] == ((byte) 0x84)
                ? ByteUtils.toUnsignedInt(chunk.bytes[0x6])
                : ByteUtils.toUnsignedInt(chunk.bytes[0x9]);
        // Any value other than 1 is halved and then one is added, so 7 gives 4 ms and 0 gives 1
        // ms; a value of 1 stays 1 ms.
        return value != 0x1L ? (value / 0x2L) + 0x1L : value;
    }

    /**
     * 发送打印数据块
     *
     * @param chunk 包
     * @throws JCPrinter.PrinterException 如果出现异常就停止打印
     */
    @Override
    public void sendBlock(JobParams.Chunk chunk) {
        try {
            PrinterDataExchange.writeData(outputStream, chunk.bytes);
            SystemClock.sleep(getSleepDuration(chunk));
        } catch (IOException ex) {
            // A write failure is logged and turned into an unchecked PrinterException with code
            // 0x1600, which stops the print.
            app.util.PrintLogger.logError("B16PrintTask", "exception in LineData " + ex.getMessage());
            throw new JCPrinter.PrinterException(0x1600);
        }
    }
}
