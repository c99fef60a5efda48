package listener;

public interface GestureListener {
}
