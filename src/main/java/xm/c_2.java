package xm;

import rm.l_2;

/**
 * An empty subscription handle, used to end an observer at once.
 */
public enum c_2 implements um.b_2 {
    INSTANCE;

    /** Gives the observer this handle, then the error. */
    public static void h(Throwable e, l_2<?> observer) {
        observer.d(INSTANCE);
        observer.b(e);
    }

    @Override
    public void e() {
    }

    @Override
    public boolean f() {
        return this == INSTANCE;
    }
}
