package ml.inference;

/** A sequence of bytes, read one at a time. */
public interface ByteSequence {
    int size();

    byte byteAt(int index);
}
