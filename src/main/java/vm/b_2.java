package vm;

import io.reactivex.exceptions.Exceptions;

/**
 * Rethrows errors that must not be swallowed (virtual machine errors and the like).
 */
public final class b_2 {
    private b_2() {
    }

    public static void b(Throwable t) {
        Exceptions.throwIfFatal(t);
    }
}
