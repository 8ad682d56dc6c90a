/*
 * Chooses the print task, info getter and info setter by the model number stored at construction.
 * Model 1 selects SingletonPrintJob, 2 selects PrinterManager and any other value D11PrintTask,
 * each through getInstance. Each getInfoGetter or getInfoSetter call builds a new
 * D11PrinterInfoGetter or PrinterSettingsSetter2 with the same model. model is public, so changing
 * it alters later choices.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class PrinterModelFactory extends PrinterModel {

    public int model;

    public PrinterModelFactory(int model) {
        super();
        this.model = model;
    }

    @Override
    public PrintTask getPrintTask() {
        PrintTask printTask;
        if (model == 1) {
            printTask = SingletonPrintJob.getInstance();
        } else if (model == 2) {
            printTask = PrinterManager.getInstance();
        } else {
            printTask = D11PrintTask.getInstance();
        }
        return printTask;
    }

    @Override
    public PrinterInfoGetter getInfoGetter() {
        PrinterInfoGetter infoGetter = new D11PrinterInfoGetter(model);
        return infoGetter;
    }

    @Override
    public PrinterInfoSetter getInfoSetter() {
        PrinterInfoSetter infoSetter = new PrinterSettingsSetter2(model);
        return infoSetter;
    }
}
