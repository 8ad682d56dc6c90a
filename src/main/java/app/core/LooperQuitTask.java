/*
 * Quits the given Looper when run; WorkerThread.quit posts it through that looper's own handler.
 */
package app.core;

import android.os.Looper;

public final class LooperQuitTask implements Runnable {
   public Looper looper;

   public LooperQuitTask(WorkerThread thread, Looper looper) {
      this.looper = looper;
   }

   @Override
   public final void run() {
      this.looper.quit();
   }
}
