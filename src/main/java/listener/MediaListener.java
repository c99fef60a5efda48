package listener;

public interface MediaListener {
}
