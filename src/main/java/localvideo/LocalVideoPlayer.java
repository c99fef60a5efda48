package localvideo;

public class LocalVideoPlayer {
}
