/*
 * Implements PrinterInfoSetter by sending each supported setting over the given streams through
 * one PrinterDataExchange helper, always passing false as the last argument, and returning the
 * helper's result unchanged. Label material, auto shutdown time and volume are not supported: they
 * return -3 without any I/O. setPrintMode answers without I/O, returning 0 for mode 2 and -3
 * otherwise. The constructor ignores printerType.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

import app.protocol.PrinterDataExchange;

import java.io.InputStream;
import java.io.OutputStream;

public class PrinterSettingsSetter implements PrinterInfoSetter {

    public PrinterSettingsSetter(int printerType) {

    }

    @Override
    public int setPrinterDensity(String s, int level, OutputStream outputStream, InputStream inputStream, Callback callback) {

        // Only levels 1..5 are sent, so 0 or 6 returns -3 before any I/O. The String argument is
        // not read.
        if (level > 5 || level < 1) {

            return -3;
        }

        return PrinterDataExchange.sendParamCommandO(level, outputStream, inputStream, callback, false);
    }

    @Override
    public int setLabelMaterial(int labelMaterial, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }

    @Override
    public int setLabelType(int labelType, String deviceType, OutputStream outputStream,
                            InputStream inputStream, Callback callback) {

        // deviceType is not read; only labelType is sent.
        return PrinterDataExchange.sendIndexedCommand(labelType, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrinterAutoShutDownTime(int powerOffTime,
                                          OutputStream outputStream, InputStream inputStream, Callback callback) {


        return -3;
    }

    @Override
    public int setPrinterSpeed(int speed, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return PrinterDataExchange.sendSettingCommand(speed, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrinterLanguage(int language, OutputStream outputStream, InputStream inputStream, Callback callback) {

        return PrinterDataExchange.sendStatusCommand(language, outputStream, inputStream, callback, false);
    }

    @Override
    public int setVolumeLevel(int volume, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }

    @Override
    public int setPositioningCalibration(int status, OutputStream outputStream, InputStream inputStream, Callback callback) {

        return PrinterDataExchange.sendSpecialCommand(status, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrinterReset(OutputStream outputStream, InputStream inputStream, Callback callback) {

        return PrinterDataExchange.sendCheckCommand(outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrintMode(int i, OutputStream outputStream, InputStream inputStream, Callback callback) {

        // Only mode 2 is accepted, and it returns 0 without sending anything to the printer.
        return i == 2 ? 0 : -3;
    }
}
