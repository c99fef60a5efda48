package proto;

/** A list of primitive values that a message field holds (DoubleArrayList). */
@SuppressWarnings("rawtypes")
public interface MutableProtoList extends PrimitiveList {
}
