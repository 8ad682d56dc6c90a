/*
 * Checks label settings against the protocol and firmware version before forwarding them through
 * PrinterDataExchange. A rejected value returns -3 without sending anything; otherwise the
 * exchange's result code is returned.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import app.protocol.PrinterDataExchange;

import java.io.InputStream;
import java.io.OutputStream;

public class LabelPrinterSettings extends VersionedInfoSetter {

    public LabelPrinterSettings(int version) {
        super(version);
    }

    /**
     * Below version 2 only types 1 and 5 pass; from version 2 on, any type is sent.
     */
    @Override
    public int setLabelType(int type, String path, OutputStream os, InputStream is, Callback callback) {
        //版本  or  type 过滤
        if (version < 2 && type != 1 && type != 5){
            return -3;
        }
        return PrinterDataExchange.sendIndexedCommand(type, os, is, callback, true);
    }

    /**
     * Requires software version 3.0 or higher and a saveOrExit of 1 or 5; 2, for example, returns
     * -3.
     */
    @Override
    public int setPositioningCalibration(int saveOrExit, OutputStream os, InputStream is, Callback callback) {
        if(JCPrinter.printerInfo.getSoftwareVersionNumber() < 3.0){
            return  -3;
        }
        if(saveOrExit == 0x01  || saveOrExit == 0x05){

        }else {
            return -3;
        }

        return PrinterDataExchange.sendSpecialCommand(saveOrExit, os, is, callback,false);
    }

    /**
     * Accepts density from -2 to 3 inclusive, so 4 returns -3.
     */
    @Override
    public int setPrinterDensity(String start, int density, OutputStream os, InputStream is, Callback callback) {
        if(density<-2 ||density>3 ){
            return -3;
        }
        return PrinterDataExchange.sendParamCommandO(density, os, is, callback, true);
    }
}
