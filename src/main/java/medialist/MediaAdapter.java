package medialist;

public class MediaAdapter {
}
