/*
 * Message type with nested details and timing fields plus an integer score, driven through
 * dynamicMethod. Its operation codes select an initialized check that always answers 1, a call
 * returning null, or metadata built from the default. Other codes create a new instance or builder
 * or return the default itself. The static block creates and registers that default with
 * BaseMessage before any case can use it.
 */
package proto;

public final class ProfileData extends BaseMessage<ProfileData, ProfileDataBuilder> implements MessageOrBuilder {
    private static final ProfileData DEFAULT_INSTANCE;
    private int bitField;
    private ProfileDetails details_;
    private int score_;
    private TimingData timing_;

    @Override
    public final Object dynamicMethod(int methodToInvoke, Object arg1, Object arg2) {
        // Codes are shifted by one, so code 3 builds the metadata; codes outside 1 to 6 return
        // null.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = {"", "", "", ""};
                return BaseMessage.newMessageInfo(DEFAULT_INSTANCE,
                        "",
                        objects);
            case 3:
                return new ProfileData();
            case 4:
                return new ProfileDataBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }


    public static ProfileData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        ProfileData defaultInstance = new ProfileData();
        DEFAULT_INSTANCE = defaultInstance;
        BaseMessage.registerDefaultInstance(ProfileData.class, defaultInstance);
    }
}
