package proto;

import com.google.protobuf.Internal.EnumVerifier;

/** An enum verifier whose check is named isDefined. */
public interface EnumValueVerifier extends EnumVerifier {
    boolean isDefined(int number);

    @Override
    default boolean isInRange(int number) {
        return isDefined(number);
    }
}
