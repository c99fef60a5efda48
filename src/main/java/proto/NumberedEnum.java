package proto;

import com.google.protobuf.Internal.EnumLite;

/** A protocol enum value with its number. */
public interface NumberedEnum extends EnumLite {
}
