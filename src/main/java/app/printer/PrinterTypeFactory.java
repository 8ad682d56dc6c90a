/*
 * Maps printer type to task objects: type 1 uses DefaultPrinter2, type 2 uses CuttingPrinterInfo,
 * and any other value uses the D110PrintTask singleton, each from getInstance. Each getter or
 * setter call builds a new RfidPrinterInfoGetter or LabelPrinterSettings with the same type.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class PrinterTypeFactory extends PrinterModel {

    public PrinterTypeFactory(int printerType) {
        this.printerType = printerType;
    }

    @Override
    public PrintTask getPrintTask() {
        if (printerType == 1) {
            return DefaultPrinter2.getInstance();
        } else if (printerType == 2) {
            return CuttingPrinterInfo.getInstance();
        } else {
            return D110PrintTask.getInstance();
        }
    }

    @Override
    public PrinterInfoGetter getInfoGetter() {
        return new RfidPrinterInfoGetter(this.printerType);
    }

    @Override
    public PrinterInfoSetter getInfoSetter() {
        return new LabelPrinterSettings(printerType);
    }
}
