package media;

/**
 * What a stream carries: an ordinary picture or a fish-eye picture that needs dewarping.
 */
public enum VideoType {
    GENERAL_VIDEO,
    FISH_EYE_VIDEO
}
