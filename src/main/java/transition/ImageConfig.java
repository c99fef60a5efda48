package transition;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * How a loaded image appears: by default it fades in over the placeholder.
 */
public class ImageConfig {

    public static DrawableTransitionOptions defaultTransition() {
        return DrawableTransitionOptions.withCrossFade();
    }
}
