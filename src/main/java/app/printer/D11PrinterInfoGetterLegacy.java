/*
 * Reports the Bluetooth address as "-3" for firmware versions below 5.0 and asks the parent
 * otherwise. It always reports network state -3.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.InputStream;
import java.io.OutputStream;

public class D11PrinterInfoGetterLegacy extends PrinterInfoReader3 {


    @Override
    public String getPrinterBluetoothAddress(OutputStream os, InputStream is, Callback callback) {
        return JCPrinter.printerInfo.getVersionNumber() < 5.0D ? "-3" :
                super.getPrinterBluetoothAddress(os, is, callback);
    }

    @Override
    public int getPrinterNetworkState(OutputStream os, InputStream is, Callback callback) {
        return -3;
    }
}
