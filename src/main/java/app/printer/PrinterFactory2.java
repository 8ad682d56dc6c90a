/*
 * Maps the type stored in the inherited printerType field to a print task singleton, and hands out
 * a new StandardPrinterInfoGetter, or a PrinterSettingsWriter built with that type, on each call.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class PrinterFactory2 extends BasePrinterTask {

    public PrinterFactory2(int model) {
        this.printerType = model;
    }

    @Override
    public PrintTask getPrintTask() {
        PrintTask printTask;
        // Type 1 selects NarrowPrintTask and 2 selects B21PrintTask; every other value, including
        // 0 or negatives, falls to DefaultPrinter.
        switch (printerType) {
            case 1:
                printTask = NarrowPrintTask.getInstance();
                break;
            case 2:
                printTask = B21PrintTask.getInstance();
                break;
            default:
                printTask = DefaultPrinter.getInstance();
        }
        return printTask;
    }

    @Override
    public PrinterInfoGetter getInfoGetter() {
        return new StandardPrinterInfoGetter();
    }

    @Override
    public PrinterInfoSetter getInfoSetter() {
        return new PrinterSettingsWriter(printerType);
    }

}
