package s7;

import android.graphics.Rect;

/**
 * A decoded barcode: where it lies in the picture and the text it holds (f()).
 */
public class a_2 extends DetectedBarcode {
    private final String text;

    public a_2(Rect boundingBox, String text) {
        super(boundingBox);
        this.text = text;
    }

    /** The barcode's text. */
    public String f() {
        return text;
    }
}
