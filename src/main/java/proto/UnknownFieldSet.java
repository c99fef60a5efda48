/*
 * Stores fields as parallel arrays of packed tags and values, where each tag puts the field number
 * above three low bits of wire type. addField appends entries only while the set is mutable, and
 * makeImmutable freezes it. EMPTY_SET is created frozen with zero capacity. writeFieldsTo and
 * getSerializedSize decode each tag and switch on its wire type, recursing into nested sets for
 * groups. writeTo and getSerializedSizeLite treat every entry as a message-set item, and both size
 * methods cache their result in memoizedSize.
 */
package proto;

import java.io.IOException;
import java.util.Arrays;

public final class UnknownFieldSet {
    /**
     * Shared empty set with zero-length arrays that is immutable, so addField on it throws.
     */
    public static final UnknownFieldSet EMPTY_SET = new UnknownFieldSet(0, new int[0],
            new Object[0], false);
    public int count;
    public int[] tags;
    public Object[] values;
    /**
     * -1 means no size is cached yet; the size methods return any other value at once.
     */
    public int memoizedSize = -1;
    public boolean mutable;

    /**
     * Mutable, with room for eight entries before the first growth.
     */
    public UnknownFieldSet() {
        this(0, new int[8], new Object[8], true);
    }

    public static UnknownFieldSet newMutableInstance() {
        return new UnknownFieldSet(0, new int[8], new Object[8], true);
    }

    /**
     * Concatenates first's entries and then second's into new arrays sized to the sum, e.g. 2 plus
     * 3 entries gives 5 with second's starting at index 2; both inputs keep their arrays and the
     * result is mutable.
     */
    public static UnknownFieldSet mergeFrom(UnknownFieldSet first, UnknownFieldSet second) {
        int count = first.count + second.count;
        int[] tags = Arrays.copyOf(first.tags, count);
        System.arraycopy(second.tags, 0, tags, first.count, second.count);
        Object[] values = Arrays.copyOf(first.values, count);
        System.arraycopy(second.values, 0, values, first.count, second.count);
        return new UnknownFieldSet(count, tags, values, true);
    }

    /**
     * Writes each entry under field number tag >>> 3 as a message-set item, ignoring the wire-type
     * bits; e.g. tag 26 gives field 3.
     */
    public final void writeTo(FieldWriter writer) throws IOException {
        for (int i = 0; i < this.count; i++) {
            writer.writeMessageSetItem(this.tags[i] >>> 3, this.values[i]);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof UnknownFieldSet)) {
            return false;
        }
        UnknownFieldSet other = (UnknownFieldSet) obj;
        // Counts must match first, because the loops below read only the first count slots and
        // those may be fewer than the array capacity.
        int count = this.count;
        if (count != other.count) {
            return false;
        }
        int[] thisTags = this.tags;
        int[] otherTags = other.tags;
        for (int i = 0; i < count; i++) {
            if (thisTags[i] != otherTags[i]) {
                return false;
            }
        }
        Object[] thisValues = this.values;
        Object[] otherValues = other.values;
        int valuesCount = this.count;
        for (int i = 0; i < valuesCount; i++) {
            // Each value is compared with its own equals, so nested sets compare entry by entry
            // through this same method.
            if (!thisValues[i].equals(otherValues[i])) {
                return false;
            }
        }
        return true;
    }

    public final void writeFieldsTo(FieldWriter writer) throws IOException {
        if (this.count == 0) {
            return;
        }
        for (int i = 0; i < this.count; i++) {
            int tag = this.tags[i];
            Object value = this.values[i];
            // The low three bits give the wire type and the rest give the field number; e.g. tag
            // 13 is field 1 with wire type 5, written as fixed32.
            int wireType = tag & 7;
            int field = tag >>> 3;
            switch (wireType) {
                case 0:
                    writer.writeVarint64(field, ((Long) value).longValue());
                    continue;
                case 1:
                    writer.writeFixed64(field, ((Long) value).longValue());
                    continue;
                case 2:
                    writer.writeBytes(field, (ByteString) value);
                    continue;
                // A group wraps the nested set's own fields between start and end markers carrying
                // the same field number.
                case 3:
                    writer.writeStartGroup(field);
                    ((UnknownFieldSet) value).writeFieldsTo(writer);
                    writer.writeEndGroup(field);
                    continue;
                case 5:
                    writer.writeFixed32(field, ((Integer) value).intValue());
                    continue;
                // Wire types 4, 6 and 7 land here and throw.
                default:
                    throw new RuntimeException(InvalidProtoException.invalidWireType());
            }
        }
    }

    /**
     * Counts every entry as a message-set item: the item's tags, the varint of the field number
     * and the length-prefixed bytes; every value is cast to ByteString.
     */
    public final int getSerializedSizeLite() {
        int memoizedSize = this.memoizedSize;
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        for (int i = 0; i < this.count; i++) {
            int tag = this.tags[i];
            ByteString value = (ByteString) this.values[i];
            size += CodedOutput.computeTagSize(1) + CodedOutput.computeTagSize(1)
                    + CodedOutput.computeTagSize(2) + CodedOutput.computeVarint32Size(tag >>> 3)
                    + CodedOutput.computeTagSize(3) + (CodedOutput.computeVarint32Size(value.size()) + value.size());
        }
        this.memoizedSize = size;
        return size;
    }

    public final int getSerializedSize() {
        int memoizedSize = this.memoizedSize;
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        for (int i = 0; i < this.count; i++) {
            int tag = this.tags[i];
            int wireType = tag & 7;
            int field = tag >>> 3;
            switch (wireType) {
                case 0:
                    size += CodedOutput.computeTagSize(field) + CodedOutput.computeVarint64Size(((Long) this.values[i]).longValue());
                    break;
                case 1:
                    // Fixed-width types add a constant payload after the tag, 8 bytes for wire
                    // type 1 and 4 bytes for wire type 5.
                    long longValue = ((Long) this.values[i]).longValue();
                    size += CodedOutput.computeTagSize(field) + 8;
                    break;
                case 2:
                    ByteString value = (ByteString) this.values[i];
                    size += CodedOutput.computeTagSize(field) + (CodedOutput.computeVarint32Size(value.size()) + value.size());
                    break;
                case 3:
                    // A group counts its tag twice, once for start and once for end, plus the
                    // nested set's own size.
                    size += CodedOutput.computeTagSize(field) + CodedOutput.computeTagSize(field)
                            + ((UnknownFieldSet) this.values[i]).getSerializedSize();
                    break;
                case 5:
                    int intValue = ((Integer) this.values[i]).intValue();
                    size += CodedOutput.computeTagSize(field) + 4;
                    break;
                default:
                    throw new IllegalStateException(InvalidProtoException.invalidWireType());
            }
        }
        this.memoizedSize = size;
        return size;
    }

    @Override
    public final int hashCode() {
        int count = this.count;
        // Mixes the count, a running hash of tags and a running hash of values, each seeded with
        // 17 and multiplied by 31; e.g. an empty set gives (527*31 + 17)*31 + 17 = 506991.
        int hash = (count + 527) * 31;
        int i = 0;
        int i2 = 17;
        for (int j = 0; j < count; j++) {
            i2 = (i2 * 31) + this.tags[j];
        }
        int hash2 = (hash + i2) * 31;
        int valuesHash = 17;
        // i is still 0 from above, so this loop covers every stored value.
        for (int k = this.count; i < k; i++) {
            valuesHash = (valuesHash * 31) + this.values[i].hashCode();
        }
        return hash2 + valuesHash;
    }

    /**
     * Prints each entry under its field number as text, e.g. an entry with tag 26 under the name
     * 3.
     */
    public final void printTo(StringBuilder builder, int indent) {
        for (int i = 0; i < this.count; i++) {
            TextFormatPrinter.printField(builder, indent,
                    String.valueOf(this.tags[i] >>> 3), this.values[i]);
        }
    }

    /**
     * The argument is stored as given in tags, and the write and size methods decode it as a
     * packed tag.
     */
    public final void addField(int fieldNumber, Object value) {
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        }
        int count = this.count;
        if (count == this.tags.length) {
            // Grows by 8 while fewer than four entries are held, otherwise by half: 0 grows to 8,
            // 8 to 12 and 12 to 18.
            int capacity = count + (count < 4 ? 8 : count >> 1);
            this.tags = Arrays.copyOf(this.tags, capacity);
            this.values = Arrays.copyOf(this.values, capacity);
        }
        this.tags[count] = fieldNumber;
        this.values[count] = value;
        this.count = count + 1;
    }

    /**
     * Keeps the given arrays without copying, so the caller and this instance share them.
     */
    public UnknownFieldSet(int count, int[] tags, Object[] values, boolean mutable) {
        this.count = count;
        this.tags = tags;
        this.values = values;
        this.mutable = mutable;
    }

    public static UnknownFieldSet getDefaultInstance() {
        return EMPTY_SET;
    }

    /**
     * One-way: nothing here sets mutable back to true.
     */
    public final void makeImmutable() {
        this.mutable = false;
    }
}
