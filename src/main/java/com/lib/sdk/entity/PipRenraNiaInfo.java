/*
 * Decodes a byte packet into a version, a count and a list of points. The bytes are first turned
 * into a hex string, and fixed two-character slices of that string are then parsed as numbers.
 */
package com.lib.sdk.entity;

import android.graphics.Point;

import bytes.ByteUtils;

public class PipRenraNiaInfo {
    public int humanNum;
    public Point[] points;
    public int version;

    /**
     * Reads the fields in order: it skips the first 16 hex characters, takes one byte each for
     * version and humanNum, then reads humanNum * 2 points of four bytes each, with x and y as two
     * bytes apiece.
     */
    public void parseInfo(byte[] data) {
        try {
            String hex = ByteUtils.bytesToHex(data).substring(16);
            this.version = ByteUtils.hexToInt("0x" + hex.substring(0, 2));
            this.humanNum = ByteUtils.hexToInt("0x" + hex.substring(2, 4));
            // Two points are kept for every counted item, so a count of 3 gives 6 points.
            this.points = new Point[this.humanNum * 2];
            for (int i = 0; i < this.humanNum * 2; i++) {
                this.points[i] = new Point();
                // each coordinate is a 16-bit little-endian value, so its two hex bytes are swapped
                int offset = i * 8 - 4;
                // offset is set 4 below the point's start so that offset + 8 lands on it: point 0
                // starts at hex character 4, just after the version and count; point 1 starts at
                // character 12, with x from characters 12 to 15 and y from 16 to 19.
                int xMid = offset + 10;
                int yStart = offset + 12;
                String xHex = "0x" + (hex.substring(xMid, yStart) + hex.substring(offset + 8, xMid));
                this.points[i].x = ByteUtils.hexToInt(xHex);
                int yMid = offset + 14;
                String yHex = "0x" + (hex.substring(yMid, offset + 16) + hex.substring(yStart, yMid));
                this.points[i].y = ByteUtils.hexToInt(yHex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
