/*
 * Hierarchical state machine whose state int packs up to four nested levels, one per byte, with
 * the outermost in the high byte. gotoState sends exit events from the innermost level out to the
 * deepest level shared with the target, then entry events inward to the target. dispatchEvent
 * offers an event to each level, innermost first. Timers and posted events travel as Handler
 * messages that StateMachineHandlerCallback feeds back into dispatchEvent, so they run on the
 * looper of whichever thread first called ensureHandler. Subclasses implement stateEvent, which
 * receives the masked level state, the event code, an argument and an object.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

public abstract class MessageStateMachine {
   public static Logger3 logger = Logger3.getLogger("MiniFsm");
   public static boolean debugEnabled = false;
   /**
    * Holds the latest transition requested while another transition runs; only the last request is
    * kept, and it is replayed when the current transition finishes.
    */
   public int pendingState;
   public int pendingArg;
   public Object pendingObject;
   public Handler handler;
   /**
    * The current state, 0 when no level is entered; only gotoState writes it.
    */
   public int state = 0;
   public int flags = 0;
   /**
    * 0 when idle, 1 while a transition sends its exit and entry events, 2 once another transition
    * has been queued meanwhile.
    */
   public byte transitioning = 0;
   public String name;

   public MessageStateMachine(String name) {
      this.name = name;
   }

   private void cancelTimer(int timer) {
      // Without a handler no timer message can be pending, so there is nothing to remove.
      if (this.handler == null) {
         return;
      }

      int what = toMessageWhat(timer);
      this.handler.removeMessages(what);
   }

   // Mask of the state's innermost non-zero byte level together with all outer levels.
   public static int levelMask(int state) {
      // For example, state 0x01020000 has a zero low byte but a non-zero second byte, giving
      // 0xFFFF0000 (-65536); state 0 gives 0.
      if ((state & 0xff) != 0) {
         return -1;
      } else if ((0xff00 & state) != 0) {
         return -256;
      } else if ((0xff0000 & state) != 0) {
         return -65536;
      } else {
         return (state & ~0xffffff) != 0 ? -16777216 : 0;
      }
   }

   // Timer indices 0..9 map to reserved message codes.
   public static int toMessageWhat(int timer) {
      return timer >= 0 && timer < 10 ? timer + 2130706675 : timer;
   }

   public final void gotoState(int target, int arg) {
      this.gotoState(target, arg, (Object)null);
   }

   public final void gotoState(int target, int arg, Object obj) {
      int current = this.state;
      // Re-entering the current state sends no exit or entry events.
      if (target == current) {
         return;
      }

      // A transition requested during another one runs after it has finished.
      if (this.transitioning != 0) {
         this.transitioning = 2;
         this.pendingState = target;
         this.pendingArg = arg;
         this.pendingObject = obj;
         return;
      }

      // Example: current 0x01020300 and target 0x01050000. The loop below stops at commonMask
      // 0xFF000000, so exits are sent for 0x01020300 and then 0x01020000, followed by one entry
      // for 0x01050000.
      int exitMask = levelMask(current);
      int targetMask = levelMask(target);
      int commonMask;
      // Find the deepest levels shared by the current and the target state.
      for (commonMask = -1; commonMask != 0 && (this.state & commonMask) != (commonMask & target); commonMask <<= 8) {
      }

      this.transitioning = 1;
      // Leave the current levels from the innermost outwards.
      for (; exitMask != commonMask; exitMask <<= 8) {
         this.stateEvent(this.state & exitMask, 2130706674, arg, obj);
      }

      this.state = target;
      // Enter the target levels from the outermost inwards.
      int enterMask = commonMask >>> 8 | 0xff000000;
      // Clearing the sign bit makes masks compare by depth, because a deeper mask has more low
      // bits set. When the target is an ancestor of the current state, as in 0x01020000 to
      // 0x01000000, no entry event is sent.
      if ((enterMask & 0x7fffffff) <= (0x7fffffff & targetMask)) {
         while (true) {
            this.stateEvent(target & enterMask, 2130706673, arg, obj);
            if (enterMask == targetMask) {
               break;
            }

            enterMask |= enterMask >>> 8;
         }
      }

      // The queued request runs only after transitioning is reset; otherwise it would just be
      // queued again.
      if (this.transitioning == 2) {
         this.transitioning = 0;
         Object pending = this.pendingObject;
         this.pendingObject = null;
         this.gotoState(this.pendingState, this.pendingArg, pending);
         return;
      }

      this.transitioning = 0;
   }

   /**
    * Cancelling first keeps at most one pending message per timer, so restarting a timer pushes
    * its expiry back. The expiry reaches dispatchEvent as event toMessageWhat(timer) with arg 0
    * and a null object.
    */
   public final void startTimer(int timer, long delay) {
      this.cancelTimer(timer);
      this.ensureHandler();
      int what = toMessageWhat(timer);
      this.handler.sendEmptyMessageDelayed(what, delay);
   }

   public final void startFirstTimer(long delay) {
      // 2130706675 lies outside 0..9, so toMessageWhat passes it through unchanged; it equals
      // toMessageWhat(0), so this is the same timer as index 0.
      this.startTimer(2130706675, delay);
   }

   public final synchronized boolean post(Runnable runnable) {
      // Returns false instead of creating a handler, so nothing can be posted until a timer or
      // postEvent has set one up.
      Handler handler = this.handler;
      if (handler == null) {
         return false;
      } else {
         return handler.post(runnable);
      }
   }

   public final int sendEvent(int event, int arg) {
      return this.dispatchEvent(event, arg, (Object)null);
   }

   // Offers the event to the innermost level first, then to the outer ones.
   public int dispatchEvent(int event, int arg, Object obj) {
      // Example: with state 0x01020000, level 0x01020000 is tried first, then 0x01000000; when the
      // mask reaches 0 the level is 0 and the event is reported as unhandled.
      int mask = levelMask(this.state);
      int startState = this.state;

      while(true) {
         int levelState = this.state & mask;
         int result = 0;
         if (levelState == 0) {
            return 0;
         }

         try {
            result = this.stateEvent(levelState, event, arg, obj);
         } catch (Exception e) {
            logger.error("%s.stateEvent(0x%08X, 0x%08X, %d, ...) failed for exception [%s]!", new Object[]{this.name, this.state & mask, event, arg, e.getMessage()});
         }

         if (result != 0) {
            return result;
         }

         // A handler that changed the state without returning a result still counts as handled,
         // and the outer levels of the old state are not asked.
         if (startState != this.state) {
            return 1;
         }

         mask <<= 8;
      }
   }

   public final void stopFirstTimer() {
      this.cancelTimer(2130706675);
   }

   public final void gotoState(int target) {
      this.gotoState(target, 0, (Object)null);
   }

   public final void startSecondTimer(long delay) {
      this.startTimer(2130706676, delay);
   }

   public final int sendEvent(int event) {
      return this.dispatchEvent(event, 0, (Object)null);
   }

   public final void stopSecondTimer() {
      this.cancelTimer(2130706676);
   }

   public final void startThirdTimer(long delay) {
      this.startTimer(2130706677, delay);
   }

   public final boolean postEvent(int event, int arg, Object obj) {
      this.ensureHandler();
      // Unlike the timers, arg and obj reach stateEvent here; the event is queued and is not
      // handled before this method returns.
      Message message = this.handler.obtainMessage(event, arg, 0, obj);
      if (message == null) {
         return false;
      }

      message.sendToTarget();
      return true;
   }

   public final void stopThirdTimer() {
      this.cancelTimer(2130706677);
   }

   public final void startFourthTimer(long delay) {
      this.startTimer(2130706678, delay);
   }

   public final boolean isInState(int target) {
      // Example: with state 0x01020300, isInState(0x01000000) is true because mask 0xFF000000
      // keeps only the outer byte; isInState(0) is always true.
      return target == (levelMask(target) & this.state);
   }

   public final void stopFourthTimer() {
      this.cancelTimer(2130706678);
   }

   public final boolean hasTimer(int timer) {
      if (this.handler == null) {
         return false;
      }

      int what = toMessageWhat(timer);
      return this.handler.hasMessages(what);
   }

   public final boolean isSecondTimerRunning() {
      return this.hasTimer(2130706676);
   }

   public final boolean isThirdTimerRunning() {
      return this.hasTimer(2130706677);
   }

   public final synchronized void ensureHandler() {
      if (this.handler == null) {
         // The Handler binds to the looper of the calling thread, which must have one.
         this.handler = new Handler(new StateMachineHandlerCallback(this));
      }

   }

   /**
    * Returns non-zero when the event was handled; entry and exit calls ignore the result.
    */
   public abstract int stateEvent(int state, int event, int arg, Object obj);
}
