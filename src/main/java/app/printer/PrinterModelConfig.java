/*
 * Binds a printer type to its task objects: the StreamPrintTask instance for printing, a new
 * DefaultPrinterSupport for reading info and a new LegacyPrinterInfoSetter for settings. The
 * getter and setter are rebuilt on every call.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class PrinterModelConfig extends BasePrinterTask {

    public PrinterModelConfig(int printerType) {
        this.printerType = printerType;
    }

    @Override
    public PrintTask getPrintTask() {
        return StreamPrintTask.getInstance();
    }

    @Override
    public PrinterInfoGetter getInfoGetter() {
        return new DefaultPrinterSupport();
    }

    @Override
    public PrinterInfoSetter getInfoSetter() {
        return new LegacyPrinterInfoSetter(printerType);
    }
}
