package proto;

/** EnumLiteMap under the name that some enums use. */
public interface EnumValueMap<T> extends EnumLiteMap<T> {
}
