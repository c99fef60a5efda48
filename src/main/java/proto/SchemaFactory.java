/*
 * Contract that tells if a class is supported and gives its message info.
 */
package proto;

public interface SchemaFactory {
    boolean isSupported(Class<?> type);

    ProtoMessageOrBuilder messageInfoFor(Class<?> type);
}
