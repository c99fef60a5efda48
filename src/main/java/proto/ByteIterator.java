/*
 * Iterator over bytes that adds a primitive nextByte call, so reading a byte needs no boxed Byte.
 */
package proto;

import java.util.Iterator;

public interface ByteIterator extends Iterator<Byte> {
    byte nextByte();
}
