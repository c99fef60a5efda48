package listener;

public interface NetworkListener {
}
