/*
 * Routes each Handler message into the state machine's dispatchEvent, with what as the event, arg1
 * as the argument and obj as the object, and always reports the message handled.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

public final class StateMachineHandlerCallback implements Handler.Callback {
   public MessageStateMachine stateMachine;

   public StateMachineHandlerCallback(MessageStateMachine stateMachine) {
      this.stateMachine = stateMachine;
   }

   @Override
   public final boolean handleMessage(Message message) {
      this.stateMachine.dispatchEvent(message.what, message.arg1, message.obj);
      return true;
   }
}
