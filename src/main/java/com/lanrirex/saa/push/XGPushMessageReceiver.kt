/*
 * Receives Tencent push SDK callbacks and only writes them to the log; nothing here changes app
 * state. Account, tag, attribute, register, unregister and message results are logged as they
 * arrive. A notification click also parses the custom content JSON into CustomContentBean so that
 * its url can be logged.
 */
package com.lanrirex.saa.push

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.lanrirex.android.apphelper.log.KtLog
import com.tencent.android.tpush.NotificationAction
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import com.lanrirex.saa.push.CustomContentBean as PushMsgModel

class XGPushMessageReceiver : XGPushBaseReceiver() {

    override fun onDeleteAccountResult(context: Context, i: Int, s: String) {
        KtLog.info("TPush onDeleteAccountResult>>>$s")
    }

    override fun onDeleteAttributeResult(context: Context, i: Int, s: String) {
        KtLog.info("TPush onDeleteAttributeResult>>>$s")
    }

    override fun onDeleteTagResult(context: Context, i: Int, s: String) {
        KtLog.info("TPush onDeleteTagResult>>>$s")
    }

    override fun onNotificationClickedResult(
        context: Context,
        message: XGPushClickedResult
    ) {
        KtLog.info("TPush 获取通知点击结果>>>$message")
        var text = ""
        // The action type tells a click in the notification bar apart from a dismissal. Any other
        // type leaves text empty, so the final log line shows nothing after the colon.
        if (message.actionType == NotificationAction.clicked.type) {
            // 通知在通知栏被点击
            text = "通知被打开 :$message"
            // Parsing is guarded because customContent may be missing or may not match the bean.
            // Any exception from parsing or from reading url is logged as an error instead of
            // escaping the receiver.
            try {
                KtLog.info("TPush点击通知message.getCustomContent()=${GsonUtils.fromJson(message.customContent,PushMsgModel::class.java).url}")
            } catch (e: Exception) {
                KtLog.error("message.customContent Exception>>>$e")
            }
        } else if (message.actionType == NotificationAction.delete.type) {
            // 通知被清除啦。
            text = "通知被清除 :$message"
        }
        KtLog.info("TPush 广播接收到通知:$text")
    }

    /**
     * 收到通知消息
     */
    override fun onNotificationShowedResult(context: Context, xgPushShowedResult: XGPushShowedResult) {
        KtLog.info("TPush 接收到通知消息>>>$xgPushShowedResult")
    }

    /**
     * Only s is logged; the values in i and s1 are dropped.
     */
    override fun onQueryTagsResult(context: Context, i: Int, s: String, s1: String) {
        KtLog.info("TPush onQueryTagsResult>>>$s")
    }

    /**
     * 注册结果
     */
    override fun onRegisterResult(
        context: Context,
        code: Int,
        xgPushRegisterResult: XGPushRegisterResult
    ) {
        // The whole register result is logged as JSON; the code argument is not logged.
        KtLog.info("TPush onRegisterResult>>>${xgPushRegisterResult.toJson()}")
    }

    override fun onSetAccountResult(context: Context, i: Int, s: String) {
        KtLog.info("TPush onSetAccountResult>>>$s")
    }

    override fun onSetAttributeResult(context: Context, i: Int, s: String) {
        KtLog.info("TPush onSetAttributeResult>>>$s")
    }

    override fun onSetTagResult(context: Context, i: Int, s: String) {
        KtLog.info("TPush onSetTagResult>>>$s")
    }

    override fun onTextMessage(context: Context, xgPushTextMessage: XGPushTextMessage) {
        KtLog.info("TPush onTextMessage>>>$xgPushTextMessage")
    }

    /**
     * Only the integer result is available here, so it is the only thing logged.
     */
    override fun onUnregisterResult(context: Context, i: Int) {
        KtLog.info("TPush onUnregisterResult>>>$i")
    }
}
