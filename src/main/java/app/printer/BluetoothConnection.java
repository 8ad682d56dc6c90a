/*
 * Holds a Bluetooth RFCOMM link to one printer found by MAC address and hands its two streams to
 * the printer layer. The constructor only resolves the device. isConnected opens a new insecure
 * socket, connects, and stores the streams, and close releases them. The socket and device fields
 * are static, so every instance shares one socket, and connecting through any instance first
 * closes whatever socket is still open.
 */
package app.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothConnection extends PrinterConnection {

    /**
     * Shared by all instances. isConnected replaces it, and both close and a failed connect reset
     * it to null.
     */
    public static BluetoothSocket socket;
    public static BluetoothDevice device;
    private final BluetoothDevice targetDevice;
    public InputStream inputStream;
    public OutputStream outputStream;


    /**
     * Resolves the device only; no socket is opened here. getRemoteDevice throws
     * IllegalArgumentException for a malformed address, and the static device field is overwritten
     * for every instance.
     */
    public BluetoothConnection(String macAddress) {
        SdkLogger.logInfo("BluetoothDeviceAttribut", "createSocket", "开始连接mac：   传入的mac：" + macAddress);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothConnection.device = adapter.getRemoteDevice(macAddress);
        this.targetDevice = BluetoothConnection.device;
    }


    /**
     * Fixed service UUID passed to createInsecureRfcommSocketToServiceRecord in isConnected; a new
     * UUID object is parsed on each call.
     */
    public static UUID getSppUuid() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    /**
     * Only reports whether the Bluetooth adapter is switched on. No socket is created, so the
     * streams stay null until isConnected succeeds.
     */
    @Override
    public boolean open(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter.isEnabled();
    }


    @Override
    public OutputStream getOutputStream() {
        return this.outputStream;
    }

    @Override
    public InputStream getInputStream() {
        return this.inputStream;
    }


    /**
     * Closes output, input, then the shared socket. The finally block clears all three references
     * even when a close throws, so isAvailable reports false afterwards.
     */
    @Override
    public void close() {
        SdkLogger.logInfo("BluetoothDeviceAttribut", "closeSocket", "断开连接");
        try {
            if (this.outputStream != null){
                this.outputStream.close();
            }
            if (this.inputStream != null){
                this.inputStream.close();
            }
            if (BluetoothConnection.socket != null){
                BluetoothConnection.socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            this.outputStream = null;
            this.inputStream = null;
            BluetoothConnection.socket = null;
        }

    }

    /**
     * True only between a successful isConnected and the next close; it relies on Android's
     * isConnected flag rather than probing the link.
     */
    @Override
    public boolean isAvailable() {
        return socket != null && socket.isConnected() && this.outputStream != null && this.inputStream != null;
    }


    /**
     * Performs the connection rather than only checking it: any previous shared socket is closed,
     * a fresh one is created and connected, and the streams are stored. The result is judged only
     * by both streams being non-null, so a connect that throws or a socket that reports not
     * connected yields false.
     */
    @Override
    public boolean isConnected() {
        long startTime = System.currentTimeMillis();
        try {
            SdkLogger.logInfo("BluetoothDeviceAttribut", "createSocket", "开始连接mac：" + targetDevice.getName()
                    + "   mac：" + targetDevice.getAddress() + "   线程Id：" + Thread.currentThread().getId());
            SdkLogger.logInfo("BluetoothDeviceAttribut", "createSocket", "开始连接时间戳：" + startTime);
            if (BluetoothConnection.socket != null) {
                close();
            }
            BluetoothConnection.socket = targetDevice.createInsecureRfcommSocketToServiceRecord(getSppUuid());
            // Waits 200 ms between creating the socket and the blocking connect call.
            Thread.sleep(200L);
            socket.connect();
            if (!socket.isConnected()) {
                return false;
            }
            long connectedTime = System.currentTimeMillis();
            SdkLogger.logInfo("BluetoothDeviceAttribut", "createSocket", "连接成功耗时" + (connectedTime - startTime));
            this.outputStream = socket.getOutputStream();
            this.inputStream = socket.getInputStream();
        } catch (Exception ex) {
            // Any failure drops the streams and the shared socket; errors raised while closing are
            // only printed.
            this.outputStream = null;
            this.inputStream = null;
            try {
                SdkLogger.logInfo("BluetoothDeviceAttribut", "createSocket", "连接失败" + ex.getMessage());
                BluetoothConnection.socket.close();
                BluetoothConnection.socket = null;
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
        boolean isSuccess = this.outputStream != null && this.inputStream != null;
        long endTime = System.currentTimeMillis();
        SdkLogger.logInfo("BluetoothDeviceAttribut", "createSocket", "连接成功总耗时：" + (endTime - startTime) + "   结果isSuccess：" + isSuccess);
        return isSuccess;
    }

}
