/*
 * Implements MessageSchemaInfo with methods that each throw a NullPointerException instead of
 * returning a value.
 */
package proto;

public final class StrippedMessageInfo implements MessageSchemaInfo {
    @Override
    public final int syntax() {
        throw null;
    }

    @Override
    public final boolean isMessageSetFormat() {
        throw null;
    }

    @Override
    public final MessageBase defaultInstance() {
        throw null;
    }
}
