/*
 * Wraps the ZP printer SDK as a PrinterModel: the constructor keeps the context and creates the
 * SDK printer object plus a BitmapPrintTask that prints through it. Open, close and state queries
 * pass straight to that object. No info getter or setter is offered; both return null.
 */
package app.printer;

import android.content.Context;

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

import zpSDK.zpSDK.PrinterInterface;

/**
 * ZP打印机模块
 */
public class ZpPrinter extends PrinterModel {
    /** 上下文环境 **/
    public Context context;
    /** ZP打印机对象，提供打印机相关接口 **/
    public zpSDK.zpSDK.a zpPrinter;
    /** ZP打印任务，提供打印相关接口 **/
    public PrintTask printTask;

    /**
     * 构造方法
     * @param context Android上下文环境
     */
    public ZpPrinter(Context context) {
        // A null context is only logged, not rejected, and still reaches the print task through
        // initPrinter.
        if (context == null) {
            PrintLogger.error(ZpPrinter.class.getSimpleName(), "constructor", "context is null!");
        }
        this.context = context;
        initPrinter();
    }

    /**
     * 获取打印任务
     **/
    @Override
    public PrintTask getPrintTask() {
        return printTask;
    }

    @Override
    public PrinterInfoGetter getInfoGetter() {
        return null;
    }

    @Override
    public PrinterInfoSetter getInfoSetter() {
        return null;
    }

    /**
     * 打开打印机
     * @param deviceAddress 打印机地址
     * @return true, 打开成功；false, 打开失败
     */
    public boolean openPrinter(String deviceAddress) {
        return zpPrinter.openPrinterSync(deviceAddress);
    }

    /**
     * 关闭打印机
     */
    public void closePrinter() {
        zpPrinter.close();
    }

    /**
     * 获取zp打印机实例
     * @return zp接口封装
     */
    public PrinterInterface getZpPrinter() {
        return zpPrinter;
    }

    /**
     * 获取打印机当前状态
     * @return 返回打印机状态
     */
    public int getPrinterState() {
        return zpPrinter.getPrintersState();
    }

    /**
     * 初始化打印机模块
     */
    public final void initPrinter() {
        // The SDK object is built with a null argument. Calling initPrinter again replaces both
        // the printer and the task without calling closePrinter on the old printer.
        zpPrinter = new zpSDK.zpSDK.a(null);
        printTask = new BitmapPrintTask(zpPrinter, context);
    }
}
