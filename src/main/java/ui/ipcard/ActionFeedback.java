/*
 * Holds a message together with an undo callback, and compares and hashes instances by the value
 * of both fields.
 */
package ui.ipcard;

import kotlin.jvm.functions.Function0;

/** Feedback message with undo action */
  public  final class ActionFeedback {
      public final String message;
      public final Function0 onUndo;

      public ActionFeedback(String str, Function0 function0) {
          this.message = str;
          this.onUndo = function0;
      }

      public final boolean equals(Object obj) {
          if (this != obj) {
              if (!(obj instanceof  ActionFeedback)) {
                  return false;
              }
              ActionFeedback msgVar = (ActionFeedback) obj;
              return this.message.equals(msgVar.message) && this.onUndo.equals(msgVar.onUndo);
          }
          return true;
      }

      public final int hashCode() {
          // Example: a message hash h and a callback hash u give (h*31 + 1237)*31 + u, since
          // Boolean.hashCode(false) is 1237. The constant matches the fixed isError=false that
          // toString prints.
          return this.onUndo.hashCode() + (this.message.hashCode() * 31 + Boolean.hashCode(false)) * 31;
      }

      public final String toString() {
          return "ActionFeedback(message=" + this.message + ", isError=false, onUndo=" + this.onUndo + ')';
      }
  }
