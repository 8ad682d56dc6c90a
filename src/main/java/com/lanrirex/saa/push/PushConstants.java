/*
 * Credentials for the two vendor push channels, passed by XGPushManage.registerPush to the push
 * SDK config.
 */
package com.lanrirex.saa.push;

public class PushConstants {
    /** 小米推送 */
    public static final String MI_ID = "YOUR_MI_APP_ID";
    public static final String MI_KEY = "YOUR_MI_APP_KEY";
    /** oppo推送 */
    public static final String OPPO_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";
}
