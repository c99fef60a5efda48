/*
 * Holds one message value in two forms, a parsed Message and a serialized ByteString, and converts
 * between them on demand. toByteString fills the bytes from the message under a lock, using a
 * double-checked read of the volatile field. setValue installs a message only if none is set yet,
 * while replaceValue overwrites the message and clears the bytes. equals compares messages when
 * both sides hold one and bytes when neither does. Otherwise it first gives the empty side the
 * other side's default instance.
 */
package proto;

import com.google.protobuf.ExtensionRegistryLite;

public class LazyField {
    public static final ExtensionRegistryLite EMPTY_VALUE = ExtensionRegistryLite.getEmptyRegistry();
    public volatile Message lazyValue;
    public volatile ByteString value;

    /**
     * Reports the byte length when bytes are present, casting value to LiteralByteString;
     * otherwise it asks the message, and it gives 0 when neither form is set.
     */
    public final int getSerializedSize() {
        if (this.value != null) {
            return ((LiteralByteString) this.value).bytes.length;
        }
        if (this.lazyValue != null) {
            return this.lazyValue.getSerializedSize();
        }
        return 0;
    }

    public final ByteString toByteString() {
        if (this.value != null) {
            return this.value;
        }
        // The second check inside the lock keeps two threads from both converting; with no
        // message, the empty ByteString is cached instead.
        synchronized (this) {
            if (this.value != null) {
                return this.value;
            }
            if (this.lazyValue == null) {
                this.value = ByteString.EMPTY;
            } else {
                this.value = this.lazyValue.toByteString();
            }
            return this.value;
        }
    }

    public final void setValue(Message value) {
        if (this.lazyValue != null) {
            return;
        }
        // The check is repeated under the lock so that, of two racing callers, only the first
        // installs its message.
        synchronized (this) {
            if (this.lazyValue == null) {
                try {
                    if (false) {
                        throw (InvalidProtoException) null;
                    }
                    this.lazyValue = value;
                    this.value = ByteString.EMPTY;
                } catch (InvalidProtoException e) {
                    this.lazyValue = value;
                    this.value = ByteString.EMPTY;
                }
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LazyField)) {
            return false;
        }
        LazyField that = (LazyField) other;
        MessageOrBuilder myValue = this.lazyValue;
        MessageOrBuilder otherValue = that.lazyValue;
        // Neither side holds a message, so the serialized forms are compared, which may first
        // cache bytes on both fields.
        if (myValue == null && otherValue == null) {
            return toByteString().equals(that.toByteString());
        }
        if (myValue != null && otherValue != null) {
            return myValue.equals(otherValue);
        }
        // Only this side holds a message, so the other field gets this message's default instance
        // installed and compared against; equals therefore mutates the other field.
        if (myValue != null) {
            that.setValue(myValue.getDefaultInstanceForType());
            return myValue.equals(that.lazyValue);
        }
        setValue(otherValue.getDefaultInstanceForType());
        return this.lazyValue.equals(otherValue);
    }

    /**
     * Returns the previous message, possibly null; clearing value makes the next toByteString
     * reserialize from the new message.
     */
    public final Message replaceValue(Message value) {
        Message previous = this.lazyValue;
        this.value = null;
        this.lazyValue = value;
        return previous;
    }

    /**
     * Returns the same value for every instance, which keeps it consistent with equals whichever
     * form each side holds.
     */
    @Override
    public int hashCode() {
        return 1;
    }

}
