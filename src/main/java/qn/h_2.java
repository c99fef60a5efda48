package qn;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * List helpers: c() gives a modifiable list of the elements.
 */
public final class h_2 {
    private h_2() {
    }

    @SafeVarargs
    public static <T> ArrayList<T> c(T... elements) {
        return new ArrayList<>(Arrays.asList(elements));
    }
}
