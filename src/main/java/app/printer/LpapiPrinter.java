/*
 * Wraps the LPAPI driver as a PrinterModel: construction stores the connection callback, then
 * builds an LPAPI instance and a DetongPrintTask bound to it. One LPAPI listener routes driver
 * events back. A connect sets the task's dpi and notifies the callback. A disconnect notifies it
 * unless ProtocolConstants.disconnectFlag is set, then cancels the task. Print progress reaches
 * the task as success or failure. This model offers no info getter or setter; both return null.
 */
package app.printer;

import android.os.Looper;

import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * LPAPI打印模块
 */
public class LpapiPrinter extends PrinterModel {
    /** LPAPI核心对象，用来管理打印机连接 **/
    public LPAPI lpapi;
    /** LPAPI打印对象，提供打印相关的接口 **/
    public DetongPrintTask lpapiTask;
    /** 连接状态回调 **/
    public Callback printCallback;

    /**
     * The callback is stored before initPrinter, and the listener reads it through callbackOf on
     * each event, so setPrintCallback changes the target for later events.
     */
    public LpapiPrinter(Callback callback) {
        this.printCallback = callback;
        initPrinter();
    }

    public static LPAPI lpapiOf(LpapiPrinter printer) {
        return printer.lpapi;
    }

    public static DetongPrintTask taskOf(LpapiPrinter printer) {
        return printer.lpapiTask;
    }

    public static Callback callbackOf(LpapiPrinter printer) {
        return printer.printCallback;
    }

    /**
     * 获取打印任务
     **/
    @Override
    public PrintTask getPrintTask() {
        return lpapiTask;
    }

    @Override
    public PrinterInfoGetter getInfoGetter() {
        return null;
    }

    @Override
    public PrinterInfoSetter getInfoSetter() {
        return null;
    }

    public void setPrintCallback(Callback printCallback) {
        this.printCallback = printCallback;
    }

    public LPAPI getLpapi() {
        return lpapi;
    }

    /**
     * 初始化LPAPI打印机
     **/
    public final void initPrinter() {
        LPAPI.Callback callback = new LPAPI.Callback() {
            @Override
            public void onStateChange(final IDzPrinter.b_2 address, final IDzPrinter.PrinterState state) {
                switch (state) {
                    case Connected:
                    case Connected2:
                        // Device info is read on every connect: 203 dpi sets the task to 8 and 300
                        // dpi sets it to 12, while any other dpi leaves the task's earlier setting
                        // in place.
                        IDzPrinter.c deviceInfo = lpapiOf(LpapiPrinter.this).d();
                        int dpi = deviceInfo.deviceDPI;
                        String deviceAddress = deviceInfo.deviceAddress;
                        if (203 == dpi) {
                            taskOf(LpapiPrinter.this).setDpi(8);
                        } else if (300 == dpi) {
                            taskOf(LpapiPrinter.this).setDpi(12);
                        }

                        if (callbackOf(LpapiPrinter.this) != null) {
                            callbackOf(LpapiPrinter.this).onConnectSuccess(deviceAddress);
                        }
                        break;
                    case Disconnected:
                        // disconnectFlag acts as a one-shot suppressor: a nonzero value skips
                        // onDisConnect for this disconnect and is reset to 0, so the next
                        // disconnect is reported again. The task's exception handler runs in both
                        // cases, with Cancelled as the reason.
                        if (ProtocolConstants.disconnectFlag == 0) {
                            if (callbackOf(LpapiPrinter.this) != null) {
                                callbackOf(LpapiPrinter.this).onDisConnect();
                            }
                        } else {
                            ProtocolConstants.disconnectFlag = 0;
                        }
                        PrintLogger.info( "DetongFactory", "keepConnectionInBackground", "detong断开连接");
                        taskOf(LpapiPrinter.this).handleException(IDzPrinter.PrintFailReason.Cancelled);
                        break;
                    default:
                        break;
                }
            }//end onStateChange

            @Override
            public void onProgressInfo(final IDzPrinter.ProgressInfo progressInfo, final Object extraData) {

            }

            @Override
            public void onPrintProgress(IDzPrinter.b_2 printer, Object o,
                                        IDzPrinter.PrintProgress progress, Object o1) {
                switch (progress) {
                    case Success:
                        taskOf(LpapiPrinter.this).onPrintSuccess();
                        break;
                    case Failed:
                        // On failure the last listener argument, o1, is handed to the task as the
                        // failure reason.
                        taskOf(LpapiPrinter.this).handleException(o1);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPrinterDiscovery(final IDzPrinter.b_2 address, final IDzPrinter.c infos) {

            }
        };

        try {
            // A Looper is prepared only when the calling thread has none; because the LPAPI and
            // task are created in the finally block, they exist even if preparing the Looper
            // throws.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lpapi = LPAPI.a.a(callback);
            lpapiTask = new DetongPrintTask(lpapi);
        }
    }
}
