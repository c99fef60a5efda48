package s7;

import android.graphics.Rect;

/**
 * A barcode found in a camera frame: where it lies in the frame.
 */
public class DetectedBarcode {
    public final Rect boundingBox;

    public DetectedBarcode(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
