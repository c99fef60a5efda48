package proto;

/**
 * Builder that always starts from CounterDetails' shared default instance.
 */
public final class CounterBuilder extends GeneratedBuilder<CounterDetails, CounterBuilder> implements MessageLiteOrBuilder {
   public CounterBuilder(ActionParams params) {
      super(CounterDetails.getDefaultInstance());
   }
}
