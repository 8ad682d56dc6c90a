/*
 * Base for printer models: holds a printer type number and requires subclasses to supply the print
 * task, the info getter and the info setter for that type.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * @Description: 打印设备设置类
 */
public abstract class PrinterModel {
    public int printerType;

    /**
     * 打印设备类型
     */
    public int getPrinterType() {
        return printerType;
    }

    public abstract PrintTask getPrintTask();

    public abstract PrinterInfoGetter getInfoGetter();

    public abstract PrinterInfoSetter getInfoSetter();
}
