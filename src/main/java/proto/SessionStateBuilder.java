/*
 * Builder that ignores its marker and starts from SessionState's default instance.
 */
package proto;

public final class SessionStateBuilder extends MessageBuilder<SessionState, SessionStateBuilder> implements MessageOrBuilder {
    public SessionStateBuilder(EmptyMarker marker) {
        super(SessionState.getDefaultInstance());
    }
}
