package proto;

/** A message of the lite runtime, as the text printer and the schema see it. */
public interface MessageBase extends Message {
    MessageBase defaultForType();
}
