/*
 * Default PrintCallback handling for a single-page job, leaving onBufferFree to the implementer:
 * completion or failure is reported by posting a BtPrintStateBean on the default EventBus, with an
 * empty string for success and "errorinfo" otherwise.
 */
package com.lanrirex.saa.ui.print.b3s

import com.melbebex.www.jcprintersdk.callback.PrintCallback
import com.lanrirex.android.apphelper.log.KtLog
import com.lanrirex.saa.model.BtPrintStateBean
import org.greenrobot.eventbus.EventBus

interface JcSinglePagePrintCallback: PrintCallback {

    override fun onProgress(p0: Int, p1: Int, p2: java.util.HashMap<String, Any>?) {
        if (p0 == 1 && p1 == 1) {
            // The page is the whole job: end it so that the printer takes the next label.
            JcPrintUtil.getInstance().endJob()
            if (JcPrintUtil.getInstance().isPrinterReady) {
                KtLog.info("B3S结束打印成功")
                EventBus.getDefault().post(BtPrintStateBean(""))
            } else {
                KtLog.info("B3S结束打印失败")
                EventBus.getDefault().post(BtPrintStateBean("errorinfo"))
            }
        }
    }

    /**
     * This overload ignores the error and posts nothing; only the two-argument form reports
     * failure.
     */
    override fun onError(p0: Int) {
    }

    override fun onError(p0: Int, p1: Int) {
        KtLog.info("B3S结束打印失败"+"$p0,$p1")
        EventBus.getDefault().post(BtPrintStateBean("errorinfo"))
    }

    /**
     * Cancellation posts failure whatever the flag holds.
     */
    override fun onCancelJob(p0: Boolean) {
        KtLog.info("B3S取消打印 $p0")
        EventBus.getDefault().post(BtPrintStateBean("errorinfo"))
    }
}
