package proto;

/** The processor chosen where direct memory access is available; it works as the safe one. */
public final class UnsafeUtf8Processor extends SafeUtf8Processor {
}
