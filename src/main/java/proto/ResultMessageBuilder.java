/*
 * Builds ResultMessage values; each builder starts from ResultMessage's shared default instance,
 * whatever argument it receives.
 */
package proto;

public final class ResultMessageBuilder
        extends LiteMessageBuilder<ResultMessage, ResultMessageBuilder>
        implements LiteMessageOrBuilder {
    public ResultMessageBuilder(SharedBuilderAccess builderForValue) {
        super(ResultMessage.getDefaultInstance());
    }

}
