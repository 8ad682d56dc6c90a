// Stand-in for the MN ML Kit scanner (not served): opens its scan page with the app's custom view
// and hands back what the page decodes (result code 0, the codes under INTENT_KEY_RESULT_SUCCESS).
package com.maning.mlkitscanner.scan;

import android.app.Activity;
import android.content.Intent;

import com.maning.mlkitscanner.scan.model.MNScanConfig;

public final class MNScanManager {
    public static final String INTENT_KEY_RESULT_SUCCESS = "INTENT_KEY_RESULT_SUCCESS";

    public interface MNScanCallback {
        void onActivityResult(int resultCode, Intent data);
    }

    static MNScanConfig config;
    static MNScanCallback callback;
    static ScanPreviewActivity page;
    static boolean lightOn;

    private MNScanManager() {}

    public static void startScan(Activity activity, MNScanConfig scanConfig, MNScanCallback scanCallback) {
        config = scanConfig;
        callback = scanCallback;
        activity.startActivity(new Intent(activity, ScanPreviewActivity.class));
    }

    public static void closeScanPage() {
        if (page != null) page.finish();
    }

    public static boolean isLightOn() {
        return lightOn;
    }

    public static void openScanLight() {
        lightOn = true;
    }

    public static void closeScanLight() {
        lightOn = false;
    }

    public static void openAlbumPage() {
        if (page != null) page.openAlbum();
    }
}
