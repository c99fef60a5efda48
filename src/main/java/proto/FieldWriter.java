/*
 * Each method writes one field under its field number to some sink and may throw IOException.
 */
package proto;

import java.io.IOException;

/** Writes the fields of unknown-field sets in the wire format. */
public interface FieldWriter {
    void writeMessageSetItem(int fieldNumber, Object value) throws IOException;

    void writeVarint64(int fieldNumber, long value) throws IOException;

    void writeFixed64(int fieldNumber, long value) throws IOException;

    void writeBytes(int fieldNumber, ByteString value) throws IOException;

    /**
     * A group's start and end tags carry the same field number, and the group's fields are written
     * between these two calls.
     */
    void writeStartGroup(int fieldNumber) throws IOException;

    void writeEndGroup(int fieldNumber) throws IOException;

    void writeFixed32(int fieldNumber, int value) throws IOException;
}
