/*
 * Maps each settings call onto one PrinterDataExchange command, passing the value, the streams,
 * the callback and false through, and returning the command's int result unchanged.
 * setPrinterReset sends no value, and setPrintMode sends nothing at all.
 */
package app.printer;

import app.protocol.PrinterDataExchange;
import com.melbebex.www.jcprintersdk.callback.Callback;

import java.io.InputStream;
import java.io.OutputStream;

public class SettingsCommandsV1 extends SettingsSetter {
    public SettingsCommandsV1(int printerType) {
        super(printerType);
    }

    @Override
    public int setPrinterAutoShutDownTime(int i, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return PrinterDataExchange.sendParamCommandA(i, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPositioningCalibration(int i, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return PrinterDataExchange.sendSpecialCommand(i, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrinterDensity(String str, int i, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return PrinterDataExchange.sendParamCommandO(i, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrinterSpeed(int i, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return PrinterDataExchange.sendSettingCommand(i, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrinterReset(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return PrinterDataExchange.sendCheckCommand(outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrintMode(int i, OutputStream outputStream, InputStream inputStream, Callback callback) {
        if (i == 1) {
            return 0;
        }
        return -3;
    }
}
