// Stand-in for the device maker's native dewarp library's fish-eye parameter holder (not available).
package fec;

/**
 * A fish-eye circle in a picture: its centre, radius, and the picture's size.
 */
public class FecParams {
    public int centerX;
    public int centerY;
    public int radius;
    public int imageWidth;
    public int imageHeight;

    public FecParams(int centerX, int centerY, int radius, int imageWidth, int imageHeight) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }
}
