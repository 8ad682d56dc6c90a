/*
 * Answers printer information queries by sending fixed command frames and parsing the replies
 * through ResponseParser. Information and history replies are first searched for errorFrame and
 * errorCodeFrame, which map to -3 and -2 before any parsing. RFID reads depend on the primary and
 * secondary flags of JCPrinter.printerInfo. Two of the three capability checks always report
 * support.
 */
package app.printer;

import info.PrinterInformation;
import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class StandardPrinterInfoGetter extends PrinterInfoReader3 {
    @Override
    public int getLabelType(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return PrinterDataExchange.sendPayloadStatusCode(outputStream, inputStream, ProtocolConstants.labelTypeCommand, 8, callback, false);
    }

    @Override
    public int getPrinterDensity(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return PrinterDataExchange.sendPayloadAndCheck(outputStream, inputStream, ProtocolConstants.printerDensityCommand, 8, callback, false);
    }

    /**
     * errorFrame is tested first, so a block containing both frames gives -3. Only a block with
     * neither is handed to parseRfidInfo, whose result replaces the empty object.
     */
    @Override
    public PrinterInformation getPrinterInformation(OutputStream outputStream, InputStream inputStream, Callback callback) {
        PrinterInformation printerInformation = new PrinterInformation();
        byte[] readStatusBlock = PrinterDataExchange.readInfoData(outputStream, inputStream, callback, false);
        if (ResponseParser.containsSequence(readStatusBlock, ProtocolConstants.errorFrame)) {
            printerInformation.setStatusCode(-3);
        } else if (!ResponseParser.containsSequence(readStatusBlock, ProtocolConstants.errorCodeFrame)) {
            printerInformation = ResponseParser.parseRfidInfo(readStatusBlock, false);
        } else {
            printerInformation.setStatusCode(-2);
        }
        return printerInformation;
    }

    /**
     * Never queries the printer and always returns -3.
     */
    @Override
    public int getPrinterNetworkState(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -3;
    }

    @Override
    public int getPrinterSpeed(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return PrinterDataExchange.sendPayloadResultCode(outputStream, inputStream, ProtocolConstants.queryOneCommand, 8, callback, false);
    }

    /**
     * With the primary flag off, returns seven placeholder entries holding empty strings and -3,
     * so callers see the same keys without a read. Otherwise the alternate page read is parsed.
     */
    @Override
    public HashMap getPrinterRfidParameter(OutputStream outputStream, InputStream inputStream, Callback callback, String str) {
        if (!JCPrinter.printerInfo.isPrimaryEnabled()) {
            HashMap hashMap = new HashMap(7);
            hashMap.put("RfidUuid", "");
            hashMap.put("RfidBarCode", "");
            hashMap.put("RfidBatchSerialNumber", "");
            hashMap.put("RfidAllPaperMetres", -3);
            hashMap.put("RfidUsedPaperMetres", -3);
            hashMap.put("RfidConsumablesType", -3);
            hashMap.put("RfidDefaultState", -3);
            return hashMap;
        }
        return ResponseParser.parseRfidStateA(PrinterDataExchange.readPageDataAlt(outputStream, inputStream, callback, false));
    }

    /**
     * Write support follows the secondary flag, while getPrinterRfidParameter reads only when the
     * primary flag is set.
     */
    @Override
    public boolean isPrinterSupportrWriteRfid() {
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

    /**
     * Always returns both keys. The status is -2 for errorCodeFrame, which is checked first here,
     * and -3 for errorFrame. Other non-empty data gives 0 with the parsed records, and an empty
     * reply gives -1 with an empty list.
     */
    @Override
    public HashMap getPrintingHistory(OutputStream outputStream, InputStream inputStream, Callback callback) {
        ArrayList rfidHistoryMetres = new ArrayList();
        HashMap hashMap = new HashMap(2);
        byte[] readHistoryStrips = PrinterDataExchange.readHistoryStrips(outputStream, inputStream, callback, false);
        if (ResponseParser.containsSequence(readHistoryStrips, ProtocolConstants.errorCodeFrame)) {
            hashMap.put("rfidHistoryMetresStatusCode", -2);
            hashMap.put("rfidHistoryMetres", rfidHistoryMetres);
            return hashMap;
        } else if (ResponseParser.containsSequence(readHistoryStrips, ProtocolConstants.errorFrame)) {
            hashMap.put("rfidHistoryMetresStatusCode", -3);
            hashMap.put("rfidHistoryMetres", rfidHistoryMetres);
            return hashMap;
        } else {
            if (readHistoryStrips.length > 0) {
                rfidHistoryMetres = ResponseParser.parseRecords(readHistoryStrips, callback, false);
                hashMap.put("rfidHistoryMetresStatusCode", 0);
            } else {
                hashMap.put("rfidHistoryMetresStatusCode", -1);
            }
            hashMap.put("rfidHistoryMetres", rfidHistoryMetres);
            return hashMap;
        }
    }
}
