/*
 * Answers printer queries by sending a fixed ProtocolConstants command over the given streams
 * through a PrinterDataExchange helper and decoding the reply with ResponseParser. The string
 * getters return sentinels: "-3" when the reply contains errorFrame, "-2" when it contains
 * errorCodeFrame, and "-1" when the expected frame cannot be extracted. Not every getter runs
 * every check. The capability flags are fixed, except RFID writing, which depends on the static
 * JCPrinter.printerType. The class keeps no state, so each call does its own exchange.
 */
package app.printer;

import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import info.PrinterInformation;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 默认实现版本的打印机信息获取类
 */
public class DefaultPrinterInfoGetter implements PrinterInfoGetter {
    @Override
    public String getPrinterSn(OutputStream os, InputStream nis, Callback callback) {
        // errorFrame is checked before extraction, so an error reply gives "-3" instead of being
        // decoded.
        byte[] buff = PrinterDataExchange.sendPayloadOptionSize(os, nis, ProtocolConstants.serialNumberCommand, 12, callback, false);
        if (ResponseParser.containsSequence(buff, ProtocolConstants.errorFrame)) {
            return "-3";
        }
        byte[] checkT = ResponseParser.extractFrame(buff, ProtocolConstants.serialNumberCommand);
        if (checkT == null) {
            return "-1";
        }
        // Both branches decode the same frame. The second argument to toHexUuid is true only when
        // JCPrinter.printerInfo.getSoftwareVersionNumber() is below 1.0.
        return JCPrinter.printerInfo.getSoftwareVersionNumber() < 1.0
                ? ResponseParser.toHexUuid(checkT, true)
                : ResponseParser.toHexUuid(checkT, false);
    }

    @Override
    public int getPrinterDensity(OutputStream os, InputStream nis, Callback callback) {
        // The helper's int result is returned unchanged.
        return PrinterDataExchange.sendPayloadAndCheck(os, nis, ProtocolConstants.printerDensityCommand, 8, callback, false);
    }

    @Override
    public int getPrintMode(OutputStream os, InputStream nis, Callback callback) {
        // Each int getter pairs its own send helper with its own findStatusByte first argument
        // (13, 6, 5 and 9); keep these pairs together when editing.
        return ResponseParser.findStatusByte(13, PrinterDataExchange.sendPayloadSupplement(os, nis, ProtocolConstants.printModeCommand, 8, callback, false));
    }

    @Override
    public boolean isPrinterSupportrWriteRfid() {
        // Decided from the static printer type that is already set, not by asking the device.
        return JCPrinter.printerType == 2050 || JCPrinter.printerType == 2052;
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        return true;
    }

    @Override
    public boolean isSupportSetMaterial() {
        return true;
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        return true;
    }

    @Override
    public int getPrinterSpeed(OutputStream os, InputStream nis, Callback callback) {
        return PrinterDataExchange.sendPayloadResultCode(os, nis, ProtocolConstants.queryOneCommand, 8, callback, false);
    }

    @Override
    public HashMap getPrintingHistory(OutputStream os, InputStream nis, Callback callback) {
        // An empty read skips parsing. The status code is 0 when at least one record was parsed
        // and -1 otherwise. The list is always included, even when empty, and the two keys match
        // the map's initial capacity of 2.
        ArrayList stripsDataInfos = new ArrayList<>();
        HashMap<String, Object> hashMap = new HashMap<>(2);
        byte[] history = PrinterDataExchange.readHistoryStrips(os, nis, callback, true);
        if (history.length > 0) {
            stripsDataInfos = ResponseParser.parseRecords(history, callback, true);
        }
        if (stripsDataInfos.size() > 0) {
            hashMap.put("rfidHistoryMetresStatusCode", 0);
        } else {
            hashMap.put("rfidHistoryMetresStatusCode", -1);
        }
        hashMap.put("rfidHistoryMetres", stripsDataInfos);
        return hashMap;
    }

    @Override
    public int getLabelType(OutputStream os, InputStream nis, Callback callback) {
        return PrinterDataExchange.sendPayloadStatusCode(os, nis, ProtocolConstants.labelTypeCommand, 8, callback, false);
    }

    @Override
    public int getAutoShutDownTime(OutputStream os, InputStream nis, Callback callback) {
        return ResponseParser.findStatusByte(6, PrinterDataExchange.sendFrameRetrying(os, nis, ProtocolConstants.autoShutDownCommand, 8, callback, false));
    }

    @Override
    public PrinterInformation getPrinterInformation(OutputStream os, InputStream nis, Callback callback) {
        PrinterInformation printerInformation = new PrinterInformation();
        // Error replies set -3 or -2 on a fresh object. Otherwise the object is replaced by the
        // parsed one, so its status comes from parseRfidInfo.
        byte[] buff = PrinterDataExchange.readInfoData(os, nis, callback, false);
        if (ResponseParser.containsSequence(buff,ProtocolConstants.errorFrame)) {
            printerInformation.setStatusCode(-3);
        } else if (ResponseParser.containsSequence(buff,ProtocolConstants.errorCodeFrame)) {
            printerInformation.setStatusCode(-2);
        } else {
            printerInformation = ResponseParser.parseRfidInfo(buff,false);
        }
        return printerInformation;
    }

    @Override
    public HashMap getPrinterRfidSuccessTimes(OutputStream os, InputStream nis, Callback callback) {
        // No error-frame check here; the raw history read (flag false, unlike getPrintingHistory's
        // true) goes straight to parseRfidCounts.
        return ResponseParser.parseRfidCounts(PrinterDataExchange.readHistoryStrips(os, nis, callback, false));
    }

    @Override
    public int getAreaCode(OutputStream os, InputStream nis, Callback callback) {
        // No command is sent first; the pending status response is read, the area-code frame is
        // extracted, and it is converted to a 16-bit unsigned value.
        return ResponseParser.bytesToUint16(ResponseParser.extractFrame(PrinterDataExchange.readStatusResponse(os, nis), ProtocolConstants.areaCodeCommand));
    }

    @Override
    public String getPrinterHardWareVersion(OutputStream os, InputStream nis, Callback callback) {
        // Only a failed extraction is turned into "-1"; this getter has no errorFrame check.
        byte[] checkT = ResponseParser.extractFrame(PrinterDataExchange.sendPayloadReadBack(os, nis, ProtocolConstants.hardwareVersionCommand, 9, callback, false), ProtocolConstants.hardwareVersionCommand);
        if (checkT == null) {
            return "-1";
        }
        return ResponseParser.decodeTwoByteDecimal(checkT, false);
    }

    @Override
    public HashMap getPrinterRfidParameter(OutputStream os, InputStream nis, Callback callback, String RFIDBrand) {
        // The metre values are multiplied by 10 only when RfidDefaultState is present and equal to
        // 0, and each key only if present; for example, 12 becomes 120. The casts expect Integer
        // values.
        HashMap hashMap = ResponseParser.parseRfidDetails(PrinterDataExchange.readPageDataAlt(os, nis, callback, true));
        if (hashMap.containsKey("RfidDefaultState") && (int) (hashMap.get("RfidDefaultState")) == 0) {
            if (hashMap.containsKey("RfidAllPaperMetres")) {
                hashMap.put("RfidAllPaperMetres", (int) (hashMap.get("RfidAllPaperMetres")) * 10);
            }
            if (hashMap.containsKey("RfidUsedPaperMetres")) {
                hashMap.put("RfidUsedPaperMetres", (int) (hashMap.get("RfidUsedPaperMetres")) * 10);
            }
        }
        return hashMap;
    }

    @Override
    public List getPrinterRfidParameters(OutputStream os, InputStream nis, Callback callback, String RFIDBrand) {
        // Always a one-element list holding the single map from getPrinterRfidParameter.
        List list = new ArrayList();
        list.add(this.getPrinterRfidParameter(os, nis, callback, RFIDBrand));
        return list;
    }

    @Override
    public String getPrinterBluetoothAddress(OutputStream os, InputStream nis, Callback callback) {
        // The checks run in order: errorFrame gives "-3", then errorCodeFrame gives "-2", then a
        // failed extraction gives "-1".
        byte[] buff = PrinterDataExchange.sendPayloadAlternate(os, nis, ProtocolConstants.bluetoothAddressCommand, 13, callback, false);
        if (ResponseParser.containsSequence(buff,ProtocolConstants.errorFrame)) {
            return "-3";
        }
        if (ResponseParser.containsSequence(buff,ProtocolConstants.errorCodeFrame)) {
            return "-2";
        }
        byte[] checkT = ResponseParser.extractFrame(buff, ProtocolConstants.bluetoothAddressCommand);
        if (checkT == null) {
            return "-1";
        }
        return ResponseParser.formatMacAddress(checkT);
    }

    @Override
    public String getPrinterSoftWareVersion(OutputStream os, InputStream nis, Callback callback) {
        // Decoded with decodeTwoByteDecimalAlt, whereas the hardware version uses
        // decodeTwoByteDecimal.
        byte[] buff = PrinterDataExchange.sendPayloadWithCount(os, nis, ProtocolConstants.softwareVersionCommand, 9, callback, false);
        if (ResponseParser.containsSequence(buff,ProtocolConstants.errorFrame)) {
            return "-3";
        }
        byte[] checkT = ResponseParser.extractFrame(buff, ProtocolConstants.softwareVersionCommand);
        if (checkT == null) {
            return "-1";
        }
        return ResponseParser.decodeTwoByteDecimalAlt(checkT, false);
    }

    @Override
    public int getPrinterLanguage(OutputStream os, InputStream nis, Callback callback) {
        return ResponseParser.findStatusByte(5, PrinterDataExchange.sendPayloadReadAll(os, nis, ProtocolConstants.languageCommand, 8, callback, false));
    }

    @Override
    public int getPrinterElectricity(OutputStream os, InputStream nis, Callback callback) {
        return ResponseParser.findStatusByte(9, PrinterDataExchange.sendPayloadForReply(os, nis, ProtocolConstants.electricityCommand, 8, callback, false));
    }

    @Override
    public int getPrinterNetworkState(OutputStream os, InputStream nis, Callback callback) {
        // Returns -3 without touching the streams; getVolumeLevel does the same.
        return -3;
    }

    @Override
    public int getVolumeLevel(OutputStream os, InputStream nis, Callback callback) {
        return -3;
    }
}
