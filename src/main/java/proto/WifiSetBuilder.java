/*
 * Builder for WifiSet values, starting from the shared default WifiSet.
 */
package proto;

public final class WifiSetBuilder extends ProtoBuilder<WifiSet, WifiSetBuilder> implements MessageView {
    public WifiSetBuilder(WifiSetTag tag) {
        super(WifiSet.getDefaultInstance());
    }
}
