/*
 * Builder that always starts from ActionMessage's shared default instance.
 */
package proto;

public final class ActionBuilder extends GeneratedBuilder<ActionMessage, ActionBuilder> implements MessageLiteOrBuilder {
   public ActionBuilder(ActionParams params) {
      super(ActionMessage.getDefaultInstance());
   }
}
