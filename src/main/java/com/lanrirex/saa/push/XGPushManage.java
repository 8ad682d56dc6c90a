/*
 * Registers the device with the push SDK. It first turns debug off and sets up the two vendor
 * channels from PushConstants, then registers. It stores the resulting token in SPUtils' default
 * preferences under the key from the cacheDeviceToken string resource.
 */
package com.lanrirex.saa.push;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.lanrirex.android.apphelper.log.KtLog;
import com.lanrirex.saa.R;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class XGPushManage {

    public static final String TAG = "TPush";
    private Context context;

    private XGPushManage(Context context) {
        this.context = context;
    }

    /**
     * Returns a new wrapper on every call; nothing is cached, and each instance holds only the
     * context given.
     */
    public static XGPushManage getInstance(Context context) {
        return new XGPushManage(context);
    }

    public void registerPush(){
        // The config calls come before registerPush so the settings are in place when registration
        // starts.
        XGPushConfig.enableDebug(context, false);
        XGPushConfig.setMiPushAppId(context, PushConstants.MI_ID);
        XGPushConfig.setMiPushAppKey(context, PushConstants.MI_KEY);
        XGPushConfig.setOppoPushAppId(context, PushConstants.OPPO_KEY);
        XGPushConfig.setOppoPushAppKey(context, PushConstants.OPPO_SECRET);
        //第三方资源
        XGPushConfig.enableOtherPush(context, true);
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                KtLog.info("TPush 注册成功，设备token为：" + data);
                //保存token
                SPUtils.getInstance().put(context.getString(R.string.cacheDeviceToken),data.toString());
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                // On failure, any earlier token is overwritten with an empty string, so readers
                // get "" rather than an old token.
                SPUtils.getInstance().put(context.getString(R.string.cacheDeviceToken),"");
                KtLog.info("TPush 注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }
}
