package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import printerdevice.LabelPrinterDevice;

/** Robolectric's Bluetooth socket, with the printer stand-in at the far end for the addresses given. */
@Implements(BluetoothSocket.class)
public class PrinterSocketShadow extends ShadowBluetoothSocket {
    public static final Map<String, LabelPrinterDevice> DEVICES = new HashMap<>();

    @RealObject
    BluetoothSocket realSocket;
    private OutputStream deviceSink;

    @Implementation
    @Override
    protected void connect() throws IOException {
        super.connect();
        LabelPrinterDevice device = DEVICES.get(realSocket.getRemoteDevice().getAddress());
        if (device != null) {
            deviceSink = device.connect(getInputStreamFeeder());
        }
    }

    @Implementation
    @Override
    protected OutputStream getOutputStream() {
        return deviceSink != null ? deviceSink : super.getOutputStream();
    }
}
