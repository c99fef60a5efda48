package listener;

public interface ConfigCallback {
}
