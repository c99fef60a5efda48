package um;

/**
 * A handle on a running subscription: e() cancels it, f() tells whether it is cancelled.
 */
public interface b_2 {
    void e();

    boolean f();
}
