/*
 * Holds integer codes naming Bluetooth connection and pairing states, kept as plain static
 * constants for other classes to compare against.
 */
package com.lanrirex.saa.ui.print;

public class BluetoothConstant {

    /**
     * 连接成功
     */
    public static final int CONNECT_SUCCESS = 0;

    /**
     * 连接中
     */
    public static final int CONNECTING = 1;

    /**
     * 断开连接
     */
    public static final int DISCONNECT = 12;

    /**
     * 没有配对
     */
    public static final int NO_BOND = 10;

    /**
     * 已经配对
     */
    public static final int BONDED = 12;


    /**
     * 已连接
     */
    public static final int CONNECTED = 13;

}
