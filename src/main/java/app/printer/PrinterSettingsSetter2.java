/*
 * Checks printer setting arguments locally and, when they pass, sends them through
 * PrinterDataExchange and returns its result code. Out-of-range values and settings this class
 * does not handle return -3 without any exchange. Label type handling depends on the stored
 * printer type and, below type 2, on the connected printer's version number and software version.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

import app.protocol.PrinterDataExchange;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;

public class PrinterSettingsSetter2 implements PrinterInfoSetter {

    public static final HashSet<String> SUPPORTED_FIRMWARE_A = new HashSet<>();
    public static final HashSet<String> SUPPORTED_FIRMWARE_B = new HashSet<>();

    static {
        SUPPORTED_FIRMWARE_A.add("3.28");
        SUPPORTED_FIRMWARE_A.add("3.29");

        SUPPORTED_FIRMWARE_B.add("3.62");
        SUPPORTED_FIRMWARE_B.add("3.63");
        SUPPORTED_FIRMWARE_B.add("3.64");
    }

    public int printerType;

    public PrinterSettingsSetter2(int type) {
        printerType = type;
    }

    @Override
    public int setLabelType(int labelType, String msg, OutputStream os, InputStream is, Callback callback) {
        // Types 2 and above send any label type unchecked, then mark the connection busy.
        if (printerType >= 2) {
            int ret = PrinterDataExchange.sendIndexedCommand(labelType, os, is, callback, true);
            ConnectionHolder.getInstance().setBusy(true);
            return ret;
        }

        // Below type 2, only label types 1 and 5 are accepted.
        if (labelType != 1 &&
                labelType != 0x05) {
            return -3;
        }

        if (labelType == 0x05) {
            if (JCPrinter.printerInfo.getVersionNumber() >= 2) {
                // Label type 5 needs version number 2 or more and a software version that parses
                // to at least 1.1: "1.05" yields -3, and a non-numeric version throws
                // NumberFormatException.
                if (Double.parseDouble(JCPrinter.printerInfo.getSoftwareVersion()) >= 1 && Double.parseDouble(JCPrinter.printerInfo.getSoftwareVersion()) >= 1.1) {
                    int ret = PrinterDataExchange.sendIndexedCommand(labelType, os, is, callback, true);
                    ConnectionHolder.getInstance().setBusy(true);
                    return ret;
                } else if (Double.parseDouble(JCPrinter.printerInfo.getSoftwareVersion()) >= 2 && Double.parseDouble(JCPrinter.printerInfo.getSoftwareVersion()) >= 2.1) {
                    int ret = PrinterDataExchange.sendIndexedCommand(labelType, os, is, callback, true);
                    ConnectionHolder.getInstance().setBusy(true);
                    return ret;
                } else {
                    ConnectionHolder.getInstance().setBusy(true);
                    return -3;
                }
            } else {
                ConnectionHolder.getInstance().setBusy(true);
                return -3;
            }
        } else {
            // Label type 1 on a version number below 2 returns success without sending anything.
            if (JCPrinter.printerInfo.getVersionNumber() < 2) {
                ConnectionHolder.getInstance().setBusy(true);
                return 0;
            } else if (JCPrinter.printerInfo.getVersionNumber() >= 2) {
                int ret = PrinterDataExchange.sendIndexedCommand(labelType, os, is, callback, true);
                ConnectionHolder.getInstance().setBusy(true);
                return ret;
            }
        }
        /**
         * 其他情况
         */
        return PrinterDataExchange.sendIndexedCommand(labelType, os, is, callback, true);
    }

    @Override
    public int setPrinterSpeed(int speed, OutputStream os, InputStream is, Callback callback) {
        // Only speeds 1 to 3 are sent.
        if (speed > 3 || speed < 1) {
            return -3;
        }
        return PrinterDataExchange.sendSettingCommand(speed, os, is, callback, true);
    }

    @Override
    public int setPrinterDensity(String key, int density, OutputStream os, InputStream is, Callback callback) {
        if (density > 3) {
            return -3;
        }
        // The lower density bound depends on the key parsed as a number: at 3 or above, densities
        // -2 to 3 pass, and below it 1 to 3; key "3.1" accepts -1, and "2.5" rejects 0.
        if (Double.parseDouble(key) >= 3) {
            if (density < -2) {
                return -3;
            }
            return PrinterDataExchange.sendParamCommandO(density, os, is, callback, true);
        }
        if (density < 1) {
            return -3;
        }
        return PrinterDataExchange.sendParamCommandO(density, os, is, callback, true);
    }

    /**
     * Language, volume, calibration and material setters all return -3 unconditionally.
     */
    @Override
    public int setPrinterLanguage(int languageNum, OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public int setVolumeLevel(int level, OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public int setPrinterReset(OutputStream os, InputStream is, Callback callback) {
        // Unlike the other senders here, the check command is sent with its last flag false.
        return PrinterDataExchange.sendCheckCommand(os, is, callback, false);
    }

    @Override
    public int setPositioningCalibration(int time, OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public int setPrinterAutoShutDownTime(int minutes, OutputStream os, InputStream is, Callback callback) {
        // Only 1 to 4 minutes are accepted.
        if (minutes > 4) {
            return -3;
        }
        if (minutes < 1) {
            return -3;
        }
        return PrinterDataExchange.sendParamCommandA(minutes, os, is, callback, true);
    }

    @Override
    public int setPrintMode(int num, OutputStream os, InputStream is, Callback callback) {
        // Only mode 1 is accepted, and it returns 0 without any exchange.
        if (num != 1) {
            return -3;
        }
        return 0;
    }

    @Override
    public int setLabelMaterial(int materialNum, OutputStream os, InputStream is, Callback callback) {
        return -3;
    }
}
