package app.util;

public class CompanionHolder {

    /**
     * Companion object holder for static members
     */
    public static final Companion companion = new Companion();

    /**
     * Holds no state; only its constructor is shown.
     */
    public static final class Companion {
        public Companion() {
            super();
        }
    }
}
