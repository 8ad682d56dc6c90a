/*
 * Answers PrinterInfoGetter queries by sending fixed command constants through PrinterDataExchange
 * and decoding the replies with ResponseParser. Each query is one request and reply on the given
 * streams, and nothing is kept between calls. String getters return "-1" when the expected frame
 * is missing, and the Bluetooth address also returns "-2" or "-3" for error frames. Features this
 * reader does not query return fixed values: -3 for network state, volume and shutdown time, and 2
 * for print mode.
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

public class PrinterInfoReader implements PrinterInfoGetter {

    @Override
    public int getAreaCode(OutputStream outputStream, InputStream inputStream, Callback callback){
        // The reply frame for the area-code command is read by bytesToUint16 as an unsigned 16-bit
        // value.
        return ResponseParser.bytesToUint16(ResponseParser.extractFrame(PrinterDataExchange.readStatusResponse(outputStream, inputStream), ProtocolConstants.areaCodeCommand));
    }

    @Override
    public int getLabelType(OutputStream outputStream, InputStream inputStream, Callback callback){
        return PrinterDataExchange.sendPayloadStatusCode(outputStream, inputStream, ProtocolConstants.labelTypeCommand, 8, callback, false);
    }

    @Override
    public int getPrintMode(OutputStream outputStream, InputStream inputStream, Callback callback){
        return 2;
    }

    /**
     * Both error-frame checks run before frame extraction, so an error reply yields "-3" or "-2";
     * "-1" means no error frame and no address frame either.
     */
    @Override
    public String getPrinterBluetoothAddress(OutputStream outputStream, InputStream inputStream, Callback callback) {
        byte[] addressQuery = ProtocolConstants.bluetoothAddressCommand;
        byte[] response = PrinterDataExchange.sendPayloadAlternate(outputStream, inputStream, addressQuery, 13, callback, false);
        if (ResponseParser.containsSequence(response, ProtocolConstants.errorFrame)) {
            return "-3";
        }
        if (ResponseParser.containsSequence(response, ProtocolConstants.errorCodeFrame)) {
            return "-2";
        }
        byte[] payload = ResponseParser.extractFrame(response, addressQuery);
        if (payload == null) {
            return "-1";
        }
        return ResponseParser.formatMacAddress(payload);
    }

    @Override
    public int getPrinterDensity(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return PrinterDataExchange.sendPayloadAndCheck(outputStream, inputStream, ProtocolConstants.printerDensityCommand, 8, callback, false);
    }

    @Override
    public int getPrinterNetworkState(OutputStream outputStream, InputStream inputStream, Callback callback){
        return -3;
    }

    @Override
    public int getPrinterElectricity(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Returns findStatusByte with index 9 over the reply to the electricity command.
        return ResponseParser.findStatusByte(9, PrinterDataExchange.sendPayloadForReply(outputStream, inputStream, ProtocolConstants.electricityCommand, 8, callback, false));
    }

    @Override
    public String getPrinterHardWareVersion(OutputStream outputStream, InputStream inputStream, Callback callback) {
        byte[] hardwareQuery = ProtocolConstants.hardwareVersionCommand;
        byte[] payload = ResponseParser.extractFrame(PrinterDataExchange.sendPayloadReadBack(outputStream, inputStream, hardwareQuery, 9, callback, false), hardwareQuery);
        if (payload == null) {
            return "-1";
        }
        return ResponseParser.decodeTwoByteDecimal(payload, false);
    }

    @Override
    public PrinterInformation getPrinterInformation(OutputStream outputStream, InputStream inputStream, Callback callback){
        PrinterInformation printerInformation = new PrinterInformation();
        byte[] response = PrinterDataExchange.readInfoData(outputStream, inputStream, callback, false);
        if (ResponseParser.containsSequence(response, ProtocolConstants.errorFrame)) {
            printerInformation.setStatusCode(-3);
        }
        else if (ResponseParser.containsSequence(response, ProtocolConstants.errorCodeFrame)) {
            printerInformation.setStatusCode(-2);
        }
        else {
            printerInformation = ResponseParser.parseRfidInfo(response, false);
        }
        return printerInformation;
    }

    @Override
    public int getPrinterLanguage(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return ResponseParser.findStatusByte(5, PrinterDataExchange.sendPayloadReadAll(outputStream, inputStream, ProtocolConstants.languageCommand, 8, callback, false));
    }

    @Override
    public String getPrinterSoftWareVersion(OutputStream outputStream, InputStream inputStream, Callback callback) {
        byte[] softwareQuery = ProtocolConstants.softwareVersionCommand;
        byte[] payload = ResponseParser.extractFrame(PrinterDataExchange.sendPayloadWithCount(outputStream, inputStream, softwareQuery, 9, callback, false), softwareQuery);
        if (payload == null) {
            return "-1";
        }
        return ResponseParser.decodeTwoByteDecimalAlt(payload, false);
    }

    /**
     * The hex format flag passed to toHexUuid is true when printerInfo's software version number
     * is below 2.0, so the result depends on that version having been read already.
     */
    @Override
    public String getPrinterSn(OutputStream outputStream, InputStream inputStream, Callback callback) {
        byte[] serialNumberCommand = ProtocolConstants.serialNumberCommand;
        byte[] payload = ResponseParser.extractFrame(PrinterDataExchange.sendPayloadOptionCollect(outputStream, inputStream, serialNumberCommand, callback, false), serialNumberCommand);
        if (payload == null) {
            return "-1";
        }
        if ((JCPrinter.printerInfo.getSoftwareVersionNumber() < 2.0)) {
            return ResponseParser.toHexUuid(payload, true);
        }
        return ResponseParser.toHexUuid(payload, false);
    }

    @Override
    public boolean isSupportSetMaterial() {
        return false;
    }

    @Override
    public int getPrinterSpeed(OutputStream outputStream, InputStream inputStream, Callback callback){
        return PrinterDataExchange.sendPayloadResultCode(outputStream, inputStream, ProtocolConstants.queryOneCommand, 8, callback, false);
    }

    @Override
    public int getVolumeLevel(OutputStream outputStream, InputStream inputStream, Callback callback){
        return -3;
    }

    @Override
    public int getAutoShutDownTime(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }


    /**
     * Wraps the single parameter map in a one-element list.
     */
    @Override
    public List getPrinterRfidParameters(OutputStream outputStream, InputStream inputStream, Callback callback, String version) {
        List list = new ArrayList();
        list.add(getPrinterRfidParameter(outputStream,inputStream,callback,version));
        return list;
    }

    /**
     * version must parse as a double or parseDouble throws NumberFormatException. From 1.01 up,
     * the RFID reply is parsed. Below that, a seven-entry placeholder map with empty strings and
     * -3 codes is returned.
     */
    @Override
    public HashMap getPrinterRfidParameter(OutputStream outputStream, InputStream inputStream, Callback callback, String version){
        HashMap hashMap = new HashMap(7);
        if(Double.parseDouble(version) >= 1.01){
            hashMap = ResponseParser.parseRfidDetails(PrinterDataExchange.readPageDataAlt(outputStream, inputStream, callback, true));
            // Lengths are reported in tenths and scaled up here
            Object rfidAllPaperLength = hashMap.get("RfidAllPaperMetres");
            if (rfidAllPaperLength instanceof Integer) {
                int k = (int) rfidAllPaperLength;
                // Negative values stay as they are, so codes below zero are not scaled; a reported
                // 25 becomes 250.
                if (k >= 0) {
                    hashMap.put("RfidAllPaperMetres", k * 10);
                }
            }

            Object rfidUsedPaperLength = hashMap.get("RfidUsedPaperMetres");
            if (rfidUsedPaperLength instanceof Integer) {
                int k = (int) rfidUsedPaperLength;
                if (k >= 0) {
                    hashMap.put("RfidUsedPaperMetres", k * 10);
                }
            }
        }else{
            hashMap.put("RfidUuid","");
            hashMap.put("RfidBarCode","");
            hashMap.put("RfidBatchSerialNumber","");
            hashMap.put("RfidAllPaperMetres",-3);
            hashMap.put("RfidUsedPaperMetres",-3);
            hashMap.put("RfidConsumablesType",-3);
            hashMap.put("RfidDefaultState",-3);
        }
        return hashMap;
    }

    @Override
    public HashMap getPrinterRfidSuccessTimes(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return  ResponseParser.parseRfidCounts(PrinterDataExchange.readHistoryStrips(outputStream, inputStream, callback, false));
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        return true;
    }

    @Override
    public boolean isPrinterSupportrWriteRfid() {
        return false;
    }

    /**
     * Status code 0 means at least one record was parsed; an empty read or no parsed records give
     * -1 with an empty list under rfidHistoryMetres.
     */
    @Override
    public HashMap getPrintingHistory(OutputStream outputStream, InputStream inputStream, Callback callback) {
        List list = new ArrayList();
        HashMap hashMap = new HashMap(2);
        byte[] readStatus = PrinterDataExchange.readHistoryStrips(outputStream, inputStream, callback, false);
        if (readStatus.length > 0) {
            list = ResponseParser.parseRecords(readStatus, callback, true);
        }
        if (list.size() > 0) {
            hashMap.put("rfidHistoryMetresStatusCode", 0);
        } else {
            hashMap.put("rfidHistoryMetresStatusCode", -1);
        }
        hashMap.put("rfidHistoryMetres", list);
        return hashMap;
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        return true;
    }
}
