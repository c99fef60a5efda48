/*
 * Builder for ProfileMessage values, starting from the shared default ProfileMessage instance.
 */
package proto;

public final class ProfileMessageBuilder extends ProtoBuilder<ProfileMessage, ProfileMessageBuilder> implements MessageView {
    public ProfileMessageBuilder(ProfileTag tag) {
        super(ProfileMessage.getDefaultInstance());
    }
}
