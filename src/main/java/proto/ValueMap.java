package proto;

/** EnumLiteMap under the name that some enums use. */
public interface ValueMap<T> extends EnumLiteMap<T> {
}
