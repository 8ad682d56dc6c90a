// Stand-in for the Tencent push SDK (not served): the receiver type the app's push callbacks
// extend. No push server is reached: the broadcasts the SDK's push service would send are this
// stand-in's input, and a run sends them itself with sendBroadcast, as the manifest registers the
// receiver for them. PUSH_MESSAGE carries a text message (extras title, content, customContent);
// FEEDBACK carries in its extra "feedback" what it reports: "showed" (a notification shown: title,
// content, customContent), "action" (a notification clicked or cleared: actionType, a
// NotificationAction type, and customContent) or "register" (code and token).
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String customContent = intent.getStringExtra("customContent");
        if ("com.tencent.android.xg.vip.action.PUSH_MESSAGE".equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(title, content, customContent));
        } else if ("com.tencent.android.xg.vip.action.FEEDBACK".equals(intent.getAction())) {
            String feedback = String.valueOf(intent.getStringExtra("feedback"));
            switch (feedback) {
                case "showed":
                    onNotificationShowedResult(context, new XGPushShowedResult(title, content, customContent));
                    break;
                case "action":
                    onNotificationClickedResult(context,
                            new XGPushClickedResult(intent.getIntExtra("actionType", -1), customContent));
                    break;
                case "register":
                    onRegisterResult(context, intent.getIntExtra("code", 0),
                            new XGPushRegisterResult(intent.getStringExtra("token")));
                    break;
                default:
            }
        }
    }

    public abstract void onRegisterResult(Context context, int code, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int code);

    public abstract void onSetTagResult(Context context, int code, String tag);

    public abstract void onDeleteTagResult(Context context, int code, String tag);

    public abstract void onSetAccountResult(Context context, int code, String account);

    public abstract void onDeleteAccountResult(Context context, int code, String account);

    public abstract void onSetAttributeResult(Context context, int code, String attribute);

    public abstract void onDeleteAttributeResult(Context context, int code, String attribute);

    public abstract void onQueryTagsResult(Context context, int code, String tags, String operation);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);
}
