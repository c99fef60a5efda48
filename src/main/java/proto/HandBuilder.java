package proto;

/**
 * Builder that always starts from HandMessage's shared default instance.
 */
public final class HandBuilder extends GeneratedBuilder<HandMessage, HandBuilder> implements MessageLiteOrBuilder {
   public HandBuilder(HandInfo info) {
      super(HandMessage.getDefaultInstance());
   }
}
