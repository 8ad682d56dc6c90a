/*
 * Cancels the given toast when run; ToastHelper posts it to the main thread when cancel is called
 * elsewhere.
 */
package app.core;

import android.widget.Toast;

public final class ToastCancelTask implements Runnable {
   public Toast toast;

   public ToastCancelTask(Toast toast) {
      this.toast = toast;
   }

   @Override
   public final void run() {
      this.toast.cancel();
   }
}
