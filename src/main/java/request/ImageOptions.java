package request;

import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Options of one image load (placeholder, error picture...), built on Glide's request options.
 */
public class ImageOptions extends BaseRequestOptions<ImageOptions> {
}
