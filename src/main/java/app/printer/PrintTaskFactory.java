/*
 * Chooses the protocol objects for one printer type. printerType 2 gets the D11ErrorHandler
 * singleton as its print task, and every other value gets the ProgressWaitTask singleton. The info
 * getter is always a new RfidPrinterInfoV2(0), and the setter is a new LabelPrintSettings built
 * with the stored type.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class PrintTaskFactory extends PrinterModel {

    public PrintTaskFactory(int printerType) {
        // Stored in the field inherited from PrinterModel, which getPrintTask and getInfoSetter
        // read on every call.
        this.printerType = printerType;
    }

    @Override
    public PrintTask getPrintTask() {

        if (printerType == 1) {

            return ProgressWaitTask.getInstance();
        }
        else if (printerType == 2) {

            return D11ErrorHandler.getInstance();
        }
        else {

            return ProgressWaitTask.getInstance();
        }
    }

    @Override
    public PrinterInfoGetter getInfoGetter() {

        return new RfidPrinterInfoV2(0);
    }

    @Override
    public PrinterInfoSetter getInfoSetter() {

        return new LabelPrintSettings(printerType);
    }
}
