/*
 * Reads the device volume by fetching config data and extracting the volume frame, returning -3 or
 * -1 instead of a level on failure.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.Callback;

import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 读取音量逻辑
 */
public class VolumePrinter extends RfidPrinterQuery {

    public VolumePrinter(int printerType) {
        super(printerType);
    }

    /**
     * 获取设备音量
     *
     * @return 音量等级；超时返回 -3，回复格式错误返回 -1
     */
    @Override
    public int getVolumeLevel(OutputStream outputStream, InputStream inputStream, Callback callback) {
        byte[] bytes = PrinterDataExchange.readConfigData(outputStream, inputStream, callback, false);
        // A reply of twenty zero bytes is taken as no answer and maps to -3.
        if (Arrays.equals(new byte[20], bytes)) {
            return -3;
        }
        byte[] volumeBytes = ResponseParser.extractFrame(bytes, ProtocolConstants.CMD_GET_VOLUME);
        if (volumeBytes.length != 1) {
            return -1;
        }
        // The single byte is returned as a signed Java byte, so a value above 127 comes back
        // negative.
        return volumeBytes[0];
    }
}
