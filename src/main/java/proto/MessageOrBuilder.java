/*
 * Anything that can return the default Message of its own type.
 */
package proto;

public interface MessageOrBuilder {
    Message getDefaultInstanceForType();
}
