/*
 * Applies printer settings by passing each value to a PrinterDataExchange send method and
 * returning that method's status code unchanged. Print mode is the exception: 1 answers 0 and any
 * other mode answers -3, with no I/O either way. The printer language given at construction is
 * passed to SettingsSetter.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.Callback;

import app.protocol.PrinterDataExchange;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 设置属性
 */
public class PrinterSettingsWriter extends SettingsSetter {

    public PrinterSettingsWriter(int printerLanguage) {
        super(printerLanguage);
    }

    @Override
    public int setPrintMode(int mode, OutputStream os, InputStream is, Callback errCallback) {
        // Only mode 1 is accepted, and it is acknowledged without writing anything to the printer.
        if (mode == 1) {
            return 0;
        }
        return -3;
    }

    @Override
    public int setPrinterDensity(String deviceId, int density, OutputStream os, InputStream is, Callback errCallback) {
        // Density and speed both go through sendParamCommandO with only the value; deviceId is not
        // sent.
        return PrinterDataExchange.sendParamCommandO(density, os, is, errCallback, false);
    }

    @Override
    public int setPrinterSpeed(int speed, OutputStream os, InputStream is, Callback errCallback) {
        return PrinterDataExchange.sendParamCommandO(speed, os, is, errCallback, false);
    }

    @Override
    public int setLabelType(int labelType, String labelTypeName, OutputStream os, InputStream is, Callback errCallback) {
        return PrinterDataExchange.sendIndexedCommand(labelType, os, is, errCallback, false);
    }

    @Override
    public int setPrinterReset(OutputStream os, InputStream is, Callback errCallback) {
        // Reset uses sendCheckCommand, the same call PrinterInfoReader3.getAutoShutDownTime runs
        // before its query.
        return PrinterDataExchange.sendCheckCommand(os, is, errCallback, false);
    }

    @Override
    public int setPrinterAutoShutDownTime(int minute, OutputStream os, InputStream is, Callback errCallback) {
        return PrinterDataExchange.sendParamCommandA(minute, os, is, errCallback, false);
    }


    @Override
    public int setPositioningCalibration(int calibrationType, OutputStream os, InputStream is, Callback errCallback) {
        return PrinterDataExchange.sendSpecialCommand(calibrationType, os, is, errCallback, false);
    }
}
