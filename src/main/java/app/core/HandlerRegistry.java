/*
 * Keeps a thread-safe list of distinct Handlers: null is ignored, a duplicate add is skipped, and
 * add and remove lock on the registry.
 */
package app.core;

import android.os.Handler;

import java.util.ArrayList;

public final class HandlerRegistry {
   public ArrayList handlers = new ArrayList();

   public final synchronized void addHandler(Handler handler) {
      if (handler != null && !this.handlers.contains(handler)) {
         this.handlers.add(handler);
      }

   }

   public final synchronized void removeHandler(Handler handler) {
      if (handler != null) {
         this.handlers.remove(handler);
      }

   }

   @Override
   public final String toString() {
      return "ProcessIntent [mHandlers=" + this.handlers + "]";
   }
}
