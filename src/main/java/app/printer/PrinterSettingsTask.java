/*
 * Checks label type, positioning calibration and density values before sending each one as a
 * printer command. Rejected input returns -3 and sends nothing.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.Callback;

import app.protocol.PrinterDataExchange;

import java.io.InputStream;
import java.io.OutputStream;

public class PrinterSettingsTask extends VersionedInfoSetter {

    public PrinterSettingsTask(int version) {
        super(version);
    }

    @Override
    public int setLabelType(int type, String deviceId, OutputStream out, InputStream in, Callback callback) {
        // 纸张类型
        if (version < 2) {
            switch (type) {
                case 1:
                case 5:
                    break;
                default:
                    return -3;
            }
        }
        return PrinterDataExchange.sendIndexedCommand(type, out, in, callback, true);
    }

    @Override
    public int setPositioningCalibration(int type, OutputStream out, InputStream in, Callback callback) {
        // Types 1 and 5 are accepted at every version; unlike the other two commands, the last
        // argument here is false.
        switch (type) {
            case 1:
            case 5:
                return PrinterDataExchange.sendSpecialCommand(type, out, in, callback, false);
        }
        return -3;
    }

    @Override
    public int setPrinterDensity(String deviceId, int threshold, OutputStream out, InputStream in, Callback callback) {
        // Only thresholds -2 through 3 are sent.
        switch (threshold) {
            case -2:
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
                return PrinterDataExchange.sendParamCommandO(threshold, out, in, callback, true);
            default:
                return -3;
        }
    }
}
