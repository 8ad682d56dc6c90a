/*
 * Requests an array of Android permissions one at a time, in order. request and
 * requestWithMessageIds start at index 0. requestAt checks or requests a single permission and
 * wraps the caller's callback in a ChainedPermissionRequest, which moves on to the next index
 * after each grant. Any denial or exception reports onDenied and ends the chain.
 */
package app.core;

import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.dothantech.common.CommonUtils;
import com.dothantech.view.PermissionHost;

import ui.PermissionNames;

public abstract class PermissionRequest {
   public static void requestAt(PermissionHost host, int index, String[] permissions, String[] descriptions, PermissionRequest callback) {
      String description;
      // A missing or short descriptions array just leaves this permission without a description.
      if (descriptions != null && index < descriptions.length) {
         description = descriptions[index];
      } else {
         description = null;
      }

      String permission = permissions[index];
      // Created before the check so that every outcome below goes through the chain's grant or
      // denial logic.
      PermissionRequest chained = new ChainedPermissionRequest(index, permissions, callback, host, descriptions);

      try {
         int sdkInt = Build.VERSION.SDK_INT;
         boolean granted = false;
         // From API 23, where runtime permissions begin, the permission is checked first and asked
         // for only if missing.
         if (sdkInt >= 23) {
            // An app targeting below 23 is checked through PermissionChecker rather than the
            // host's own check; 0 is PERMISSION_GRANTED.
            if (CommonUtils.getTargetSdkVersion() < 23) {
               if (PermissionChecker.checkSelfPermission(host, permission) == 0) {
                  granted = true;
               }
            } else if (host.checkSelfPermission(permission) == 0) {
               granted = true;
            }

            if (granted) {
               // An already granted permission moves the chain on synchronously, so several
               // granted permissions recurse through requestAt.
               chained.onGranted(permission);
            } else {
               boolean showRationale = host.shouldShowRequestPermissionRationale(permission);
               // The result arrives later through the host; the rationale flag is read before the
               // dialog is shown.
               host.requestPermissions(new String[]{permission}, new PermissionResultCallback(chained, permission, showRationale, host, description));
            }
         } else {
            // Below API 23 permissions cannot be asked for at run time, so a missing one is denied
            // at once.
            if (host.checkCallingOrSelfPermission(permission) == 0) {
               chained.onGranted(permission);
               return;
            }

            chained.onDenied(permission);
            if (!TextUtils.isEmpty(description)) {
               // Shows a toast built from the description only when one exists.
               ToastHelper.show(PermissionNames.format(ResourceIds.styleSeven, description));
               return;
            }
         }

      } catch (Throwable t) {
         t.printStackTrace();
         // Any failure while checking or requesting counts as a denial.
         chained.onDenied(permission);
      }
   }

   /**
    * Message ids become description strings; results are passed to the caller's callback.
    */
   public static void requestWithMessageIds(PermissionHost host, String[] permissions, int[] messageIds, PermissionRequest callback) {
      if (messageIds != null && messageIds.length > 0) {
         String[] descriptions = new String[messageIds.length];

         for(int i = messageIds.length - 1; i >= 0; --i) {
            descriptions[i] = PermissionNames.getString(messageIds[i]);
         }

         request(host, permissions, descriptions, callback);
      } else {
         request(host, permissions, (String[])null, callback);
      }
   }

   public static void request(PermissionHost host, String[] permissions, String[] descriptions, PermissionRequest callback) {
      // Null or empty permissions do nothing, and the callback is never called.
      if (permissions != null && permissions.length > 0) {
         requestAt(host, 0, permissions, descriptions, callback);
      }
   }

   public abstract void onGranted(String permission);

   public void onDenied(String permission) {
   }
}
