/*
 * Sets printer options by range-checking each value and then sending one PrinterDataExchange
 * command over the given streams, with false as the final flag. A value out of range returns -3
 * without sending anything. Label material, speed and volume always return -3, and print mode
 * accepts only 1, which returns 0 without contacting the printer.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

import app.protocol.PrinterDataExchange;

import java.io.InputStream;
import java.io.OutputStream;

public class PrinterInfoSetterImpl implements PrinterInfoSetter {
    public int printerModel;

    public PrinterInfoSetterImpl(int printerModel) {
        this.printerModel = printerModel;
    }

    @Override
    public int setLabelMaterial(int labelMaterial, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }

    @Override
    public int setLabelType(int paperType, String mode, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // For printerModel below 2, only paper types 1, 2, 3 and 5 pass, and 5 also needs mode
        // parsed as a number of at least 2.01, so "2.00" is rejected and "2.01" accepted. A
        // non-numeric mode makes parseDouble throw. Models 2 and up send any value unchecked.
        if (printerModel < 2) {
            if (paperType == 4) {
                return -3;
            }
            if (paperType > 5) {
                return -3;
            }
            if (paperType < 1) {
                return -3;
            }
            if (paperType == 5 && Double.parseDouble(mode) < 2.01d) {
                return -3;
            }
        }
        return PrinterDataExchange.sendIndexedCommand(paperType, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPositioningCalibration(int calbrationMode, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Calibration needs the connected printer's software version to be at least 1.14.
        if (JCPrinter.printerInfo.getSoftwareVersionNumber() < 1.14d) {
            return -3;
        }
        return PrinterDataExchange.sendSpecialCommand(calbrationMode, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrintMode(int mode, OutputStream outputStream, InputStream inputStream, Callback callback) {
        if (mode == 1) {
            return 0;
        }
        return -3;
    }

    @Override
    public int setPrinterAutoShutDownTime(int index, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Only indexes 1 to 4 are sent.
        if (index > 4 || index < 1) {
            return -3;
        }
        return PrinterDataExchange.sendParamCommandA(index, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrinterDensity(String deviceCode, int density, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Density must be 1 to 5 inclusive; deviceCode is not used.
        if (density > 5 || density < 1) {
            return -3;
        }
        return PrinterDataExchange.sendParamCommandO(density, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrinterLanguage(int language, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Only languages 1 and 2 are sent.
        if (language <= 2 && language >= 1) {
            return PrinterDataExchange.sendStatusCommand(language, outputStream, inputStream, callback, false);
        }
        return -3;
    }

    @Override
    public int setPrinterReset(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return PrinterDataExchange.sendCheckCommand(outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrinterSpeed(int speed, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }

    @Override
    public int setVolumeLevel(int level, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }
}
