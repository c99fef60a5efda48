package loader;

/**
 * The details of one image load, handed along with its bitmap to a BitmapTarget.
 */
public class LoadInfo {
}
