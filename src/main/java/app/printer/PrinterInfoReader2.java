/*
 * Reads the serial number, Bluetooth address, hardware version and info block from a printer over
 * the given streams, each by sending one request through PrinterDataExchange and checking the
 * reply with ResponseParser. Failures come back as string codes rather than exceptions: "-3" when
 * the reply contains ProtocolConstants.errorFrame, "-2" when it contains errorCodeFrame, and "-1"
 * when no frame for the request command can be extracted. Setting the label material is reported
 * as unsupported.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;
import info.PrinterInformation;

import java.io.InputStream;
import java.io.OutputStream;

public class PrinterInfoReader2 extends PrinterInfoProvider {

     public PrinterInfoReader2(){
     }

     @Override
    public boolean isSupportSetMaterial() {
        return false;
    }

    @Override
    public String getPrinterSn(OutputStream o, InputStream i, Callback callback) {
        // When JCPrinter.printerInfo.getSoftwareVersionNumber() is below 2.0, no request is sent at all.
        if (JCPrinter.printerInfo.getSoftwareVersionNumber() < 2.0){
            return "-3";
        }
        // The reply is checked for the error frame before extraction, so an error reply yields
        // "-3" instead of "-1"; a valid frame is rendered as hex by toHexUuid.
        byte[] sendData = PrinterDataExchange.sendPayloadOptionSize(o, i, ProtocolConstants.serialNumberCommand, 12, callback, false);
        if (ResponseParser.containsSequence(sendData, ProtocolConstants.errorFrame)){
            return "-3";
        }
        byte[] ret = ResponseParser.extractFrame(sendData, ProtocolConstants.serialNumberCommand);
        if(ret == null){
            return "-1";
        }
        String sn = ResponseParser.toHexUuid(ret, false);
        return sn;
    }

    @Override
    public String getPrinterBluetoothAddress(OutputStream o, InputStream i, Callback callback) {
        byte[] sendData = PrinterDataExchange.sendPayloadAlternate(o, i, ProtocolConstants.bluetoothAddressCommand, 13, callback, false);
        // The error frame is tested first, so a reply containing both sequences gives "-3".
        if (ResponseParser.containsSequence(sendData, ProtocolConstants.errorFrame)){
            return "-3";
        }else if (ResponseParser.containsSequence(sendData, ProtocolConstants.errorCodeFrame)){
            return "-2";
        }
        byte[] ret = ResponseParser.extractFrame(sendData, ProtocolConstants.bluetoothAddressCommand);
        if(ret == null){
            return "-1";
        }
        return ResponseParser.formatMacAddress(ret);
    }

    @Override
    public String getPrinterHardWareVersion(OutputStream o, InputStream i, Callback callback) {
        // Unlike the other reads, no error sequences are checked here; any reply without an
        // extractable frame returns "-1".
        byte[] sendData = PrinterDataExchange.sendPayloadReadBack(o, i, ProtocolConstants.hardwareVersionCommand, 9, callback, false);
        byte[] ret = ResponseParser.extractFrame(sendData, ProtocolConstants.hardwareVersionCommand);
        if(ret == null){
            return "-1";
        }
        String hardWareVersionStr = ResponseParser.decodeTwoByteDecimal(ret, false);
        return hardWareVersionStr;
    }

    @Override
    public PrinterInformation getPrinterInformation(OutputStream o, InputStream i, Callback callback) {
        PrinterInformation p = new PrinterInformation();
        byte[] sendData = PrinterDataExchange.readInfoData(o, i, callback, false);
        if (ResponseParser.containsSequence(sendData, ProtocolConstants.errorFrame)){
            p.setStatusCode(-3);
            return p;
        } else if(ResponseParser.containsSequence(sendData, ProtocolConstants.errorCodeFrame)){
            p.setStatusCode(-2);
            return p;
        }
        // On success the object built above is discarded and replaced by the one parseRfidInfo
        // returns, so its status code comes from the parser.
        p = ResponseParser.parseRfidInfo(sendData, false);
        return p;
    }
}
