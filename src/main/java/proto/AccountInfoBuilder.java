/*
 * Builder for AccountInfo that starts from its shared default instance and ignores the marker.
 */
package proto;

public final class AccountInfoBuilder extends GeneratedBuilder<AccountInfo, AccountInfoBuilder> implements MessageLiteOrBuilder {
    public AccountInfoBuilder(EmptyMarker marker) {
        super(AccountInfo.getDefaultInstance());
    }
}
