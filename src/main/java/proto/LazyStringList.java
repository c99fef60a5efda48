package proto;

import java.util.List;

/** A list of strings that may hold them as bytes until read. */
@SuppressWarnings("rawtypes")
public interface LazyStringList extends ProtoList {
    Object getRaw(int index);

    void addByteString(ByteString element);

    List<?> asUnmodifiableList();

    LazyStringList getUnmodifiableView();
}
