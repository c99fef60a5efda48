package qrcode;

/**
 * Penalty scores for a module matrix; only a cell equal to 1 counts as dark, and each score is
 * computed independently.
 */
public final class MatrixScorer {

  /**
   * Calculate the run penalty for a matrix in both directions.
   *
   * @param matrix BitMatrix
   * @return Mask penalty
   */
  public static int runPenalty(BitMatrix matrix) {
    return runPenaltyDirection(matrix, true) + runPenaltyDirection(matrix, false);
  }

  /**
   * Calculate the run penalty for a direction.
   *
   * @param matrix BitMatrix
   * @param horizontal Whether rows (true) or columns (false) are scanned
   * @return Run penalty
   */
  public static int runPenaltyDirection(BitMatrix matrix, boolean horizontal) {
    int penalty = 0;

    // Dimensions
    final int outerLen = (horizontal) ? matrix.getHeight() : matrix.getWidth();
    final int innerLen = (horizontal) ? matrix.getWidth() : matrix.getHeight();
    byte[][] matrixBits = matrix.getBits();

    // Begin search
    for (int i = 0; i < outerLen; i++) {
      // -1 equals neither 0 nor 1, so the first cell of every line starts a new run.
      byte bitVal = -1;
      int repeatCount = 0;
      for (int j = 0; j < innerLen; j++) {
        // Determine the new bit value
        byte bit = 0;
        if (horizontal) {
          bit = matrixBits[i][j];
        } else {
          bit = matrixBits[j][i];
        }

        // Check the score
        if (bit == bitVal) {
          repeatCount++;
        } else {
          if (repeatCount >= 5) {
            // A run of length n >= 5 adds 3 + (n - 5); for example, a run of 7 adds 5.
            penalty += repeatCount - 5 + 3;
          }
          bitVal = bit;
          repeatCount = 1;
        }
      }

      // Add penalty if outer loop completed, but last run was too big
      if (repeatCount >= 5) {
        penalty += repeatCount - 5 + 3;
      }
    }

    return penalty;
  }

  /**
   * Calculate the block squares penalty for the QR code. This is the sum of
   * blocks of modules that are all one color.
   *
   * @param matrix Data matrix
   * @return Block penalty
   */
  public static int blockPenalty(BitMatrix matrix) {
    byte[][] matBits = matrix.getBits();
    final int width = matrix.getWidth();
    final int height = matrix.getHeight();
    int score = 0;

    // Every 2x2 window is counted on its own, so overlapping blocks each score; a uniform 3x3 area
    // holds 4 blocks and gives 12.
    for (int i = 0; i < height - 1; i++) {
      // Create a pointer to the current row
      final byte[] currRow = matBits[i];

      // Loop through the horizontal direction of each row
      for (int j = 0; j < width - 1;) {
        // Cache the two neighbouring cells of the current row
        final byte bitset0 = currRow[j];
        final byte bitset1 = currRow[j + 1];
        
        // Skip when the two cells of the row differ
        if (bitset0 != bitset1) {
          j++;
          continue;
        }

        // Cache the next row
        final byte[] nextRow = matBits[i + 1];

        // Cell at the bottom right of the block
        final byte bitset3 = nextRow[j + 1];
        
        // Add one if all four cells are the same value
        if (bitset0 == nextRow[j] && bitset0 == bitset3) {
          score++;
        }

        j++;
      }
    }

    // Multiply total by N2 to return final tally
    return 3 * score;
  }

  /**
   * Calculate the finder pattern penalty for the QR code. The finder pattern
   * is the 1:1:3:1:1 run of modules (1011101) with clear modules on one side.
   *
   * @param matrix Data matrix
   * @return Finder pattern penalty
   */
  public static int finderPenalty(BitMatrix matrix) {
    byte[][] matBits = matrix.getBits();

    final int width = matrix.getWidth();
    final int height = matrix.getHeight();
    int score = 0;

    for (int i = 0; i < height; i++) {
      for (int j = 0; j < width; j++) {
        // Current row
        final byte[] row = matBits[i];
        
        // Horizontal bits
        final int rightAdj = j + 6;
        // rightAdj < width is tested first, so the reads up to j + 6 stay in bounds. isRangeClear
        // clamps its range, so a pattern touching the edge treats the missing side as clear.
        if (rightAdj < width && row[j] == 1 && row[j + 1] == 0 && 
            row[j + 2] == 1 && row[j + 3] == 1 && row[j + 4] == 1 && 
            row[j + 5] == 0 && row[rightAdj] == 1 && 
            (isRangeClear(row, j - 4, j) || isRangeClear(row, j + 7, j + 11))) {
          score++;
        }

        // Vertical bits
        final int downAdj = i + 6;
        if (downAdj < height && matBits[i][j] == 1 && matBits[i + 1][j] == 0 && 
            matBits[i + 2][j] == 1 && matBits[i + 3][j] == 1 && 
            matBits[i + 4][j] == 1 && matBits[i + 5][j] == 0 && 
            matBits[downAdj][j] == 1 && 
            (isColumnClear(matBits, j, i - 4, i) || isColumnClear(matBits, j, i + 7, i + 11))) {
          score++;
        }
      }
    }

    // Multiply score by N3
    return score * 40;
  }

  /**
   * Calculate the penalty for having a disproportionate amount of low and high
   * brightness modules.
   *
   * @param matrix Data matrix
   * @return Balance penalty
   */
  public static int balancePenalty(BitMatrix matrix) {
    byte[][] matBits = matrix.getBits();

    final int width = matrix.getWidth();
    final int height = matrix.getHeight();
    int blacks = 0;

    for (int i = 0; i < height; i++) {
      byte[] row = matBits[i];
      for (int j = 0; j < width; j++) {
        // Increment blacks by one if it is black
        if (row[j] == 1) blacks++;
      }
    }

    final int total = matrix.getHeight() * matrix.getWidth();

    // Measures the dark share's distance from 50% in whole tenths, truncated, then multiplies by
    // 10; 60 dark of 100 gives |120 - 100| * 10 / 100 = 2, so 20. A matrix with no cells throws
    // ArithmeticException.
    return 10 * ((Math.abs((blacks << 1) - total) * 10) / total);
  }

  /**
   * Retrieve the mask condition corresponding to the passed in pattern.
   *
   * @param maskPattern Mask pattern
   * @param x X coordinate
   * @param y Y coordinate
   * @return Applies mask pattern or not
   */
  public static boolean maskCondition(int maskPattern, int x, int y) {
    // x is the column and y the row; only patterns 0 to 7 are accepted, and anything else throws
    // IllegalArgumentException.
    switch (maskPattern) {
      case 0:
        return (y + x) % 2 == 0;
      case 1:
        return y % 2 == 0;
      case 2:
        return x % 3 == 0;
      case 3:
        return (y + x) % 3 == 0;
      case 4:
        return (y / 2 + x / 3) % 2 == 0;
      case 5:
        // (xy mod 2) + (xy mod 3) is 0 only when x*y is divisible by 6.
        return ((y * x) & 1) + (y * x) % 3 == 0;
      case 6:
        return ((((y * x) & 1) + (y * x) % 3) & 1) == 0;
      case 7:
        return (((y * x) % 3 + ((y + x) & 1)) & 1) == 0;
      default:
        throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
    }
  }

  /**
   * Check whether or not all of the bits in the specified range in a row are
   * zeros.
   *
   * @param row Array of bytes
   * @param from Start index
   * @param to End index
   * @return Whether or not a certain range is clear
   */
  public static boolean isRangeClear(byte[] row, int from, int to) {
    // Bounds are clamped, so the parts of the range outside the row count as clear; 'to' is
    // exclusive, and from >= to returns true. Only the value 1 counts as set.
    from = Math.max(from, 0);
    to = Math.min(to, row.length);

    for (int i = from; i < to; i++) {
      if (row[i] == 1) return false;
    }

    return true;
  }

  /**
   * Check whether or not all of the bits in the specified range in a column
   * are zeros.
   *
   * @param matrix Data matrix
   * @param column Column in the matrix
   * @param from Start index
   * @param to End index
   * @return Whether or not a certain range is clear
   */
  public static boolean isColumnClear(byte[][] matrix, int column, int from, int to) {
    // Same rule as isRangeClear, applied down one column; the column index itself is not clamped.
    from = Math.max(from, 0);
    to = Math.min(to, matrix.length);

    for (int i = from; i < to; i++) {
      if (matrix[i][column] == 1) return false;
    }

    return true;
  }
}
