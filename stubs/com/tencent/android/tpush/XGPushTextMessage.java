// Stand-in for the Tencent push SDK (not served): a pass-through message.
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
