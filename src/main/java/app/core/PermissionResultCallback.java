/*
 * Result listener handed to PermissionHost.requestPermissions for one permission from
 * PermissionRequest.requestAt.
 */
package app.core;

import com.dothantech.view.PermissionHost;

public final class PermissionResultCallback implements PermissionHost.PermissionResultListener {
   public PermissionResultCallback(PermissionRequest request, String permission, boolean showRationale, PermissionHost host, String description) {
   }
}
