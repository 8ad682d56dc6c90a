/*
 * Background thread that watches a printer connection and reports when it is lost. run starts work
 * only if the connection is available. sendHeartBeat then chooses one of two loops by commandCode:
 * listenSocketConnection reads status frames, and pollPrinterStatus sends heartbeatPayload and
 * looks for a matching frame in the reply. Both loops repeat only while the connected flag is
 * true, so setConnected(true) must be called before start, and both loops do I/O only while
 * ConnectionHolder reports the heartbeat as enabled. Disconnects are reported through the
 * Callback, and connected is cleared when either loop ends.
 */
package app.printer;

import android.os.SystemClock;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;

import java.io.IOException;
import java.util.Arrays;

public class HeartbeatThread extends Thread {

    public PrinterConnection printerConnection;

    public Callback callback;

    public boolean connected;

    public byte[] heartbeatPayload;

    public int commandCode;

    /**
     * Counts consecutive polls with no matching frame. It is reset by a matching frame or by any
     * reply with a non-zero byte.
     */
    public int failCount;

    public HeartbeatThread(PrinterConnection printerConnection, Callback callback,
                    byte[] heartbeatPayload, int commandCode) {

        failCount = 0;
        this.callback = callback;
        this.printerConnection = printerConnection;
        this.heartbeatPayload = heartbeatPayload;
        this.commandCode = commandCode;
    }

    public void setConnected(boolean connected) {

        this.connected = connected;
    }

    public final void sendHeartBeat(Callback heartbeatCallback) {

        try {

            // These five command codes use the status-frame listener; every other code uses the
            // payload poll.
            if (this.commandCode == 256
                    || this.commandCode == 260
                    || this.commandCode == 262
                    || this.commandCode == 257
                    || this.commandCode == 258) {

                listenSocketConnection();
            }
            else {
                pollPrinterStatus(heartbeatCallback);
            }
            // Whichever loop returns, the thread is treated as no longer connected.
            connected = false;
        }
        catch (IOException | InterruptedException e) {

            // I/O failure or interrupt counts as a disconnect. Any other exception is logged and
            // then also counts as a disconnect.
            connected = false;
            PrintLogger.info("HeartbeatThread", "sendHeartBeat", "回调onDisConnect");
            heartbeatCallback.onDisConnect();
        }
        catch (Exception e) {

            PrintLogger.info("HeartbeatThread", "createHeartBeatSocket:", "exception:" + e.getMessage());
            connected = false;
            heartbeatCallback.onDisConnect();
        }
    }

    // 监听socket连接情况
    public final void listenSocketConnection() {

        // The sleep comes first, so the first check happens 2 seconds after start. While the
        // heartbeat is disabled the loop keeps sleeping without any I/O.
        while (connected) {

            SystemClock.sleep(2000L);

            if (ConnectionHolder.getInstance().isHeartbeatEnabled()) {

                if (printerConnection.isAvailable()) {

                    try {

                        byte[] heartStatusBytes = PrinterDataExchange.readStatusFrame(printerConnection.getOutputStream(),
                                printerConnection.getInputStream());
                        boolean theRealHeart = false;

                        // A reply that is empty or all zero bytes counts as no response and ends
                        // the loop through onDisConnect.
                        for (int i = 0, length = heartStatusBytes.length; i < length; i++) {

                            byte heartStatusByte = heartStatusBytes[i];

                            if (heartStatusByte != 0) {

                                theRealHeart = true;
                                break;
                            }
                        }

                        if (!theRealHeart) {

                            connected = false;
                            PrintLogger.debug(HeartbeatThread.class.getSimpleName(),
                                    "listenSocketConnection", "onDisConnect for no response");
                            callback.onDisConnect();
                        }}
                    catch (JCPrinter.PrinterException e) {

                        // onDisConnect is called only when callback is non-null. Otherwise
                        // connected stays true and the loop tries again.
                        if (callback != null) {

                            connected = false;
                            PrintLogger.debug(HeartbeatThread.class.getSimpleName(),
                                    "listenSocketConnection", "onDisConnect for exception");
                            callback.onDisConnect();
                        }
                    }
                }
                else {

                    connected = false;
                    PrintLogger.info("HeartbeatThread", "sendHeartBeat", "回调onDisConnect");
                    callback.onDisConnect();
                    break;
                }
            }
        }

    }

    // 轮询发送消息
    public final void pollPrinterStatus(Callback heartbeatCallback)
            throws IOException, InterruptedException {

        while (this.connected) {

            if (ConnectionHolder.getInstance().isHeartbeatEnabled()) {

                if (!printerConnection.isAvailable()) {

                    this.connected = false;
                    PrintLogger.info("HeartbeatThread", "sendHeartBeat", "回调onDisConnect");
                    heartbeatCallback.onDisConnect();
                    break;
                }

                // 应答缓冲长度
                int heartBeatLen = 40;
                // The reply is compared with this all-zero buffer to detect an empty read, which
                // is then treated as a reply of length 0.
                byte[] falseHeartBeatBytes = new byte[heartBeatLen];
                byte[] tempRespBytes = new byte[heartBeatLen];

                byte[] heartBeatBytes = PrinterDataExchange.sendAndReadOnce(printerConnection.getOutputStream(),
                        this.printerConnection.getInputStream(), tempRespBytes, this.heartbeatPayload);

                int cnt = heartBeatBytes.length;
                if (Arrays.equals(heartBeatBytes, falseHeartBeatBytes)) {

                    cnt = 0;
                }

                boolean theRealHeart = false;

                // Tries each offset i as the start of a frame. Byte i+3 is read as a length, and
                // the frame ends at i + 3 + length + 3; a length of 2 at i = 0 puts the end at
                // index 8, which must be below cnt. A match needs the payload's first two bytes at
                // i and its last two bytes at the frame end.
                for (int i = 0; i < cnt; i++) {

                    if (i + 3 >= cnt) {

                        break;
                    }

                    int contentEndIndex = i + 3 + (heartBeatBytes[i + 3] & 0xFF) + 3;

                    if (contentEndIndex >= cnt) {

                        break;
                    }

                    if (this.heartbeatPayload[0] == heartBeatBytes[i] && this.heartbeatPayload[1] == heartBeatBytes[i + 1]
                            && this.heartbeatPayload[this.heartbeatPayload.length - 1] == heartBeatBytes[contentEndIndex]
                            && this.heartbeatPayload[this.heartbeatPayload.length - 2] == heartBeatBytes[contentEndIndex - 1]) {

                        theRealHeart = true;
                        this.failCount = 0;

                        byte resultByte = heartBeatBytes[i + 2];
                        // Byte i+2 of a matched frame picks the action. The scan continues after a
                        // match, so several frames in one reply are each handled.
                        if (resultByte == (byte) 0xdd) {

                            ResponseParser.parseFrames(commandCode, i, heartBeatBytes, heartbeatCallback);
                        }
                        else if (resultByte == (byte) 0xc4 && ProtocolConstants.printerBusyState != 0) {

                            ProtocolConstants.printerBusyState = 0;
                            heartbeatCallback.onPrinterIsFree(ProtocolConstants.printerBusyState);
                        }
                    }
                }

                if (!theRealHeart) {

                    // A reply that matched nothing but contains a non-zero byte resets failCount
                    // and waits an extra 2 seconds.
                    if (!Arrays.equals(heartBeatBytes, falseHeartBeatBytes)) {

                        for (byte heartBeatByte : heartBeatBytes) {

                            if (heartBeatByte != 0) {

                                this.failCount = 0;
                                Thread.sleep(2000L);
                                break;
                            }
                        }
                    }


                    // failCount is checked before it is incremented, so the sixth consecutive
                    // empty reply triggers this. It reports through the callback field, not the
                    // heartbeatCallback parameter.
                    if (this.failCount == 5) {

                        this.connected = false;
                        PrintLogger.info("HeartbeatThread", "sendHeartBeat", "SDK-功能测试-心跳断开");
                        this.callback.onHeartDisConnect();

                    }

                    ++this.failCount;
                }
            }
            // The 2 second sleep runs on every pass, including passes made while the heartbeat is
            // disabled.
            Thread.sleep(2000L);
        }

    }

    public boolean isConnected() {

        return connected;
    }

    @Override
    public void run() {

        // If the connection is unavailable at start, the thread ends without calling any callback.
        if (printerConnection.isAvailable()) {

            sendHeartBeat(callback);
        }
    }
}
