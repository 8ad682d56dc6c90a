/*
 * One link in a chain that asks for several permissions one at a time. Each link remembers its
 * index into the shared permissions and descriptions arrays and the caller's callback. A grant
 * starts the next link through PermissionRequest.requestAt. The first denial ends the chain, so
 * the later permissions are never requested.
 */
package app.core;

import com.dothantech.view.PermissionHost;

public final class ChainedPermissionRequest extends PermissionRequest {
   /**
    * Position of the permission this link stands for in permissions; descriptions may be shorter
    * or null.
    */
   public int index;
   public String[] permissions;
   public PermissionRequest callback;
   public PermissionHost host;
   public String[] descriptions;

   public ChainedPermissionRequest(int index, String[] permissions, PermissionRequest callback, PermissionHost host, String[] descriptions) {
      this.index = index;
      this.permissions = permissions;
      this.callback = callback;
      this.host = host;
      this.descriptions = descriptions;
   }

   // Moves on to the next permission, or reports success after the last one.
   @Override
   public final void onGranted(String permission) {
      // Only the last permission is passed to the caller's onGranted, so a success means every
      // earlier link was granted too.
      if (this.index >= this.permissions.length - 1) {
         if (this.callback != null) {
            this.callback.onGranted(permission);
         }

      } else {
         requestAt(this.host, this.index + 1, this.permissions, this.descriptions, this.callback);
      }
   }

   @Override
   public final void onDenied(String permission) {
      // The caller hears about the denied permission only, and the remaining permissions are not
      // asked for.
      super.onDenied(permission);
      if (this.callback != null) {
         this.callback.onDenied(permission);
      }

   }
}
