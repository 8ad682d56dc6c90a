package sdk;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;

/** Runs once the user has agreed to the privacy terms: tells the location SDK that consent was shown and given. */
public class PushInit {
    public static void init(Context context) {
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
    }
}
