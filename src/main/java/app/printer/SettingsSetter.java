/*
 * Applies device settings by sending the matching command through PrinterDataExchange and
 * returning its status. An unsupported setting or an out-of-range value returns -3 without sending
 * anything. Label material, language, speed and volume always return -3. Print mode accepts only 1
 * and returns 0 without contacting the printer. level is set at construction and only narrows
 * which label types are allowed.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

import java.io.InputStream;
import java.io.OutputStream;

import app.protocol.PrinterDataExchange;

/**
 * 实现设备属性基础接口，提供给上层应用直接设置属性的方式
 */
public class SettingsSetter implements PrinterInfoSetter {
    public int level;

    public SettingsSetter(int level) {
        this.level = level;
    }

    @Override
    public int setLabelMaterial(int i, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }

    /**
     * 设置标签类型
     */
    @Override
    public int setLabelType(int i, String presetCategory, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Below level 2 only label types 1, 2, 3 and 5 pass; from level 2 on, every value is sent
        // unchecked. presetCategory is not used.
        if (level < 2) {
            if (i == 4)
                return -3;
            if (i > 5)
                return -3;
            if (i < 1)
                return -3;
        }
        return PrinterDataExchange.sendIndexedCommand(i, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPositioningCalibration(int i, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The calibration value is sent without any range check.
        return PrinterDataExchange.sendSpecialCommand(i, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrintMode(int i, OutputStream outputStream, InputStream inputStream, Callback callback) {
        if (i == 1) {
            return 0;
        } else {
            return -3;
        }
    }

    @Override
    public int setPrinterAutoShutDownTime(int i, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Only auto-shutdown values 1 through 4 are sent.
        if (i > 4 || i < 1) {
            return -3;
        }
        return PrinterDataExchange.sendParamCommandA(i, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrinterDensity(String brand, int i, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Density accepts -2 through 5 inclusive; e.g. 6 or -3 returns -3 with nothing sent.
        if (i > 5 || i < -2) {
            return -3;
        }
        return PrinterDataExchange.sendParamCommandO(i, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrinterLanguage(int i, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }

    @Override
    public int setPrinterReset(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return PrinterDataExchange.sendCheckCommand(outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrinterSpeed(int i, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }

    @Override
    public int setVolumeLevel(int i, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }
}
