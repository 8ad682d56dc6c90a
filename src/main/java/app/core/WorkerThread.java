/*
 * Runs a Looper on its own thread and forwards messages and runnables to it through handler. start
 * launches the thread and blocks on the ready semaphore until run has prepared the looper and
 * created the handler. Every send, post and remove locks on ready and does nothing, or returns
 * false, while handler is null, that is before start or after quit. quit queues a LooperQuitTask
 * behind pending work; when the loop ends, onFinish runs on the worker thread.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class WorkerThread implements Runnable {
   public static Logger3 logger = Logger3.getLogger("DzWorkThread");
   public Handler handler = null;
   /**
    * Serves as both the start-up handshake and the lock guarding handler.
    */
   public final Semaphore ready = new Semaphore();

   public boolean handleMessage(Message message) {
      return false;
   }

   public void onInit() {
      logger.debug("WorkThread.init2()");
   }

   public boolean isRunning() {
      synchronized (this.ready) {
         // True from handler creation in run until quit or onFinish clears it.
         return this.handler != null;
      }
   }

   // Starts the thread and waits until its looper is ready.
   public final boolean start(int priority) {
      Thread thread = new Thread(this);
      thread.setPriority(priority);
      thread.start();
      // Returns once run has released ready; onInit may still be running, and messages sent
      // meanwhile wait in the queue until the loop starts.
      this.ready.acquire();
      return this.isRunning();
   }

   public final boolean sendMessage(int what) {
      synchronized (this.ready) {
         if (this.handler == null) {
            return false;
         } else {
            Handler handler = this.handler;
            // Hands the message to sendMessage(Message); re-locking ready there is allowed because
            // the lock is reentrant.
            return this.sendMessage(handler.obtainMessage(what));
         }
      }
   }

   public final boolean sendMessageAtFrontOfQueue(Message message) {
      if (message == null) {
         return false;
      } else {
         synchronized (this.ready) {
            if (this.handler == null) {
               return false;
            } else {
               // Jumps ahead of everything already queued, including a pending quit task.
               return this.handler.sendMessageAtFrontOfQueue(message);
            }
         }
      }
   }

   public final boolean sendMessage(int what, int arg) {
      synchronized (this.ready) {
         if (this.handler == null) {
            return false;
         } else {
            Handler handler = this.handler;
            return this.sendMessage(handler.obtainMessage(what, arg, 0));
         }
      }
   }

   public final boolean sendMessage(int what, int arg, Object obj) {
      synchronized (this.ready) {
         if (this.handler == null) {
            return false;
         } else {
            Handler handler = this.handler;
            return this.sendMessage(handler.obtainMessage(what, arg, 0, obj));
         }
      }
   }

   public final boolean sendMessage(int what, Object obj) {
      synchronized (this.ready) {
         if (this.handler == null) {
            return false;
         } else {
            Handler handler = this.handler;
            return this.sendMessage(handler.obtainMessage(what, obj));
         }
      }
   }

   public final boolean sendMessage(Message message) {
      if (message == null) {
         return false;
      } else {
         synchronized (this.ready) {
            if (this.handler == null) {
               return false;
            } else {
               return this.handler.sendMessage(message);
            }
         }
      }
   }

   public final boolean post(Runnable runnable) {
      synchronized (this.ready) {
         if (this.handler == null) {
            return false;
         } else {
            return this.handler.post(runnable);
         }
      }
   }

   public final boolean postDelayed(Runnable runnable, long delay) {
      synchronized (this.ready) {
         if (this.handler == null) {
            return false;
         } else {
            return this.handler.postDelayed(runnable, delay);
         }
      }
   }

   public final void removeAll() {
      synchronized (this.ready) {
         if (this.handler == null) {
            return;
         }

         // A null token removes every pending callback and message.
         this.handler.removeCallbacksAndMessages(null);
      }

   }

   public final void removeCallbacks(Runnable runnable) {
      synchronized (this.ready) {
         if (this.handler == null) {
            return;
         }

         this.handler.removeCallbacks(runnable);
      }

   }

   public void onFinish() {
      synchronized (this.ready) {
         // Runs on the worker thread after the loop ends, so later sends return false.
         this.handler = null;
      }

      logger.debug("WorkThread.fini()");
   }

   public void quit() {
      synchronized (this.ready) {
         if (this.handler == null) {
            return;
         }

         Looper looper = this.handler.getLooper();
         // post appends the quit task, so work already queued still runs before the loop stops.
         this.handler.post(new LooperQuitTask(this, looper));
         // Cleared at once, so sends after quit fail even though the loop is still draining.
         this.handler = null;
      }

   }

   @Override
   public void run() {
      Looper.prepare();
      logger.debug("WorkThread.init()");
      // The handler is created after Looper.prepare so that it binds to this thread's looper.
      this.handler = new Handler(new WorkerMessageCallback(this));
      // Releasing before onInit lets start return early; onInit and loop then run on this thread.
      this.ready.release();
      this.onInit();
      Looper.loop();
      // Runs only after the looper quits.
      this.onFinish();
   }
}
