package proto;

/**
 * Builder that always starts from DetectorMessage's shared default instance.
 */
public final class DetectorBuilder extends GeneratedBuilder<DetectorMessage, DetectorBuilder> implements MessageLiteOrBuilder {
   public DetectorBuilder(DetectorConfig config) {
      super(DetectorMessage.getDefaultInstance());
   }
}
