/*
 * Keeps one lazily created LabelPrinter for the app and feeds its connection events into App-wide
 * state. The shared callback records the printer's Bluetooth name and address when a connection
 * succeeds, and clears them on disconnect. openPrinter creates the printer on first use, then asks
 * it for the code of the given address; close disconnects it.
 */
package com.lanrirex.saa.ui.print.b3s;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.lanrirex.android.apphelper.log.KtLog;
import com.lanrirex.saa.app.App;
import com.lanrirex.saa.model.BtDeviceInfo;
import com.lanrirex.saa.ui.print.BluetoothUtils;

import app.printer.LabelPrinter;

public class JcPrintUtil {
    private static final Callback CALLBACK = new Callback() {
        @Override
        public void onConnectSuccess(String address) {
            KtLog.info("打印机 onConnectSuccess:" + address);

            // The adapter comes from BluetoothUtils, so BluetoothUtils.init must have run before a
            // connection succeeds; otherwise getBlueAdapter returns null here.
            BluetoothAdapter btAdapter = BluetoothUtils.getInstance().getBlueAdapter();
            BluetoothDevice btDevObj = btAdapter.getRemoteDevice(address);

            App.applyDeviceName(btDevObj.getName());
            // The address is also stored as the user name, alongside a BtDeviceInfo built from the
            // same name and address with 0 as its third value.
            App.applyUserName(address);
            App.applyBtDeviceInfo(new BtDeviceInfo(btDevObj.getName(), address, 0));
        }

        @Override
        public void onDisConnect() {
            KtLog.info("打印机 onDisConnect");

            // Resets all three values set in onConnectSuccess, using empty strings and a null
            // device info.
            App.applyDeviceName("");
            App.applyUserName("");
            App.applyBtDeviceInfo(null);
        }

        @Override
        public void onHeartDisConnect() {

        }

        @Override
        public void onPaperStatus(int i) {

        }

        @Override
        public void onCoverStatus(int i) {
            KtLog.info("打印机 onCoverStatus");
        }

        @Override
        public void onElectricityChange(int i) {

        }

        @Override
        public void onRfidReadStatus(int i) {

        }

        @Override
        public void onPrinterIsFree(int i) {

        }

        @Override
        public void onFirmErrors() {

        }
    };

    private static LabelPrinter api;


    public static void close(){
        // api is not cleared, so a later getInstance returns the same disconnected object without
        // running init or connectDevice again.
        if(api!=null){
            api.disconnect();
        }
    }

    public static LabelPrinter getInstance() {
        if(api == null){
            // The callback is bound at creation, so every connection event from this printer
            // reaches CALLBACK.
            api = LabelPrinter.getInstance(CALLBACK);
            api.init(App.Companion.getInstance());
            api.connectDevice("", "");
        }

        return api;
    }

    /**
     * @param macAddr mac address of printer
     */
    public static int openPrinter(String macAddr){
        getInstance();
        // getInstance is called for its side effect of creating and initialising api, so api is
        // non-null on the next line.
        return api.getPrinterCode(macAddr);
    }

}
