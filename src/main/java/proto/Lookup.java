package proto;

/** EnumLiteMap under the name that some enums use. */
public interface Lookup<T> extends EnumLiteMap<T> {
}
