/*
 * Message type driven through dynamicMethod, where an operation code selects the initialized check
 * or a call that returns null. Other codes build field metadata, create a new instance or builder,
 * or return the shared default. The initialized check here answers 1 without looking at any field,
 * and codes above 6 return null. The static block creates the default and registers it with
 * BaseMessage, which the metadata and default cases both need.
 */
package proto;

public final class DeviceInfo extends BaseMessage<DeviceInfo, DeviceInfoBuilder> implements MessageOrBuilder {
    private static final DeviceInfo DEFAULT_INSTANCE;
    private int bitField;
    private int mode_;
    private int status_;
    /**
     * Begins as the list BaseMessage.emptyProtoList returns, so a fresh instance has no samples.
     */
    private ProtoList<GyroSample> samples_ = BaseMessage.emptyProtoList();

    @Override
    public final Object dynamicMethod(int methodToInvoke, Object arg1, Object arg2) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Besides the placeholder entries, the metadata carries GyroSample as the element
                // class of the repeated samples field and the enum verifiers for the mode and
                // status fields.
                Object[] objects = {"", "", GyroSample.class, "", DeviceMode.getVerifier(), "", DeviceStatus.getVerifier()};
                return BaseMessage.newMessageInfo(DEFAULT_INSTANCE,
                        "", objects);
            case 3:
                return new DeviceInfo();
            case 4:
                return new DeviceInfoBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }


    public static DeviceInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        DeviceInfo defaultInstance = new DeviceInfo();
        DEFAULT_INSTANCE = defaultInstance;
        BaseMessage.registerDefaultInstance(DeviceInfo.class, defaultInstance);
    }
}
