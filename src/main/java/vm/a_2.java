package vm;

import java.util.Arrays;
import java.util.List;

/**
 * Several errors reported together; the first is the cause.
 */
public class a_2 extends RuntimeException {
    public final List<Throwable> errors;

    public a_2(Throwable... errors) {
        super(errors.length + " exceptions occurred", errors.length > 0 ? errors[0] : null);
        this.errors = Arrays.asList(errors);
    }
}
