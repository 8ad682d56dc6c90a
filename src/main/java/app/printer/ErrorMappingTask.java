/*
 * Singleton print task that behaves like StreamPrintTask, except that before reporting a printer
 * exception it rewrites error code 4352 to 3840 and then passes the exception to handleException.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;

/**
 * 上报错误前对错误码做映射的打印任务
 *
 */
public class ErrorMappingTask extends StreamPrintTask {
    /**
     * Double-checked locking on the volatile instance field creates the single shared task lazily.
     */
    public static ErrorMappingTask getInstance() {
        if (instance == null) {
            synchronized (ErrorMappingTask.class) {
                if (instance == null) {
                    instance = new ErrorMappingTask();
                }
            }
        }
        return instance;
    }

    public static volatile ErrorMappingTask instance;

    @Override
    public void sendPage(PrintTask2 pagePrintTask)  {
        super.sendPage(pagePrintTask);
    }

    /**
     * 错误码4352转换为3840后上报
     */
    @Override
    public void reportError(JCPrinter.PrinterException e) {
        // The caught exception object itself is changed, so any other code holding it also sees
        // 3840.
        if (e.errorCode == 4352) {
            e.errorCode = 3840;
        }
        handleException(e);
    }
}
