/*
 * Validates printer setting values against fixed ranges and firmware version numbers, then
 * forwards accepted ones to PrinterDataExchange; a rejected or unsupported value returns -3
 * without any stream I/O. The version given at construction only steers setLabelType, which also
 * reads the connected printer's versions from JCPrinter.printerInfo and records the outcome in the
 * ConnectionHolder singleton.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

import app.protocol.PrinterDataExchange;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;

public class VersionedInfoSetter implements PrinterInfoSetter {

    public int version;

    /**
     * Filled once in the static block when the class loads; the sets are public and mutable, so
     * other code can add entries.
     */
    public final static HashSet<String> supportedFirmwareA = new HashSet<>();
    public final static HashSet<String> supportedFirmwareB = new HashSet<>();

    static {
        supportedFirmwareA.add("3.28");
        supportedFirmwareA.add("3.29");

        supportedFirmwareB.add("3.62");
        supportedFirmwareB.add("3.63");
        supportedFirmwareB.add("3.64");
    }

    public VersionedInfoSetter(int version) {
        this.version = version;
    }

    @Override
    public int setPrinterDensity(String s, int density, OutputStream os, InputStream fis, Callback cb) {
        // The upper bound 3 holds for every firmware; the lower bound depends on s, which must
        // parse as a number or parseDouble throws. Example: s "3.2" accepts -2 to 3, while s "2.5"
        // accepts 1 to 3, so density 0 is refused there.
        if (density > 3){
            return -3;
        }
        if (Double.parseDouble(s) >= 3.0) {
            if (density < -2) {
                return -3;
            }
        } else {
            if (density < 1){
                return -3;
            }
        }
        return PrinterDataExchange.sendParamCommandO(density, os, fis, cb, true);
    }

    @Override
    public int setPrinterSpeed(int speed, OutputStream os, InputStream fis, Callback cb) {
        // Accepted range is 1 to 3 inclusive; 0 or 4 returns -3 with nothing sent.
        if (speed > 3 || speed < 1){
            return -3;
        }
        return PrinterDataExchange.sendSettingCommand(speed, os, fis, cb, true);
    }

    @Override
    public int setPrinterLanguage(int l, OutputStream os, InputStream fis, Callback cb) {
        // Language, like volume and label material below, is refused for every input without
        // touching the streams.
        return -3;
    }

    @Override
    public int setPrinterAutoShutDownTime(int time, OutputStream os, InputStream fis, Callback cb) {
        // Accepted range is 1 to 4 inclusive; the two bounds are checked separately but both
        // return -3.
        if (time > 4 ) {
            return -3;
        } else if (time < 1) {
            return -3;
        }
        return PrinterDataExchange.sendParamCommandA(time, os, fis, cb, true);
    }

    @Override
    public int setVolumeLevel(int level, OutputStream os, InputStream fis, Callback cb) {
        return -3;
    }

    @Override
    public int setPrintMode(int mode, OutputStream os, InputStream fis, Callback cb) {
        // Mode 1 is reported as success without sending anything; every other mode returns -3.
        if (mode == 1){
            return 0;
        }
        return -3;
    }

    /**
     * Refused when JCPrinter.printerInfo.getSoftwareVersionNumber() is below 4.0; only m 1 or 5 reaches the printer.
     */
    @Override
    public int setPositioningCalibration(int m, OutputStream os, InputStream fis, Callback cb) {
        if (JCPrinter.printerInfo.getSoftwareVersionNumber() < 4.0){
            return -3;
        }else if (m != 1 && m != 5){
            return -3;
        } else {
            return PrinterDataExchange.sendSpecialCommand(m, os, fis, cb, false);
        }
    }

    @Override
    public int setLabelMaterial(int material, OutputStream os, InputStream fis, Callback cb) {
        return -3;
    }

    /**
     * From version 2, any mode is sent unchecked. Below that, only 1 and 5 are allowed, and mode 5
     * is sent only when JCPrinter.printerInfo.getVersionNumber() is at least 2.0 and JCPrinter.printerInfo.getSoftwareVersion() parses to at least
     * 1.1.
     */
    @Override
    public int setLabelType(int mode, String s, OutputStream os, InputStream fis, Callback cb) {
        int ret;
        // From version 2 the label type is marked confirmed in ConnectionHolder after sending,
        // whatever result the send returned.
        if (version >= 2){
            ret = PrinterDataExchange.sendIndexedCommand(mode, os, fis, cb, true);
            ConnectionHolder.getInstance().setLabelTypeConfirmed(true);
            return ret;
        } else{
            // This refusal, unlike the ones for mode 5, leaves the ConnectionHolder flag
            // untouched.
            if(mode != 1 && mode != 5){
                return -3;
            }
            if (mode == 5){
                // Mode 5 needs version number at least 2.0 and software version at least 1.1;
                // every failing combination still sets the confirmed flag before returning -3.
                // Example: version 2.0 with software "1.0" falls through to the refusal.
                if (JCPrinter.printerInfo.getVersionNumber() < 2.0){
                    ConnectionHolder.getInstance().setLabelTypeConfirmed(true);
                    return -3;
                }else {
                    if (JCPrinter.printerInfo.getVersionNumber() >= 2.0){
                        if (Double.parseDouble(JCPrinter.printerInfo.getSoftwareVersion()) >= 1.0){
                            if (Double.parseDouble(JCPrinter.printerInfo.getSoftwareVersion()) >= 1.1){
                                ret = PrinterDataExchange.sendIndexedCommand(mode, os, fis, cb, true);
                                ConnectionHolder.getInstance().setLabelTypeConfirmed(true);
                                return ret;
                            }
                        } else{
                            if (Double.parseDouble(JCPrinter.printerInfo.getSoftwareVersion()) >= 2.0){
                                if (Double.parseDouble(JCPrinter.printerInfo.getSoftwareVersion()) >= 2.1){
                                    ret = PrinterDataExchange.sendIndexedCommand(mode, os, fis, cb, true);
                                    ConnectionHolder.getInstance().setLabelTypeConfirmed(true);
                                    return ret;
                                }
                            }
                        }
                    }
                    ConnectionHolder.getInstance().setLabelTypeConfirmed(true);
                    return -3;
                }
            } else if (mode == 1){
                // Below version number 2.0, mode 1 succeeds with 0 and nothing is sent; otherwise
                // the command is sent and its result returned.
                if (JCPrinter.printerInfo.getVersionNumber() < 2.0){
                    ConnectionHolder.getInstance().setLabelTypeConfirmed(true);
                    return 0;
                } else{
                    if (JCPrinter.printerInfo.getVersionNumber() >= 2.0){
                        ret = PrinterDataExchange.sendIndexedCommand(mode, os, fis, cb, true);
                        ConnectionHolder.getInstance().setLabelTypeConfirmed(true);
                        return ret;
                    }
                }
            }
            return PrinterDataExchange.sendIndexedCommand(mode, os, fis, cb, true);
        }
    }

    @Override
    public int setPrinterReset(OutputStream os, InputStream fis, Callback cb) {
        // Passes false as the last argument, as setPositioningCalibration does, where most other
        // setters pass true.
        return PrinterDataExchange.sendCheckCommand(os, fis, cb, false);
    }
}
