package media;

/**
 * The lens a fish-eye frame reports.
 */
public enum LensType {
    GENERAL_VIDEO,
    GENERAL_360VR,
    GENERAL_180VR,
    SINGLE_PIP,
    TWO_LENS
}
