/*
 * Reads printer status and RFID data over the given streams with PrinterDataExchange helpers and
 * turns the replies into values with ResponseParser. A reply containing errorFrame maps to -3 and
 * one containing errorCodeFrame maps to -2; information and serial number check errorFrame first,
 * while printing history checks errorCodeFrame first. RFID parameters and write support follow
 * flags on JCPrinter.printerInfo, and history and RFID success counts always report as supported.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import info.PrinterInformation;
import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class RfidPrinterInfo2 extends StandardPrinterInfoGetter {

    @Override
    public int getLabelType(OutputStream os, InputStream is, Callback cb) {
        // The status code from an 8-byte payload request is returned as given; density and speed
        // below work the same way through their own helpers.
        return PrinterDataExchange.sendPayloadStatusCode(os, is, ProtocolConstants.labelTypeCommand, 8, cb, false);
    }

    @Override
    public int getPrinterDensity(OutputStream os, InputStream is, Callback cb) {
        return PrinterDataExchange.sendPayloadAndCheck(os, is, ProtocolConstants.printerDensityCommand, 8, cb, false);
    }

    @Override
    public PrinterInformation getPrinterInformation(OutputStream os, InputStream is, Callback cb) {
        PrinterInformation result = new PrinterInformation();
        byte[] data = PrinterDataExchange.readInfoData(os, is, cb, false);
        // Only a reply with neither error frame is parsed; the parsed object then replaces the
        // empty result.
        if (ResponseParser.containsSequence(data, ProtocolConstants.errorFrame)) {
            result.setStatusCode(-3);
        } else if (ResponseParser.containsSequence(data, ProtocolConstants.errorCodeFrame)) {
            result.setStatusCode(-2);
        } else {
            result = ResponseParser.parseRfidInfo(data, false);
        }
        return result;
    }

    @Override
    public int getPrinterNetworkState(OutputStream os, InputStream is, Callback cb) {
        return -3;
    }

    @Override
    public HashMap getPrinterRfidParameter(OutputStream os, InputStream is, Callback cb, String paramsJson) {
        // With the primary flag off, the printer is not queried: a seven-key map is returned with
        // empty strings for the text fields and -3 for the numeric ones.
        if (!JCPrinter.printerInfo.isPrimaryEnabled()) {
            HashMap<String, Object> result = new HashMap<>(7);
            result.put("RfidUuid", "");
            result.put("RfidBarCode", "");
            result.put("RfidBatchSerialNumber", "");
            result.put("RfidAllPaperMetres", -3);
            result.put("RfidUsedPaperMetres", -3);
            result.put("RfidConsumablesType", -3);
            result.put("RfidDefaultState", -3);
            return result;
        }
        byte[] data = PrinterDataExchange.readPageDataAlt(os, is, cb, false);
        return ResponseParser.parseRfidStateA(data);
    }

    @Override
    public HashMap getPrinterRfidSuccessTimes(OutputStream os, InputStream is, Callback cb) {
        // The shared ConnectionHolder is disabled for the history-strip read and enabled again
        // afterwards; the same bytes as getPrintingHistory are then parsed as RFID counts.
        ConnectionHolder.getInstance().setEnabled(false);
        byte[] data = PrinterDataExchange.readHistoryStrips(os, is, cb, false);
        ConnectionHolder.getInstance().setEnabled(true);
        HashMap result = ResponseParser.parseRfidCounts(data);
        return result;
    }

    @Override
    public String getPrinterSn(OutputStream os, InputStream is, Callback cb) {
        // Failures come back as strings: "-3" for errorFrame, "-2" for errorCodeFrame, "-1" when
        // no serial number frame is found; otherwise the extracted bytes are rendered as hex.
        byte[] data = PrinterDataExchange.sendPayloadOptionSize(os, is, ProtocolConstants.serialNumberCommand, 12, cb, false);
        if (ResponseParser.containsSequence(data, ProtocolConstants.errorFrame)) {
            return "-3";
        }
        if (ResponseParser.containsSequence(data, ProtocolConstants.errorCodeFrame)) {
            return "-2";
        }
        byte[] uuidBytes = ResponseParser.extractFrame(data, ProtocolConstants.serialNumberCommand);
        if (uuidBytes == null) {
            return "-1";
        }
        return ResponseParser.toHexUuid(uuidBytes, false);
    }

    @Override
    public int getPrinterSpeed(OutputStream os, InputStream is, Callback cb) {
        return PrinterDataExchange.sendPayloadResultCode(os, is, ProtocolConstants.queryOneCommand, 8, cb, false);
    }

    @Override
    public HashMap getPrintingHistory(OutputStream os, InputStream is, Callback cb) {
        // records starts empty so every path returns a list. The status is 0 when parsed, -1 for
        // an empty reply, and -2 or -3 for the error frames.
        ArrayList records = new ArrayList<>();
        HashMap<String, Object> result = new HashMap<>(2);
        byte[] data = PrinterDataExchange.readHistoryStrips(os, is, cb, false);
        if (ResponseParser.containsSequence(data, ProtocolConstants.errorCodeFrame)) {
            result.put("rfidHistoryMetresStatusCode", -2);
            result.put("rfidHistoryMetres", records);
            return result;
        }
        if (ResponseParser.containsSequence(data, ProtocolConstants.errorFrame)) {
            result.put("rfidHistoryMetresStatusCode", -3);
            result.put("rfidHistoryMetres", records);
            return result;
        }
        if (data.length > 0) {
            records = ResponseParser.parseRecords(data, cb, false);
            result.put("rfidHistoryMetresStatusCode", 0);
        } else {
            result.put("rfidHistoryMetresStatusCode", -1);
        }
        result.put("rfidHistoryMetres", records);
        return result;
    }

    @Override
    public boolean isPrinterSupportrWriteRfid() {
        // Write support follows the secondary flag reported by the printer.
        return JCPrinter.printerInfo.isSecondaryEnabled();
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        return true;
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        return true;
    }
}
