/*
 * Shows one toast at a time, tracked by the static currentToast and currentTag under the class
 * lock. show cancels any previous toast, centres the text, and shows the new one directly on a
 * looper thread or through the main handler otherwise. It then starts a ToastWatcher, which clears
 * the record once the toast has been seen and then hidden, or after about 11 seconds of polling.
 * cancel clears the record and cancels the toast on the main thread.
 */
package app.core;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.dothantech.common.CommonUtils;
import com.dothantech.view.DzWindow;

import ui.MainHandler;
import ui.ViewFinder;

public class ToastHelper {
   public static Toast currentToast = null;
   public static Object currentTag = null;
   public static final Logger3 logger = Logger3.getLogger("DzCommon");

   public static Toast show(CharSequence text) {
      Context current = DzWindow.getCurrentContext();
      Context context = current;
      // Prefers the current window's context and falls back to the application context; with
      // neither, nothing is shown and null is returned.
      if (current == null) {
         context = CommonUtils.getContext();
      }

      if (context == null) {
         return null;
      } else {
         // Duration 1 is Toast.LENGTH_LONG.
         return show(Toast.makeText(context, text, 1), (Object)null);
      }
   }

   public static Toast show(Toast toast, Object tag) {
      if (toast == null) {
         return null;
      } else {
         synchronized (ToastHelper.class) {
            // Cancelling before recording the new toast means a watcher of the previous toast sees
            // it is no longer current and stops.
            cancel((Object)null);
            currentToast = toast;
            currentTag = tag;
            TextView textView = (TextView)ViewFinder.findView(toast.getView(), TextView.class);
            if (textView != null) {
                // 17 is Gravity.CENTER.
                textView.setGravity(17);
            }

            // A thread without a Looper cannot show a toast itself, so showing is handed to the
            // main handler.
            if (Looper.myLooper() == null) {
               MainHandler.get().post(new ToastShowTask(toast));
            } else {
               toast.show();
            }

            // First check after one second, then every 200 ms.
            MainHandler.get().postDelayed(new ToastWatcher(toast), 1000L);
            return toast;
         }
      }
   }

   public static boolean cancel(Object tag) {
      Toast toast;
      synchronized (ToastHelper.class) {
         toast = currentToast;
         // Returns false when no toast is current.
         if (toast == null) {
            return false;
         }

         currentToast = null;
         currentTag = null;
      }

      // The toast is cancelled outside the lock, on the main thread.
      if (Looper.myLooper() == Looper.getMainLooper()) {
         toast.cancel();
      } else {
         MainHandler.get().post(new ToastCancelTask(toast));
      }

      return true;
   }

   // Polls the shown toast and clears the current one once it is hidden or times out.
   public static final class ToastWatcher implements Runnable {
      public Toast toast;
      public boolean wasShown = false;
      public int checkCount = 0;

      public ToastWatcher(Toast toast) {
         this.toast = toast;
      }

      @Override
      public final void run() {
         synchronized (ToastHelper.class) {
            // A toast that was replaced or has no view is cancelled, and polling stops.
            if (this.toast != ToastHelper.currentToast || this.toast.getView() == null) {
               this.toast.cancel();
               return;
            }

            boolean shown = this.toast.getView().isShown();
            ++this.checkCount;
            // The 51st check comes about 1000 + 50 × 200 = 11000 ms after show; at that point the
            // toast is cancelled and the record cleared.
            if (this.checkCount > 50) {
               this.toast.cancel();
               ToastHelper.currentToast = null;
               ToastHelper.currentTag = null;
               ToastHelper.logger.warn("Toast checking timeout.");
               return;
            }

            // Clearing needs a visible-then-hidden transition, so a toast not yet shown keeps
            // being polled.
            if (this.wasShown && !shown) {
               ToastHelper.currentToast = null;
               ToastHelper.currentTag = null;
               ToastHelper.logger.debug("Toast is hided.");
               return;
            }

            this.wasShown = shown;
            MainHandler.get().postDelayed(this, 200L);
         }

      }
   }
}
