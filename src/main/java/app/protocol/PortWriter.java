package app.protocol;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

/**
 * The last data a print task put out before its page (write), and the reading of the printer's
 * unsolicited frames: status frames go to the callback, an error frame gives its code.
 */
public abstract class PortWriter {
    public static volatile byte[] lastData = new byte[0];

    public static void write(byte[] data) {
        lastData = data;
    }

    /** Reports the status frames in buffer to callback (none without one). */
    public static void dispatchFrame(byte[] buffer, Callback callback) {
        if (callback != null && buffer != null) {
            ResponseParser.parseFrames(JCPrinter.printerType, 0, buffer, callback);
        }
    }

    /** The error number of the first error frame in buffer, shifted into the high byte; 0 for none. */
    public static int parseErrorCode(byte[] buffer) {
        byte[] value = ResponseParser.extractFrame(buffer, new byte[]{0x55, 0x55, ErrorPatterns.ERROR_STATUS});
        if (value == null || value.length == 0) {
            return 0;
        }
        return (value[0] & 0xFF) << 8;
    }
}
