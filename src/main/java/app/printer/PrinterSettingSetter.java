/*
 * Maps each printer setting request to one PrinterDataExchange command, passing the value and
 * streams through and returning that call's result code. Settings this class does not send, and
 * values out of range, return -3 without touching the streams. printerModel is fixed at
 * construction and only affects which label types are accepted.
 */
package app.printer;

import app.protocol.PrinterDataExchange;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

import java.io.InputStream;
import java.io.OutputStream;

public class PrinterSettingSetter implements PrinterInfoSetter {
    /**
     * Values below 2 restrict setLabelType; nothing else in this class reads it.
     */
    public int printerModel;

    @Override // com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter
    public int setVolumeLevel(int i, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }

    public PrinterSettingSetter(int printerModel2) {
        this.printerModel = printerModel2;
    }

    @Override // com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter
    public int setPositioningCalibration(int i, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return PrinterDataExchange.sendSpecialCommand(i, outputStream, inputStream, callback, false);
    }

    @Override // com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter
    public int setPrintMode(int i, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return PrinterDataExchange.sendModeCommand(i, outputStream, inputStream, callback, false);
    }

    /**
     * For models below 2, only types 1, 2, 3 and 5 are accepted, and 0, 4 or 6 return -3. Models 2
     * and above send any value unchecked.
     */
    @Override // com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter
    public int setLabelType(int i, String str, OutputStream outputStream, InputStream inputStream, Callback callback) {
        int i2 = this.printerModel;
        if (i2 < 2 && (i == 4 || i > 5 || i < 1)) {
            return -3;
        }
        return PrinterDataExchange.sendIndexedCommand(i, outputStream, inputStream, callback, false);
    }

    @Override // com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter
    public int setLabelMaterial(int i, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return PrinterDataExchange.sendParamCommandA(i, outputStream, inputStream, callback, false);
    }

    /**
     * Accepts 1 through 15 inclusive; 0 or 16 returns -3 without sending.
     */
    @Override // com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter
    public int setPrinterDensity(String str, int i, OutputStream outputStream, InputStream inputStream, Callback callback) {
        if (i > 15 || i < 1) {
            return -3;
        }
        return PrinterDataExchange.sendParamCommandO(i, outputStream, inputStream, callback, false);
    }

    /**
     * Accepts 1 through 4 inclusive and sends the value through the same command as
     * setLabelMaterial.
     */
    @Override // com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter
    public int setPrinterAutoShutDownTime(int i, OutputStream outputStream, InputStream inputStream, Callback callback) {
        if (i > 4 || i < 1) {
            return -3;
        }
        return PrinterDataExchange.sendParamCommandA(i, outputStream, inputStream, callback, false);
    }

    /**
     * Sends a command that carries no value and returns its result code unchanged.
     */
    @Override // com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter
    public int setPrinterReset(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return PrinterDataExchange.sendCheckCommand(outputStream, inputStream, callback, false);
    }

    @Override // com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter
    public int setPrinterSpeed(int i, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }

    @Override // com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter
    public int setPrinterLanguage(int i, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return PrinterDataExchange.sendStatusCommand(i, outputStream, inputStream, callback, false);
    }
}
