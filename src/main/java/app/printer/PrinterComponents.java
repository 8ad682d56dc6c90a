/*
 * Supplies the parts for a printer type: the shared DefaultPrintTask instance as print task, plus
 * a new VolumePrinter and VolumeSettingsV1 built with printerType on every getter call.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class PrinterComponents extends TypedPrinterModel {

    public PrinterComponents(int printerType) {
        super(printerType);
    }

    @Override
    public PrintTask getPrintTask() {
        return DefaultPrintTask.getInstance();
    }

    @Override
    public PrinterInfoGetter getInfoGetter() {
        return new VolumePrinter(printerType);
    }

    @Override
    public PrinterInfoSetter getInfoSetter() {
        return new VolumeSettingsV1(printerType);
    }
}
