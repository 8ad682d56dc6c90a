/*
 * Chooses the print task for a printer by its model number: model 1 gets the NarrowLabelLayout
 * singleton and any other value the B3sPageTask singleton, while info getters and setters are
 * built fresh on each call, the setter receiving the model.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class LegacyPrinterFactory extends PrinterModel {

    /**
     * Public and mutable, so changing it after construction changes what later getPrintTask and
     * getInfoSetter calls return.
     */
    public int model;

    public LegacyPrinterFactory(int model) {
        this.model = model;
    }

    @Override
    public PrintTask getPrintTask() {
        PrintTask printTask;
        if(model == 1){
            printTask = NarrowLabelLayout.getInstance();
        }else{
            printTask = B3sPageTask.getInstance();
        }
        return printTask;
    }

    @Override
    public PrinterInfoGetter getInfoGetter() {
        return new PrinterInfoProvider();
    }

    @Override
    public PrinterInfoSetter getInfoSetter() {
        return new PrinterInfoSetterImpl(model);
    }
}
