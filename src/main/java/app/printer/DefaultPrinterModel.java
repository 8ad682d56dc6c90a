/*
 * Maps a printer type to a fixed trio: the shared ErrorMappingTask instance for printing, a new
 * RfidPrinterInfo for queries and a new ModelTwoPrinter, built with the stored type, for settings.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class DefaultPrinterModel extends BasePrinterTask {

    public DefaultPrinterModel(int printerType) {
        this.printerType = printerType;
    }

    @Override
    public PrintTask getPrintTask() {
        return ErrorMappingTask.getInstance();
    }

    @Override
    public PrinterInfoGetter getInfoGetter() {
        return new RfidPrinterInfo();
    }

    @Override
    public PrinterInfoSetter getInfoSetter() {
        return new ModelTwoPrinter(printerType);
    }
}
