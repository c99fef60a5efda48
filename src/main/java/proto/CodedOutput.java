/*
 * newInstance is the only way to build one, as the constructor is private; writes go through
 * stream, and checkNoSpaceLeft throws while the array still has room.
 */
package proto;

import com.google.protobuf.CodedOutputStream;

/** Sizes and an array-backed writer of the protobuf wire format, handed on to CodedOutputStream. */
public final class CodedOutput {
    public final CodedOutputStream stream;

    private CodedOutput(CodedOutputStream stream) {
        this.stream = stream;
    }

    public static CodedOutput newInstance(byte[] buffer) {
        return new CodedOutput(CodedOutputStream.newInstance(buffer));
    }

    public final void checkNoSpaceLeft() {
        this.stream.checkNoSpaceLeft();
    }

    /**
     * Field 15 makes tag 120, one byte; field 16 makes tag 128, two bytes.
     */
    public static int computeTagSize(int fieldNumber) {
        return CodedOutputStream.computeTagSize(fieldNumber);
    }

    /**
     * Sized as unsigned: 300 takes two bytes, -1 takes five.
     */
    public static int computeVarint32Size(int value) {
        return CodedOutputStream.computeUInt32SizeNoTag(value);
    }

    public static int computeVarint64Size(long value) {
        return CodedOutputStream.computeUInt64SizeNoTag(value);
    }
}
