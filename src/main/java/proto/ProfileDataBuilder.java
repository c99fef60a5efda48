/*
 * Builder for ProfileData whose construction begins from ProfileData's registered default
 * instance.
 */
package proto;

public final class ProfileDataBuilder extends MessageBuilder<ProfileData, ProfileDataBuilder> implements MessageOrBuilder {
    public ProfileDataBuilder(EmptyMarker marker) {
        super(ProfileData.getDefaultInstance());
    }
}
