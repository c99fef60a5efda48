package proto;

/** The key of an extension field. */
public interface ExtensionKey {
}
