/*
 * Checks setting arguments for this printer family and forwards accepted ones to
 * PrinterDataExchange, returning -3 before anything is written when a value is out of range.
 */
package app.printer;

import app.protocol.PrinterDataExchange;
import com.melbebex.www.jcprintersdk.callback.Callback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 打印机参数设置
 * 负责标签类型、定位校准和打印浓度的设置
 */
public class LegacyPrinterTask extends VersionedInfoSetter {

    public LegacyPrinterTask(int sdkVersion) {
        super(sdkVersion);
    }

    @Override
    public int setLabelType(int labelType, String unique, OutputStream os, InputStream is, Callback callback) {
        // Firmware below version 2 accepts only label types 1 and 5; from version 2 on, every type
        // is sent.
        if (this.version < 2 && labelType != 1 && labelType != 5) {
            return -3;
        }
        return PrinterDataExchange.sendIndexedCommand(labelType, os, is, callback, true);
    }

    @Override
    public int setPositioningCalibration(int mode, OutputStream os, InputStream is, Callback callback) {
        if (mode != 1 && mode != 5) {
            return -3;
        }
        return PrinterDataExchange.sendSpecialCommand(mode, os, is, callback, false);
    }

    @Override
    public int setPrinterDensity(String unique, int density, OutputStream os, InputStream is, Callback callback) {
        // Accepted densities run from -2 to 3 inclusive, so 4 or -3 returns -3.
        if (density < -2 || density > 3) {
            return -3;
        }
        return PrinterDataExchange.sendParamCommandO(density, os, is, callback, true);
    }

}
