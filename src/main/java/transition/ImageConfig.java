package transition;

public class ImageConfig {
}
