/*
 * Grid of byte cells stored row by row as bits[y][x], so get and set take the column x first and
 * the row y second. A cell may hold any byte. toString prints 0 and 1 as digits and every other
 * value as blank, and fill writes one value into all cells.
 */
package qrcode;

import java.util.Arrays;

public final class BitMatrix {

  public final byte[][] bits;
  public final int width;
  public final int height;

  public BitMatrix(int width, int height) {
    // height rows of width bytes each, all zero at creation.
    this.bits = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public void fill(byte bits) {
    for (byte[] row : this.bits) Arrays.fill(row, bits);
  }

  public byte get(int x, int y) {
    return this.bits[y][x];
  }

  /**
   * Returns the live array, so writes through it change this matrix.
   */
  public byte[][] getBits() {
    return this.bits;
  }

  public int getHeight() {
    return this.height;
  }

  public int getWidth() {
    return this.width;
  }

  public void set(int x, int y, int bits) {
    // Narrowed to byte, so only the low 8 bits are kept; for example, 257 is stored as 1.
    this.bits[y][x] = (byte) bits;
  }

  public void setBoolean(int x, int y, boolean bits) {
    this.bits[y][x] = (byte) (bits ? 1 : 0);
  }

  @Override
  public String toString() {
    // The real length is 2*width*height plus one newline per row, so the StringBuilder grows past
    // this capacity when height is above 2.
    final StringBuilder bitString = new StringBuilder(2 * this.width * this.height + 2);
    for (byte[] row : this.bits) {
      for (byte bit : row) {
        switch(bit) {
          case 0:
            bitString.append(" 0");
            break;
          case 1:
            bitString.append(" 1");
            break;
          default:
            bitString.append("  ");
            break;
        }
      }
      bitString.append('\n');
    }

    return bitString.toString();
  }
}
