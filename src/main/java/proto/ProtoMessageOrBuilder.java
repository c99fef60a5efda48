/*
 * Interface exposing a size, an emptiness test and one ProtoItem.
 */
package proto;

public interface ProtoMessageOrBuilder {
    int size();

    boolean isEmpty();

    ProtoItem getItem();
}
