/*
 * Checks label type, positioning calibration and print mode requests, and sends the accepted ones
 * through PrinterDataExchange; unsupported values return -3 without touching the streams.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.Callback;

import app.protocol.PrinterDataExchange;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 打印机信息设置实现类：设置标签类型、定位校准、打印模式
 */
public class LabelPrintSettings extends PrinterSettingsTask {
    public LabelPrintSettings(int printerType) {
        super(printerType);
    }

    @Override
    public int setLabelType(int labelType, String extra, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Before version 2, only label types 1, 5 and 10 are accepted; from version 2 on, every
        // type is sent.
        if (version < 2 && labelType != 1) {
            if (labelType != 5 && labelType != 10)
                return -3;

        }
        return PrinterDataExchange.sendIndexedCommand(labelType, outputStream, inputStream, callback, true);
    }

    @Override
    public int setPositioningCalibration(int calibration, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Only 1, 5 and 10 pass; 2, for example, returns -3 with no command sent.
        boolean is_z401_series = (calibration == 1 || calibration == 5 || calibration == 10);
        if (!is_z401_series) {
            return -3;
        }
        return PrinterDataExchange.sendSpecialCommand(calibration, outputStream, inputStream, callback, false);
    }


    /**
     * 设置打印模式，仅支持模式2
     */
    @Override
    public int setPrintMode(int mode, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Mode 2 returns 0 without sending anything; the streams and callback go unused.
        if (mode == 2) {
            return 0;
        }
        return -3;
    }
}
