/*
 * Chooses a print task by printer type: 1 uses CachedPrintTask2.getInstance(), 2 the
 * PageSendPrintTask singleton, and any other value P1PrintTask. Every call for info reading or
 * settings returns a new PrinterInfoReader or PrinterSettingsSetter built with the same type.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class PrinterModelSpec extends PrinterModel {
    public PrinterModelSpec(int printerType) {
        this.printerType = printerType;
    }

    @Override
    public PrintTask getPrintTask() {
        if (printerType == 1) {
            return CachedPrintTask2.getInstance();
        } else if (printerType == 2) {
            return PageSendPrintTask.getInstance();
        }
        return P1PrintTask.getInstance();
    }

    @Override
    public PrinterInfoGetter getInfoGetter() {
        return new PrinterInfoReader();
    }

    @Override
    public PrinterInfoSetter getInfoSetter() {
        return new PrinterSettingsSetter(printerType);
    }
}
