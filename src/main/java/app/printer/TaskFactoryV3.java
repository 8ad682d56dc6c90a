/*
 * Supplies one fixed set of objects: a new info getter and a new setter on each call, and one
 * shared print task. The constructor stores printerType, which only the setter receives.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class TaskFactoryV3 extends PrinterModel {
    @Override
    //用于查询打印机的各种信息
    public PrinterInfoGetter getInfoGetter() {
        return new D11PrinterInfoGetterLegacy();
    }

    @Override
    //用于业务处理（打印等）
    public PrintTask getPrintTask() {
        return CachedPrintTask.getInstance();
    }

    //用于设置打印机相关参数
    @Override
    public PrinterInfoSetter getInfoSetter() {
        return new B3sLegacyPrinter(printerType);
    }

    public TaskFactoryV3(int typeB3s) {
        printerType = typeB3s;
    }
}
