package mlkit.logging.encoders;

/** An image inference log event of ML Kit. */
public final class ImageInferenceEvent {
}
