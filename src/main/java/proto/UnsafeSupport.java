package proto;

import java.nio.ByteOrder;

/** Whether sun.misc.Unsafe can be used, and the byte order of the platform. */
public final class UnsafeSupport {
    public static boolean isAvailable() {
        try {
            Class.forName("sun.misc.Unsafe");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isLittleEndian() {
        return ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
    }
}
