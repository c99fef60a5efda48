/*
 * MessageBuilder for RequestInfo that begins from RequestInfo's registered default instance.
 */
package proto;

public final class RequestInfoBuilder extends MessageBuilder<RequestInfo, RequestInfoBuilder> implements MessageOrBuilder {
    public RequestInfoBuilder(EmptyMarker marker) {
        super(RequestInfo.getDefaultInstance());
    }
}
