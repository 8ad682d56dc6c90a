/*
 * Answers device-information queries by writing a ProtocolConstants command over the given streams
 * through PrinterDataExchange and decoding the reply with ResponseParser. Unsupported queries
 * answer without any I/O: -3 for numbers and false for capability checks. The string getters share
 * one decoding order: a reply containing errorFrame gives "-3", one containing errorCodeFrame
 * gives "-2", and a reply with no frame matching the command gives "-1". Feature checks and the
 * serial-number layout depend on the software version in JCPrinter.printerInfo.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;

import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;
import info.PrinterInformation;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>设备信息获取</p>
 * <ul>
 *     <li>{@link #getPrintMode} 只返回 1</li>
 *     <li>{@link #getPrinterSpeed} 不支持返回 - 3</li>
 *     <li>{@link #getPrinterLanguage} 不支持返回 - 3</li>
 *     <li>{@link #getVolumeLevel} 不支持返回 - 3</li>
 *     <li>{@link #getPrinterInformation} 不支持，返回值中只包含参数 -3</li>
 *     <li>{@link #isSupportSetMaterial} 不支持</li>
 *     <li>{@link #isPrinterSupportrWriteRfid} 不支持</li>
 *     <li>{@link #getPrinterSn} 版本＜2.0时解析方式不一样，注意</li>
 * </ul>
 */
public class PrinterInfoReader3 implements PrinterInfoGetter {

    @Override
    public int getPrintMode(OutputStream os, InputStream is, Callback errCallback) {
        // 只返回单一值 1，不支持设置
        return 1;
    }

    @Override
    public int getPrinterDensity(OutputStream os, InputStream is, Callback errCallback) {
        return PrinterDataExchange.sendPayloadAndCheck(os, is, ProtocolConstants.printerDensityCommand, 0x8, errCallback, false);
    }

    @Override
    public int getPrinterSpeed(OutputStream os, InputStream is, Callback errCallback) {
        return -3;
    }

    @Override
    public int getPrinterLanguage(OutputStream os, InputStream is, Callback errCallback) {
        return -3;
    }

    @Override
    public int getVolumeLevel(OutputStream os, InputStream is, Callback errCallback) {
        return -3;
    }

    @Override
    public int getLabelType(OutputStream os, InputStream is, Callback errCallback) {
        return PrinterDataExchange.sendPayloadStatusCode(os, is, ProtocolConstants.labelTypeCommand, 0x8, errCallback, false);
    }

    @Override
    public String getPrinterSoftWareVersion(OutputStream os, InputStream is, Callback errCallback) {
        byte[] commandBytes = ProtocolConstants.softwareVersionCommand;
        byte[] readBytes = PrinterDataExchange.sendPayloadWithCount(os, is, commandBytes, 0x9, errCallback, false);
        // errorFrame is tested before errorCodeFrame, so a reply containing both yields "-3".
        if (ResponseParser.containsSequence(readBytes, ProtocolConstants.errorFrame)) {
            return "-3";
        } else if (ResponseParser.containsSequence(readBytes, ProtocolConstants.errorCodeFrame)) {
            return "-2";
        } else {
            byte[] calibrationRawBytes = ResponseParser.extractFrame(readBytes, commandBytes);
            if (calibrationRawBytes == null) return "-1";
            // Uses the Alt variant of the two-byte decimal decoder, while
            // getPrinterHardWareVersion uses decodeTwoByteDecimal.
            return ResponseParser.decodeTwoByteDecimalAlt(calibrationRawBytes, false);
        }
    }

    @Override
    public int getPrinterElectricity(OutputStream os, InputStream is, Callback errCallback) {
        // ConnectionHolder is disabled only around this exchange and re-enabled before parsing.
        // The value is then read with findStatusByte at position 9.
        ConnectionHolder.getInstance().setEnabled(false);
        byte[] readBytes = PrinterDataExchange.sendPayloadForReply(os, is, ProtocolConstants.electricityCommand, 0x8, errCallback, false);
        ConnectionHolder.getInstance().setEnabled(true);
        return ResponseParser.findStatusByte(9, readBytes);
    }

    @Override
    public int getAreaCode(OutputStream os, InputStream is, Callback errCallback) {
        // No command is written here. The reply comes from readStatusResponse, and the result is
        // the frame matched by areaCodeCommand, read by bytesToUint16.
        byte[] readBytes = PrinterDataExchange.readStatusResponse(os, is);
        byte[] calibrationRawBytes = ResponseParser.extractFrame(readBytes, ProtocolConstants.areaCodeCommand);
        return ResponseParser.bytesToUint16(calibrationRawBytes);
    }

    @Override
    public int getAutoShutDownTime(OutputStream os, InputStream is, Callback errCallback) {
        // sendCheckCommand runs first, and a result of -2 or -1 is passed straight back. Any other
        // result leads to the retrying shut-down query, read from the status byte at position 6.
        int result = PrinterDataExchange.sendCheckCommand(os, is, errCallback, false);
        if (result == -2) return -2;
        else if (result == -1) return -1;
        else {
            byte[] readBytes = PrinterDataExchange.sendFrameRetrying(os, is, ProtocolConstants.autoShutDownCommand, 0x8, errCallback, false);
            return ResponseParser.findStatusByte(0x6, readBytes);
        }
    }

    @Override
    public PrinterInformation getPrinterInformation(OutputStream os, InputStream is, Callback errCallback) {
        // 不支持，返回值中只包含参数 -3
        PrinterInformation info = new PrinterInformation();
        info.setStatusCode(-3);
        return info;
    }

    @Override
    public boolean isSupportSetMaterial() {
        return false;
    }

    @Override
    public boolean isPrinterSupportrWriteRfid() {
        return false;
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        // True from software version 1.19 onward, so 1.19 gives true and 1.18 gives false;
        // getPrintingHistory uses the same limit.
        return JCPrinter.printerInfo.getSoftwareVersionNumber() >= 1.19;
    }

    @Override
    public HashMap getPrinterRfidSuccessTimes(OutputStream os, InputStream is, Callback errCallback) {
        // Uses the same ConnectionHolder disable and enable bracketing as getPrinterElectricity,
        // and the history-strip reply is parsed into RFID counts.
        ConnectionHolder.getInstance().setEnabled(false);
        byte[] responseBytes = PrinterDataExchange.readHistoryStrips(os, is, errCallback, false);
        ConnectionHolder.getInstance().setEnabled(true);
        return ResponseParser.parseRfidCounts(responseBytes);
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        return JCPrinter.printerInfo.getSoftwareVersionNumber() >= 1.19;
    }

    @Override
    public HashMap getPrintingHistory(OutputStream os, InputStream is, Callback errCallback) {
        // The returned map always holds both keys, and the list stays empty unless a reply is
        // parsed.
        List rfidHistoryMetres = new ArrayList();
        HashMap data = new HashMap(2);
        // Checked before any I/O, so older firmware gets its answer without a request being sent.
        if (JCPrinter.printerInfo.getSoftwareVersionNumber() < 1.19) {
            // 打印机版本小于 1.19 不支持，返回 -3
            data.put("rfidHistoryMetresStatusCode", -3);
            data.put("rfidHistoryMetres", rfidHistoryMetres);
            return data;
        }
        byte[] readBytes = PrinterDataExchange.readHistoryStrips(os, is, errCallback, false);
        // Here errorCodeFrame is checked before errorFrame, the reverse of the string getters, so
        // a reply containing both gives -2.
        if (ResponseParser.containsSequence(readBytes, ProtocolConstants.errorCodeFrame)) {
            data.put("rfidHistoryMetresStatusCode", -2);
            data.put("rfidHistoryMetres", rfidHistoryMetres);
            return data;
        }
        if (ResponseParser.containsSequence(readBytes, ProtocolConstants.errorFrame)) {
            data.put("rfidHistoryMetresStatusCode", -3);
            data.put("rfidHistoryMetres", rfidHistoryMetres);
            return data;
        }
        // Status 0 means records were parsed from a non-empty reply. An empty reply gives -1 with
        // an empty list.
        if (readBytes.length > 0) {
            rfidHistoryMetres = ResponseParser.parseRecords(readBytes, errCallback, false);
            data.put("rfidHistoryMetresStatusCode", 0);
        } else {
            data.put("rfidHistoryMetresStatusCode", -1);
        }
        data.put("rfidHistoryMetres", rfidHistoryMetres);
        return data;
    }

    @Override
    public List getPrinterRfidParameters(OutputStream os, InputStream is, Callback errCallback, String sdkKey) {
        List rfidList = new ArrayList<>();
        // Wraps the single parameter map in a one-element list.
        rfidList.add(getPrinterRfidParameter(os, is, errCallback, sdkKey));
        return rfidList;
    }

    @Override
    public HashMap getPrinterRfidParameter(OutputStream os, InputStream is, Callback errCallback, String sdkKey) {
        byte[] responseBytes = PrinterDataExchange.readPageDataAlt(os, is, errCallback, false);
        return ResponseParser.parseRfidStateA(responseBytes);
    }

    @Override
    public String getPrinterSn(OutputStream os, InputStream is, Callback errCallback) {
        // 版本＜2.0时解析方式不一样，注意
        byte[] commandBytes = ProtocolConstants.serialNumberCommand;
        byte[] readBytes = PrinterDataExchange.sendPayloadWithCount(os, is, commandBytes, 0xC, errCallback, false);
        if (ResponseParser.containsSequence(readBytes, ProtocolConstants.errorFrame)) {
            return "-3";
        } else if (ResponseParser.containsSequence(readBytes, ProtocolConstants.errorCodeFrame)) {
            return "-2";
        } else {
            byte[] verifyCommandRawBytes = ResponseParser.extractFrame(readBytes, commandBytes);
            if (verifyCommandRawBytes == null) {
                return "-1";
            } else {
                String SnString = "";
                // Firmware below 2.0 passes true to toHexUuid and later firmware passes false;
                // version 1.5, for example, takes the true branch.
                if (JCPrinter.printerInfo.getSoftwareVersionNumber() < 2.0) {
                    SnString = ResponseParser.toHexUuid(verifyCommandRawBytes, true);
                } else {
                    SnString = ResponseParser.toHexUuid(verifyCommandRawBytes, false);
                }
                return SnString;
            }
        }
    }

    @Override
    public String getPrinterBluetoothAddress(OutputStream os, InputStream is, Callback errCallback) {
        byte[] commandBytes = ProtocolConstants.bluetoothAddressCommand;
        // The frame matching bluetoothAddressCommand is turned into text by formatMacAddress.
        byte[] readBytes = PrinterDataExchange.sendPayloadAlternate(os, is, commandBytes, 0x0D, errCallback, false);
        if (ResponseParser.containsSequence(readBytes, ProtocolConstants.errorFrame)) {
            return "-3";
        } else if (ResponseParser.containsSequence(readBytes, ProtocolConstants.errorCodeFrame)) {
            return "-2";
        } else {
            byte[] verifyCommandRawBytes = ResponseParser.extractFrame(readBytes, commandBytes);
            if (verifyCommandRawBytes == null) {
                return "-1";
            } else {
                String macAddress = ResponseParser.formatMacAddress(verifyCommandRawBytes);
                return macAddress;
            }
        }
    }

    @Override
    public String getPrinterHardWareVersion(OutputStream os, InputStream is, Callback errCallback) {
        byte[] commandBytes = ProtocolConstants.hardwareVersionCommand;
        byte[] readBytes = PrinterDataExchange.sendPayloadReadBack(os, is, commandBytes, 0x9, errCallback, false);
        if (ResponseParser.containsSequence(readBytes, ProtocolConstants.errorFrame)) {
            return "-3";
        } else if (ResponseParser.containsSequence(readBytes, ProtocolConstants.errorCodeFrame)) {
            return "-2";
        } else {
            byte[] verifyCommandRawBytes = ResponseParser.extractFrame(readBytes, commandBytes);
            if (verifyCommandRawBytes == null) return "-1";
            return ResponseParser.decodeTwoByteDecimal(verifyCommandRawBytes, false);
        }
    }

    @Override
    public int getPrinterNetworkState(OutputStream os, InputStream is, Callback callback) {
        // Network state is not supported, so it answers -3 without any I/O.
        return -3;
    }
}
