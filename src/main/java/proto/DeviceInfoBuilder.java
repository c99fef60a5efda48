package proto;

/**
 * Builder for DeviceInfo, constructed from DeviceInfo.getDefaultInstance().
 */
public final class DeviceInfoBuilder extends MessageBuilder<DeviceInfo, DeviceInfoBuilder> implements MessageOrBuilder {
    public DeviceInfoBuilder(EmptyMarker marker) {
        super(DeviceInfo.getDefaultInstance());
    }
}
