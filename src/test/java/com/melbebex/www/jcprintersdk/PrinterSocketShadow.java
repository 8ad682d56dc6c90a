package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import printerdevice.LabelPrinterDevice;

/**
 * Robolectric's Bluetooth socket, with the printer stand-in at the far end for the addresses given.
 * The printer's answers go through a plain byte queue: the shadow's pipe refuses writes once the
 * thread that last read it has ended, and the SDK reads on short-lived executor threads.
 */
@Implements(BluetoothSocket.class)
public class PrinterSocketShadow extends ShadowBluetoothSocket {
    public static final Map<String, LabelPrinterDevice> DEVICES = new HashMap<>();

    @RealObject
    BluetoothSocket realSocket;
    private OutputStream deviceSink;
    private final ByteQueue fromDevice = new ByteQueue();

    @Implementation
    @Override
    protected void connect() throws IOException {
        super.connect();
        // Robolectric's sockets from createRfcommSocketToServiceRecord carry no device: the one printer then
        android.bluetooth.BluetoothDevice remote = realSocket.getRemoteDevice();
        LabelPrinterDevice device = remote != null ? DEVICES.get(remote.getAddress())
                : DEVICES.size() == 1 ? DEVICES.values().iterator().next() : null;
        if (device != null) {
            deviceSink = device.connect(fromDevice.writer);
        }
    }

    @Implementation
    @Override
    protected InputStream getInputStream() {
        return deviceSink != null ? fromDevice : super.getInputStream();
    }

    static final class ByteQueue extends InputStream {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private int position;

        final OutputStream writer = new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                synchronized (ByteQueue.this) {
                    bytes.write(b, off, len);
                    ByteQueue.this.notifyAll();
                }
            }
        };

        @Override
        public synchronized int available() {
            return bytes.size() - position;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public synchronized int read(byte[] b, int off, int len) throws IOException {
            while (available() == 0) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    throw new java.io.InterruptedIOException();
                }
            }
            int n = Math.min(len, available());
            System.arraycopy(bytes.toByteArray(), position, b, off, n);
            position += n;
            if (position == bytes.size()) {
                // all read: start over, so the queue holds only what is still unread
                bytes.reset();
                position = 0;
            }
            return n;
        }
    }

    @Implementation
    @Override
    protected OutputStream getOutputStream() {
        return deviceSink != null ? deviceSink : super.getOutputStream();
    }
}
