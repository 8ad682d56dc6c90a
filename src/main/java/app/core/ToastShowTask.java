/*
 * Shows the given toast when run; ToastHelper posts it to the main handler when the caller's
 * thread has no Looper.
 */
package app.core;

import android.widget.Toast;

public final class ToastShowTask implements Runnable {
   public Toast toast;

   public ToastShowTask(Toast toast) {
      this.toast = toast;
   }

   @Override
   public final void run() {
      this.toast.show();
   }
}
