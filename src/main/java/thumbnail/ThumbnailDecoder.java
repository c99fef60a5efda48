package thumbnail;

public class ThumbnailDecoder {
}
