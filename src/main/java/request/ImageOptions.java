package request;

public class ImageOptions {
}
