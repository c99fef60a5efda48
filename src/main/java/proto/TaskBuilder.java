/*
 * Builder for TrackSettings that starts from its default instance and does not use its constructor
 * argument.
 */
package proto;

public final class TaskBuilder extends MessageBuilder<TrackSettings, TaskBuilder> implements MessageOrBuilder {
    public TaskBuilder(SettingsMarker builder) {
        super(TrackSettings.getDefaultInstance());
    }
}
