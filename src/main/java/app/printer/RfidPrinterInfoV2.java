/*
 * RFID query variant that reports a fixed print mode of 2. It returns RFID data as a list of two
 * maps: the inherited single-read result followed by a second state read. The second map's metre
 * values are scaled when its default-state flag is 0.
 */
package app.printer;

import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;
import com.melbebex.www.jcprintersdk.callback.Callback;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RfidPrinterInfoV2 extends RfidPrinterQuery {
    public RfidPrinterInfoV2(int typeB2) {
        super(typeB2);
    }

    /**
     * Passes labelTypeCommand with 8 and returns the resulting status code.
     */
    @Override
    public int getLabelType(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return PrinterDataExchange.sendPayloadStatusCode(outputStream, inputStream, ProtocolConstants.labelTypeCommand, 8, callback, false);
    }

    @Override
    public int getPrintMode(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return 2;
    }

    @Override
    public List getPrinterRfidParameters(OutputStream outputStream, InputStream inputStream, Callback callback, String str) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(getPrinterRfidParameter(outputStream, inputStream, callback, str));
        HashMap parseRfidStateB = ResponseParser.parseRfidStateB(PrinterDataExchange.readPageData(outputStream, inputStream, callback, false));
        // The two metre values are multiplied by 10 only when RfidDefaultState is present and 0,
        // so 25 becomes 250. Any other state leaves them as parsed.
        if (parseRfidStateB.containsKey("RfidDefaultState") && ((Integer) parseRfidStateB.get("RfidDefaultState")).intValue() == 0) {
            if (parseRfidStateB.containsKey("RfidAllPaperMetres")) {
                parseRfidStateB.put("RfidAllPaperMetres", Integer.valueOf(((Integer) parseRfidStateB.get("RfidAllPaperMetres")).intValue() * 10));
            }
            if (parseRfidStateB.containsKey("RfidUsedPaperMetres")) {
                parseRfidStateB.put("RfidUsedPaperMetres", Integer.valueOf(((Integer) parseRfidStateB.get("RfidUsedPaperMetres")).intValue() * 10));
            }
        }
        arrayList.add(parseRfidStateB);
        return arrayList;
    }
}
