package proto;

import com.google.protobuf.Internal.EnumVerifier;

/** An enum verifier whose check is named isValid. */
public interface NumberVerifier extends EnumVerifier {
    boolean isValid(int number);

    @Override
    default boolean isInRange(int number) {
        return isValid(number);
    }
}
