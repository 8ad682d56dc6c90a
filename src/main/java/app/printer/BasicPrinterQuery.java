/*
 * Answers device queries for printers of the base feature level by sending a fixed command over
 * the given streams through PrinterDataExchange and decoding the reply with ResponseParser. The
 * frame-decoding queries share one shape: send the command, turn a reply carrying a known error
 * frame or lacking a frame for that command into a negative code ("-1", "-2" or "-3" as strings),
 * and otherwise format the frame body. The level goes to B3sPrinterInfoGetter, and the isSupport
 * methods report which optional queries this class answers.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.Callback;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;

/**
 * 基础版本的支持信息查询方法
 *
 */
public class BasicPrinterQuery extends B3sPrinterInfoGetter {
    public BasicPrinterQuery(int level) {
        super(level);
    }

    @Override
    public int getLabelType(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The status code from the exchange is returned unchanged; no frame parsing happens here.
        return PrinterDataExchange.sendPayloadStatusCode(outputStream, inputStream, ProtocolConstants.labelTypeCommand, 8, callback, false);
    }

    @Override
    public String getPrinterBluetoothAddress(OutputStream outputStream, InputStream inputStream, Callback callback) {
        byte[] command = ProtocolConstants.bluetoothAddressCommand;
        byte[] response = PrinterDataExchange.sendPayloadAlternate(outputStream, inputStream, command, 13, callback, false);
        // The error-frame checks come before frame extraction, so an error reply yields "-3" or
        // "-2" and is never formatted as an address; errorFrame is tested first, so a reply
        // holding both gives "-3".
        if (ResponseParser.containsSequence(response, ProtocolConstants.errorFrame)) {
            return "-3";
        }
        if (ResponseParser.containsSequence(response, ProtocolConstants.errorCodeFrame)) {
            return "-2";
        }
        byte[] responseBody = ResponseParser.extractFrame(response, command);
        // "-1" means the reply held no frame matching the command that was sent.
        if (responseBody == null) {
            return "-1";
        }
        return ResponseParser.formatMacAddress(responseBody);
    }

    @Override
    public HashMap getPrinterRfidParameter(OutputStream outputStream, InputStream inputStream, Callback callback, String lastData) {
        // lastData is not used; the RFID state comes only from the page-data read.
        return ResponseParser.parseRfidStateA(PrinterDataExchange.readPageDataAlt(outputStream, inputStream, callback, true));//解析rfid的信息
    }

    @Override
    public String getPrinterSn(OutputStream outputStream, InputStream inputStream, Callback callback) {
        byte[] command = ProtocolConstants.serialNumberCommand;
        byte[] data = PrinterDataExchange.sendPayloadOptionSize(outputStream, inputStream, command, 12, callback, true);

        byte[] responseBody = ResponseParser.extractFrame(data, command);
        if (responseBody == null) {
            return "-1";
        }
        // The serial number is always formatted by toHexStringFixed with 5, with no
        // JCPrinter.printerInfo.getSoftwareVersionNumber() check as in RfidPrinterQuery.
        return ResponseParser.toHexStringFixed(responseBody, 5);
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        return true;
    }

    @Override
    public HashMap getPrintingHistory(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // result starts as an empty list, so an empty history read still stores a list under
        // rfidHistoryMetres with status -1.
        ArrayList result = new ArrayList();
        HashMap resultMap = new HashMap(2);
        byte[] historyData = PrinterDataExchange.readHistoryStrips(outputStream, inputStream, callback, true);
        if (historyData.length > 0) {
            result = ResponseParser.parseRecords(historyData, callback, false);
        }
        // Status 0 means at least one record was parsed; -1 covers both an empty read and data
        // that parsed to no records.
        if (result.size() > 0) {
            resultMap.put("rfidHistoryMetresStatusCode", 0);
        } else {
            resultMap.put("rfidHistoryMetresStatusCode", -1);
        }
        resultMap.put("rfidHistoryMetres", result);
        return resultMap;
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        return true;
    }
}
