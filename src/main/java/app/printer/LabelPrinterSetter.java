/*
 * Sends label-type and positioning-calibration commands through PrinterDataExchange. For printer
 * models below 2, label kinds outside 1 to 5, and kind 4 itself, are rejected with -3 before
 * anything is sent.
 */
package app.printer;

import app.protocol.PrinterDataExchange;
import com.melbebex.www.jcprintersdk.callback.Callback;

import java.io.InputStream;
import java.io.OutputStream;

public class LabelPrinterSetter extends PrinterInfoSetterImpl {
    public LabelPrinterSetter(int pt) {
        super(pt);
    }

    @Override
    public int setLabelType(int labelKind, String printSource, OutputStream os, InputStream nis, Callback callback) {
        // For example, model 1 with kind 4 or 6 returns -3, and kind 3 is sent. Models 2 and above
        // send any kind without a check.
        if (super.printerModel < 0x02) {
            if (labelKind == 0x04) {
                return -3;
            }
            if (labelKind > 0x05) {
                return -3;
            }
            if (labelKind < 0x01) {
                return -3;
            }
        }
        return PrinterDataExchange.sendIndexedCommand(labelKind, os, nis, callback, false);
    }

    @Override
    public int setPositioningCalibration(int status, OutputStream os, InputStream nis, Callback callback) {
        return PrinterDataExchange.sendSpecialCommand(status, os, nis, callback, false);
    }
}
