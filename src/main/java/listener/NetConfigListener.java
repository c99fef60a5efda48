package listener;

public interface NetConfigListener {
}
