package proto;

/** The list of a repeated primitive field. */
@SuppressWarnings("rawtypes")
public interface PrimitiveList extends ProtoList {
}
