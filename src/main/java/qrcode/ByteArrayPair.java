/*
 * Immutable holder for two byte arrays; the arrays are stored and returned as given, without
 * copying.
 */
package qrcode;

public final class ByteArrayPair {

  public final byte[] first;
  public final byte[] second;

  public ByteArrayPair(byte[] first, byte[] second) {
    this.first = first;
    this.second = second;
  }

  public byte[] getFirst() {
    return this.first;
  }

  public byte[] getSecond() {
    return this.second;
  }
}
