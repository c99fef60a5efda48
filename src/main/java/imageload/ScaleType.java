package imageload;

/** How an image is fitted to its target size. */
public enum ScaleType {
    /** Scaled so that the whole image fits inside the target. */
    FIT_INSIDE,
    /** Scaled so that the image covers the target, the rest cropped. */
    CROP
}
