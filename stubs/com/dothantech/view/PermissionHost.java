// Stand-in for the Detong SDK's view layer (not served): the activity that asks the user for
// permissions and tells a listener the answer.
package com.dothantech.view;

import android.app.Activity;

public abstract class PermissionHost extends Activity {
    /** Told of the user's answer to a permission request. */
    public interface PermissionResultListener {
        default void onPermissionResult(String[] permissions, int[] grantResults) {
        }
    }

    private static final int REQUEST = 0x7E;
    private PermissionResultListener listener;

    public void requestPermissions(String[] permissions, PermissionResultListener listener) {
        this.listener = listener;
        requestPermissions(permissions, REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST && listener != null) {
            PermissionResultListener answered = listener;
            listener = null;
            answered.onPermissionResult(permissions, grantResults);
        }
    }
}
