/*
 * Answers printer-information queries over a caller-supplied output and input stream pair. Most
 * queries send a protocol command through PrinterDataExchange and decode the reply with
 * ResponseParser, usually extracting the frame for that command first; several return "-1" when
 * that frame is missing. Several queries first read the firmware version from the shared
 * JCPrinter.printerInfo and skip the exchange below a threshold, returning -3 or placeholder
 * values instead, and a few return -3 with no exchange at all. The protocolVersion given at
 * construction only selects how version strings are decoded.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;

import info.PrinterInformation;
import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class B3sPrinterInfoGetter implements PrinterInfoGetter {
    /**
     * Any value other than 2 makes the hardware and software version decoders run with their flag
     * set to true.
     */
    public int protocolVersion;

    public B3sPrinterInfoGetter(int version) {
        protocolVersion = version;
    }

    @Override
    public int getAreaCode(final OutputStream output, final InputStream input, final Callback callback) {
        // Reads a status reply without sending a request first, then takes the area-code frame out
        // of it and reads that frame as an unsigned 16-bit value.
        byte[] areaData = ResponseParser.extractFrame(PrinterDataExchange.readStatusResponse(output, input),
                ProtocolConstants.areaCodeCommand);
        return ResponseParser.bytesToUint16(areaData);
    }

    @Override
    public int getAutoShutDownTime(final OutputStream output, final InputStream input, final Callback callback) {
        byte[] response = PrinterDataExchange.sendFrameRetrying(output, input, ProtocolConstants.autoShutDownCommand,
                8, callback, true);
        // The returned number is what findStatusByte yields for 6 on the reply from
        // sendFrameRetrying.
        return ResponseParser.findStatusByte(6, response);
    }

    @Override
    public int getLabelType(OutputStream output, InputStream input, Callback callback) {
        // Firmware below 2.0 is not asked at all: the shared job state is marked running and label
        // type 1 is reported. The last branch runs only when the version is neither below nor at
        // least 2.0.
        if (JCPrinter.printerInfo.getVersionNumber() < 2.0) {
            JobState.getInstance().setRunning(true);
            return 1;
        } else if (JCPrinter.printerInfo.getVersionNumber() >= 2.0) {
            return PrinterDataExchange.sendPayloadStatusCode(output, input, ProtocolConstants.labelTypeCommand, 8,
                    callback, false);
        } else {
            JobState.getInstance().setRunning(true);
            return -1;
        }
    }

    @Override
    public int getPrintMode(final OutputStream output, final InputStream input, final Callback callback) {
        // Fixed at 1 with no exchange, whatever the streams or callback.
        return 1;
    }

    @Override
    public String getPrinterBluetoothAddress(final OutputStream output, final InputStream input, final Callback callback) {
        // The Bluetooth address is only requested from firmware 9.0 or later, so the software
        // version is fetched first. Results: "-1" when an expected frame is missing; "-3" below
        // 9.0, on an error frame, or on any exception such as a version string that fails to
        // parse; "-2" on an error-code frame. E.g. a decoded version of "8.5" gives "-3" without a
        // second exchange.
        String errorCode = "-3";
        JCPrinter.printerInfo.getSoftwareVersionNumber();
        try {
            byte[] frameData = PrinterDataExchange.sendPayloadWithCount(output, input, ProtocolConstants.softwareVersionCommand,
                    9, callback, true);
            byte[] versionData = ResponseParser.extractFrame(frameData, ProtocolConstants.softwareVersionCommand);
            if (versionData == null) {
                return "-1";
            }
            String currentVersion = ResponseParser.decodeTwoByteDecimalAlt(versionData, true);
            if (Float.parseFloat(currentVersion) < 9.0) {
                return errorCode;
            }
            byte[] rawData = PrinterDataExchange.sendPayloadAlternate(output, input, ProtocolConstants.bluetoothAddressCommand,
                    13, callback, false);
            // The error frame is tested first, so a reply holding both sequences yields "-3".
            if (ResponseParser.containsSequence(rawData, ProtocolConstants.errorFrame)) {
                return errorCode;
            } else if (ResponseParser.containsSequence(rawData, ProtocolConstants.errorCodeFrame)) {
                return "-2";
            } else {
                byte[] macData = ResponseParser.extractFrame(rawData, ProtocolConstants.bluetoothAddressCommand);
                if (macData == null) {
                    return "-1";
                }
                return ResponseParser.formatMacAddress(macData);
            }
        } catch (Exception e) {
            return errorCode;
        }
    }

    @Override
    public int getPrinterDensity(final OutputStream output, final InputStream input, final Callback callback) {
        return PrinterDataExchange.sendPayloadAndCheck(output, input, ProtocolConstants.printerDensityCommand, 8,
                callback, false);
    }

    @Override
    public int getPrinterElectricity(OutputStream output, InputStream input, Callback callback) {
        byte[] response = PrinterDataExchange.sendPayloadForReply(output, input, ProtocolConstants.electricityCommand, 8,
                callback, false);
        // Arrays.equals also compares length, so only a 20-byte all-zero reply gives -1; any other
        // reply goes to findStatusByte with 9.
        return Arrays.equals(response, new byte[20]) ? -1 : ResponseParser.findStatusByte(9, response);
    }

    @Override
    public String getPrinterHardWareVersion(final OutputStream output, final InputStream input, final Callback callback) {
        byte[] versionData = PrinterDataExchange.sendPayloadReadBack(output, input, ProtocolConstants.hardwareVersionCommand,
                9, callback, true);
        versionData = ResponseParser.extractFrame(versionData, ProtocolConstants.hardwareVersionCommand);
        if (versionData == null) {
            return "-1";
        }
        return ResponseParser.decodeTwoByteDecimal(versionData, this.protocolVersion != 2);
    }

    @Override
    public PrinterInformation getPrinterInformation(final OutputStream output, final InputStream input, final Callback callback) {
        // No exchange happens: the shared info object gets status code -3 and that same object is
        // returned, so the change is seen through JCPrinter.printerInfo as well.
        JCPrinter.printerInfo.setStatusCode(-3);
        return JCPrinter.printerInfo;
    }

    @Override
    public int getPrinterLanguage(OutputStream output, InputStream input, Callback callback) {
        // Language, network state and volume are not queried; each returns -3 without using the
        // streams.
        return -3;
    }

    @Override
    public int getPrinterNetworkState(OutputStream output, InputStream input, Callback callback) {
        return -3;
    }

    @Override
    public HashMap getPrinterRfidParameter(OutputStream outputStream, InputStream in, Callback callback, String macAddress) {
        HashMap rfidMap = new HashMap<>(7);
        // The macAddress argument is parsed as a number and acts as a version gate: 3.0 or more
        // reads the RFID page, anything lower yields empty strings and -3 for the seven fields; a
        // non-numeric string makes Double.parseDouble throw NumberFormatException.
        if (Double.parseDouble(macAddress) >= 3.0) {
            byte[] responseData = PrinterDataExchange.readPageDataAlt(outputStream, in, callback, true);
            return ResponseParser.parseRfidStateA(responseData);
        } else {
            rfidMap.put("RfidUuid", "");
            rfidMap.put("RfidBarCode", "");
            rfidMap.put("RfidBatchSerialNumber", "");
            rfidMap.put("RfidAllPaperMetres", -3);
            rfidMap.put("RfidUsedPaperMetres", -3);
            rfidMap.put("RfidConsumablesType", -3);
            rfidMap.put("RfidDefaultState", -3);
            return rfidMap;
        }
    }

    @Override
    public List getPrinterRfidParameters(OutputStream outputStream, InputStream inputStream, Callback callback, String model) {
        ArrayList rfidList = new ArrayList();
        // The model argument is passed on as macAddress, so it must parse as a number; the list
        // holds exactly one map.
        rfidList.add(this.getPrinterRfidParameter(outputStream, inputStream, callback, model));
        return rfidList;
    }

    @Override
    public HashMap getPrinterRfidSuccessTimes(OutputStream output, InputStream input, Callback callback) {
        HashMap rfidMap;
        if (this.isSupportGetPrinterSuccessRfid()) {
            // Same history read as getPrintingHistory, but with its flag false.
            byte[] responseData = PrinterDataExchange.readHistoryStrips(output, input, callback, false);
            return ResponseParser.parseRfidCounts(responseData);
        } else {
            // Without support no exchange happens: the default state is -3 and both counters are
            // -1.
            rfidMap = new HashMap(3);
            rfidMap.put("RfidDefaultState", -3);
            rfidMap.put("RfidReadTotalNumber", -1);
            rfidMap.put("RfidReadSuccessNumber", -1);
            return rfidMap;
        }
    }

    @Override
    public String getPrinterSn(OutputStream output, InputStream input, Callback callback) {
        // The serial number is skipped below firmware 2.0. From 2.0 up to below 8.0 the hex
        // conversion flag is true, and from 8.0 on it is false; e.g. 5.0 passes true and 8.0
        // passes false.
        if (JCPrinter.printerInfo.getSoftwareVersionNumber() < 2.0) {
            return "-3";
        }
        byte[] snData = PrinterDataExchange.sendPayloadOptionSize(output, input, ProtocolConstants.serialNumberCommand,
                12, callback, true);
        snData = ResponseParser.extractFrame(snData, ProtocolConstants.serialNumberCommand);
        if (snData == null) {
            return "-1";
        } else {
            if (JCPrinter.printerInfo.getSoftwareVersionNumber() < 8.0) {
                return ResponseParser.toHexUuid(snData, true);
            }
            return ResponseParser.toHexUuid(snData, false);
        }
    }

    @Override
    public String getPrinterSoftWareVersion(final OutputStream output, final InputStream input, final Callback callback) {
        byte[] frameData = PrinterDataExchange.sendPayloadWithCount(output, input, ProtocolConstants.softwareVersionCommand,
                9, callback, true);
        byte[] versionData = ResponseParser.extractFrame(frameData, ProtocolConstants.softwareVersionCommand);
        if (versionData == null) {
            return "-1";
        }
        // Same frame handling as the hardware version, but decoded with the alternate two-byte
        // decoder.
        return ResponseParser.decodeTwoByteDecimalAlt(versionData, this.protocolVersion != 2);
    }

    @Override
    public int getPrinterSpeed(OutputStream output, InputStream input, Callback callback) {
        return PrinterDataExchange.sendPayloadResultCode(output, input, ProtocolConstants.speedCommand, 8, callback, false);
    }

    @Override
    public HashMap getPrintingHistory(OutputStream outputStream, InputStream inputStream, Callback callback) {
        ArrayList records = new ArrayList<>();
        HashMap rfidHistoryMap = new HashMap<>(2);
        // The threshold matches isSupportGetPrinterHistory: e.g. 3.26 returns status -3 with an
        // empty list and no exchange, while 3.27 reads the history.
        if (JCPrinter.printerInfo.getSoftwareVersionNumber() < 3.27) {
            rfidHistoryMap.put("rfidHistoryMetresStatusCode", -3);
            rfidHistoryMap.put("rfidHistoryMetres", records);
            return rfidHistoryMap;
        }

        byte[] responseData = PrinterDataExchange.readHistoryStrips(outputStream, inputStream, callback, true);
        // An empty reply skips parsing and leaves the list empty, so the status below becomes -1;
        // status 0 needs at least one parsed record.
        if (responseData.length > 0) {
            records = ResponseParser.parseRecords(responseData, callback, false);
        }

        if (records.size() > 0) {
            rfidHistoryMap.put("rfidHistoryMetresStatusCode", 0);
        } else {
            rfidHistoryMap.put("rfidHistoryMetresStatusCode", -1);
        }

        rfidHistoryMap.put("rfidHistoryMetres", records);
        return rfidHistoryMap;
    }

    @Override
    public int getVolumeLevel(OutputStream output, InputStream input, Callback callback) {
        return -3;
    }

    @Override
    public boolean isPrinterSupportrWriteRfid() {
        // RFID writing and material setting are reported unsupported without consulting the
        // firmware version.
        return false;
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        return JCPrinter.printerInfo.getSoftwareVersionNumber() >= 3.27;
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        double firmwareVersion = JCPrinter.printerInfo.getSoftwareVersionNumber();
        // && binds tighter than ||, so support covers 3.29 up to but not including 3.62, plus 3.64
        // and above: 3.62 and 3.63 give false, 3.64 gives true.
        return firmwareVersion >= 3.29 && firmwareVersion < 3.62 || firmwareVersion >= 3.64;
    }

    @Override
    public boolean isSupportSetMaterial() {
        return false;
    }
}
