/*
 * Sets the volume level by sending the value through PrinterDataExchange.sendCommandWithoutRetry
 * and returning its result; every other setting comes from SettingsSetter.
 */
package app.printer;

import app.protocol.PrinterDataExchange;
import com.melbebex.www.jcprintersdk.callback.Callback;

import java.io.InputStream;
import java.io.OutputStream;

public class VolumeSettingsV1 extends SettingsSetter {
    public VolumeSettingsV1(int printerType) {
        super(printerType);
    }

    @Override
    public int setVolumeLevel(int value, OutputStream out, InputStream in, Callback callback) {
        return PrinterDataExchange.sendCommandWithoutRetry(value, out, in, callback);
    }
}
