/*
 * Builder for WifiReading values, starting from the default WifiReading instance.
 */
package proto;

public final class WifiSampleBuilder extends ProtoBuilder<WifiReading, WifiSampleBuilder> implements MessageView {
    public WifiSampleBuilder(WifiTag tag) {
        super(WifiReading.getDefaultInstance());
    }
}
