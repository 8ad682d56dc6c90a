/*
 * Replaces the queries of B3sPrinterInfoGetter with its own commands and parses each reply with
 * ResponseParser. String results use "-1", "-2" and "-3" as failure markers. History always
 * returns a map holding a status code and a record list, and both support flags report true.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.Callback;

import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * RFID 打印机信息获取
 */
public class RfidPrinterInfoGetter extends B3sPrinterInfoGetter {

    public RfidPrinterInfoGetter(int type) {
        super(type);
    }

    @Override
    public int getLabelType(OutputStream os, InputStream is, Callback callback) {
        // Returns the exchange's status code directly instead of parsing a payload.
        return PrinterDataExchange.sendPayloadStatusCode(os, is, ProtocolConstants.labelTypeCommand, 0x08, callback, false);
    }

    @Override
    public String getPrinterSn(OutputStream os, InputStream is, Callback callback) {
        byte[] cmd = ProtocolConstants.serialNumberCommand;
        // Pulls the frame that matches the sent command out of the reply; no frame yields "-1",
        // otherwise it is rendered as hex by toHexStringFixed with 5.
        byte[] res = PrinterDataExchange.sendPayloadWithCount(os, is, cmd, 12, callback, true);
        byte[] sn = ResponseParser.extractFrame(res, cmd);
        if (sn == null) {
            return "-1";
        } else {
            return ResponseParser.toHexStringFixed(sn, 5);
        }
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        return true;
    }

    @Override
    public HashMap getPrintingHistory(OutputStream os, InputStream is, Callback callback) {
        ArrayList result = new ArrayList();
        HashMap hashMap = new HashMap(2);
        byte[] res = PrinterDataExchange.readHistoryStrips(os, is, callback, true);
        // An empty read skips parsing, so the list stays empty and the status is -1; any parsed
        // record gives 0.
        if (res.length > 0) {
            result = ResponseParser.parseRecords(res, callback, false);
        }
        if (result.size() > 0) {
            hashMap.put("rfidHistoryMetresStatusCode", 0);
        } else {
            hashMap.put("rfidHistoryMetresStatusCode", -1);
        }
        hashMap.put("rfidHistoryMetres", result);
        return hashMap;
    }

    @Override
    public HashMap getPrinterRfidParameter(OutputStream os, InputStream is, Callback callback,String size) {
        // Returns whatever map parseRfidStateA builds from the page-data reply.
        byte[] res = PrinterDataExchange.readPageDataAlt(os, is, callback, true);
        return ResponseParser.parseRfidStateA(res);
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        return true;
    }

    @Override
    public String getPrinterBluetoothAddress(OutputStream os, InputStream is, Callback callback) {
        byte[] command = ProtocolConstants.bluetoothAddressCommand;
        byte[] bluetoothPayload = PrinterDataExchange.sendPayloadAlternate(os, is, command, 13, callback, false);
        // Error frames are checked before extraction so an error reply is not read as an address:
        // errorFrame gives "-3", errorCodeFrame "-2", and no matching frame "-1".
        if (ResponseParser.containsSequence(bluetoothPayload, ProtocolConstants.errorFrame)) {
            return "-3";
        } else if (ResponseParser.containsSequence(bluetoothPayload, ProtocolConstants.errorCodeFrame)) {
            return "-2";
        } else {
            byte[] address = ResponseParser.extractFrame(bluetoothPayload, command);
            if (address == null) {
                return "-1";
            }
            return ResponseParser.formatMacAddress(address);
        }
    }
}
