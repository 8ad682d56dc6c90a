package com.melbebex.www.jcprintersdk.printerInterface;

import com.melbebex.www.jcprintersdk.callback.Callback;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import info.PrinterInformation;

/** Reads one printer family's information. */
public interface PrinterInfoGetter {
    int getPrinterSpeed(OutputStream outputStream, InputStream inputStream, Callback callback);

    int getPrinterLanguage(OutputStream outputStream, InputStream inputStream, Callback callback);

    int getVolumeLevel(OutputStream outputStream, InputStream inputStream, Callback callback);

    int getLabelType(OutputStream outputStream, InputStream inputStream, Callback callback);

    int getPrinterElectricity(OutputStream outputStream, InputStream inputStream, Callback callback);

    int getPrintMode(OutputStream outputStream, InputStream inputStream, Callback callback);

    int getPrinterDensity(OutputStream outputStream, InputStream inputStream, Callback callback);

    int getAreaCode(OutputStream outputStream, InputStream inputStream, Callback callback);

    int getAutoShutDownTime(OutputStream outputStream, InputStream inputStream, Callback callback);

    int getPrinterNetworkState(OutputStream outputStream, InputStream inputStream, Callback callback);

    String getPrinterSn(OutputStream outputStream, InputStream inputStream, Callback callback);

    String getPrinterSoftWareVersion(OutputStream outputStream, InputStream inputStream, Callback callback);

    String getPrinterHardWareVersion(OutputStream outputStream, InputStream inputStream, Callback callback);

    String getPrinterBluetoothAddress(OutputStream outputStream, InputStream inputStream, Callback callback);

    PrinterInformation getPrinterInformation(OutputStream outputStream, InputStream inputStream, Callback callback);

    HashMap getPrinterRfidSuccessTimes(OutputStream outputStream, InputStream inputStream, Callback callback);

    HashMap getPrintingHistory(OutputStream outputStream, InputStream inputStream, Callback callback);

    HashMap getPrinterRfidParameter(OutputStream outputStream, InputStream inputStream, Callback callback, String version);

    List getPrinterRfidParameters(OutputStream outputStream, InputStream inputStream, Callback callback, String version);

    boolean isSupportSetMaterial();

    boolean isPrinterSupportrWriteRfid();

    boolean isSupportGetPrinterHistory();

    boolean isSupportGetPrinterSuccessRfid();
}
