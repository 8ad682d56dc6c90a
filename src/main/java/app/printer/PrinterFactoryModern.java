/*
 * Supplies the print task, info getter and info setter for the printerType given to the
 * constructor. The task is a shared instance from getInstance: type 1 gives B16PrintTask, 2 gives
 * PrinterSingleton and any other value B16PrintTask2. The getter and setter are new objects on
 * each call, built with the same printerType.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class PrinterFactoryModern extends TypedPrinterModel {

    public PrinterFactoryModern(int printerType) {
        super(printerType);
    }

    @Override
    public PrintTask getPrintTask() {
        PrintTask printTask;
        if (printerType == 1) {
            printTask = B16PrintTask.getInstance();
        } else if (printerType == 2) {
            printTask = PrinterSingleton.getInstance();
        } else {
            printTask = B16PrintTask2.getInstance();
        }
        return printTask;
    }

    @Override
    public PrinterInfoGetter getInfoGetter() {
        PrinterInfoGetter infoGetter = new RfidPrinterQuery(printerType);
        return infoGetter;
    }

    @Override
    public PrinterInfoSetter getInfoSetter() {
        PrinterInfoSetter infoSetter = new PrinterSettingsTask(printerType);
        return infoSetter;
    }
}
