package com.melbebex.www.jcprintersdk.printerInterface;

import com.melbebex.www.jcprintersdk.callback.Callback;

import java.io.InputStream;
import java.io.OutputStream;

/** Changes one printer family's settings; each returns the SDK's result code. */
public interface PrinterInfoSetter {
    int setLabelMaterial(int material, OutputStream outputStream, InputStream inputStream, Callback callback);

    int setLabelType(int labelType, String mode, OutputStream outputStream, InputStream inputStream, Callback callback);

    int setPositioningCalibration(int mode, OutputStream outputStream, InputStream inputStream, Callback callback);

    int setPrintMode(int mode, OutputStream outputStream, InputStream inputStream, Callback callback);

    int setPrinterAutoShutDownTime(int index, OutputStream outputStream, InputStream inputStream, Callback callback);

    int setPrinterDensity(String deviceCode, int density, OutputStream outputStream, InputStream inputStream, Callback callback);

    int setPrinterLanguage(int language, OutputStream outputStream, InputStream inputStream, Callback callback);

    int setPrinterReset(OutputStream outputStream, InputStream inputStream, Callback callback);

    int setPrinterSpeed(int speed, OutputStream outputStream, InputStream inputStream, Callback callback);

    int setVolumeLevel(int level, OutputStream outputStream, InputStream inputStream, Callback callback);
}
