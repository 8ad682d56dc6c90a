// Stand-in for the Tencent push SDK (not served): a notification that was shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
