package listener;

public interface OnItemActionListener {
}
