/*
 * Lookup implementation for LongValue whose class body declares no members.
 */
package proto;

public final class LongLookup implements Lookup<LongValue> {}
