/*
 * Answers printer information queries by sending fixed command frames over the given streams and
 * decoding replies with ResponseParser. Volume level, language and network state return -3 without
 * sending anything. Several answers depend on firmware versions read from JCPrinter.printerInfo,
 * so that object must be filled before these calls. String results use "-1" when the reply holds
 * no matching frame.
 */
package app.printer;

import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;
import app.util.ByteUtils;
import app.util.PrintLogger;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import info.PrinterInformation;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class D11PrinterInfoGetter implements PrinterInfoGetter {
    /**
     * Only used as a flag for decoding version strings: model 2 passes false, every other value
     * passes true.
     */
    public int model; //打印机型号
    public D11PrinterInfoGetter(int model){
        this.model = model;
    }

    @Override
    public int getVolumeLevel(OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public int getPrintMode(OutputStream os, InputStream is, Callback callback) {
        return 1;
    }

    @Override
    public int getAutoShutDownTime(OutputStream os, InputStream is, Callback callback) {
        // The result is what findStatusByte picks from the reply with argument 6. Electricity uses
        // 9 the same way.
        byte[] response = PrinterDataExchange.sendFrameRetrying(os, is, ProtocolConstants.autoShutDownCommand, 8, callback, true);
        return ResponseParser.findStatusByte(6, response);
    }

    @Override
    public int getLabelType(OutputStream os, InputStream is, Callback callback) {
        int labelType;
        // Version 1.5 gives label type 1 with no query, and 2.0 or above queries the printer. The
        // final branch is reached only when the version is NaN, since every comparison with NaN is
        // false.
        if (JCPrinter.printerInfo.getVersionNumber() < 2.0D) {
            JobState.getInstance().setRunning(true);
            labelType = 1;
        } else if (JCPrinter.printerInfo.getVersionNumber() >= 2.0D) {
            labelType = PrinterDataExchange.sendPayloadStatusCode(os, is, ProtocolConstants.labelTypeCommand, 8, callback, false);
        } else {
            JobState.getInstance().setRunning(true);
            labelType = -1;
        }
        return labelType;
    }

    @Override
    public int getPrinterElectricity(OutputStream os, InputStream is, Callback callback) {
        byte[] response = PrinterDataExchange.sendPayloadForReply(os, is, ProtocolConstants.electricityCommand, 8, callback, false);
        return ResponseParser.findStatusByte(9, response);
    }



    @Override
    public PrinterInformation getPrinterInformation(OutputStream os, InputStream is, Callback callback) {
        // Sends nothing: it marks the shared info object with status -3 and returns that same
        // object.
        JCPrinter.printerInfo.setStatusCode(-3);
        return JCPrinter.printerInfo;
    }

    @Override
    public int getPrinterLanguage(OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public int getPrinterDensity(OutputStream os, InputStream is, Callback callback) {
        return PrinterDataExchange.sendPayloadAndCheck(os, is, ProtocolConstants.printerDensityCommand, 8, callback, false);
    }

    @Override
    public int getPrinterNetworkState(OutputStream os, InputStream is, Callback callback) {
        return -3;
    }

    @Override
    public String getPrinterBluetoothAddress(OutputStream os, InputStream is, Callback callback) {
        // The checks run in order: the error frame gives "-3", the error-code frame gives "-2",
        // and a missing address frame gives "-1". Only then is the frame formatted as a MAC
        // address.
        byte[] payload = PrinterDataExchange.sendPayloadAlternate(os, is, ProtocolConstants.bluetoothAddressCommand, 13, callback,false);

        if (ResponseParser.containsSequence(payload, ProtocolConstants.errorFrame)) {
            return "-3";
        }

        if (ResponseParser.containsSequence(payload, ProtocolConstants.errorCodeFrame)) {
            return "-2";
        }

        byte[] frame = ResponseParser.extractFrame(payload, ProtocolConstants.bluetoothAddressCommand);
        if (frame == null) {
            return "-1";
        }
        return ResponseParser.formatMacAddress(frame);
    }

    @Override
    public String getPrinterSoftWareVersion(OutputStream os, InputStream is, Callback callback) {
        byte[] response = ResponseParser.extractFrame(
                PrinterDataExchange.sendPayloadWithCount(os, is, ProtocolConstants.softwareVersionCommand, 9, callback, true),
                ProtocolConstants.softwareVersionCommand);
        return response == null ? "-1" : ResponseParser.decodeTwoByteDecimalAlt(response, model != 2);
    }

    @Override
    public String getPrinterHardWareVersion(OutputStream os, InputStream is, Callback callback) {
        PrintLogger.logMessage("D11PrinterInfoGetter", "SDK-功能测试-硬件版本号获取-进入D11获取打印机参数信息子类");
        byte[] response = PrinterDataExchange.sendPayloadReadBack(os, is, ProtocolConstants.hardwareVersionCommand, 9, callback, true);
        PrintLogger.logMessage("D11PrinterInfoGetter", "SDK-功能测试-硬件版本号获取-D11子类发送指令后返回的数据:" + ByteUtils.bytesToHexLiteral(response));
        byte[] frame = ResponseParser.extractFrame(response, ProtocolConstants.hardwareVersionCommand);
        PrintLogger.logMessage("D11PrinterInfoGetter", "SDK-功能测试-硬件版本号获取-D11子类返回数据后解析后返回的数据" + ByteUtils.bytesToHexLiteral(response));
        return frame == null ? "-1" : ResponseParser.decodeTwoByteDecimal(frame, model != 2);
    }

    @Override
    public String getPrinterSn(OutputStream os, InputStream is, Callback callback) {
        // Firmware below 2.0 returns "-3" with no exchange. A reply frame is formatted by
        // toHexUuid with true below 8.0 and with false from 8.0 on; for example, 5.0 passes true.
        if (JCPrinter.printerInfo.getSoftwareVersionNumber() < 2.0D) {
            return "-3";
        }
        byte[] response = ResponseParser.extractFrame(
                PrinterDataExchange.sendPayloadOptionSize(os, is, ProtocolConstants.serialNumberCommand, 12, callback, true),
                ProtocolConstants.serialNumberCommand);
        if (response == null) {
            return "-1";
        }
        return JCPrinter.printerInfo.getSoftwareVersionNumber() < 8.0D ?
                ResponseParser.toHexUuid(response, true) :
                ResponseParser.toHexUuid(response, false);
    }

    @Override
    public int getPrinterSpeed(OutputStream os, InputStream is, Callback callback) {
        return PrinterDataExchange.sendPayloadResultCode(os, is, ProtocolConstants.queryOneCommand, 8, callback, false);
    }

    @Override
    public HashMap getPrinterRfidParameter(OutputStream os, InputStream is, Callback callback, String stateVersion) {
        HashMap result = new HashMap(7);
        // stateVersion 3.0 or above reads and parses RFID data. Lower versions get a seven-key
        // placeholder map of empty strings and -3 values. A non-numeric string throws
        // NumberFormatException.
        if (Double.parseDouble(stateVersion) >= 3.0D) {
            return ResponseParser.parseRfidStateA(PrinterDataExchange.readPageDataAlt(os, is, callback, true));
        }
        result.put("RfidUuid", "");
        result.put("RfidBarCode", "");
        result.put("RfidBatchSerialNumber", "");
        result.put("RfidAllPaperMetres", -3);
        result.put("RfidUsedPaperMetres", -3);
        result.put("RfidConsumablesType", -3);
        result.put("RfidDefaultState", -3);
        return result;
    }

    @Override
    public List getPrinterRfidParameters(OutputStream os, InputStream is, Callback callback, String stateVersion) {
        // The list always holds exactly one map, the result of getPrinterRfidParameter.
        ArrayList result = new ArrayList();
        HashMap rfidParams = getPrinterRfidParameter(os, is, callback, stateVersion);
        result.add(rfidParams);
        return result;
    }

    @Override
    public HashMap getPrinterRfidSuccessTimes(OutputStream os, InputStream is, Callback callback) {
        // Without support, the map holds default state -3 and both counts -1.
        if (isSupportGetPrinterSuccessRfid()) {
            return ResponseParser.parseRfidCounts(PrinterDataExchange.readHistoryStrips(os, is, callback, false));
        }
        HashMap result = new HashMap(3);
        result.put("RfidDefaultState", -3);
        result.put("RfidReadTotalNumber", -1);
        result.put("RfidReadSuccessNumber", -1);
        return result;
    }

    @Override
    public int getAreaCode(OutputStream os, InputStream is, Callback callback) {
        byte[] response = PrinterDataExchange.readStatusResponse(os, is);
        // The status reply's area-code frame is decoded as an unsigned 16-bit value.
        return ResponseParser.bytesToUint16(ResponseParser.extractFrame(response, ProtocolConstants.areaCodeCommand));
    }

    @Override
    public HashMap getPrintingHistory(OutputStream os, InputStream is, Callback callback) {
        ArrayList history = new ArrayList();
        HashMap result = new HashMap(2);
        // Below 3.27 the status is -3 with an empty list. Otherwise the status is 0 when records
        // were parsed and -1 when the raw data was empty or gave no records.
        if (JCPrinter.printerInfo.getSoftwareVersionNumber() < 3.27D) {
            result.put("rfidHistoryMetresStatusCode", -3);
            result.put("rfidHistoryMetres", history);
            return result;
        }
        byte[] raw = PrinterDataExchange.readHistoryStrips(os, is, callback, true);
        if (raw.length > 0) {
            history = ResponseParser.parseRecords(raw, callback, false);
        }
        if (history.size() > 0) {
            result.put("rfidHistoryMetresStatusCode", 0);
        } else {
            result.put("rfidHistoryMetresStatusCode", -1);
        }
        result.put("rfidHistoryMetres", history);
        return result;
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        return JCPrinter.printerInfo.getSoftwareVersionNumber() >= 3.27D;
    }

    @Override
    public boolean isPrinterSupportrWriteRfid() {
        return false;
    }

    @Override
    public boolean isSupportSetMaterial() {
        return false;
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        double version = JCPrinter.printerInfo.getSoftwareVersionNumber();
        // Supported from 3.29 up to but not including 3.62, and again from 3.64. For example, 3.5
        // is true, while 3.62 and 3.63 are false.
        return (version >= 3.29D && version < 3.62D) || version >= 3.64D;
    }
}
