package com.melbebex.www.jcprintersdk.callback;

/** What the SDK reports about the printer connection and the printer's state. */
public interface Callback {
    void onConnectSuccess(String address);

    void onDisConnect();

    void onHeartDisConnect();

    void onPaperStatus(int status);

    void onCoverStatus(int status);

    void onElectricityChange(int level);

    void onRfidReadStatus(int status);

    void onPrinterIsFree(int state);

    void onFirmErrors();
}
