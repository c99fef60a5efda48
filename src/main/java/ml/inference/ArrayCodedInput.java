package ml.inference;

import com.google.protobuf.CodedInputStream;

/** A {@link CodedInput} over a byte array; an immutable array may be aliased by what it reads. */
public final class ArrayCodedInput extends CodedInput {
  public ArrayCodedInput(byte[] buffer, int offset, int length, boolean immutable, StubType marker) {
    super(CodedInputStream.newInstance(buffer, offset, length));
    stream.enableAliasing(immutable);
  }
}
