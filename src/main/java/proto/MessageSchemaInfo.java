/*
 * Describes a message schema: its syntax, its message-set flag and its default instance.
 */
package proto;

public interface MessageSchemaInfo {
    int syntax();

    boolean isMessageSetFormat();

    MessageBase defaultInstance();
}
