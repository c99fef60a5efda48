/*
 * One method taking a byte array, offset and length, returning bytes.
 */
package proto;

public interface ByteCopier {
    byte[] copy(byte[] bytes, int offset, int length);
}
