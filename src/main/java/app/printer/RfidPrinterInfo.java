/*
 * Reports a fixed print mode of 2 and gathers RFID data as a two-entry list. The first entry is
 * the single RFID parameter result and the second is the parsed RFID state map.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.Callback;

import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * RFID状态为0时，返回的纸张长度需要乘以10
 */
public class RfidPrinterInfo extends RfidPrinterInfo2 {

    @Override
    public int getPrintMode(OutputStream out, InputStream in, Callback callback) {
        return 2;
    }

    @Override
    public List getPrinterRfidParameters(OutputStream out, InputStream in,Callback callback, String deviceId) {
        List list = new ArrayList();

        list.add(getPrinterRfidParameter(out,in,callback, deviceId));

        byte[] bytes = PrinterDataExchange.readPageData(out,in,callback,false);
        HashMap map = ResponseParser.parseRfidStateB(bytes);
        // Scaling applies only when RfidDefaultState is 0; for example, a stored 45 becomes 450.
        // Otherwise the values pass through unchanged.
        if(map.containsKey("RfidDefaultState")) {
            if((int)map.get("RfidDefaultState") == 0) {
                if (map.containsKey("RfidAllPaperMetres")) {
                    map.put("RfidAllPaperMetres", (int)map.get("RfidAllPaperMetres") * 10);
                }
                if (map.containsKey("RfidUsedPaperMetres")) {
                    map.put("RfidUsedPaperMetres", (int)map.get("RfidUsedPaperMetres") * 10);
                }
            }
        }
        list.add(map);

        return list;
    }

}
