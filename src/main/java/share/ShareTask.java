package share;

public class ShareTask {
}
