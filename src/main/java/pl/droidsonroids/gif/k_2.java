package pl.droidsonroids.gif;

/**
 * The GifView attributes (styleable array and indices) under the short names f_2 reads.
 */
public final class k_2 {
    public static final int[] d = R.styleable.GifView;
    public static final int e = R.styleable.GifView_freezesAnimation;
    public static final int f = R.styleable.GifView_loopCount;
}
